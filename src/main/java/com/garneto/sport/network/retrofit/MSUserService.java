package com.garneto.sport.network.retrofit;

import com.garneto.sport.BlankResp;
import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.ui.launcher.bean.AuthMeBean;
import com.garneto.sport.ui.main.my.bean.CalendarBean;
import com.garneto.sport.ui.main.my.bean.ManageOrderBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/*功能描述:*
 * 用于统一管理用户相关的网络请求方法，通过使用Retrofit注解来区分网络请求的类型
 * */
public interface MSUserService {

    /**
     * Description: 获取 历史记录
     * @return :
     * 学习记录
     */
    @GET("https://api.fitstream.example/api/user/learningHistory/{year}/{month}")
    Observable<StatusResponse<CalendarBean>> getHistorys(@Path("year") String year,
                                                         @Path("month") String month);

    /**
     * Description:获取验证码
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @POST("https://api.fitstream.example/api/auth/sendSms")
    Observable<StatusResponse<String>> postSendSms(
            @Field("phone_code") String phone_code,
            @Field("phone") String phone,
            @Field("type") String type);

    /**
     * Description:登录时验证验证码
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @POST("https://api.fitstream.example/api/auth/CheckSmsCode")
    Observable<StatusResponse<String>> postCheckSmsCode(
            @Field("phone_code") String phone_code,
            @Field("phone") String phone,
            @Field("type") String type,
            @Field("code") String code);

    /**
     * Description: 编辑个人资料
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @PUT("https://api.fitstream.example/api/user/editMail")
    Observable<StatusResponse<BlankResp>> putEditMail(
            @Field("email") String email,
            @Field("code") String code);

    /**
     * Description: 编辑个人资料
     *
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @PUT("https://api.fitstream.example/api/user/editName")
    Observable<StatusResponse<BlankResp>> putSaveName(
            @Field("name") String name);

    /**
     * Description: 语言设置
     *
     * @param language 语言设置
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @PUT("https://api.fitstream.example/api/user/setLanguage")
    Observable<StatusResponse<BlankResp>> putSetLanguage(
            @Field("language") String language);


    /**
     * Description:反馈
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @POST("https://api.fitstream.example/api/user/feedback")
    Observable<StatusResponse<String>> postFeedback(
            @Field("content") String content);

    /**
     * Description: 获取个人信息
     *
     * @return 返回基础响应信息
     */
    @GET("https://api.fitstream.example/api/user/profile")
    Observable<StatusResponse<AuthMeBean>> getProfile();


    /**
     * 功能描述: 订单获取参数
     * @return 返回基础响应信息
     */
    @GET("https://api.fitstream.example/api/order/detail")
    Observable<StatusResponse<ManageOrderBean>> getOrderDetail();



    /**
     * Description: 登出
     * @param device_token : device_token
     * @return 返回基础响应信息
     */
    @FormUrlEncoded
    @POST("https://api.fitstream.example/api/auth/logout")
    Observable<StatusResponse<BlankResp>> postLogout(
            @Field("device_token") String device_token);



}
