// Stand-in for the maker's account SDK network controller, which can't be had: posts the account login and gives the SDK's request codes and permission tips.
package com.starbaba.account.net;

import com.android.volley.Response;
import com.galtenix.base.ApiClient;
import com.starbaba.base.net.ApiJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNetController {

    private static AccountNetController instance;

    public static synchronized AccountNetController getInstance() {
        if (instance == null) {
            instance = new AccountNetController();
        }
        return instance;
    }

    /**
     * Posts {openId, id} to the account service; it answers {login_state, access_token, userinfo, isfirst, action}.
     */
    public void login(String openId, String id, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) throws JSONException {
        JSONObject body = new JSONObject().put("openId", openId).put("id", id);
        ApiClient.getRequestQueue().add(new ApiJsonRequest(ApiClient.getBaseUrl() + "account/login", body, listener, errorListener));
    }

    /** A request code in the SDK's own range. */
    public int getRequestCode(int n) {
        return 0x4000 + n;
    }

    public String getPermissionTips() {
        return "请授予应用所需的权限，以便正常使用";
    }
}
