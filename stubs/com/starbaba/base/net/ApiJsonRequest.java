// Stand-in for the maker's JSON request of its network SDK, which can't be had: posts a JSON body and answers with the response's JSON.
package com.starbaba.base.net;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ApiJsonRequest extends JsonObjectRequest {

    public ApiJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }
}
