/*
 * Shows the distribution web page in a WebView and lets that page start WeChat and QQ shares.
 * onCreate calls judge, which reads the login, account id, phone and token preference files. It
 * then either reuses a cached, unexpired token for the same gid and uid, or requests a new one
 * from the auto-login endpoint on a worker thread and caches it. judge answers through
 * OnDistributionCallBack: the callback stores the page address in url and releases the answered
 * latch, and a timer thread waits on that latch before it loads the page or closes the activity.
 * The loaded page calls share on the bridge object registered as Android, and MyIUiListener turns
 * the QQ share outcomes, including those routed through onActivityResult, into toasts.
 */
package com.melraria.zwq.kxwansdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melraria.zwq.kxwansdk.app.KxwApp;
import com.melraria.zwq.kxwansdk.utils.OnDistributionCallBack;
import com.melraria.zwq.kxwansdk.utils.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销系统
 */
public class KxwDistributionSystemActivity extends KxwBaseActivity {

    /**
     * Hosts the distribution page; the first load reaches it through post from the timer thread.
     */
    private WebView webView;
    private UserInfo userInfo = new UserInfo();
    /**
     * Page address set by judge's onSuccess callback. It stays empty when no token was obtained,
     * and the timer task treats that as the signal to close. MyWebViewClient also uses its host as
     * the reference host.
     */
    private String url = "";
    /**
     * Released by either callback branch, and the timer task blocks on it so the page loads only
     * once url is final. The countDown/await pair also makes a write to url on a worker thread
     * visible to the timer thread.
     */
    private final CountDownLatch answered = new CountDownLatch(1);    //token应答已到

    /**
     * Handles to the preference files named by the constants below; judge reopens each one through
     * its context argument before reading.
     */
    private SharedPreferences loginNamePrefs;
    private SharedPreferences loginInfoPrefs;
    private SharedPreferences uidInfoPrefs;
    private SharedPreferences tokenPrefs;
    private SharedPreferences phoneInfoPrefs;

    /**
     * Snapshots taken with getAll, plus the auto-login request and response; each judge call and
     * its worker thread overwrite them.
     */
    private Map<String, String> loginMap;
    private Map<String, String> uidInfoMap;
    private Map<String, String> tokenMap;
    private Map<String, String> requestParams;
    private Map<String, String> responseMap;
    private Map<String, String> loginSnapshotMap;
    private Map<String, String> uidSnapshotMap;
    private Map<String, String> phoneInfoMap;

    /**
     * judge reads gid, api_key and secret_key from LOGININFO, uid from UIDINFO, loginName from
     * LOGINNAME, and imei, phone_sim and phone_id from PHONEINFORMATION. From DISTRIBUTIONTOKEN it
     * reads and writes the cached uid, gid, token and timeOut.
     */
    private static final String LOGINNAME = "loginName";    //登录名
    private static final String LOGININFO = "loginInfo";    //登录信息
    private static final String UIDINFO = "uidInfo";    //账号id信息
    private static final String DISTRIBUTIONTOKEN = "distributionToken";    //分销token信息
    private static final String PHONEINFORMATION = "phoneInformation";    //手机信息

    /**
     * QQ分享
     */
    private MyIUiListener mIUiListener = new MyIUiListener();  //qq
    /**
     * QQ SDK entry used by the share:qq channels; it is created in onCreate before the JS bridge
     * is registered.
     */
    private Tencent mTencent;
    /**
     * Bundle for the latest QQ share, held in a field so the Runnable posted to the main looper
     * can read what the bridge thread filled in.
     */
    private Bundle shareParams;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at run time, so the host app must provide a
        // layout named activity_kxw_distribution_system containing a view with id web.
        setContentView(getResources().getIdentifier("activity_kxw_distribution_system", "layout", getPackageName()));

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        webView = (WebView) findViewById(getResources().getIdentifier("web", "id", getPackageName()));
        loginNamePrefs = getSharedPreferences(LOGINNAME, MODE_PRIVATE);
        loginInfoPrefs = getSharedPreferences(LOGININFO, MODE_PRIVATE);
        uidInfoPrefs = getSharedPreferences(UIDINFO, MODE_PRIVATE);
        phoneInfoPrefs = getSharedPreferences(PHONEINFORMATION, MODE_PRIVATE);
        tokenPrefs = getSharedPreferences(DISTRIBUTIONTOKEN, MODE_PRIVATE);

        // The single-column layout and overview mode fit the page to the screen width, and
        // JavaScript must be on for the Android bridge to work. The fixed user agent string
        // replaces the default one on every request from this WebView.
        WebSettings setting = webView.getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setUserAgentString("distribution_client_android");

        // Each path through judge calls exactly one of these two methods once. A still-valid
        // cached token calls onSuccess synchronously here; every other path calls a method later
        // from a worker thread.
        judge(KxwDistributionSystemActivity.this, new OnDistributionCallBack() {
            @Override
            public void onSuccess(String urlToken) {
                // Store the address before countDown so the waiting timer thread sees it.
                url = urlToken;
                answered.countDown();
            }

            // Shows the server's mes text and closes the activity, but still releases the latch so
            // the timer thread does not wait forever. Because url stays empty, that thread takes
            // its close path too.
            @Override
            public void onError(String msg) {
                showToast(msg);
                finish();
                answered.countDown();
            }
        });

        // 延时加载分销页面（等到token应答），地址为空时关闭页面
        TimerTask task = new TimerTask() {
            // Runs on the Timer's own thread 500 ms after scheduling. await returns at once if
            // judge has already answered; otherwise it blocks until a callback fires.
            @Override
            public void run() {
                try {
                    answered.await();
                } catch (InterruptedException e) {
                    // Interrupted before any answer arrives: give up without loading a page.
                    return;
                }
                // An empty url means neither a cached nor a fresh token was obtained.
                if ("".equals(url)) {
                    KxwDistributionSystemActivity.this.finish();
                    return;
                }
                // loadUrl has to run on the UI thread, so it is posted to the WebView instead of
                // being called from the Timer thread.
                webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        };
        Timer timer = new Timer();
        // The delay only postpones the first await; the latch, not the 500 ms, is what orders the
        // load after the token answer.
        timer.schedule(task, 500);

        //注入js
        webView.addJavascriptInterface(new JSInterface(), "Android");
        // The posted loadUrl can only run on the UI thread after onCreate returns, so the bridge
        // and this client are always in place before the first page load.
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Keeps links whose host matches the loaded distribution page inside this WebView, where the
     * Android bridge is available, and sends every other link out through an intent.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //其他网站的链接交给浏览器，不在带js接口的页面里打开
            if (!Uri.parse(KxwDistributionSystemActivity.this.url).getHost().equals(Uri.parse(url).getHost())) {
                // Hosts are compared as exact strings taken from Uri.parse, so a host that differs
                // only by a subdomain counts as foreign and goes to ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Returning true tells the WebView that this navigation was handled here and it
                // should not load it itself.
                return true;
            }
            // Same host: the link is loaded explicitly into this view, which looks the same to the
            // user as letting the WebView continue.
            view.loadUrl(url);
            return true;
        }
    }

    class JSInterface {
        /**
         * channel picks the action, and jsonObject carries title, description, url (the shared
         * page) and path (the image address).
         */
        @JavascriptInterface
        public void share(String channel, String jsonObject) {
            // The finish channel closes the activity and ignores the JSON argument.
            if ("finish".equals(channel)) {
                finish();
            } else {
                // These defaults matter because getString throws on the first missing key. Fields
                // read before that key keep their values, later ones stay empty, and the share
                // still goes ahead with them.
                String title = "";
                String description = "";
                String shareUrl = "";
                String imagePath = "";
                try {
                    JSONObject object = new JSONObject(jsonObject);
                    title = object.getString("title");
                    description = object.getString("description");
                    shareUrl = object.getString("url");
                    imagePath = object.getString("path");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sends to a WeChat chat session. share:wx:space below follows the same steps with
                // WXSceneTimeline, and an unrecognised channel does nothing.
                if ("share:wx:friends".equals(channel)) {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = shareUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = title;
                    wxMediaMessage.description = description;
                    // Copied into finals so the download Runnable can capture them; this url
                    // shadows the activity's field.
                    final String url = imagePath;
                    final WXMediaMessage msg = wxMediaMessage;    //设置final常量
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    // The thumbnail is downloaded on a new thread, and sendReq is called only from
                    // that thread, either after the thumbnail step or right after a failed
                    // download.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // If opening the stream fails, reading runs out of memory, or
                            // BitmapFactory cannot decode the data and returns null, the message
                            // is still sent, just without a thumbnail.
                            Bitmap bitmap = null;
                            //解析url转换成bitmap
                            try {
                                URL pictureUrl = new URL(url);
                                URLConnection urlConnection = pictureUrl.openConnection();
                                urlConnection.connect();
                                InputStream urlInputStream = urlConnection.getInputStream();
                                bitmap = BitmapFactory.decodeStream(urlInputStream);
                                urlInputStream.close();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (bitmap == null) {
                                KxwApp.api.sendReq(req);
                                return;
                            }
                            // Worked example: a PNG of 92160 bytes gives size 90 and scale 3. Each
                            // side is then divided by sqrt(3) ≈ 1.73, so 600x300 becomes about
                            // 346x173, a third of the pixels, which aims the encoded size near 30
                            // KB.
                            double maxSize = 30.00;
                            double scale;

                            //缩略图超过30KB时按比例缩小
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] image = baos.toByteArray();
                            // image.length / 1024 is integer division before the widening, so the
                            // size is whole kilobytes rounded down. For example, 31743 bytes gives
                            // 30, which is not above maxSize, so the bitmap is not scaled.
                            double size = image.length / 1024;

                            if (size > maxSize) {
                                scale = size / maxSize;
                                bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(scale), bitmap.getHeight() / Math.sqrt(scale));
                            }
                            // The thumbnail is attached before the bitmap is recycled, and the
                            // request goes out only after both steps.
                            msg.setThumbImage(bitmap);
                            bitmap.recycle();//释放bitmap内存
                            KxwApp.api.sendReq(req);    //缩略图设好后再发送
                        }
                    }).start();
                } else if ("share:wx:space".equals(channel)) {
                    // Same flow as share:wx:friends; only the scene set below differs.
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = shareUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = title;
                    wxMediaMessage.description = description;
                    final String url = imagePath;
                    final WXMediaMessage msg = wxMediaMessage;    //设置final常量

                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage";
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = null;
                            //解析url转换成bitmap
                            try {
                                URL pictureUrl = new URL(url);
                                URLConnection urlConnection = pictureUrl.openConnection();
                                urlConnection.connect();
                                InputStream urlInputStream = urlConnection.getInputStream();
                                bitmap = BitmapFactory.decodeStream(urlInputStream);
                                urlInputStream.close();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Same fallback: the message is sent without a thumbnail when the
                            // image could not be fetched or decoded.
                            if (bitmap == null) {
                                KxwApp.api.sendReq(req);
                                return;
                            }
                            double maxSize = 30.00;
                            double scale;

                            //缩略图超过30KB时按比例缩小
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] image = baos.toByteArray();
                            double size = image.length / 1024;

                            // Same rule: shrink both sides by sqrt(size/30) once the PNG measures
                            // over 30 whole kilobytes.
                            if (size > maxSize) {
                                scale = size / maxSize;
                                bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(scale), bitmap.getHeight() / Math.sqrt(scale));
                            }
                            msg.setThumbImage(bitmap);
                            bitmap.recycle();//释放bitmap内存
                            KxwApp.api.sendReq(req);    //缩略图设好后再发送
                        }
                    }).start();
                } else if ("share:qq:friends".equals(channel)) {
                    // Default QQ share type with title, summary, target page and a single image
                    // address; the extra flag is set to an empty string.
                    shareParams = new Bundle();
                    shareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    shareParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                    shareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
                    shareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
                    shareParams.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imagePath);
                    shareParams.putString(QQShare.SHARE_TO_QQ_EXT_INT, "");
                    // shareToQQ opens SDK UI, so it runs on the main looper instead of the bridge
                    // thread. The Runnable reads the shareParams field when it runs, so it uses
                    // the bundle from the most recent share call.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mTencent.shareToQQ(KxwDistributionSystemActivity.this, shareParams, mIUiListener);
                        }
                    });
                } else if ("share:qq:space".equals(channel)) {
                    // Qzone takes its images as a list under QzoneShare's key, and here that list
                    // holds only the one path.
                    shareParams = new Bundle();
                    shareParams.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                    shareParams.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                    shareParams.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
                    shareParams.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    imgUrlList.add(imagePath);
                    shareParams.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgUrlList);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Also posted to the main looper, for the same reason as the QQ
                            // friends branch.
                            mTencent.shareToQzone(KxwDistributionSystemActivity.this, shareParams, mIUiListener);
                        }
                    });
                }

            }
        }
    }

    /**
     * Receives QQ share results, both directly from the SDK calls above and through
     * onActivityResult, and shows one toast for each outcome.
     */
    class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            showToast("分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            showToast("分享异常");
        }

        @Override
        public void onCancel() {
            showToast("取消分享");
        }
    }

    //判断分销
    public void judge(final Context context, final OnDistributionCallBack distributionCallBack) {
        // Chooses the distribution page address for the current login and reports it through
        // distributionCallBack. The current gid and uid come from LOGININFO and UIDINFO. The
        // cached token is reused only when DISTRIBUTIONTOKEN holds the same gid and uid and its
        // timeOut has not passed; every other case requests a new token on a worker thread, so the
        // callback may fire after judge returns.
        loginInfoPrefs = context.getSharedPreferences(LOGININFO, MODE_PRIVATE);

        loginMap = (Map<String, String>) loginInfoPrefs.getAll();
        final String gid = loginMap.get("gid");

        uidInfoPrefs = context.getSharedPreferences(UIDINFO, MODE_PRIVATE);
        uidInfoMap = (Map<String, String>) uidInfoPrefs.getAll();
        final String uid = uidInfoMap.get("uid");

        tokenMap = new HashMap<>();
        tokenPrefs = context.getSharedPreferences(DISTRIBUTIONTOKEN, MODE_PRIVATE);
        tokenMap = (Map<String, String>) tokenPrefs.getAll();

        // A non-empty token file means an earlier request succeeded; an empty one sends judge
        // straight to the request branch at the end.
        if (!tokenMap.isEmpty()) {
            //当token不为空
            String gidToken = tokenMap.get("gid");
            String uidToken = tokenMap.get("uid");

            // A token cached for another gid or uid is not reused; the request branch then
            // overwrites all four cached fields.
            if (gidToken.equals(gid) && uidToken.equals(uid)) {
                //超出时间重新获取token
                final String timeOutToken = tokenMap.get("timeOut") + "000";
                final String tokenToken = tokenMap.get("token");
                // If timeOut is missing, the text becomes null000, and parseLong throws
                // NumberFormatException for it or for any other non-numeric value.
                long time = Long.parseLong(timeOutToken);
                long sTime = System.currentTimeMillis();

                // Expired token: fetch a new one with the same request the other two branches
                // build.
                if (sTime > time) {
                    //缓存登录信息
                    loginInfoPrefs = context.getSharedPreferences(LOGININFO, MODE_PRIVATE);
                    loginSnapshotMap = (Map<String, String>) loginInfoPrefs.getAll();
                    final String api_key = loginSnapshotMap.get("api_key");
                    final String secret_key = loginSnapshotMap.get("secret_key");
                    //缓存登录信息
                    uidInfoPrefs = context.getSharedPreferences(UIDINFO, MODE_PRIVATE);
                    uidSnapshotMap = (Map<String, String>) uidInfoPrefs.getAll();
                    //缓存登录信息
                    phoneInfoPrefs = context.getSharedPreferences(PHONEINFORMATION, MODE_PRIVATE);
                    phoneInfoMap = (Map<String, String>) phoneInfoPrefs.getAll();
                    // Device values are read on the calling thread and captured as finals for the
                    // worker thread.
                    final String imei = phoneInfoMap.get("imei");
                    final String phone_sim = phoneInfoMap.get("phone_sim");
                    final String phone_id = phoneInfoMap.get("phone_id");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A local shadows the field of the same name. It supplies the stored
                            // login name, which together with gid selects the key from
                            // getUserList.
                            SharedPreferences loginNamePrefs = context.getSharedPreferences(LOGINNAME, MODE_PRIVATE);
                            loginMap = (Map<String, String>) loginNamePrefs.getAll();
                            String loginName = loginMap.get("loginName");

                            List<UserInfo> array = getUserList(context);
                            String key = "";
                            // The loop has no break. If several entries match loginName and gid,
                            // the last match's key wins; if none match, key stays empty and is
                            // still signed and sent.
                            for (UserInfo info : array) {
                                if (info.getLoginName().equals(loginName) && info.getGid().equals(gid)) {
                                    key = info.getKey();
                                }
                            }
                            // md5 is applied twice: first to uid, imei, gid, key and api_key
                            // concatenated in that order, then to that digest followed by
                            // secret_key. Changing the order or any value changes sign, and a null
                            // value is concatenated as the text null.
                            String sign = md5(md5(uid + imei + gid + key + api_key) + secret_key);
                            requestParams = new HashMap<String, String>();
                            requestParams.put("uid", uid);
                            // The device imei is sent under the parameter name num.
                            requestParams.put("num", imei);
                            requestParams.put("gid", gid);
                            requestParams.put("key", key);
                            requestParams.put("api_key", api_key);
                            requestParams.put("sign", sign);

                            requestParams.put("phone_sim", phone_sim);
                            requestParams.put("phone_id", phone_id);
                            requestParams.put("a", "1");

                            responseMap = sendDistributionToken("http://api.distribution.example/api/autoLogin", requestParams, "UTF-8");

                            // Only code 1 counts as success. Any other value, including a missing
                            // code, goes to onError with the mes text.
                            if ("1".equals(responseMap.get("code"))) {
                                String token = responseMap.get("token");
                                String timeOut = responseMap.get("timeOut");

                                // The new token is cached with the gid and uid it belongs to, so
                                // later judge calls can reuse it until timeOut. commit writes
                                // synchronously, so the file is updated before onSuccess fires.
                                tokenPrefs = context.getSharedPreferences(DISTRIBUTIONTOKEN, MODE_PRIVATE);
                                SharedPreferences.Editor editor = tokenPrefs.edit();
                                editor.putString("uid", uid);
                                editor.putString("gid", gid);
                                editor.putString("token", token);
                                editor.putString("timeOut", timeOut);
                                editor.commit();

                                // The page address is the distribution path with the token as its
                                // query parameter.
                                distributionCallBack.onSuccess("http://api.distribution.example/api/dis/?token=" + token);
                            } else {
                                distributionCallBack.onError(responseMap.get("mes"));
                                finish();
                            }
                        }
                    }).start();
                } else {
                    // Valid cached token: onSuccess runs synchronously on the caller's thread, so
                    // in onCreate the latch is already released before the timer task first awaits
                    // it.
                    distributionCallBack.onSuccess("http://api.distribution.example/api/dis/?token=" + tokenToken);
                }

            } else {
                //缓存登录信息
                loginInfoPrefs = context.getSharedPreferences(LOGININFO, MODE_PRIVATE);
                // Token cached for a different gid or uid: same request, signing and caching steps
                // as the expired-token branch.
                loginSnapshotMap = (Map<String, String>) loginInfoPrefs.getAll();
                final String api_key = loginSnapshotMap.get("api_key");
                final String secret_key = loginSnapshotMap.get("secret_key");
                //缓存登录信息
                uidInfoPrefs = context.getSharedPreferences(UIDINFO, MODE_PRIVATE);
                uidSnapshotMap = (Map<String, String>) uidInfoPrefs.getAll();
                //缓存登录信息
                phoneInfoPrefs = context.getSharedPreferences(PHONEINFORMATION, MODE_PRIVATE);
                phoneInfoMap = (Map<String, String>) phoneInfoPrefs.getAll();
                final String imei = phoneInfoMap.get("imei");
                final String phone_sim = phoneInfoMap.get("phone_sim");
                final String phone_id = phoneInfoMap.get("phone_id");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences loginNamePrefs = context.getSharedPreferences(LOGINNAME, MODE_PRIVATE);
                        loginMap = (Map<String, String>) loginNamePrefs.getAll();
                        String loginName = loginMap.get("loginName");

                        List<UserInfo> array = getUserList(context);
                        String key = "";
                        for (UserInfo info : array) {
                            if (info.getLoginName().equals(loginName) && info.getGid().equals(gid)) {
                                key = info.getKey();
                            }
                        }
                        String sign = md5(md5(uid + imei + gid + key + api_key) + secret_key);
                        requestParams = new HashMap<String, String>();
                        requestParams.put("uid", uid);
                        requestParams.put("num", imei);
                        requestParams.put("gid", gid);
                        requestParams.put("key", key);
                        requestParams.put("api_key", api_key);
                        requestParams.put("sign", sign);

                        requestParams.put("phone_sim", phone_sim);
                        requestParams.put("phone_id", phone_id);
                        requestParams.put("a", "1");

                        responseMap = sendDistributionToken("http://api.distribution.example/api/autoLogin", requestParams, "UTF-8");

                        if ("1".equals(responseMap.get("code"))) {
                            String token = responseMap.get("token");
                            String timeOut = responseMap.get("timeOut");

                            tokenPrefs = context.getSharedPreferences(DISTRIBUTIONTOKEN, MODE_PRIVATE);
                            SharedPreferences.Editor editor = tokenPrefs.edit();
                            editor.putString("uid", uid);
                            editor.putString("gid", gid);
                            editor.putString("token", token);
                            editor.putString("timeOut", timeOut);
                            editor.commit();

                            distributionCallBack.onSuccess("http://api.distribution.example/api/dis/?token=" + token);
                        } else {
                            distributionCallBack.onError(responseMap.get("mes"));
                            finish();
                        }
                    }
                }).start();
            }

        } else {
            //缓存登录信息
            loginInfoPrefs = context.getSharedPreferences(LOGININFO, MODE_PRIVATE);
            // No cached token at all: same request, signing and caching steps again.
            loginSnapshotMap = (Map<String, String>) loginInfoPrefs.getAll();
            final String api_key = loginSnapshotMap.get("api_key");
            final String secret_key = loginSnapshotMap.get("secret_key");
            //缓存登录信息
            uidInfoPrefs = context.getSharedPreferences(UIDINFO, MODE_PRIVATE);
            uidSnapshotMap = (Map<String, String>) uidInfoPrefs.getAll();
            //缓存登录信息
            phoneInfoPrefs = context.getSharedPreferences(PHONEINFORMATION, MODE_PRIVATE);
            phoneInfoMap = (Map<String, String>) phoneInfoPrefs.getAll();
            final String imei = phoneInfoMap.get("imei");
            final String phone_sim = phoneInfoMap.get("phone_sim");
            final String phone_id = phoneInfoMap.get("phone_id");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取分销token
                    SharedPreferences loginNamePrefs = context.getSharedPreferences(LOGINNAME, MODE_PRIVATE);
                    loginMap = (Map<String, String>) loginNamePrefs.getAll();
                    String loginName = loginMap.get("loginName");

                    List<UserInfo> array = getUserList(context);
                    String key = "";
                    for (UserInfo info : array) {
                        if (info.getLoginName().equals(loginName) && info.getGid().equals(gid)) {
                            key = info.getKey();
                        }
                    }
                    String sign = md5(md5(uid + imei + gid + key + api_key) + secret_key);
                    requestParams = new HashMap<String, String>();
                    requestParams.put("uid", uid);
                    requestParams.put("num", imei);
                    requestParams.put("gid", gid);
                    requestParams.put("key", key);
                    requestParams.put("api_key", api_key);
                    requestParams.put("sign", sign);

                    requestParams.put("phone_sim", phone_sim);
                    requestParams.put("phone_id", phone_id);
                    requestParams.put("a", "1");

                    // The response must be a map with code, and on success also token and timeOut;
                    // otherwise it must carry a mes text for onError.
                    responseMap = sendDistributionToken("http://api.distribution.example/api/autoLogin", requestParams, "UTF-8");

                    if ("1".equals(responseMap.get("code"))) {
                        String token = responseMap.get("token");
                        String timeOut = responseMap.get("timeOut");

                        tokenPrefs = context.getSharedPreferences(DISTRIBUTIONTOKEN, MODE_PRIVATE);
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.putString("uid", uid);
                        editor.putString("gid", gid);
                        editor.putString("token", token);
                        editor.putString("timeOut", timeOut);
                        editor.commit();

                        distributionCallBack.onSuccess("http://api.distribution.example/api/dis/?token=" + token);
                    } else {
                        distributionCallBack.onError(responseMap.get("mes"));
                        finish();
                    }
                }
            }).start();
        }
    }

    /**
     * 图片放大缩小,缩放功能主要由Matrix来负责实现。
     */
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建矩阵对象
        Matrix matrix = new Matrix();
        // 缩放比例(float)
        float scaleWidth = ((float) newWidth) / width;
        // Each factor is the target size divided by the current size. For example, 600x300 to
        // 346x173 gives about 0.577 on both axes, so the aspect ratio is kept whenever both sides
        // are divided by the same number, as the share callers do.
        float scaleHeight = ((float) newHeight) / height;
        //指定矩阵缩放大小,调用postScale(float sx, float sy)方法来实现。sx,sy是x,y方向上的缩放系数
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的图片
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        // The returned bitmap is new and scaled through the matrix with filtering; the caller
        // replaces its reference with it.
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Only when there is none does it close
        // the activity, and that case still falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the QQ SDK so MyIUiListener receives the outcome of a QQ
        // share started from this activity.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);

        // handleResultData runs only for this request code combined with one of the listed result
        // codes.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, mIUiListener);
            }
        }
    }

}
