/*
 * Base for login providers. It routes string commands to the IAuth methods, holds the shared login
 * state, and reports results as events through sendEvent. doCommand takes the JSON from the
 * parent's doCommand and adds a code and a result object: 200 for a known key, 300 otherwise.
 * Subclasses override login and the real-name methods to do real work, then call onLoginResult and
 * the other on* methods. The login, logout and change-account events attach the current
 * getAuthInfo snapshot. By default, logout and real-name support report false.
 */
package com.velreren.sdk.auth;

import com.velreren.sdk.base.IAuth;
import com.velreren.sdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthBase extends SdkBase implements IAuth {
    /**
     * Set by login from the numeric authType; its index, not the enum itself, is what getAuthInfo
     * reports.
     */
    protected AuthType mAuthType = AuthType.GUEST;// 认证类型
    protected AuthStatus mAuthStatus = AuthStatus.NotInit;// 认证状态
    protected boolean mIsWaitAuth = false;// 等待登录结果
    protected String mUserId = null;// 用户id
    protected String mNickname = null;// 用户昵称
    protected String mHeadUrl = null;// 用户头像Url

    public AuthBase() {
    }

    /**
     * Unknown keys still return the parent's command object, but with code 300 and an empty
     * result.
     */
    @Override
    public JSONObject doCommand(String module, String key, JSONObject data) throws JSONException {
        JSONObject command = super.doCommand(module, key, data);
        JSONObject retData = new JSONObject();
        int retCode = 200;

        switch (key) {
            case "login":
                // optInt yields 0 when authType is absent, so a login command without it selects
                // GUEST.
                int authType = data.optInt("authType");
                login(authType);
                break;
            case "logout":
                retData.putOpt("value", logout());
                break;
            case "getAuthInfo":
                // The empty result is replaced here, so this key returns the state snapshot itself
                // rather than a value wrapper.
                retData = getAuthInfo();
                break;
            case "isSupportRealName":
                retData.putOpt("value", isSupportRealName());
                break;
            case "requestRealNameInfo":
                requestRealNameInfo();
                break;
            case "isSupportOpenRealNameAlert":
                retData.putOpt("value", isSupportOpenRealNameAlert());
                break;
            case "openRealNameAlert":
                retData.putOpt("value", openRealNameAlert());
                break;
            default:
                retCode = 300;
                break;
        }

        command.putOpt("code", retCode);
        command.putOpt("result", retData);
        return command;
    }

    /**
     * Only records the login type. Values 0 to 6 map to the AuthType with the same index, and
     * anything else maps to UNKNOW (index -1). It sets no status and sends no event; subclasses
     * add those after calling it.
     */
    @Override
    public void login(int authType) {
        switch (authType) {
            case 0:
                mAuthType = AuthType.GUEST;
                break;
            case 1:
                mAuthType = AuthType.TENCENT_GUEST;
                break;
            case 2:
                mAuthType = AuthType.WECHAT;
                break;
            case 3:
                mAuthType = AuthType.QQ;
                break;
            case 4:
                mAuthType = AuthType.NORMAL;
                break;
            case 5:
                mAuthType = AuthType.CHANGBA;
                break;
            case 6:
                mAuthType = AuthType.ACCOUNT;
                break;
            default:
                mAuthType = AuthType.UNKNOW;
                break;
        }
    }

    @Override
    public boolean logout() {
        return false;
    }

    /**
     * putOpt skips null values, so userId, nickname and headUrl are missing from the snapshot
     * until a subclass sets them.
     */
    @Override
    public JSONObject getAuthInfo() {
        JSONObject info = new JSONObject();
        try {
            info.putOpt("sdkName", mName);
            info.putOpt("authType", mAuthType.getIndex());
            info.putOpt("authStatus", mAuthStatus.getIndex());
            info.putOpt("isWaitAuth", mIsWaitAuth);
            info.putOpt("uuid", getUUID());
            info.putOpt("userId", mUserId);
            info.putOpt("nickname", mNickname);
            info.putOpt("headUrl", mHeadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public boolean isSupportRealName() {
        return false;
    }

    @Override
    public void requestRealNameInfo() {
        // Answers at once with code 500 and an empty data object, so a caller still gets a reply
        // when real-name checks are unsupported.
        onRealNameInfo(500, new JSONObject(), "不支持实名认证");
    }

    @Override
    public boolean isSupportOpenRealNameAlert() {
        return false;
    }

    @Override
    public boolean openRealNameAlert() {
        return false;
    }

    public void onLoginResult(int code, String msg) {
        sendEvent("auth_login_result", code, getAuthInfo(), msg);
    }

    public void onLogoutResult(int code, String msg) {
        sendEvent("auth_logout_result", code, getAuthInfo(), msg);
    }

    /**
     * 切换帐号
     */
    public void onChangeAccount(int code, String msg) {
        sendEvent("auth_change_account", code, getAuthInfo(), msg);
    }

    /**
     * 通知玩家退出游戏
     */
    public void onExitGame() {
        sendEvent("auth_exit", 200, null, "");
    }

    /**
     * 通知实名认证信息
     */
    public void onRealNameInfo(int code, JSONObject data, String msg) {
        sendEvent("auth_real_name_info", code, data, msg);
    }

    /**
     * 获取UUID的前缀
     */
    public String getUUIDPrefix() {
        return getConfigString("uuidPrefix");
    }

    /**
     * 获取UUID
     */
    public String getUUID() {
        String uuidPrefix = getUUIDPrefix();
        String userId = mUserId;
        // Without a user id, the result is an empty string whatever the prefix is. Otherwise the
        // prefix and id are joined, for example "p_" and "42" give "p_42".
        if (userId == null || userId.isEmpty()) {
            return "";
        }

        return uuidPrefix + userId;
    }

    /**
     * Index values match declaration order, from 0 to 6, and are the numbers sent as authStatus.
     */
    public enum AuthStatus {
        NotInit(0),
        Initing(1),
        InitSuccess(2),
        InitFail(3),
        Logining(4),
        LoginSuccess(5),
        LoginFail(6);

        private int index;

        AuthStatus(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Indexes start at -1 for UNKNOW, so each is one less than the ordinal. login's switch cases
     * and the reported authType use the index.
     */
    enum AuthType {
        UNKNOW(-1),
        GUEST(0),// 游客登录
        TENCENT_GUEST(1),// 腾讯账号
        WECHAT(2),// 微信登录
        QQ(3),// QQ登录
        NORMAL(4),// 普通登录
        CHANGBA(5),// 唱吧登录
        ACCOUNT(6); // 账号登陆

        private int index;

        AuthType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
