/*
 * Each public call turns the Java type it wants back into a Gson Type with info, result and list,
 * then hands its method name, the form fields and that Type to post. post reads the login token on
 * the calling thread and queues the request on a pool of four daemon threads. On a pool thread,
 * request form-encodes the fields, sends the POST and returns the body as a string, which Gson
 * parses into the wrapper type; the answer or a failure text is then posted to the main looper.
 * The search-history methods do not touch the network: they read and write a string set in the
 * "search_record" SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.bfb.base.MainApplication;
import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.goods.entities.CommonLinkInfo;
import com.app.bfb.goods.entities.DouYinLinkInfo;
import com.app.bfb.goods.entities.GoodsInfo;
import com.app.bfb.goods.entities.JDTransferUrlInfo;
import com.app.bfb.goods.entities.KuaiShouLinkInfo;
import com.app.bfb.goods.entities.PTUrlInfo;
import com.app.bfb.goods.entities.PreciseSeekInfo;
import com.app.bfb.goods.entities.TaoCommandInfo;
import com.app.bfb.goods.entities.WeiPinHuiLinkInfo;
import com.app.bfb.marketing.entities.CommunityItemDataInfo;
import com.app.bfb.marketing.entities.CommunityItemDataInfo2;
import com.app.bfb.marketing.entities.CommunityTabDataInfo;
import com.app.bfb.share.entities.ShareMicroprogramInfo;
import com.app.bfb.start_up.entities.TransformInfo;
import com.app.bfb.start_up.entities.VersionsInfo;
import com.app.bfb.user_setting.entities.CommandTransformInfo;
import com.app.bfb.user_setting.entities.ConfigurationInfo;
import com.app.bfb.user_setting.entities.InviteCodeChangeInfo;
import com.app.bfb.user_setting.entities.OrderPrivacyInfo;
import com.app.bfb.user_setting.entities.RealNameInfo;
import com.app.bfb.user_setting.entities.TjrInfo;
import com.app.bfb.user_setting.entities.UsersInfoReal;
import com.app.bfb.wallet.entities.SignedAgreementVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's server calls. Each call is a form POST to {server}/api/{method name}; the server
 * address is the system property "bfb.server". The login token goes in the Authorization header.
 * The reply is parsed into the call's wrapper type and handed to the callback on the main thread:
 * every reply the server gives arrives in onSuccess (callers branch on its code), onFailure only
 * when there is no usable reply.
 */
public class ApiClient {
    /**
     * Used by server() whenever the system property bfb.server is not set.
     */
    private static final String DEFAULT_SERVER = "https://your-api-server.com";
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it, so all callers share one executor and one Gson.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * At most four requests run at the same time; any further ones wait in the pool's queue and
     * run in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every pool thread gets the same name, and each is a daemon, so an idle pool does not
            // keep the JVM from exiting.
            Thread thread = new Thread(r, "api-client");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * One Gson is shared by all pool threads; Gson instances are thread-safe, so no locking is
     * needed around fromJson.
     */
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    private ApiClient() {
    }

    /**
     * Builds BasicInfo<data> as a runtime Type; for example, info(GoodsInfo.class) lets Gson fill
     * the generic field with GoodsInfo objects instead of plain maps, which is what a bare
     * BasicInfo.class would give.
     */
    private static Type info(Type data) {
        return TypeToken.getParameterized(BasicInfo.class, data).getType();
    }

    /**
     * Same as info but for the BasicResult wrapper, e.g. result(PreciseSeekInfo.class) is
     * BasicResult<PreciseSeekInfo>.
     */
    private static Type result(Type results) {
        return TypeToken.getParameterized(BasicResult.class, results).getType();
    }

    /**
     * Nests with the wrappers: result(list(TjrInfo.class)) describes BasicResult<List<TjrInfo>>.
     */
    private static Type list(Type element) {
        return TypeToken.getParameterized(List.class, element).getType();
    }

    /**
     * The method name passed to post becomes the last path segment, so this call goes to
     * {server}/api/getGoodsDetail; renaming the string changes the endpoint.
     */
    public void getGoodsDetail(Map<String, String> params, HttpCallback<BasicResult<GoodsInfo>> callback) {
        post("getGoodsDetail", params, result(GoodsInfo.class), callback);
    }

    public void parseLongUrl(Map<String, String> params, HttpCallback<BasicInfo<GoodsInfo>> callback) {
        post("parseLongUrl", params, info(GoodsInfo.class), callback);
    }

    public void getTaobaoAuthResult(HttpCallback<BasicInfo<String>> callback) {
        // A null params map is allowed: request then sends an empty form body.
        post("getTaobaoAuthResult", null, info(String.class), callback);
    }

    public void withdraw(Map<String, String> params, HttpCallback<BasicInfo<SignedAgreementVo>> callback) {
        post("withdraw", params, info(SignedAgreementVo.class), callback);
    }

    public void signAgreement(HttpCallback<BasicInfo<String>> callback) {
        post("signAgreement", null, info(String.class), callback);
    }

    /**
     * name: one configuration key, or several joined by commas.
     */
    public void getConfiguration(Map<String, String> params, HttpCallback<BasicResult<ConfigurationInfo>> callback) {
        post("getConfiguration", params, result(ConfigurationInfo.class), callback);
    }

    /**
     * fields: the profile fields wanted, joined by commas.
     */
    public void getUserInfo(Map<String, String> params, HttpCallback<BasicInfo<UsersInfoReal>> callback) {
        post("getUserInfo", params, info(UsersInfoReal.class), callback);
    }

    public void updateUserInfo(Map<String, String> params, HttpCallback<BasicInfo<String>> callback) {
        post("updateUserInfo", params, info(String.class), callback);
    }

    public void modifyUserInfo(Map<String, String> params, HttpCallback<BasicInfo<String>> callback) {
        post("modifyUserInfo", params, info(String.class), callback);
    }

    public void resetPassword(Map<String, String> params, HttpCallback<BasicResult<String>> callback) {
        post("resetPassword", params, result(String.class), callback);
    }

    public void getCommunityList(Map<String, String> params, HttpCallback<BasicResult<List<CommunityItemDataInfo>>> callback) {
        post("getCommunityList", params, result(list(CommunityItemDataInfo.class)), callback);
    }

    public void reportShareCount(Map<String, String> params, HttpCallback callback) {
        // Object.class leaves the reply's data part as whatever Gson builds for an untyped value
        // (maps, lists, strings, numbers).
        post("reportShareCount", params, info(Object.class), callback);
    }

    /** The community tabs and their nav entries. */
    public void getCommunityTabs(HttpCallback<BasicResult<List<CommunityTabDataInfo>>> callback) {
        post("getCommunityTabs", null, result(list(CommunityTabDataInfo.class)), callback);
    }

    /** One page of a community tab's posts: tabid, typeid, page (from 1), page_size. */
    public void getCommunityItems(Map<String, String> params, HttpCallback<BasicResult<List<CommunityItemDataInfo2>>> callback) {
        post("getCommunityItems", params, result(list(CommunityItemDataInfo2.class)), callback);
    }

    /** item_id: the post whose goods' password is wanted; -10004 puts the authorization URL in results. */
    public void getCommunityPassword(Map<String, String> params, HttpCallback<BasicResult<String>> callback) {
        post("getCommunityPassword", params, result(String.class), callback);
    }

    /** choose, url, goods_id, openType of an operation; -10004 when the platform must be authorised first. */
    public void transformUrl(Map<String, String> params, HttpCallback<BasicInfo<TransformInfo>> callback) {
        post("transformUrl", params, info(TransformInfo.class), callback);
    }

    /** goodsId, itemSource: the WeChat mini programs the goods can be shared as. */
    public void getShareMicroprograms(Map<String, String> params, HttpCallback<BasicInfo<List<ShareMicroprogramInfo>>> callback) {
        post("getShareMicroprograms", params, info(list(ShareMicroprogramInfo.class)), callback);
    }

    public void getOrderPrivacy(HttpCallback<BasicInfo<OrderPrivacyInfo>> callback) {
        post("getOrderPrivacy", null, info(OrderPrivacyInfo.class), callback);
    }

    public void updatePrivacySetting(Map<String, String> params, HttpCallback<BasicInfo> callback) {
        // The callback is a raw BasicInfo, so callers read no typed data from this reply.
        post("updatePrivacySetting", params, info(Object.class), callback);
    }

    public void bindInviteCode(Map<String, String> params, HttpCallback<BasicInfo<InviteCodeChangeInfo>> callback) {
        post("bindInviteCode", params, info(InviteCodeChangeInfo.class), callback);
    }

    public void getRealNameInfo(HttpCallback<BasicInfo<RealNameInfo>> callback) {
        post("getRealNameInfo", null, info(RealNameInfo.class), callback);
    }

    public void checkVersion(Map<String, String> params, HttpCallback<BasicInfo<VersionsInfo>> callback) {
        post("checkVersion", params, info(VersionsInfo.class), callback);
    }

    public void getTaoCommand(Map<String, String> params, HttpCallback<BasicResult<TaoCommandInfo>> callback) {
        post("getTaoCommand", params, result(TaoCommandInfo.class), callback);
    }

    public void getJdTransferUrl(Map<String, String> params, HttpCallback<BasicResult<JDTransferUrlInfo>> callback) {
        post("getJdTransferUrl", params, result(JDTransferUrlInfo.class), callback);
    }

    public void getPtUrl(Map<String, String> params, HttpCallback<BasicResult<PTUrlInfo>> callback) {
        post("getPtUrl", params, result(PTUrlInfo.class), callback);
    }

    public void getDouYinLink(Map<String, String> params, HttpCallback<BasicInfo<DouYinLinkInfo>> callback) {
        post("getDouYinLink", params, info(DouYinLinkInfo.class), callback);
    }

    public void getWeiPinHuiLink(Map<String, String> params, HttpCallback<BasicInfo<WeiPinHuiLinkInfo>> callback) {
        post("getWeiPinHuiLink", params, info(WeiPinHuiLinkInfo.class), callback);
    }

    public void getKuaiShouLink(Map<String, String> params, HttpCallback<BasicInfo<KuaiShouLinkInfo>> callback) {
        post("getKuaiShouLink", params, info(KuaiShouLinkInfo.class), callback);
    }

    public void getGoodsLink(Map<String, String> params, HttpCallback<BasicInfo<CommonLinkInfo>> callback) {
        post("getGoodsLink", params, info(CommonLinkInfo.class), callback);
    }

    public void getCommandLink(Map<String, String> params, HttpCallback<BasicInfo<CommonLinkInfo>> callback) {
        post("getCommandLink", params, info(CommonLinkInfo.class), callback);
    }

    public void transformCommand(Map<String, String> params, HttpCallback<BasicInfo<CommandTransformInfo>> callback) {
        post("transformCommand", params, info(CommandTransformInfo.class), callback);
    }

    public void preciseSeek(Map<String, String> params, HttpCallback<BasicResult<PreciseSeekInfo>> callback) {
        post("preciseSeek", params, result(PreciseSeekInfo.class), callback);
    }

    public void queryInviter(Map<String, String> params, HttpCallback<BasicResult<List<TjrInfo>>> callback) {
        post("queryInviter", params, result(list(TjrInfo.class)), callback);
    }

    /**
     * Local search history. The text comes quoted as in an SQL string literal (' doubled).
     */
    public boolean hasSearchRecord(String quotedText) {
        // Unquotes before the lookup by turning each doubled quote back into one, so "it''s"
        // matches a stored "it's"; a missing set reads as empty, which gives false.
        return searchRecords().getStringSet("records", Collections.<String>emptySet())
                .contains(quotedText.replace("''", "'"));
    }

    public void saveSearchRecord(String text) {
        SharedPreferences prefs = searchRecords();
        // Copies the stored set into a new HashSet before adding, because the set returned by
        // getStringSet must not be modified in place. Adding text that is already present leaves
        // the set unchanged, so there are no duplicates.
        Set<String> records = new HashSet<>(prefs.getStringSet("records", Collections.<String>emptySet()));
        records.add(text);
        // apply writes to disk in the background; the new set is visible in memory to the next
        // read straight away.
        prefs.edit().putStringSet("records", records).apply();
    }

    private SharedPreferences searchRecords() {
        // Needs MainApplication.instance to be set before any search-record call.
        return MainApplication.instance.getSharedPreferences("search_record", Context.MODE_PRIVATE);
    }

    private String server() {
        // Read on every request, so a change to the property affects the calls made after it.
        return System.getProperty("bfb.server", DEFAULT_SERVER);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void post(final String method, final Map<String, String> params, final Type type, final HttpCallback callback) {
        // The token is captured when the call is made, not when it runs, so a request queued just
        // before a logout still carries the old token.
        final String token = UserSession.getToken();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object reply;
                try {
                    // For example, withdraw posts to {server}/api/withdraw with the captured
                    // token.
                    String body = request(server() + "/api/" + method, token, params);
                    // The exact Type from info or result decides the class Gson builds; an empty
                    // body makes fromJson return null, which is handled just below.
                    reply = gson.fromJson(body, type);
                    if (reply == null) {
                        deliverFailure(callback, "服务器返回数据为空");
                        return;
                    }
                } catch (Exception e) {
                    // Any exception ends here: a connection error, a timeout, a status other than
                    // 200 thrown by request, or malformed JSON. All of them give the same network
                    // message.
                    deliverFailure(callback, "网络连接失败，请检查网络后重试");
                    return;
                }
                // Copied into a final local so the main-thread Runnable can capture it.
                final Object result = reply;
                // A new Handler on the main looper per reply, so onSuccess always runs on the UI
                // thread whichever pool thread parsed the reply.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * Both failure paths in post come through here, so onFailure also always runs on the main
     * thread.
     */
    private void deliverFailure(final HttpCallback<?> callback, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(msg);
            }
        });
    }

    /**
     * Returns the body only for HTTP 200 and throws for anything else, so post sees exactly two
     * outcomes: a string or an exception.
     */
    private static String request(String address, String token, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A field whose value is null is left out entirely; its key is not sent at all.
                if (entry.getValue() == null) {
                    continue;
                }
                // Adds '&' only between pairs, never before the first one or after the last.
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder uses form encoding: for example, key "a b" with value "x&y" becomes
                // "a+b=x%26y".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Each limit is 15 seconds on its own, so a slow server can take up to about 30
            // seconds before the call fails.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null or empty token sends no Authorization header at all, rather than an empty
            // Bearer value.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // The output stream is opened even for an empty form, so every call is a POST with a
            // body, possibly of zero length.
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Only exactly 200 counts as success; 201, 204 or any redirect status left unfollowed
            // also throws here.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in chunks of 8 KB until end of stream, so a reply of any length is collected
            // whole.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response headers name.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection before post handles
            // the outcome.
            connection.disconnect();
        }
    }
}
