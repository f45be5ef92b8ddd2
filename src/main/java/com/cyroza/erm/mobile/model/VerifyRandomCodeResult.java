/*
 * Result of checking a random verification code: a pass flag and a detail text. It is returned
 * inside a ResultDTO by verifyRandomCode.
 */
package com.cyroza.erm.mobile.model;

public class VerifyRandomCodeResult extends BaseBO {
    /**
     *随机验证码是否校验通过
     */
    private Boolean verifyStatus;
    private String  verifyDetail;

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
}
