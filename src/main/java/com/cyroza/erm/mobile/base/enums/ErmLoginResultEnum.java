/*
 * Maps each integer result code of a mobile login to a constant with a Chinese description, and
 * getByCode turns a code back into its constant.
 */
package com.cyroza.erm.mobile.base.enums;

import java.io.Serializable;

/**
 * 用户登录结果枚举类
 */
public enum ErmLoginResultEnum implements Serializable {

    /*
   帐号不存在：1
   帐号未激活：2
   帐号状态异常：3
   帐号与设备不符合：4
   该设备已绑定其它帐号:5
   帐号密码过期：6
   帐号密码错误：7
    */
    AccountNoExist(1,"帐号不存在"),
    AccountNoActive(2,"帐号未激活"),
    AccountException(3,"帐号状态异常"),
    AccountNoMatchDevice(4,"帐号与设备不符合"),
    DeviceBindOther(5,"该设备已绑定其它帐号"),
    AccountPasswordObsolete(6,"帐号密码过期"),
    AccountPasswordError(7,"帐号密码错误"),
    AccountAuthenticate(8,"账号校验通过"),
    unknow(9,"其它");
    private Integer code;
    private String comment;
    ErmLoginResultEnum(Integer code,String comment){
        this.code=code;
        this.comment=comment;
    }
    /**
     * Scans values() and compares with equals, so any Integer holding 7 finds
     * AccountPasswordError. A null code, or one matching no constant such as 0 or 10, returns
     * unknow and never null.
     */
    public static ErmLoginResultEnum getByCode(Integer code) {
        if (null != code) {
            for (ErmLoginResultEnum mt : ErmLoginResultEnum.values()) {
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
