// Stand-in for Tencent YSDK's pay result: ret 0 with payState 0 is a paid recharge.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret = -1;
    public int flag;
    public int payState = -1;
    public int provideState = -1;
    public int realSaveNum;
    public int payChannel;
    public String extendInfo = "";
    public String msg = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", provideState=" + provideState
                + ", realSaveNum=" + realSaveNum + ", payChannel=" + payChannel + ", extendInfo=" + extendInfo
                + ", msg=" + msg + "}";
    }
}
