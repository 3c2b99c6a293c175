/*
 * Declares the app's HTTP endpoints as a Retrofit interface, each method describing one request
 * whose relative path is resolved against the base URL of the Retrofit instance that builds it,
 * except the @Url methods, where the caller supplies the address. Methods returning Call send
 * nothing until the caller runs execute() or enqueue(). Methods returning Observable or Flowable
 * need an RxJava call adapter on that Retrofit instance and send when subscribed. Form posts carry
 * url-encoded fields, list endpoints page with offset and limit query parameters, and endpoints
 * typed ResponseBody leave parsing to the caller, who must also close the body.
 */
package com.galnolix.huawei.model.api

import com.galnolix.huawei.app.account.AccountInfo
import com.galnolix.huawei.app.account.UserInfo
import com.galnolix.huawei.model.bean.AppSwitch
import com.galnolix.huawei.model.bean.AutoBuyPrefItem
import com.galnolix.huawei.model.bean.BookChapter
import com.galnolix.huawei.model.bean.BookDeleteBody
import com.galnolix.huawei.model.bean.BookDetail
import com.galnolix.huawei.model.bean.BookInfo
import com.galnolix.huawei.model.bean.BookList
import com.galnolix.huawei.model.bean.BookStore
import com.galnolix.huawei.model.bean.BuyInfo
import com.galnolix.huawei.model.bean.BuyRecordFirstLevel
import com.galnolix.huawei.model.bean.BuyRecordTwoLevel
import com.galnolix.huawei.model.bean.Category
import com.galnolix.huawei.model.bean.ChapterAssetInfo
import com.galnolix.huawei.model.bean.CommentItem
import com.galnolix.huawei.model.bean.ExploreData
import com.galnolix.huawei.model.bean.HotSearch
import com.galnolix.huawei.model.bean.Message
import com.galnolix.huawei.model.bean.MonthVoteCount
import com.galnolix.huawei.model.bean.PageMove
import com.galnolix.huawei.model.bean.RankingChannel
import com.galnolix.huawei.model.bean.RechargePlan
import com.galnolix.huawei.model.bean.RechargeRecord
import com.galnolix.huawei.model.bean.RegisterDevice
import com.galnolix.huawei.model.bean.RewardMonthTicket
import com.galnolix.huawei.model.bean.SignIn
import com.galnolix.huawei.model.bean.Sms
import com.galnolix.huawei.model.bean.SpendRecord
import com.galnolix.huawei.model.bean.UserBalance
import com.galnolix.reader.data.bean.SyncCloudData

import io.reactivex.Flowable
import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Paths have no leading slash, so a base URL that ends in a path segment and a slash keeps that
 * segment: a base ending in /api/ plus users/{id} with id 7 gives /api/users/7.
 */
interface APIService {

    @FormUrlEncoded
    @POST("accounts/access_token")
    fun login(
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("client_id") clientId: String,
        @Field("oauth_type") oauthType: String,
        @Field("weixin_kind") weixinKind: Int = 0,
        @Field("qq_kind") qqKind: Int = 0,
        @Field("qq_token") qqToken: String = ""
    ): Call<AccountInfo>

    /**
     * Typed ResponseBody, so the reply is not parsed; whoever executes the call must close the
     * body.
     */
    @FormUrlEncoded
    @POST("accounts/revoke_token")
    fun logout(@Field("token") token: String): Call<ResponseBody>

    /**
     * The Int id is written into the path as text, so 42 requests users/42.
     */
    @GET("users/{id}")
    fun getUserInfo(@Path("id") userId: Int): Call<UserInfo>

    @FormUrlEncoded
    @POST("accounts/unbind")
    fun unbind(@Field("unbind_channel") unbindChannel: Int, @Field("unbind_kind") unbindKind: Int): Call<ResponseBody>

    @POST("users/{id}")
    fun changeUserInfo(@Path("id") userId: Int, @Body params: RequestBody): Observable<UserInfo>

    /**
     * The field name is sent exactly as written, with the token as its only field.
     */
    @FormUrlEncoded
    @POST("app/devices")
    fun registerDevice(@Field("umeng_token") umengToken: String): Call<RegisterDevice>

    /**
     * bookId is percent-encoded into the path, so it stays a single path segment.
     */
    @GET("books/{book_id}/detail")
    fun getBookDetail(@Path("book_id") bookId: String): Call<BookDetail>

    @GET("books/{book_id}/chapters")
    fun getBookCatalog(@Path("book_id") bookId: String): Call<List<BookChapter>>

    /**
     * Each map entry becomes one form field next to the bid path value; an empty map sends a form
     * with no fields.
     */
    @FormUrlEncoded
    @POST("books/{bid}/rank")
    fun countDownload(@Path("bid") bookId: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    /**
     * 获取用户章节购买选项(购买方式)
     *
     * @param user_id
     * @param bid
     * @param cid
     * @return
     */
    @FormUrlEncoded
    @POST("chapter/show")
    fun getBuyOptions(@Field("user_id") user_id: Int,
                      @Field("bid") bid: String,
                      @Field("cid") cid: String): Call<BuyInfo>

    @FormUrlEncoded
    @POST("recharge/chapter")
    fun getBuyPrice(@Field("user_id") user_id: Int,
                    @Field("bid") bid: String,
                    @Field("cid") cid: String,
                    @Field("chapter_show_id") chapter_show_id: String,
                    @Field("all_rest") all_rest: String): Call<ResponseBody>

    /**
     * 书籍普通购买
     *
     * @param user_id
     * @param bid
     * @param cid
     * @param chapter_show_id
     * @param all_rest
     * @param need_pay
     * @return
     */
    @FormUrlEncoded
    @POST("purchase/chapter")
    fun purchaseChapter(@Field("user_id") user_id: Int,
                        @Field("bid") bid: String
                        , @Field("cid") cid: String,
                        @Field("chapter_show_id") chapter_show_id: String,
                        @Field("all_rest") all_rest: String,
                        @Field("need_pay") need_pay: Int?): Call<ResponseBody>

    /**
     * 用户悬浮窗订阅设置接口
     *
     * @param userId
     * @param bid
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/setup")
    fun subscribeAutoBuy(@Field("user_id") userId: Int,
                         @Field("bid") bid: String,
                         @Field("status") status: Int): Call<ResponseBody>

    /**
     * 获取充值金额选项接口
     *
     * @return
     */
    @GET("recharge/rules")
    fun getRechargePlans(): Call<List<RechargePlan>>

    /**
     * 获取用户订单生成接口
     *
     * @param user_id
     * @param pay_method
     * @param recharge_face
     * @return
     */
    @FormUrlEncoded
    @POST("recharge/order")
    fun genRechargeOrder(@Field("user_id") user_id: String,
                         @Field("pay_method") pay_method: String,
                         @Field("recharge_face") recharge_face: Int): Call<ResponseBody>

    /**
     * 章节购买记录表
     *
     * @param user_id
     * @param offset
     * @param limit
     * @return
     */
    @GET("wallet/buydetail")
    fun getRecordDetail(@Query("user_id") user_id: Int,
                        @Query("bid") bid: String,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Call<BuyRecordFirstLevel>

    /**
     * Narrows a purchase record to one trade_id within a book. It pages with offset and limit like
     * the first-level query, but returns a bare list instead of a wrapper object.
     */
    @GET("wallet/secondlevel_detail")
    fun getSecondLevelDetail(@Query("user_id") user_id: Int,
                             @Query("bid") bid: String,
                             @Query("trade_id") tradeId: Int, @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<BuyRecordTwoLevel>>

    /**
     * Query parameters follow the declaration order: user 5, offset 20 and limit 20 give
     * wallet/record?user_id=5&offset=20&limit=20.
     */
    @GET("wallet/record")
    fun getRechargeRecords(@Query("user_id") user_id: Int,
                           @Query("offset") offset: Int,
                           @Query("limit") limit: Int): Call<List<RechargeRecord>>

    /**
     * Pages the same way as getRechargeRecords but parses the reply into SpendRecord items.
     */
    @GET("wallet/transaction")
    fun getSpendRecords(@Query("user_id") user_id: Int,
                        @Query("offset") offset: Int,
                        @Query("limit") limit: Int): Call<List<SpendRecord>>

    /**
     * user_id is a String here but an Int elsewhere; both end up as the same decimal text in the
     * request.
     */
    @FormUrlEncoded
    @POST("wallet/balance")
    fun getUserBalance(@Field("user_id") user_id: String): Call<UserBalance>


    /**
     * 返回自动购买设置列表接口
     *
     * @param userId
     * @param offset
     * @param limit
     * @return
     */
    @GET("wallet/query")
    fun getAutoBuyPreference(@Query("user_id") userId: Int,
                             @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<AutoBuyPrefItem>>

    /**
     * 获取服务器存储的哪些书是需要提示更新的
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("books/favs/sync")
    fun getBookUpdateNotices(@Field("data") data: String): Call<SyncCloudData>

    /**
     * 用于删除收藏书籍,
     * DELETE 请求需要携带 body，因此使用 HTTP 注解
     */
    @HTTP(method = "DELETE", path = "books/favs", hasBody = true)
    fun deleteFavBook(@Body data: BookDeleteBody): Call<ResponseBody>


    /**
     * 添加收藏书籍
     */
    @FormUrlEncoded
    @POST("books/favs")
    fun addFavBook(@Field("bid") bid: String): Call<ResponseBody>

    /**
     * get All fav book
     */
    @GET("books/favs")
    fun getAllFavBooks(): Call<SyncCloudData>

    /**
     * get book store data
     */
    @GET("pages/{page_id}")
    fun getBookStorePageCall(@Path("page_id") pageId: String): Call<PageMove>

    /**
     * get book store data
     */
    @GET("pages/{page_id}")
    fun getBookStoreDataCall(@Path("page_id") pageId: String): Call<List<BookStore>>

    /**
     * Takes no parameters; the whole category list comes back in one reply.
     */
    @GET("categories")
    fun getCategoriesCallable(): Call<List<Category>>

    /**
     * Fetched in a single request with no paging parameters.
     */
    @GET("pages/explore")
    fun getExploreDatas(): Call<List<ExploreData>>

    /**
     * Posts the user, book and chapter as form fields and parses the reply into ChapterAssetInfo.
     */
    @FormUrlEncoded
    @POST("chapter/checkurl")
    fun getBookDownloadUrl(@Field("user_id") userId: Int
                           , @Field("bid") bid: String
                           , @Field("cid") cid: String)
            : Call<ChapterAssetInfo>

    /**
     * The caller's URL replaces the declared path, and offset and limit are appended to any query
     * it already has: lists/5?type=1 with offset 0 and limit 10 becomes
     * lists/5?type=1&offset=0&limit=10.
     */
    @GET
    fun getBookMoreList(@Url url: String, @Query("offset") offset: Int, @Query("limit") limitSize: Int): Call<BookList>

    /**
     * Emits a single ResponseBody for the given URL. The subscriber must read and close it, and
     * the request only starts on subscription.
     */
    @GET
    fun getChapterContent(@Url url: String): Flowable<ResponseBody>

    /**
     * 图书评论
     *
     * @param bookId
     */
    @GET("books/{book_id}/comments")
    fun getComments(@Path("book_id") bookId: String, @Query("type") type: Int, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<List<CommentItem>>

    /**
     * Unlike getComments, this path has no books/ prefix and sends no type, so it resolves to the
     * book id followed by /comments under the base URL.
     */
    @GET("{book_id}/comments")
    fun getCommentsSingle(@Path("book_id") bookId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<List<CommentItem>>

    /**
     * Posts to the same path that getComments reads, with each map entry sent as one form field;
     * the reply is parsed as a single CommentItem.
     */
    @FormUrlEncoded
    @POST("books/{book_id}/comments")
    fun saveComments(@Path("book_id") bookId: String, @FieldMap param: Map<String, String>): Call<CommentItem>

    /**
     * Both ids are percent-encoded into their own path segments, and the raw reply body is left
     * for the caller to close.
     */
    @DELETE("books/{book_id}/comment/{comment_id}")
    fun deleteComment(@Path("book_id") bookId: String, @Path("comment_id") commentId: String): Call<ResponseBody>
    /**
     * 图书评论详情
     *
     * @param bookId
     */
    @GET("book/comment/details")
    fun getCommentInfo(@Query("bid") bookId: String, @Query("parent_id") commentId: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<CommentItem>


    /**
     * 热门搜索
     */
    @GET("books/hotsearch")
    fun getHotSearch(): Call<HotSearch>

    /**
     * Parameterless GET whose reply is parsed into AppSwitch.
     */
    @GET("switch/app")
    fun getSwitchApp(): Call<AppSwitch>

    /**
     * 搜索结果
     */
    @GET("books/search/{bname}")
    fun getSearchResult(@Path("bname") bname: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<List<BookInfo>>

    /**
     * Returns the ranking tab list in one reply, without paging.
     */
    @GET("ranks/tabs")
    fun getRankingChannel(): Call<List<RankingChannel>>

    /**
     * 新人专享
     */
    @GET("books/newcomers")
    fun getNewCommerBook(): Call<List<BookInfo>>

    /**
     * 分类列表
     */
    @GET("category/books")
    fun getCallCategoryBooks(@QueryMap options: Map<String, String>, @Query("offset") offset: Int,
                             @Query("limit") limit: Int): Call<List<BookInfo>>


    /**
     * type goes into the path and count into the query, so type "hot" with count 10 requests
     * books/ranks/hot?count=10.
     */
    @GET("books/ranks/{type}")
    fun getRankingList(@Path("type") type: String,@Query("count") count:Int): Call<List<BookInfo>>


    /**
     * Pages the message list with offset and limit; only the limit parameter is renamed in Kotlin.
     */
    @GET("my/msg_center")
    fun getMessage(@Query("offset") offset: Int, @Query("limit") limitSize: Int): Call<List<Message>>


    /**
     * 给某本书投票
     * @param bid
     */
    @GET("vote")
    fun getVote(@Query("bid") bid: String): Call<MonthVoteCount>

    /**
     * 加载热门推荐书籍
     *
     * @return
     */
    @GET("books/hot_recomment/{bid}")
    fun getHotBooks(@Path("bid") bid: String): Call<List<BookInfo>>


    // 月票
    @GET("get_tickets")
    fun getTickets(@Query("bid") bid: String): Call<RewardMonthTicket>

    /**
     * 月票打赏
     */
    @GET("tip")
    fun getReward(@Query("bid") bid: String, @Query("pid") pid: String): Call<RewardMonthTicket>

    /**
     * 获取签到数据
     *
     * @return
     */
    @GET("get_attendance_info")
    fun getSignIn(): Observable<List<SignIn>>

    /**
     * Sends one index and gets back a single SignIn, while getSignIn returns the whole list as an
     * Observable.
     */
    @GET("attendance")
    fun clickSignIn(@Query("index") index: Int): Call<SignIn>

    @FormUrlEncoded
    @POST("app/send_sms")
    fun sendSMS(@Field("phone") phone: String?): Call<Sms>
}
