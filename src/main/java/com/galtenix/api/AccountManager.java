/*
 * Keeps the signed-in session for the whole process. A lazily created singleton holds the access
 * token and the user profile in memory, backs both with the "account_data" SharedPreferences file,
 * and announces changes through a HandlerDispatcher keyed by an int type. A token change posts
 * code 11025 and a user change posts code 11024, both under type 9. login sends the credentials
 * through AccountNetController and, on success, stores the token and then the user. It then runs
 * the SessionCallback left by startLogin on the main thread and posts result codes under
 * TYPE_LOGIN. Listeners register with or without a type.
 */
package com.galtenix.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.loanhome.antsuyong.R;
import com.loanhome.antsuyong.StarbabaApplication;
import com.galtenix.ui.activity.YunLoginActivity;
import com.starbaba.account.bean.UserInfo;
import com.starbaba.account.bean.UserInfoParser;
import com.starbaba.account.net.AccountNetController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.starbaba.base.event.HandlerDispatcher;
import com.starbaba.permission.PermissionHelper;
import com.starbaba.permission.callback.PermissionCallback;
import com.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process through getInstance, so the token, user and listeners below are shared
 * by every caller.
 */
public class AccountManager {

    private static AccountManager instance;

    private int state = 1;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_USER = 2;

    /**
     * The application context outlives any activity, which is why startLogin has to add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Null until getUser loads it or setUser assigns it; read and written under the UserInfo.class
     * monitor.
     */
    private UserInfo user;
    /**
     * Null or empty makes getToken reread preferences; getToken and updateToken change it while
     * holding lock.
     */
    private String token;

    private Object lock = new Object();

    /**
     * Gets one onLoggedIn call on the main thread after a login whose response carried a userinfo
     * object.
     */
    public interface SessionCallback {
        /**
         * 用户已登录
         */
        public void onLoggedIn();
    }

    /**
     * Set by startLogin and read only when notifyLoginSuccess's runnable runs; nothing clears it,
     * so a later login reuses the last callback.
     */
    private SessionCallback sessionCallback;

    /**
     * Every postEvent and postMessage goes through this dispatcher, keyed by an int type.
     */
    private HandlerDispatcher eventBus;
    /**
     * Bound to the main looper, so notifyLoginSuccess runs the callback on the UI thread whichever
     * thread delivered the response.
     */
    private Handler mainHandler;

    private AccountManager(){
        context = StarbabaApplication.getContext();
        eventBus = new HandlerDispatcher();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * racing threads from each creating one.
     */
    public static AccountManager getInstance(){
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public UserInfo getUser() {
        // The monitor is shared with setUser, so a load cannot interleave with a write. If nothing
        // is stored, user stays null and each call rereads preferences.
        synchronized (UserInfo.class) {
            if (user == null) {
                user = loadUserFromPrefs();
            }
        }
        return user;
    }

    public void setUser(UserInfo user) {
        synchronized (UserInfo.class) {
            this.user = user;
            // commit writes synchronously, so the profile is on disk before event 11024 is posted;
            // the event is posted while the monitor is still held.
            saveUser(UserInfoParser.toJsonString(user));
            postEvent(9, 11024);
        }
    }

    public String getToken() {
        synchronized (lock) {
            // An empty token counts as missing because loadTokenFromPrefs returns "" when nothing
            // is saved, so a signed-out app rereads preferences on each call.
            if (token == null || token.isEmpty()) {
                token = loadTokenFromPrefs();
            }
        }
        return token;
    }

    public void setToken(String token) {
        updateToken(token, false);
    }

    public void updateToken(String token, boolean inverse) {
        synchronized (lock) {
            // Nothing happens when both values are null or when they are equal. For example, "abc"
            // to "abc" posts nothing, while "abc" to null stores null and posts 11025.
            if (this.token != null || token != null) {
                if (this.token == null || !this.token.equals(token)) {
                    String oldToken = this.token;
                    this.token = token;
                    saveToken(token);
                    Message msg = new Message();
                    msg.what = 11025;
                    // With inverse true the message carries the token being replaced; logout uses
                    // this to hand the old token to listeners.
                    if (inverse) {
                        msg.obj = oldToken;
                    }
                    postMessage(9, msg);
                }
            }
        }
    }

    private void saveUser(String userInfoString){
        final SharedPreferences settingPrefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        settingPrefs.edit().putString("account_userino", userInfoString).commit();
    }

    /**
     * Returns null for an absent or empty entry, and also when the stored text is not valid JSON,
     * since the exception is only printed.
     */
    private UserInfo loadUserFromPrefs() {
        final SharedPreferences settingPrefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        String userInfoString = settingPrefs.getString("account_userino", "");
        UserInfo userInfo = null;
        if (!userInfoString.isEmpty()) {
            try {
                userInfo = UserInfoParser.fromJson(new JSONObject(userInfoString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * putString with a null value removes the key, so the next load returns the "" default.
     */
    private void saveToken(String token){
        final SharedPreferences settingPrefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        settingPrefs.edit().putString("account_token", token).commit();
    }

    private String loadTokenFromPrefs() {
        final SharedPreferences settingPrefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        return settingPrefs.getString("account_token", "");
    }

    /**
     * True only for a non-empty token; each getToken call here may trigger a preferences read.
     */
    public boolean isLoggedIn() {
        return getToken() != null && !getToken().isEmpty();
    }

    /**
     * updateToken runs first, so listeners get 11025 with the old token. The token then becomes
     * "", the user is cleared (posting 11024), and finally the whole account_data file is cleared
     * with apply, which writes asynchronously.
     */
    public void logout() {
        updateToken(null, true);
        token = "";
        setUser(null);
        final SharedPreferences settingPrefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        settingPrefs.edit().clear().apply();
    }

    /**
     * 启动登录页面
     * @param callback 登录完成回调
     * @param showMsg 是否显示提示
     */
    public void startLogin(SessionCallback callback, boolean showMsg) {
        // Stored before the activity starts so that notifyLoginSuccess can find it when login
        // succeeds.
        this.sessionCallback = callback;
        if (showMsg) {
            Toast.makeText(context, R.string.ap, Toast.LENGTH_SHORT).show();
        }
        Intent loginIntent = new Intent(context, YunLoginActivity.class);
        // Needed because startActivity is called on the application context, not on an Activity.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * 用户登录
     * @param openId
     * @param id
     */
    public void login(String openId, String id) {
        // 11000 is posted under TYPE_LOGIN before the request is sent; 11001 or 11002 follows once
        // the request ends.
        postEvent(TYPE_LOGIN, 11000);
        try {
            AccountNetController.getInstance().login(openId, id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when login_state is missing, so such a response also
                        // takes the success branch; any other value posts 11002.
                        int loginState = response.optInt("login_state");
                        int isFirst = 0;
                        if (loginState == 0) {
                            String accessToken = response.optString("access_token");
                            if (accessToken != null) {
                                // The token is stored before the user. The SessionCallback fires
                                // only when a userinfo object is present; without one, the token
                                // is still saved but no callback runs.
                                setToken(accessToken);
                                JSONObject jsonObject = response.optJSONObject("userinfo");
                                if (jsonObject != null) {
                                    UserInfo userInfo = UserInfoParser.fromJson(jsonObject);
                                    setUser(userInfo);
                                    notifyLoginSuccess();
                                }
                                // isfirst defaults to 0 and is forwarded to listeners in arg2.
                                isFirst = response.optInt("isfirst", 0);
                            }
                            Message msg = new Message();
                            msg.what = 11001;
                            // arg1 is always 0 here because of the branch condition; obj is the
                            // action string, "" when absent.
                            msg.arg1 = loginState;
                            msg.arg2 = isFirst;
                            msg.obj = response.optString("action");
                            postMessage(TYPE_LOGIN, msg);
                        }
                        else {
                            Message msg = new Message();
                            msg.what = 11002;
                            postMessage(TYPE_LOGIN, msg);
                        }
                    }
                }
                ,new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The VolleyError is attached as obj so listeners can inspect it; the
                        // synchronous failure path below posts 11002 with no obj.
                        LogUtil.log(volleyError);
                        Message msg = new Message();
                        msg.what = 11002;
                        msg.obj = volleyError;
                        postMessage(TYPE_LOGIN, msg);
                    }
                });
        } catch (Exception ex) {
            ex.printStackTrace();
            // Covers exceptions thrown while starting the request, so listeners waiting after
            // 11000 still get a failure code.
            postEvent(TYPE_LOGIN, 11002);
        }
    }

    private void notifyLoginSuccess() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the runnable runs, not when it is posted, so it is
                    // the one most recently set by startLogin.
                    if (sessionCallback != null) {
                        SessionCallback callback = sessionCallback;
                        if (callback != null) {
                            callback.onLoggedIn();
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求权限
     * @param permissions permissions
     * @param callback callback
     */
    public void requestPermissions( String[] permissions, final PermissionCallback callback) {
        AccountNetController accountService = AccountNetController.getInstance();
        // The request code comes from getRequestCode(10) and the tip text from
        // AccountNetController; the result goes straight to callback.
        PermissionHelper.with(context).request(permissions, accountService.getRequestCode(10), accountService.getPermissionTips(), callback);
    }

    /**
     * 添加监听
     * @param handler 处理者
     */
    public void addListener(Handler handler){
        // A null handler is ignored rather than registered.
        if (handler != null && eventBus != null){
            eventBus.register(handler);
        }
    }

    /**
     * 添加监听
     * @param type 类型
     * @param handler 处理者
     */
    public void addListenerForType(int type, Handler handler){
        if (handler != null && eventBus != null){
            eventBus.register(type, handler);
        }
    }

    /**
     * 删除监听
     * @param type 类型
     * @param handler 处理者
     */
    public void removeListenerForType(int type, Handler handler){
        if (handler != null && eventBus != null){
            eventBus.unregister(type, handler);
        }
    }

    /**
     * 删除监听
     * @param handler 处理者
     */
    public void removeListener(Handler handler){
        if (handler != null && eventBus != null){
            eventBus.unregister(handler);
        }
    }

    /**
     * 添加消息
     * @param type 类型
     * @param msg 消息
     */
    public void postEvent(int type, int msg){
        // The code is wrapped as Message.what, with no args and no obj.
        if (eventBus != null) {
            Message msgE = new Message();
            msgE.what = msg;
            eventBus.dispatch(type, msgE);
        }
    }

    /**
     * 添加消息
     * @param type 类型
     * @param msgE 消息
     */
    public void postMessage(int type, Message msgE){
        // A null message is dropped without notice.
        if (msgE != null && eventBus != null){
            eventBus.dispatch(type, msgE);
        }
    }

}
