/*
 * Posts a new freight listing to "/publish" under module "loan-vest", copying eleven string
 * arguments into the request body under keys of the same names. The response body is ignored: any
 * successful response calls PublishCallback.onSuccess, and a Volley error calls onFailure with the
 * error's message, which can be null. The call only enqueues the request and returns at once.
 */
package com.galtenix.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.starbaba.base.net.ApiJsonRequest;
import com.galtenix.base.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishApi extends ApiClient {

    private static PublishApi instance;

    /**
     * Holds only the most recent request; a new publish call replaces the reference.
     */
    private ApiJsonRequest request;

    private PublishApi() {
    }

    public static synchronized PublishApi getInstance() {
        if (instance == null) {
            instance = new PublishApi();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "loan-vest";
    }

    /**
     * 发布货源
     * @param fromPlace
     * @param toPlace
     * @param sendTime
     * @param carType
     * @param carLong
     * @param goodsType
     * @param goodsVolume
     * @param goodsWeight
     * @param memo
     * @param publisherName
     * @param publisherPhone
     * @param callback
     */
    public void publish(String fromPlace, String toPlace, String sendTime, String carType, String carLong, String goodsType, String goodsVolume, String goodsWeight, String memo, String publisherName, String publisherPhone, final PublishCallback callback){
        JSONObject requestJson = newRequestJson();
        try {
            // Every value is sent as a string, including time, length, volume and weight. A null
            // argument removes its key, because JSONObject.put drops null values.
            requestJson.put("fromPlace", fromPlace);
            requestJson.put("toPlace", toPlace);
            requestJson.put("sendTime", sendTime);
            requestJson.put("carType", carType);
            requestJson.put("carLong", carLong);
            requestJson.put("goodsType", goodsType);
            requestJson.put("goodsVolume", goodsVolume);
            requestJson.put("goodsWeight", goodsWeight);
            requestJson.put("memo", memo);
            requestJson.put("publisherName", publisherName);
            requestJson.put("publisherPhone", publisherPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = new ApiJsonRequest(buildUrl("/publish"), wrapParams(requestJson), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (callback != null){
                    // Called for any successful response without reading it, so no server id or
                    // status reaches the caller.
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
        // 2000 ms timeout with one retry; multiplier 0 keeps the retry at 2000 ms, so at most two
        // attempts.
        request.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 0));
        requestQueue.add(request);
    }

    public interface PublishCallback{
        /**
         * Carries no data; a new listing's details must be fetched separately.
         */
        void onSuccess();
        void onFailure(String message);
    }
}
