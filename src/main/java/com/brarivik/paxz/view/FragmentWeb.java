package com.brarivik.paxz.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.constant.ConstantLocalFile;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.UploadImage;
import com.brarivik.paxz.sqlite.SQLiteRemindOperation;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.task.TaskWebFileAsync;
import com.brarivik.paxz.tools.GetPathFromUri4kitkat;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsCookie;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.permission.UtilsWithPermission;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogSelect;
import com.brarivik.paxz.widget.HaiWaiULoadFailLayout;
import com.taltavel.doppler.util.SPTools;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazily loaded fragment that also receives the retry tap from the load-fail layout and the
 * confirm tap from the logout dialog.
 */
public class FragmentWeb extends BaseLazyFragment implements HaiWaiULoadFailLayout.OnReloadListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener{

    /**
     * Public tag constant for this fragment, also readable from outside the class.
     */
    public static final String TAG = "FragmentWeb";
    //================================================================================
    // 网络任务标识
    private final String DIALOG_TAG_LOGOUT = "DIALOG_TAG_LOGOUT";
    /**
     * Task tag given to the head-image update request; onTaskFinished compares the finished task's
     * tag with this value before handling the result.
     */
    public final String TASK_TAG_REVISE_USER_HEAD_IMG = "TASK_TAG_REVISE_DOCTOR_HEAD_IMG";
    /**
     * Task tag passed to the file upload task started by uploadPic.
     */
    private static final String TASK_TAG_UPLOAD_IMAGE = "TASK_TAG_UPLOAD_IMAGE";
    //================================================================================
    // 变量

    public String currentURL = "";
    /**
     * Set in initView; loadURL checks it for null, but onKeyDown and callJS use it directly and so
     * need initView to have run first.
     */
    private WebView wv = null;
    private HaiWaiULoadFailLayout loadFailL = null;
    /**
     * Single-Uri file chooser callback, filled by the openFileChooser overloads; onActivityResult
     * uses it only when mUploadCallbackAboveL is null.
     */
    private ValueCallback<Uri> fileUploadMessage = null;
    /**
     * Target of the camera's output, set just before the camera is started; onActivityResultAboveL
     * falls back to it when no URI comes back in the result.
     */
    private Uri imageUri;
    /**
     * Uri-array file chooser callback stored by onShowFileChooser; it is set back to null once a
     * result has been delivered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Local path of the picture to upload, shared by the camera setup, the result handlers and
     * uploadPic; it is set back to null after each upload is started.
     */
    private String picFileName = null;
    /**
     * Both clients are created with the fragment, so they exist before loadContent attaches them
     * to the WebView.
     */
    private EntranceWebViewClient wvClient = new EntranceWebViewClient();
    private EntranceChromeClients wcClient = new EntranceChromeClients();
    /**
     * Opened in loadContent and closed and set to null in onDestroy; getRemindCount returns 0
     * while it is null.
     */
    private SQLiteRemindOperation remindSqliteOperation = null;
    /**
     * Set by onReceivedError and read in onPageFinished to choose between the fail and success
     * layouts; any non-null value counts as a failed load.
     */
    private String failURL = null;           // 加载失败链接地址

    //================================================================================
    // 生命周期函数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Called for its side effects; this method inflates into parentVG from the base class and
        // returns the inflated view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_web, parentVG);

        // Restoring first means a saved currentURL is in place before lazyLoad loads it.
        recoverData(savedInstanceState);                                                                        // 数据恢复
        initView(view);                                                                                         // 初始化Views
        setListener();                                                                                          // 设置监听
        loadContent();                                                                                          // 装载显示内容
        // Must be set before lazyLoad, which returns at once while the view is not marked
        // prepared.
        isViewPrepared = true;                                                                                  // 设置view是否已经创建
        // Loads now if the fragment is already visible; otherwise the base class is expected to
        // call lazyLoad again once it becomes visible.
        lazyLoad();

        return view;
    }

    // 保存状态时被回调
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // currentURL is updated in onPageStarted, so a recreated fragment reloads the last page
        // that began loading, not only the first URL it was given.
        savedInstanceState.putString("currentURL", currentURL);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (wv != null) {

            // Stops any load in progress before the view goes away, so page callbacks are not
            // fired against a view that is being removed.
            wv.stopLoading();
        }
        super.onDestroyView();
    }

    //================================================================================
    //  初始化每个View

    @Override
    public void initView(View view) {

        // Both views must exist in R.layout.fragment_web; later methods use wv and loadFailL
        // without further checks.
        wv = view.findViewById(R.id.fragment_web_wv);                                                           // 获取WebView
        loadFailL = view.findViewById(R.id.fragment_web_load_fail_layout);                                      // 获取加载失败布局
    }

    //================================================================================
    // 设置监听，一般是设置点击监听器，在这个方法里设置

    @Override
    public void setListener() {

        // Taps on the fail layout's retry come back as onReload.
        loadFailL.setOnReloadListener(this);
    }

    //================================================================================
    // 装载显示内容

    @Override
    public void loadContent() {

        // The clients are attached before any URL is loaded, so the first page already goes
        // through the interception and error tracking below.
        wv.setWebViewClient(wvClient);
        wv.setWebChromeClient(wcClient);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each load come from the network; only the script files matched in
        // editResponse are served from local assets.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);       //不使用缓存，只使用网络数据
        // Opens the remind database here, so getRemindCount can work from the first onPageFinished
        // onward.
        initRemindSqlite();                                             //提醒数据库
    }

    //================================================================================
    // 数据恢复

    @Override
    public void recoverData(final Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            // getString returns null when the key is missing; loadURL then does nothing for a null
            // URL.
            currentURL = savedInstanceState.getString("currentURL");
        }
    }

    @Override
    public void lazyLoad() {

        // Loads only when the fragment is visible, its view is built and nothing has been loaded
        // yet; hasLoadData makes this happen once per view.
        if (!isVisible || !isViewPrepared || hasLoadData) {
            return;
        }
        // Flag set before loading, so a second lazyLoad call during the same load cannot start it
        // again.
        hasLoadData = true;
        loadURL(currentURL);                                                                               // 加载链接
    }

    //================================================================================
    // OnReloadListener<-Event   重新加载

    @Override
    public void onReload(View view) {
        // Retries the last page that started loading; onPageStarted will clear failURL again when
        // that load begins.
        loadURL(currentURL);                                                                               // 加载链接
        // Cleared here too, so a stale failure does not linger until the new page starts.
        failURL = null;
    }

    //================================================================================
    // 加载链接

    private void loadURL(final String url) {

        // A null URL or a view not yet built is ignored without error.
        if (url == null
                || wv == null) {
            return;
        }
        // Cookies are synced before every load, so the page request carries the app's current
        // session.
        ToolsCookie.synCookie(getActivity());
        wv.loadUrl(url);                                                                                    // 加载URL
    }

    //================================================================================
    // 返回键处理

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs a script on every key event, before the back-key check, asking the page to hand the
        // first "photo-con" element's HTML to window.local_obj.showSource.
        wv.loadUrl("javascript:window.local_obj.showSource('<html>'+"
                + "document.getElementsByClassName('photo-con')[0].innerHTML+'</html>');");
        // Only a back press while the WebView has history is consumed; any other case returns
        // false so the host can handle the key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && wv.canGoBack()) {
            wv.goBack();                                                                                // goBack()表示返回WebView的上一页面
            return true;
        }
        return false;
    }

    /**
     * Serves some script files from app assets instead of the network. The match is a substring
     * test on the URL or path, so a query string does not prevent a match. For example, a path
     * "/static/js/jquery.min.js" returns assets/jquery.min.js. A null return lets the WebView
     * fetch normally, and that is also what happens when the asset cannot be opened.
     */
    private WebResourceResponse editResponse(final String url) {

        if (TextUtils.isEmpty(url)) {

            return null;
        }
        // Branches are tried in order and the first match wins, so a path containing both
        // "index.min.js" and "hx/dist/index" gets assets/index.min.js, not assets/index.js.
        if (url.indexOf("vue.runtime.min.js") >= 0) {

            //加载app本地资源
            try {

                // The stream is handed to the WebView, which reads it as the response body and is
                // responsible for closing it.
                return new WebResourceResponse("application/x-javascript", "UTF-8",
                        getActivity().getAssets().open("vue.runtime.min.js"));
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("index.min.js") >= 0) {

            //加载app本地资源
            try {

                return new WebResourceResponse("application/x-javascript", "UTF-8",
                        getActivity().getAssets().open("index.min.js"));
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("jquery.min.js") >= 0) {

            //加载app本地资源
            try {

                return new WebResourceResponse("application/x-javascript", "UTF-8",
                        getActivity().getAssets().open("jquery.min.js"));
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("echarts.min.js") >= 0) {

            //加载app本地资源
            try {

                return new WebResourceResponse("application/x-javascript", "UTF-8",
                        getActivity().getAssets().open("echarts.min.js"));
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        } else if (url.indexOf("hx/dist/index") >= 0) {

            //加载app本地资源
            try {

                // Any URL containing "hx/dist/index" maps to the single asset index.js, whatever
                // file name follows in the path.
                return new WebResourceResponse("application/x-javascript", "UTF-8",
                        getActivity().getAssets().open("index.js"));
            } catch (IOException e) {

                e.printStackTrace();
                return null;
            }
        }

        // No pattern matched, so the request goes to the network as usual.
        return null;
    }

    //================================================================================
    //  HaiWaiUDialogEnsure.OnDialogEnsureListener 回调函数

    /**
     * 点击对话框确认按钮回调函数
     * @param dialog    确认对话框
     */
    @Override
    public void onDialogEnsure(final HaiWaiUDialogEnsure dialog) {

        if (DIALOG_TAG_LOGOUT.equals(dialog.getTag())) {

            // Clears the stored base info for the current phone number before the logout steps,
            // since the user is still readable at this point.
            testRemoveBascInfo();
            backToWebUserLogin();
            HeartRateApi.getInstance().clearData();
        }
    }

    private void testRemoveBascInfo(){
        // The key is built from the logged-in user's mobile phone, so each phone number's base
        // info is stored and removed on its own.
        SPTools.removeKey("baseinfo_"+application().getUser_2().getMobilePhone());
    }

    /**
     * Opens the remind screen with request code 100, so onActivityResult can push a fresh remind
     * count when it closes.
     */
    private void enterRemind(){

        Intent intent = new Intent(getActivity(), ActivityRemind.class);
        startIntentForResult(intent, 100, null);
    }

    /**
     * Counts the reminders stored for the current user id; returns 0 when the database has been
     * released.
     */
    private int getRemindCount(){

        int remindCount = 0;
        if(remindSqliteOperation != null){

            // The database is reopened before each query, in case it was closed after
            // initRemindSqlite opened it.
            remindSqliteOperation.openDB();

            remindCount = remindSqliteOperation.selectRemindListByUserId(
                    String.valueOf(application().getUser_2().getId())).size();
        }

        return remindCount;
    }

    /**
     * Calls a global function on the page. A non-empty parameter is passed as one JavaScript
     * string: methodParam "3" gives javascript:setRemindCount("3"). A null or empty parameter
     * gives javascript:setRemindCount().
     */
    private void callJS(String methodName, String methodParam){

        final int sdkVersion = Build.VERSION.SDK_INT;
        // 根据版本调用不同的方法
        String jsMethod = "";
        if(methodParam != null && !"".equals(methodParam)){

            // JSONObject.quote escapes quotes, backslashes and control characters, so user JSON
            // passed here reaches the page as a single string literal.
            jsMethod = "javascript:" + methodName + "(" + JSONObject.quote(methodParam) + ")";
        }else{

            jsMethod = "javascript:" + methodName + "()";
        }

        // Before KITKAT evaluateJavascript is not available, so the script is run by loading a
        // javascript: URL instead.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {

            wv.loadUrl(jsMethod);
        } else if(sdkVersion >= Build.VERSION_CODES.KITKAT) {

            // The "javascript:" prefix is kept here as well; the call's return value is received
            // and ignored.
            wv.evaluateJavascript(jsMethod, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String s) {

                    //此处为 js 返回的结果
                }
            });
        }
    }

    //================================================================================
    // activityResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 is the remind screen, 101 the gallery picker, 102 the camera. Any
        // other result code for 101 or 102 falls into the last branch, which hands null back to
        // the page.
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever result the remind screen returns, so the page's count stays in step after
        // reminders are added or removed there.
        if (requestCode == 100) {

            callJS("setRemindCount", "" + getRemindCount());
        }else if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            // Without a pending chooser callback there is nothing to answer, and no upload is
            // started.
            if (fileUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            // The Uri-array callback takes precedence when both callbacks are set.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                // For the single-Uri path the picked content URI is turned into a file path for
                // the upload.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result != null) {
                    // If no URI comes back, picFileName keeps its current value, which may still
                    // be null when the upload starts.
                    picFileName = GetPathFromUri4kitkat.getPath(getActivity(), result);
                }
                // ECLAIR_MR1 is an early platform level, so on all but the oldest devices the page
                // receives the picked URI.
                if (obtainSdkVersionCode() >= Build.VERSION_CODES.ECLAIR_MR1) {
                    fileUploadMessage.onReceiveValue(result);
                }
                // The upload reads picFileName while building its file list, before the two resets
                // below.
                uploadPic();
                // Both resets come after uploadPic, so the next chooser starts from an empty
                // state.
                fileUploadMessage = null;
                picFileName = null;
            }
        }else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (fileUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            if (mUploadCallbackAboveL != null) {

                onActivityResultAboveL(requestCode, resultCode, data);
            } else {

                // The camera wrote to picFileName, so its content URI is looked up from that file
                // rather than from the returned Intent.
                Uri result = ToolsContext.queryImageContentUri(getActivity(),new File(picFileName));
                if (obtainSdkVersionCode() >= Build.VERSION_CODES.ECLAIR_MR1) {

                    fileUploadMessage.onReceiveValue(result);
                }
                uploadPic();
                fileUploadMessage = null;
                picFileName = null;
            }
        }else if (requestCode == 101 || requestCode == 102) {
            // Cancelled or failed picks: each pending callback gets null, which releases the
            // WebView's chooser so the page can open it again.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (fileUploadMessage != null) {
                fileUploadMessage.onReceiveValue(null);
                fileUploadMessage = null;
            }
            // Drops any camera path prepared for this attempt, so it is not uploaded later.
            picFileName = null;
        }
    }

    /**
     * 通过 ValueCallback<Uri[]> 回调返回图片选择结果
     * @param requestCode   请求码（操作请求码 激发原码）
     * @param resultCode    结果码
     * @param data          数据
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, @Nullable Intent data) {
        // Delivers the pick to the Uri-array callback and then starts the upload; it does nothing
        // when no such callback is pending.
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        // Because onActivityResult only calls here for RESULT_OK, results is never left null by a
        // result code in practice.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // A camera with EXTRA_OUTPUT may return no Intent, so the prepared imageUri is
                // used.
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();
                if (dataString != null) {
                    // The upload path comes from the single-URI form of the result only; a
                    // multi-select ClipData result leaves picFileName as it was.
                    picFileName = GetPathFromUri4kitkat.getPath(getActivity(), Uri.parse(dataString));
                }
                // Multi-select pickers put their URIs in ClipData; each item is copied in order.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a single data string is present it replaces the ClipData list, so the page
                // gets exactly one URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // If nothing was picked the page still gets an array holding imageUri, which is null
        // unless the camera path prepared it.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            // Fallback for an OK result with neither data string nor ClipData.
            results = new Uri[]{imageUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        // Upload runs for every delivered pick, even when picFileName could not be resolved.
        uploadPic();
        // Cleared after uploadPic has copied it into its file list, so the upload in progress is
        // not affected.
        picFileName = null;
    }

    /**
     * 上传图片
     */
    private void uploadPic() {

        // Only the user id is put in this map; note that the task below is built with null params,
        // so this map is not what it sends.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("userId", String.valueOf(application().getUser_2().getId()));
        // Upload endpoint under the shared HTTP_PYTHON_BASE.
        String requestURL = WebHttpRequest.HTTP_PYTHON_BASE+"/srm/public/upload_image";
        //需要上传的文件
        List<Object> fileList = new ArrayList<>();
        // Adds the current path even if null; onFileTaskExecute skips null strings, so a null path
        // leads to an upload with no files.
        fileList.add(picFileName);

        // The file list is built now, on the calling thread, which is why callers can clear
        // picFileName right after this method returns.
        TaskWebFileAsync taskFileAsy = new TaskWebFileAsync(requestURL, TASK_TAG_UPLOAD_IMAGE, null, fileList);
        taskFileAsy.setOnTaskListener(new TaskWebFileAsync.OnWebFileAsyncTaskListener() {

            @Override
            public void onFileTaskStart(final TaskWebFileAsync task) {

                // The progress dialog stays open through the upload and the head-image update that
                // follows, and is closed by whichever step ends the chain.
                showProgressDialog("准备上传图片");
            }

            @Override
            public Object onFileTaskExecute(final TaskWebFileAsync task, final String url, final String tag,
                                            final Map<String, String> params,
                                            final List<?> fileList) {
                Object result = null;
                // A null list is only reported as a message; a list that exists but holds only
                // nulls still sends the request.
                if(fileList != null){

                    List<File> files = new ArrayList<>();
                    // Accepts either path strings or File objects; other element types are
                    // skipped.
                    for (Object object : fileList) {
                        if (object instanceof String) {
                            String fileStr = (String) object;
                            if (fileStr != null) {
                                files.add(new File(fileStr));
                            }
                        } else if (object instanceof File) {
                            files.add((File) object);
                        }
                    }
                    task.updateUI("正在上传图片");
                    // Files are posted under the form field "checkPic".
                    result = WebHttpRequest.sendPostFileUploadWebRequest(url, params, files, "checkPic");
                }else{

                    // This string becomes the task result, and onFileTaskFinished tries to parse
                    // it as JSON like any server reply.
                    result = "上传的文件不存在";
                }
                return result;
            }

            @Override
            public void onUIUpdate(final TaskWebFileAsync task, final String values) {

            }

            @Override
            public void onFileTaskFinished(final TaskWebFileAsync task, final Object result) {

                // A null result means the request gave no reply, so only the dialog is closed.
                if (result == null) {

                    closeProgressDialog();
                    return;
                }
                // The reply is expected to be a CommonModel wrapping an UploadImage; a body that
                // is not JSON of that shape throws from fastjson here.
                CommonModel<UploadImage> commonModel = JSON.parseObject(result.toString(), new TypeReference<CommonModel<UploadImage>>() {
                });
                // Code 0 means the upload succeeded; its file key is then sent as the new head
                // image and the progress dialog stays open for that request.
                if (commonModel != null && commonModel.getCode() == 0) {

                    // getData() is used without a null check, so a code 0 reply must carry data.
                    reviseUserHeadImg(commonModel.getData().getFile_key());
                }else{

                    // Failure code: the dialog is closed here and the server message is shown.
                    closeProgressDialog();
                    if (commonModel != null) {
                        showToast(commonModel.getMsg());
                    }
                }
            }

            @Override
            public void onFileTaskCancel(final TaskWebFileAsync task) {

                closeProgressDialog();
            }
        });
        // Starts the task; the listener methods above run as the task moves through its steps.
        taskFileAsy.execute(0);
    }

    // 编辑头像信息
    private void reviseUserHeadImg(String fileKey){

        // The head image is set to the file key returned by the upload, not to a URL.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(application().getUser_2().getId()));
        params.put("headImg", fileKey);
        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/reviseMobileUserHeadImg.do";
        // Tagged with TASK_TAG_REVISE_USER_HEAD_IMG so onTaskFinished can tell this result apart.
        TaskWebAsync taskWebAsy = new TaskWebAsync(url, TASK_TAG_REVISE_USER_HEAD_IMG, params);
        taskWebAsy.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {

            @Override
            public void onTaskStart(TaskWebAsync task) {

            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {

                // Runs off the UI thread; the reply is parsed into the object
                // reviseUserHeadImgComplete expects, a ModelWebResp.
                return WebHttpAnalyse.analyseUpdateUserRespData(WebHttpRequest.sendPostWebRequest(url, params));
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, final Object result) {

                String taskTag = task.getTag();
                // Only this tag is handled, so a task with any other tag finishes without closing
                // the progress dialog.
                if (TASK_TAG_REVISE_USER_HEAD_IMG.equals(taskTag)) {

                    // Ends the upload chain started in uploadPic.
                    reviseUserHeadImgComplete(result);
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {

            }
        });
        taskWebAsy.execute(0);
    }

    /**
     * 显示用户上传具体图片信息
     * @param id
     */
    public void showUserCheckPicData(String id) {

        // Opens the picture-detail screen for the given user id; reached from the
        // "user_check_pic_data" command.
        Intent intent = new Intent(getActivity(), ActivityUserCheckPicData.class);
        intent.putExtra("userId", id);
        startIntent(intent, null);
    }

    /**
     * 选择图片
     */
    private void showPicSpinnerDialog() {

        // Chooser shown for every page file input; the gallery leads to request code 101 and the
        // camera to 102.
        showSelectDialogWithCancel("请选择图片", "PicChooseTag",
                new String[]{"相册选择", "拍摄照片"}, new HaiWaiUDialogSelect.OnDialogSelectListener() {

            @Override
            public void selectItem(final HaiWaiUDialogSelect dialog, final String value) {

                // Values are matched against the option labels passed in this same call, so they
                // must stay identical.
                if ("相册选择".equals(value)) {

                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startIntentForResult(i, 101, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
                }else if ("拍摄照片".equals(value)) {

                    // The camera is started only after the permission callback succeeds; if
                    // permission is refused, no Intent is started.
                    UtilsWithPermission.getCameraPermission(new UtilsWithPermission.PermissionListener() {

                        @Override
                        public void onPermissionOk() {

                            Intent openCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            openCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // With external storage mounted the photo goes under the SD cache
                            // root, otherwise under the mount cache root; the timestamp name gives
                            // each photo its own file.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                                picFileName = ConstantLocalFile.OA_SD_CACHE_ROOT + System.currentTimeMillis() + ".jpg";
                            } else {

                                picFileName = ConstantLocalFile.OA_MOUNT_CACHE_ROOT + System.currentTimeMillis() + ".jpg";
                            }

                            openCamera.putExtra("orientation", 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                // The authority must match a provider declared for this package,
                                // or getUriForFile throws.
                                imageUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                        getActivity().getApplicationContext().getPackageName() + ".provider", new File(picFileName));
                            } else {

                                imageUri = Uri.fromFile(new File(picFileName));
                            }

                            // The camera writes the full image to imageUri, and the file at
                            // picFileName is what gets uploaded later.
                            openCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // Request code 102 makes onActivityResult read the photo from
                            // picFileName.
                            startIntentForResult(openCamera, 102, new int[]{R.anim.activity_appear_from_bottom, R.anim.no_anim});
                        }
                    });
                }
            }
        }, new HaiWaiUDialogSelect.OnDialogCancelClickListener() {

            @Override
            public void cancelClick(final View v) {

                // Cancelling hands null to the Uri-array callback so the WebView's chooser is
                // released.
                if (mUploadCallbackAboveL != null) {

                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            }

            @Override
            public void dismissByOutArea(final DialogInterface dialog) {

                // Dismissing by tapping outside the dialog is handled the same way as the cancel
                // button.
                if (mUploadCallbackAboveL != null) {

                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            }
        });
    }

    //================================================================================
    // 生命周期


    @Override
    public void onDestroy() {

        // The database is closed before the base class teardown, and the reference is dropped so
        // later reads get a count of 0.
        releaseRemindSqlite();
        super.onDestroy();
    }

    //================================================================================
    // 数据库处理

    private void initRemindSqlite() {

        // Reuses an existing helper on repeated loadContent calls instead of creating another.
        if (remindSqliteOperation == null) {
            remindSqliteOperation = new SQLiteRemindOperation();
        }
        // The database is opened on every call, including when the helper was reused.
        remindSqliteOperation.openDB();
    }

    /**
     * 释放数据库
     */
    private void releaseRemindSqlite() {

        // A null helper is left alone; the reference is cleared either way.
        if (remindSqliteOperation != null) {

            remindSqliteOperation.closeDB();
        }
        // After this getRemindCount skips the database and returns 0.
        remindSqliteOperation = null;
    }

    //================================================================================
    // 私有函数

    /**
     * 网络请求完成： 对任务结果进行处理 (更新头像信息)
     * @param result    任务结果数据
     */
    private void reviseUserHeadImgComplete(final Object result) {

        // Every failure in this method, including a wrong result type or a null result, ends in
        // the catch below with a failure toast.
        try {
            // The progress dialog from uploadPic is closed first, whatever the outcome.
            closeProgressDialog();
            // The cast throws if the task returned anything other than a ModelWebResp, which sends
            // control to the catch.
            ModelWebResp response = (ModelWebResp) result;
            showToast(response.getResultMessage());
            // "SUCC" is the success state; any other state only shows the server message.
            if ("SUCC".equals(response.getTransStates())) {
                String headImg;
                // The in-memory user is changed only when the reply carries a ModelUser.
                if (response.getResultObject() instanceof ModelUser) {
                    ModelUser modelUser= (ModelUser) response.getResultObject();
                    headImg = modelUser.getHeadImg();
                    application().getUser_2().setHeadImg(headImg);

                    // Updates the in-memory user, the saved head image key and the saved user
                    // record together, so all three copies agree.
                    ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_HEAD_IMG",
                            modelUser.getHeadImg());

                    // 保存最新的用户信息
                    ToolsLocalUserData.saveLocalUserData(application(), application().getUser_2());
                }
            }
        } catch (Exception e) {
            // The dialog is closed again here in case the failure came before the first close.
            e.printStackTrace();
            closeProgressDialog();
            showToast("头像更新失败");
        }
    }

    //================================================================================
    // 私有或保护类

    private class EntranceWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean handle = false;

            // The scheme test is case-sensitive on the raw URL, while the command tests below
            // ignore case.
            if (url != null
                    && url.startsWith("js://paxz")) {

                // Lowercasing uses the default locale; the command tests compare only against
                // lowercase ASCII text.
                String lowerUrl = url.toLowerCase(Locale.getDefault());

                // The login command uses the decoded original URL for its parameters, so the user
                // JSON keeps its letter case.
                if (lowerUrl.startsWith("js://paxz:index")) {

                    try {

                        // Percent-encoded parameters are decoded before parsing; a bad encoding
                        // throws and is caught below, skipping the login.
                        Map<String, String> paramMap = ToolsClassFormat.obtainParamByUrl(URLDecoder.decode(url, "UTF-8"));
                        if (paramMap != null) {

                            // userInfo holds the user as a JSON object string; a missing value
                            // makes the JSONObject constructor throw.
                            String userStr = paramMap.get("userInfo");
                            // The stored and in-memory user are cleared before the JSON is parsed,
                            // so if parsing fails below, the app is left with no logged-in user.
                            ToolsLocalUserData.clearLocalUserData(application());
                            //清空Application中的用户数据
                            application().setUser(null);

                            // Parse errors from here on land in the outer catch, and no activity
                            // switch happens.
                            JSONObject user = new JSONObject(userStr);
                            ModelUser user2 = new ModelUser();

                            // id is required: getLong throws when it is missing or not a number.
                            // The other text fields use optString with a null default, so absent
                            // keys become null.
                            user2.setId(user.getLong("id"));                                                    //用户ID
                            user2.setMobilePhone(user.optString("mobilePhone", null));                          //手机号码
                            user2.setEmail(user.optString("email", null));                                      //电子邮箱
                            user2.setUserName(user.optString("userName", null));                                //用户账号
                            user2.setPassword(user.optString("password", null));                                //用户密码
                            user2.setRealName(user.optString("realName", null));                                //真实姓名
                            user2.setNickName(user.optString("nickName", null));                                //昵称
                            user2.setSex(user.optString("sex", null));                                          //性别
                            user2.setIdCard(user.optString("idCard", null));                                    //身份证号
                            user2.setBirthday(user.optString("birthday", null));                                //出生日期
                            user2.setHeadImg(user.optString("headImg", null));                                  //关联头像图片
                            user2.setArea(user.optString("area", null));                                        //所在地区
                            user2.setHeight(user.optString("height", null));                                    //身高
                            user2.setWeight(user.optString("weight", null));                                    //体重
                            user2.setPersonalSign(user.optString("personalSign", null));                        //个性签名
                            user2.setPhone(user.optString("phone", null));                                      //手机号
                            user2.setWxOpenId(user.optString("wxOpenId", null));                                //微信openId
                            user2.setQqOpenId(user.optString("qqOpenId", null));                                //QQOpenId
                            user2.setQq(user.optString("qq", null));                                            //QQ号
                            // isNull is true for both a missing key and a JSON null, so either
                            // gives a null insert time; otherwise the number is read as epoch
                            // milliseconds.
                            Long insertTime = user.isNull("insertTime") ? null : user.getLong("insertTime");
                            if(insertTime == null){

                                user2.setInsertTime(null);                                                  //插入时间
                            }else{

                                user2.setInsertTime(new Date(insertTime));                                          //插入时间
                            }

                            user2.setInsertBy(user.optString("insertBy", null));                                //插入者
                            // updateTime is read inside its own try, so a missing, null or
                            // non-numeric value only sets the update time to null and login
                            // continues.
                            try {
                                Long updateTime = user.getLong("updateTime");
                                if(updateTime == null){

                                    user2.setUpdateTime(null);
                                }else{

                                    user2.setUpdateTime(new Date(updateTime));                                      //更新时间
                                }
                            } catch (Exception e) {

                                user2.setUpdateTime(null);                                                      //更新时间
                            }

                            user2.setUpdateBy(user.optString("updateBy", null));                                //更新者
                            // Same null handling as insertTime: missing or JSON null becomes null,
                            // any other value must be a number.
                            user2.setSortOrder(user.isNull("sortOrder") ? null : user.getLong("sortOrder"));    //排序号
                            user2.setState(user.isNull("state") ? null : user.getLong("state"));                //状态

                            user2.setBmi(user.optString("bmi", null));                                          //BMI指数

                            // The mobile phone is saved on its own so it can be read without
                            // parsing the full JSON.
                            String mobilePhone = user2.getMobilePhone();

                            // 保存最新的用户信息
                            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_JSON_INFO", userStr);
                            // The raw JSON is stored under KEY_USER_JSON_INFO above, which is what
                            // the get_user_info command later sends back to the page.
                            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_MOBILE_PHONE", mobilePhone);
                            // The plain password is stored empty and the password field from the
                            // JSON goes under KEY_USER_PASSWORD_MD5.
                            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_PASSWORD", "");
                            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_PASSWORD_MD5", user2.getPassword());
                            ToolsContext.saveKeyAndValue(getActivity(), "FILE_NAME_USER", "KEY_USER_HEAD_IMG", user2.getHeadImg());
                            // The model is saved locally before it is placed in the application,
                            // matching the save-then-set order used for the head image.
                            ToolsLocalUserData.saveLocalUserData(application(), user2);

                            // 保存Application中的用户数据
                            application().setUser(user2);

                            // 绑定设备到后台
                            application().bindingMobileDevice(null, null, null);
                            HeartRateApi.getInstance().checkUserId(user2, "111111111");

                            // Moves to the entrance screen with the new user and closes the
                            // current activity, so the page that logged in is not kept behind it.
                            Intent intent = new Intent(getActivity(), ActivityEntrance.class);
                            startIntent(intent, new int[]{R.anim.activity_appear_from_center, R.anim.no_anim});
                            closeCurrentActivity(new int[]{R.anim.no_anim, R.anim.activity_disappear_to_center});
                        }
                    } catch (Exception e) {

                        // Any failure above is only logged, and the page stays where it is.
                        e.printStackTrace();
                    }
                } else if (lowerUrl.startsWith("js://paxz:xy_record_back")) {

                    // The "xy_record_back" command closes the hosting activity.
                    closeCurrentActivity(null);
                } else if (lowerUrl.startsWith("js://paxz:get_user_info")) {

                    // Sends the stored user JSON back to the page through setStaffInfo; if nothing
                    // is stored, the value is null and callJS calls setStaffInfo with no argument.
                    String userStr = ToolsContext.obtainStringValueByKey(getActivity(),
                            "FILE_NAME_USER", "KEY_USER_JSON_INFO");
                    callJS("setStaffInfo", userStr);
                } else if (lowerUrl.startsWith("js://paxz:user_check_pic_data")) {

                    // Parameters here come from the lowercased URL, so the key is "userid" and the
                    // id value is lowercased as well.
                    Map<String, String> paramMap = ToolsClassFormat.obtainParamByUrl(lowerUrl);
                    if (paramMap != null) {

                        // Only a value that passes isValidStr opens the detail screen.
                        String id = paramMap.get("userid");
                        if (ToolsDataValidate.isValidStr(id)) {

                            showUserCheckPicData(id);
                        }
                    }
                } else if (lowerUrl.startsWith("js://paxz:share_content")) {

                    // Share dialog opened with no content arguments.
                    showShareDialog(null, null, null, null,
                            null);
                } else if (lowerUrl.startsWith("js://paxz:clock_remind")) {      //时钟提醒

                    // Starts the remind screen; the count on the page is refreshed when it returns
                    // with code 100.
                    enterRemind();
                } else if (lowerUrl.startsWith("js://paxz:exit_login")) {        // 退出登录

                    // The confirm button calls back into onDialogEnsure with the logout tag, which
                    // performs the logout.
                    showEnsureDialog("您确认要退出账户吗？", "确认", DIALOG_TAG_LOGOUT, FragmentWeb.this,
                            null, true);
                }

                handle = true;
            }

            return handle;
        }

        /**
         * From LOLLIPOP the request object is given, and only the path is matched, so query and
         * host do not affect the asset choice.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      @Override
        public  WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            // getPath may be null for some URIs; editResponse returns null for empty input and the
            // request goes to the network.
            Uri url = request.getUrl();
            return editResponse(url.getPath());

        }

        /**
         * Older WebViews call this form with the full URL string; editResponse's substring tests
         * work on that too.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            // The whole URL, including host and query, is searched for the asset patterns.
            return editResponse(url);
        }

        /**
         * Runs for every page that finishes, including failed ones, so the remind count is pushed
         * even to an error page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // 设置提醒个数
            callJS("setRemindCount", "" + getRemindCount());

            // A failure recorded by onReceivedError since the last onPageStarted shows the fail
            // layout; otherwise the success state is shown.
            if (failURL != null) {

                if (loadFailL != null) {

                    loadFailL.loadingFail();
                }
            } else {

                if (loadFailL != null) {

                    loadFailL.loadingSuccess();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // Keeps the URL that onReload, lazyLoad and onSaveInstanceState use, including pages
            // reached by following links.
            currentURL = url;
            // Each new page starts with a clean failure state.
            failURL = null;
            // The loading state is shown only when the fail layout is already visible, so a retry
            // from the fail screen shows progress.
            if (loadFailL.getVisibility() == View.VISIBLE) {

                loadFailL.loadingBegin();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only these six error codes mark the page as failed; any other code leaves failURL
            // untouched and the page still ends in the success state.
            switch (errorCode) {
                case ERROR_BAD_URL:                                                                     //URL格式错误
                    failURL = failingUrl;
                    break;
                case ERROR_TIMEOUT:                                                                     //连接超时
                    failURL = failingUrl;
                    break;
                case ERROR_UNKNOWN:                                                                     //未记录错误
                    failURL = failingUrl;
                    break;
                case ERROR_CONNECT:                                                                     //连接失败
                    failURL = failingUrl;
                    break;
                case ERROR_IO:                                                                          //读写错误
                    failURL = failingUrl;
                    break;
                case ERROR_FILE_NOT_FOUND:                                                              //文件不存在
                    failURL = failingUrl;
                    break;
                // For example, host lookup and authentication errors fall here and are not
                // recorded.
                default:                                                                                //忽略其他错误
                    break;
            }
        }
    }

    /**
     * Provides simple hooks for JS dialogs to supplement those found in WebViewClient.
     *
     * Only called for top-level windows
     */
    private class EntranceChromeClients extends WebChromeClient {

        //====================================================================================================
        // Web客户端

        @Override
        public void onCloseWindow(WebView window) {

            // Passes straight to the default; the window is not removed by this class.
            super.onCloseWindow(window);
        }

        /**
         * Default behaviour, which does not create a window.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        /**
         * The client should show an alert dialog with the provided message and provide
         * the provided JsPromptResult object with the result of the user's dismissing the dialog.
         * If the client returns false, a modal alert dialog will be shown.
         *
         * @param view      The WebView that initiated the callback. (Note. However, note too that
         *                  the user might navigate away completely before you receive this callback.)
         * @param url       The url of the page requesting the dialog
         * @param message   Message to be displayed in the window
         * @param result    A JsResult to confirm that the user hit enter.
         * @return          Whether the client will handle the alert dialog.
         */
        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {

            // HONEYCOMB and later get the dark holo dialog theme; older devices use the default
            // builder.
            AlertDialog.Builder localBuilder = null;
            if (obtainSdkVersionCode() >= Build.VERSION_CODES.HONEYCOMB) {

                localBuilder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_DARK);
            } else {

                localBuilder = new AlertDialog.Builder(view.getContext());
            }

            localBuilder.setTitle(null)
                    .setMessage(message)
                    .setPositiveButton("确定", null);
            // The key listener consumes every key, including back, so the alert closes only
            // through its button.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Returning true marks the key as handled.
                    return true;
                }
            });

            // Not cancelable, so touching outside does not close it either.
            localBuilder.setCancelable(false);
            localBuilder.create().show();

            // The result is confirmed as soon as the dialog is shown, so the page's script goes on
            // without waiting for the user to close it.
            result.confirm();
            return true;
        }

        /**
         * Tell the client to display a prompt dialog to confirm navigation away from the current page
         *
         * @param view      The WebView that initiated the callback. (Note. However, be aware that the user might navigate away completely before you receive this callback.)
         * @param url       The url of the page requesting the dialog.
         * @param message   Message to be displayed in the window.
         * @param result    A JsResult used to send the user's response to javascript.
         * @return          True if the client will handle the confirm dialog.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

            return super.onJsBeforeUnload(view, url, message, result);
        }

        /**
         * The client should show a dialog with the provided message and provide
         * the provided result class with the result of the user's dismissing the dialog.
         * If the client returns false, a modal alert dialog will be shown
         *
         * @param view      The WebView that initiated the callback.
         * @param url       The url of the page requesting the dialog.
         * @param message   Message to be displayed in the window
         * @param result    A JsResult to send the user's response to javascript.
         * @return          Whether the client will handle the confirm dialog.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // Unlike the alert, the result is settled only by a button or by cancelling, and the
            // script waits until then.
            AlertDialog.Builder localBuilder = null;
            if (obtainSdkVersionCode() >= Build.VERSION_CODES.HONEYCOMB) {

                localBuilder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_DARK);
            } else {

                localBuilder = new AlertDialog.Builder(view.getContext());
            }

            localBuilder.setTitle(null)
                    .setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                // OK confirms and the neutral button cancels, so the page's
                                // confirm() returns true or false.
                                public void onClick(DialogInterface dialog, int which) {

                                    result.confirm();
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    result.cancel();
                                }
                            });
            // Any cancel of the dialog also counts as a cancel, so the result is settled on each
            // way the dialog can close.
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {

                    result.cancel();
                }
            });
            // Consumes all keys, so back does not close the dialog; it closes only through a
            // button or another cancel path.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    return true;
                }
            });

            localBuilder.create().show();
            return true;
        }

        /**
         * Shows a prompt dialog with an input field
         *
         * @param view              the WebView instance
         * @param url               the url of the page requesting the dialog
         * @param message           the message of the prompt
         * @param defaultValue      the default value
         * @param result            the result of the prompt
         */
        @Override
        public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {

            // Same theme choice and key handling as onJsConfirm, with a one-line text field for
            // the answer.
            AlertDialog.Builder localBuilder = null;
            if (obtainSdkVersionCode() >= Build.VERSION_CODES.HONEYCOMB) {

                localBuilder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_DARK);
            } else {

                localBuilder = new AlertDialog.Builder(view.getContext());
            }

            localBuilder.setTitle(null)
                    .setMessage(message);
            // The field starts with the page's default value; a null default leaves it empty.
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            localBuilder
                    .setView(et)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    // OK returns the current text of the field, which may be
                                    // empty.
                                    result.confirm(et.getText().toString());
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    result.cancel();
                                }
                            });
            // Cancelling by any route gives the prompt a cancel result, so prompt() returns null
            // on the page.
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {

                    result.cancel();
                }
            });
            // Every key is consumed here too, so back does not close the prompt.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    return true;
                }
            });

            localBuilder.create().show();
            return true;
        }

        /**
         * Tell the host application the current progress of loading a page.
         *
         * @param view          The WebView that initiated the callback.
         * @param newProgress   Current page loading progress, represented by
         *                      an integer between 0 and 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress is not shown by this class; the default is kept.
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Inform the host application of the new applications icon.
         *
         * @param view          The WebView that is initiating the callback.
         * @param icon          A Bitmap containing the favicon for the current page.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

            super.onReceivedIcon(view, icon);
        }

        /**
         * Notify the host application of a change in the document title.
         *
         * @param view          The WebView that is initiating the callback.
         * @param title         A String containing the new title of the document.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
        }

        /**
         * Request display and focus for this WebView. This may happen due to
         * another WebView opening a link in this WebView and requesting that this
         * WebView be displayed.
         *
         * @param view          The WebView that needs to be focused.
         */
        @Override
        public void onRequestFocus(WebView view) {

            super.onRequestFocus(view);
        }

        /**
         * Not an override; older WebViews look up this signature and call it for a file input. It
         * stores the single-Uri callback and opens the chooser.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallbackArg) {

            fileUploadMessage = filePathCallbackArg;
            showPicSpinnerDialog();
        }

        /**
         * Same as the one-argument form; the accept type is ignored and the chooser always offers
         * images.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallbackArg, String acceptType) {

            fileUploadMessage = filePathCallbackArg;
            showPicSpinnerDialog();
        }

        /**
         * Three-argument form; the accept type and capture hint are ignored and the same chooser
         * is shown.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

            fileUploadMessage = filePathCallback;
            showPicSpinnerDialog();
        }

        /**
         * Used by LOLLIPOP and later WebViews. The array callback is stored and answered later in
         * onActivityResult or the chooser's cancel handlers.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Replaces any earlier callback; the WebView expects exactly one answer for each
            // chooser it opens.
            mUploadCallbackAboveL = filePathCallback;
            showPicSpinnerDialog();
            // True tells the WebView this class will answer the callback itself.
            return true;
        }
    }
}
