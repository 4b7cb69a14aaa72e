/*
 * Connects to the Bluetooth device passed in the starting intent, shows its heart-rate and toco
 * readings live, and lets the user record, mark beats and reset toco. onCreate reads the device
 * and a BLE flag, builds the views and binds either BLEBluetoothService or SPPBluetoothService.
 * Once the service connects it gets the device and mCallback and is started, and startListen
 * begins sampling. Service callbacks arrive as Handler messages; data messages only overwrite
 * heartRate, tocoWave and afmWave, while a 500 ms timer in DataThread snapshots those fields into
 * FhrView and a Listener and posts REFRESH to redraw the numbers. Back, the failure dialog and
 * onDestroy all go through unbindBluerService.
 */
package com.taltavel.doppler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;
import com.taltavel.view.FhrView;
import com.taltavel.view.Listener;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class MainActivity extends BaseActivity implements View.OnClickListener, HaiWaiUAppTitleView.OnTitleViewClick {

    /**
     * Message codes for handler; they must stay distinct from each other and from REFRESH, because
     * handleMessage switches on them and stopSelf removes only REFRESH.
     */
    private final int MSG_SERVICE_INFOR = 1;
    private final int MSG_SERVICE_STATUS = 2;
    private final int MSG_SERVICE_DATA = 3;

    public final int REFRESH = 4;

    private TextView fmTv;
    private TextView fhrTv;
    private TextView tocoTv;
    private TextView serviceInfor = null;
    private FhrView mFhrView;
    private Button recordBt;
    private Button hmBt;
    private Button tocoBt;
    private Button back;
    private BluetoothBaseService mBluetoothBaseService = null;

    private DataThread dataThread;
    /**
     * The same list object is handed to mFhrView in initView.
     */
    private LinkedList<Listener.TimeData> dataList = new LinkedList<>();
    /**
     * Latest values from the service, written on the UI thread by MSG_SERVICE_DATA and read by the
     * timer task every 500 ms; only the newest value between two ticks is sampled.
     */
    private int heartRate;
    private int tocoWave;
    private int afmWave;
    /**
     * Packed flag byte rebuilt in dispData and copied into each sampled TimeData.
     */
    private byte status1 = 0;

    public boolean serveiceBindFlag = false; // 服务是否绑定的标志
    /**
     * Never cleared once set, so startListen creates at most one DataThread per activity.
     */
    private boolean isListen = false; // 是否监听后标志
    private BluetoothDevice mBtDevice;

    /**
     * Only the text "true", in any letter case, selects the BLE service, BLE binder cast and BLE
     * toco frame; any other value takes the SPP path.
     */
    private String isBle = null;
    private AlertDialog noteDialog;


    public static void jumpTo(Activity originActivity, Bundle bundle) {
        Intent mIntent = new Intent(originActivity, MainActivity.class);
        if (null != bundle) {
            mIntent.putExtras(bundle);
        }
        originActivity.startActivity(mIntent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVICE_INFOR:
                    String infor = msg.getData().getString("infor");
                    showServiceInfor(infor);
                    break;
                case MSG_SERVICE_STATUS:
                    // Only the exact localized read-failure text from resources opens the dialog
                    // and stops sampling; other status strings are ignored.
                    String status = msg.getData().getString("status");
                    if (status != null) {
                        String rString = getResources().getString(R.string.service_read_data_fail);
                        if (status.equals(rString)) {
                            noteDialog(rString);

                            if (null != dataThread) {
                                dataThread.stopSelf();
                            }
                        }
                    }
                    break;
                case MSG_SERVICE_DATA:
                    Bundle b = msg.getData();
                    // Data messages only store values; the labels change later, when the timer
                    // posts REFRESH.
                    heartRate = b.getInt("fhr1");
                    tocoWave = b.getInt("toco");
                    afmWave = b.getInt("afm");
                    break;

                case REFRESH:
                    // Out-of-range readings show "---". Heart rate must lie in 50..240 and toco in
                    // 0..100, both inclusive, so 49 or 241 are hidden while 50 and 240 are shown.
                    if (heartRate >= 50 && heartRate <= 240) {
                        if (fhrTv != null) fhrTv.setText("" + heartRate);

                    } else {
                        fhrTv.setText("---");
                    }

                    if (tocoWave <= 100 && tocoWave >= 0) {
                        tocoTv.setText("" + tocoWave);
                    } else {
                        tocoTv.setText("---");
                    }

                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //胎心检测界面
        initBlueData();
        // initBlueData must run before bindBlueService because the service class is chosen from
        // isBle. The views are set up before binding so they exist when callbacks arrive.
        initView();
        setListener();
        bindBlueService();

    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.paxz_app_title);
        appTitleView.setTitleText("Demo胎心检查");

        serviceInfor = (TextView) findViewById(R.id.service_info);
        fmTv = (TextView) findViewById(R.id.fm);
        fhrTv = (TextView) findViewById(R.id.fhr);
        tocoTv = (TextView) findViewById(R.id.toco);
        hmBt = (Button) findViewById(R.id.hm_beat);
        tocoBt = (Button) findViewById(R.id.tocoBt);
        recordBt = (Button) findViewById(R.id.recordBt);
        back = (Button) findViewById(R.id.back);
        mFhrView = (FhrView) findViewById(R.id.fhrview);
        mFhrView.setDataList(dataList);

    }

    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
        recordBt.setOnClickListener(this);
        hmBt.setOnClickListener(this);
        tocoBt.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    private void initBlueData() {
        mBtDevice = (BluetoothDevice) getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        isBle = getIntent().getStringExtra("android.bluetooth.device.extra.BLEMARK");
    }

    /**
     * 绑定蓝牙连接服务
     */
    private void bindBlueService() {

        // 这里需要判断一下是sppService还是bleService

        Intent gattIntent;

        if (isBle.equalsIgnoreCase("true"))
            gattIntent = new Intent(MainActivity.this, BLEBluetoothService.class);
        else
            gattIntent = new Intent(MainActivity.this, SPPBluetoothService.class);


        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // later through serviceConnection.
        bindService(gattIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        serveiceBindFlag = true;
    }

    /**
     * This unbinds whenever the bind flag is set. Clearing the flag makes later calls,
     * such as back and then onDestroy, skip unbindService.
     */
    private void unbindBluerService() {
        if (serveiceBindFlag) {
            unbindService(serviceConnection);
            serveiceBindFlag = false;
            mBluetoothBaseService = null;
        }
    }

    /**
     * 监听者模式，如果处于服务被意外终止或者其他情况处理的时候需要告知界面刷新
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logd("onServiceConnected -- " + name.toString());

            // The binder cast must match the class picked in bindBlueService, which makes the same
            // isBle test.
            if (isBle.equalsIgnoreCase("true")) {
                mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) service).getService();
            } else {
                mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) service).getService();
            }

            mBluetoothBaseService.setBluetoothDevice(mBtDevice);
            mBluetoothBaseService.setCallback(mCallback);
            mBluetoothBaseService.start();


            // Sampling starts only after the service has been started here, so the timer never
            // runs before a service connection exists.
            startListen();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the buttons show the connect prompt instead of calling
            // a lost service; the sampling timer is not stopped here.
            mBluetoothBaseService = null;
        }

    };

    BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {

        @Override
        public void dispInfor(String infor) {
            logd("dispInfor -- " + infor);
            // Like the other two callbacks, this copies its values into a Bundle and hands them to
            // handler, which does the view work on the UI thread.
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.clear();
            data.putString("infor", infor);
            msg.setData(data);
            msg.what = MSG_SERVICE_INFOR;
            handler.sendMessage(msg);
        }

        @Override
        public void dispData(FhrData fhrData) {

            // Packs flags into status1: the low two bits of fhrSignal go in bits 0-1, and only bit
            // 0 of afmFlag, fmFlag and tocoFlag moves to bits 2, 3 and 4. The fields cannot
            // overlap, so adding equals OR; for example fhrSignal 2, afmFlag 1, fmFlag 0 and
            // tocoFlag 1 give 2+4+0+16 = 22.
            int afmF = (fhrData.afmFlag << 2) & 4;
            int fmF = (fhrData.fmFlag << 3) & 8;
            int tocoF = (fhrData.tocoFlag << 4) & 0x10;

            status1 = (byte) ((fhrData.fhrSignal & 0x3) + afmF + fmF + tocoF);
            logd("dispData -- " + fhrData);
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.clear();
            data.putInt("fhr1", fhrData.fhr1);
            data.putInt("toco", fhrData.toco);
            data.putInt("afm", fhrData.afm);
            data.putInt("fhrSignal", fhrData.fhrSignal);
            data.putInt("devicePower", fhrData.devicePower);
            data.putInt("isHaveFhr1", fhrData.isHaveFhr1);
            data.putInt("isHaveToco", fhrData.isHaveToco);
            data.putInt("isHaveAfm", fhrData.isHaveAfm);
            msg.setData(data);
            msg.what = MSG_SERVICE_DATA;
            handler.sendMessage(msg); // 使用Handler传输数据到UI

        }

        @Override
        public void dispServiceStatus(String status) {
            logd("dispServiceStatus -- " + status);
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.clear();
            data.putString("status", status);
            msg.setData(data);
            msg.what = MSG_SERVICE_STATUS;
            handler.sendMessage(msg);
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordBt:

                if (mBluetoothBaseService == null) {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Recording toggles only while the service reports it is reading; the record
                // status decides whether this press ends a recording or starts one.
                if (mBluetoothBaseService.getReadingStatus()) {

                    if (mBluetoothBaseService.getRecordStatus()) {
                        mBluetoothBaseService.recordFinished();
                        Toast.makeText(this, getResources().getString(R.string.record_finished), Toast.LENGTH_SHORT).show();
                    } else {
                        mBluetoothBaseService.recordStart();
                        Toast.makeText(this, getResources().getString(R.string.record_start), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.hm_beat:
                if (mBluetoothBaseService == null) {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }

                // dataThread exists whenever the service reference is set, because
                // onServiceConnected assigns the service and then calls startListen before any
                // click can see it.
                dataThread.listener.beatTimes++; // 增加胎动次数
                mFhrView.addSelfBeat();
                mBluetoothBaseService.setFM();
                fmTv.setText(Integer.toString(dataThread.listener.beatTimes));
                break;
            case R.id.tocoBt:

                if (mBluetoothBaseService == null) {
                    Toast.makeText(this, getResources().getString(R.string.start_bluetooth_connect), Toast.LENGTH_SHORT).show();
                    return;
                }
                mFhrView.addTocoReset();

                // The BLE service gets a ready-made frame from tocoReset(1); the SPP service
                // receives the raw value 1.
                if (isBle.equalsIgnoreCase("true")) {
                    byte[] setPara = tocoReset(1);
                    mBluetoothBaseService.setTocoResetBLE(setPara);
                } else {
                    mBluetoothBaseService.setTocoResetSpp(1);
                }
                break;
            case R.id.back:

                // Recording is finished before unbinding because unbindBluerService clears
                // mBluetoothBaseService.
                if (mBluetoothBaseService != null && mBluetoothBaseService.getRecordStatus()) // 如果还在录音，在退出之前结束录音
                    mBluetoothBaseService.recordFinished();
                unbindBluerService();
                if (dataThread != null) {
                    dataThread.stopSelf();
                    mFhrView.clear();
                }
                finish();
                break;
        }
    }


    /**
     * 注意：当由于蓝牙信号弱等导致连接断开的时候，该dialog提示按钮一定需要有相应的解除服务绑定的操作
     *
     * @param msg
     */
    private void noteDialog(String msg) {

        // A single dialog is created and then reused; each later failure only rebuilds its
        // content.
        if (noteDialog == null) {
            noteDialog = new AlertDialog.Builder(this).create();
        }

        // Showing a dialog for an activity that is finishing can fail with a window token error,
        // so nothing is shown then.
        if (!isFinishing()) {
            noteDialog.show();
            Window window = noteDialog.getWindow();

            // The custom layout is set on the window after show(), replacing the content that
            // AlertDialog builds when it is first shown.
            View dlgLayout = LayoutInflater.from(this).inflate(R.layout.dialog_note, null);
            TextView tvCenter = ((TextView) dlgLayout.findViewById(R.id.choice_dlg_content_tv));
            Button btnrb = ((Button) dlgLayout.findViewById(R.id.choice_dlg_posi_btn));
            tvCenter.setText(msg);
            btnrb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's button unbinds, closes the activity and dismisses the dialog;
                    // touching outside the dialog does not close it.
                    unbindBluerService();
                    MainActivity.this.finish();
                    noteDialog.dismiss();
                }
            });

            int mWidth = (int) getResources().getDimension(R.dimen.dialog_width);
            int mHeight = (int) getResources().getDimension(R.dimen.dialog_height);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
            params.gravity = Gravity.CENTER;


            window.setContentView(dlgLayout, params);
            noteDialog.setCanceledOnTouchOutside(false);
        }

    }

    public static byte[] tocoReset(int isTocoReset) {
        byte[] src = new byte[9];
        byte data = 0;

        // Values outside 0..3 become 0, so tocoReset(5) sends the same byte as tocoReset(0).
        if (isTocoReset > 3 || isTocoReset < 0)
            data = 0;
        else
            data = (byte) isTocoReset;

        src[0] = (byte) 0x55; // 帧开始
        src[1] = (byte) 0xAA; // 帧开始
        src[2] = (byte) 0x0A; // 数据包长度
        src[3] = (byte) 0xFF; // 设备地址
        src[4] = data; // 胎心Toco归零 0-3，其中0 是启动命令
        src[5] = (byte) 0x01; // 胎心Toco归零使能位
        src[6] = (byte) 0xFF;
        src[7] = (byte) 0xFF; // toco全信号太弱的总报警：0 不报警，1 步长编码电机Toco报警
        src[8] = makeSum(src); // 校验和

        return src;
    }

    private static byte makeSum(byte[] data) {
        byte ret = 0x00;

        // Sums the bytes modulo 256 from index 3 up to the second-to-last byte, skipping the first
        // three and the final checksum slot; for the 9-byte frame that covers indexes 3..7. For
        // tocoReset(1) those bytes are FF, 01, 01, FF and FF, which add to 0x2FF, so the checksum
        // byte is 0xFF.
        int length = data.length - 4;

        for (int i = 0; i < length; i++) {
            ret = (byte) ((ret + data[3 + i]) & 0xFF);
        }

        return ret;
    }

    public void clearInfo() {
        serviceInfor.setText("");
        fmTv.setText("---");
        fhrTv.setText("---");
        tocoTv.setText("---");
    }

    public void showServiceInfor(String messge) {
        serviceInfor.setText(messge);
    }

    /**
     * Guarded by isListen, which is never cleared, so a later reconnect keeps the existing
     * DataThread and a stopped thread is not restarted.
     */
    private void startListen() {
        if (isListen)
            return;

        isListen = true;

        dataThread = new DataThread();
        dataThread.start();
    }

    private class DataThread extends Thread {

        /**
         * run only schedules the task, so this Thread ends at once; the Timer's own thread then
         * fires the task immediately and every 500 ms after that.
         */
        Timer timer = new Timer();
        Listener listener = new Listener();

        public void run() {
            timer.schedule(timerTask, 0, 500);
        }

        /**
         * Stops the ticks, drops any REFRESH still queued so the labels are not updated after
         * stopping, then calls listener.save() on the collected samples.
         */
        public void stopSelf() {
            timerTask.cancel();
            timer.cancel();
            handler.removeMessages(REFRESH);
            listener.save();
        }

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Each tick snapshots whatever the last data message stored; before any data
                // arrives, all these fields are still 0.
                Listener.TimeData td = new Listener.TimeData(heartRate, tocoWave, afmWave, status1, 0, 0);
                mFhrView.addBeat(td);
                listener.addBeat(td);
                handler.sendEmptyMessage(REFRESH);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does nothing when back or the failure dialog has already unbound, because the flag was
        // cleared there.
        unbindBluerService(); // 解绑BLE Service
    }


    @Override
    public void loadContent() {

    }

    @Override
    public void onLeftBtnClick(View view) {

        // Only a click whose source id is the title view is treated as back.
        switch (view.getId()) {
            case R.id.paxz_app_title:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {

    }

    @Override
    public void onBackPressed() {
        loge("onBackPressed ... ");
        // Unbinding and stopping the timer happen before the activity closes; stopSelf is reached
        // only if startListen has run.
        unbindBluerService(); // 解绑BLE Service
        if (dataThread != null) {
            dataThread.stopSelf();
        }
        closeCurrentActivity(null);
    }


    @Override
    public void recoverData(Bundle savedInstanceState) {

    }
}
