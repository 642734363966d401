/*
 * Collects key/value pairs in an org.json object and turns them into a JSON request body typed
 * with Constant.MEDIA_TYPE_JSON. Get one with newInstance and chain addParam calls. Then call
 * build once, which empties the builder, or buildJWithoutClear, which keeps the pairs for further
 * use.
 */
package com.garneto.sport.network.params;

import android.util.Log;

import com.garneto.sport.util.Constant;

import java.io.Serializable;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams implements Serializable{

    private final String TAG = JsonParams.class.getSimpleName();
    private JSONObject jsonObject;

    private JsonParams() {
        jsonObject = new JSONObject();
    }

    public static JsonParams newInstance() {
        return new JsonParams();
    }

    /**
     * A pair that JSONObject.put rejects, such as a NaN double, is dropped silently. A null object
     * left by build is replaced with a fresh, empty one.
     */
    public JsonParams addParam(String key, Object object) {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put(key, object);
        } catch (Exception ignored) {

        }
        return this;
    }

    public RequestBody build() {
        try {
            addCommonParams();
            Log.d(TAG, "原始串------：" + jsonObject.toString().replace("\\/", "/"));
            // org.json writes slashes as \/, so a value a/b is logged and sent as a/b rather than
            // a\/b.
            return RequestBody.create(Constant.MEDIA_TYPE_JSON, jsonObject.toString().replace("\\/", "/"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even on success, so a second build with no addParam in between hits the null
            // object and returns null.
            jsonObject = null;
        }
        return null;
    }

    public RequestBody buildJWithoutClear() {
        try {
            addCommonParams();
            Log.d(TAG, "原始串------：" + jsonObject.toString().replace("\\/", "/"));
            return RequestBody.create(Constant.MEDIA_TYPE_JSON, jsonObject.toString().replace("\\/", "/"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void addCommonParams() throws JSONException {
    }

}
