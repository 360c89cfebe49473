/*
 * Stand-in for the old WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp), which no package
 * registry serves. type 5 is a pay answer; errCode 0 paid, -1 error, -2 cancelled by the user.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
