/*
 * Sends identity-verification requests for the "loan-vest" module. One is a GET that reads a
 * user's auth status; the other two submit a personal or a company check, each carrying four
 * string fields. Results go to AuthStatusCallback or AuthResultCallback. Each method only enqueues
 * on requestQueue and returns at once, and the answers arrive later through Volley listeners. The
 * last status read and the last submission request stay in fields shared by all callers.
 */
package com.galtenix.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.starbaba.base.net.ApiJsonRequest;
import com.galtenix.base.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi extends ApiClient {

    private static AuthApi instance;

    private ApiJsonRequest request;
    /**
     * Overwritten by each status response; "" when the key is missing, since optString defaults to
     * empty.
     */
    private String authStatus;

    private AuthApi() {
    }

    public static synchronized AuthApi getInstance() {
        if (instance == null) {
            instance = new AuthApi();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "loan-vest";
    }

    /**
     * 获取认证状态
     * @param userId
     * @param callback
     */
    public void fetchAuthStatus(String userId, final AuthStatusCallback callback){
        // userId is appended as text: "42" gives buildUrl("/auth/") + "42", and a null id becomes
        // "null".
        StringRequest statusRequest = new StringRequest(Request.Method.GET, buildUrl("/auth/") + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    authStatus = obj.optString("authStatus");

                }catch (JSONException e){
                    // A body that is not JSON reports onFailure, and the return below keeps
                    // onSuccess from also being called.
                    e.printStackTrace();

                    if (callback != null){
                        callback.onFailure(e.getMessage());
                    }
                    return;
                }

                if (callback != null){
                    callback.onSuccess(authStatus);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    callback.onFailure(volleyError.getMessage());
                }
            }
        });
        requestQueue.add(statusRequest);
    }

    /**
     * 提交个人实名认证
     * @param realName
     * @param idCard
     * @param frontImg
     * @param backImg
     * @param callback
     */
    public void submitPersonalAuth(String realName, String idCard, String frontImg, String backImg, final AuthResultCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            // Null arguments drop their keys from the body; the image strings are passed through
            // unchanged.
            requestJson.put("realName", realName);
            requestJson.put("idCard", idCard);
            requestJson.put("positiveImgBase64", frontImg);
            requestJson.put("oppositeImgBase64", backImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new ApiJsonRequest(buildUrl("/auth/personal-auth"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // optBoolean yields false when authSuccess is missing, so the caller gets
                // onResult(false) rather than onError.
                boolean success = response.optBoolean("authSuccess");
                if (callback != null){
                    callback.onResult(success);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    // getMessage may be null for errors that carry no text.
                    callback.onError(volleyError.getMessage());
                }
            }
        });
        // At most two attempts of 2000 ms each: one retry, with multiplier 0 keeping the timeout
        // fixed.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0));
        requestQueue.add(request);
    }

    /**
     * 提交企业实名认证
     * @param comName
     * @param comAddress
     * @param comLicense
     * @param comFacade
     * @param callback
     */
    public void submitCompanyAuth(String comName, String comAddress, String comLicense, String comFacade, final AuthResultCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            // Same rules as the personal submission: null arguments drop their keys, and a missing
            // authSuccess reads as false.
            requestJson.put("companyName", comName);
            requestJson.put("companyAddress", comAddress);
            requestJson.put("licenseImgBase64", comLicense);
            requestJson.put("facadeImgBase64", comFacade);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new ApiJsonRequest(buildUrl("/auth/company-auth"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("authSuccess");
                if (callback != null){
                    callback.onResult(success);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null){
                    callback.onError(volleyError.getMessage());
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0));
        requestQueue.add(request);
    }

    /**
     * onSuccess gets the raw authStatus text, "" when the server omitted it.
     */
    public interface AuthStatusCallback{
        void onSuccess(String authStatus);
        void onFailure(String message);
    }

    /**
     * onResult reports the server's verdict; onError is only for a failed request.
     */
    public interface AuthResultCallback{
        void onResult(boolean success);
        void onError(String message);
    }
}
