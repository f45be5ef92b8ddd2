/*
 * Maps the integer result codes of a forgot-password request to constants with a description, and
 * getByCode turns a code back into its constant.
 */
package com.cyroza.erm.mobile.base.enums;

import java.io.Serializable;

/**
 * 用户忘记密码结果枚举类
 */
public enum FindPasswordResultEnum implements Serializable {

    AccountNoExist(1,"帐号不存在"),
    FindSuccess(2,"账号校验通过"),
    unknow(3,"其它");
    private Integer code;
    private String comment;
    FindPasswordResultEnum(Integer code,String comment){
        this.code=code;
        this.comment=comment;
    }
    /**
     * Scans values() with equals, so 2 yields FindSuccess. A null code, or an unmatched one such
     * as 4, falls through to unknow instead of returning null.
     */
    public static FindPasswordResultEnum getByCode(Integer code) {
        if (null != code) {
            for (FindPasswordResultEnum mt : FindPasswordResultEnum.values()) {
                if (code.equals(mt.code)) {
                    return mt;
                }
            }
        }
        return unknow;
    }

    public Integer getCode() {
        return code;
    }

    public String getComments() {
        return comment;
    }
    @Override
    public String toString() {
        return "code=" + code + ", comment='" + comment;
    }
}
