/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface whose methods each return an
 * RxJava Observable of the parsed response. Callers get an implementation through
 * RetrofitUtils.getInstance().create(ApiService.class), as YogaPresenter does, and then subscribe.
 * Nothing is sent until subscription, and each new subscription sends the request again. POST
 * methods serialize their @Body bean as the request body. @Path arguments are URL-encoded into the
 * relative path, which Retrofit resolves against the base URL it was built with.
 */
package com.jalvivan.wallpaper.activity.service;

import com.jalvivan.wallpaper.base.BaseResponse;
import com.jalvivan.wallpaper.bean.AddPayOrderBean;
import com.jalvivan.wallpaper.bean.BookInfo;
import com.jalvivan.wallpaper.bean.ErrorExerciseListBean;
import com.jalvivan.wallpaper.bean.ExerciseListBean;
import com.jalvivan.wallpaper.bean.ExerciseSaveBean;
import com.jalvivan.wallpaper.bean.FeedBackBean;
import com.jalvivan.wallpaper.bean.GetBSListBean;
import com.jalvivan.wallpaper.bean.GetExerciseInfoBean;
import com.jalvivan.wallpaper.bean.GetExerciseListBean;
import com.jalvivan.wallpaper.bean.GetExerciseTopicListBean;
import com.jalvivan.wallpaper.bean.GetHistoryListBean;
import com.jalvivan.wallpaper.bean.GetResBean;
import com.jalvivan.wallpaper.bean.GetStarCookBookListBean;
import com.jalvivan.wallpaper.bean.GetUserExerciseListBean;
import com.jalvivan.wallpaper.bean.PrivacyBean;
import com.jalvivan.wallpaper.bean.UserExerciseDeleteBean;
import com.jalvivan.wallpaper.bean.VersionUpdataBean;
import com.jalvivan.wallpaper.dragger.bean.User;
import com.jalvivan.wallpaper.response.AccountInformationResponse;
import com.jalvivan.wallpaper.response.AddPayOrderResponse;
import com.jalvivan.wallpaper.response.ChangeCollectStateListBean;
import com.jalvivan.wallpaper.response.GetExerciseInfoResponse;
import com.jalvivan.wallpaper.response.GetExerciseResponse;
import com.jalvivan.wallpaper.response.GetExerciseTopListResponse;
import com.jalvivan.wallpaper.response.GetUserExerciseListResponse;
import com.jalvivan.wallpaper.response.HistoryListResponse;
import com.jalvivan.wallpaper.response.LoginResponse;
import com.jalvivan.wallpaper.response.MemberLevelResponse;
import com.jalvivan.wallpaper.response.QueryOrderResponse;
import com.jalvivan.wallpaper.response.ResourceResponse;
import com.jalvivan.wallpaper.response.StarListResponse;
import com.jalvivan.wallpaper.response.VersionUpdataResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @POST("user/login")
    Observable<LoginResponse> login(@Body User user);

    /**
     * appId replaces {appId}; a null appId makes Retrofit throw IllegalArgumentException when the
     * call is built.
     */
    @GET("app/appid/{appId}")
    Observable<PrivacyBean> getPrivacyHt(@Path("appId") String appId);

    /**
     * Posts to the same res-ext/list path as getResList; the two differ only in which bean is
     * serialized as the body. YogaPresenter.getList uses this one.
     */
    @POST("res-ext/list")
    Observable<ResourceResponse> getPraiseDetailList(@Body GetBSListBean bean);

    @GET("user/me/")
    Observable<AccountInformationResponse> accountInformation();

    @POST("feedback/")
    Observable<BaseResponse> feedBack(@Body FeedBackBean feedBackBean);

    @POST("order/")
    Observable<AddPayOrderResponse> addPayOrder(@Body AddPayOrderBean addPayOrderBean);

    /**
     * orderId fills {id}, so for example "abc" requests order/abc.
     */
    @GET("order/{id}")
    Observable<QueryOrderResponse> queryOrder(@Path("id") String orderId);

    @POST("app-v/check")
    Observable<VersionUpdataResponse> versionUpdata(@Body VersionUpdataBean versionUpdataBean);

    /**
     * Both values are path segments and must be non-null. YogaPresenter.changeCollect passes its
     * status as starType, so resId "42" with status "x" posts to res/42/x/ with no body.
     */
    @POST("res/{resId}/{starType}/")
    Observable<BaseResponse> changeCollectState(@Path("resId") String resId, @Path("starType") String starType);

    @POST("res/star/batch")
    Observable<ResourceResponse> changeCollectStateList(@Body ChangeCollectStateListBean bean);

    @POST("user/exercises-pc/save")
    Observable<BaseResponse> exerciseSaveList(@Body ExerciseSaveBean bean);

    @POST("res-ext/star-list")
    Observable<StarListResponse> getCollectList(@Body GetStarCookBookListBean bean);

    @POST("user/exercises/err")
    Observable<GetExerciseResponse> getErrorExerciseList(@Body ErrorExerciseListBean bean);

    @POST("user/exercises/info")
    Observable<GetExerciseInfoResponse> getExercisesInfo(@Body GetExerciseInfoBean bean);

    @POST("exercises/recommend/list")
    Observable<GetExerciseResponse> getExercisesList(@Body GetExerciseListBean bean);

    @POST("exercises/topic/reject/list")
    Observable<GetExerciseTopListResponse> getExercisesTopList(@Body GetExerciseTopicListBean bean);

    @POST("res-ext/history-list")
    Observable<HistoryListResponse> getHistoryList(@Body GetHistoryListBean bean);

    @POST("exercises/list")
    Observable<GetExerciseResponse> getNoPracticeExerciseList(@Body ExerciseListBean bean);

    @POST("res-type/list")
    Observable<ResourceResponse> getParentResList(@Body GetResBean bean);

    @POST("res-ext/list")
    Observable<ResourceResponse> getResList(@Body GetResBean bean);

    @POST("user/exercises/list")
    Observable<GetUserExerciseListResponse> getUserExerciseList(@Body GetUserExerciseListBean bean);

    /**
     * A GET with no body or parameters; the outcome is read only from the BaseResponse.
     */
    @GET("user/logout")
    Observable<BaseResponse> logOut();

    @GET("member-level/list")
    Observable<MemberLevelResponse> memberLevel();

    /**
     * Sends only the id in the path of a GET to res-ext/{id}; the reply is parsed as BookInfo.
     */
    @GET("res-ext/{id}")
    Observable<BookInfo> setHistoryState(@Path("id") String id);

    @POST("user/exercises/delete")
    Observable<BaseResponse> userExerciseDelete(@Body UserExerciseDeleteBean bean);

}
