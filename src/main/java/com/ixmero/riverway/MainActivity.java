/*
 * Hosts a web storefront in an AgentWeb view and gives its pages native services: photo uploads
 * through the camera, gallery or an OCR camera, one-shot location, one-tap phone login, payment
 * return routing, update checks, sharing and status bar color. onCreate sets these up in a fixed
 * order: saved payment state, the result-code table, the update check, the web view, a
 * three-second splash countdown (held back on first run by a privacy dialog), the page bridge
 * object, then the login theme and its token listener. Native results reach the page in two ways:
 * quickCallJs on named JavaScript functions, or loading a route under BASE_URL + MALL_URL. The
 * file chooser flow shares three fields between onShowFileChooser, the capture helpers and
 * onActivityResult: the pending chooser callback, the photo type and the last image Uri.
 */
package com.ixmero.riverway;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.kuaishang.kssdk.util.KSIntentBuilder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.ApkUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenCheckBoxListener;
import com.cmic.gen.sdk.view.GenLoginClickListener;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.ixmero.riverway.common.CommonWebChromeClient;
import com.ixmero.riverway.model.AppVersion;
import com.ixmero.riverway.utils.Constant;
import com.ixmero.riverway.utils.DataCleanManager;
import com.ixmero.riverway.utils.SpUtils;
import com.ixmero.riverway.utils.StatusBarUtils;
import com.ixmero.riverway.utils.StringFormat;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the privacy dialog buttons and the splash skip button, and as the
 * update library's button listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnButtonClickListener {

    /**
     * Request code used when asking for the two location permissions; onRequestPermissionsResult
     * uses it to decide when to start location.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Origin placed in front of every page route built here and of the update check endpoint.
     */
    public static final String BASE_URL = "https://shop.example";
    /**
     * Hash-routed page entry; routes such as "agreement?infoType=..." or "order/info/0?..." are
     * appended after the trailing "#/".
     */
    public static final String MALL_URL = "/Web/malls-mob/dist/index.html#/";
    /**
     * Request code for the OCR CameraActivity; onActivityResult sends its result to chooseAbove2.
     */
    private static final int ACTIVITY_REQUEST_CODE_CAMERA = 1001;

    /**
     * Serves two roles: the EasyPermission request code for CAMERA, and the request code of the
     * gallery/camera chooser started in takePhotos. onActivityResult therefore sends the chooser
     * result to chooseAbove under this value.
     */
    private final static Integer PERMISSION_REQUEST_CODE_CAMERA = 123;

    //用来判断当前是哪种证件类型
    private int photo_type = 3;

    /**
     * onShowFileChooser sets photo_type from the last accept type and handleTakePhoto reads it.
     * Any value other than the two ID card values, including the initial 3, takes the plain
     * camera/gallery path.
     */
    private final static int PHOTO_TYPE_OTHER = 0;

    private final static int PHOTO_TYPE_ID_CARD_FRONT = 1;

    private final static int PHOTO_TYPE_ID_CARD_BACK = 2;


    private LinearLayout mLinearLayout;
    protected AgentWeb mAgentWeb;
    /**
     * The callback the WebView passed to onShowFileChooser. Each one gets exactly one
     * onReceiveValue call and is then set back to null, so the next chooser starts clean.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Content Uri of the file created for the latest capture. It is the result when the camera
     * returns no data, and the target of the media scan broadcast.
     */
    private Uri imageUri;
    private DownloadManager manager;
    /**
     * Maps payment return codes to display messages; filled by initPayResultCode and read by
     * getResultMsg.
     */
    public HashMap<String, String> payResultCode = new HashMap<>();
    /**
     * The payment in progress, under the keys "opType", "appPayRequest", "bookingID", "PayID" and
     * "merOrderId". It is saved and restored across activity recreation, so payCallback can still
     * build the return page after the payment app hands control back.
     */
    private HashMap<String, String> currentPayInfo = new HashMap<>();
    /**
     * Values of "opType"; payCallback picks a different return route for reserve, pay and Alipay.
     */
    private static final String OP_TYPE_RESERVE = "1"; //预约
    private static final String OP_TYPE_PAY = "2"; //缴费
    private static final String OP_TYPE_ALIPAY = "3"; //支付宝
    private static final String OP_TYPE_WECHAT_PAY = "4"; //微信
    /**
     * Location permissions that webCheckPermissions checks before location starts.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Stays true until both location permissions are known to be granted; onResume creates the
     * location client only once this is false.
     */
    private boolean isNeedCheck = true;
    public AMapLocationClient mLocationClient = null;
    /**
     * Gets the single result of each location request and passes it to the page's locationCallBack
     * as (errorCode, payload). On success the payload is "longitude,latitude", for example
     * "120.1,30.2". On failure it is the error info text, and a long toast also shows the code and
     * text.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    Log.i("经度", String.valueOf(amapLocation.getLongitude()));
                    Log.i("纬度", String.valueOf(amapLocation.getLatitude()));
                    mAgentWeb.getJsAccessEntrace().quickCallJs("locationCallBack", String.valueOf(amapLocation.getErrorCode()),
                            amapLocation.getLongitude() + "," + amapLocation.getLatitude());
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Toast.makeText(MainActivity.this, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo(), Toast.LENGTH_LONG).show();
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    mAgentWeb.getJsAccessEntrace().quickCallJs("locationCallBack", String.valueOf(amapLocation.getErrorCode()),
                            amapLocation.getErrorInfo());
                }
            }
        }
    };

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Updates the splash skip label and removes the splash when it ends. isCountDown is true while
     * the splash is up, so status bar colors asked for in that time wait in initStatusBarColor.
     */
    public CountDownTimer countDownTimer = null;
    public boolean isCountDown = false;
    public String initStatusBarColor = "";

    //移动认证
    private GenAuthnHelper mGenAuthnHelper;
    /**
     * Token callback for loginAuth, built in init; mAccessToken keeps the last token it delivered.
     */
    private GenTokenListener mListener;
    private String mAccessToken;
    /**
     * Loading dialog shown between the login button's click-start and click-complete callbacks;
     * themeConfigBuilder is filled in initAuthSDK and built in displayLogin.
     */
    Dialog alertDialog;
    GenAuthThemeConfig.Builder themeConfigBuilder;

    /**
     * Shows mResultString when MyHandler gets a login result without a token.
     */
    public ResultDialog mResultDialog;
    public String mResultString;
    /**
     * Message codes for MyHandler. RESULT formats the text with StringFormat.logcatFormat;
     * RESULT_OF_SIM_INFO shows it unchanged.
     */
    protected static final int RESULT_OF_SIM_INFO = 546;
    private static final int RESULT = 273;
    /**
     * When a permission result arrives with this code, displayLogin runs whatever the grant
     * results are.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
    private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;

    /**
     * The privacy dialog, kept so handleAgreeBtnClick can dismiss it.
     */
    private AlertDialog dialog;



    /**
     * Returns the live map itself, so a caller's changes are what payCallback and
     * onSaveInstanceState later read.
     */
    public HashMap getCurrentPayInfo() {
        return currentPayInfo;
    }

    /**
     * Replaces the whole map. Keys missing from the new map read as null in payCallback and are
     * saved as null.
     */
    public void setCurrentPayInfo(HashMap currentPayInfo) {
        this.currentPayInfo = currentPayInfo;
    }

    @Override
    public void onClick(View view) {
        // Agree records consent before it dismisses the dialog and starts the countdown. Disagree
        // clears the first-run flag and ends the process.
        switch (view.getId()) {
            case R.id.privacy_agree_btn:
                agreePrivacy();
                handleAgreeBtnClick();
                break;
            case R.id.pricacy_disagree_btn:
                handleDisagreeBtnClick();
                break;
            case R.id.startBtn:
                onClickStartBtn();
                break;
        }
    }


    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages that arrive after it is gone or finishing are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> referenceActivity;

        private MyHandler(MainActivity activity) {
            referenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = referenceActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case RESULT:
                    // The login listener writes mResultString before it sends this message, so the
                    // dialog shows the latest result.
                    activity.mResultDialog.setResult(StringFormat.logcatFormat(activity.mResultString));
                    break;
                case RESULT_OF_SIM_INFO:
                    activity.mResultDialog.setResult(activity.mResultString);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so
     * handleMessage runs there whichever thread sends the message.
     */
    Handler mHandler = new MyHandler(MainActivity.this);

    final CommonWebChromeClient mWebChromeClient = new CommonWebChromeClient() {
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // 获取所有的Accept
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            // A callback still pending from an earlier chooser is answered with null first,
            // because each callback needs its one answer before it is replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            //直接判断最后一个Accept类型，例如：image/idcardfront，image/idcardback
            if ("image/idcardfront".equals(acceptTypes[acceptTypes.length - 1])) {
                //身份证正面
                photo_type = PHOTO_TYPE_ID_CARD_FRONT;
                Log.e("照片类型", "相片签名");
            } else if ("image/idcardback".equals(acceptTypes[acceptTypes.length - 1])) {
                //身份证反面
                photo_type = PHOTO_TYPE_ID_CARD_BACK;
                Log.e("照片类型", "相片背面");
            } else {
                //其他
                photo_type = PHOTO_TYPE_OTHER;
                Log.e("照片类型", "张三");
            }
            // setAutoOpenAppDetails(true) turns on the library's route to the app details screen.
            // Results reach this builder because onRequestPermissionsResult and onActivityResult
            // both forward to EasyPermissionHelper.
            EasyPermission.build()
                    .mRequestCode(PERMISSION_REQUEST_CODE_CAMERA)
                    .mPerms(Manifest.permission.CAMERA)
                    .setAutoOpenAppDetails(true)    // Auto open setting
                    .mAlertInfo(new PermissionAlertInfo(
                            "**需要申请摄像头权限",
                            "**摄像头权限说明：用于拍照上传身份证图片，识别图片内容，完成实名认证"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            Log.e("权限通过", "通过权限");
                            handleTakePhoto();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> deniedPerms) {
                            super.onPermissionsDismiss(requestCode, deniedPerms);
                            Log.i("Permission", "权限被拒绝" + requestCode);
                            // On denial the pending callback gets null, which frees the page's
                            // file input so it can open again.
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }

                        @Override
                        public boolean onDismissAsk(int requestCode, List<String> deniedPerms) {
                            // Gives the same release when the user dismisses the prompt; the super
                            // result is still returned.
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                            return super.onDismissAsk(requestCode, deniedPerms);
                        }

                        @Override
                        public void openAppDetails() {
                            super.openAppDetails();
                        }
                    })
                    .requestPermission();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants geolocation to every asking origin without keeping the grant, so each later
            // prompt is granted again the same way.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        mLinearLayout = findViewById(R.id.linearLayout);

        // Restores the pending payment on recreation. "merOrderId" is restored only in
        // onRestoreInstanceState, which the platform calls after onStart.
        if (savedInstanceState != null) {
            //获取关闭前保存的参数
            String opType = savedInstanceState.getString("opType");
            String appPayRequest = savedInstanceState.getString("appPayRequest");
            String bookingID = savedInstanceState.getString("bookingID");
            String PayID = savedInstanceState.getString("PayID");
            currentPayInfo.put("opType", opType);
            currentPayInfo.put("appPayRequest", appPayRequest);
            currentPayInfo.put("bookingID", bookingID);
            currentPayInfo.put("PayID", PayID);
        }

        //初始化支付结果码
        initPayResultCode();
        checkAppUpdate(); //检查应用更新

        // Builds the WebView inside mLinearLayout, filling it, with mWebChromeClient handling file
        // choosers and geolocation prompts. mAgentWeb must exist before initWebView, the location
        // listener and the bridge callbacks use it.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .createAgentWeb()
                .ready()
                .get();
        // Remote debugging of web contents is on only when the installed package has
        // FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); //调试版开启调试

        Button startBtn =  findViewById(R.id.startBtn);
        startBtn.setOnClickListener(this);

        // Three seconds with one-second ticks; the label shows the seconds left, rounded up. For
        // example 2999 ms gives 2999/1000+1 = "跳过3", and 999 ms gives "跳过1".
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                //每隔countDownInterval秒会回调一次onTick()方法
                startBtn.setText("跳过" + (millisUntilFinished / 1000 + 1));
            }

            public void onFinish() {
                //倒计时结束时调用
                isCountDown = false;
                // A color asked for during the splash is applied now, once; isCountDown is already
                // false, so setStatusBarColor does not store it again.
                if (!initStatusBarColor.equals("")) {
                    setStatusBarColor(initStatusBarColor);
                }
                removeStarting();
            }
        };
        // Set before the timer actually starts, so setStatusBarColor also defers colors while the
        // first-run privacy dialog is open.
        isCountDown = true;

        // On first run the countdown waits until the privacy agree button starts it.
        if (isFirstRun()) {
            //如果app第一次运行，则显示隐私协议
            showPrivacy();
        } else {
            //非初次运行，直接开始倒计时
            countDownTimer.start();
        }

        initWebView(); //加载首页并添加JS交互接口

        //初始化认证sdk
        initAuthSDK();
        init();

        // The location SDK's privacy-shown and privacy-agreed flags are set here, before
        // initAMapLocation creates any AMapLocationClient.
        AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("onResume", "onResume被调用");
        // A "url" extra is a route under MALL_URL; for example "login?initialLoginType=password"
        // loads BASE_URL + MALL_URL + that route. Removing the extra after loading stops a later
        // resume with the same intent from loading it again.
        Intent intent = getIntent();
        String msg = intent.getStringExtra("url");
        if (msg != null) {
            goUrl(BASE_URL + MALL_URL + msg);
            intent.removeExtra("url");
        }

        // Location starts on resume only if permissions were granted earlier and no client exists
        // yet.
        if (!isNeedCheck && mLocationClient == null) {
            initAMapLocation(); //初始化地图定位
        }
    }

    //重写onNewIntent方法解决Activity启动模式运行后无法接收新的参数
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //此处一定要调用setIntent()方法,否则Intent无法传递过来
        setIntent(intent);
        // Runs for every new intent. An intent without a data Uri, or a call with no saved opType,
        // ends in payCallback's catch and loads nothing; onResume then still reads any "url" extra
        // of the new intent.
        payCallback();
    }

    //重写onSaveInstance方法
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //在activity被销毁之前保存发生变化的数据，用键值对的形式保存起来
        outState.putString("opType", currentPayInfo.get("opType"));
        // Keys missing from currentPayInfo are saved as null and read back as null.
        outState.putString("appPayRequest", currentPayInfo.get("appPayRequest"));
        outState.putString("bookingID", currentPayInfo.get("bookingID"));
        outState.putString("PayID", currentPayInfo.get("PayID"));
        outState.putString("merOrderId", currentPayInfo.get("merOrderId"));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //获取关闭前保存的参数
        String opType = savedInstanceState.getString("opType");
        String appPayRequest = savedInstanceState.getString("appPayRequest");
        String bookingID = savedInstanceState.getString("bookingID");
        String PayID = savedInstanceState.getString("PayID");
        currentPayInfo.put("opType", opType);
        currentPayInfo.put("appPayRequest", appPayRequest);
        currentPayInfo.put("bookingID", bookingID);
        currentPayInfo.put("PayID", PayID);
        // Unlike the restore in onCreate, this also brings back "merOrderId", which payCallback
        // puts into the reserve and pay routes.
        currentPayInfo.put("merOrderId", savedInstanceState.getString("merOrderId"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client exists only if location was started; it is stopped and destroyed
        // together with the activity.
        if (mLocationClient != null) {
            mLocationClient.stopAssistantLocation();
            mLocationClient.onDestroy();
        }

        // Clears the theme and page listener held by the GenAuthnHelper instance, so they no
        // longer point at this activity's views.
        if (mGenAuthnHelper != null) {
            mGenAuthnHelper.setAuthThemeConfig(null);
            mGenAuthnHelper.setPageInListener(null);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so back steps through the web history while it can; only
        // keys it does not handle reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * onActivity 返回操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded first, so that returns from the app details screen reach EasyPermission.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, intent);
        // The chooser from takePhotos returns under PERMISSION_REQUEST_CODE_CAMERA, and the OCR
        // camera under ACTIVITY_REQUEST_CODE_CAMERA. If no callback is pending, only a toast is
        // shown.
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            if (mFilePathCallback != null) {
                chooseAbove(resultCode, intent);
            } else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == ACTIVITY_REQUEST_CODE_CAMERA) {
            if (mFilePathCallback != null) {
                chooseAbove2(resultCode, intent);
            } else {

                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts from this result only when every grant result is granted; otherwise
        // isNeedCheck stays true and no client is created.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (verifyPermissions(grantResults)) {
                isNeedCheck = false;
                initAMapLocation();
            }
        }

        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN) {
            displayLogin();
        }
    }

    /**
     * Kills, one by one, each process ActivityManager lists other than the current one, then the
     * current process. System.exit is reached only if the process is still running after that.
     */
    public void killAppProcess(){
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {

            if (appProcess.pid != android.os.Process.myPid()) {

                android.os.Process.killProcess(appProcess.pid);

            }

        }
        //杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void handleAgreeBtnClick() {
        // Runs only from the agree button of the dialog made in showPrivacy, after agreePrivacy
        // has stored consent.
        dialog.dismiss();
        //开启3秒倒数
        countDownTimer.start();
    }

    private void handleDisagreeBtnClick() {
        //移除首次运行标记后退出app
        SharedPreferences preferences = getSharedPreferences("common", Context.MODE_PRIVATE);
        // commit writes at once, so the key is gone before the process is killed. On the next
        // launch isFirstRun falls back to true and the dialog shows again.
        preferences.edit().remove("IS_FIRST_RUN").commit();
        killAppProcess();
    }

    private void showPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null));
        dialog = builder.create();
        // Back and outside touches cannot close the dialog, so only its two buttons can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        TextView privacyContent = window.findViewById(R.id.privacy_text_content);
        privacyContent.setText("在使用我们的产品和服务前，请您先阅读并了解《用户服务协议》和《隐私政策》。");
        Button privacyAgreeBtn = window.findViewById(R.id.privacy_agree_btn);
        Button pricacyDisagreeBtn = window.findViewById(R.id.pricacy_disagree_btn);
        pricacyDisagreeBtn.setOnClickListener(this);
        privacyAgreeBtn.setOnClickListener(this);

        SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder();
        String privacyText = "在使用我们的产品和服务前，请您先阅读并了解《用户服务协议》和《隐私政策》。";
        textSpannableStringBuilder.append(privacyText);
        // Offsets into the 37-character text. The 《 of 《用户服务协议》 sits at index 21, and 37 - 8 = 29
        // ends the span right after its 》, so the span covers indices 21 to 28.
        int userAgreementStart = 21;
        int userAgreementEnd = privacyText.length() - 8;
        textSpannableStringBuilder.setSpan(new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                //打开用户服务协议详情
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(BASE_URL + MALL_URL + "agreement?infoType=客户注册"));
                startActivity(intent);
            }
        }, userAgreementStart, userAgreementEnd, 0);
        // Starts one past 和 at index 29, so the span runs from 30 to 36 exclusive and covers
        // 《隐私政策》 at indices 30 to 35.
        int privateAgreementStart = userAgreementEnd + 1;
        int privateAgreementEnd = userAgreementEnd + 7;
        textSpannableStringBuilder.setSpan(new ClickableSpan() {
            public void onClick(@NonNull View widget) {
                //打开隐私政策详情
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(BASE_URL + MALL_URL + "agreement?infoType=隐私政策"));
                startActivity(intent);
            }
        }, privateAgreementStart, privateAgreementEnd, 0);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        privacyContent.setText(textSpannableStringBuilder, TextView.BufferType.SPANNABLE);

    }

    /**
     * Writes false when "IS_FIRST_RUN" already exists and true when it does not; isFirstRun reads
     * the same key with true as its default.
     */
    private void setFirstRun() {
        ///使用sharedPreference保存数据，实现第一次使用app时显示隐私协议界面
        SharedPreferences preferences = getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains("IS_FIRST_RUN")) {
            editor.putBoolean("IS_FIRST_RUN", false);
        } else {
            editor.putBoolean("IS_FIRST_RUN", true);
        }
        editor.apply();
    }

    private boolean isFirstRun() {
        ///使用sharedPreference保存数据，实现第一次使用app时显示隐私协议界面
        SharedPreferences preferences = getSharedPreferences("common", Context.MODE_PRIVATE);
        // A missing key counts as a first run. This covers both a fresh install and a key removed
        // by the disagree button.
        return preferences.getBoolean("IS_FIRST_RUN", true);
    }

    private void agreePrivacy() {
        ///使用sharedPreference保存数据，实现第一次使用app时显示隐私协议界面
        SharedPreferences preferences = getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply updates the in-memory value at once and writes to disk later, so isFirstRun sees
        // false straight away.
        editor.putBoolean("IS_FIRST_RUN", false);
        editor.apply();
    }


    private void initWebView() {
        //加载首页并添加js交互接口
        mAgentWeb.getUrlLoader().loadUrl(BASE_URL + MALL_URL);
        mAgentWeb.getJsInterfaceHolder()
                .addJavaObject("Android", new WebAppInterface(this));

        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);//设置intent Category属性：浏览器类型
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });

    }


    private void handleTakePhoto() {
        // The photo type from the last onShowFileChooser call picks the OCR camera for the front
        // or back side, and the system chooser for anything else.
        switch (photo_type) {
            case PHOTO_TYPE_ID_CARD_FRONT:
                //调用百度OCR，拍照识别（正面）
                takePhotoByBaiduOCR("IDCardFront");

                break;
            case PHOTO_TYPE_ID_CARD_BACK:
                //调用百度OCR，拍照识别（反面）
                takePhotoByBaiduOCR("IDCardBack");
                break;
            default:
                //调用原生拍照
                takePhotos();
                break;


        }

    }

    //拍摄照片
    private void takePhotos() {
        File imageFile = null;
        try {
            imageFile = createImageFile();//创建用来保存照片的文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file could not be created, the pending callback gets null so the page is not left
        // waiting.
        if (imageFile != null) {
            // The authority must match a FileProvider the app declares. The content Uri lets the
            // camera app write into this app's private pictures directory.
            imageUri = FileProvider.getUriForFile(this, "com.ixmero.riverway.fileprovider", imageFile);
            //Camera
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //Galley
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            //Chooser of filesystem options
            final Intent chooserIntent = Intent.createChooser(galleryIntent, "选择照片");
            //Add the Camera options to the chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            Log.e("他的课", "photne");

            // Started under PERMISSION_REQUEST_CODE_CAMERA, so onActivityResult sends the result
            // to chooseAbove.
            startActivityForResult(chooserIntent, PERMISSION_REQUEST_CODE_CAMERA);
        } else {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * CameraActivity gets the file's absolute path and writes there itself. imageUri still points
     * to the same file, so chooseAbove2 can return it.
     */
    private void takePhotoByBaiduOCR(String type) {
        File imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return;
        }
        //指定保存图片的路径
        imageUri = FileProvider.getUriForFile(this, "com.ixmero.riverway.fileprovider", imageFile);
        Intent intent = new Intent(this, CameraActivity.class);
        // The type string is "IDCardFront" or "IDCardBack", as passed in from handleTakePhoto.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                imageFile.getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                type);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA);
    }

    //利用时间来命名图片
    private File createImageFile() throws IOException {
        // The time stamp only forms the prefix. createTempFile adds a unique part and ".jpg", so
        // two captures in the same second still get separate files. If getExternalFilesDir returns
        // null, createTempFile falls back to the default temporary directory.
        String imageCaptureName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageCaptureName, ".jpg", storagePath);
    }

    private void chooseAbove(int resultCode, Intent data) {
        Log.e("test", "调用返回方法--chooseAbove");
        Log.e("resultCode", String.valueOf(resultCode));
        // A gallery pick returns a content Uri in data, while a camera capture writes to imageUri.
        // So a missing data Intent or data Uri falls back to imageUri, and any result other than
        // RESULT_OK answers null.
        if (RESULT_OK == resultCode) {
            // The scan broadcast always targets imageUri, even when a gallery image was picked.
            updatePhotos();
            if (data != null) {
                // 解析返回URI
                Uri uri = data.getData();
                if (uri != null) {
                    Uri[] results = new Uri[]{uri};
                    for (int i = 0; i < results.length; ++i) {
                        Log.e("test", "系統返回URI: " + results[i].toString());
                    }
                    mFilePathCallback.onReceiveValue(results);
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                // data为空时使用之前设定的文件URI
                Log.e("test", "自定义结果：" + imageUri.toString());
                mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mFilePathCallback.onReceiveValue(null);
        }
        // Cleared after the answer on every branch, so a later chooser result cannot answer this
        // callback twice.
        mFilePathCallback = null;
    }

    private void chooseAbove2(int resultCode, Intent data) {

        // The OCR camera writes into the file behind imageUri, so success always returns that
        // single Uri.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
        } else {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = null;
    }

    private void updatePhotos() {
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the captured image.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        MainActivity.this.sendBroadcast(mediaScanIntent);
    }

    //app升级相关
    public void checkAppUpdate() {
        // The callbacks run on OkHttp's worker threads. The body is parsed into AppVersion with
        // Gson, and only a remote versionCode strictly greater than the installed one leads to the
        // update dialog: remote 12 against installed 11 shows it, while 11 against 11 does not.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(BASE_URL + "/Services/AppControl.ashx?method=GetAppVersion&appName=河道商城")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                Log.i("请求失败", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and throws, so no dialog is shown for
                // it.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                } else {
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }
                    String responseString = response.body().string();
                    Gson gson = new Gson();
                    AppVersion data = gson.fromJson(responseString, AppVersion.class);
                    // The update dialog is a UI action, so updateApp is posted to the main thread
                    // instead of running on the network thread.
                    Log.i("请求结果", data.toString());
                    //检查app是否需要更新，采用版本号的方式进行比较
                    if (data.versionCode > ApkUtil.getVersionCode(MainActivity.this)) {
                        //升级弹窗在UI线程中显示
                        runOnUiThread(() -> updateApp(data));
                    }

                }
            }
        });
    }

    /**
     * Sets up the update library's dialog and download. The APK file name is built from
     * versionName, so "1.2.0" gives riverway_v1.2.0.apk, and updateLog becomes the dialog text.
     * This activity is registered to receive the dialog's button clicks.
     */
    public void updateApp(AppVersion data) {
        //设置自定义升级配置
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成后自动跳转安装界面
                .setJumpInstallPage(true)
                //弹窗中确定按钮颜色
                .setDialogButtonColor(Color.parseColor("#E743DA"))
                //弹窗中确定按钮文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //是否显示通知栏进度
                .setShowNotification(true)
                .setShowBgdToast(false)
                .setUsePlatform(true)
                //是否强制更新
                .setForcedUpgrade(false)
                //设置按钮点击的监听
                .setButtonClickListener(this);


        //设置 `DownloadManager` 相关的配置
        manager = DownloadManager.getInstance(this);
        // DownloadManager.getInstance is given this activity; download() starts the library's
        // dialog and download using every value set in this chain.
        manager.setApkName("riverway_v" + data.versionName + ".apk") // apk名称
                .setApkUrl(data.downloadUrl) // 下载地址
                .setSmallIcon(R.mipmap.ic_launcher) // 通知栏图标
                .setShowNewerToast(true) // 已是最新版本时是否提示
                .setConfiguration(configuration) // 设置升级配置
                .setApkVersionCode(data.versionCode) // 版本号
                .setApkVersionName(data.versionName) // 版本名称
                .setApkSize(data.apkSize) // apk大小
                .setApkDescription(data.updateLog) // 更新内容
                .download();
    }

    /**
     * Clicks on the update dialog buttons arrive here and need no handling beyond the library's
     * own.
     */
    @Override
    public void onButtonClick(int id) {

    }

    //app升级功能结束

    //调用H5打开url
    public void goUrl(String url) {
        // Loads a complete URL in the web view; used for "url" extras and for payment return
        // routes.
        mAgentWeb.getUrlLoader().loadUrl(url);
    }

    //微信和支付宝支付回调
    private void payCallback() {
        // getIntent is the intent stored by onNewIntent. The return Uri's errCode is looked up
        // through getResultMsg, but the page is picked from the saved opType and ids. Reserve
        // opens "order/info/0?bookingID=..&merOrderId=..", pay opens
        // "manage-accounting?merOrderId=..", Alipay opens
        // "pay-success/<PayID>?bookingID=..&payType=支付宝", and any other opType reloads the entry
        // page.
        if (getIntent() != null) {
            try {

                Intent intent = getIntent();
                Uri uri = intent.getData();

                //获取返回的结果
                String errCode = uri.getQueryParameter("errCode");

                String errStr = uri.getQueryParameter("errStr");

                String resultMsg = getResultMsg(errCode);
                String webUrl = BASE_URL + MALL_URL;

                // A missing opType ends in the catch below, so no page loads.
                if (currentPayInfo.get("opType").equals(OP_TYPE_RESERVE)) {
                    //预约
                    webUrl += "order/info/0?bookingID=" + currentPayInfo.get("bookingID") + "&merOrderId=" + currentPayInfo.get("merOrderId");
                } else if (currentPayInfo.get("opType").equals(OP_TYPE_PAY)) {
                    //缴费
                    webUrl += "manage-accounting?merOrderId=" + currentPayInfo.get("merOrderId");
                } else if (OP_TYPE_ALIPAY.equals(currentPayInfo.get("opType")) ) {
                    //支付宝，跳转支付成功
                    webUrl += "pay-success/" + currentPayInfo.get("PayID") + "?bookingID=" + currentPayInfo.get("bookingID") + "&payType=支付宝";
                }

                Log.i("webUrl", webUrl);
                goUrl(webUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            Log.i("test", "内容为空的");
        }
    }

    /**
     * Trims the code, then looks it up; an unknown, empty or null code gives "状态不存在". For example
     * " 1000 " becomes "1000", which maps to "用户取消支付".
     */
    private String getResultMsg(String code) {
        String reportedCode = code;
        if (!TextUtils.isEmpty(reportedCode)) {
            reportedCode = reportedCode.trim();
        }
        String resp = payResultCode.get(reportedCode);
        if (TextUtils.isEmpty(resp)) {
            resp = "状态不存在";
        }

        return resp;
    }

    //初始化支付对应状态码
    private void initPayResultCode() {
        // Codes are four-digit strings and must match exactly after trimming.
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    //高德地图定位相关
    private void initAMapLocation() {
        //初始化定位
        try {
            // The location listener and the web view must already be set up here, since this
            // client reports to mLocationListener, which calls into the page.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化AMapLocationClientOption对象，只定位一次
        mLocationOption = new AMapLocationClientOption();
        // Once mode makes the client report a single result and then stop. startAssistantLocation
        // ties it to the WebView, and the result arrives in mLocationListener.
        mLocationOption.setOnceLocation(true);


        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //开始定位
        mLocationClient.startAssistantLocation(mAgentWeb.getWebCreator().getWebView());

    }

    //手机权限检查
    /*
     * @Description:权限检查
     * @return void
     */
    public void webCheckPermissions() {
        // Entry point for pages that need location. Location starts at once if nothing is left to
        // request; otherwise it waits for the permission result.
        checkPermissions(needPermissions);
    }


    /*
     * @Description:权限检查
     * @return void
     */
    private void checkPermissions(String... permissions) {
        // Requests only the permissions that findDeniedPermissions lists; the results come back to
        // onRequestPermissionsResult under PERMISSON_REQUESTCODE.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            for (String permission : needRequestPermissonList) {
                Log.i("permission", permission + " " + shouldShowRequestPermissionRationale(permission));
            }
            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(
                    new String[needRequestPermissonList.size()]), PERMISSON_REQUESTCODE);
        } else {
            isNeedCheck = false;
            initAMapLocation();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it is not granted, or when the platform says its rationale
        // should be shown.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this,
                    perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as all granted, since the loop finds nothing to reject.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //移除启动倒数布局
    private void removeStarting() {
        // Removes the splash FrameLayout from mLinearLayout, which leaves the web view filling the
        // screen.
        FrameLayout container = findViewById(R.id.frameLayout);
        mLinearLayout.removeView(container);
    }

    private void onClickStartBtn() {
        // cancel stops further ticks, and onFinish is then called directly, so skipping has the
        // same effect as the timer ending.
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    //获取app版本信息
    public void getAppInfo() {
        // Sends a JSON string with "versionName", "versionCode" and "totalCacheSize" to the page's
        // getAppInfoCallBack. Any failure is only logged, and the page gets no callback.
        PackageManager mPackageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            String totalCacheSize = DataCleanManager.getTotalCacheSize(this);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("versionName", versionName);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("totalCacheSize", totalCacheSize);
            Log.i("jsonObject", jsonObject.toString());
            mAgentWeb.getJsAccessEntrace()
                    .quickCallJs("getAppInfoCallBack", jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清除应用缓存
    public void clearCache() {
        // DataCleanManager does the clearing; the next getAppInfo call reports the new cache size.
        DataCleanManager.clearAllCache(this);
    }

    //动态修改手机状态栏颜色
    public void setStatusBarColor(String colorStr) {
        // While the splash countdown runs, only the last color asked for is kept, and onFinish
        // applies it.
        if (isCountDown) {
            initStatusBarColor = colorStr;
            return;
        }

        // runOnUiThread runs the change at once when called on the main thread and posts it from
        // any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtils.setWindowStatusBarColor(MainActivity.this, colorStr);

            }
        });

    }

    //初始化调用认证SDK
    private void initAuthSDK() {
        //初始化
        mGenAuthnHelper = GenAuthnHelper.getInstance(this.getApplicationContext());


        //加载xml布局，需要设置ViewGroup.LayoutParams属性为MATCH_PARENT
        View authContentXmlView = LayoutInflater.from(this).inflate(R.layout.auth_login_custom, null);


        // Full-size layout params for the custom view placed inside the one-tap login page.
        authContentXmlView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TextView txtPassword = authContentXmlView.findViewById(R.id.username);
        // Both links start this activity with a "url" route, which onResume loads as the password
        // or SMS-code login page.
        txtPassword.setOnClickListener(v -> {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("url", "login?initialLoginType=password");
            startActivity(mainIntent);

        });

        TextView txtOtherMoblie = authContentXmlView.findViewById(R.id.other_mobile);
        txtOtherMoblie.setOnClickListener(v -> {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("url", "login?initialLoginType=mobileCode");
            startActivity(mainIntent);

        });

         // Builds the one-tap login page theme; displayLogin turns it into the config for each
         // loginAuth call, so this must run first. The terms start unchecked
         // (setPrivacyState(false)), and the checkbox listener shows a toast when login is tapped
         // without them. The two named links open the same agreement routes as the privacy dialog.
         themeConfigBuilder = new GenAuthThemeConfig.Builder()
                .setStatusBar(Color.WHITE, false)
                .setNumberColor(0xFF555555)
                .setNumberSize(24, true)
                .setNumFieldOffsetY(200)
                .setLogBtnOffsetY(280)
                .setLogBtnImgPath("auth_login_btn_bg")
                .setCheckTipText("")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 12, 12)
                .setGenCheckBoxListener(new GenCheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonObject) {
                        Toast.makeText(context, "请先阅读并同意下列条款", Toast.LENGTH_LONG).show();
                    }
                })
                .setLogBtnClickListener(new GenLoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObject) {
                        // Loading dialog shown while the login request runs; its content view is
                        // the loading_alert layout, set after show.
                        alertDialog = new android.app.AlertDialog.Builder(context).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                // Any key release dismisses the loading dialog, and back is always
                                // reported as handled.
                                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                                    dialogInterface.dismiss();
                                    alertDialog = null;
                                }
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });

                        alertDialog.show();

                        alertDialog.setContentView(LayoutInflater.from(MainActivity.this).inflate(R.layout.loading_alert, null));
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                        // Dismissed here only if a key release has not already closed it and
                        // cleared the field.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                })
                .setPrivacyAlignment("我已阅读并同意$$运营商条款$$、河道商城服务协议、河道商城隐私政策并使用本机号码登录",
                        "河道商城服务协议",
                        BASE_URL + MALL_URL + "agreement?infoType=客户注册",
                        "河道商城隐私政策",
                        BASE_URL + MALL_URL + "agreement?infoType=隐私政策",
                        "","","","")
                .setPrivacyText(12, 0xFF666666, 0xFF27C161, false, false)
                .setPrivacyMargin(20, 20)
                .setPrivacyOffsetY_B(50)
                .setPrivacyState(false)
                .setNavColor(0xFF27C161)
                .setAuthContentView(authContentXmlView);

    }

    private void init() {
        // mResultDialog and mListener must exist before displayLogin passes the listener to
        // loginAuth.
        mResultDialog = new ResultDialog(this);
        mListener = (i, jsonObject) -> {

            // Without a token, every result other than resultCode "200020" is shown through
            // MyHandler. When "resultCode" is missing the value stays "", and that result is shown
            // too.
            if (jsonObject != null) {
                mResultString = jsonObject.toString();
                Log.e("结果string", mResultString);
                String resultCode = "";
                try {
                    resultCode = (String) jsonObject.get("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!jsonObject.has("token") && !"200020".equals(resultCode)) {
                    mHandler.sendEmptyMessage(RESULT);
                }
            }

            // With a token, the whole JSON goes to the page's handleUmcTokenSuccess and the login
            // page is closed.
            if (jsonObject != null && jsonObject.has("token")) {
                mAccessToken = jsonObject.optString("token");
                mAgentWeb.getJsAccessEntrace()
                        .quickCallJs("handleUmcTokenSuccess", jsonObject.toString());
                Log.i("token", mAccessToken);
                mGenAuthnHelper.quitAuthActivity();

            }
        };

    }

    public void displayLogin() {
        // Before each login attempt, resets the SpUtils entry "getPrePhoneTimes" to 0 and stamps
        // "phoneTimes" with the current time.
        SpUtils.putLong("getPrePhoneTimes", 0);
        SpUtils.putLong("phoneTimes", System.currentTimeMillis());
        mGenAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
        // The theme has to be set before loginAuth; results reach mListener under
        // CMCC_SDK_REQUEST_LOGIN_AUTH_CODE.
        mGenAuthnHelper.loginAuth(Constant.APP_ID, Constant.APP_KEY, mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);

    }

    //分享文字
    public void shareText(String str) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, str);
        // createChooser makes the system show the share app picker every time.
        startActivity(Intent.createChooser(shareIntent, "选择分享"));

    }

    //打开快商通
    public void openKst() {
        Log.i("快商通", "打开快商通");
        // Opens the screen that KSIntentBuilder builds from this context with its default
        // settings.
        startActivity(new KSIntentBuilder(this).build());
    }

}
