/*
 * Runs a 20-minute fetal heart monitoring session. Pressing start binds either a BLE or an SPP
 * Bluetooth service, chosen by an intent extra. It also starts an elapsed-time handler loop and a
 * countdown timer. When the service connects, it gets the device and callback and is started, and
 * its heart-rate data flows to a CheckHeartFragment. The title's right button opens one of two
 * stop dialogs, depending on whether the countdown has finished; the second can save the session
 * and open the latest history record in a detail screen. Back press, destroy and the dialogs all
 * tear the session down through unbindBluerService.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.bean.SaveHistoryInfo;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.v2.HeartDetailActivity;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.service.BLEBluetoothService;
import com.taltavel.service.BluetoothBaseService;
import com.taltavel.service.SPPBluetoothService;

import java.util.ArrayList;

public class CheckHeartActivity extends MyBaseActivity {
    /**
     * Self-rescheduling loop: each what==1 message carries elapsed seconds in its Bundle, shows
     * them as minutes:seconds, then posts a new message with the count plus one a second later. It
     * runs until removeMessages(1) in unbindBluerService; for example, a message with 75 shows
     * "1:15" and schedules 76.
     */
    private final Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //更新views
                int time = msg.getData().getInt("time");

                upTimeTv.setText(time / 60 + ":" + time % 60);

                //取出上次传进来的Bundle
                Bundle data = msg.getData();
                //取出上次传进来的时间，然后累加
                time = data.getInt("time");
                time++;
                //再次发送消息，只是为了定时
                Message timeMsg = new Message();
                timeMsg.what = 1;

                //把运行的时间保存到Bundle 中
                Bundle timeData = new Bundle();
                timeData.putInt("time", time);
                //Message 中放上Bundle
                timeMsg.setData(timeData);
                //一秒钟以后又可以收到一条消息
                this.sendMessageDelayed(timeMsg, 1000);

            }
        }
    };
    private BluetoothDevice mBtDevice;
    /**
     * Null until onServiceConnected hands over the bound service, and reset to null on disconnect
     * or unbind.
     */
    private BluetoothBaseService mBluetoothBaseService = null;
    /**
     * True from the bind request until unbindBluerService, so unbindService is called at most once
     * per bind.
     */
    public boolean serveiceBindFlag = false;
    private AlertDialog mStopDialog1;
    private AlertDialog mStopDialog2;
    private AlertDialog mNoteDialog;
    private Button mStart;
    private CheckHeartFragment mFragment;
    /**
     * Kept as a string and compared case-insensitively with "true" in both bindBlueService and
     * onServiceConnected.
     */
    private String isBle = null;
    private LinearLayout timeLayout;
    private TextView upTimeTv, downTimeTv;
    /**
     * Set only by the countdown's onFinish, and cleared on each new start; it makes the right
     * title button open the submit dialog instead of the stop dialog.
     */
    private boolean isTimeout = false;
    /**
     * True while a session is running; set by bindBlueService and cleared when the binding is
     * released.
     */
    private boolean isStart = false;
    /**
     * Created on the main thread, shared with the fragment, and used by showConnectFail to run
     * work on the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * The bundle should carry the device under BluetoothDevice.EXTRA_DEVICE and the BLE mark
     * string, which initBlueData reads back.
     */
    public static void jumpTo(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CheckHeartActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_check_heart_acty);
        initView();
        initBlueData();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setTitleText("胎心监测");
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setBtnText("", "立即停止");
        appTitleView.setOnTitleViewClick(this);
        mStart = (Button) findViewById(R.id.startBt);
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        upTimeTv = (TextView) findViewById(R.id.upTimeTv);
        downTimeTv = (TextView) findViewById(R.id.downTimeTv);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindBlueService();


            }
        });


        upTimeTv.setText("0:00");
        downTimeTv.setText("20:00");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment gets mHandler so both sides post to the same main-thread queue.
        mFragment = new CheckHeartFragment(mHandler);
        transaction.replace(R.id.fragment, mFragment);
        transaction.commit();

    }


    private void initBlueData() {

        mBtDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        isBle = getIntent().getStringExtra("android.bluetooth.device.extra.BLEMARK");


    }

    @Override
    public void onLeftBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightBtnClick(View v) {
        // Nothing to stop before a session starts; after the 20-minute countdown ends the submit
        // dialog is shown, before that the stop dialog.
        if (isStart) {
            if (isTimeout) {
                showDialog2();
            } else {
                showDialog1();
            }
        } else {
            Toast.makeText(this, "您还没开始监测", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onBackPressed() {
        loge("onBackPressed ... ");
        // Releasing the binding and timers before closing keeps the service, handler loop and
        // countdown from outliving the screen.
        unbindBluerService();

        closeCurrentActivity(null);
    }

    private void bindBlueService() {
        Class<?> classService = null;

        // This test must give the same answer as the one in onServiceConnected, or the binder cast
        // there fails.
        if (isBle.equalsIgnoreCase("true")) {
            classService = BLEBluetoothService.class;
        } else {
            classService = SPPBluetoothService.class;
        }

        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later through
        // mSCon, so mBluetoothBaseService is still null at this point.
        bindService(new Intent(CheckHeartActivity.this, classService), mSCon, BIND_AUTO_CREATE);
        // The flag is set as soon as the bind is requested, not when it connects, so unbinding
        // still happens if the connection never arrives.
        serveiceBindFlag = true;
        mFragment.onBindBlueService();

        mStart.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        //开始定时
        Message timeMsg = new Message();
        timeMsg.what = 1;
        Bundle timeData = new Bundle();
        // The first tick fires after one second and carries 1, so the elapsed display first shows
        // 1/60=0 and 1%60=1, giving "0:1".
        timeData.putInt("time", 1);

        downTimeTv.setText("20:00");
        upTimeTv.setText("00:00");

        isTimeout = false;
        isStart = true;

        timeMsg.setData(timeData);
        timeHandler.sendMessageDelayed(timeMsg, 1000);
        // dt is a field initialized with the activity, so it already exists here even though it is
        // declared below.
        dt.start();
    }

    /**
     * Counts down 20*60*1000 ms in one-second ticks; for example, 59000 ms left shows "0:59". When
     * it finishes it marks the timeout and offers the submit dialog.
     */
    private CountDownTimer dt = new CountDownTimer(20 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long sec = millisUntilFinished / 1000;
            downTimeTv.setText((int) (sec / 60) + ":" + (int) (sec % 60));

        }

        @Override
        public void onFinish() {
            downTimeTv.setText("0:00");
            // From now on the right title button opens the submit dialog.
            isTimeout = true;
            showDialog2();
        }
    };

    /**
     * This runs from back press, onDestroy and both dialogs. unbindService is only called while a
     * binding has been requested, while the timer cancels and the view reset always run.
     */
    private void unbindBluerService() {
        if (serveiceBindFlag) {
            unbindService(mSCon);
            serveiceBindFlag = false;
            isStart = false;
            mBluetoothBaseService = null;
        }

        // These resets run even without a binding, so a second call, such as onDestroy after
        // onBackPressed, only repeats them.
        mFragment.onUnbindBluerService();
        timeHandler.removeMessages(1);
        dt.cancel();
        mStart.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindBluerService();
    }

    //蓝牙服务连接与断开
    private ServiceConnection mSCon = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            logd("onServiceConnected -- " + name.toString());

            if (isBle.equalsIgnoreCase("true")) {
                mBluetoothBaseService = ((BLEBluetoothService.BluetoothBinder) service).getService();
            } else {
                mBluetoothBaseService = ((SPPBluetoothService.BluetoothBinder) service).getService();
            }

            // Device and callback are set before start, so data from the first read already has a
            // receiver; the fragment starts listening only after the service runs.
            mBluetoothBaseService.setBluetoothDevice(mBtDevice);
            mBluetoothBaseService.setCallback(mCallback);
            mBluetoothBaseService.start();

            mFragment.startListen();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; serveiceBindFlag stays set, so unbindBluerService
            // still calls unbindService.
            mBluetoothBaseService = null;
        }
    };

    BluetoothBaseService.Callback mCallback = new BluetoothBaseService.Callback() {

        @Override
        public void dispServiceStatus(String status) {
            logd("dispServiceStatus -- " + status);

            // Failure is detected by comparing the status text with the service_read_data_fail
            // resource string, so the service must send exactly that string.
            if (status.equals(getResources().getString(R.string.service_read_data_fail))) {
                //连接失败
                showConnectFail();
            }
        }

        @Override
        public void dispData(FhrData data) {
            // Each decoded FhrData sample is passed straight to the fragment for display.
            mFragment.refreshData(data);
        }

        @Override
        public void dispInfor(String infor) {
            logd("dispInfor -- " + infor);
        }
    };

    private void showConnectFail() {
        // Posting to mHandler makes stopListen run on the main looper, whatever thread reported
        // the status.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFragment.stopListen();
            }
        });
    }

    private void showDialog1() {
        // The dialog is built and wired once; later calls only show it again.
        if (mStopDialog1 == null) {
            mStopDialog1 = new AlertDialog.Builder(this).create();
            mStopDialog1.requestWindowFeature(1);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_tx, null);

            TextView title, content, dt;
            Button bt1, bt2;
            title = (TextView) v.findViewById(R.id.dialog_tx_title);
            content = (TextView) v.findViewById(R.id.dialog_tx_content);
            dt = (TextView) v.findViewById(R.id.dialog_tx_dt);
            bt1 = (Button) v.findViewById(R.id.dialog_tx_bt1);
            bt2 = (Button) v.findViewById(R.id.dialog_tx_bt2);

            title.setText("断开监护");
            content.setText("您目前的监护时间未满20分钟不足以评判,请问是否需要继续监测还是重新监测?");
            dt.setVisibility(View.GONE);
            bt1.setText("重新监测");
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restart: the session is torn down and the counters reset to their starting
                    // text, so the start button begins a fresh 20-minute run.
                    unbindBluerService();
                    mStart.setVisibility(View.VISIBLE);
                    upTimeTv.setText("0:00");
                    downTimeTv.setText("20:00");
                    timeLayout.setVisibility(View.GONE);

                    mStopDialog1.cancel();
                }
            });

            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only closes the dialog; the service, elapsed loop and countdown keep
                    // running.
                    mStopDialog1.cancel();
                }
            });
            mStopDialog1.show();
            // The custom view is set on the dialog's window after show(), replacing the dialog's
            // standard layout.
            mStopDialog1.getWindow().setContentView(v);
            mStopDialog1.setCanceledOnTouchOutside(false);
        } else {
            mStopDialog1.show();
        }
    }

    private void showDialog2() {
        if (mStopDialog2 == null) {
            mStopDialog2 = new AlertDialog.Builder(this).create();
            mStopDialog2.requestWindowFeature(1);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_tx, null);

            TextView title, content;
            final TextView dt;
            Button bt1, bt2;
            title = (TextView) v.findViewById(R.id.dialog_tx_title);
            content = (TextView) v.findViewById(R.id.dialog_tx_content);
            dt = (TextView) v.findViewById(R.id.dialog_tx_dt);
            bt1 = (Button) v.findViewById(R.id.dialog_tx_bt1);
            bt2 = (Button) v.findViewById(R.id.dialog_tx_bt2);

            title.setText("提交监护");
            content.setText("您目前的监护时间已满20分钟,您是继续监测还是进入详情查看监测报告?");
            dt.setVisibility(View.VISIBLE);
            bt1.setText("进入监测详情");

            // 10-second auto-submit countdown shown in the dialog; for example, 7000 ms left shows
            // "7秒".
            final CountDownTimer dt1 = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    dt.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {

                    // If nobody answers in time, this does the same as the detail button: unbind,
                    // save, then open the detail screen.
                    unbindBluerService();
                    mFragment.onSave();
                    mStopDialog2.cancel();

                    ArrayList<SaveHistoryInfo> his = TestDataUtil.getUserCheckHistory(BaseApplication.instance.getUser_2().getMobilePhone());
                    if (his != null) {

                        // The last entry of the stored history list is the one opened in the
                        // detail screen.
                        SaveHistoryInfo hisInfo = his.get(his.size() - 1);

                        Intent i = new Intent(CheckHeartActivity.this, HeartDetailActivity.class);
                        i.putExtra("hisInfo", hisInfo);
                        startActivity(i);
                    }
                }
            };

            // The timer restarts each time the dialog is shown, and any cancel() stops it through
            // the cancel listener.
            mStopDialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dt1.start();
                }
            });

            mStopDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dt1.cancel();
                }
            });

            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelled first so the auto-submit onFinish cannot save a second time.
                    dt1.cancel();
                    unbindBluerService();

                    mFragment.onSave();

                    ArrayList<SaveHistoryInfo> his = TestDataUtil.getUserCheckHistory(BaseApplication.instance.getUser_2().getMobilePhone());
                    if (his != null) {

                        SaveHistoryInfo hisInfo = his.get(his.size() - 1);

                        Intent i = new Intent(CheckHeartActivity.this, HeartDetailActivity.class);
                        i.putExtra("hisInfo", hisInfo);
                        startActivity(i);
                    }

                    mStopDialog2.cancel();
                }
            });

            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Continues monitoring; cancelling also stops the auto-submit timer through
                    // the cancel listener.
                    mStopDialog2.cancel();
                }
            });
            mStopDialog2.show();
            mStopDialog2.getWindow().setContentView(v);
            mStopDialog2.setCanceledOnTouchOutside(false);
        } else {
            mStopDialog2.show();
        }
    }


}
