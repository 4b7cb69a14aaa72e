package com.brarivik.paxz.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.brarivik.paxz.R;
import com.brarivik.paxz.alipayapi.ModelAlipayPay;
import com.brarivik.paxz.alipayapi.ModelAlipayPayResult;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.constant.ConstantLocalFile;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.share.ShareDialog;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsCookie;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.view.xt.FragmentXtMeasureAuto;
import com.brarivik.paxz.view.xt.FragmentXtMeasureManual;
import com.brarivik.paxz.view.xueyang.FragmentXueYangMeasureAuto;
import com.brarivik.paxz.view.xy.FragmentXyMeasureAuto;
import com.brarivik.paxz.view.xy.FragmentXyMeasureManual;
import com.brarivik.paxz.view.xy.FragmentXyRecord;
import com.brarivik.paxz.view.xy.FragmentXyReportRecord;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.brarivik.paxz.wxapi.ModelWXPay;
import com.brarivik.paxz.wxapi.WXOperation;
import com.shihoo.daemon.IntentWrapper;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the listeners of the reload layout, title bar, share dialog, web tasks and ensure
 * dialogs so they all call back into this activity; dialogs and tasks that share a callback are
 * told apart by their tag strings.
 */
public class ActivityWeb extends BaseActivity implements
        HaiWaiULoadFailLayout.OnReloadListener,
        View.OnClickListener,
        HaiWaiUAppTitleView.OnTitleViewClick,
        ShareDialog.OnDialogShareListener,
        TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener

{

    /**
     * Key for the page address in both the launching intent's extras and the saved-instance
     * bundle, so onNewIntent, recoverData and onSaveInstanceState all read and write the URL under
     * the same name.
     */
    public static final String URL = "URL";

    /**
     * Read only when the title bar is hidden, where it defaults to true; when the title bar is
     * shown it stays false, so initView keeps the status-bar placeholder visible.
     */
    private boolean isFull;

    /* 外部传入参数 */
    private Bundle paramBundle;

    /**
     * Placeholder view above the page; initView either hides it or sets its height to the status
     * bar height, which decides whether the page starts under or below the status bar.
     */
    private TextView tvTitle;

    /* 当前URL地址 */
    private String currentURL = "";

    /* 用于文件浏览器上传文件 */
    private ValueCallback<Uri> fileUploadMessage = null;

    /* 用于弹出图片时, 临时存放图片文件路径 */
    private String picFileName;

    /* 当前显示的URL */
    private String currentUrl = "";

    /******************************** 页面 ********************************/

    /* 网页显示控件 */
    private WebView wv = null;

    /* 网页加载失败界面 */
    private HaiWaiULoadFailLayout loadFailL = null;

    /* 首次使用提示 */
    private RelativeLayout rlTip = null;

    /* WebViewClient */
    private EntranceWebViewClient wvClient = new EntranceWebViewClient();

    /* WebChromeClient */
    private EntranceChromeClients wcClient = new EntranceChromeClients();

    /* 是否显示标题栏 */
    private boolean showTitle = false;

    /******************************** 变量 ********************************/

    /* 加载失败URL */
    private String failURL = null;

    /******************************** 常量 ********************************/

    /* 对话框及任务Tag */
    private final String TAG_DIALOG_WX_NOT_INSTALL = "TAG_DIALOG_WX_NOT_INSTALL";

    /**
     * Tag of the dial confirmation; onDialogEnsure matches it and dials the number that was stored
     * as the dialog's object when it was shown.
     */
    private final String DIALOG_TAG_ENSURE_DIAL = "DIALOG_TAG_ENSURE_DIAL";

    /**
     * Tag of the logout confirmation; it is handled by EntranceWebViewClient's own onDialogEnsure,
     * because that client is the listener passed when the dialog is shown, not the activity.
     */
    private final String DIALOG_TAG_LOGOUT = "DIALOG_TAG_LOGOUT";

    /**
     * Tag of the second Alipay step, in which onTaskExecute hands the signed order string to the
     * SDK's PayTask instead of calling the server.
     */
    private final String TASK_TAG_PAY_FOR_ALIPAY = "WEB_TAG_PAY_FOR_ALIPAY";

    /**
     * Tag of the request for WeChat prepay data; onTaskStart shows a progress dialog for it and
     * onTaskFinished passes its result to queryPreparePayForWXComplete.
     */
    public final String TASK_TAG_PREPARE_PAY_FOR_WX = "TASK_TAG_PREPARE_PAY_FOR_WX";

    /**
     * Tag of the request for Alipay prepay data; its result goes to
     * queryPreparePayForAlipayComplete, which on success starts the TASK_TAG_PAY_FOR_ALIPAY task.
     */
    public final String TASK_TAG_PREPARE_PAY_FOR_ALIPAY = "TASK_TAG_PREPARE_PAY_FOR_ALIPAY";

    /******************************** Activity流程 ********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* 解析外部传入参数, 进行初始化操作 */
        paramBundle = getIntent().getExtras();

        // 判断是否有参数
        showTitle = paramBundle.getBoolean("showTitle", true);

        // showTitle and isFull have to be known before setContentView and initView, because
        // initView sizes the WebView and the status-bar placeholder from them.
        if (!showTitle) {
            isFull = paramBundle.getBoolean("isFull", true);
            ToolsContext.changeStatusBarBg(this, 0, true);
        }

        // Order matters: the layout is set, initView finds the views, recoverData re-reads the
        // saved or launch bundle and hides the title bar, setListener wires the callbacks, and
        // only then does loadContent register the WeChat receiver and load the first page.
        super.setContentView(R.layout.activity_web);

        /* 对控件相关变量进行赋值 */
        initView();

        /* 数据恢复 */
        recoverData(savedInstanceState);

        /* 对事件监听器进行赋值 */
        setListener();

        /* 对界面内容元素进行初始化 */
        loadContent();

    }

    /**
     * Stores the current page address together with every launch extra, so that after recreation
     * recoverData can treat the saved bundle like the original extras and restore both the URL and
     * showTitle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(URL, currentURL);
        outState.putAll(paramBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so the getIntent() below reads the new address; if
        // the new intent carries no URL, loadURL ignores the null and the current page stays.
        setIntent(intent);

        String url = null;

        if (getIntent() != null)
            url = getIntent().getStringExtra(URL);

        Log.e("paxz", "onNewIntent() == " + url);

        /* 重新加载URL地址 */
        loadURL(url);
    }

    /**
     * Forwards the activity lifecycle to the WebView so the page's own work resumes with the
     * activity; onPause below does the reverse.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (wv != null)
            wv.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (wv != null)
            wv.onPause();

    }

    /**
     * Back is handled in a fixed priority: an open FragmentXyMeasureAuto, then
     * FragmentXyMeasureManual, then the record and report-record fragments, then WebView history,
     * and only then closing the activity. Every back branch returns true, so the base class never
     * sees the back key; other keys fall through to it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            /** 当前显示自动测量Fragment **/
            if (findFragmentByTag("FragmentXyMeasureAuto") != null && findFragmentByTag("FragmentXyMeasureAuto") instanceof FragmentXyMeasureAuto) {

                List<Fragment> childFragmentList = getSupportFragmentManager().getFragments();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                // Removes the last entry of the manager's fragment list rather than the fragment
                // found by tag; commitAllowingStateLoss lets the commit run even if the activity
                // state has already been saved.
                fragmentTransaction.remove(childFragmentList.get(childFragmentList.size() - 1));

                fragmentTransaction.commitAllowingStateLoss();

                /* Activity消费了该事件 */
                return true;
            } else if (findFragmentByTag("FragmentXyMeasureManual") != null && findFragmentByTag("FragmentXyMeasureManual") instanceof FragmentXyMeasureManual) {

                /* 使用默认动画回退Fragment */
                ((FragmentXyMeasureManual) findFragmentByTag("FragmentXyMeasureManual")).closeCurrentFragmentUseDefaultAnim();

                /* Activity消费了该事件 */
                return true;
            } else if (findFragmentByTag("FragmentXyRecord") != null) {
                // Record fragments are removed through the base helper with an exit animation that
                // slides them to the right, undoing the slide-in used when they were added.
                removeFragment(findFragmentByTag("FragmentXyRecord"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});

                return true;
            } else if (findFragmentByTag("FragmentXyReportRecord") != null) {
                removeFragment(findFragmentByTag("FragmentXyReportRecord"), new int[]{R.anim.no_anim, R.anim.fragment_disappear_to_right});

                return true;
            } else if (wv.canGoBack()) {

                // currentUrl here is the address recorded by onPageFinished; when it contains
                // "examList" at any index above 0, back closes the activity instead of stepping
                // back through history.
                if (currentUrl.indexOf("examList") > 0) {
                    closeCurrentActivity(null);

                } else {
                    /* 回退动作 */
                    wv.goBack();
                }

                /* Activity消费了该事件 */
                return true;

            } else {

                /* 关闭当前界面 */
                closeCurrentActivity(null);

                /* Activity消费了该事件 */
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the gallery pick and 102 the camera shot started from
        // showPicSpinnerDialog; 201 is the address picker, which reports success with result code
        // 200 rather than RESULT_OK.
        if ((requestCode == 101) && (resultCode == RESULT_OK)) {

            // With no page waiting for a file the result is dropped and the state below is left as
            // it is.
            if (fileUploadMessage == null) return;

            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The URI reaches the page only when obtainSdkVersionCode() returns 7 or more; in
            // every case the pending callback and photo path are cleared afterwards so the next
            // chooser starts fresh.
            if (obtainSdkVersionCode() >= 7) {
                if (result == null) {
                    fileUploadMessage.onReceiveValue(null);
                } else {
                    fileUploadMessage.onReceiveValue(result);
                }
            }

            fileUploadMessage = null;
            picFileName = null;

        } else if ((requestCode == 102) && (resultCode == RESULT_OK)) {

            if (fileUploadMessage == null) return;

            // For a camera shot the photo was written to picFileName, so its content URI is looked
            // up from that file instead of read from data, which is commonly null when
            // EXTRA_OUTPUT was set.
            Uri result = ToolsContext.queryImageContentUri(this, new File(picFileName));

            if (obtainSdkVersionCode() >= 7) {
                if (result == null) {
                    fileUploadMessage.onReceiveValue(null);
                } else {
                    fileUploadMessage.onReceiveValue(result);
                }
            }

            fileUploadMessage = null;
            picFileName = null;
        } else if ((requestCode == 101 || requestCode == 102) && fileUploadMessage != null) {

            // A cancelled gallery or camera request still answers the page with null, so the web
            // file input is released instead of waiting forever.
            fileUploadMessage.onReceiveValue(null);
            fileUploadMessage = null;
            picFileName = null;
        } else if (requestCode == 201 && resultCode == 200) {

            if (data != null && data.getStringExtra("address") != null) {

                String address = data.getStringExtra("address");

                /* 转义后放入JS字符串参数 */
                address = address.replace("\\", "\\\\").replace("'", "\\'");

                // Backslashes are doubled before quotes are escaped, so an address like O'Brien Rd
                // becomes 'O\'Brien Rd' inside the call; swapping the two replacements would
                // double the backslash just added before the quote.
                String jsFuncName = "PAXZ_SELECT_ADDRESS_COMPLETE";

                wv.loadUrl("javascript:" + jsFuncName + "('" + address + "')");
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Loading is stopped and the WeChat receiver registered in loadContent is unregistered
        // before super.onDestroy runs.
        if (wv != null) {
            wv.stopLoading();
        }

        this.unregisterWXOperationReceiver();

        super.onDestroy();
    }

    /******************************** 界面基本元素操作 ********************************/

    @Override
    public void initView() {

        // web view
        wv = (WebView) findViewById(R.id.activity_web_wv);
        // Without a title bar the WebView's layout height is set explicitly to the full screen
        // height in pixels.
        int screenHeight = ToolsContext.getScreenSize(this).heightPixels;
        if (!showTitle) {
            // 像素
            wv.getLayoutParams().height = screenHeight;
        }
        // fail
        loadFailL = (HaiWaiULoadFailLayout) findViewById(R.id.activity_web_load_fail_l);

        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);

        // first tip
        rlTip = (RelativeLayout) findViewById(R.id.rl_tips);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        // With isFull the placeholder is removed and the page draws under the status bar;
        // otherwise the placeholder takes the status bar height and pushes the page down.
        if (isFull) {
            // 占位
            tvTitle.setVisibility(View.GONE);
        } else {
            // 占位
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setHeight(ToolsContext.getStateBarHeight(this));
        }

    }

    @Override
    public void setListener() {

        // reload
        loadFailL.setOnReloadListener(this);

        // title view
        appTitleView.setOnTitleViewClick(this);

        // 自定义长按事件响应方法
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes every long press, so the WebView's default long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });

        // 点击第一次安装，提示信息
        rlTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏提示
                rlTip.setVisibility(View.GONE);
                // 保存进SharedPreferences
                ToolsContext.saveKeyAndValue(ActivityWeb.this, "FIRST_TIP", "IS_NOT_FIRST", true);
            }
        });
    }

    @Override
    public void loadContent() {

        /* 注册微信操作回调广播接收器 */
        this.registerWXOperationReceiver();

        appTitleView.hideTitleImage();
        appTitleView.setTitleText(title);

        // Both clients are attached before the first loadUrl, so interception of paxz commands,
        // asset serving and error tracking apply from the very first page.
        wv.setWebViewClient(wvClient);
        wv.setWebChromeClient(wcClient);

        // WebView加载web资源
        wv.getSettings().setJavaScriptEnabled(true);

        // 启用DOM Storage
        wv.getSettings().setDomStorageEnabled(true);

        // 允许JS自动打开窗口
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 不缓存
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 加载web资源
        loadURL(currentURL);

        LogUtil.d("-------------:" + currentURL);
    }

    @Override
    public void recoverData(Bundle data) {

        // A saved bundle wins over the intent, because onSaveInstanceState put both the URL and
        // the launch extras in it; otherwise both come from the current intent.
        if (data != null) {
            currentURL = data.getString(URL);
            this.paramBundle = data;
        } else if (getIntent() != null) {
            currentURL = getIntent().getStringExtra(URL);
            paramBundle = getIntent().getExtras();
        }

        if (paramBundle != null) {

            showTitle = paramBundle.getBoolean("showTitle", true);

            // This runs after initView has found appTitleView, so the title bar can be hidden here
            // when the bundle says showTitle is false.
            if (!showTitle && appTitleView != null) {

                appTitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReload(View v) {

        // Reloads the last address recorded by onPageStarted; failURL is cleared so only a new
        // error reported in onReceivedError marks the reload as failed.
        if (currentURL != null)
            loadURL(currentURL);

        failURL = null;
    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

    @Override
    public void onRightBtnClick(View v) {
    }

    @Override
    public void onLeftBtnClick(View v) {

        final int id = v.getId();

        // The left title button steps back in WebView history when it can and otherwise closes;
        // unlike the back key it does not check fragments or the examList address.
        if (id == R.id.paxz_app_title) {
            if (wv.canGoBack())
                wv.goBack();
            else
                closeCurrentActivity(null);
        }
    }

    /******************************** 其它业务逻辑方法 ********************************/

    public void loadURL(String loadUrl) {

        // Cookies are synced into the WebView before every load, so each page request carries the
        // app's current cookies; a null address or a WebView that has not been found yet is
        // ignored.
        if (loadUrl != null && wv != null) {
            ToolsCookie.synCookie(ActivityWeb.this);
            wv.loadUrl(loadUrl);
        }

    }

    /**
     * 弹出图片来源选择对话框(相册或拍照)
     */
    private void showPicSpinnerDialog() {

        String dialogTitle = "请选择图片";

        // The item labels also serve as the values compared in selectItem, so changing a label
        // means changing the matching equals check below.
        String[] dataSources = new String[]{"相册选择", "拍摄照片"};

        showSelectDialog(dialogTitle, "PicChooseTag", dataSources, new HaiWaiUDialogSelect.OnDialogSelectListener() {

            @Override
            public void selectItem(HaiWaiUDialogSelect dialogSelect, String itemTextStr) {

                if ("相册选择".equals(itemTextStr)) {

                    Intent i = new Intent();

                    i.setType("image/*");

                    i.setAction(Intent.ACTION_GET_CONTENT);

                    // The gallery pick comes back in onActivityResult under request code 101.
                    startIntentForResult(i, 101, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});

                } else if ("拍摄照片".equals(itemTextStr)) {

                    // The camera path runs only after the camera permission is granted;
                    // picFileName is set here and read back in onActivityResult for request 102.
                    UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {
                        @Override
                        public void onPermissionOk() {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                // The file is named from the current time in milliseconds and
                                // placed under the SD cache root when external storage is mounted,
                                // otherwise under the internal cache root.
                                picFileName = ConstantLocalFile.OA_SD_CACHE_ROOT + System.currentTimeMillis() + ".jpg";
                            } else {
                                picFileName = ConstantLocalFile.OA_MOUNT_CACHE_ROOT + System.currentTimeMillis() + ".jpg";
                            }

                            intent.putExtra("orientation", 0);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(getApplicationContext(),
                                                getApplicationContext().getPackageName() + ".provider",
                                                new File(picFileName)));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picFileName)));
                            }

                            startIntentForResult(intent, 102, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
                        }
                    });
                }
            }
        }, new HaiWaiUDialogSelect.OnDialogCancelClickListener() {
            @Override
            public void cancelClick(View v) {
                // Cancelling the source dialog, or dismissing it by touching outside, answers the
                // page with null so the file input does not stay pending.
                if (fileUploadMessage != null)
                    fileUploadMessage.onReceiveValue(null);
            }

            @Override
            public void dismissByOutArea(
                    DialogInterface dialog) {
                if (fileUploadMessage != null)
                    fileUploadMessage.onReceiveValue(null);
            }
        });
    }

    /* WebViewClient处理 */
    private class EntranceWebViewClient extends WebViewClient implements HaiWaiUDialogEnsure.OnDialogEnsureListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {

            Log.e("paxz", "shouldOverrideUrlLoading url = " + url);

            if (url != null) {
                /** http://paxz **/
                if (url.startsWith("http://paxz")) {
                    // Commands are matched on a lowercased copy, and parameters are parsed from
                    // that copy too, so names are looked up in lowercase ("orderid", "userid",
                    // "phone") and their values arrive lowercased.
                    String lowerUrl = url.toLowerCase(Locale.getDefault());

                    // "exit" is also a prefix of "exit_succ", so exit_succ is excluded here and
                    // handled by its own branch further down, which sets result 200 before
                    // closing.
                    if (lowerUrl.startsWith("http://paxz:exit") && !lowerUrl.startsWith("http://paxz:exit_succ")) {

                        closeCurrentActivity(null);

                        return true;
                    } else if (lowerUrl.startsWith("http://paxz:user_address")) {

                        Intent intent = new Intent(ActivityWeb.this, ActivityUserAddress.class);

                        intent.putExtra("isSelectAddress", true);

                        // The picked address comes back under request 201 and is passed to the
                        // page's PAXZ_SELECT_ADDRESS_COMPLETE function in onActivityResult.
                        startIntentForResult(intent, 201, null);

                        return true;
                    } else if (lowerUrl.startsWith("http://paxz:alipay")) {

                        // Both payment commands need a valid orderid parameter; without one they
                        // still consume the URL but start no request.
                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String orderId = dataGetMap.get("orderid");

                            if (ToolsDataValidate.isValidStr(orderId)) {
                                queryPreparePayForAlipay(orderId);
                            }
                        }

                        return true;
                    } else if (lowerUrl.startsWith("http://paxz:wxpay")) {

                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String orderId = dataGetMap.get("orderid");

                            if (ToolsDataValidate.isValidStr(orderId)) {
                                queryPreparePayForWX(orderId);
                            }
                        }

                        return true;
                    }
                    /** 查看近期数据 **/
                    else if (lowerUrl.startsWith("http://paxz:user_xy_record")) {

                        // The userid value goes straight onto the new FragmentXyRecord before it
                        // is added.
                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String userId = dataGetMap.get("userid");
                            if (ToolsDataValidate.isValidStr(userId)) {
                                showXyRecordFragment(userId);
                            }
                        }

                        return true;
                    }
                    /** 查看报告信息 **/
                    else if (lowerUrl.startsWith("http://paxz:user_xy_report_record")) {

                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String reportId = dataGetMap.get("reportid");
                            if (ToolsDataValidate.isValidStr(reportId)) {
                                showXyReportRecordFragment(reportId);
                            }
                        }

                        return true;
                    }
                    /** 查看复核图片数据 **/
                    else if (lowerUrl.startsWith("http://paxz:user_check_pic_data")) {

                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String userId = dataGetMap.get("userid");
                            if (ToolsDataValidate.isValidStr(userId)) {
                                showUserCheckPicData(userId);
                            }
                        }

                        return true;
                    }
                    /** 通知其它界面, 退出成功 **/
                    else if (lowerUrl.startsWith("http://paxz:exit_succ")) {

                        /* 设置返回码 */
                        setResult(200);

                        /* 关闭当前界面 */
                        closeCurrentActivity(null);

                        return true;
                    } else if (lowerUrl.startsWith("http://paxz:user_data")) {
                        /* 打开用户资料界面 */
                        Intent intent = new Intent(ActivityWeb.this, ActivityUserData.class);

                        startIntent(intent, null);
                        return true;
                    } else if (lowerUrl.startsWith("http://paxz:tel")) {
                        // The phone value is shown in the dialog text and also stored as the
                        // dialog's object, which the activity's onDialogEnsure dials after
                        // confirmation.
                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String phone = dataGetMap.get("phone");

                            showEnsureDialog("拨号：" + phone,
                                    "确认",
                                    DIALOG_TAG_ENSURE_DIAL,
                                    ActivityWeb.this,
                                    phone,
                                    true);
                        }
                    }

                    return true;
                }
                /** js://paxz **/
                else if (url.startsWith("js://paxz")) {
                    String lowerUrl = url.toLowerCase(Locale.getDefault());

                    if (lowerUrl.startsWith("js://paxz:index")) {

                        try {
                            String paramUrl = URLDecoder.decode(url, "UTF-8");

                            Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(paramUrl);

                            String postParamStr = "";

                            if (paramUrl.contains("?")) {
                                postParamStr = paramUrl.substring(paramUrl.indexOf("?") + 1);
                                postParamStr = postParamStr.substring(postParamStr.indexOf("=") + 1);
                            }

                            if (dataGetMap != null) {

                                // The stored user and the application's user are cleared before
                                // the new user is built from the page's JSON.
                                ToolsLocalUserData.clearLocalUserData(application());
                                application().setUser(null);

                                JSON.parseObject(postParamStr, ModelUser.class);

                                org.json.JSONObject jsonObject = new org.json.JSONObject(postParamStr);
                                ModelUser result = new ModelUser();
                                // id is read with getLong, so a missing or non-numeric id throws
                                // to the outer catch and none of the saving below takes place.
                                result.setId(jsonObject.getLong("id"));
                                // optString with a null fallback leaves any absent text field null
                                // on the model instead of an empty string.
                                result.setMobilePhone(jsonObject.optString("mobilePhone", null));
                                result.setEmail(jsonObject.optString("email", null));
                                result.setUserName(jsonObject.optString("userName", null));
                                result.setPassword(jsonObject.optString("password", null));
                                result.setRealName(jsonObject.optString("realName", null));
                                result.setNickName(jsonObject.optString("nickName", null));
                                result.setSex(jsonObject.optString("sex", null));
                                result.setIdCard(jsonObject.optString("idCard", null));
                                result.setBirthday(jsonObject.optString("birthday", null));
                                result.setHeadImg(jsonObject.optString("headImg", null));
                                result.setArea(jsonObject.optString("area", null));
                                result.setHeight(jsonObject.optString("height", null));
                                result.setWeight(jsonObject.optString("weight", null));
                                result.setPersonalSign(jsonObject.optString("personalSign", null));
                                result.setPhone(jsonObject.optString("phone", null));
                                result.setWxOpenId(jsonObject.optString("wxOpenId", null));
                                result.setQqOpenId(jsonObject.optString("qqOpenId", null));
                                result.setQq(jsonObject.optString("qq", null));
                                result.setInsertBy(jsonObject.optString("insertBy", null));

                                try {
                                    // getLong throws on a missing key, and the catch then nulls
                                    // both dates; reads after the failing one are skipped, so a
                                    // missing updateTime also leaves sortOrder and state unset.
                                    // Present values are epoch milliseconds turned into Date.
                                    Long updateTime = jsonObject.getLong("updateTime");
                                    result.setSortOrder(jsonObject.getLong("sortOrder"));
                                    result.setState(jsonObject.getLong("state"));
                                    Long insertTime = jsonObject.getLong("insertTime");
                                    if (insertTime == null) {
                                        result.setInsertTime(null);
                                    } else {
                                        result.setInsertTime(new Date(insertTime));
                                    }
                                    if (updateTime == null) {
                                        result.setUpdateTime(null);
                                    } else result.setUpdateTime(new Date(updateTime));
                                } catch (Exception e) {
                                    result.setUpdateTime(null);
                                    result.setInsertTime(null);
                                }

                                result.setUpdateBy(jsonObject.optString("updateBy", null));
                                result.setBmi(jsonObject.optString("bmi", null));
                                String mobilePhone = result.getMobilePhone();

                                /* 保存用户信息到本地 [0] */
                                ToolsContext.saveKeyAndValue(ActivityWeb.this,
                                        "FILE_NAME_USER",
                                        "KEY_USER_JSON_INFO",
                                        postParamStr);

                                /* 保存用户信息到本地 [1] */
                                ToolsContext.saveKeyAndValue(ActivityWeb.this,
                                        "FILE_NAME_USER",
                                        "KEY_USER_MOBILE_PHONE",
                                        mobilePhone);

                                /* 保存用户信息到本地 [2] */
                                ToolsContext.saveKeyAndValue(ActivityWeb.this,
                                        "FILE_NAME_USER",
                                        "KEY_USER_PASSWORD",
                                        "");

                                /* 保存用户信息到本地 [3] */
                                ToolsContext.saveKeyAndValue(ActivityWeb.this,
                                        "FILE_NAME_USER",
                                        "KEY_USER_PASSWORD_MD5",
                                        result.getPassword());

                                /* 保存用户信息到本地 [4] */
                                ToolsContext.saveKeyAndValue(ActivityWeb.this,
                                        "FILE_NAME_USER",
                                        "KEY_USER_HEAD_IMG",
                                        result.getHeadImg());

                                /* 保存用户信息到本地 [5] */
                                ToolsLocalUserData.saveLocalUserData(application(), result);

                                // The application's user is set only after the local copies are
                                // written, so later screens see the same user in memory and in
                                // storage.
                                application().setUser(result);

/* 登录成功后,进行设备绑定操作 */
                                application().bindingMobileDevice(null, null, null);

                                HeartRateApi.getInstance().checkUserId(result,"111111111");

/* 登录成功后,启动应用主界面 */
                                Intent intent = new Intent(ActivityWeb.this, ActivityEntrance.class);
                                // After login the entrance screen opens and this one closes, each
                                // with the centre animations.
                                startIntent(intent, new int[]{R.anim.activity_appear_from_center, R.anim.no_anim});
                                closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.activity_disappear_to_center});
                            }
                        } catch (Exception ex) {
                            // Any failure while decoding, parsing or saving is only printed; the
                            // page stays open and no navigation happens.
                            ex.printStackTrace();
                        }
                    } else if (lowerUrl.startsWith("js://paxz:reminddrug")) {
                        // java中逻辑处理 发送广播至service 刷新闹钟
                        LogUtil.e("修改医嘱");
                        // The page's edit is passed on by broadcast, whose receiver is expected to
                        // refresh the reminders.
                        Intent intent = new Intent("com.brarivik.paxz.service.drugRemind.refresh");
                        sendBroadcast(intent);
                        return true;
                    } else if (lowerUrl.startsWith("js://paxz:openclock")) {
                        // 引导加入白名单, 保证用药提醒服务持续运行
                        IntentWrapper.whiteListMatters(ActivityWeb.this, "为了确保用药提醒服务的持续运行，");

                        return true;
                    } else if (lowerUrl.startsWith("js://paxz:firsttip")) {
                        // 首次使用提示
                        boolean isFirst = ToolsContext.obtainBooleanValueByKey(ActivityWeb.this, "FIRST_TIP", "IS_NOT_FIRST");
                        // The flag is true once the tip has been dismissed, so a true value hides
                        // the tip and false shows it.
                        if (isFirst) {
                            rlTip.setVisibility(View.GONE);
                        } else {
                            rlTip.setVisibility(View.VISIBLE);
                        }
                    }
                    /** 跳转到自动测量界面 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xy_auto")) {

                        showXyMeasureAutoFragment();
                    }
                    /** 跳转到手动测量界面 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xy_manual")) {

                        showXyMeasureManualFragment();
                    }
                    /** 点击返回后, 关闭当前界面 **/
                    else if (lowerUrl.startsWith("js://paxz:xy_record_back")) {

                        closeCurrentActivity(null);
                    }
                    /** 将本地保存的用户信息传给网页（只给本应用服务器的网页） **/
                    else if (lowerUrl.startsWith("js://paxz:get_user_info")
                            && Uri.parse(WebHttpRequest.HTTP_BASE_HOST).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(wv.getUrl())).getHost())) {

                        // Runs only when the current page's host equals the host of
                        // HTTP_BASE_HOST, ignoring case; a null page address becomes the string
                        // "null", which has no host, so the command then does nothing.
                        String userJsonInfo = ToolsContext.obtainStringValueByKey(ActivityWeb.this, "FILE_NAME_USER", "KEY_USER_JSON_INFO");

                        // The stored user JSON is passed as an escaped string argument to the
                        // page's setStaffInfo function.
                        callJS("setStaffInfo", userJsonInfo);
                    } else if (lowerUrl.startsWith("js://paxz:user_check_pic_data")) {

                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String userId = dataGetMap.get("userid");
                            if (ToolsDataValidate.isValidStr(userId)) {
                                showUserCheckPicData(userId);
                            }
                        }
                    }

                    /** 用户血氧自动测量 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xueyang_auto")) {

                        showXueyangMeasureAutoFragment();
                    }

                    /** 用户血氧手动测量 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xueyang_manual")) {

                        showXueyangMeasureManualFragment();
                    }

                    /** 用户血糖自动测量 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xt_auto")) {

                        showXtMeasureAutoFragment();
                    }

                    /** 用户血糖手动测量 **/
                    else if (lowerUrl.startsWith("js://paxz:user_xt_manual")) {

                        showXtMeasureManualFragment();
                    }
                    /** 退出账户确认 **/
                    else if (lowerUrl.startsWith("js://paxz:exit_login")) {

                        // Passing this, the WebViewClient, makes the client's onDialogEnsure
                        // handle the confirmation, which returns to web login and clears
                        // HeartRateApi data.
                        showEnsureDialog("您确认要退出账户吗？",
                                "确认",
                                DIALOG_TAG_LOGOUT,
                                this,
                                null,
                                true);
                    }

                    /** 分享内容 **/
                    else if (lowerUrl.startsWith("js://paxz:share_content")) {

                        // All share fields are null; only dialogs tagged "DialogShareTag" report
                        // back through onDialogShareStateChanged.
                        showShareDialog(null, null, null, null, null);
                    } else if (lowerUrl.startsWith("js://paxz:alipay")) {

                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String orderId = dataGetMap.get("orderid");

                            if (ToolsDataValidate.isValidStr(orderId)) {
                                queryPreparePayForAlipay(orderId);
                            }
                        }

                        return true;
                    } else if (lowerUrl.startsWith("js://paxz:wxpay")) {
                        Map<String, String> dataGetMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);

                        if (dataGetMap != null) {
                            String orderId = dataGetMap.get("orderid");

                            if (ToolsDataValidate.isValidStr(orderId)) {
                                queryPreparePayForWX(orderId);
                            }
                        }
                    }

                    return true;
                }


            }
            return false;
        }

        // 使用本地js资源
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // This variant matches on the full URL, while the request variant below passes only
            // the path; editResponse works by substring, so both find the same file names.
            return editResponse(url);
        }

        // 使用本地js资源
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();

            return editResponse(url.getPath());
        }

        /*
         * 网页加载完毕的事件处理
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // currentUrl holds the last finished page and is used by the back key's examList
            // check; currentURL is set earlier, when the page starts.
            currentUrl = url;
            super.onPageFinished(view, url);

            // failURL is cleared in onPageStarted and set in onReceivedError, so its value at
            // finish decides between the failure view and the loaded state.
            if (failURL != null) {
                /* 如果加载失败, 则进行提示 */
                if (loadFailL != null)
                    loadFailL.loadingFail();
            } else {
                /* 否则认为加载成功 */
                if (loadFailL != null)
                    loadFailL.loadingSuccess();
            }
        }

        /*
         * 网页加载开始的事件处理
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            /* 记录当前URL */
            currentURL = url;

            /* 初始化加载失败URL */
            failURL = null;

            // The loading view is only started when the failure layout is already visible, as when
            // retrying after a failed load.
            if (loadFailL.getVisibility() == View.VISIBLE) {
                /* 显示加载中界面 */
                loadFailL.loadingBegin();
            }

        }

        /*
         * 网页加载失败的事件处理
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only these error codes mark the page failed; any other error leaves failURL null and
            // the page counts as loaded.
            if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_CONNECT || errorCode == ERROR_UNKNOWN
                    || errorCode == ERROR_BAD_URL || errorCode == ERROR_IO || errorCode == ERROR_FILE_NOT_FOUND) {
                failURL = failingUrl;
            }
        }

        @Override
        public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
            // Only the logout confirmation is handled here: it returns to web login and clears the
            // data held by HeartRateApi.
            if (DIALOG_TAG_LOGOUT.equals(dialog.getTag())) {
                backToWebUserLogin();
                HeartRateApi.getInstance().clearData();
            }
        }
    }

    /**
     * Serves bundled scripts in place of network copies, checking names by substring in the order
     * written, so the first match wins; "hx/dist/index.min.js" contains "index.min.js" and gets
     * that asset, not index.js. A missing asset or no match returns null and the WebView fetches
     * from the network.
     */
    private WebResourceResponse editResponse(String url) {
        if (url.indexOf("vue.runtime.min.js") >= 0) {
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("vue.runtime.min.js"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("index.min.js") >= 0) {
            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("index.min.js"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("jquery.min.js") >= 0) {
            try {

                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("jquery.min.js"));

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("echarts.min.js") >= 0) {

            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("echarts.min.js"));

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("hx/dist/index") >= 0) {

            try {
                return new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("index.js"));

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else return null;
    }

    private void callJS(String js, String targetStr) {

        int sdk = Build.VERSION.SDK_INT;

        String uri;

        // A null or empty argument calls the function with no arguments, as with paySuccess.
        if (targetStr == null || "".equals(targetStr)) {
            uri = "javascript:" + js + "()";
        } else {
            /* 转义后放入JS字符串参数 */
            String escaped = targetStr.replace("\\", "\\\\").replace("'", "\\'");
            // Escaped the same way as the address in onActivityResult: a\b'c becomes 'a\\b\'c',
            // keeping the string literal closed at the right quote.
            uri = "javascript:" + js + "('" + escaped + "')";
        }

        // evaluateJavascript exists only from KitKat; there the same string is evaluated with its
        // "javascript:" prefix, which the script engine reads as a statement label, so the call
        // still runs and its result is ignored.
        if (sdk < Build.VERSION_CODES.KITKAT) {
            wv.loadUrl(uri);
        } else {
            wv.evaluateJavascript(uri, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }

    }

    /* WebChromeClient处理 */
    private class EntranceChromeClients extends WebChromeClient {

        // 覆盖关闭窗口方法
        @Override
        public void onCloseWindow(WebView window) {

            super.onCloseWindow(window);
        }

        // 支持多窗体（触发）
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The default implementation returns false, so no new WebView is created for the
            // page's window requests.
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // The alert is confirmed immediately, so page script continues without waiting; the
            // dialog only shows the message, swallows every key including back, and is not
            // cancelable, so only its button closes it.
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());

            b2
                    .setTitle(null).setMessage(message)
                    .setPositiveButton("确定", null);

            b2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return true;
                }
            });

            b2.setCancelable(false);

            b2.create().show();

            result.confirm();

            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // Each exit path answers the page once: the confirm button confirms, while the cancel
            // button and any cancellation cancel, so the page's confirm() always returns. The key
            // listener swallows back, so it can't dismiss the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());

            b.setTitle(null)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return true;
                }
            });

            b.create().show();

            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());

            b.setTitle(null).setMessage(message);

            // A single-line field prefilled with the page's default value; confirming returns its
            // text, and cancelling returns nothing to the page.
            final EditText et = new EditText(view.getContext());

            et.setSingleLine();

            et.setText(defaultValue);

            b.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    return true;
                }
            });

            b.create().show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

            super.onReceivedIcon(view, icon);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

            // A null or blank page title falls back to the app name, and one specific page title
            // is also replaced by the app name; any other title is shown as is.
            if (title != null && title.trim().length() > 0) {
                if (appTitleView != null) {

                    if ("示例门户".equals(title)) {

                        appTitleView.setTitleText(R.string.app_name);

                    } else {
                        appTitleView.setTitleText(title);
                    }
                }
            } else {
                if (appTitleView != null)
                    appTitleView.setTitleText(R.string.app_name);
            }

        }

        @Override
        public void onRequestFocus(WebView view) {

            super.onRequestFocus(view);
        }

        /**
         * Each file-chooser variant stores the page's callback in fileUploadMessage before opening
         * the source dialog; onActivityResult or the dialog's cancel handlers answer it later.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            fileUploadMessage = uploadMsg;

            showPicSpinnerDialog();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            fileUploadMessage = uploadMsg;

            showPicSpinnerDialog();
        }

        /* Android 5 起网页选择文件走这里, 结果经同一个单文件回调返回 */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // The array callback is wrapped so a single URI becomes a one-element array and null
            // stays null; the accept types in fileChooserParams are not used and only image
            // sources are offered. Returning true tells the WebView the app will answer the
            // callback.
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            }, "");
            return true;
        }
    }

    public void showXyMallFragment() {

        FragmentEntityMall fragment = new FragmentEntityMall();

        addFragment(fragment, "FragmentEntityMall", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    /**
     * Each of these methods adds a fresh fragment into activity_web_content over the page, tagged
     * with its class name; onKeyDown looks up four of those tags, so a tag change must be made in
     * both places.
     */
    public void showXyMeasureAutoFragment() {

        FragmentXyMeasureAuto fragment = new FragmentXyMeasureAuto();

        addFragment(fragment, "FragmentXyMeasureAuto", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showXyMeasureManualFragment() {

        FragmentXyMeasureManual fragment = new FragmentXyMeasureManual();

        addFragment(fragment, "FragmentXyMeasureManual", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showXueyangMeasureAutoFragment() {

        FragmentXueYangMeasureAuto fragment = new FragmentXueYangMeasureAuto();

        addFragment(fragment, "FragmentXueYangMeasureAuto", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    /**
     * Starts a separate activity instead of adding a fragment, so back is handled by that
     * activity.
     */
    public void showXueyangMeasureManualFragment() {

        Intent intent = new Intent(this, ActivityInputXueYangRecord.class);

        startIntent(intent, null);
    }

    public void showXtMeasureAutoFragment() {

        FragmentXtMeasureAuto fragment = new FragmentXtMeasureAuto();

        addFragment(fragment, "FragmentXtMeasureAuto", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showXtMeasureManualFragment() {

        FragmentXtMeasureManual fragment = new FragmentXtMeasureManual();

        addFragment(fragment, "FragmentXtMeasureManual", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    @Override
    public void onDialogShareStateChanged(
            ShareDialog dialog, String state) {

        // Only dialogs tagged "DialogShareTag" have their state shown as a toast; other share
        // dialogs are ignored.
        if ("DialogShareTag".equals(dialog.getTag())) {

            showToast(state);
        }
    }

    /**
     * 通过订单ID，获取微信预支付信息
     *
     * @param queryOrderId
     */
    private void queryPreparePayForWX(String queryOrderId) {

        Map<String, String> taskParamsMap = new HashMap<String, String>();

        // The WeChat and Alipay requests post to the same endpoint and differ only in payType and
        // task tag, which later routes the result to the right handler.
        taskParamsMap.put("orderId", queryOrderId);

        taskParamsMap.put("payType", "WX_PAY");

        TaskWebAsync taskWeb = new TaskWebAsync(
                WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryUserOrderPreparePay.do",
                TASK_TAG_PREPARE_PAY_FOR_WX,
                taskParamsMap);

        taskWeb.setOnTaskListener(this);

        taskWeb.execute(0);
    }

    /**
     * 处理微信预支付信息请求结果
     *
     * @param resultResp
     */
    private void queryPreparePayForWXComplete(Object resultResp) {

        try {
            // The progress dialog from onTaskStart is closed first and the server message is shown
            // whatever the outcome; any failure in casting or parsing ends in the generic error
            // toast.
            closeProgressDialog();

            ModelWebResp resultResp2 = (ModelWebResp) resultResp;

            String resultInfo = resultResp2.getResultMessage();

            showToast(resultInfo);

            if ("SUCC".equals(resultResp2.getTransStates())) {

                // The result object's string form is parsed with fastjson; the instanceof check
                // below is false only when parsing produced null.
                ModelWXPay wxPayReq = JSONObject.parseObject(resultResp2.getResultObject().toString(), ModelWXPay.class);

                if (wxPayReq instanceof ModelWXPay) {

                    // With the app installed the pay request is sent and the outcome arrives later
                    // by broadcast; otherwise the install dialog is handled by the activity's
                    // onDialogEnsure.
                    if (WXOperation.wxRegister(this).isWXAppInstalled())

                        WXOperation.sendWXPayRequest(wxPayReq);

                    else

                        showEnsureDialog("该设备还没有安装微信",
                                "安装",
                                TAG_DIALOG_WX_NOT_INSTALL,
                                this,
                                null,
                                true);
                }
            }
        } catch (Exception ex) {

            showToast("发生意外, 请重试");
        }
    }

    /**
     * 通过订单ID，获取支付宝预支付信息
     *
     * @param queryOrderId
     */
    private void queryPreparePayForAlipay(String queryOrderId) {

        Map<String, String> taskParamsMap = new HashMap<String, String>();

        taskParamsMap.put("orderId", queryOrderId);

        taskParamsMap.put("payType", "ALI_PAY");

        TaskWebAsync taskWeb = new TaskWebAsync(
                WebHttpRequest.HTTP_BASE_URL + "/mobile/user/order/queryUserOrderPreparePay.do",
                TASK_TAG_PREPARE_PAY_FOR_ALIPAY,
                taskParamsMap);

        taskWeb.setOnTaskListener(this);

        taskWeb.execute(0);
    }

    /**
     * 处理支付宝预支付信息请求结果, 成功后发起支付
     *
     * @param resultResp
     */
    private void queryPreparePayForAlipayComplete(Object resultResp) {

        try {
            closeProgressDialog();

            ModelWebResp resultResp2 = (ModelWebResp) resultResp;

            String resultInfo = resultResp2.getResultMessage();

            showToast(resultInfo);

            if ("SUCC".equals(resultResp2.getTransStates())) {

                // The server may return the signed order either as a plain string or as a
                // ModelAlipayPay model; both become the "info" parameter of the second task.
                if (resultResp2.getResultObject() instanceof String) {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("info", (String) resultResp2.getResultObject());

                    // No URL is given because this task does not call the server; onTaskExecute
                    // passes "info" to PayTask.
                    TaskWebAsync taskWeb = new TaskWebAsync(null, TASK_TAG_PAY_FOR_ALIPAY, params);

                    taskWeb.setOnTaskListener(this);

                    taskWeb.execute(0);
                } else if (resultResp2.getResultObject() instanceof ModelAlipayPay) {

                    ModelAlipayPay aliPayHeader = (ModelAlipayPay) resultResp2.getResultObject();

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("info", aliPayHeader.obtainAlipayStrWithMark());

                    TaskWebAsync taskWeb = new TaskWebAsync(null, TASK_TAG_PAY_FOR_ALIPAY, params);

                    taskWeb.setOnTaskListener(this);

                    taskWeb.execute(0);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Turns the PayTask result string into a status: "9000" shows success and calls the page's
     * paySuccess, "8000" reports the payment as still being confirmed, any other status reports
     * failure, and a non-string result shows the payment-failed toast.
     */
    private void payForAlipayComplete(Object resultResp) {

        closeProgressDialog();

        if (resultResp instanceof String) {

            ModelAlipayPayResult payResult = new ModelAlipayPayResult((String) resultResp);

            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为9000则代表支付成功
            if ("9000".equals(resultStatus)) {
                // 成功
                showToast("支付成功");

                if (wv != null)
                    callJS("paySuccess", null);

            } else if ("8000".equals(resultStatus)) {
                // 等待确认
                showToast("支付结果确认中，请耐心等待");
            } else {
                // 失败
                showToast("支付未成功");
            }

        } else {

            showToast("支付失败！");
        }
    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {

        // The activity's ensure handler covers the WeChat install prompt and dialing; logout
        // confirmations go to EntranceWebViewClient's handler instead.
        final String dialogTag = dialog.getTag();

        if (TAG_DIALOG_WX_NOT_INSTALL.equals(dialogTag)) {

            try {

                WXOperation.downloadWeChat(ActivityWeb.this);

            } catch (Exception e) {

                showToast("未安装浏览器");
            }
        } else if (DIALOG_TAG_ENSURE_DIAL.equals(dialogTag)) {
            // Dialing needs the dialog object to be the phone string set when the tel command
            // opened the dialog; a failure to dial is shown as a toast.
            if ((dialog.getObj()) instanceof String) {

                try {
                    ToolsContext.dialTel(this, (String) dialog.getObj());

                } catch (Exception e) {

                    showToast("该设备不支持拨号！");
                }
            }

        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {

        // Each known tag gets its own progress message; the matching completion method closes the
        // dialog, and unknown tags show nothing.
        if (TASK_TAG_PREPARE_PAY_FOR_WX.equals(task.getTag())) {
            showProgressDialog("正在请求微信支付");
        } else if (TASK_TAG_PREPARE_PAY_FOR_ALIPAY.equals(task.getTag())) {
            showProgressDialog("正在请求支付宝支付");
        } else if (TASK_TAG_PAY_FOR_ALIPAY.equals(task.getTag())) {
            showProgressDialog("支付宝实时支付中");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> taskParamMap) {

        // The prepare tasks post their parameters to the task URL and parse the reply with the
        // WeChat or Alipay analyser; the pay task ignores the URL and calls PayTask.pay with the
        // info string and true. Unknown tags return null.
        if (TASK_TAG_PREPARE_PAY_FOR_WX.equals(task.getTag())) {
            return WebHttpAnalyse.analyseQueryPreparePayByWXRespData(WebHttpRequest.sendPostWebRequest(url, taskParamMap));
        } else if (TASK_TAG_PREPARE_PAY_FOR_ALIPAY.equals(task.getTag())) {
            return WebHttpAnalyse.analyseQueryPreparePayByAlipayRespData(WebHttpRequest.sendPostWebRequest(url, taskParamMap));
        } else if (TASK_TAG_PAY_FOR_ALIPAY.equals(task.getTag())) {

            PayTask alipay = new PayTask(this);

            return alipay.pay(taskParamMap.get("info"), true);
        } else return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object resultParam) {

        // Routes each finished task to its completion method by tag; results of unknown tags are
        // dropped.
        if (TASK_TAG_PREPARE_PAY_FOR_WX.equals(task.getTag())) {
            queryPreparePayForWXComplete(resultParam);
        } else if (TASK_TAG_PREPARE_PAY_FOR_ALIPAY.equals(task.getTag())) {
            queryPreparePayForAlipayComplete(resultParam);
        } else if (TASK_TAG_PAY_FOR_ALIPAY.equals(task.getTag())) {
            payForAlipayComplete(resultParam);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

    /********************************* 微信操作相关 *********************************/

    private WXOperationBroadcastReceiver wxOperationReceiver = null;

    /**
     * 注册微信支付成功失败广播接收器
     */
    private void registerWXOperationReceiver() {

        // The receiver is created once and reused, and listens for both the failed and the
        // succeeded WeChat pay actions.
        if (wxOperationReceiver == null)
            wxOperationReceiver = new WXOperationBroadcastReceiver();

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.brarivik.paxz.wxpay.failed");
        filter.addAction("com.brarivik.paxz.wxpay.succeed");

        registerReceiver(wxOperationReceiver, filter);

    }

    /**
     * 注销微信支付成功失败广播接收器
     */
    private void unregisterWXOperationReceiver() {

        // Unregisters only if a receiver was created, which happens in loadContent.
        if (wxOperationReceiver != null) {

            unregisterReceiver(wxOperationReceiver);
        }
    }

    private class WXOperationBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without an action are ignored.
            if (intent == null || intent.getAction() == null)
                return;

            if ("com.brarivik.paxz.wxpay.failed".equals(intent.getAction())) {

                String failDesc = intent.getStringExtra("wxPayFailedDesc");

                // The failure text comes from the "wxPayFailedDesc" extra supplied by the sender
                // of the broadcast.
                showToast(failDesc);

            } else if ("com.brarivik.paxz.wxpay.succeed".equals(intent.getAction())) {


                // Success is shown and, while the WebView exists, reported to the page through
                // paySuccess, the same call used after a successful Alipay payment.
                showToast("支付成功");

                if (wv != null)
                    callJS("paySuccess", null);

            }
        }
    }

    /********************************* 界面跳转 *********************************/

    public void showXyRecordFragment(String userId){
        FragmentXyRecord fragment = new FragmentXyRecord();

        // The id is set directly on the fragment's field before it is added, instead of through
        // arguments.
        fragment.userId= userId;

        addFragment(fragment, "FragmentXyRecord", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showXyReportRecordFragment(String reportId){
        FragmentXyReportRecord fragment = new FragmentXyReportRecord();

        fragment.reportId= reportId;

        addFragment(fragment, "FragmentXyReportRecord", R.id.activity_web_content, new int[]{R.anim.fragment_appear_from_right, R.anim.no_anim});
    }

    public void showUserCheckPicData(String userId){

        // Opens a separate activity and passes the user id as the "userId" extra.
        Intent intent = new Intent(this, ActivityUserCheckPicData.class);

        intent.putExtra("userId",userId);

        startIntent(intent, null);
    }
}
