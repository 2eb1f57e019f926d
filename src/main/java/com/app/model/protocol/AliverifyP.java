/*
 * Identity-verification response holding two identifiers, a redirect URL, a numeric status and the
 * button text for that status, with a toString that prints all five fields.
 */
package com.app.model.protocol;

public class AliverifyP extends BaseProtocol{
    private String verify_no;
    private String certify_id;
    /**
     * 跳转URL
     */
    private String auth_url;
    /**
     * 1认证审核中 2认证已通过
     */
    private int status;

    /**
     * 认证状态 1审核中 2已认证 按钮展示的文字
     */
    private String status_text;

    public String getVerify_no() {
        return verify_no;
    }

    public void setVerify_no(String verify_no) {
        this.verify_no = verify_no;
    }

    public String getCertify_id() {
        return certify_id;
    }

    public void setCertify_id(String certify_id) {
        this.certify_id = certify_id;
    }

    public String getAuth_url() {
        return auth_url;
    }

    public void setAuth_url(String auth_url) {
        this.auth_url = auth_url;
    }

    /**
     * An unset status reads as 0, which is neither of the two states the field comment describes.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Builds the text from all five fields; null strings appear as "null" through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "AliverifyP{" +
                "verify_no='" + verify_no + '\'' +
                ", certify_id='" + certify_id + '\'' +
                ", auth_url='" + auth_url + '\'' +
                ", status=" + status +
                ", status_text='" + status_text + '\'' +
                '}';
    }
}
