/*
 * Holds the signed-in user as a lazily created singleton and keeps an in-memory User in step with
 * the SPManager key-value store. setUser writes a full JSON copy under "user_json" plus separate
 * per-field keys. getUser restores from that JSON copy, and initUserInfo then overlays the
 * per-field keys. setLoginStatus ties login to the per-user database that openDB opens, and on
 * logout it also stops the WebSocket connection. init must run before any other method that reads
 * sp.
 */
package com.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.chat.WebSocketManager;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;

public class BaseRuntimeData extends RuntimeData {

    private User user = null;


    private SPManager sp;

    private static BaseRuntimeData _instance = null;

    public static BaseRuntimeData getInstance() {
        if (_instance == null) {
            _instance = new BaseRuntimeData();
        }
        return _instance;
    }

    @Override
    public void init(Context context, AppConfig appConfig) {
        // sp is assigned before super.init so it is already set once initialization continues.
        sp = SPManager.getInstance(context);
        super.init(context, appConfig);
    }


    public void setUser(User user) {
        // A null user is ignored, so the cached user and the stored keys stay as they were.
        if (user == null) {
            return;
        }
        this.user = user;
        try {
            // A serialization failure is only logged, and the per-field keys below are still
            // written.
            String json = JSON.toJSONString(this.user);
            sp.putString("user_json", json);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("cody", "set user failed" + e);
        }
        MLog.i("ansen", "USER_ID:" + this.user.getId());
        sp.putString("user_id", this.user.getId() + "");
        sp.putString("nickname", this.user.getNickname());
        sp.putString("avatar_url", this.user.getAvatar_url());
        sp.putString("age", this.user.getAge());
        sp.putInt("sex", this.user.getSex());
        sp.putBoolean("noble", user.isNoble());
    }


    public String getLoginUserName() {
        return sp.getString("login_user_name");
    }

    public String getLoginAccountType() {
        return sp.getString("login_account_type",
                "mobile");
    }


    /**
     * 设置登录状态
     *
     * @param isLogin 是否已登录
     */
    @Override
    public void setLoginStatus(boolean isLogin) {
        super.setLoginStatus(isLogin);
        MLog.i("ansen", "BaseRuntimeData 登录状态:" + isLogin);
        if (isLogin) {
            MLog.i("ansen", "BaseRuntimeData 登录成功重新打开数据库");
            openDB();
        } else {
            MLog.i("ansen", "BaseRuntimeData 关闭数据库");
            DaoManager.instance().close();
            // 退出登录时将 user id 置空
            sp.putString("user_id", "");
            WebSocketManager.getInstance().stop();
        }
    }

    public void openDB() {
        String userId = sp.getString("user_id");
        MLog.i("ansen", "BaseRuntimeData openDB" + userId);
        // The stored id string selects which database to open; with no id, nothing is opened.
        if (!TextUtils.isEmpty(userId)) {
            DaoManager.instance().open(RuntimeData.getInstance().getContext(),
                    userId, null);
        }
    }

    public void initUserInfo() {
        // Because this starts from getUser, the per-field keys override values restored from the
        // JSON copy, and an empty stored id leaves the id unchanged.
        User user = getUser();
        String userId = sp.getString("user_id");
        if (!TextUtils.isEmpty(userId)) {
            user.setId(Integer.parseInt(userId));
        }
        user.setNickname(sp.getString("nickname"));
        user.setAvatar_url(sp.getString("avatar_url"));
        user.setMonologue(sp.getString("monologue"));
        user.setAge(sp.getString("age"));
        user.setNoble(sp.getBoolean("noble"));
        user.setSex(sp.getInt("sex"));
    }

    public void setNickname(String nickname) {
        sp.putString("nickname", nickname);
        // Updating both the store and the cached user lets later getUser calls see the new value
        // without reparsing.
        getUser().setNickname(nickname);
    }

    public void setMonologue(String monologue) {
        sp.putString("monologue", monologue);
        getUser().setMonologue(monologue);
    }


    public User getUser() {
        // Restores from the stored JSON first; an empty value or a parse error falls through to a
        // blank User, so this never returns null.
        if (user == null) {
            String userJson = sp
                    .getString("user_json");
            if (!TextUtils.isEmpty(userJson)) {
                try {
                    user = JSON.parseObject(userJson, User.class);
                } catch (Exception e) {

                }
            }
            if (user == null) {
                user = new User();
            }
        }
        return user;
    }


}
