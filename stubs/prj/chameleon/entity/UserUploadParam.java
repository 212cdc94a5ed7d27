// Stand-in for the channel framework's role data upload parameters.
package prj.chameleon.entity;

public class UserUploadParam {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int career_level;
    private String partyName;
    private int vipLevel;
    private int balance;
    private long roleCreateTime;
    private long roleUpdateTime;
    private int actionType;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setCareer_level(int career_level) { this.career_level = career_level; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setVipLevel(int vipLevel) { this.vipLevel = vipLevel; }
    public void setBalance(int balance) { this.balance = balance; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleUpdateTime(long roleUpdateTime) { this.roleUpdateTime = roleUpdateTime; }
    /** 1 enter server, 2 create role, 3 level up, 5 enter game, 6 exit game. */
    public void setActionType(int actionType) { this.actionType = actionType; }

    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }
    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public int getRoleLevel() { return roleLevel; }
    public String getPartyName() { return partyName; }
    public int getVipLevel() { return vipLevel; }
    public int getBalance() { return balance; }
    public long getRoleCreateTime() { return roleCreateTime; }
    public long getRoleUpdateTime() { return roleUpdateTime; }
    public int getActionType() { return actionType; }
}
