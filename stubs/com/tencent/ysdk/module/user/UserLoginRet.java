// Stand-in for Tencent YSDK's login result: flag 0 is a signed-in user.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String msg = "";
    private String accessToken = "";
    private String payToken = "";
    private String refreshToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** Used by the stand-in YSDKApi to fill the tokens. */
    public void setTokens(String accessToken, String payToken, String refreshToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + ", pf=" + pf
                + ", pf_key=" + pf_key + ", msg=" + msg + ", accessToken=" + accessToken + ", payToken=" + payToken
                + ", refreshToken=" + refreshToken + "}";
    }
}
