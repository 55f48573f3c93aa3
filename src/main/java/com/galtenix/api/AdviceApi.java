/*
 * Sends a user's feedback text to "/user/advice" under module "loan-vest" and reports the outcome
 * through AdviceCallback; each call only enqueues the request and returns.
 */
package com.galtenix.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.starbaba.base.net.ApiJsonRequest;
import com.galtenix.base.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceApi extends ApiClient {

    private static AdviceApi instance;

    /**
     * Holds only the latest request; each submitAdvice replaces it.
     */
    private ApiJsonRequest request;

    private AdviceApi() {
    }

    public static synchronized AdviceApi getInstance() {
        if (instance == null) {
            instance = new AdviceApi();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "loan-vest";
    }

    /**
     * 提交用户建议
     * @param advice
     * @param callback
     */
    public void submitAdvice(String advice, final AdviceCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            // A null advice leaves "text" out, since JSONObject.put with a null value removes the
            // key.
            requestJson.put("text", advice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new ApiJsonRequest(buildUrl("/user/advice"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (callback != null){
                    // Any successful response counts; its body is not read.
                    callback.onSuccess();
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
        // 2000 ms timeout, one retry and backoff multiplier 0, so the retry keeps the same 2000 ms
        // limit: at most two attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0));
        requestQueue.add(request);
    }

    public interface AdviceCallback{
        void onSuccess();
        void onFailure(String message);
    }
}
