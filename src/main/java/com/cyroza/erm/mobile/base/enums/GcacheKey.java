/*
 * Names cache entry kinds such as user info, permissions, positions, logout tokens and random
 * verification codes, each with a numeric id, a string code and a Chinese label.
 */
package com.cyroza.erm.mobile.base.enums;

import java.io.Serializable;

public enum GcacheKey implements Serializable {


    User_Info(0,"User_Info","用户信息"),
    User_Permission(1,"User_Permission","用户权限"),
    User_Position(2,"User_Position","用户岗位"),
    Invalidate_Token(3,"Invalidate_Token","登出token"),
    SMS_Login_Key(4,"SMS_Login_Key","随机验证码"),
    Current_Position(5,"Current_Position","当前岗位"),

    /**
     * Its id is 99, outside the 0 to 5 run used by the other constants.
     */
    UNKNOWN(99,"UNKNOWN","未知类型");



    private Integer id;
    private String code;
    private String name;

    GcacheKey(Integer id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }


    public Integer getId() {
        return id;
    }


    public String getCode() {
        return code;
    }


    public String getName() {
        return name;
    }


    /**
     * The id is left out of this text.
     */
    @Override
    public String toString() {
        return  "code=" + code +
                ", name='" + name;
    }
}
