/*
 * Handles phone sign-in for the "loan-vest" module. requestVerifyCode asks the server for a code
 * for a phone number. login sends gtId, phone and code; when the result status is 1, it stores the
 * returned user id, phone and access token in AccountManager. logout sends a request with only the
 * base body. login and logout read their results the same way: a nested "result" object whose
 * status 1 means success and whose msg goes to onFailure otherwise.
 */
package com.galtenix.api;

import com.starbaba.account.bean.UserInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.starbaba.base.net.ApiJsonRequest;
import com.galtenix.base.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends ApiClient {

    private static UserApi instance;

    /**
     * Shared by the login and logout responses; each response resets status and message before
     * reading, so values from an earlier response cannot carry over.
     */
    private JSONObject resultJson;
    private int status;
    private String message;

    private UserApi() {
    }

    public static synchronized UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "loan-vest";
    }

    /**
     * 用户登录接口
     * @param gtId
     * @param phone
     * @param verifyCode
     * @param callback
     */
    public void login(String gtId, String phone, String verifyCode, final UserCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            requestJson.put("gtId", gtId);
            requestJson.put("phone", phone);
            requestJson.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiJsonRequest request = new ApiJsonRequest(buildUrl("/user"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                resultJson = response.optJSONObject("result");
                // Without this reset, a response lacking result would reuse the previous status
                // and could count as a success.
                status = 0;
                message = null;
                if (resultJson != null){
                    status = resultJson.optInt("status");
                    message = resultJson.optString("msg");
                }
                // Any status other than 1 goes to onFailure, including 0 when result is missing.
                // The message is then null without result and "" when result lacks msg.
                if (status == 1){

                    // These fields come from the top level of the response, not from result. For
                    // {"result":{"status":1},"userId":42}, the stored user id is "42" and the
                    // phone and token are "".
                    int userId = response.optInt("userId");
                    String userPhone = response.optString("phone");
                    String accessToken = response.optString("accessToken");

                    UserInfo info = new UserInfo();
                    info.setUserId("" + userId);
                    info.setPhone(userPhone);
                    // setUser runs before setToken, so AccountManager posts its user event 11024
                    // before the token event 11025.
                    AccountManager.getInstance().setUser(info);
                    AccountManager.getInstance().setToken(accessToken);

                    if (callback != null){
                        callback.onSuccess();
                    }
                }else {
                    if (callback != null){
                        callback.onFailure(message);
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    callback.onFailure(volleyError.getMessage());
                }
            }
        });
        requestQueue.add(request);
    }

    /**
     * 验证码接口
     * @param phoneNum
     * @param callback
     */
    public void requestVerifyCode(String phoneNum, final VerifyCodeCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            requestJson.put("phoneNum", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiJsonRequest request = new ApiJsonRequest(buildUrl("/user/require-code"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // optString gives "" when verifyCode is absent, and onCodeReceived is still
                // called.
                String code = response.optString("verifyCode");
                if (callback != null){
                    callback.onCodeReceived(code);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    callback.onFailure(volleyError.getMessage());
                }
            }
        });
        requestQueue.add(request);
    }

    /**
     * 注销凭证
     * @param callback
     */
    public void logout(final UserCallback callback){
        // Only the base body from newRequestJson is sent. The local session held by AccountManager
        // is not changed here; AccountManager.logout clears it.
        JSONObject requestJson = newRequestJson();

        ApiJsonRequest request = new ApiJsonRequest(buildUrl("/user/logout"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                resultJson = response.optJSONObject("result");
                status = 0;
                message = null;
                if (resultJson != null){
                    status = resultJson.optInt("status");
                    message = resultJson.optString("msg");
                }
                // Same status rule as login: only 1 is success, and the parsed msg goes to
                // onFailure otherwise.
                if (status == 1){
                    if (callback != null){
                        callback.onSuccess();
                    }
                }else {
                    if (callback != null){
                        callback.onFailure(message);
                    }
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    callback.onFailure(volleyError.getMessage());
                }
            }
        });
        requestQueue.add(request);
    }

    public interface UserCallback{
        void onSuccess();
        /**
         * message may be null, either from a response without result or from a Volley error with
         * no text.
         */
        void onFailure(String message);
    }

    public interface VerifyCodeCallback{
        void onCodeReceived(String verifyCode);
        void onFailure(String message);
    }
}
