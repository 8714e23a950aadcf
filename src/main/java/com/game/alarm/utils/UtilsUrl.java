package com.game.alarm.utils;

import android.webkit.URLUtil;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.beans.OrderInfo;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request builders of the app's API. Each builder returns one entry: url -> POST params.
 * The url is the backend address (string resource api_host) followed by the endpoint path;
 * the params are the builder's own plus the common ones (device_id, version, and uid/token when logged in).
 * Also keeps the few values handed on from the start screens (sign-in page, five home icons, hot search words).
 */
public class UtilsUrl {

    private static String signUrl;
    private static List<IndexBean.IndexInfo.SlidesBean> fiveIconSlides;
    private static List<String> hotSearchWords;

    private static Map<String, TreeMap<String, String>> request(String path, String... keyValues) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("device_id", App.deviceUuid == null ? "" : App.deviceUuid);
        params.put("version", UtilsDeviceInfo.getVersionName());
        if (App.isLoggedIn()) {
            params.put("uid", App.getUserInfo().getUid());
            params.put("token", App.getUserInfo().getToken() == null ? "" : App.getUserInfo().getToken());
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        map.put(App.getAppResources().getString(R.string.api_host) + path, params);
        return map;
    }

    /** Sends a request whose answer nobody reads (statistics and share reports). */
    private static void send(Map<String, TreeMap<String, String>> requests) {
        for (String url : requests.keySet()) {
            HttpManager.postString(url, requests.get(url), new SimpleRequestCallback<String>() {
            });
        }
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    // ---- values handed on between screens

    public static void setSignUrl(String url) {
        signUrl = url;
    }

    public static String getSignUrl() {
        return signUrl;
    }

    public static void setFiveIconSlides(List<IndexBean.IndexInfo.SlidesBean> slides) {
        fiveIconSlides = slides;
    }

    public static List<IndexBean.IndexInfo.SlidesBean> getFiveIconSlides() {
        return fiveIconSlides;
    }

    /** The images of the five home icons. */
    public static List<String> getFiveIconUrls() {
        if (fiveIconSlides == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        for (IndexBean.IndexInfo.SlidesBean slide : fiveIconSlides) {
            urls.add(slide.getImg());
        }
        return urls;
    }

    /** The image of the fifth home icon, the customer service one. */
    public static String getServiceIconUrl() {
        if (fiveIconSlides == null || fiveIconSlides.size() < 5) {
            return null;
        }
        return fiveIconSlides.get(4).getImg();
    }

    /** The app icon shown in shares. */
    public static String getIconUrl() {
        return App.getAppResources().getString(R.string.api_host) + "static/share_icon.png";
    }

    public static void setHotSearchWords(List<String> words) {
        hotSearchWords = words;
    }

    public static List<String> getHotSearchWords() {
        return hotSearchWords;
    }

    // ---- start and home page

    public static Map<String, TreeMap<String, String>> buildHomeStartRequest() {
        return request("home/start");
    }

    public static Map<String, TreeMap<String, String>> getIndexRequest() {
        return request("home/index");
    }

    public static Map<String, TreeMap<String, String>> getFirstHotGameRequest() {
        return request("game/first_hot");
    }

    public static Map<String, TreeMap<String, String>> getAllPlayRequest() {
        return request("game/all_play");
    }

    public static Map<String, TreeMap<String, String>> buildGiftInfoShowRequest() {
        return request("coupon/home");
    }

    public static Map<String, TreeMap<String, String>> buildReceiveGiftRequest() {
        return request("coupon/home_receive");
    }

    /** The app's own latest version (UpdateManager). */
    public static Map<String, TreeMap<String, String>> buildCheckUpdateRequest() {
        return request("app/check_update");
    }

    public static Map<String, TreeMap<String, String>> buildNoticeDetailRequest(String noticeId) {
        return request("notice/detail", "notice_id", noticeId);
    }

    /** Notices of one kind ("1" activity, "2" system) of the signed-in user, with the unread counts of both kinds. */
    public static Map<String, TreeMap<String, String>> buildNoticeListRequest(String type, int page) {
        return request("notice/list", "type", type, "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> buildNoticeClearRequest(String type) {
        return request("notice/clear", "type", type);
    }

    /** The web page that shows one notice. */
    public static String getNoticePageUrl(String noticeId) {
        return App.getAppResources().getString(R.string.api_host) + "notice/page?notice_id=" + noticeId;
    }

    // ---- games

    public static Map<String, TreeMap<String, String>> buildNewCategoryRequest() {
        return request("category/list");
    }

    public static Map<String, TreeMap<String, String>> buildGameListRequest(int page, String categoryId, String sort,
                                                                           String filter, boolean h5) {
        return request("game/list", "page", String.valueOf(page), "category_id", categoryId, "sort", sort,
                "filter", filter, "h5", h5 ? "1" : "0");
    }

    public static Map<String, TreeMap<String, String>> getGameDetailParams(String gameId) {
        return request("game/detail", "game_id", gameId);
    }

    public static Map<String, TreeMap<String, String>> getGameIntroParams(String gameId) {
        return request("game/intro", "game_id", gameId);
    }

    public static Map<String, TreeMap<String, String>> buildSearchRequest() {
        return request("search/hot");
    }

    /** Reports a game opened from the search. */
    public static Map<String, TreeMap<String, String>> getSearchGameParams(String gameId) {
        return request("search/report", "game_id", gameId);
    }

    public static Map<String, TreeMap<String, String>> buildSearchGameRequest(int page, String keyword) {
        return request("search/game", "page", String.valueOf(page), "keyword", keyword);
    }

    /** The H5 games ranking, first place first. */
    public static Map<String, TreeMap<String, String>> buildH5RankRequest() {
        return request("game/h5_rank");
    }

    public static Map<String, TreeMap<String, String>> buildGoodListRequest() {
        return request("game/well_select");
    }

    public static Map<String, TreeMap<String, String>> buildAlbumRequest(String albumId) {
        return request("album/detail", "album_id", albumId);
    }

    public static Map<String, TreeMap<String, String>> buildAlbumNumRequest(String albumId, String num) {
        return request("album/games", "album_id", albumId, "num", num);
    }

    public static Map<String, TreeMap<String, String>> buildAlbumRecomRequest() {
        return request("album/recommend");
    }

    public static Map<String, TreeMap<String, String>> buildActivityListRequest(int page) {
        return request("activity/list", "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> buildActivityGameRequest(int page, String gameId) {
        return request("activity/game", "page", String.valueOf(page), "game_id", gameId);
    }

    /** Books (expects) a game, or cancels the booking when already booked. */
    public static Map<String, TreeMap<String, String>> buildFollowGameRequest(String gameId) {
        return request("game/expect", "game_id", gameId);
    }

    /** Upcoming games that can be booked; follow is the user's booking ("1"/"0"). */
    public static Map<String, TreeMap<String, String>> buildExpectGameListRequest(int page) {
        return request("game/expect_games", "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> buildFollowListRequest(int page, int size) {
        return request("game/expect_list", "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static Map<String, TreeMap<String, String>> buildMyGameRequest(String packages) {
        return request("game/mine", "packages", packages);
    }

    public static Map<String, TreeMap<String, String>> buildCompareVersionRequest() {
        return request("game/compare_version", "packages", UtilsApp.getInstalledPackageNames(App.getAppContext()),
                "versions", UtilsApp.getInstalledPackageVersions(App.getAppContext()));
    }

    /** Statistics report about a game: type "2" comment, "3" share. */
    public static void requestGameDownload(String type, String gameId) {
        send(request("game/report", "type", type, "game_id", gameId));
    }

    // ---- gifts

    public static Map<String, TreeMap<String, String>> buildNewGiftIndexRequest(String packages) {
        return request("gift/index", "packages", packages);
    }

    public static Map<String, TreeMap<String, String>> buildNewGiftListRequest(int page, String keyword) {
        return request("gift/list", "page", String.valueOf(page), "keyword", keyword);
    }

    public static Map<String, TreeMap<String, String>> buildGiftGameListRequest(int page, String type, String keyword) {
        return request("gift/game_list", "page", String.valueOf(page), "type", type, "keyword", keyword);
    }

    public static Map<String, TreeMap<String, String>> buildHotGiftRequest() {
        return request("gift/hot");
    }

    public static Map<String, TreeMap<String, String>> getGiftDetailParams(String giftId) {
        return request("gift/detail", "gift_id", giftId);
    }

    public static Map<String, TreeMap<String, String>> getGameGiftList(int page, String gameId, String token) {
        return request("gift/game", "page", String.valueOf(page), "game_id", gameId, "token", token);
    }

    /** Claims a code of the gift, with the captcha's second-check values. */
    public static Map<String, TreeMap<String, String>> buildGetCodeRequest(String giftId,
                                                                          GeeTestHelper.GeeSecondReturnBean geeTest) {
        return request("gift/get_code", "gift_id", giftId, "geetest_challenge", geeTest.getGeetest_challenge(),
                "geetest_validate", geeTest.getGeetest_validate(), "geetest_seccode", geeTest.getGeetest_seccode());
    }

    /** Takes ("tao") an already given code of a gift whose stock is gone. */
    public static Map<String, TreeMap<String, String>> buildReGiftCodeRequest(String giftId,
                                                                             GeeTestHelper.GeeSecondReturnBean geeTest) {
        return request("gift/tao_code", "gift_id", giftId, "geetest_challenge", geeTest.getGeetest_challenge(),
                "geetest_validate", geeTest.getGeetest_validate(), "geetest_seccode", geeTest.getGeetest_seccode());
    }

    public static Map<String, TreeMap<String, String>> buildGameGiftRequest(int page, int size) {
        return request("gift/mine", "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static Map<String, TreeMap<String, String>> buildDeleteGiftByIdsRequest(String ids) {
        return request("gift/mine_delete", "ids", ids);
    }

    /** Follows a game's gifts. */
    public static Map<String, TreeMap<String, String>> buildGameFollowRequest(String gameId) {
        return request("gift/follow_game", "game_id", gameId);
    }

    public static Map<String, TreeMap<String, String>> cancelFollowGame(String gameId) {
        return request("gift/unfollow_game", "game_id", gameId);
    }

    public static Map<String, TreeMap<String, String>> getFollowGameList(int page, int size) {
        return request("gift/follow_game_list", "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static Map<String, TreeMap<String, String>> getInstallGameGifts(String packages) {
        return request("gift/installed_games", "packages", packages);
    }

    /** A gift's share from the claim dialog is a share of its game (game/report type "3"). */
    public static void reportShareSuccess(String gameId) {
        requestGameDownload("3", gameId);
    }

    // ---- account

    public static Map<String, TreeMap<String, String>> buildLoginRequest(String username, String password) {
        return request("user/login", "username", username, "password", password);
    }

    public static Map<String, TreeMap<String, String>> loginByMobileCode(String mobile, String smsToken, String code) {
        return request("user/login_code", "mobile", mobile, "sms_token", smsToken, "code", code);
    }

    public static Map<String, TreeMap<String, String>> thirdPartyLogin(String platform, String openId, String unionId,
                                                                      String accessToken) {
        return request("user/login_third", "platform", platform, "openid", openId, "unionid", unionId,
                "access_token", accessToken);
    }

    /** Swaps WeChat's auth code for openid, unionid and access_token (the backend holds the app secret). */
    public static Map<String, TreeMap<String, String>> buildWeixinTokenRequest(String code) {
        return request("user/wx_token", "code", code);
    }

    public static Map<String, TreeMap<String, String>> buildLoginStatusRequest() {
        return request("user/status");
    }

    public static Map<String, TreeMap<String, String>> buildLogoutRequest() {
        return request("user/logout");
    }

    public static Map<String, TreeMap<String, String>> buildRegisterByNameRequest(String username, String password) {
        return request("user/register_name", "username", username, "password", password);
    }

    public static Map<String, TreeMap<String, String>> buildRegisterRequest(String mobile, String smsToken, String code,
                                                                           String password) {
        return request("user/register", "mobile", mobile, "sms_token", smsToken, "code", code, "password", password);
    }

    /** Registers (and signs in) with a mobile number and its SMS code only. */
    public static Map<String, TreeMap<String, String>> buildRegVerifyRequest(String mobile, String smsToken, String code) {
        return request("user/register_code", "mobile", mobile, "sms_token", smsToken, "code", code);
    }

    /** Sends an SMS code; the answer's data.token goes with the code into the next request. */
    public static Map<String, TreeMap<String, String>> buildMobileCodeRequest(String mobile, String type) {
        return request("sms/send", "mobile", mobile, "type", type);
    }

    public static Map<String, TreeMap<String, String>> buildMobileCodeVerifyRequest(String mobile, String smsToken,
                                                                                   String code) {
        return request("sms/verify", "mobile", mobile, "sms_token", smsToken, "code", code);
    }

    public static Map<String, TreeMap<String, String>> buildResetPasswordRequest(String mobile, String smsToken,
                                                                                String code, String password) {
        return request("user/reset_password", "mobile", mobile, "sms_token", smsToken, "code", code,
                "password", password);
    }

    public static Map<String, TreeMap<String, String>> buildChangePasswordRequest(String mobile, String smsToken,
                                                                                 String code, String password,
                                                                                 String oldPassword) {
        return request("user/change_password", "mobile", mobile, "sms_token", smsToken, "code", code,
                "password", password, "old_password", oldPassword);
    }

    public static Map<String, TreeMap<String, String>> buildEditPassRequest(String password, String oldPassword) {
        return request("user/edit_password", "password", password, "old_password", oldPassword);
    }

    public static Map<String, TreeMap<String, String>> getBindMobileParams(String mobile, String smsToken, String code) {
        return request("user/bind_mobile", "mobile", mobile, "sms_token", smsToken, "code", code);
    }

    public static Map<String, TreeMap<String, String>> bindMobileRequest(String mobile, String smsToken, String code,
                                                                        String password) {
        return request("user/bind_mobile_pwd", "mobile", mobile, "sms_token", smsToken, "code", code,
                "password", password);
    }

    public static Map<String, TreeMap<String, String>> buildMobileUnbindVerifyRequest(String mobile, String smsToken,
                                                                                     String code) {
        return request("user/unbind_mobile", "mobile", mobile, "sms_token", smsToken, "code", code);
    }

    public static Map<String, TreeMap<String, String>> unbindMobileRequest(String mobile, String smsToken, String code,
                                                                          String password) {
        return request("user/unbind_mobile_pwd", "mobile", mobile, "sms_token", smsToken, "code", code,
                "password", password);
    }

    public static Map<String, TreeMap<String, String>> changeUsernameRequest(String mobile, String smsToken,
                                                                            String code, String username) {
        return request("user/change_username", "mobile", mobile, "sms_token", smsToken, "code", code,
                "username", username);
    }

    public static Map<String, TreeMap<String, String>> buildRenameByNameRequest(String username) {
        return request("user/rename", "username", username);
    }

    public static Map<String, TreeMap<String, String>> buildOauthBindListRequest() {
        return request("oauth/list");
    }

    public static Map<String, TreeMap<String, String>> buildBindOauthRequest(String platform, String openId, String force,
                                                                            String accessToken, String unionId) {
        return request("oauth/bind", "platform", platform, "openid", openId, "force", force,
                "access_token", accessToken, "unionid", unionId);
    }

    public static Map<String, TreeMap<String, String>> buildUnbindOauthRequest(String platform) {
        return request("oauth/unbind", "platform", platform);
    }

    /** Avatar upload; the caller adds the picture as the multipart file File_Resources. */
    public static Map<String, TreeMap<String, String>> buildAvatarRequest() {
        return request("user/avatar");
    }

    public static Map<String, TreeMap<String, String>> modifyNickname(String nickname) {
        return request("user/nickname", "nickname", nickname);
    }

    public static Map<String, TreeMap<String, String>> modifyGender(int sex) {
        return request("user/gender", "sex", String.valueOf(sex));
    }

    public static Map<String, TreeMap<String, String>> modifyBirthday(String birthday) {
        return request("user/birthday", "birthday", birthday);
    }

    public static Map<String, TreeMap<String, String>> getRealNameAuthParams(String name, String idNumber) {
        return request("user/real_name", "name", name, "id_number", idNumber);
    }

    public static Map<String, TreeMap<String, String>> getSmallAccountListParams() {
        return request("small_account/list");
    }

    public static Map<String, TreeMap<String, String>> getModifySmallNicknameParams(String accountId, String nickname) {
        return request("small_account/rename", "account_id", accountId, "nickname", nickname);
    }

    // ---- mine: tasks, score, invites, about, feedback, questions

    public static Map<String, TreeMap<String, String>> buildTaskRequest() {
        return request("task/list");
    }

    public static Map<String, TreeMap<String, String>> getScoreDetailParams(String token, int page) {
        return request("user/score", "token", token, "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> buildInviteRegRequest() {
        return request("invite/info");
    }

    public static Map<String, TreeMap<String, String>> buildInviteListRequest(int page) {
        return request("invite/list", "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> buildInviteShareRequest(String type) {
        return request("invite/share", "type", type);
    }

    /** Points for a share paid in coins. */
    public static void requestShareGiftPoint(String id) {
        send(request("user/share_point", "id", id));
    }

    public static Map<String, TreeMap<String, String>> buildAboutRequest() {
        return request("about");
    }

    /** Feedback; the caller adds the pictures as the multipart files File_Resources[]. */
    public static Map<String, TreeMap<String, String>> buildFeedbackRequest(String content, String contact) {
        return request("feedback", "content", content, "contact", contact);
    }

    public static Map<String, TreeMap<String, String>> buildQuestionContentRequest(String questionId) {
        return request("question/detail", "question_id", questionId);
    }

    public static Map<String, TreeMap<String, String>> getModifyQuestionParams(String questionId, String gameName,
                                                                              String area, String role, String content,
                                                                              String level, String qq) {
        return request("question/submit", "question_id", questionId, "game_name", gameName, "area", area,
                "role", role, "content", content, "level", level, "qq", qq);
    }

    // ---- pay and coupons

    public static Map<String, TreeMap<String, String>> buildPayActivityRequest() {
        return request("pay/activity");
    }

    public static Map<String, TreeMap<String, String>> buildOrderRequest(OrderInfo info) {
        return request("pay/order", "order_id", info.getOrderId(), "amount", info.getPayAmount(),
                "goods_name", info.getGoodsName(), "goods_desc", info.getGoodsDesc());
    }

    public static Map<String, TreeMap<String, String>> buildAlipayRequest(String orderId) {
        return request("pay/alipay", "order_id", orderId);
    }

    public static Map<String, TreeMap<String, String>> buildWechatRequest(String orderId) {
        return request("pay/wechat", "order_id", orderId);
    }

    public static Map<String, TreeMap<String, String>> buildUnionpayRequest(String orderId) {
        return request("pay/unionpay", "order_id", orderId);
    }

    public static Map<String, TreeMap<String, String>> payRecordParams(String token, int page) {
        return request("pay/records", "token", token, "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> deletePayRecordParams(String recordId) {
        return request("pay/record_delete", "record_id", recordId);
    }

    /** The signed-in user's coupons: status "1" not used, "2" expired. */
    public static Map<String, TreeMap<String, String>> buildMyCouponRequest(String status, int page) {
        return request("coupon/mine", "status", status, "page", String.valueOf(page));
    }

    public static Map<String, TreeMap<String, String>> getQuanDetailParams(String couponId, String firstpayId) {
        return request("coupon/detail", "coupon_id", couponId, "firstpay_id", firstpayId);
    }

    /** First-pay coupons of a tab: type "today" (on sale now) or "future" (on sale later). */
    public static Map<String, TreeMap<String, String>> buildFirstPayListRequest(String type) {
        return request("firstpay/list", "type", type);
    }

    public static Map<String, TreeMap<String, String>> buildFirstPayBuyingRequest(String firstpayId) {
        return request("firstpay/get", "firstpay_id", firstpayId);
    }
}
