/*
 * Wraps one MixpanelAPI instance, created on first use for the application with the configured
 * token, and forwards event tracking, super-property registration, identity changes and profile
 * updates to it, logging each call first. Every caller shares this singleton, so all of them write
 * under the same distinct id and super properties.
 */
package com.garneto.sport.mixpanel;

import android.util.Log;

import com.garneto.sport.ConstantUtil;
import com.garneto.sport.MSApplication;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.util.MPLog;

import java.util.Map;

import org.json.JSONObject;

public class MixpanelUtil {

    private static final  String TAG = "MixpanelUtil";

    /**
     * Read once when the class loads, before the constructor first runs, so the token is set when
     * the API instance is created.
     */
    public static final String MIXPANEL_TOKEN = ConstantUtil.getMixpanelToken();

    private MixpanelAPI mMixpanelAPI;

    private volatile static MixpanelUtil mInstance;

    public static MixpanelUtil getInstance() {
        if (mInstance == null) {
            synchronized (MixpanelUtil.class) {
                if (mInstance == null) {
                    mInstance = new MixpanelUtil();
                }
            }
        }
        return mInstance;
    }

    private MixpanelUtil() {

        MPLog.setLevel(MPLog.VERBOSE);
        // Verbose SDK logging is switched on first, then the API instance is obtained with the
        // application instance and the token.
        mMixpanelAPI = MixpanelAPI.getInstance(MSApplication.Companion.getINSTANSE(), MIXPANEL_TOKEN, true);
    }

    // Send queued events now.
    public void flush() {
        mMixpanelAPI.flush();
    }

    // Clear distinct_id and superproperties.
    public void reset() {
        mMixpanelAPI.reset();
    }

    // examples: track("App Open");
    public void track(String event) {
        Log.d(TAG,"track event = " + event);
        mMixpanelAPI.track(event);
    }

    public void track(String event, JSONObject obj) {
        // obj must be non-null, because toString is called on it for the log before the event
        // reaches the SDK.
        Log.d(TAG,"track event = " + event + ", obj = " + obj.toString());
        mMixpanelAPI.track(event, obj);
    }

    public void registerSuperProperties(JSONObject obj) {
        Log.d(TAG,"registerSuperProperties = " + obj.toString());
        mMixpanelAPI.registerSuperProperties(obj);
    }

    public void registerSuperPropertiesOnce(JSONObject obj) {
        Log.d(TAG,"registerSuperPropertiesOnce = " + obj.toString());
        mMixpanelAPI.registerSuperPropertiesOnce(obj);
    }

    public void identify(String user_id) {
        Log.d(TAG,"identify = " + user_id);
        // reset runs first, so events after identify go under user_id and carry no super
        // properties until they are registered again.
        reset();
        mMixpanelAPI.identify(user_id);
        // The people API is identified separately so that profile updates go to the same user_id
        // as events.
        mMixpanelAPI.getPeople().identify(user_id);
    }

    // Alias user_id --> current distinct id
    public void createAlias(String user_id) {
        Log.d(TAG,"createAlias = " + user_id);
        mMixpanelAPI.alias(user_id, mMixpanelAPI.getDistinctId() );
    }

    public void setPeople(JSONObject obj) {
        Log.d(TAG,"setPeople = " + obj.toString());
        mMixpanelAPI.getPeople().set(obj);
    }

    /**
     * setPeopleOnce 有则不修改 无则新建
     * setPeople    有则修改 无则新建
     * */
    public void setPeopleOnce(JSONObject obj) {
        Log.d(TAG,"setPeopleOnce = " + obj.toString());
        mMixpanelAPI.getPeople().setOnce(obj);
    }

    //计数
    public void setPeopleIncrement(Map<String, Double> pairs) {
        Log.d(TAG,"setPeopleOnce = " + pairs.toString());
        // Each map entry is added to the numeric profile property named by its key.
        mMixpanelAPI.getPeople().increment(pairs);
    }

}
