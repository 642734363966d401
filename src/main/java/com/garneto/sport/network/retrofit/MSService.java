package com.garneto.sport.network.retrofit;

import com.garneto.sport.BlankResp;
import com.garneto.sport.network.response.StatusResponse;
import com.garneto.sport.ui.main.ConfigBean;
import com.garneto.sport.ui.main.home.bean.HomeProgram;
import com.garneto.sport.ui.main.home.bean.HomeRecommendBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/*功能描述:*
 * 用于统一管理网络请求方法，通过使用Retrofit注解来区分网络请求的类型
 * */
public interface MSService {
    //GET请求格式
    @GET("https://api.fitstream.example/gateway-api/v1/private/account/trade-info/get")
    Observable<StatusResponse<BlankResp>> getDemo(@QueryMap Map<String, String> params);

    //POST请求格式
    @FormUrlEncoded
    @POST("https://api.fitstream.example/gateway-api/v1/private/account/trade-info/get")
    Observable<StatusResponse<List<String>>> postDemo(
            @Field("telephone") String telephone,
            @QueryMap Map<String, String> params);

    //PUT请求格式
    @FormUrlEncoded
    @PUT("sys/user/resetPassword")
    Observable<StatusResponse<BlankResp>> putDemo(
            @Field("telephone") String telephone,
            @Field("password") String password);



    /**
     * Description: 获取服务器数据
     * @return :
     * 远程配置信息
     */
    @GET("https://api.fitstream.example/api/config")
    Observable<StatusResponse<ConfigBean>> fetchConfig();

    /**
     * Description: GET  请求, 不需要后缀替换，
     * @return :
     * 推荐内容
     */
    @GET("https://api.fitstream.example/api/home/recommendation")
    Observable<StatusResponse<List<HomeRecommendBean>>> getHomeRecommend();

    /**
     * Description: GET  请求, 不需要后缀替换，
     * @return :
     * 节目列表
     */
    @GET("https://api.fitstream.example/api/home/programList")
    Observable<StatusResponse<List<HomeProgram>>> getHomeProgram();
}
