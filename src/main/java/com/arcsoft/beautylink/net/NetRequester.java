/*
 * Queues calls to one remote HTTP service and builds signed page links, all as static methods that
 * share one static NetClient. Most RPC methods fill a new RPCInfo with a fixed endpoint URL, the
 * caller's request object, the class the reply is parsed into and a listener, then pass it to
 * NetClient.addRequest and return its result. The two upload methods and the link builders instead
 * put parameters in the query string, append the app key and sign the string built so far with the
 * app secret. initialize must run before any RPC method, because each one dereferences the shared
 * client. Link and upload builders swallow every exception and return null.
 */
package com.arcsoft.beautylink.net;

import android.content.Context;

import com.arcsoft.beautylink.libs.AppDefine;
import com.arcsoft.beautylink.net.req.ActionCompanyByCustomerIDReq;
import com.arcsoft.beautylink.net.req.AddCompanyReq;
import com.arcsoft.beautylink.net.req.AddDollarReq;
import com.arcsoft.beautylink.net.req.AppMessageLogsReq;
import com.arcsoft.beautylink.net.req.AppUserLogsReq;
import com.arcsoft.beautylink.net.req.CheckInteractiveOrderReq;
import com.arcsoft.beautylink.net.req.CheckPasswordReq;
import com.arcsoft.beautylink.net.req.CheckUpdateReq;
import com.arcsoft.beautylink.net.req.CheckVerifyCodeReq;
import com.arcsoft.beautylink.net.req.CreateAccountReq;
import com.arcsoft.beautylink.net.req.CreateAccountV2Req;
import com.arcsoft.beautylink.net.req.CustomerBuyRecordReq;
import com.arcsoft.beautylink.net.req.CustomerQuestionReq;
import com.arcsoft.beautylink.net.req.CustomerReplayReq;
import com.arcsoft.beautylink.net.req.DelMyPrivateLetterReq;
import com.arcsoft.beautylink.net.req.DeleteMyCollectionReq;
import com.arcsoft.beautylink.net.req.ForgetPasswordReq;
import com.arcsoft.beautylink.net.req.GetActivityCountReq;
import com.arcsoft.beautylink.net.req.GetAdReq;
import com.arcsoft.beautylink.net.req.GetCashBackListReq;
import com.arcsoft.beautylink.net.req.GetCategoryByCustomerIDReq;
import com.arcsoft.beautylink.net.req.GetCategoryListByCategoryCodeReq;
import com.arcsoft.beautylink.net.req.GetCategoryListByCategoryCodeV2Req;
import com.arcsoft.beautylink.net.req.GetCategoryListReq;
import com.arcsoft.beautylink.net.req.GetCategoryListV2Req;
import com.arcsoft.beautylink.net.req.GetCityReq;
import com.arcsoft.beautylink.net.req.GetCompanyByCustomerIDReq;
import com.arcsoft.beautylink.net.req.GetCompanyPublicityReq;
import com.arcsoft.beautylink.net.req.GetGiftListReq;
import com.arcsoft.beautylink.net.req.GetHotStoreListReq;
import com.arcsoft.beautylink.net.req.GetInteractiveCategoryListReq;
import com.arcsoft.beautylink.net.req.GetInteractiveOrderReq;
import com.arcsoft.beautylink.net.req.GetInteractiveQuestionReplayReq;
import com.arcsoft.beautylink.net.req.GetInteractiveQuestionsReq;
import com.arcsoft.beautylink.net.req.GetInteractiveReq;
import com.arcsoft.beautylink.net.req.GetInteractiveV2Req;
import com.arcsoft.beautylink.net.req.GetMsgByPushReq;
import com.arcsoft.beautylink.net.req.GetNearActivitiesReq;
import com.arcsoft.beautylink.net.req.GetNearbyStoreListReq;
import com.arcsoft.beautylink.net.req.GetPrizeListReq;
import com.arcsoft.beautylink.net.req.GetSearchTipsReq;
import com.arcsoft.beautylink.net.req.GetStoreListByBossIDReq;
import com.arcsoft.beautylink.net.req.GetTaskListReq;
import com.arcsoft.beautylink.net.req.GetVerifyCodeReq;
import com.arcsoft.beautylink.net.req.GetWalletListReq;
import com.arcsoft.beautylink.net.req.InteractiveOrderReq;
import com.arcsoft.beautylink.net.req.InviteCodeReq;
import com.arcsoft.beautylink.net.req.IsCollectionReq;
import com.arcsoft.beautylink.net.req.LoginReq;
import com.arcsoft.beautylink.net.req.MyCollectionListReq;
import com.arcsoft.beautylink.net.req.MyCollectionReq;
import com.arcsoft.beautylink.net.req.MyInfoReq;
import com.arcsoft.beautylink.net.req.MyMemberCardReq;
import com.arcsoft.beautylink.net.req.MyPrivateLetterBossListReq;
import com.arcsoft.beautylink.net.req.MyPrivateLetterListReq;
import com.arcsoft.beautylink.net.req.MyPrivateLetterListV2Req;
import com.arcsoft.beautylink.net.req.MyPrivateLetterReq;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayImgReq;
import com.arcsoft.beautylink.net.req.PrivateLetterReplayReq;
import com.arcsoft.beautylink.net.req.ResetPasswordReq;
import com.arcsoft.beautylink.net.req.SaleRecordBossListByCustomerIDReq;
import com.arcsoft.beautylink.net.req.SearchStoreByCityReq;
import com.arcsoft.beautylink.net.req.SearchStoreListReq;
import com.arcsoft.beautylink.net.req.SilenceCreateAccountReq;
import com.arcsoft.beautylink.net.req.SubscribeCategoryReq;
import com.arcsoft.beautylink.net.req.UpdateCustomerInfoReq;
import com.arcsoft.beautylink.net.req.UpdateCustomerInfoV2Req;
import com.arcsoft.beautylink.net.req.UpdateCustomerSkinReq;
import com.arcsoft.beautylink.net.req.UpdateDeviceTokenReq;
import com.arcsoft.beautylink.net.req.UpdatePasswordReq;
import com.arcsoft.beautylink.net.req.UploadPhotoReq;
import com.arcsoft.beautylink.net.res.ActionCompanyByCustomerIDRes;
import com.arcsoft.beautylink.net.res.AddCompanyRes;
import com.arcsoft.beautylink.net.res.AddDollarRes;
import com.arcsoft.beautylink.net.res.AppMessageLogsRes;
import com.arcsoft.beautylink.net.res.AppUserLogsRes;
import com.arcsoft.beautylink.net.res.CheckInteractiveOrderRes;
import com.arcsoft.beautylink.net.res.CheckPasswordRes;
import com.arcsoft.beautylink.net.res.CheckUpdateRes;
import com.arcsoft.beautylink.net.res.CheckVerifyCodeRes;
import com.arcsoft.beautylink.net.res.CreateAccountRes;
import com.arcsoft.beautylink.net.res.CreateAccountV2Res;
import com.arcsoft.beautylink.net.res.CustomerBuyRecordRes;
import com.arcsoft.beautylink.net.res.CustomerQuestionRes;
import com.arcsoft.beautylink.net.res.CustomerReplayRes;
import com.arcsoft.beautylink.net.res.DelMyPrivateLetterRes;
import com.arcsoft.beautylink.net.res.DeleteMyCollectionRes;
import com.arcsoft.beautylink.net.res.ForgetPasswordRes;
import com.arcsoft.beautylink.net.res.GetActivityCountRes;
import com.arcsoft.beautylink.net.res.GetAdRes;
import com.arcsoft.beautylink.net.res.GetCashBackListRes;
import com.arcsoft.beautylink.net.res.GetCategoryByCustomerIDRes;
import com.arcsoft.beautylink.net.res.GetCategoryListByCategoryCodeRes;
import com.arcsoft.beautylink.net.res.GetCategoryListByCategoryCodeV2Res;
import com.arcsoft.beautylink.net.res.GetCategoryListRes;
import com.arcsoft.beautylink.net.res.GetCategoryListV2Res;
import com.arcsoft.beautylink.net.res.GetCityRes;
import com.arcsoft.beautylink.net.res.GetCompanyByCustomerIDRes;
import com.arcsoft.beautylink.net.res.GetCompanyPublicityRes;
import com.arcsoft.beautylink.net.res.GetGiftListRes;
import com.arcsoft.beautylink.net.res.GetHotStoreListRes;
import com.arcsoft.beautylink.net.res.GetInteractiveCategoryListRes;
import com.arcsoft.beautylink.net.res.GetInteractiveOrderRes;
import com.arcsoft.beautylink.net.res.GetInteractiveQuestionReplayRes;
import com.arcsoft.beautylink.net.res.GetInteractiveQuestionsRes;
import com.arcsoft.beautylink.net.res.GetInteractiveRes;
import com.arcsoft.beautylink.net.res.GetInteractiveV2Res;
import com.arcsoft.beautylink.net.res.GetMsgByPushRes;
import com.arcsoft.beautylink.net.res.GetNearActivitiesRes;
import com.arcsoft.beautylink.net.res.GetNearbyStoreListRes;
import com.arcsoft.beautylink.net.res.GetPrizeListRes;
import com.arcsoft.beautylink.net.res.GetSearchTipsRes;
import com.arcsoft.beautylink.net.res.GetStoreListByBossIDRes;
import com.arcsoft.beautylink.net.res.GetTaskListRes;
import com.arcsoft.beautylink.net.res.GetVerifyCodeRes;
import com.arcsoft.beautylink.net.res.GetWalletListRes;
import com.arcsoft.beautylink.net.res.InteractiveOrderRes;
import com.arcsoft.beautylink.net.res.InviteCodeRes;
import com.arcsoft.beautylink.net.res.IsCollectionRes;
import com.arcsoft.beautylink.net.res.LoginRes;
import com.arcsoft.beautylink.net.res.MyCollectionListRes;
import com.arcsoft.beautylink.net.res.MyCollectionRes;
import com.arcsoft.beautylink.net.res.MyInfoRes;
import com.arcsoft.beautylink.net.res.MyMemberCardRes;
import com.arcsoft.beautylink.net.res.MyPrivateLetterBossListRes;
import com.arcsoft.beautylink.net.res.MyPrivateLetterListRes;
import com.arcsoft.beautylink.net.res.MyPrivateLetterListV2Res;
import com.arcsoft.beautylink.net.res.MyPrivateLetterRes;
import com.arcsoft.beautylink.net.res.PrivateLetterReplayImgRes;
import com.arcsoft.beautylink.net.res.PrivateLetterReplayRes;
import com.arcsoft.beautylink.net.res.ResetPasswordRes;
import com.arcsoft.beautylink.net.res.SaleRecordBossListByCustomerIDRes;
import com.arcsoft.beautylink.net.res.SearchStoreByCityRes;
import com.arcsoft.beautylink.net.res.SearchStoreListRes;
import com.arcsoft.beautylink.net.res.SilenceCreateAccountRes;
import com.arcsoft.beautylink.net.res.SubscribeCategoryRes;
import com.arcsoft.beautylink.net.res.UpdateCustomerInfoRes;
import com.arcsoft.beautylink.net.res.UpdateCustomerInfoV2Res;
import com.arcsoft.beautylink.net.res.UpdateCustomerSkinRes;
import com.arcsoft.beautylink.net.res.UpdateDeviceTokenRes;
import com.arcsoft.beautylink.net.res.UpdatePasswordRes;
import com.arcsoft.beautylink.net.res.UploadPhotoRes;
import com.arcsoft.beautylink.net.utils.SignatureUtils;
import com.belrolia.helpers.rpc.RPCDataSendListener;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.utils.EnDeCodeUtils;
import com.belrolia.helpers.utils.SecurityUtils;

import java.net.URLEncoder;

public class NetRequester {

    /**
     * Shared by every request method and null until initialize runs. An RPC method called before
     * that throws a NullPointerException, except uploadPhoto and privateLetterReplayImg, whose
     * catch blocks turn it into a null return.
     */
    private static NetClient mNetClient;

    public static void initialize(Context context) {
        // Each call replaces the client, so requests made afterwards go through the newest
        // instance. The key and secret given here are the same constants the link builders use for
        // signing, so both request paths use one credential pair.
        mNetClient = new NetClient(context, AppDefine.APP_KEY, AppDefine.APP_SECRET);
    }

    /**
     * 获取公共配置
     */
    public static RPCInfo getCompanyPublicity(GetCompanyPublicityReq req, RPCListener listener) {
        // A new RPCInfo per call keeps each request's URL, request body, response class and
        // listener apart, so two calls in flight never share state.
        RPCInfo info = new RPCInfo();
        // The endpoint is a fixed string with no query part; any parameters travel inside the
        // request object set on the next line.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCompanyPublicity");
        info.setRequest(req);
        // The response class decides what type the reply is turned into. Pairing an endpoint with
        // the wrong class gives the listener an object of the wrong shape, so each Req type here
        // is matched with the Res type of the same name.
        info.setResponseClass(GetCompanyPublicityRes.class);
        info.setListener(listener);
        // Returns as soon as addRequest does and does not wait for the server; the caller gets the
        // reply through the listener it supplied.
        return mNetClient.addRequest(info);
    }

    /**
     * 获取验证码
     */
    public static RPCInfo getVerifyCode(GetVerifyCodeReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Follows the same four-setter pattern as getCompanyPublicity; only the path segment and
        // the Req/Res pair change.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetVerifyCode");
        info.setRequest(req);
        info.setResponseClass(GetVerifyCodeRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 用户注册
     */
    public static RPCInfo createAccount(CreateAccountReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Registration through the first account endpoint. createAccountV2 below reaches a
        // separate path with its own request and response types, so the two cannot be swapped by
        // changing the URL alone.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CreateAccount");
        info.setRequest(req);
        info.setResponseClass(CreateAccountRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 检查验证码
     */
    public static RPCInfo checkVerifyCode(CheckVerifyCodeReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The URL and the response type are the only parts fixed here. What is checked, and how,
        // is decided by the fields the caller put into the CheckVerifyCodeReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CheckVerifyCode");
        info.setRequest(req);
        info.setResponseClass(CheckVerifyCodeRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 用户注册(版本2)
     */
    public static RPCInfo createAccountV2(CreateAccountV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // This path ends in a lowercase _v2, while the other versioned endpoints in this class use
        // _V2. The string is sent exactly as written, so its case must match what the server
        // expects.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CreateAccount_v2");
        info.setRequest(req);
        info.setResponseClass(CreateAccountV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 忘记密码
     */
    public static RPCInfo forgetPassword(ForgetPasswordReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Together with resetPassword below, this goes to its own endpoint; this method imposes no
        // order between them, and any sequence comes from the caller.
        info.setUrl("http://api.makeup-service.example/mzmakeup/ForgetPassword");
        info.setRequest(req);
        info.setResponseClass(ForgetPasswordRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 密码重置
     */
    public static RPCInfo resetPassword(ResetPasswordReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // A plain queued request like the others; nothing in the URL is signed here, unlike the
        // upload and link builders.
        info.setUrl("http://api.makeup-service.example/mzmakeup/ResetPassword");
        info.setRequest(req);
        info.setResponseClass(ResetPasswordRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 登录
     */
    public static RPCInfo login(LoginReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Login goes through the same shared client as every other request, so it also fails with
        // a NullPointerException if initialize has not run.
        info.setUrl("http://api.makeup-service.example/mzmakeup/Login");
        info.setRequest(req);
        info.setResponseClass(LoginRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取主题分类列表
     */
    public static RPCInfo getCategoryList(GetCategoryListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The unversioned category list; getCategoryList_V2 below is a separate endpoint with
        // separate request and response classes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCategoryList");
        info.setRequest(req);
        info.setResponseClass(GetCategoryListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取主题分类列表(版本2)
     */
    public static RPCInfo getCategoryList_V2(GetCategoryListV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Versioned variant. Callers choose between this and getCategoryList by the request type
        // they build, since each method accepts only its own Req class.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCategoryList_V2");
        info.setRequest(req);
        info.setResponseClass(GetCategoryListV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取主题分类列表(查询时用)
     */
    public static RPCInfo getCategoryListByCategoryCode(GetCategoryListByCategoryCodeReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Category lookup keyed by whatever code the request object carries; the reply type is
        // distinct from the plain list's.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCategoryListByCategoryCode");
        info.setRequest(req);
        info.setResponseClass(GetCategoryListByCategoryCodeRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取主题分类列表(查询时用)(版本2)
     */
    public static RPCInfo getCategoryListByCategoryCode_V2(GetCategoryListByCategoryCodeV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Versioned counterpart of getCategoryListByCategoryCode with its own Req/Res pair.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCategoryListByCategoryCode_V2");
        info.setRequest(req);
        info.setResponseClass(GetCategoryListByCategoryCodeV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取消息单条详情连接
     */
    public static String messageDetail(int uid, int titleID, String token, String devicetype, String version, int message) {
        // Stays null if anything in the try block throws, so callers must be ready for a null
        // link.
        String s = null;
        try {
            // Builds a link rather than queuing a request. Example with uid 5, titleID 7, null
            // token, null devicetype, version "1.0" and message 0: the string becomes the base
            // plus ?uid=5&titleid=7&token=&apptype=appstore&version=1.0&message=0&appkey=..., then
            // gets the sign parameter.
            String url = "http://api.makeup-service.example/mz/MessageDetail.aspx";
            url += "?uid=" + uid;
            url += "&titleid=" + titleID;
            // The token key is written even when the token is null, so the parameter is present
            // with an empty value instead of the text null.
            url += "&token=";
            if (token != null) {
                // The token is appended as given, without URL encoding, unlike devicetype and
                // version below.
                url += token;
            }
            url += "&apptype=appstore";
            // A null devicetype drops the whole parameter. A non-null one is encoded, so "Android
            // 9" becomes Android+9 because URLEncoder turns spaces into plus signs.
            if (devicetype != null) {
                // URLEncoder.encode with a charset name declares UnsupportedEncodingException; the
                // surrounding catch covers it, and the method then returns null.
                url += "&devicetype=" + URLEncoder.encode(devicetype, "UTF-8");
            }
            // Like devicetype, a null version leaves the parameter out entirely instead of sending
            // an empty value.
            if (version != null) {
                url += "&version=" + URLEncoder.encode(version, "UTF-8");
            }
            url += "&message=" + message;
            // The app key must come before the signature, because the signature is computed over
            // the URL exactly as built up to this point.
            url += "&appkey=" + AppDefine.APP_KEY;
            // The signature covers everything appended so far, including the app key, while the
            // sign parameter itself is added after the signing call and is not covered. Any new
            // parameter must go above this line to be signed. The third argument 2 matches the
            // other page-link builders, while the upload methods pass 1.
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 美比规则连接URL参数：bossid，uid，token
     */
    public static String meibiDetail(String bossid, int uid, String token) {
        // Null until signing succeeds; an exception from getSignature leaves it null and the
        // method returns that.
        String s = null;
        try {
            String url = "http://api.makeup-service.example/mz/dollar.aspx";
            // bossid, uid and token are concatenated without encoding. Java string concatenation
            // writes a null String as the four letters null, so a null bossid or token appears
            // literally in the link.
            url += "?bossid=" + bossid;
            url += "&uid=" + uid;
            url += "&token=" + token;
            url += "&appkey=" + AppDefine.APP_KEY;
            // Signed the same way as messageDetail: signature over the full string including
            // appkey, then sign appended outside the signed part.
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 我的收藏
     */
    public static RPCInfo myCollection(MyCollectionReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Queued request; the caller's MyCollectionReq decides which item is acted on, this method
        // adds nothing to it.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyCollection");
        info.setRequest(req);
        info.setResponseClass(MyCollectionRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 是否收藏
     */
    public static RPCInfo isCollection(IsCollectionReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Returns immediately after queuing. An IsCollectionRes reaches the listener only once the
        // client has processed the call.
        info.setUrl("http://api.makeup-service.example/mzmakeup/IsCollection");
        info.setRequest(req);
        info.setResponseClass(IsCollectionRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 删除收藏
     */
    public static RPCInfo deleteMyCollection(DeleteMyCollectionReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Same setter order as the other RPC methods: URL, request, response class, listener, then
        // addRequest, which needs all of them set.
        info.setUrl("http://api.makeup-service.example/mzmakeup/DeleteMyCollection");
        info.setRequest(req);
        info.setResponseClass(DeleteMyCollectionRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的收藏列表
     */
    public static RPCInfo myCollectionList(MyCollectionListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // List variant of the collection endpoints; it parses into MyCollectionListRes, not
        // MyCollectionRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyCollectionList");
        info.setRequest(req);
        info.setResponseClass(MyCollectionListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的基本信息
     */
    public static RPCInfo myInfo(MyInfoReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Profile fetch with no extra handling here; any paging or identity fields live in
        // MyInfoReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyInfo");
        info.setRequest(req);
        info.setResponseClass(MyInfoRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的会员卡
     */
    public static RPCInfo myMemberCard(MyMemberCardReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Plain request through the shared client; the reply type is MyMemberCardRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyMemberCard");
        info.setRequest(req);
        info.setResponseClass(MyMemberCardRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 头像上传
     */
    public static RPCInfo uploadPhoto(RPCListener listener, int uid, String token, byte[] filebuffer) {
        // Stays null when any step fails, including MD5, signing or a missing client, because the
        // catch below swallows every exception.
        RPCInfo info = null;
        try {
            String url = "http://api.makeup-service.example/mzmakeup/UploadPhoto";
            // Unlike the RPC methods above, identity and checksum travel in the query string while
            // the image bytes go in the request body.
            url += "?uid=" + uid;
            url += "&token=" + token;
            // The MD5 of the bytes sits in the signed part of the URL, so the checksum is covered
            // by the signature. filebuffer must be the exact bytes that go into BinaryData below,
            // or the two disagree.
            url += "&md5=" + SecurityUtils.getMD5String(filebuffer);
            url += "&appkey=" + AppDefine.APP_KEY;
            // Signed with mode 1, unlike the page links that pass 2. Here sign is appended into
            // url itself, and the signed string is used as the request URL.
            url += "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 1);
            UploadPhotoReq req = new UploadPhotoReq();
            // The request object carries only the raw bytes; every other parameter sits in the URL
            // built above.
            req.BinaryData = filebuffer;
            RPCInfo rpcInfo = new RPCInfo();
            rpcInfo.setUrl(url);
            rpcInfo.setRequest(req);
            rpcInfo.setResponseClass(UploadPhotoRes.class);
            rpcInfo.setListener(listener);
            // Whatever addRequest returns becomes the result. Exceptions thrown inside it are
            // caught too, so the caller sees null and no error detail.
            info = mNetClient.addRequest(rpcInfo);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 修改个人信息
     */
    public static RPCInfo updateCustomerInfo(UpdateCustomerInfoReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The first version of the profile update; updateCustomerInfoV2 near the end of the class
        // targets a separate _V2 path.
        info.setUrl("http://api.makeup-service.example/mzmakeup/UpdateCustomerInfo");
        info.setRequest(req);
        info.setResponseClass(UpdateCustomerInfoRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 检验原密码
     */
    public static RPCInfo checkPassword(CheckPasswordReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Queues the check only; whether the password matched arrives later through the listener
        // as a CheckPasswordRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CheckPassword");
        info.setRequest(req);
        info.setResponseClass(CheckPasswordRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 修改密码
     */
    public static RPCInfo updatePassword(UpdatePasswordReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Independent of checkPassword. No ordering between the two is enforced here, so any
        // check-first flow belongs to the caller.
        info.setUrl("http://api.makeup-service.example/mzmakeup/UpdatePassword");
        info.setRequest(req);
        info.setResponseClass(UpdatePasswordRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取订阅主题分类列表
     */
    public static RPCInfo getCategoryByCustomerID(GetCategoryByCustomerIDReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Subscribed categories come back as GetCategoryByCustomerIDRes; the caller's request
        // supplies the identifiers.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCategoryByCustomerID");
        info.setRequest(req);
        info.setResponseClass(GetCategoryByCustomerIDRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 订阅主题分类(兴趣标签)
     */
    public static RPCInfo subscribeCategory(SubscribeCategoryReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The subscription goes into SubscribeCategoryReq; this method only routes it to the
        // matching endpoint.
        info.setUrl("http://api.makeup-service.example/mzmakeup/SubscribeCategory");
        info.setRequest(req);
        info.setResponseClass(SubscribeCategoryRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取一条互动
     */
    public static RPCInfo getInteractive(GetInteractiveReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Original single-item endpoint; getInteractive_V2 below uses its own path and types.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractive");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取一条互动(版本2)
     */
    public static RPCInfo getInteractive_V2(GetInteractiveV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Versioned counterpart of getInteractive; the two take different request classes, so
        // callers cannot mix them.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractive_V2");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取互动分类列表
     */
    public static RPCInfo getInteractiveCategoryList(GetInteractiveCategoryListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Plain queued request for the interactive category list endpoint.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractiveCategoryList");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveCategoryListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取老板咨询列表
     */
    public static RPCInfo getInteractiveQuestions(GetInteractiveQuestionsReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Fetches the question list; the replies to one question come from
        // getInteractiveQuestionReplay below through a separate endpoint.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractiveQuestions");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveQuestionsRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取老板咨询回复列表
     */
    public static RPCInfo getInteractiveQuestionReplay(GetInteractiveQuestionReplayReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Paired with getInteractiveQuestions. The link between a question and its replies lives
        // in the request fields, not in this method.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractiveQuestionReplay");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveQuestionReplayRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 提问
     */
    public static RPCInfo customerQuestion(CustomerQuestionReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Posts the caller's question as built in CustomerQuestionReq; nothing is signed or
        // changed here.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CustomerQuestion");
        info.setRequest(req);
        info.setResponseClass(CustomerQuestionRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 回复老板
     */
    public static RPCInfo customerReplay(CustomerReplayReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Sends a reply through the same request pattern; the text and targets come from
        // CustomerReplayReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CustomerReplay");
        info.setRequest(req);
        info.setResponseClass(CustomerReplayRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的私信
     */
    public static RPCInfo myPrivateLetter(MyPrivateLetterReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Single-letter endpoint; the list endpoints below use different response classes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyPrivateLetter");
        info.setRequest(req);
        info.setResponseClass(MyPrivateLetterRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的私信列表
     */
    public static RPCInfo myPrivateLetterList(MyPrivateLetterListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Original list endpoint; myPrivateLetterList_V2 reaches a separate path with its own
        // Req/Res pair.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyPrivateLetterList");
        info.setRequest(req);
        info.setResponseClass(MyPrivateLetterListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的私信老板列表
     */
    public static RPCInfo myPrivateLetterBossList(MyPrivateLetterBossListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // List keyed by boss; the reply parses into MyPrivateLetterBossListRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyPrivateLetterBossList");
        info.setRequest(req);
        info.setResponseClass(MyPrivateLetterBossListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 我的私信列表(版本2)
     */
    public static RPCInfo myPrivateLetterList_V2(MyPrivateLetterListV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Versioned list endpoint. Switching from the original means building a
        // MyPrivateLetterListV2Req instead.
        info.setUrl("http://api.makeup-service.example/mzmakeup/MyPrivateLetterList_V2");
        info.setRequest(req);
        info.setResponseClass(MyPrivateLetterListV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 私信回复(老板)
     */
    public static RPCInfo privateLetterReplay(PrivateLetterReplayReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Text reply; the image reply below uses a signed URL and a binary body instead of a plain
        // request object.
        info.setUrl("http://api.makeup-service.example/mzmakeup/PrivateLetterReplay");
        info.setRequest(req);
        info.setResponseClass(PrivateLetterReplayRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 私信回复(老板)(图片)
     */
    public static RPCInfo privateLetterReplayImg(RPCListener listener, RPCDataSendListener sendListener,
                                                 int uid, String bossid, String token, byte[] filebuffer,
                                                 String lon, String lat, String province, String city) {
        // Null unless every step succeeds; any exception, including one from addRequest, is
        // swallowed.
        RPCInfo info = null;
        try {
            String url = "http://api.makeup-service.example/mzmakeup/PrivateLetterReplay_img";
            url += "?uid=" + uid;
            // bossid, token, lon, lat, province and city are appended without URL encoding, so the
            // caller must pass values that are already safe in a query string; a null one appears
            // as the text null.
            url += "&bossid=" + bossid;
            url += "&token=" + token;
            // The file checksum sits before the signing step, so it is covered by the signature
            // together with the location fields.
            url += "&md5=" + SecurityUtils.getMD5String(filebuffer);
            url += "&lon=" + lon;
            url += "&lat=" + lat;
            url += "&province=" + province;
            url += "&city=" + city;
            url += "&appkey=" + AppDefine.APP_KEY;
            // Mode 1 signing, matching uploadPhoto: signature over the whole query string
            // including appkey, then appended to url.
            url += "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 1);
            PrivateLetterReplayImgReq req = new PrivateLetterReplayImgReq();
            // Only the bytes go in the body; their MD5 in the URL must be computed from this same
            // array.
            req.BinaryData = filebuffer;
            RPCInfo rpcInfo = new RPCInfo();
            rpcInfo.setUrl(url);
            rpcInfo.setRequest(req);
            rpcInfo.setResponseClass(PrivateLetterReplayImgRes.class);
            rpcInfo.setListener(listener);
            // The only method here that sets a send listener, alongside the normal reply listener;
            // uploadPhoto leaves it unset.
            rpcInfo.setSendListener(sendListener);
            info = mNetClient.addRequest(rpcInfo);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 更新设备token
     */
    public static RPCInfo updateDeviceToken(UpdateDeviceTokenReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Sends whatever token the caller placed in UpdateDeviceTokenReq; no signing or caching
        // happens here.
        info.setUrl("http://api.makeup-service.example/mzmakeup/UpdateDeviceToken");
        info.setRequest(req);
        info.setResponseClass(UpdateDeviceTokenRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 更新肤质信息
     */
    public static RPCInfo updateCustomerSkin(UpdateCustomerSkinReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Plain queued request carrying the skin data in UpdateCustomerSkinReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/UpdateCustomerSkin");
        info.setRequest(req);
        info.setResponseClass(UpdateCustomerSkinRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 进入老板店铺(城市信息)
     */
    public static RPCInfo getCity(GetCityReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // City data for a boss's stores; the store list itself comes from getStoreListByBossID.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCity");
        info.setRequest(req);
        info.setResponseClass(GetCityRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 进入老板店铺(老板的门店列表)
     */
    public static RPCInfo getStoreListByBossID(GetStoreListByBossIDReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Store list for a boss, parsed into GetStoreListByBossIDRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetStoreListByBossID");
        info.setRequest(req);
        info.setResponseClass(GetStoreListByBossIDRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 进入老板店铺(通过城市搜索门店)
     */
    public static RPCInfo searchStoreByCity(SearchStoreByCityReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // City-scoped store search; searchStoreList further down searches by keyword at a
        // different endpoint.
        info.setUrl("http://api.makeup-service.example/mzmakeup/SearchStoreByCity");
        info.setRequest(req);
        info.setResponseClass(SearchStoreByCityRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 代预约
     */
    public static RPCInfo interactiveOrder(InteractiveOrderReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Places the booking; checkInteractiveOrder below is a separate call, and nothing here
        // makes one wait for the other.
        info.setUrl("http://api.makeup-service.example/mzmakeup/InteractiveOrder");
        info.setRequest(req);
        info.setResponseClass(InteractiveOrderRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 判断是否可以预约
     */
    public static RPCInfo checkInteractiveOrder(CheckInteractiveOrderReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Queues the eligibility check only; callers that need it before booking must wait for its
        // listener themselves.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CheckInteractiveOrder");
        info.setRequest(req);
        info.setResponseClass(CheckInteractiveOrderRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取互动预约(预约状态)
     */
    public static RPCInfo getInteractiveOrder(GetInteractiveOrderReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Reads the booking status as a GetInteractiveOrderRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetInteractiveOrder");
        info.setRequest(req);
        info.setResponseClass(GetInteractiveOrderRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 美币兑美元
     */
    public static RPCInfo addDollar(AddDollarReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Queued like the others; amounts and identities travel in AddDollarReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/AddDollar");
        info.setRequest(req);
        info.setResponseClass(AddDollarRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 版本升级检查
     */
    public static RPCInfo checkUpdate(CheckUpdateReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The one RPC endpoint outside the mzmakeup path group, under a CommonAPI path, yet still
        // sent through the same client.
        info.setUrl("http://api.makeup-service.example/CommonAPI/AppUpdate");
        info.setRequest(req);
        info.setResponseClass(CheckUpdateRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取邀请码
     */
    public static RPCInfo inviteCode(InviteCodeReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Plain request for the invite code endpoint; the invite page link is built separately by
        // invite below.
        info.setUrl("http://api.makeup-service.example/mzmakeup/InviteCode");
        info.setRequest(req);
        info.setResponseClass(InviteCodeRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 查看美币纪录
     */
    public static RPCInfo customerBuyRecord(CustomerBuyRecordReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Record list parsed into CustomerBuyRecordRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/CustomerBuyRecord");
        info.setRequest(req);
        info.setResponseClass(CustomerBuyRecordRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 拉取钱包(获取提现公司)
     */
    public static RPCInfo getCompanyByCustomerID(GetCompanyByCustomerIDReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // First of three wallet calls; this one reads the company list as
        // GetCompanyByCustomerIDRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCompanyByCustomerID");
        info.setRequest(req);
        info.setResponseClass(GetCompanyByCustomerIDRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 拉取钱包(获取提现列表)
     */
    public static RPCInfo actionCompanyByCustomerID(ActionCompanyByCustomerIDReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Second wallet call; its reply type is ActionCompanyByCustomerIDRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/ActionCompanyByCustomerID");
        info.setRequest(req);
        info.setResponseClass(ActionCompanyByCustomerIDRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 拉取钱包(提交提现信息)
     */
    public static RPCInfo addCompany(AddCompanyReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Submits the withdrawal details held in AddCompanyReq; the three wallet calls are
        // independent requests with no ordering enforced here.
        info.setUrl("http://api.makeup-service.example/mzmakeup/AddCompany");
        info.setRequest(req);
        info.setResponseClass(AddCompanyRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * APP用户操作纪录
     */
    public static RPCInfo appUserLogs(AppUserLogsReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Sends whatever usage log entries the caller packed into AppUserLogsReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/AppUserLogs");
        info.setRequest(req);
        info.setResponseClass(AppUserLogsRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * APP消息回执
     */
    public static RPCInfo appMessageLogs(AppMessageLogsReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Message receipt endpoint; the request identifies the message.
        info.setUrl("http://api.makeup-service.example/mzmakeup/AppMessageLogs");
        info.setRequest(req);
        info.setResponseClass(AppMessageLogsRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 静默创建账号
     */
    public static RPCInfo silenceCreateAccount(SilenceCreateAccountReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Account creation without user input, through its own endpoint and types, separate from
        // both createAccount variants.
        info.setUrl("http://api.makeup-service.example/mzmakeup/SilenceCreateAccount");
        info.setRequest(req);
        info.setResponseClass(SilenceCreateAccountRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 用户删除私信
     */
    public static RPCInfo delMyPrivateLetter(DelMyPrivateLetterReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Deletion request for a private letter, parsed into DelMyPrivateLetterRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/DelMyPrivateLetter");
        info.setRequest(req);
        info.setResponseClass(DelMyPrivateLetterRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 通过消息单条ID获取消息
     */
    public static RPCInfo getMsgByPush(GetMsgByPushReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Looks up one message by the identifier carried in GetMsgByPushReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetMsgByPush");
        info.setRequest(req);
        info.setResponseClass(GetMsgByPushRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取附近活动
     */
    public static RPCInfo getNearActivities(GetNearActivitiesReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Nearby activities; any position fields belong to the request object.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetNearActivities");
        info.setRequest(req);
        info.setResponseClass(GetNearActivitiesRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获活动相关的数量
     */
    public static RPCInfo getActivityCount(GetActivityCountReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // The method name lacks the 2, but the path ends in GetActivityCount2, and that path is
        // what gets sent.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetActivityCount2");
        info.setRequest(req);
        info.setResponseClass(GetActivityCountRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 礼包兑换
     */
    public static String giftPackage(int uid, String token) {
        // Null on any failure inside the try block, as with the other link builders.
        String s = null;
        try {
            // This and the next three link builders use a different host from the RPC endpoints.
            // Each follows the same steps: uid, token, appkey, then sign with mode 2.
            String url = "http://amp.makeup-service.example/task/MyPrize";
            url += "?uid=" + uid;
            url += "&token=" + token;
            url += "&appkey=" + AppDefine.APP_KEY;
            // The signed part ends at appkey; sign is appended outside it.
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 获取任务详情
     */
    public static String taskDetail(int uid, String token) {
        String s = null;
        try {
            // Same parameters and signing as giftPackage; only the path differs.
            String url = "http://amp.makeup-service.example/Task";
            url += "?uid=" + uid;
            url += "&token=" + token;
            url += "&appkey=" + AppDefine.APP_KEY;
            // Mode 2 signature over uid, token and appkey, in that order.
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 我的邀请
     */
    public static String invite(int uid, String token, String activitycode) {
        String s = null;
        try {
            // The one link builder that adds activitycode, without encoding, so it is passed
            // through exactly as given.
            String url = "http://amp.makeup-service.example/task/myinvite";
            url += "?uid=" + uid;
            url += "&token=" + token;
            url += "&activitycode=" + activitycode;
            // A fixed apptype value sent on every invite link, inside the signed part.
            url += "&apptype=3";
            url += "&appkey=" + AppDefine.APP_KEY;
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 刮刮乐
     */
    public static String guaGuaLe(int uid, String token, String aid) {
        String s = null;
        try {
            // Adds aid without encoding, before appkey, so the signature covers it.
            String url = "http://amp.makeup-service.example/task/GuaGuaLe";
            url += "?uid=" + uid;
            url += "&token=" + token;
            url += "&aid=" + aid;
            // appkey goes last before signing, as in every other link builder.
            url += "&appkey=" + AppDefine.APP_KEY;
            s = url + "&sign=" + SignatureUtils.getSignature(url, AppDefine.APP_SECRET, 2);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 获取广告
     */
    public static RPCInfo getAd(GetAdReq req, RPCListener listener) {
        // Ad request; placement details come from GetAdReq.
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetAd");
        info.setRequest(req);
        info.setResponseClass(GetAdRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取钱包奖励相关列表(任务，类型，礼包，现金)
     */
    public static RPCInfo getWalletList(GetWalletListReq req, RPCListener listener) {
        // One call that returns the wallet reward lists together; the per-kind lists are also
        // available from getTaskList, getGiftList and getCashBackList.
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetWalletList");
        info.setRequest(req);
        info.setResponseClass(GetWalletListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取任务列表
     */
    public static RPCInfo getTaskList(GetTaskListReq req, RPCListener listener) {
        // Task list endpoint, parsed into GetTaskListRes.
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetTaskList");
        info.setRequest(req);
        info.setResponseClass(GetTaskListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取礼包列表
     */
    public static RPCInfo getGiftList(GetGiftListReq req, RPCListener listener) {
        // Gift list endpoint with its own Req/Res pair.
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetGiftList");
        info.setRequest(req);
        info.setResponseClass(GetGiftListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取现金列表
     */
    public static RPCInfo getCashBackList(GetCashBackListReq req, RPCListener listener) {
        // Cash-back list endpoint, parsed into GetCashBackListRes.
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetCashBackList");
        info.setRequest(req);
        info.setResponseClass(GetCashBackListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * URL缩短
     * <p>
     * 参数：longurl
     */
    public static String setShortURL(String longurl) {

        // Only builds a string and sends nothing. It has no appkey or sign, unlike the other link
        // builders, and encodes the long URL so its own ? and & stay inside one parameter.
        return "http://api.makeup-service.example/mzmakeup/SetShortURL" + "?longurl=" +
                EnDeCodeUtils.urlEncode(longurl);
    }

    /**
     * 获取热门门店
     */
    public static RPCInfo getHotStoreList(RPCListener listener) {
        // Takes no request from the caller; a new empty GetHotStoreListReq is built here, so there
        // are no parameters to set.
        GetHotStoreListReq req = new GetHotStoreListReq();
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetHotStoreList");
        info.setRequest(req);
        info.setResponseClass(GetHotStoreListRes.class);
        info.setListener(listener);
        // Queued through the shared client like the others, so it needs initialize to have run.
        return mNetClient.addRequest(info);
    }

    /**
     * 获取附近门店
     */
    public static RPCInfo getNearbyStoreList(GetNearbyStoreListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Nearby stores; any location fields are set by the caller in GetNearbyStoreListReq.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetNearbyStoreList");
        info.setRequest(req);
        info.setResponseClass(GetNearbyStoreListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 搜索门店(关键字)
     */
    public static RPCInfo searchStoreList(SearchStoreListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Keyword search, distinct from the city search in searchStoreByCity.
        info.setUrl("http://api.makeup-service.example/mzmakeup/SearchStoreList");
        info.setRequest(req);
        info.setResponseClass(SearchStoreListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取搜索热词
     */
    public static RPCInfo getSearchTips(RPCListener listener) {
        // Like getHotStoreList, the request is created empty here and the caller passes only the
        // listener.
        GetSearchTipsReq req = new GetSearchTipsReq();
        RPCInfo info = new RPCInfo();
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetSearchTips");
        info.setRequest(req);
        info.setResponseClass(GetSearchTipsRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 修改个人信息(版本2)
     */
    public static RPCInfo updateCustomerInfoV2(UpdateCustomerInfoV2Req req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Versioned profile update at a separate _V2 path; it takes an UpdateCustomerInfoV2Req, so
        // v1 and v2 callers cannot share request objects.
        info.setUrl("http://api.makeup-service.example/mzmakeup/UpdateCustomerInfo_V2");
        info.setRequest(req);
        info.setResponseClass(UpdateCustomerInfoV2Res.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 获取兑换列表
     */
    public static RPCInfo getPrizeList(GetPrizeListReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Prize list endpoint, parsed into GetPrizeListRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/GetPrizeList");
        info.setRequest(req);
        info.setResponseClass(GetPrizeListRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }

    /**
     * 有消费记录的老板列表
     */
    public static RPCInfo saleRecordBossListByCustomerID(SaleRecordBossListByCustomerIDReq req, RPCListener listener) {
        RPCInfo info = new RPCInfo();
        // Last RPC method; it follows the same setter sequence, and its reply parses into
        // SaleRecordBossListByCustomerIDRes.
        info.setUrl("http://api.makeup-service.example/mzmakeup/SaleRecordBossListByCustomerID");
        info.setRequest(req);
        info.setResponseClass(SaleRecordBossListByCustomerIDRes.class);
        info.setListener(listener);
        return mNetClient.addRequest(info);
    }
}
