/*
 * Dialog that shows an app update's version, size and notes and downloads the package on request.
 * The caller sets app and isForceUpdate before showing it; both are saved and restored through the
 * instance state bundle. The ensure button starts a TaskFileDownload that reports to
 * downloadHandler, and handleMessage turns its messages into progress updates, button state,
 * toasts and, on completion, an install of the downloaded file. A non-null downloadThread means a
 * download is running; every terminal message clears it so the user can retry.
 */
package com.brarivik.paxz.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.task.TaskFileDownload;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.widget.HaiWaiUDialogFragment;

public class FragmentAppUpdate extends HaiWaiUDialogFragment implements View.OnClickListener, BaseHandler.OnHandleMsgListener {
    public final static String TAG = "FragmentUpdate";

    /**
     * When true the cancel button is hidden, so the dialog offers no way out through its own
     * buttons.
     */
    public boolean isForceUpdate = false;
    /**
     * Supplies the text shown and the download's file name; without it nothing is shown and ensure
     * does nothing.
     */
    public ModelApp app = null;

    private ProgressBar pb = null;
    private TextView updateSignTV = null;
    private TextView fileSizeTV = null;
    private Button ensureBtn = null;
    private Button cancelBtn = null;
    private TaskFileDownload downloadThread = null;
    /**
     * Built with this fragment as both arguments; handleMessage casts its handleObject back to
     * FragmentAppUpdate.
     */
    private BaseHandler downloadHandler = new BaseHandler(this, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null parentVG, this two-argument inflate attaches the layout to parentVG and
        // returns parentVG, so v is that container and the ids below are looked up inside it.
        View v = inflater.inflate(R.layout.fragment_app_update, parentVG);
        recoverData(savedInstanceState);
        initView(v);
        setListener();
        loadViewContent();
        return v;
    }

    public void recoverData(Bundle savedInstanceState) {
        // Only a recreated dialog reads the bundle; on first creation the fields the caller set
        // are kept.
        if(savedInstanceState != null){
            app = ModelApp.readBundle(savedInstanceState);
            isForceUpdate = savedInstanceState.getBoolean("isForceUpdate");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // app writes its own keys; the flag is stored even when app is null so force mode
            // survives recreation.
            if(app != null) app.saveBundle(outState);
            outState.putBoolean("isForceUpdate", isForceUpdate);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void initView(View v) {
        pb = (ProgressBar) v.findViewById(R.id.dialog_fragment_app_update_pb);
        updateSignTV = (TextView) v.findViewById(R.id.dialog_fragment_app_update_sign_tv);
        fileSizeTV = (TextView) v.findViewById(R.id.dialog_fragment_app_update_file_size_tv);
        cancelBtn = (Button) v.findViewById(R.id.dialog_fragment_app_update_cancel_btn);
        ensureBtn = (Button) v.findViewById(R.id.dialog_fragment_app_update_ensure_btn);
    }

    public void setListener() {
        cancelBtn.setOnClickListener(this);
        ensureBtn.setOnClickListener(this);
    }

    public void loadViewContent() {
        if(isForceUpdate){
            // Disabled as well as hidden so no click can reach stopDownload and dismiss in force
            // mode.
            cancelBtn.setEnabled(false);
            cancelBtn.setVisibility(View.GONE);
        }
        if(app != null) {
            fileSizeTV.setText("最新版本： " + app.getLastestVersion() + "  文件大小：" + app.getFileSize());
            updateSignTV.setText("更新说明：\n\n" + app.getUpdateSign());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.dialog_fragment_app_update_cancel_btn) {
            // The download is cancelled before the dialog closes.
            stopDownload();
            dismiss();
        } else if (i == R.id.dialog_fragment_app_update_ensure_btn) {
            startDownload();
        }
    }

    private void startDownload(){
        // The null check stops a second download while one is running; ensure stays disabled until
        // a terminal message re-enables it.
        if(downloadThread == null && app != null){
            ensureBtn.setEnabled(false);
            downloadThread = new TaskFileDownload("http://cdn.vendor.example/getapp/paxz.apk", app.getFileName(), downloadHandler);
            downloadThread.start();
        }
    }
    private void stopDownload(){
        // Leaves downloadThread set.
        if(downloadThread != null){
            downloadThread.cancelDownload();
        }
    }

    @Override
    public void handleMessage(Object handleObject, Message msg) {
        try {
            // The handler hands back the fragment it was built with. Every branch checks it for
            // null and any exception in handling is dropped.
            FragmentAppUpdate fragment = (FragmentAppUpdate)handleObject;
            if(msg != null) {
                // On completion the state is reset before installing. msg.obj is taken as the path
                // of the downloaded file, and a failed install shows a toast saying the package
                // does not exist.
                if (msg.what == TaskFileDownload.RESULT_COMPLETE) {
                    if (fragment != null) {
                        fragment.downloadThread = null;
                        fragment.ensureBtn.setEnabled(true);
                        fragment.pb.setVisibility(View.INVISIBLE);

                        try{
                            ToolsContext.instanllApk(fragment.getActivity(),(String)msg.obj);
                        }catch (Exception e){
                            Toast.makeText(fragment.getActivity(), "安装包不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if(msg.what == TaskFileDownload.RESULT_DOWNLOADING){
                    // arg1 is applied directly as the bar's progress, so its scale must match the
                    // bar's maximum; ensure is kept disabled while updates arrive.
                    int pro = msg.arg1;
                    if (fragment != null) {
                        fragment.ensureBtn.setEnabled(false);
                        fragment.pb.setProgress(pro);
                        fragment.pb.setVisibility(View.VISIBLE);
                    }
                }else if(msg.what == TaskFileDownload.RESULT_FAIL){
                    if (fragment != null) {
                        fragment.downloadThread = null;
                        fragment.ensureBtn.setEnabled(true);
                        fragment.pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(fragment.getActivity(), "下载出错，请检查网络状态", Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.what == TaskFileDownload.RESULT_NO_FILE){
                    if (fragment != null) {
                        fragment.downloadThread = null;
                        fragment.ensureBtn.setEnabled(true);
                        fragment.pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(fragment.getActivity(), "网络资源不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (Exception e){}
    }
}
