package com.garneto.sport.network.retrofit

import com.garneto.sport.network.response.StatusResponse
import com.garneto.sport.ui.main.mind.bean.ProgramTag
import com.garneto.sport.ui.main.program.bean.ProgramBean
import com.garneto.sport.ui.main.program.bean.SessionAudioBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * @备注：课程相关网络请求Api接口
 */
interface ProgramService{

    //下面的都是课程相关的接口

    //上传学习时长
    @FormUrlEncoded
    @PUT("https://api.program-host.example/api/program/learningLength")
    fun getLearnLength(@Field("program_id") programId:Int?,@Field("length") length:Int?):Observable<StatusResponse<String>>

    //上传已经学习
    @FormUrlEncoded
    @POST("https://api.program-host.example/api/program/inLearning")
    fun getLearning(@Field("session_id") session_id:Int?,@Field("program_id") program_id:Int?):Observable<StatusResponse<String>>

    //获得根据id获得练习详情
    @GET("https://api.program-host.example/api/program/detail/{programId}/{tagId}")
    fun getProgramDetils(@Path("programId") programId:Int?,@Path("tagId") tagId:Int?):Observable<StatusResponse<ProgramBean>>

    //获得单次练习
    @GET("https://api.program-host.example/api/program/instantSession/{programId}")
    fun getInstantSession(@Path("programId") programId:Int?):Observable<StatusResponse<SessionAudioBean>>

    //获得课程列表
    @GET("https://api.program-host.example/api/program/programList/{tabId}/{categoryId}")
    fun getProgramList(
        @Path("tabId") tabId: Int,
        @Path("categoryId") categoryId: Int?,
        @QueryMap requestMap: Map<String, Int>
    ): Observable<StatusResponse<ArrayList<ProgramBean>>>

    //喜欢课程列表
    @GET("https://api.program-host.example/api/program/likeList/{tabId}")
    fun getProgramLikeList(@Path("tabId") tabId:Int,@QueryMap requestMap: Map<String, Int>): Observable<StatusResponse<ArrayList<ProgramBean>>>

    //喜欢
    @FormUrlEncoded
    @POST("https://api.program-host.example/api/program/like")
    fun postProgramLike(@Field("id") id:Int?):Observable<StatusResponse<String>>

    //不喜欢
    @FormUrlEncoded
    @PUT("https://api.program-host.example/api/program/unlike")
    fun postProgramUNLike(@Field("id") id:Int?):Observable<StatusResponse<String>>

    //获得tab下面的taglist
    @GET("https://api.program-host.example/api/program/masterTag/{tabId}")
    fun getTabTagList(@Path("tabId") tabId:Int): Observable<StatusResponse<ArrayList<ProgramTag>>>

    //获得搜索用的taglist
    @GET("https://api.program-host.example/api/program/tagList")
    fun getSearchTagList(): Observable<StatusResponse<ArrayList<ProgramTag>>>


}
