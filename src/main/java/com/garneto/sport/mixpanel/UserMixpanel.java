/*
 * Sends the app's account and profile events to the MixpanelUtil singleton, so sign-up, sign-in,
 * survey and profile-edit screens all report through one entry point. Each method builds org.json
 * payloads and passes them to registerSuperProperties, setPeople or setPeopleOnce, and names the
 * event with track. signUpSuccess, signIn and emailChanged also link the user by email through
 * createAlias or identify. Language, time and account flags are read at call time from LocalUtils,
 * TimeUtils and the AuthMeBean held by MSApplication, and the class keeps no state besides its one
 * instance.
 */
package com.garneto.sport.mixpanel;

import com.garneto.sport.MSApplication;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.util.LocalUtils;
import com.garneto.sport.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMixpanel {
    private static final String TAG = UserMixpanel.class.getSimpleName();


    /**
     * Because the field is volatile, the double-checked locking in getInstance works: any thread
     * that sees a non-null value also sees a fully built object, and the second null check under
     * the lock stops two racing threads from each creating one.
     */
    private static volatile UserMixpanel mInstance;
    public static UserMixpanel getInstance() {
        if (mInstance == null) {
            synchronized (UserMixpanel.class) {
                if (mInstance == null) {
                    mInstance = new UserMixpanel();
                }
            }
        }
        return mInstance;
    }


    public void setAlias(String userId){
        MixpanelUtil.getInstance().createAlias(userId);
    }

    public void setIdentify(String userId){
        MixpanelUtil.getInstance().identify(userId);
    }

    /**
     * Registers the platform and the upper-cased language only, so "en" is sent as "EN"; no event
     * is tracked and no profile is written.
     */
    public void registerLanguage(String language){
        // ---Mixpanel--- 注册Language
        JSONObject registObject = new JSONObject();
        try {
            registObject.put("Platform", "Android");
            registObject.put("User Language", language.toUpperCase());
            MixpanelUtil.getInstance().registerSuperProperties(registObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

     /**
      * Runs three steps in order: register the language, track "Sign Up Start", then write the
      * profile with the current time as "Signup Date" and "V3 New User" set to true. Each payload
      * has its own try, so a failure in one step still lets the later steps run.
      */
     public void signUpStart(){
         String language = LocalUtils.getLanguage();
         // ---Mixpanel---注册Language
         try {
             JSONObject registObject = new JSONObject();
             registObject.put("Platform", "Android");
             registObject.put("User Language", language.toUpperCase());
             MixpanelUtil.getInstance().registerSuperProperties(registObject);

         } catch (JSONException e) {
             e.printStackTrace();
         }

         // ---Mixpanel---
         MixpanelUtil.getInstance().track("Sign Up Start");

         // ---Mixpanel---People
         try {
             // The pattern gives a four-digit year, two-digit month and day, and a 24-hour time to
             // the second, using the default locale and time zone.
             String currentTime = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
             JSONObject superObject = new JSONObject();
             superObject.put("Platform", "Android");
             superObject.put("User Language", language.toUpperCase());
             superObject.put("Signup Date", currentTime);
             superObject.put("V3 New User", true);
             MixpanelUtil.getInstance().setPeople(superObject);

         } catch (JSONException e) {
             e.printStackTrace();
         }
     }


    /**
     * Same steps as signUpStart; only the event name, the date key "Join Date" and the false "V3
     * New User" flag differ.
     */
    public void signInStart(){
        String language = LocalUtils.getLanguage();
        // ---Mixpanel---注册Language
        try {
            JSONObject registObject = new JSONObject();
            registObject.put("Platform", "Android");
            registObject.put("User Language", language.toUpperCase());
            MixpanelUtil.getInstance().registerSuperProperties(registObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Sign In Start");

        // ---Mixpanel---People
        try {
            String currentTime = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
            JSONObject superObject = new JSONObject();
            superObject.put("Platform", "Android");
            superObject.put("User Language", language.toUpperCase());
            superObject.put("Join Date", currentTime);
            superObject.put("V3 New User", false);
            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tracks "Survey Finish" first, then writes the five answers to the profile, with the nickname
     * under "$name".
     */
    public void surveyFinishs(String nickName,String exerciseFrequency,String stressLevel,String sleepQuality,String objective){

        MixpanelUtil.getInstance().track("Survey Finish");
        // ---Mixpanel---People
        try {
            JSONObject superObject = new JSONObject();
            superObject.put("$name", nickName);
            superObject.put("Exercise Frequency", exerciseFrequency);
            superObject.put("Stress Level", stressLevel);
            superObject.put("Sleep Quality", sleepQuality);
            superObject.put("Objective", objective);
            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void signUpSuccess(boolean invited){

        // Each starts as null. If reading the AuthMeBean or creating the alias throws, the
        // exception is printed and any value not yet assigned stays null.
        AuthMeBean authMe = null;
        String email = null;
        String userType = null;

        // ---Mixpanel---
        try {
            authMe = MSApplication.Companion.getAuthMe();
            // The user is "Premium" when either flag equals 1, so premium 0 with vip 1 gives
            // "Premium", and 0 with 0 gives "Free".
            userType = authMe.getIs_premium() == 1 || authMe.getIs_vip() == 1 ? "Premium" : "Free";

            email = authMe.getEmail();

            // The alias is created from the email before the profile write and the track call, and
            // identify with the same email runs last.
            setAlias(email);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // ---Mixpanel---People
        try {
            JSONObject superObject = new JSONObject();
            // With org.json, putting a null value removes the key, so a null email or name just
            // leaves that field out of the payload.
            superObject.put("$email", email);
            superObject.put("$name", authMe.getName());
            superObject.put("User Status", userType);
            // Sent as the string "true" or "false", not as a JSON boolean.
            superObject.put("If User Invited", invited + "");
            superObject.put("Signup Method", "Email");
            superObject.put("Universe Name", authMe.getUniverse_name());
            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Sign Up Succeed");

        setIdentify(email);

    }

    public void signIn()  {

        String email = null;
        String language = null;
        String userType = null;
        String nickName = null;
        AuthMeBean authMe = null;

        // ---Mixpanel---
        try {

            authMe = MSApplication.Companion.getAuthMe();
            language = LocalUtils.getLanguage();
            // Here the flags come from the nested getMixpanel().getUser() object rather than from
            // the bean itself, but the same either-flag-is-1 rule applies.
            userType = authMe.getMixpanel().getUser().getIs_premium() == 1 || authMe.getMixpanel().getUser().getIs_vipX() == 1 ? "Premium" : "Free";
            email = authMe.getEmail();
            nickName = authMe.getName();

            // Identify runs before any property is registered or set, so all of the calls below
            // come after the identity is set.
            setIdentify(email);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // ---Mixpanel---注册Language,user status
        try {
            JSONObject registObject = new JSONObject();
            registObject.put("Platform", "Android");
            registObject.put("User Language", language.toUpperCase());
            registObject.put("User Status", userType);
            registObject.put("Universe Name", authMe.getUniverse_name());

            MixpanelUtil.getInstance().registerSuperProperties(registObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---People
        try {
            JSONObject superObject = new JSONObject();
            superObject.put("Platform", "Android");
            superObject.put("User Language", language.toUpperCase());
            superObject.put("User Status",userType );
            superObject.put("Universe Name", authMe.getUniverse_name());
            superObject.put("$email", email);
            superObject.put("$name", nickName);

            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Sign In");

    }

    public void forgetPassword(){
        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Forgot Password");

    }



    /**
     * Registers only the language, without the platform, and also writes it to the profile before
     * tracking "Language Changed".
     */
    public void languageChanged(){
        String language = LocalUtils.getLanguage();
        // ---Mixpanel---注册Language
        try {
            JSONObject registObject = new JSONObject();
            registObject.put("User Language", language.toUpperCase());
            MixpanelUtil.getInstance().registerSuperProperties(registObject);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("User Language", language.toUpperCase());
            MixpanelUtil.getInstance().setPeople(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Language Changed");

    }

    /**
     * The profile write and the track call both come before identify switches to the new email.
     */
    public void emailChanged(String newEmail){

        // ---Mixpanel---People
        try {
            JSONObject superObject = new JSONObject();
            superObject.put("$email", newEmail);
            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Email Changed");

        setIdentify(newEmail);
    }


    public void nameChanged(String firstName,String lastName){

        // ---Mixpanel---People
        try {
            JSONObject superObject = new JSONObject();
            // The two parts are joined with one space, so "X" and "Y" give "X Y"; an empty last
            // name leaves a trailing space, and a null part is added as the text "null".
            superObject.put("$name", firstName+" "+lastName);
            MixpanelUtil.getInstance().setPeople(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Name Changed");
    }

    public void avatarChanged(){

        try {
            // The same object goes to both registerSuperProperties and setPeopleOnce.
            JSONObject superObject = new JSONObject();
            superObject.put("Profile Picture Changed", true);
            MixpanelUtil.getInstance().registerSuperProperties(superObject);
            MixpanelUtil.getInstance().setPeopleOnce(superObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ---Mixpanel---
        MixpanelUtil.getInstance().track("Profile Picture Changed");


    }

}
