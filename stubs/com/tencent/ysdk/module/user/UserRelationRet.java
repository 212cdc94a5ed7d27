// Stand-in for Tencent YSDK's relation result (never sent by the stand-in).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
