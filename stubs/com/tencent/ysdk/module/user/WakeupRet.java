// Stand-in for Tencent YSDK's wake-up result (never sent by the stand-in).
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
