/*
 * Reads a cardiac recording from USB storage, registers it with the server, then uploads it to
 * cloud storage as a zip. Tapping the link-device button starts a tagged TaskWebAsync. Every task
 * passes through onTaskStart, onTaskExecute (background work) and onTaskFinished, which pick their
 * branch by comparing the task's tag string. The chain runs in a fixed order: USB read, then the
 * record upload POST, then the zip and KS3Tools upload, then a POST that attaches the report URL
 * to the record. Each step starts only from the previous step's completion. isFileTranfer blocks
 * navigation away only while the USB read task is running.
 */
package com.brarivik.paxz.view.heart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseLazyFragment;
import com.brarivik.paxz.bluetooth.BluetoothTools;
import com.brarivik.paxz.model.ModelQnToken;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsMD5;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.tools.ToolsZip;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;
import com.brarivik.paxz.widget.HaiWaiUDialogToast;
import com.brarivik.paxz.widget.HaiWaiUXdtFileView;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.taltavel.doppler.util.KS3Tools;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类描述：心脏测量界面
 */
public class FragmentXinzhangCardMeasure extends BaseLazyFragment implements View.OnClickListener,
        TaskWebAsync.OnWebAsyncTaskListener, HaiWaiUDialogToast.OnDialogToastListener,
        HaiWaiUDialogEnsure.OnDialogEnsureListener {
    // UI控件
    private TextView linkDeviceBtn = null;
    private TextView xzRecordTV = null;
    private HaiWaiUXdtFileView xdtFileV = null;

    // 临时变量
    private static final String DIALOG_TAG_BUY_BT_XZ_DEVICE = "DIALOG_TAG_BUY_BT_XZ_DEVICE";
    /**
     * Set true in readUsbXdtFile and cleared at the end of readUsbXdtFileComplete, so
     * canCloseFragment refuses navigation only during the USB read, not during the later record or
     * file uploads.
     */
    private boolean isFileTranfer = false;


    /////// 下面是重写系统方法 ///////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated into parentVG, so onCreateView must run super.onCreateView first;
        // the steps that follow depend on their order, because setListener and loadContent
        // dereference fields that initView assigns.
        View view = inflater.inflate(R.layout.fragment_xz_card_measure, parentVG);

        recoverData(savedInstanceState);
        initView(view);
        setListener();
        loadContent();
        // isViewPrepared has to be set before lazyLoad is called, because lazyLoad reads that flag
        // together with isVisible.
        isViewPrepared = true;
        lazyLoad();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /////// 下面是重写接口的方法 ///////

    @Override
    public void recoverData(Bundle savedInstanceState) {}

    @Override
    public void initView(View view) {
        /** 下面为通用布局控件 **/
        xdtFileV = (HaiWaiUXdtFileView) view.findViewById(R.id.fragment_xz_card_measure_xdt_file_v);
        linkDeviceBtn = (TextView) view.findViewById(R.id.fragment_xz_card_measure_link_device_tv);
        xzRecordTV = (TextView) view.findViewById(R.id.fragment_xz_card_measure_xz_record_tv);
    }

    @Override
    public void setListener() {
        linkDeviceBtn.setOnClickListener(this);
        xzRecordTV.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
        // "READ_CARD" is the same measure-way string sent in uploadXzRecord and passed on when
        // opening the record screen.
        xdtFileV.setMeasureWay("READ_CARD");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_xz_card_measure_link_device_tv:
                readUsbXdtFile();
                break;
            case R.id.fragment_xz_card_measure_xz_record_tv:
                showXzRecordFragment(obtainUserId());
                break;
        }
    }

    @Override
    public void lazyLoad() {
        if(isVisible && !isViewPrepared) {}
    }

    /**
     * This is public so the host can ask before closing; it returns false only between
     * readUsbXdtFile and the end of its completion handler.
     */
    public boolean canCloseFragment() {
        return !isFileTranfer;
    }

    /**
     * Does nothing while the USB read is active or when the host activity is not
     * ActivityXinZhangMgr.
     */
    public void showXzRecordFragment(String userId) {
        if(!canCloseFragment()) {
            return;
        }
        // 跳转到测量记录界面
        if(getActivity() instanceof ActivityXinZhangMgr) {
            ((ActivityXinZhangMgr) getActivity()).showXzRecordFragment(userId, "READ_CARD");
        }
    }

    public void showXzMallFragment() {
        if(!canCloseFragment()) {
            return;
        }
        // 跳转到蓝牙设备商城界面
        if(getActivity() instanceof ActivityXinZhangMgr) {
            ((ActivityXinZhangMgr) getActivity()).showXzMallFragment();
        }
    }

    /////// 以下是对话框监听事件 ///////

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure ensureDialog) {
        String tag = ensureDialog.getTag();
        if(DIALOG_TAG_BUY_BT_XZ_DEVICE.equals(tag)) {
            // 跳转到蓝牙设备商城界面
            showXzMallFragment();
        }
    }

    @Override
    public void onEnsureBtnClick(HaiWaiUDialogToast toastDialog) {}

    /////// 以下为网络请求任务,请求实现方法 ///////

    public void uploadXzRecord(String filePath, String measureFileMd5) {
        // 装入请求参数
        Map<String, String> params = new HashMap<>();
        // This POST creates the server-side record before any file is uploaded; the record id and
        // MD5 in its response drive the later steps. Both times use the pattern "yyyy-MM-dd
        // HH:mm:ss", read from the view after readUsbXdtFileComplete has set them.
        params.put("userId", obtainUserId());
        params.put("measureWay", "READ_CARD");
        params.put("measureFileMd5", measureFileMd5);
        params.put("measureStartTime", ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtFileV.getMeasureStartTime()));
        params.put("measureEndTime", ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", xdtFileV.getMeasureEndTime()));

        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/uploadMobileUserXzRecord.do";
        TaskWebAsync uploadXzRecord = new TaskWebAsync(url, TASK_TAG_UPLOAD_XZ_RECORD, params);
        // The local file path rides on the task and comes back as the arg parameter of
        // uploadXzRecordComplete, because the server response does not carry it.
        uploadXzRecord.obj = filePath; // 保存参数
        uploadXzRecord.setOnTaskListener(this);
        uploadXzRecord.execute(0);
    }
    public final String TASK_TAG_UPLOAD_XZ_RECORD = "TASK_TAG_UPLOAD_XZ_RECORD";
    /**
     * The file upload continues only when transStates is "SUCC" and the result is a
     * ModelUserXzRecord. Otherwise the server's message is shown, or nothing happens if the result
     * has another type. Any exception is swallowed after the progress dialog has already been
     * closed.
     */
    private void uploadXzRecordComplete(Object object, Object arg) {
        try {
            closeProgressDialog();
            ModelWebResp respInfo = (ModelWebResp) object;
            if("SUCC".equals(respInfo.getTransStates())) {
                if(respInfo.getResultObject() instanceof ModelUserXzRecord) {
                    ModelUserXzRecord record = (ModelUserXzRecord) respInfo.getResultObject();

                    // 上传前将数据放入新的zip文件,文件以md5值命名
                    String filePath = null;
                    if(arg instanceof String) {
                        filePath = (String) arg;
                    }
                    // 上传数据
                    uploadFile(String.valueOf(record.getId()), filePath, record.getMeasureFileMd5());
                }
            } else {
                showToast(respInfo.getResultMessage());
            }
        } catch (Exception e) {}
    }

    /**
     * The upload callbacks run outside this fragment's code path and hand their dialog and toast
     * work to this Handler, which is bound to the thread that constructed the fragment.
     */
    Handler mHandler = new Handler();
    /**
     * Stages the upload in the fixed folder paxz_ecg_data under the app root. The folder is
     * deleted and recreated first, so files from an earlier measurement cannot end up in the zip.
     * It then copies the CSV in as <md5>.csv and writes other.txt declaring device type 1 at 320
     * Hz. The folder is zipped to paxz_ecg_data.zip beside it. Any Exception or Error only closes
     * the progress dialog, without a toast.
     */
    private void uploadFile(final String recordId, String filePath, final String measureFileMd5) {
        try {
            System.out.println("filePath=" + filePath);
        showProgressDialog("开始上传文件…");
        File f = new File(filePath);

        //新建ecg数据文件夹
        String ecgfile = ToolsFileOperation.obtainAppRootPath()+File.separator+"paxz_ecg_data";
        //先删除文件夹
        File f0 = new File(ecgfile);
        ToolsFileOperation.deleteFile(f0);
        //创建文件夹
        ToolsFileOperation.createFolder(ecgfile);
        //复制文件到临时文件夹
        ToolsFileOperation.copyFile(new FileInputStream(f),ecgfile+File.separator+measureFileMd5+".csv");
        //添加配置文件到临时文件夹
        ToolsFileOperation.saveFile(ecgfile+File.separator+"other.txt","{\"data\": {\"ecg_device_type\": 1,\"Hz\":320}}");
        //文件压缩成zip后再上传服务器
        String zipPath = ToolsFileOperation.obtainAppRootPath()+ File.separator+"paxz_ecg_data"+".zip";
        ToolsZip.ZipFolder(ecgfile,zipPath);
        uploadFileToKS(recordId,zipPath,measureFileMd5);
        } catch (Exception e) {
            closeProgressDialog();
        } catch (Error error) {
            closeProgressDialog();
        }
    }
    private void log(String msg){
        Log.e("JS_cloud",msg);
    }
    /**
     * Progress arrives as a fraction and is scaled to a percent before getNearFloat(0, …). For
     * example, 0.42 becomes 42.0 before that call. The result is shown through mHandler because
     * the dialog is UI work.
     */
    private void uploadFileToKS(final String recordId, String filePath, final String measureFileMd5) {
        PutObjectResponseHandler handler = new PutObjectResponseHandler() {
            @Override
            public void onTaskStart() {
                log("uploadFileToKS -- onTaskStart 。。。 ");
            }

            @Override
            public void onTaskProgress(final double progress) {
                final float progressV = ToolsClassFormat.getNearFloat(0, progress * 100.0);
                // 显示处理的进度
                log("uploadFileToKS -- onTaskProgress : 上传文件中，完成进度："+progressV);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("人工智能云平台评估上传文件中，完成进度："+progressV);
                    }
                });

            }

            @Override
            public void onTaskFailure(int statusCode, final Ks3Error error, Header[] headers, String response, Throwable throwable) {
                // error is dereferenced here and again in the posted Runnable.
                log("uploadFileToKS -- onTaskFailure : 人工智能云平台评估文件上传失败"+error.getErrorCode()+error.getErrorMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("人工智能云平台评估文件上传失败"+error.getErrorCode());
                        closeProgressDialog();
                    }
                });
            }

            @Override
            public void onTaskSuccess(int statusCode, Header[] headers) {
                log("uploadFileToKS -- onTaskSuccess 。。。arg0 ： "+ statusCode  + ", Headers: " + headers);

                // The UI feedback is posted, but the record update and setFileUrl below run
                // directly on the callback's thread, without mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("人工智能云平台评估文件上传成功");
                        closeProgressDialog();
                        showToast("人工智能云平台评估人工智能诊断分析中请等待！");
                    }
                });
                // The report URL is a fixed prefix plus the MD5, so it depends only on the file
                // hash. It is sent to the server through updateXzRecordMeasureFile, and any
                // exception from the view update is ignored.
                final String reportUrl = "http://files.example/"+measureFileMd5;
                updateXzRecordMeasureFile(recordId,reportUrl);
                try {
                    xdtFileV.setFileUrl(reportUrl);
                }catch (Exception e){}
            }

            @Override
            public void onTaskFinish() {
                log("uploadFileToKS -- onTaskFinish 。。。 ");
            }

            @Override
            public void onTaskCancel() {
                closeProgressDialog();
                log("uploadFileToKS -- onTaskCancel 。。。 ");
            }
        };
        // Takes the zip path, the MD5 and the handler above, plus an empty map; the handler
        // callbacks carry the rest of the chain.
        KS3Tools.uploadFileToKS(filePath,measureFileMd5,handler,new HashMap<String, String>());
    }
    /**
     * Final server step, linking the record id returned by the first POST to the uploaded file's
     * URL.
     */
    public void updateXzRecordMeasureFile(String recordId, String measureFileUrl) {
        // 装入请求参数
        Map<String, String> params = new HashMap<>();
        params.put("userId", obtainUserId());
        params.put("id", recordId);
        params.put("measureFile", measureFileUrl);

        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xz/record/updateMobileUserXzRecordMeasureFile.do";
        TaskWebAsync updateXzMeasureFileTask = new TaskWebAsync(url, TASK_TAG_UPDATE_XZ_MEASURE_FILE, params);
        updateXzMeasureFileTask.setOnTaskListener(this);
        updateXzMeasureFileTask.execute(0);
    }
    public final String TASK_TAG_UPDATE_XZ_MEASURE_FILE = "TASK_TAG_UPDATE_XZ_MEASURE_FILE";
    /**
     * Apart from closing the progress dialog, the response has no effect; success and failure end
     * the same way.
     */
    private void updateXzRecordMeasureFileComplete(Object object) {
        try {
            closeProgressDialog();
            ModelWebResp respInfo = (ModelWebResp) object;
            if("SUCC".equals(respInfo.getTransStates())) {
            }
        } catch (Exception e) {}
    }

    /**
     * The URL and params are null because the USB branch of onTaskExecute uses neither of them.
     */
    private void readUsbXdtFile() {
        isFileTranfer = true;
        TaskWebAsync usbFileTask = new TaskWebAsync(null, TASK_TAG_QUERY_USB_XDT_FILE, null);
        usbFileTask.setOnTaskListener(this);
        usbFileTask.execute(0);
    }
    public final String TASK_TAG_QUERY_USB_XDT_FILE = "TASK_TAG_QUERY_USB_XDT_FILE";
    /**
     * Expects the four-element array built in onTaskExecute, in the order path, MD5, start date,
     * end date. A null result, from a failed check or a failed read, takes the else branch and
     * shows the USB failure toast. The flag is reset after the try block, so it is cleared even
     * when an exception is swallowed.
     */
    private void readUsbXdtFileComplete(Object object) {
        try {
            closeProgressDialog();
            if(object instanceof Object[]) {
                Object[] resultV = (Object[]) object;

                String filePath = (String) resultV[0];
                String measureFileMd5 = (String) resultV[1];
                Date mStartTime = (Date) resultV[2];
                Date mEndTime = (Date) resultV[3];

                // 更新测量文件相关信息
                xdtFileV.setMeasureTime(mStartTime, mEndTime);

                // 上传数据文件
                uploadXzRecord(filePath, measureFileMd5);
            } else {
                showToast("读取Usb文件失败，请插入Usb存储设备，并保证设备可用");
            }
        } catch (Exception e) {}
        isFileTranfer = false;
    }

    /////// 以下是网络请求相关监听事件 ///////

    @Override
    public void onTaskStart(TaskWebAsync task) {
        if(TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            // 上传记录
            showProgressDialog("上传记录…");
        } else if(TASK_TAG_QUERY_QN_TOKEN.equals(task.getTag())) {
            showProgressDialog("获取票据…");
        } else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            showProgressDialog("获取票据…");
        }else if(TASK_TAG_QUERY_USB_XDT_FILE.equals(task.getTag())) {
            showProgressDialog("正在获取Usb文件…");
        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String requestUrl, Map<String, String> requestParams) {
        if(TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            String respData = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            return WebHttpAnalyse.analyseUploadUserXzRecordRespData(respData);
        } else if(TASK_TAG_QUERY_QN_TOKEN.equals(task.getTag())) {
            String respData = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            return WebHttpAnalyse.analyseQueryQnTokenRespData(respData);
        } else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            String respData = WebHttpRequest.sendPostWebRequest(requestUrl, requestParams);
            return WebHttpAnalyse.analyseBaseRespData(respData);
        }else if(TASK_TAG_QUERY_USB_XDT_FILE.equals(task.getTag())){
            // Runs on the task's background path. It reads the raw bytes from USB, converts them
            // to samples, filters them, saves the filtered samples to a temp file and hashes that
            // saved file.
            byte[] oriXdtData = ToolsFileOperation.readFile(ToolsFileOperation.readUsbXdtFile());
            double[] apiXdtData = BluetoothTools.obtainXdtArrByOriArr(oriXdtData);
            double[] saveXdtData = BluetoothTools.obtainFilterXdtData(apiXdtData);

            // 保存心电数据文件（用于上传测量记录）
            String tempFilePath = ToolsFileOperation.obtainAppRootPath() + "tempXzData.cvs";
            tempFilePath = ToolsFileOperation.saveFile(tempFilePath, saveXdtData);
            String measureFileMd5 = ToolsMD5.getFileMD5(tempFilePath);
            final Date mStartTime = BluetoothTools.obtainXdtStartTime(oriXdtData);
            Date mStartTimeTemp = mStartTime != null ? mStartTime : new Date(); // 如果没有读取到时间,则使用当前时间
            // 计算测量时间（每秒320个采样点）
            long readLength = apiXdtData != null ? apiXdtData.length/320 : 0;
            final Date mEndTime = ToolsTimeFormat.calDayDiffSecond(mStartTimeTemp, readLength);

            Object[] result = new Object[4];
            result[0] = tempFilePath;
            result[1] = measureFileMd5;
            result[2] = mStartTimeTemp;
            result[3] = mEndTime;
            // The array is built before this check, but it is discarded and null is returned when
            // the hash or the filtered data is missing.
            if(measureFileMd5 == null || saveXdtData == null || mStartTimeTemp == null) {
                return null;
            }
            return result;
        }
        // Unknown tags produce null; onTaskFinished only routes the upload, update and USB tags.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object object) {
        if(TASK_TAG_UPLOAD_XZ_RECORD.equals(task.getTag())) {
            uploadXzRecordComplete(object, task.obj);
        } else if(TASK_TAG_UPDATE_XZ_MEASURE_FILE.equals(task.getTag())) {
            updateXzRecordMeasureFileComplete(object);
        }else if(TASK_TAG_QUERY_USB_XDT_FILE.equals(task.getTag())){
            readUsbXdtFileComplete(object);
        }

    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    public final String TASK_TAG_QUERY_QN_TOKEN = "TASK_TAG_QUERY_QN_TOKEN";
    /**
     * Fetches a storage token synchronously, blocking the calling thread until the POST returns.
     * Each request header part is sent as a Header_ parameter with type "XtBtFile". It returns an
     * empty string when the response or the token object is null. A result object of another type
     * would throw ClassCastException.
     */
    public String queryKSToken(String httpMethod, String ContType, String date, String md5, String resource, String headers){
        Map<String, String> params = new HashMap<>();
        params.put("type", "XtBtFile");
        params.put("Header_httpMethod", httpMethod);
        params.put("Header_ContentType", ContType);
        params.put("Header_Date", date);
        params.put("Header_MD5", md5);
        params.put("Header_Resource", resource);
        params.put("Header_Headers", headers);
        ModelWebResp respInfo = WebHttpAnalyse.analyseQueryQnTokenRespData(WebHttpRequest.sendPostWebRequest(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/app/obtainQnK3Token.do", params));
        String token="";
        if(respInfo != null) {
            ModelQnToken qnToken = (ModelQnToken) respInfo.getResultObject();
            if(qnToken != null){
                token=qnToken.getToken();
            }
        }
        return token;
    }

    @Override
    public void hideKeyBoard() {}
}
