/*
 * Result of a forgot-password lookup, returned inside a ResultDTO by findPasswordByUserName:
 * whether the check passed, a detail text and the account's nickname.
 */
package com.cyroza.erm.mobile.model;

public class FindPasswordResult extends BaseBO {
    /**
     * 忘记密码查找校验
     */
    private Boolean verifyStatus;
    /**
     * verifyStatus is a Boolean wrapper that stays null until set, so code that unboxes it needs a
     * null check.
     */
    private String  verifyDetail;
    private String  nickName;

    public Boolean getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(Boolean verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyDetail() {
        return verifyDetail;
    }

    public void setVerifyDetail(String verifyDetail) {
        this.verifyDetail = verifyDetail;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
