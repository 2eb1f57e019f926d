/*
 * Holds the current step of the teenager password flow and the first-entry hash that is carried to
 * the confirm step; the MODE constants pair up as set/confirm, verify/new/confirm and close.
 */
package app.module.teenagers;

import com.app.model.form.Form;

public class TeenagersForm extends Form {

    public static int MODE_SET_PWD = 10;//第一次设置密码
    public static int MODE_CONFIRM_PWD = 11;//第一次确认设置密码
    public static int MODE_CLOSE = 30;//关闭青少年模式
    public static int MODE_VERIFY_OLD = 20;//验证旧密码
    public static int MODE_NEW_PWD = 21;//输入新密码
    public static int MODE_CONFIRM_NEW = 22;//确认新密码


    /**
     * 0 matches no MODE constant, so the password widget leaves its title unchanged and ignores
     * completed codes until a mode is set.
     */
    private int mode = 0;
    /**
     * Hash of the first entry, compared against the second entry in the confirm modes.
     */
    private String password;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
