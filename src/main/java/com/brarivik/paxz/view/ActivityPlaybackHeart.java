/*
 * Downloads the binary file named by the "binAbsPath1" extra on a TaskFileDownload thread, then
 * hands the local copy to NotifyChange for analysis and display. onCreate requests storage
 * permission, sets up NotifyChange with the base and cardiograph view ids, shows a progress dialog
 * and starts the download. The download reports through downloadHandler into handleMessage. On
 * completion, start() passes the local path to NotifyChange and then wires the three card buttons,
 * so those clicks can only act once a file has been handed over.
 */
package com.brarivik.paxz.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import blb.HRBinData.main2.start.NotifyChange;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.task.TaskFileDownload;
import com.brarivik.paxz.tools.ToolsClassFormat;

public class ActivityPlaybackHeart extends BaseActivity implements BaseHandler.OnHandleMsgListener{
    //=========================
    //  data
    //=========================
    private TaskFileDownload downloadThread=null;
    /**
     * This activity is the handler's listener, so messages posted by the download thread arrive in
     * handleMessage.
     */
    private BaseHandler downloadHandler = new BaseHandler(this, this);



    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only the write permission is checked; when it is missing, read and write are requested
     * together. The request is asynchronous, so onCreate goes on to start the download without
     * waiting for the answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    //=========================
    //  common override function
    //=========================
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playback_new);

        verifyStoragePermissions(this);
        // NotifyChange has to be built and initialised here, before start() hands it a file.
        mNotifyChange = new NotifyChange(Looper.getMainLooper());
        mNotifyChange.initial(this,R.id.baseView, R.id.mainCardiographView);

        mBinFileAbsPath1 = getIntent().getStringExtra("binAbsPath1");
        Log.i("blb", "abs file path1:" + mBinFileAbsPath1 );
        // The dialog closes only in handleMessage, when a completion or failure message arrives.
        showProgressDialog("正在获取数据",true);
        startDownload(mBinFileAbsPath1);
    }
    public void initView()
    {
    }

    public void recoverData(Bundle savedInstanceState)
    {

    }

    public void loadContent()
    {

    }

    public void setListener()
    {

    }

    private String mBinFileAbsPath1;
    private NotifyChange mNotifyChange;

    private void startDownload(String fileAbsPath1)
    {
        // Null, blank, or shorter than five characters after trimming ends the activity with no
        // download; for example " a.b " trims to three characters and is rejected.
        if(fileAbsPath1 == null || fileAbsPath1.trim().length() < 5)
        {
            finish();
            return;
        }
        //启动下载线程
        downloadThread = new TaskFileDownload(fileAbsPath1, ToolsClassFormat.getFileNameFromUrl(fileAbsPath1), downloadHandler);
        downloadThread.start();
    }

   /**
    * Each card view switches NotifyChange to one layout (12, 26 or 341); this is called only from
    * start().
    */
   private void initialActionEvent() {

        findViewById(R.id.card12ViewContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNotifyChange.show12CardView();
            }
        });
        findViewById(R.id.card26ViewContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNotifyChange.show26CardView();
            }
        });


        findViewById(R.id.card341ViewContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNotifyChange.show341CardView();
            }
        });

    }

    protected void onResume() {
   	    super.onResume();


        final View view12Leads = findViewById(R.id.playback12ViewStatic);

        // Each onResume adds another listener. Returning true lets the draw go ahead; the listener
        // logs the measured size once and then removes itself.
        view12Leads.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = view12Leads.getMeasuredWidth();
                int height = view12Leads.getMeasuredHeight();

                Log.i("blb", "layout params, width:" + width + ", height:" + height + ", ");
                view12Leads.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
   }

    public void handleMessage(Object object, Message msg) {
        // 200 carries the downloaded local path in msg.obj. 199 is ignored. -10 and -11 show a
        // toast. The progress dialog is closed on 200, -10 and -11.
        if(msg.what == TaskFileDownload.RESULT_COMPLETE)
        {
            String binFilePath = (String)msg.obj;
            closeProgressDialog();
            // The dialog is closed before analysis, so analysis time is not covered by it.
            start(binFilePath);
        } else if(msg.what != TaskFileDownload.RESULT_DOWNLOADING) {
            if (msg.what == TaskFileDownload.RESULT_FAIL)
            {
                closeProgressDialog();
                Toast.makeText(this, "下载出错，请检查网络状态", Toast.LENGTH_SHORT).show();
            }
            else if (msg.what == TaskFileDownload.RESULT_NO_FILE)
            {
                closeProgressDialog();
                Toast.makeText(this, "网络资源不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void start(String binFilePath1 ){
        try {
            // If analysis throws, the activity finishes, but initialActionEvent still runs because
            // it sits after the try block.
            mNotifyChange.get_AnalysisData_Notify(binFilePath1, this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("blb", "bin file does not exist exception");
            finish();
        }
        initialActionEvent();
    }
}
