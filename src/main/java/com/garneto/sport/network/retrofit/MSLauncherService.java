/*
 * Declares the backend's account, device, survey, notification and code-check endpoints as a
 * Retrofit service. Every method carries an absolute URL, which Retrofit uses in place of the
 * builder's base URL. Each returns an RxJava Observable of StatusResponse around the endpoint's
 * data type, and nothing is sent until it is subscribed. All methods but the two GETs send their
 * arguments as a form-encoded body, keyed by each @Field name.
 */
package com.garneto.sport.network.retrofit;

import com.garneto.sport.BlankResp;
import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.launcher.bean.BindMailBean;
import com.garneto.sport.ui.launcher.bean.LoginBean;
import com.garneto.sport.ui.launcher.bean.QuestionDataBean;
import com.garneto.sport.ui.launcher.bean.RegistBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface MSLauncherService {

    /**
     * Sends the credentials plus the device token and platform. Retrofit leaves out a form field
     * whose argument is null, so a missing token is simply not sent.
     */
    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/auth/login")
    Observable<StatusResponse<LoginBean>> login (@Field("email") String email,
                                                 @Field("password") String password,
                                                 @Field("device_token") String device_token,
                                                 @Field("platform") String platform);

    /**
     * The parameter pass goes on the wire under the key password, next to the name, code and
     * email.
     */
    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/auth/register")
    Observable<StatusResponse<RegistBean>> postRegist(@Field("name") String name,
                                                      @Field("code") String code,
                                                      @Field("email") String email,
                                                      @Field("password") String pass
    );

    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/auth/CheckMailCode")
    Observable<StatusResponse<BlankResp>> checkEmailCode(@Field("email") String email,
                                                         @Field("code") String code,
                                                         @Field("type") String type
    );

    /**
     * Uses PUT with a form body; the caller supplies the password twice, the second copy under
     * password_confirmation.
     */
    @FormUrlEncoded
    @PUT("https://api.fitness-app.example/api/auth/bindMail")
    Observable<StatusResponse<BindMailBean>> bindMail(@Field("email") String email,
                                                      @Field("password") String pwd,
                                                      @Field("password_confirmation") String pwdSure
    );

    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/auth/sendMail")
    Observable<StatusResponse<BlankResp>> postSendEmail(@Field("email") String email,
                                                        @Field("type") String type);


    @GET("https://api.fitness-app.example/api/auth/me")
    Observable<StatusResponse<AuthMeBean>> getAuthMe();

    @FormUrlEncoded
    @PUT("https://api.fitness-app.example/api/auth/changePassword")
    Observable<StatusResponse<BlankResp>> changePwd(@Field("password_old") String oldPwd,
                                                    @Field("password") String pwd,
                                                    @Field("password_confirmation") String pwdSure
    );


    /**
     * Besides the new password, it sends the device token and platform, as login does.
     */
    @FormUrlEncoded
    @PUT("https://api.fitness-app.example/api/auth/resetPassword")
    Observable<StatusResponse<BindMailBean>> resetPwd(@Field("email") String email,
                                                       @Field("code") String code,
                                                      @Field("password") String pwd,
                                                       @Field("password_confirmation") String pwdSure,
                                                       @Field("device_token") String deviceT,
                                                       @Field("platform") String platform

    );

    @FormUrlEncoded
    @PUT("https://api.fitness-app.example/api/auth/device")
    Observable<StatusResponse<String>> putSaveDevice(@Field("device_token") String deviceT,
                                                     @Field("platform") String platform
    );

    @HTTP(method = "DELETE", path = "https://api.fitness-app.example/api/auth/deleteDevice", hasBody = true)
    @FormUrlEncoded
    Observable<StatusResponse<String>> deleDevice(@Field("device_token") String deviceT);

    @GET("https://api.fitness-app.example/api/survey/content")
    Observable<StatusResponse<QuestionDataBean>> getQuestionData();

    /**
     * All answers travel in the single answer field, so the caller must pack them into one string
     * before the call.
     */
    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/survey/answer")
    Observable<StatusResponse<String>> postQuestion(@Field("answer") String answers
    );

    /**
     * Both switch states go in one PUT; a null argument leaves its key out of the body.
     */
    @FormUrlEncoded
    @PUT("https://api.fitness-app.example/api/user/setNotification")
    Observable<StatusResponse<BlankResp>> putNotificationInfo(@Field("stay_motivated") String staySwitch,
                                                              @Field("mindful_moments") String momentsSwitch
    );

    /**
     * The data comes back as a plain string-to-string map rather than a bean.
     */
    @FormUrlEncoded
    @POST("https://api.fitness-app.example/api/universe/codeVerification")
    Observable<StatusResponse<Map<String, String>>> checkCodeVerification(@Field("code") String code);

}
