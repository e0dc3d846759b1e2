/*
 * Runs the launch screen: it shows the cached splash ad, refreshes the ad and its config, starts
 * ContactService and the nine-step permission chain, and asks the server about updates and push
 * setup. The reply handled by requestUpDated calls jump(), which starts MainService if needed,
 * schedules a delayed GO_HOME, GO_GUIDE or GO_LOGIN message on mHandler, and then runs
 * updateCheck. A forced update from either server call removes those pending messages so the
 * screen stays on the update prompt. Otherwise handleMessage opens the chosen screen and finishes
 * this activity. onDestroy clears every pending message and dismisses the update dialog held in
 * updateManager.
 */
package com.bralevo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.MainService;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.newcontact.ContactService;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsRequestSync;
import com.joker.api.Permissions4M;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ntsshop.taolebao.R;
import com.bralavik.bean.GetPushBean;
import com.bralavik.bean.GetShareConfigBean;
import com.bralavik.bean.UpDatedBean;
import com.bralevo.util.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The permission array and the code array pair up by position, so the first permission goes with
 * code 1 and the last with code 9; the codes match the constants below and the case labels of
 * SplashActivity$$PermissionsProxy.
 */
@PermissionsRequestSync(permission = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.CALL_PHONE}
        , value = {
        SplashActivity.READ_EXTERNAL_STORAGE, SplashActivity.WRITE_EXTERNAL_STORAGE,
        SplashActivity.CAMERA, SplashActivity.READ_PHONE_STATE, SplashActivity.READ_CONTACTS,
        SplashActivity.WRITE_CONTACTS, SplashActivity.READ_CALL_LOG, SplashActivity.WRITE_CALL_LOG,
        SplashActivity.CALL_PHONE})
public class SplashActivity extends BaseActivity {


    // Request codes 1 to 9 in chain order; each must stay unique, since a result is matched to its
    // permission by this number alone.
    public static final int READ_EXTERNAL_STORAGE = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 2;
    public static final int CAMERA = 3;
    public static final int READ_PHONE_STATE = 4;
    public static final int READ_CONTACTS = 5;
    public static final int WRITE_CONTACTS = 6;
    public static final int READ_CALL_LOG = 7;
    public static final int WRITE_CALL_LOG = 8;
    public static final int CALL_PHONE = 9;
    // All three fallback states show the same welcome drawable, so a missing or failed ad still
    // looks like the plain splash; memory and disk caching are on for the displayed ad.
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.welcome_android)
            // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.welcome_android)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.welcome_android) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true).build();

    // Kept in a field so onDestroy can dismiss the dialog of the prompt built in requestUpDated;
    // the forced prompt in updateCheck uses a local instance that onDestroy does not reach.
    private UpdateManager updateManager;

    //定义Handler
    private Handler mHandler = new Handler() {
        // Each goX starts its screen and finishes; the finish() after the switch also closes the
        // splash for any other what value.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
            }
            super.handleMessage(msg);
            finish();
        }

    };
    // These what values are also removed by name in updateCheck and requestUpDated. A new
    // navigation message needs the same removal there.
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_LOGIN = 1002;
    //延迟3s
    private static final int SPLASH_DELAY_MILLIS = 3000;

    // Preferences file that holds the isFirstIn flag read in init.
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    boolean isFirstIn = false;


    // Chooses the destination and posts it after delayMillis. A missing isFirstIn key reads as
    // true, so a fresh install goes to the guide. Otherwise a non-empty stored account leads home,
    // and an empty or null one leads to login. Example: isFirstIn stored false, account "user1",
    // delay 3000 gives GO_HOME after three seconds.
    private void init(int delayMillis) {

        SharedPreferences preferences = getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值

        isFirstIn = preferences.getBoolean("isFirstIn", true);

        if (!isFirstIn) {
            if (!TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, delayMillis);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, delayMillis);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, delayMillis);
        }

    }

    // Asks the version endpoint for this user; on errcode 0 the raw text and parsed info go into
    // AppCache before any comparison, so the cache is refreshed even when no update is needed.
    private void updateCheck() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("os", "android");
        HttpRequest.getSingle().post("apisc/clientVersion", params, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
            @Override
            public void onBack(HttpResult<VersionInfo> result) {
                if (result.errcode == 0) {
                    VersionInfo versionInfo = result.data;
                    AppCache.getSingle().setVersionInfo(result.text, versionInfo);
                    // Example: server version 12 against local version code 11 passes; only then
                    // is forced checked, and a newer version that is not forced changes nothing
                    // here.
                    if (versionInfo.version > AppInfoUtil.getInstance().getVersionCode()) {
                        if ("1".equals(versionInfo.forced)) {
                            // The pending navigation is cancelled first so the splash cannot close
                            // underneath the mandatory prompt.
                            mHandler.removeMessages(GO_HOME);
                            mHandler.removeMessages(GO_GUIDE);
                            mHandler.removeMessages(GO_LOGIN);
                            UpdateManager forcedUpdateManager = new UpdateManager(context, versionInfo.msg, versionInfo.url);
                            forcedUpdateManager.updatePrompt(true);
                        }
                    }
                }
            }
        });
    }

    /***
     * 加载
     */
    private void loadAdImage() {
        // Fetches the next ad for this user and stores it as one string, image URL then comma then
        // click URL, which onCreate splits on a later launch; loadImage starts fetching the image
        // now with no target view.
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/loadadsimg", params, HashMap.class, new HttpCallBackListener<HashMap>() {
            @Override
            public void onBack(HttpResult<HashMap> result) {
                if (result.errcode == 0) {
                    HashMap map = result.data;
                    // A missing key gives the text "null" through String.valueOf, not a null
                    // reference, so the stored string still holds a comma.
                    String imageUrl = String.valueOf(map.get("adsimg"));
                    String adUrl = String.valueOf(map.get("adsimg_url"));
                    UserDataCache.getSingle().setAdImageUrl(imageUrl + "," + adUrl);
                    ImageLoader.getInstance().loadImage(imageUrl, null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are handed to Permissions4M so the chain in the proxy class can continue; super
        // still runs afterwards.
        Permissions4M.onRequestPermissionsResult(context, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_splash);

        ImageView imageView = (ImageView) findViewById(R.id.iv_welcome);

        // The value comes from an earlier loadAdImage; when it is empty or null, the layout's own
        // image stays and no click handler is set.
        String adImageUrl = UserDataCache.getSingle().getAdImageUrl();
        if (!TextUtils.isEmpty(adImageUrl)) {
            final String[] adParts = adImageUrl.split(",");
            ImageLoader.getInstance().displayImage(adParts[0], imageView, adOptions);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This assumes the stored value held a comma. With no comma, adParts has one
                    // element and the click fails.
                    WebViewActivity.startBrowser(context, adParts[1]);
                }
            });
        }
        // The ad refresh and the ad config start before the permission chain and the navigation
        // requests; the update check waits for jump(), so that it finds the navigation pending.
        loadAdImage();

        AdHelper.updateAdConfig();
        initData();
    }

    // Starts ContactService and the permission chain, then fires two server requests; the reply to
    // requestUpDated is what leads to jump().
    private void initData() {
        // 开启service
        startService(new Intent(this, ContactService.class));
        // Starts the permission requests declared on the class; the proxy class then drives them
        // one after another.
        Permissions4M.get(context)
                .requestSync();
        requestGetPush("android", AppInfoUtil.getInstance().getPackageName());
        requestUpDated("android", AppInfoUtil.getInstance().getPackageName(), AppInfoUtil.getInstance().getVersionCode() + "");//检测版本
    }

    // The delay depends on whether MainService already exists. A null instance means the service
    // is started, the splash fades from 30% to full opacity over 2500 ms, and navigation waits
    // 3000 ms. Otherwise navigation waits only 300 ms.
    private void jump() {
        if (MainService.getInstance() == null) {
            // 启动service
            startService(new Intent(this, MainService.class));
            View view = findViewById(R.id.splash_layout);
            AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
            animation.setDuration(2500); // 2.5秒
            view.startAnimation(animation);
            init(SPLASH_DELAY_MILLIS);
        } else {
            init(300);
        }
        updateCheck();
    }

    // Each goX starts its target and finishes the splash, so back does not return here.
    private void goHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }
    private void goLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }
    // Sent only when the stored account is non-null, and an empty string still passes. Push starts
    // only when what is 1, errcode is 200 and data is present; any other reply is ignored.
    public void requestGetPush(final String os, final String package_name) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("os", os);
            params.put("package_name", package_name);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                    "https://backend.example/api/getpush", params, context, GetPushBean.class, new INetListenner() {
                        @Override
                        public void onResult(IBaseModel obj) {
                            if (obj instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) obj;
                                if (httpResultNew.what == 1) {
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            GetPushBean getPushBean = (GetPushBean) httpResultNew.getData();
                                            // 百度推送初始化
                                            PushManager.startWork(context,
                                                    0,
                                                    getPushBean.getPush_appid());
                                        }
                                    }
                                }
                            }
                        }

                    }, 1, true);
        }
    }

    // Also gated on a non-null account. This reply is the only place in the class that calls
    // jump(), so when no request is sent or the reply's what is not 1, no navigation is scheduled.
    public void requestUpDated(final String os, final String package_name, final String ver) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("os", os);
            params.put("package_name", package_name);
            params.put("ver", ver);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                    "https://backend.example/api/updated", params, context, UpDatedBean.class, new INetListenner() {
                        @Override
                        public void onResult(IBaseModel obj) {
                            if (obj instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) obj;
                                if (httpResultNew.what == 1) {
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            UpDatedBean upDatedBean = (UpDatedBean) httpResultNew.getData();
                                            // A force value of 1 builds a mandatory update prompt,
                                            // and any other value builds an optional one. Only the
                                            // optional path navigates.
                                            if (upDatedBean.getForce() == 1) {
                                                // 这里创建一个UpdateManager的实例
                                                updateManager = new UpdateManager(context, upDatedBean.getMsg(), upDatedBean.getUrl(), true);
                                                // jump() posts a navigation message and the three
                                                // removals right after cancel it, so this path keeps
                                                // the splash open; the removals must follow jump(),
                                                // because before it there is nothing yet to remove.
                                                jump();
                                                mHandler.removeMessages(GO_HOME);
                                                mHandler.removeMessages(GO_GUIDE);
                                                mHandler.removeMessages(GO_LOGIN);
                                            } else {
                                                // 这里创建一个UpdateManager的实例
                                                updateManager = new UpdateManager(context, upDatedBean.getMsg(), upDatedBean.getUrl(), false);
                                                jump();
                                            }
                                        } else {
                                            jump();
                                        }
                                    } else {
                                        // A non-200 errcode or a 200 response with null data skips
                                        // the update and still navigates.
                                        jump();
                                    }
                                }
                            }
                        }

                    }, 1, true);
        }
    }

    // Same request shape and reply checks as requestGetPush, against the share-config endpoint.
    public void requestGetShareConfig(final String os, final String package_name) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("os", os);
            params.put("package_name", package_name);
            HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                    "https://backend.example/api/getshareconfig", params, context, GetShareConfigBean.class, new INetListenner() {
                        @Override
                        public void onResult(IBaseModel obj) {
                            if (obj instanceof HttpResultNew) {
                                HttpResultNew httpResultNew = (HttpResultNew) obj;
                                if (httpResultNew.what == 1) {
                                    if (httpResultNew.getErrcode() == 200) {
                                        httpResultNew.getData();
                                    }
                                }
                            }
                        }

                    }, 1, true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the delay leaves no navigation behind.
        mHandler.removeCallbacksAndMessages(null);
        // Errors from dismissDialog are caught and printed so they do not escape onDestroy.
        try {
            if (null != updateManager) {
                updateManager.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 权限被拒绝的回调，无需处理
    @PermissionsDenied({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, READ_CONTACTS,
            WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG, CALL_PHONE})
    public void syncDenied(int code) {
    }

    // 权限被授予的回调，无需处理
    @PermissionsGranted({READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE, READ_CONTACTS,
            WRITE_CONTACTS, READ_CALL_LOG, WRITE_CALL_LOG, CALL_PHONE})
    public void syncGranted(int code) {
    }
}
