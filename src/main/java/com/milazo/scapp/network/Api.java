/*
 * Declares the client's network calls: account and WeChat login, news favourites, points, follows
 * and notifications, chat history, the V2 feed and the shop. Each method takes a Context and
 * request fields, returns void, and reports only through its last argument. That argument is one
 * of three callback types. HttpConnectCallback<T> receives a typed model or list.
 * HttpResponseResultCallback receives a ResponseResult whose businessObj text the caller parses,
 * and turns codes 4001 and 4003 into a logout. HttpResponseResultCallbackPoint also fills
 * status_code and prefers message, then errmsg. Paging differs by call: page numbers, start rows
 * or lengths, or long lastId cursors.
 */
package com.milazo.scapp.network;

import android.content.Context;

import com.milazo.scapp.model.APIV2.ChatHisMsg;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.FollowsOrFans;
import com.milazo.scapp.model.NFComments;
import com.milazo.scapp.model.NFFavourites;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.model.SCGoodsInfo;
import com.milazo.scapp.model.SCNews;
import com.milazo.scapp.model.SCOrderListInfo;
import com.milazo.scapp.model.SCShopBannerInfo;
import com.milazo.scapp.model.UploadImage;
import com.peltelix.network.http.task.HttpConnectCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No method hands back data directly, so any caller that needs the outcome must act on it inside
 * the callback it passes.
 */
public interface Api {
    //============================================ User Action Start  ====================================================

    /**
     * 注册时获取验证码
     * */
    void getAuthCode(Context context, String phone, HttpResponseResultCallback cb);

    /**
     * 校验验证码
     * */
    void userCheckAuthCode(Context context, String phone, String authCode, HttpResponseResultCallback cb);

    /**
     * 用户注册
     * */
    void userRegisterPhone(Context context, String phone, String password, String smsCode, HttpResponseResultCallback cb);

    /**
     * Looks up the WeChat info linked to the given phone; the result comes back through cb.
     */
    void getWechatInfo(Context context, String phone, HttpResponseResultCallback cb);

    /**
     * 用户登录
     * */
    void userLogin(Context context, String phone, String password, HttpResponseResultCallback cb);
    /**
     * 微信用户登录
     * */
    void wechatUserLogin(Context context, Map wechartMap, HttpResponseResultCallback cb);

    /**
     * Takes only the phone number, with no code or password, and answers with a raw
     * ResponseResult.
     */
    void userCheckMobile(Context context, String phone, HttpResponseResultCallback cb);

    /**
     * 微信/登陆绑定电话调用
     * */
    void userPhoneBindWechatInfo(Context context, String phone, Map wechartMap, HttpResponseResultCallback cb);

    /**
     * 用户登出
     * */
    void userLogout(Context context, HttpConnectCallback<String> callback);

    /**
     * 重置密码接口
     * */
    void resetPassword(Context context, String account, String password, String smsCode, HttpResponseResultCallback cb);

    /**
     * 刷新 Token
     * */
    void refreshZhicheToken(Context context, HttpResponseResultCallback cb);

    /**
     * Binds a phone, confirmed by smsCode, to the WeChat data passed in wechatUserInfoMap.
     */
    void wechatUserBindPhone(Context context, Map wechatUserInfoMap, String phone, String smsCode, HttpResponseResultCallback cb);

    /**
     * 修改用户信息
     * */
    void updateUserInfo(Context context,
                        String id,
                        String nickname,
                        String introduction,
                        String gender,
                        String birthday,
                        String city,
                        HttpResponseResultCallback cb);
    /**
     * 修改昵称或头像
     * */
    void modifyUserInfo(Context context, String nickName, String photoBase64,
                    HttpResponseResultCallback cb);

    //============================================ User Action End  ====================================================

    //============================================ News Act Start  ====================================================

    void getNewsListPage(Context context, int startRow, String category, Boolean onlyGetFocusItem,
                         HttpConnectCallback<List<SCNews>> callback);
    /**
     * The article id is a String, and the status arrives untyped, so the caller reads it out of
     * businessObj itself.
     */
    void getNewsArticleFocusStatus(Context context, String id,HttpResponseResultCallback cb);
    /**
     * action ApiManager.ACTION_DEL removes the favourite and any other value adds it. An empty
     * livenessId sends nothing and never calls cb.
     */
    void focusNewsArticle(Context context, int type, int action, String livenessId,
             HttpResponseResultCallback cb);

    /**
     * Uses the points callback, so the HTTP status is in status_code and the text is in message,
     * filled from errmsg when message is empty.
     */
    void articleShare(Context context,String articleId,HttpResponseResultCallbackPoint callback );
    /**
     * Takes nothing beyond the Context, so whatever identifies the user is not passed as a
     * parameter here.
     */
    void pointCheckin(Context context, HttpResponseResultCallbackPoint callback); //签到
    void pointIsCheckin(Context context,HttpResponseResultCallbackPoint callback); //是否签到
    /**
     * Like the other point calls, a failure leaves data, meta and point_number cleared before the
     * callback sees them.
     */
    void pointInfo(Context context,HttpResponseResultCallbackPoint callback); //个人积分详情
    /**
     * rewardCode is the reward code the user typed, passed through as a String.
     */
    void pointRewards(Context context, String rewardCode,HttpResponseResultCallbackPoint callback);
    /**
     * Pages by a page number rather than by a last-id cursor.
     */
    void pointRecords(Context context,int page,HttpResponseResultCallbackPoint callback);



    //============================================ My Act Start  ====================================================
    void requestUserFansList(Context context, String masterUserId, int page,
                HttpConnectCallback<List<FollowsOrFans>> callback);
    /**
     * Has the same parameters and FollowsOrFans result type as requestUserFansList, so both lists
     * page the same way.
     */
    void requestUserFollowersList(Context context, String masterUserId, int page,
                HttpConnectCallback<List<FollowsOrFans>> callback);

    /**
     * id is a long while type is an int, so keep the two types apart when calling.
     */
    void requestReportStatus(Context context, int type, long id,
                             String beReportedUser, int reason, String otherReason,
                             HttpResponseResultCallback cb);

    /**
     * Comment notifications arrive as one NFComments wrapper rather than a List, paged by page
     * number.
     */
    void requestNotiy_comments(Context context, int page, HttpConnectCallback<NFComments> callback);
    /**
     * Like notifications likewise arrive as one NFFavourites wrapper paged by page number.
     */
    void requestNotiy_zan(Context context, int page, HttpConnectCallback<NFFavourites> callback);

    /**
     * Marks a comment notification read by a single long id, while the like variant below takes
     * String ids plus a type.
     */
    void requestNotiy_comments_read(Context context, long cid,
                                    HttpResponseResultCallback cb);

    /**
     * Marks like notifications as read; userId and objectId are Strings here, unlike the int ids
     * used elsewhere.
     */
    void requestNotiy_zan_read(Context context, String userId, String objectId, int type,
                               HttpResponseResultCallback cb);

    /**
     * Adding to and removing from the blacklist take the same String id, so the value used to add
     * one can also remove it.
     */
    void requestAddBlacklist(Context context, String id,  HttpResponseResultCallback cb);

    void requestDeleteBlacklist(Context context, String id,  HttpResponseResultCallback cb);


    /**
     * type says what kind of item id refers to.
     */
    void requestCheckReportStatus(Context context, int type, long id, String beReportedUser, HttpResponseResultCallback cb);

    /**
     * Takes no user id and returns a raw ResponseResult, which the caller parses with
     * getBusinessValue or reads directly.
     */
    void getLoginUserInfo(Context context, HttpResponseResultCallback cb);

    /**
     * Pages back through chat history from lastMessageId; roomIdentification scopes the query to
     * one conversation.
     */
    void requestLoadMoreHisteryMsgs(Context context, final int isHousekeeperRecord, long lastMessageId, String roomIdentification, HttpConnectCallback<List<ChatHisMsg>> callback);
    /**
     * Takes only the Context, and its reply is a raw ResponseResult.
     */
    void mqtt_commitconfigs(Context context, HttpResponseResultCallback cb);

    //============================================ Mqtt End  ====================================================


    //============================================ V2 Begin  ====================================================

    void requestV2NewsInfo(Context context, int currentLen, String userId,
                 HttpConnectCallback<List<SCNewsV2>> callback);

    /**
     * The article id is a String here, while the comment and reply calls below key on long ids.
     */
    void requestV2NewDetail(Context context, String articleId,
                  HttpConnectCallback<SCNewsV2> callback);

    /**
     * Pages by startRow, like getNewsListPage, rather than by page number or cursor.
     */
    void requestV2LikeArticleList(Context context, int startRow,HttpConnectCallback<List<SCNewsV2>> callback);

    /**
     * Same type, action and object id shape as focusNewsArticle, but with a raw-result callback.
     */
    void requestV2FocusType(Context context, int type, int action, String objectId,
           HttpResponseResultCallback cb);

    /**
     * Sends the whole list of UploadImage in one call and reports once for the batch.
     */
    void requestV2ImagesUpload(Context context, ArrayList<UploadImage> images,
         HttpResponseResultCallback cb);
    /**
     * Posts content as a comment on articleId and returns the created SCComment.
     */
    void requestV2CommentPost(Context context, String content, String articleId,
            HttpConnectCallback<SCComment> callback);

    /**
     * The String contentId chooses the thread and the long lastId is the paging cursor, returning
     * typed SCComment rows.
     */
    void requestV2Comments(Context context, String contentId, long lastId,
         HttpConnectCallback<List<SCComment>> callback);

    /**
     * Takes the whole SCComment rather than its id, so the caller passes the object it already
     * holds.
     */
    void requestV2CommentDelete(Context context, SCComment scComment,
          HttpResponseResultCallback cb);

    /**
     * Same cursor paging as requestV2Comments, but keyed by the long replyId instead of a content
     * id.
     */
    void requestV2CommentReplyList(Context context, long replyId, long lastId,
               HttpConnectCallback<List<SCComment>> callback);

    /**
     * Carries only a type and an id, with no reason or reported user, unlike requestReportStatus.
     */
    void requestV2CommentReport(Context context, int  type, long replyId,
                 HttpResponseResultCallback cb);

    /**
     * Posts a reply under commentId; type selects the reply kind.
     */
    void requestV2CommentReply(Context context, String content, long commentId,int type,
               HttpResponseResultCallback cb);

    /**
     * jierId is passed as a String.
     */
    void requestV2JierInfo(Context context, String jierId,
                 HttpConnectCallback<SCJierInfo> callback);

    /**
     * Cursor paging by lastId, scoped by userId.
     */
    void requestV2JierStatusList(Context context, String userId, long lastId,
                 HttpConnectCallback<List<SCJierStatus>> callback);

    /**
     * Sends a filled SCJierStatus and receives an SCJierStatus back through the typed callback.
     */
    void requestV2JierStatusPost(Context context, SCJierStatus scJierStatus,
               HttpConnectCallback<SCJierStatus> callback);

    /**
     * Detail takes statusId as a String, but delete below takes a long, so callers must convert
     * between the two.
     */
    void requestV2JierStatusDetail(Context context, String statusId ,
                 HttpConnectCallback<SCJierStatus> callback);

    void requestV2JierStatusDelete(Context context, long statusId ,
                 HttpResponseResultCallback cb);

    /**
     * Unlike requestV2CommentReply, this returns the new SCComment typed rather than a raw
     * ResponseResult.
     */
    void requestV2JierStatusComment(Context context, String reply, long statusId,int type,
               HttpConnectCallback<SCComment> callback);

    /**
     * The typed result is an SCJierInfo, not the SCJierStatus that was liked.
     */
    void requestV2JierStatusLike(Context context, long statusId,int type,
                 HttpConnectCallback<SCJierInfo> callback);

    /**
     * Pages by currentLen, with type choosing which list is fetched, and returns typed SCHotInfo
     * rows.
     */
    void requestV2HotList(Context context, int currentLen, int type,
                 HttpConnectCallback<List<SCHotInfo>> callback);


    //============================================ V2 End  ====================================================

    //============================================ Shop Begin  ====================================================

    void shopBanner(Context context, HttpConnectCallback<List<SCShopBannerInfo>> callback);
    /**
     * Sends only the banner id and gets a raw ResponseResult back.
     */
    void shopBannerClick(Context context, String bannerId, HttpResponseResultCallback cb);
    /**
     * Goods are paged by page number and come back typed as SCGoodsInfo.
     */
    void shopGoodsList(Context context, int page, HttpConnectCallback<List<SCGoodsInfo>> callback);
    /**
     * Detail and SKU list come back as raw ResponseResult, so callers parse businessObj into their
     * own models.
     */
    void goodsDetail(Context context, String goodsId, HttpResponseResultCallback cb);
    void goodsSKUList(Context context, String goodsId, HttpResponseResultCallback cb);
    /**
     * The cart list is paged, but unlike goods and orders it returns a raw ResponseResult.
     */
    void shoppingCartList(Context context, int page, HttpResponseResultCallback cb);
    /**
     * skuId is a String.
     */
    void shoppingCartEditor(Context context, long quantity, String skuId, HttpResponseResultCallback cb);
    /**
     * Same parameters as shoppingCartEditor: a long quantity and a String skuId.
     */
    void addshoppingCart(Context context, long quantity, String skuId, HttpResponseResultCallback cb);
    /**
     * Deletes any number of cart entries in one request from a list of String ids.
     */
    void shoppingCartDelete(Context context, List<String> ids, HttpResponseResultCallback cb);
    /**
     * Orders are typed SCOrderListInfo paged by page number, while delete and detail below return
     * raw results keyed by a String orderId.
     */
    void orderList(Context context, int page, HttpConnectCallback<List<SCOrderListInfo>> callback);
    void orderDelete(Context context, String orderId, HttpResponseResultCallback cb);
    void orderDetail(Context context, String orderId, HttpResponseResultCallback cb);
    /**
     * payPoints is a boxed Long, so callers may pass null.
     */
    void addOrder(Context context, List<Map<String, Object>> skuItems, String addressId, Long payPoints,
                  int immediate, HttpResponseResultCallback cb);
    /**
     * addressList returns typed SCAddressInfo, while addressAll below returns the raw
     * ResponseResult.
     */
    void addressList(Context context, HttpConnectCallback<List<SCAddressInfo>> callback);
    void addressDelete(Context context, String id, HttpResponseResultCallback cb);
    /**
     * Takes the whole SCAddressInfo plus the isNeedEdit flag, rather than separate fields.
     */
    void addressAdd(Context context, SCAddressInfo address, boolean isNeedEdit, HttpResponseResultCallback cb);
    void addressAll(Context context, HttpResponseResultCallback cb);

    /**
     * phone is sent under the key "accounts".
     */
    void feedbackRequest(Context context, String contactWay, String content, String phone,
                HttpConnectCallback<String> callback);

    //============================================ Shop End  ====================================================


}
