/*
 * Reads and removes freight listings for the "loan-vest" module. Two list fetches, published and
 * cancelled, parse a "publishInfos" array into PublishInfo objects with five fields each and hand
 * back one list owned by this singleton. A detail fetch parses one "publishInfo" object with ten
 * text fields. A cancel sends DELETE and ignores the body. Each method only enqueues a Volley
 * request; results come later through the matching callback, and bodies that fail to parse are
 * reported as onFailure.
 */
package com.galtenix.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galtenix.base.ApiClient;
import com.galtenix.publish.PublishInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishListApi extends ApiClient {

    private static PublishListApi instance;

    /**
     * One list is reused by both list fetches. Each response clears and refills it and passes this
     * same object to the callback, so a reference a caller keeps changes on the next response.
     */
    private List<PublishInfo> publishList = new ArrayList<>();
    /**
     * Raw array from the latest list response; null when the key was absent.
     */
    private JSONArray publishInfos;
    /**
     * Result of the latest fetchDetail; set back to null before each parse.
     */
    private PublishInfo detail;
    private JSONObject detailJson;

    private PublishListApi() {
    }

    public static synchronized PublishListApi getInstance() {
        if (instance == null) {
            instance = new PublishListApi();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "loan-vest";
    }

    /**
     * 获取货源列表
     * @param userId
     * @param callback
     */
    public void fetchPublishList(String userId, final ListCallback callback){
        // GET with userId appended, e.g. "42" gives buildUrl("/publish/") + "42".
        StringRequest request = new StringRequest(Request.Method.GET, buildUrl("/publish/") + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    publishInfos = obj.optJSONArray("publishInfos");
                    // Clearing before the null check means a response without publishInfos yields
                    // an empty list and onSuccess, not a failure.
                    publishList.clear();
                    if (publishInfos != null){
                        // Each entry must be an object, or getJSONObject throws and parsing stops
                        // with the earlier entries already added. For
                        // {"publishInfos":[{"id":3,"fromPlace":"A"}]} the callback gets one item
                        // with id 3, fromPlace "A", and "" for ticketNum, toPlace and sendTime.
                        for (int i = 0; i < publishInfos.length(); i++){
                            PublishInfo info = new PublishInfo();
                            int id = publishInfos.getJSONObject(i).optInt("id");
                            String ticketNum = publishInfos.getJSONObject(i).optString("ticketNum");
                            String fromPlace = publishInfos.getJSONObject(i).optString("fromPlace");
                            String toPlace = publishInfos.getJSONObject(i).optString("toPlace");
                            String sendTime = publishInfos.getJSONObject(i).optString("sendTime");
                            info.setId(id);
                            info.setTicketNum(ticketNum);
                            info.setFromPlace(fromPlace);
                            info.setToPlace(toPlace);
                            info.setSendTime(sendTime);
                            publishList.add(info);
                        }
                    }
                }catch (JSONException e){
                    // Reports the parse error, and the return below stops onSuccess from also
                    // running with a partly filled list.
                    e.printStackTrace();
                    if (callback != null){
                        callback.onFailure(e.getMessage());
                    }
                    return;
                }
                if (callback != null){
                    callback.onSuccess(publishList);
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
        requestQueue.add(request);
    }

    /**
     * 请求 /publish/cancel/ 接口并解析返回的货源列表
     * @param userId
     * @param callback
     */
    public void fetchCancelledList(String userId, final ListCallback callback){
        // Same parsing as fetchPublishList, against "/publish/cancel/". It fills the same shared
        // list, so a cancelled-list response replaces a published-list result and the other way
        // round.
        StringRequest request = new StringRequest(Request.Method.GET, buildUrl("/publish/cancel/") + userId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    publishInfos = obj.optJSONArray("publishInfos");
                    publishList.clear();
                    if (publishInfos != null){
                        for (int i = 0; i < publishInfos.length(); i++){
                            PublishInfo info = new PublishInfo();
                            int id = publishInfos.getJSONObject(i).optInt("id");
                            String ticketNum = publishInfos.getJSONObject(i).optString("ticketNum");
                            String fromPlace = publishInfos.getJSONObject(i).optString("fromPlace");
                            String toPlace = publishInfos.getJSONObject(i).optString("toPlace");
                            String sendTime = publishInfos.getJSONObject(i).optString("sendTime");
                            info.setId(id);
                            info.setTicketNum(ticketNum);
                            info.setFromPlace(fromPlace);
                            info.setToPlace(toPlace);
                            info.setSendTime(sendTime);
                            publishList.add(info);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if (callback != null){
                        callback.onFailure(e.getMessage());
                    }
                    return;
                }
                if (callback != null){
                    callback.onSuccess(publishList);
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
        requestQueue.add(request);
    }

    /**
     * 获取货源详情
     * @param publishId
     * @param callback
     */
    public void fetchDetail(int publishId, final DetailCallback callback){
        // publishId is an int appended to the path, e.g. 5 gives buildUrl("/publish/detail/") +
        // "5".
        StringRequest request = new StringRequest(Request.Method.GET, buildUrl("/publish/detail/") + publishId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    detailJson = obj.optJSONObject("publishInfo");
                    // Reset first so that a response without publishInfo gives onSuccess(null)
                    // instead of an earlier detail.
                    detail = null;
                    if (detailJson != null){
                        // Only ten text fields are copied, each "" when absent. id, publisher name
                        // and publisher phone are not read, so they stay 0, null and null.
                        detail = new PublishInfo();
                        String ticketNum = detailJson.optString("ticketNum");
                        String fromPlace = detailJson.optString("fromPlace");
                        String toPlace = detailJson.optString("toPlace");
                        String sendTime = detailJson.optString("sendTime");
                        String carLong = detailJson.optString("carLong");
                        String carType = detailJson.optString("carType");
                        String goodsType = detailJson.optString("goodsType");
                        String goodsVolume = detailJson.optString("goodsVolume");
                        String goodsWeight = detailJson.optString("goodsWeight");
                        String memo = detailJson.optString("memo");
                        detail.setTicketNum(ticketNum);
                        detail.setFromPlace(fromPlace);
                        detail.setToPlace(toPlace);
                        detail.setSendTime(sendTime);
                        detail.setCarLong(carLong);
                        detail.setCarType(carType);
                        detail.setGoodsType(goodsType);
                        detail.setGoodsVolume(goodsVolume);
                        detail.setGoodsWeight(goodsWeight);
                        detail.setMemo(memo);
                    }
                    // Runs inside the try, after parsing; a JSONException before this point
                    // reports onFailure instead.
                    if (callback != null){
                        callback.onSuccess(detail);
                    }

                }catch (JSONException e){
                    e.printStackTrace();

                    if (callback != null){
                        callback.onFailure(e.getMessage());
                    }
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
        requestQueue.add(request);
    }

    /**
     * 删除发布货源
     * @param publishId
     * @param callback
     */
    public void cancelPublish(String publishId, final CancelCallback callback){
        // DELETE with the id string appended. The response body is not examined, so any response
        // Volley delivers as a success calls onSuccess.
        StringRequest request = new StringRequest(Request.Method.DELETE, buildUrl("/publish/cancel-publish/") + publishId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null){
                    callback.onSuccess();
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
        requestQueue.add(request);
    }

    public interface ListCallback {
        /**
         * The list passed here is the shared publishList, not a copy.
         */
        void onSuccess(List<PublishInfo> publishList);
        void onFailure(String message);
    }

    public interface DetailCallback {
        /**
         * detail is null when the response had no publishInfo object.
         */
        void onSuccess(PublishInfo detail);
        void onFailure(String message);
    }

    public interface CancelCallback {
        /**
         * Reached on any successful DELETE response, whatever the body says.
         */
        void onSuccess();
        void onFailure(String message);
    }
}
