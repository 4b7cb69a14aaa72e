/*
 * Receives multi-lead ECG packages from a Bluetooth device, filters them, draws them on a
 * Cardiograph12View and feeds four leads of each sample to a heart-rate calculator. It handles two
 * device versions: version 1 packages are indexed by a running count, and version 2 packages by an
 * 8-bit frame sequence whose wraps are counted. Both keep recent packages in a 1500-slot ring.
 * catchExceptionAction cuts a time window around the current position out of that ring into a .bin
 * file, and startDigestHeartRateData collects a fixed run of packages into a picture or bin file.
 * The constructor must run with realTime_Simulation true to build the receiver and handler, then
 * startSearch enables digestion, and stopAction or destroyAction end it. Results reach the
 * subclass through the abstract callbacks, and much of the state is static, so it is shared by
 * every instance.
 */
package tools;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: Deal with 12 leads display and holter
 */
public abstract class InteractMonitorData {

    /** ring buffer of received packages */
    private static List<CompletePackageData> mRealTimeHeartRatePackage = new ArrayList<>();
    /**
     * Version-2 ring with the same capacity; slots of frames that never arrived hold null.
     */
    private static List<CompletePackageData2> mRealTimeHeartRatePackage2 = new ArrayList<>();
    /**
     * Ring capacity; a package's slot is its running index modulo this value.
     */
    private static final int REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE = 1500; //total size
    
    /**
     * Message codes read by mHandlerDigestRealTime; each is acted on only when
     * AppBluetoothMsg.g_remoteDeviceVersion matches (1 for this code, 2 for the next).
     */
    public static final int DEAL_PACKAGE_DATA = 611;
    public static final int DEAL_PACKAGE_DATA2 = 613;
    
    /**
     * Message code that makes the digest handler reset the drawn cardiograph; unlike the codes
     * above it is neither final nor version-gated.
     */
    public static int DEAL_CLEAR_DATA = 701;
    
    /**
     * Lead count passed to filterRealTime; lead rows 0, 1, 3 and 6 of the filtered result are
     * later taken for heart-rate calculation.
     */
    private static int LEAD_COUNT = 8;
    /**
     * Static so it can be reached without an instance; null until a real-time instance is
     * constructed, and set back to null by destroyAction.
     */
    public static Handler mHandlerDigestRealTime;   
    private static List<Integer> mHeartRateListRealTime = new ArrayList<>();
    
    /**
     * Per-lead maximum and minimum values computed from mEffectivePointFromCompletePackage; both
     * go to the preview view together.
     */
    private float[][] Card12MaxMinArrays;
    /**
     * Lead-off flags of the latest package; starts as 8 zeros and is then replaced by each
     * package's own array.
     */
    private static int[] mLeadFallStatus;
    
    /**
     * When false, the constructor skips all Bluetooth setup, so the receiver, digest handler and
     * error list stay null.
     */
    private boolean mRealTime_Simulation;
    
    /**
     * Shared filter and file-saving helper, fetched once per construction from its singleton
     * accessor.
     */
    private static BluetoothTools mBluetoothTools;
    
    /**
     * Points built by generateHeartRatePicture on a worker thread and handed to the preview on the
     * draw handler.
     */
    private List<EffectivePointData> mEffectivePointFromCompletePackage;

    /**
     * Static, so the most recently constructed instance's view is the one every instance draws
     * into.
     */
    private static Cardiograph12View mCardiograph12View;

    /**
     * Status codes passed to discoveryFinish: 0 when a socket exists after discovery ends, 1 when
     * it does not.
     */
    private static final int GET_SOCKET_SUCCESSFUL = 0;
    private static final int GET_SOCKET_FAILED = 1;

    /**
     * Message code for one sample of four leads sent to mHandleCalHeartRate.
     */
    private static final int CAL_HEART_RATE_SIGNAL = 301;
    private static final int SAVE_HEART_RATE_DATA = 103;
    
    /**
     * Together these form a two-step holter sequence: the end command is sent first, then the
     * holter command 400 ms later.
     */
    private static final int SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER = 104;
    private static final int SEND_HOLTER_CMD_TO_DEVICE = 105;
    
    private BroadcastReceiver mStateReceiver;
    
    private ReceiveDataFromDevice mReceiveDataFromDevice;
    
    /**
     * Power value of the latest package, passed with the lead-off flags to refreshPower_LeadFall.
     */
    private static int mPowerStatus;
    
    /**
     * Per-version gates: startSearch sets both when in real-time mode, and stopAction or
     * destroyAction clear them; packages arriving while a gate is false are ignored.
     */
    private static boolean mDigestFlag1;
    private static boolean mDigestFlag2;
    
    /**
     * Report details used to draw the picture; set only by startDigestHeartRateData when a picture
     * is requested.
     */
    private PrintBeanInfo mPrintBeanInfo;
    
    /**
     * Decimal text of the digestPicTime millisecond value; serves as the file name stem and is
     * parsed back into a time for the report.
     */
    private String mTargetPictureFileNamePrefix;
    
    /**
     * Chooses what a finished collection produces: a picture (true) or only a bin file (false).
     */
    private boolean mGenLocalHeartRateImageFlag;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the instance. Each message carries one sample per lead for four leads; element
     * 1 of the result is reported, and a null result (nothing computed yet) reports nothing.
     */
    private Handler mHandleCalHeartRate = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case CAL_HEART_RATE_SIGNAL:
                    short[][] singleSecondData = (short[][]) msg.obj;
                    int[] calHeartRateResult = mCalculateHeartRate4Leads.calculateHeartRate(singleSecondData);
                    if (calHeartRateResult != null){
                        heartRateChangeCallBack(calHeartRateResult[1]);
                    }
                    break;
            }
        }
    };

    /**
     * Stateful calculator fed one sample at a time; stopAction resets it with resetAllProperty.
     */
    private CalculateHeartRate4Leads mCalculateHeartRate4Leads;

    
    /**
     * Error records received from the device, each stamped with the ring size at the moment it
     * arrived.
     */
    private List<ErrorReceiveData> mListErrorData;
    /**
     * Packages gathered for startDigestHeartRateData, one list per version; the version-2 list may
     * contain nulls for lost frames.
     */
    private static List<CompletePackageData> mRealTimeHeartRatePackageBehind = new ArrayList<>();
    private static List<CompletePackageData2> mRealTimeHeartRatePackage2Behind = new ArrayList<>();
    /**
     * True while a startDigestHeartRateData collection is running for version 1 or version 2.
     */
    private boolean mDigestCatchDataBehind1, mDigestCatchDataBehind2;
    
    /**
     * True while a catchExceptionAction window is being filled for the matching version.
     */
    private boolean mCatchExceptionFlag1, mCatchExceptionFlag2;
    /**
     * Running count of version-1 packages; only the first of the pair is ever used.
     */
    private int mReceiveTotalPackageIndex1, mReceiveTotalPackageIndex2;
    /**
     * Ring position at which a capture window started; -1 means the window has not been anchored
     * yet.
     */
    private int mCurrentPointerIndex1 = -1, mCurrentPointerIndex2 = -1;
    /**
     * Packages received since the window was anchored; every 32 of them the remaining time shown
     * drops by one.
     */
    private int mCatchExceptionPackageCount1, mCatchExceptionPackageCount2;
    private int mCatchExceptionPackageCountSimulation;
    
    /**
     * Name of the capture file, reset to an empty string after a save or a cancel.
     */
    private String mPieceDataFileName;
    /**
     * Scratch lists that hold one capture window while it is written to disk.
     */
    private List<CompletePackageData> mExceptionPackage1 = new ArrayList<>();
    private List<CompletePackageData2> mExceptionPackage2 = new ArrayList<>();

    
    /**
     * Number of times the 8-bit frame sequence has wrapped; a version-2 frame's absolute index is
     * this count times 256, plus its sequence, minus mInitialPackageDistanceWith0.
     */
    private int mReceive255TotalCount;
    /**
     * Sequence of the first version-2 frame seen, subtracted so that frame gets absolute index 0.
     */
    private int mInitialPackageDistanceWith0;
    /**
     * -1 means no version-2 frame has arrived since startSearch or destroyAction.
     */
    private int mLastReceiveDataFrameSequence = -1;
    
    private final int NOTIFY_DATA_CHANGE = 101;
    private final int SAVE_VIEW_TO_PICTURE = 102;
    
    /**
     * Runs on the constructing thread's looper. NOTIFY_DATA_CHANGE hands the data to the preview
     * and schedules the snapshot as a separate message 400 ms later. The two SAVE codes close the
     * dialog and report the result only while a file name prefix is set.
     */
    private Handler mHandlerDrawView = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NOTIFY_DATA_CHANGE){
                mGeneratePhotoPreView.setPrintData(mEffectivePointFromCompletePackage, Card12MaxMinArrays, mPrintBeanInfo);
                mHandlerDrawView.sendEmptyMessageDelayed(SAVE_VIEW_TO_PICTURE, 400);
            } else if (msg.what == SAVE_VIEW_TO_PICTURE) {
                // With an empty or null prefix nothing is saved and the loading dialog stays open.
                if (mTargetPictureFileNamePrefix != null && mTargetPictureFileNamePrefix.length() != 0){
                    File saveFile = saveBitmap(convertViewToBitmap(mGeneratePhotoPreView), mTargetPictureFileNamePrefix);
                    mLoadingDialog.cancel();
                    // The average is parsed back from the text that generateHeartRatePicture
                    // stored, so it must be a plain integer string.
                    pictureIsReady(saveFile.getAbsolutePath(), Integer.parseInt(mPrintBeanInfo.getAverageHeartRate()));
                }
            } else if (msg.what == SAVE_HEART_RATE_DATA){
                if (mTargetPictureFileNamePrefix != null && mTargetPictureFileNamePrefix.length() != 0) {
                    mLoadingDialog.cancel();
                    // The path and the average come from saveHeartRateBinData, which runs on a
                    // worker thread.
                    String savedPath = (String) msg.obj;
                    int averageHeartRate = msg.arg1;
                    binFileIsReady(savedPath, averageHeartRate);
                }

            } else if (msg.what == SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER){
                // The end command goes first; the holter command follows 400 ms later through
                // SEND_HOLTER_CMD_TO_DEVICE.
                sendEndCMDToDevice();
                mHandlerDrawView.sendEmptyMessageDelayed(SEND_HOLTER_CMD_TO_DEVICE, 400);
            } else if (msg.what == SEND_HOLTER_CMD_TO_DEVICE){
                sendHolterCmdToDevice(mPersonInfoHolter);
            }
        }
    };

    /**
     * Overwrites the slot when it already exists, otherwise inserts it. Insertion needs index
     * equal to size (List.add throws above that), which holds while the ring fills in order: with
     * an empty list, index 0 is added; with 1500 entries, index 2 is set.
     */
    private static <T> void putInRing(List<T> list, int index, T item) {
        if (index < list.size()) {
            list.set(index, item);
        } else {
            list.add(index, item);
        }
    }

    /**
     * Sizes the bitmap from the layout params, not from the measured size, so the params must hold
     * fixed positive pixel sizes; createBitmap throws for zero or negative values such as
     * MATCH_PARENT or WRAP_CONTENT. RGB_565 gives no alpha channel.
     */
    private Bitmap convertViewToBitmap(View view){
        Bitmap bitmap = Bitmap.createBitmap(view.getLayoutParams().width ,view.getLayoutParams().height, Bitmap.Config.RGB_565);
        Log.i("blb", "-------convert view's height, :" + view.getLayoutParams().height + ", width: "
                    + view.getLayoutParams().width + ", getHeight:" + view.getHeight());
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the PNG under the "doctor" folder of external storage. Creation and write errors are
     * only printed, and the File is returned either way, so callers get a path even when nothing
     * was written.
     */
    private File saveBitmap(Bitmap bm, String picName) {
        Log.e("lyj", "保存图片");
        File f = new File(Environment.getExternalStorageDirectory() + "/doctor/", picName + ".png");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.i("lyj", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    private LayoutInflater mLayoutInflater;
    private ViewGroup mRootView;
 
    /**
     * Width of one small grid square, passed with the value 25 to the package-to-point conversion
     * for the picture.
     */
    private float mSmallGridWidth = 11.811024f;

    /**
     * Shown by startSearch and when a collection ends; it is cancelled once 50 packages are in the
     * ring, when a file is ready, or when discovery ends without a socket. The back key cannot
     * dismiss it.
     */
    private Dialog mLoadingDialog;
    
    private TextView mCountDown;
    /**
     * Token drawn at construction; a disconnect broadcast is handled only when the shared
     * generator's current value still equals it.
     */
    private int mDisconnectedRandomInt;
    
    /**
     * Off-screen report view that is filled, drawn to a bitmap and saved as the picture.
     */
    private GeneratePhotoPreView mGeneratePhotoPreView;
    
    /**
     * group is the id of the container that receives the cardiograph layout, and backUp is the id
     * of the root view. Layouts, styles and ids are looked up by name in the activity's package,
     * and getIdentifier returns 0 for a missing name.
     */
    public InteractMonitorData(Activity g_reviewActivity,
            int group, boolean realTime_Simulation, int backUp, int muscleFilter,
            String activityModelName, List<String> targetDeviceMacs) {

        this.mRealTime_Simulation = realTime_Simulation;
        mBluetoothTools = BluetoothTools.getBluetoothToolsInstance();
        // Eight entries, matching LEAD_COUNT, until the first package supplies its own array.
        mLeadFallStatus = new int[8];
        
        mLayoutInflater = LayoutInflater.from(g_reviewActivity);
        mRootView = (ViewGroup) g_reviewActivity.findViewById(backUp);
        
        View view = LayoutInflater.from(g_reviewActivity).inflate(g_reviewActivity.getResources().getIdentifier("wr_loading_layout", "layout", 
                g_reviewActivity.getPackageName()), null);
        // Dialog subclass that consumes the back key so the user cannot close the loading dialog
        // that way.
        mLoadingDialog = new Dialog(g_reviewActivity, g_reviewActivity.getResources().getIdentifier("wr_common_dialog", "style", 
                g_reviewActivity.getPackageName())){
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("blb", "-----key event back");
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }; 
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view); 
        Window mDialogWindow = mLoadingDialog.getWindow();
        // Zero decor padding and center gravity place the loading layout in the middle of the
        // window.
        mDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        mDialogWindow.setAttributes(lp);
        
        ViewGroup group2 = (ViewGroup) g_reviewActivity.findViewById(group);
        // Attaches the cardiograph layout to the group container before the views inside it are
        // looked up by id.
        mLayoutInflater.inflate(g_reviewActivity.getResources().getIdentifier("cardiograph_view_layout", "layout", 
                g_reviewActivity.getPackageName()), group2, true);
        mCardiograph12View = (Cardiograph12View) g_reviewActivity.findViewById(
                g_reviewActivity.getResources().getIdentifier("digestView", "id", g_reviewActivity.getPackageName()));
        mCountDown = (TextView) g_reviewActivity.findViewById(
                g_reviewActivity.getResources().getIdentifier("countDownTimer", "id", g_reviewActivity.getPackageName()));
        mGeneratePhotoPreView = (GeneratePhotoPreView) g_reviewActivity.findViewById(
                g_reviewActivity.getResources().getIdentifier("printPreShow", "id", g_reviewActivity.getPackageName()));
        
        mCalculateHeartRate4Leads = new CalculateHeartRate4Leads();
        
        // Everything below needs real-time mode; startSearch, setTargetDeviceMacs and
        // getRemoteDeviceMac all use mReceiveDataFromDevice, so they need an instance built with
        // realTime_Simulation true.
        if (mRealTime_Simulation){
            // Published in the global holder, which destroyAction later uses to unregister the
            // receiver.
            AppBluetoothMsg.g_reviewActivity = g_reviewActivity;

            // Baseline and frequency filters are switched on, and the muscle filter gets the
            // caller's setting, before any data arrives.
            mBluetoothTools.setBaseFilter(true);
            mBluetoothTools.setMuscleFilter(muscleFilter);
            mBluetoothTools.setFreFilter(true);
            // Anonymous subclass that forwards the result of the 24-hour command write to
            // sendHolterCmdResult.
            mReceiveDataFromDevice = new ReceiveDataFromDevice(g_reviewActivity) {
                @Override
                public void write24HoursCmdStatus(boolean sendStatus) {
                    Log.i("blb", "holter write 24 hours cmd's result's status:" + sendStatus);
                    sendHolterCmdResult(sendStatus);
                }
            };
            AppBluetoothMsg.g_receiveDataFromDevice = mReceiveDataFromDevice;
            mReceiveDataFromDevice.setModel(activityModelName);
            if (targetDeviceMacs != null)
                mReceiveDataFromDevice.setTargetMacs(targetDeviceMacs);

            registerBluetoothReceiver(g_reviewActivity);

            //digest real time data

            mListErrorData = new ArrayList<>();
            // Bound to the main looper, so all digestion below runs on the UI thread; file work
            // goes to new threads, but the capture threads are joined and so hold this thread
            // until the file is written.
            mHandlerDigestRealTime = new Handler(g_reviewActivity.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == DEAL_PACKAGE_DATA && AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                        if (mDigestFlag1){
                            // arg1 0 marks a data package; the other accepted value carries an
                            // ErrorReceiveData instead.
                            if (msg.arg1 == 0) {
                                CompletePackageData p = (CompletePackageData) msg.obj;
                                short[][] rawDataFromPackage = p.getDataFromPackage();
                                // The samples are flattened, filtered across all 8 leads together
                                // and reshaped, so filteredData has the same lead-by-sample layout
                                // as the raw data.
                                short[] oneDimenDataFromPackage = p.transformTwoDimensArrayToOneDimenArray(rawDataFromPackage);
                                short[][] filteredData = p.transformOneDimenArrayToTwoDimensArray(
                                        mBluetoothTools.filterRealTime(oneDimenDataFromPackage, LEAD_COUNT));

                                mLeadFallStatus = p.getLeadStatus();
                                mPowerStatus = p.getPower();
                                // Power and lead-off state are reported for every package before
                                // it is drawn.
                                refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);
                                Log.i("lyj", "--------filter result:" + filteredData.length);
                                mCardiograph12View.addSourcePointNewSecond(filteredData, mBluetoothTools.getMuscleFilterSwitch());

                                // Position is the running package count modulo 1500. Once the
                                // buffer is full the slot is overwritten; for example, package
                                // 1502 replaces position 2.
                                putInRing(mRealTimeHeartRatePackage, mReceiveTotalPackageIndex1 % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE, p);
                                // Reported before the increment at the end of this branch, so the
                                // first package reports 0.
                                totalPackageIndex(mReceiveTotalPackageIndex1);

                                // Each package is appended; every 31 packages the remaining time
                                // is refreshed, counting 14, 13 and so on. At 465 packages (15
                                // times 31) the value reaches 0, collection stops and a worker
                                // thread builds the picture or bin file, then clears the list.
                                if (mDigestCatchDataBehind1) {
                                    mRealTimeHeartRatePackageBehind.add(p);
                                    if (mRealTimeHeartRatePackageBehind.size() % 31 == 0) {
                                        refreshExtraLeftTime(15 - mRealTimeHeartRatePackageBehind.size() / 31);
                                    }
                                    if (((15 - mRealTimeHeartRatePackageBehind.size() / 31)) == 0) {
                                        mDigestCatchDataBehind1 = false;
                                        mLoadingDialog.show();
                                        if (mGenLocalHeartRateImageFlag) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    generateHeartRatePicture();
                                                    mRealTimeHeartRatePackageBehind.clear();
                                                }
                                            }.start();
                                        } else {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    saveHeartRateBinData();
                                                    mRealTimeHeartRatePackageBehind.clear();
                                                }
                                            }.start();
                                        }
                                    }
                                }

                                // The first package after the request anchors the window. With
                                // enough history (index at least hasCost times 32) the split stays
                                // as set; otherwise the part before shrinks and the part after
                                // grows. For a total of 10 and index 100, hasCost becomes 3 and
                                // extra becomes 7, so the window runs from 96 packages before the
                                // anchor to 224 after it.
                                if (mCatchExceptionFlag1) {
                                    if (mCurrentPointerIndex1 == -1) {
                                        mCurrentPointerIndex1 = mReceiveTotalPackageIndex1 % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE;
                                        if (mReceiveTotalPackageIndex1 >= mExceptionTimeHasCost * 32) {
                                            mExceptionTimeExtraNeeded = mCatchExceptionTotalTime - mExceptionTimeHasCost;
                                        } else {
                                            mExceptionTimeHasCost = mReceiveTotalPackageIndex1 / 32;
                                            mExceptionTimeExtraNeeded = mCatchExceptionTotalTime - mReceiveTotalPackageIndex1 / 32;
                                        }
                                    }
                                    // Refreshes the remaining time every 32 packages, starting at
                                    // extra itself when the count is 0.
                                    if (mCatchExceptionPackageCount1 % 32 == 0) {
                                        refreshExtraLeftTime(mExceptionTimeExtraNeeded - mCatchExceptionPackageCount1 / 32);
                                    }
                                    // Ends when the ring position reaches the anchor plus extra
                                    // times 32, wrapped. For anchor 1400 and extra 5 this is 1560
                                    // mod 1500, which is position 60.
                                    if ((mReceiveTotalPackageIndex1 % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE) ==
                                            ((mCurrentPointerIndex1 + mExceptionTimeExtraNeeded * 32 + REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE)
                                                    % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE)) {
                                        Log.i("blb", "-----blb try to save data");
                                        mCatchExceptionFlag1 = false;
                                        try {
                                            // Copies the window out of the ring, wrapping each
                                            // position into 0 to 1499, saves it and reports
                                            // whether the file exists with nonzero length. It then
                                            // resets the count, name and anchor so a new capture
                                            // can start.
                                            Thread t = new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    mExceptionPackage1.clear();
                                                    for (int i = mCurrentPointerIndex1 - mExceptionTimeHasCost * 32; i < mCurrentPointerIndex1 + mExceptionTimeExtraNeeded * 32; i++) {
                                                        mExceptionPackage1.add(mRealTimeHeartRatePackage.get((i + REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE));
                                                    }
                                                    mBluetoothTools.saveToFile12Leads(mPieceDataFileName, mExceptionPackage1);
                                                    Log.i("blb", "----blb save data");
                                                    File checkFile = new File(Environment.getExternalStorageDirectory() + "/doctor/" + mPieceDataFileName + ".bin");
                                                    if (checkFile.exists() && checkFile.length() != 0) {
                                                        mCatchExceptionPackageCount1 = 0;
                                                        binFileIsAlreadySave(true, checkFile.getName(), checkFile.getAbsolutePath());
                                                    } else {
                                                        mCatchExceptionPackageCount1 = 0;
                                                        binFileIsAlreadySave(false, null, null);
                                                    }
                                                    Log.i("blb", "-----blb save handler");
                                                    mExceptionPackage1.clear();
                                                    mPieceDataFileName = "";
                                                    mCurrentPointerIndex1 = -1;
                                                }
                                            };
                                            t.start();
                                            t.join();
                                        } catch (InterruptedException e) {
                                            Log.i("blb", "----blb thread join exception");
                                            e.printStackTrace();
                                        }
                                    }
                                    // The count grows only while a capture is still running; the
                                    // save thread has already reset it to 0 when the window
                                    // closed.
                                    if (mCatchExceptionFlag1)
                                        mCatchExceptionPackageCount1++;
                                }
                                // Incremented last, so every step above sees this package's own
                                // zero-based index.
                                mReceiveTotalPackageIndex1++;


                                //calculate heart rate from leads 0, 1, 3 and 6 for display
                                for (int i = 0; i < rawDataFromPackage[0].length; i++) {
                                    short[][] data4Cal = new short[4][1];
                                    data4Cal[0][0] = filteredData[0][i];
                                    data4Cal[1][0] = filteredData[1][i];
                                    data4Cal[2][0] = filteredData[3][i];
                                    data4Cal[3][0] = filteredData[6][i];
                                    Message m = mHandleCalHeartRate.obtainMessage();
                                    m.obj = data4Cal;
                                    m.what = CAL_HEART_RATE_SIGNAL;
                                    mHandleCalHeartRate.sendMessage(m);
                                }
                                // Closes the loading dialog once 50 packages are held; in version
                                // 1 the ring stays at 1500 entries after it fills, so this is true
                                // for every later package.
                                if (mRealTimeHeartRatePackage.size() >= 50)
                                    mLoadingDialog.cancel();
                            } else if (msg.arg1 == 0x198) {
                                ErrorReceiveData errorReceiveData = (ErrorReceiveData)msg.obj;
                                // Stamps the error with the current ring size, which stops growing
                                // once the ring is full.
                                errorReceiveData.setErrorIndex(mRealTimeHeartRatePackage.size());
                                mListErrorData.add(errorReceiveData);
                            }
                        }

                    } else if (msg.what == DEAL_CLEAR_DATA){
                        // Handled for any device version, unlike the data codes.
                        mCardiograph12View.resetAllDataDouglas();
                    } else if (msg.what == DEAL_PACKAGE_DATA2 && AppBluetoothMsg.g_remoteDeviceVersion == 2){
                        Log.i("blb", "----receive data from remote device 2.0");
                        if (mDigestFlag2) {
                            CompletePackageData2 p = (CompletePackageData2) msg.obj;
                            short[][] rawDataFromPackage = p.getDataFromPackage();
                            short[] oneDimenDataFromPackage = p.transformTwoDimensArrayToOneDimenArray(rawDataFromPackage);
                            short[][] filteredData = p.transformOneDimenArrayToTwoDimensArray(
                                    mBluetoothTools.filterRealTime(oneDimenDataFromPackage, LEAD_COUNT));

                            mLeadFallStatus = p.getLeadStatus();
                            mPowerStatus = p.getPower();
                            refreshPower_LeadFall(mPowerStatus, mLeadFallStatus);
                            Log.i("lyj", "--------filter result:" + filteredData.length);

                            for (int i = 0; i < rawDataFromPackage[0].length; i++){
                                short[][] data4Cal = new short[4][1];
                                data4Cal[0][0] = filteredData[0][i];
                                data4Cal[1][0] = filteredData[1][i];
                                data4Cal[2][0] = filteredData[3][i];
                                data4Cal[3][0] = filteredData[6][i];
                                Message m = mHandleCalHeartRate.obtainMessage();
                                m.obj = data4Cal;
                                m.what = CAL_HEART_RATE_SIGNAL;
                                mHandleCalHeartRate.sendMessage(m);
                            }

                            int currentFrameSequence = p.getFrameSequence();
                            // First frame after startSearch: the wrap count is 0 and the offset
                            // equals its sequence, so it lands at absolute index 0.
                            if (mLastReceiveDataFrameSequence == -1) {
                                mLastReceiveDataFrameSequence = currentFrameSequence;
                                mInitialPackageDistanceWith0 = currentFrameSequence;

                                mCardiograph12View.addSourcePointNewSecond(filteredData, mBluetoothTools.getMuscleFilterSwitch());
                                mRealTimeHeartRatePackage2.add((mReceive255TotalCount * 256 +
                                        currentFrameSequence - mInitialPackageDistanceWith0) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE, p);
                                totalPackageIndex(mReceive255TotalCount * 256 + currentFrameSequence - mInitialPackageDistanceWith0);
                            } else {
                                // A sequence more than half the range below the last one has
                                // wrapped, whether or not the frame with sequence 0 arrived. The
                                // wrap count must go up before any index below is computed.
                                int lastFrameIndex = mReceive255TotalCount * 256 + mLastReceiveDataFrameSequence - mInitialPackageDistanceWith0;
                                // For example, with last 250 and current 3, 3 is below 122, so the
                                // sequence has wrapped. With last 10 and current 5 it has not, and
                                // 5 is below 11, so the frame is late.
                                boolean wrapped = currentFrameSequence < mLastReceiveDataFrameSequence - 128;
                                if (wrapped){
                                    ++mReceive255TotalCount;
                                }
                                // A wrapped frame or one at or past the next expected sequence
                                // counts as new. Anything lower is taken as a late frame and goes
                                // to the else branch, which overwrites its existing slot.
                                if (wrapped || currentFrameSequence >= (mLastReceiveDataFrameSequence + 1) % 256) {
                                    // fill the slots of lost frames with null
                                    for (int i = lastFrameIndex + 1;
                                         i < mReceive255TotalCount * 256 + currentFrameSequence - mInitialPackageDistanceWith0; i++) {
                                        putInRing(mRealTimeHeartRatePackage2, i % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE, null);
                                    }
                                    putInRing(mRealTimeHeartRatePackage2, (mReceive255TotalCount * 256 + currentFrameSequence - mInitialPackageDistanceWith0)
                                            % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE, p);
                                    // Only new frames are reported; late frames in the else branch
                                    // are not.
                                    totalPackageIndex(mReceive255TotalCount * 256 + currentFrameSequence - mInitialPackageDistanceWith0);

                                    if (mDigestCatchDataBehind2) {
                                        // The first collected frame's absolute index becomes the
                                        // offset, so it takes slot 0 of the collection list. For
                                        // offset 1000, a frame at 1004 and a list of size 2, two
                                        // nulls are added and the frame goes to slot 4.
                                        if (mDigestDataBehindStartIndex == -1) {
                                            mDigestDataBehindStartIndex = mReceive255TotalCount * 256 + currentFrameSequence
                                                    - mInitialPackageDistanceWith0;
                                        }
                                        while (mRealTimeHeartRatePackage2Behind.size() < mReceive255TotalCount * 256 + currentFrameSequence
                                                - mInitialPackageDistanceWith0 - mDigestDataBehindStartIndex) {
                                            mRealTimeHeartRatePackage2Behind.add(null);
                                        }
                                        mRealTimeHeartRatePackage2Behind.add(mReceive255TotalCount * 256 + currentFrameSequence
                                                - mInitialPackageDistanceWith0 - mDigestDataBehindStartIndex, p);
                                    }

                                    // Same anchoring and split as version 1, but based on the
                                    // absolute frame index.
                                    if (mCatchExceptionFlag2) {
                                        if (mCurrentPointerIndex2 == -1) {
                                            mCurrentPointerIndex2 = (mReceive255TotalCount * 256 + currentFrameSequence
                                                    - mInitialPackageDistanceWith0) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE;
                                            if (mReceive255TotalCount * 256 + currentFrameSequence
                                                    - mInitialPackageDistanceWith0 >= mExceptionTimeHasCost * 32) {
                                                mExceptionTimeExtraNeeded = mCatchExceptionTotalTime - mExceptionTimeHasCost;
                                            } else {
                                                mExceptionTimeHasCost = (mReceive255TotalCount * 256 + currentFrameSequence
                                                        - mInitialPackageDistanceWith0) / 32;
                                                mExceptionTimeExtraNeeded = mCatchExceptionTotalTime -
                                                        (mReceive255TotalCount * 256 + currentFrameSequence
                                                                - mInitialPackageDistanceWith0) / 32;
                                            }
                                        }
                                        if (mCatchExceptionPackageCount2 % 32 == 0) {
                                            refreshExtraLeftTime(mExceptionTimeExtraNeeded - mCatchExceptionPackageCount2 / 32);
                                        }
                                        // Tests the distance travelled rather than equality, so a
                                        // run of lost frames cannot skip the end point. Since the
                                        // anchor is the absolute index mod 1500, the wrapped
                                        // difference is the true distance: anchor 1490, current
                                        // 1650 gives 160, which meets 5 times 32.
                                        if ((((mReceive255TotalCount * 256 + currentFrameSequence - mInitialPackageDistanceWith0
                                                - mCurrentPointerIndex2) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE + REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE)
                                                % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE) >= mExceptionTimeExtraNeeded * 32) {
                                            mCatchExceptionFlag2 = false;
                                            final int reseveCount = mReceive255TotalCount;
                                            final int distanceCount = mInitialPackageDistanceWith0;
                                            try {
                                                Thread t = new Thread() {
                                                    @Override
                                                    public void run() {
                                                        super.run();
                                                        mExceptionPackage2.clear();
                                                        // The window can include null slots left by lost
                                                        // frames; they are passed on to saveToFile12Leads2
                                                        // as they are.
                                                        for (int i = mCurrentPointerIndex2 - mExceptionTimeHasCost * 32; i < mCurrentPointerIndex2 + mExceptionTimeExtraNeeded * 32; i++) {
                                                            mExceptionPackage2.add(mRealTimeHeartRatePackage2.get((i + REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE));
                                                        }
                                                        mBluetoothTools.saveToFile12Leads2(mPieceDataFileName, mExceptionPackage2);
                                                        Log.i("blb", "----blb save data");
                                                        File checkFile = new File(Environment.getExternalStorageDirectory() + "/doctor/" + mPieceDataFileName + ".bin");
                                                        if (checkFile.exists() && checkFile.length() != 0) {
                                                            mCatchExceptionPackageCount2 = 0;
                                                            binFileIsAlreadySave(true, checkFile.getName(), checkFile.getAbsolutePath());
                                                        } else {
                                                            mCatchExceptionPackageCount2 = 0;
                                                            binFileIsAlreadySave(false, null, null);
                                                        }
                                                        Log.i("blb", "-----blb save handler");
                                                        mExceptionPackage2.clear();
                                                        mPieceDataFileName = "";
                                                        mCurrentPointerIndex2 = -1;
                                                    }
                                                };
                                                t.start();
                                                t.join();
                                            } catch (InterruptedException e) {
                                                Log.i("blb", "----blb thread join exception");
                                                e.printStackTrace();
                                            }
                                        }
                                        if (mCatchExceptionFlag2)
                                            mCatchExceptionPackageCount2++;
                                    }

                                    // Updated only for new frames, so a late frame never moves the
                                    // reference sequence backwards.
                                    mLastReceiveDataFrameSequence = currentFrameSequence;

                                    mCardiograph12View.addSourcePointNewSecond(filteredData, mBluetoothTools.getMuscleFilterSwitch());
                                } else {
                                    int behindIndex = mReceive255TotalCount * 256 + currentFrameSequence
                                            - mInitialPackageDistanceWith0 - mDigestDataBehindStartIndex;
                                    if (mDigestCatchDataBehind2 && behindIndex >= 0 && behindIndex < mRealTimeHeartRatePackage2Behind.size()){
                                        mRealTimeHeartRatePackage2Behind.set(behindIndex, p);
                                    }
                                    mRealTimeHeartRatePackage2.set((mReceive255TotalCount * 256 + currentFrameSequence
                                            - mInitialPackageDistanceWith0) % REAL_TIME_HEART_RATE_PACKAGE_MAX_SIZE, p);

                                    mCardiograph12View.addSourcePointNewSecond(filteredData, mBluetoothTools.getMuscleFilterSwitch());
                                }
                            }

                            // Runs after both branches. The list size includes null placeholders,
                            // so lost frames count toward the 465-entry limit, and <= 0 ends the
                            // collection even when padding pushes the size past it.
                            if (mDigestCatchDataBehind2){
                                if (mRealTimeHeartRatePackage2Behind.size() % 31 == 0){
                                    refreshExtraLeftTime(15 - mRealTimeHeartRatePackage2Behind.size() / 31);
                                }
                                if (((15 - mRealTimeHeartRatePackage2Behind.size() / 31)) <= 0){
                                    mDigestCatchDataBehind2 = false;
                                    // Resetting the offset lets the next collection start from its
                                    // own first frame.
                                    mDigestDataBehindStartIndex = -1;
                                    mLoadingDialog.show();
                                    if (mGenLocalHeartRateImageFlag){
                                        new Thread(){
                                            @Override
                                            public void run() {
                                                super.run();
                                                generateHeartRatePicture();
                                                mRealTimeHeartRatePackage2Behind.clear();
                                            }
                                        }.start();
                                    } else {
                                        new Thread(){
                                            @Override
                                            public void run() {
                                                super.run();
                                                saveHeartRateBinData();
                                                mRealTimeHeartRatePackage2Behind.clear();
                                            }
                                        }.start();
                                    }
                                }
                            }
                            if (mRealTimeHeartRatePackage2.size() >= 50)
                                mLoadingDialog.cancel();
                        }
                    }
                }
            };

            // Taken once per real-time instance and compared in the disconnect branch of the
            // receiver.
            mDisconnectedRandomInt = RandomIntToJudgeDisconnectedDevice.getInstance().nextInt();

        }
    }

    /**
     * Receives the countdown value: for collections it starts at 14 and reaches 0; for captures it
     * starts at the part of the window after the anchor.
     */
    public abstract void refreshExtraLeftTime(int time);

    private boolean mReceiveBluetoothAction;
    
    /**
     * Enables the broadcast receiver's handling and resets the version-2 sequence state, so the
     * next frame re-anchors index 0. mInitialPackageDistanceWith0 need not be reset because the -1
     * marker makes the next frame overwrite it.
     */
    public void startSearch(){
        mReceiveBluetoothAction = true;

        mReceiveDataFromDevice.startBTSearch();
        if (mRealTime_Simulation){
            mDigestFlag1 = true; 
            mDigestFlag2 = true; 
        }
        mLastReceiveDataFrameSequence = -1;
        mReceive255TotalCount = 0;
        mLoadingDialog.show();
    }
    
    /**
     * Called on ACL connect; the device is asked to identify its version before data flows.
     */
    private void sendStartCMDToDevice(){

        mReceiveDataFromDevice.judgeRemoteDeviceVersion();
    }
    
    public void sendEndCMDToDevice(){

        mReceiveDataFromDevice.sendEndCmdToDevice();
    }

    public abstract void discoveryFinish(int socketStatus);
    
    public abstract void connectedRemoteDevice();
    
    public abstract void disconnectedRemoteDevice();
    
    /**
     * Every action is ignored until startSearch sets mReceiveBluetoothAction. Device-found and
     * discovery-started are registered but not acted on here.
     */
    private void registerBluetoothReceiver(Activity context){
        mStateReceiver = new BroadcastReceiver() {  
            @Override  
            public void onReceive(Context context, Intent intent) {  
                String action = intent.getAction();  
                  
                if (mReceiveBluetoothAction) {
                    if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                        // The shared socket tells whether the search found a device; without one
                        // the dialog is closed at once.
                        if (ReceiveDataFromDevice.mBTSocket == null) {
                            discoveryFinish(GET_SOCKET_FAILED);
                            mLoadingDialog.cancel();
                        } else {
                            discoveryFinish(GET_SOCKET_SUCCESSFUL);
                        }
                    }

                    if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                        sendStartCMDToDevice();
                        connectedRemoteDevice();
                    }

                    if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                        // Only the instance whose token matches the shared current value releases
                        // the connection and reports the disconnect.
                        if (mDisconnectedRandomInt == RandomIntToJudgeDisconnectedDevice.getInstance().getValue()) {
                            mReceiveDataFromDevice.releaseReadWriteRelevantProperty();
                            disconnectedRemoteDevice();
                        }
                    }
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                        // Maps each adapter state to its callback; ERROR and other values do
                        // nothing.
                        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)){
                            case BluetoothAdapter.STATE_OFF:
                                bluetoothOff();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                bluetoothOn();
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                bluetoothOning();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                bluetoothOffing();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };  
          
        //set filter  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(BluetoothDevice.ACTION_FOUND);  
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);  
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
          
        //register
        try {
            // A failed registration is only logged, and the receiver field stays set.
            context.registerReceiver(mStateReceiver, filter);
        }catch (Exception e){
            Log.i("blb", "-------register recevier exception error");
        }
        
    }

    public abstract void refreshPower_LeadFall(int power, int[] leadFall);

    public abstract void heartRateChangeCallBack(int heartRate);
    
    /**
     * Capture window length and its split into time before and after the anchor, with each unit
     * covering 32 packages; catchExceptionAction overwrites all three.
     */
    private int mCatchExceptionTotalTime = 10, mExceptionTimeHasCost = 5, mExceptionTimeExtraNeeded = 5;
    
    /**
     * Splits the total into half before the anchor (rounded down) and the rest after: a total of 7
     * gives 3 and 4. The split is recomputed on every call because the handler may shrink it. With
     * device version 0 no flag is set and nothing is captured.
     */
    public void catchExceptionAction(String realTimeDataName, int catchExceptionTotalTime){
        mCatchExceptionTotalTime = catchExceptionTotalTime;
        mExceptionTimeHasCost = mCatchExceptionTotalTime / 2;
        mExceptionTimeExtraNeeded = mCatchExceptionTotalTime - mExceptionTimeHasCost;
        
        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mPieceDataFileName = realTimeDataName;
                mCatchExceptionFlag1 = true;
                Log.i("blb", "-----blb run version 1");
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
                mPieceDataFileName = realTimeDataName;
                mCatchExceptionFlag2 = true;
            }
        }
    }

    public abstract void binFileIsAlreadySave(boolean finish, String fileName, String path);
    
    private PersonInfoFor24Hours mPersonInfoHolter;
    
    /**
     * Both commands are sent through the draw handler: the end command after 200 ms, then the
     * holter command 400 ms after that.
     */
    public void send24HoursCmdToDevice(PersonInfoFor24Hours personInfoForHolter){
        mPersonInfoHolter = personInfoForHolter;
        mHandlerDrawView.sendEmptyMessageDelayed(SEND_END_CMD_TO_DEVICE_BEFORE_HOLTER, 200);
    }
    
    private void sendHolterCmdToDevice(PersonInfoFor24Hours personInfoForHolter){
        mReceiveDataFromDevice.send24HourCmdToDevice(personInfoForHolter);
        Log.i("blb", "---holter send holter cmd to deivce");
    }

    public abstract void totalPackageIndex(int totalPackageIndex);

    /**
     * -1 means the version-2 collection has not seen its first frame yet.
     */
    private int mDigestDataBehindStartIndex = -1;
    //heart rate calculated after digest real time data, save it into local
    private List<Integer> mHeartRateList = new ArrayList<>();
    
    /**
     * Collection starts with the next package of the current version, whose handler ends it after
     * 465 entries. The prefix is always set, and the draw handler needs it to be non-empty to
     * report the result.
     */
    public void startDigestHeartRateData(long digestPicTime, PrintBeanInfo printBeanInfo, boolean genLocalHeartRateImageFlag){
        //this flag decide if generate local picture about heart rate caused by receive data.
        //If this flag not set, only to digest data and save into local bin file
        mGenLocalHeartRateImageFlag = genLocalHeartRateImageFlag;
        if (mGenLocalHeartRateImageFlag)
            mPrintBeanInfo = printBeanInfo;
        if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
            mDigestCatchDataBehind1 = true;
        } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
            mDigestCatchDataBehind2 = true;
        }
        
        mTargetPictureFileNamePrefix = "" + digestPicTime;
    }

    public abstract void binFileIsReady(String savePath, int averageHeartRate);
    
    public abstract void binFileIsReadyBeforePictureStartSave(String savePath, int averageHeartRate);
    
    /**
     * Runs on a worker thread. It converts the collected packages to drawable points, computes the
     * per-lead limits, sets the report time from the prefix and the average heart rate, then
     * reports the bin file path if one exists. The picture itself is drawn later, when
     * setPrintBeanInfoToGenerateLocalPicture posts NOTIFY_DATA_CHANGE.
     */
    private void generateHeartRatePicture(){

        if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
            mEffectivePointFromCompletePackage = mBluetoothTools.convertCompletePackageDataToEffectivePointData(mRealTimeHeartRatePackageBehind,
                    25, mSmallGridWidth, mHeartRateList, mTargetPictureFileNamePrefix);
            Card12MaxMinArrays = mBluetoothTools.getMaxMin12(mEffectivePointFromCompletePackage);
        } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2) {
            mEffectivePointFromCompletePackage = mBluetoothTools.convertCompletePackageDataToEffectivePointData2(mRealTimeHeartRatePackage2Behind,
                    25, mSmallGridWidth, mHeartRateList, mTargetPictureFileNamePrefix);
            Card12MaxMinArrays = mBluetoothTools.getMaxMin12(mEffectivePointFromCompletePackage);
        }

        mPrintBeanInfo.setCheckTime(transformDataFormation(Long.parseLong(mTargetPictureFileNamePrefix)));

        // A list of 70, 80 and 75 sums to 225 and averages 75. An empty list sums to 0 and skips
        // the division, so it reports "0" instead of dividing by zero.
        int averageHeartRate = 0;
        for (int i = 0; i < mHeartRateList.size(); i++)
            averageHeartRate += mHeartRateList.get(i);
        if (averageHeartRate == 0)
            mPrintBeanInfo.setAverageHeartRate(averageHeartRate + "");
        else {
            averageHeartRate /= mHeartRateList.size();
            mPrintBeanInfo.setAverageHeartRate(averageHeartRate + "");
        }

        // The bin file is expected under the same prefix; when it is missing the callback gets a
        // null path and 0.
        File checkFile = new File(Environment.getExternalStorageDirectory() + "/doctor/" + mTargetPictureFileNamePrefix + ".bin");
        if (checkFile.exists()){
            binFileIsReadyBeforePictureStartSave(checkFile.getAbsolutePath(), averageHeartRate);
        } else {
            binFileIsReadyBeforePictureStartSave(null, 0);
        }
    }

    public abstract void pictureIsReady(String savePath, int averageHeartRate);
    
    /**
     * Needs mPrintBeanInfo to be set, which happens only when startDigestHeartRateData was called
     * with the picture flag. It copies four patient fields, then starts the draw-and-save
     * sequence.
     */
    public void setPrintBeanInfoToGenerateLocalPicture(PrintBeanInfo printBeanInfo){
        mPrintBeanInfo.setSex(printBeanInfo.getSex());
        mPrintBeanInfo.setName(printBeanInfo.getName());
        mPrintBeanInfo.setAge(printBeanInfo.getAge());
        mPrintBeanInfo.setPhoneNumber(printBeanInfo.getPhoneNumber());
        
        mHandlerDrawView.sendEmptyMessage(NOTIFY_DATA_CHANGE);
    }

    /**
     * Stops whichever collections and captures are active and resets their state; the ring, the
     * loading dialog and the device connection are left as they are.
     */
    public void cancelCurrentCollectAction(){
        if (mDigestCatchDataBehind1){
            mDigestCatchDataBehind1 = false;
            mRealTimeHeartRatePackageBehind.clear();
        }
        if (mDigestCatchDataBehind2){
            mDigestCatchDataBehind2 = false;
            mDigestDataBehindStartIndex = -1;
            mRealTimeHeartRatePackage2Behind.clear();
        }
        if (mCatchExceptionFlag1){
            mCatchExceptionFlag1 = false;
            mCatchExceptionPackageCount1 = 0;
            mExceptionPackage1.clear();
            mPieceDataFileName = "";
            mCurrentPointerIndex1 = -1;
        }
        if (mCatchExceptionFlag2){
            mCatchExceptionFlag2 = false;
            mCatchExceptionPackageCount2 = 0;
            mExceptionPackage2.clear();
            mPieceDataFileName = "";
            mCurrentPointerIndex2 = -1;
        }
    }

    public abstract void bluetoothOn();
    public abstract void bluetoothOff();
    public abstract void bluetoothOning();
    public abstract void bluetoothOffing();
    

    /**
     * Runs on a worker thread. It saves the collected packages and hands the path and the average
     * heart rate to the draw handler, which reports them on its own thread. With device version 0
     * the path is an empty string.
     */
    private String saveHeartRateBinData(){
        String saveFilePath;
        if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
            saveFilePath = mBluetoothTools.saveCompletePackageData(mRealTimeHeartRatePackageBehind, mTargetPictureFileNamePrefix, mHeartRateList);
        } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2){
            saveFilePath = mBluetoothTools.saveCompletePackageData2(mRealTimeHeartRatePackage2Behind, mTargetPictureFileNamePrefix, mHeartRateList);
        } else {
            saveFilePath = "";
        }
        Message msg = mHandlerDrawView.obtainMessage();
        msg.what = SAVE_HEART_RATE_DATA;
        msg.obj = saveFilePath;

        int averageHeartRate = 0;
        for (int i = 0; i < mHeartRateList.size(); i++)
            averageHeartRate += mHeartRateList.get(i);
        // Same averaging as in generateHeartRatePicture; a zero sum sends 0 without dividing.
        if (averageHeartRate == 0)
            msg.arg1 = 0;
        else {
            averageHeartRate /= mHeartRateList.size();
            msg.arg1 = averageHeartRate;
        }
        mHandlerDrawView.sendMessage(msg);
        return saveFilePath;
    }

    private String transformDataFormation(long time){
        // The pattern has two spaces between date and time and formats in the default locale and
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        String dataSample = sdf.format(new Date(time));
        Log.i("blb", "---------time:" + dataSample);
        return dataSample;
    }
    
    /**
     * Clears only the active version's ring and heart-rate state and sends the end command. The
     * version-2 sequence counters are left for startSearch to reset.
     */
    public void stopAction(){
        if (mRealTime_Simulation) {
            if (AppBluetoothMsg.g_remoteDeviceVersion == 1) {
                mDigestFlag1 = false;
                AppBluetoothMsg.g_receiveDataFromDevice.sendEndCmdToDevice();
                mRealTimeHeartRatePackage.clear();
                mReceiveTotalPackageIndex1 = 0;
                mListErrorData.clear();
                mHeartRateListRealTime.clear();
                mCalculateHeartRate4Leads.resetAllProperty();
            } else if (AppBluetoothMsg.g_remoteDeviceVersion == 2){
                mDigestFlag2 = false;
                AppBluetoothMsg.g_receiveDataFromDevice.sendEndCmdToDevice();
                mRealTimeHeartRatePackage2.clear();
                mHeartRateListRealTime.clear();
                mCalculateHeartRate4Leads.resetAllProperty();
            }
        }
    }
    
    /**
     * Tears down both versions. It clears the rings and collection lists, sends the end command,
     * destroys the receiver object, unregisters the broadcast receiver and resets the global
     * version.
     */
    public void destroyAction(){
        if (mRealTime_Simulation) {
            Log.i("blb", "------heart rate list size:" + mHeartRateListRealTime.size());
            //remote device version 1
            mDigestFlag1 = false;
            if (mRealTimeHeartRatePackage != null && mRealTimeHeartRatePackage.size() != 0)
                mRealTimeHeartRatePackage.clear();
            if (mHeartRateListRealTime != null && mHeartRateListRealTime.size() != 0)
                mHeartRateListRealTime.clear();
            if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                AppBluetoothMsg.g_receiveDataFromDevice.sendEndCmdToDevice();
                AppBluetoothMsg.g_receiveDataFromDevice.destroy();
                AppBluetoothMsg.g_receiveDataFromDevice = null;
            }
            if (mHandlerDigestRealTime != null) {
                mHandlerDigestRealTime = null;
            }
            if (AppBluetoothMsg.g_reviewActivity != null) {
                try {
                    AppBluetoothMsg.g_reviewActivity.unregisterReceiver(mStateReceiver);
                } catch (Exception e) {
                    Log.i("blb", "unregister receiver error");
                }
                AppBluetoothMsg.g_reviewActivity = null;
            }

            //remote device version 2
            mDigestFlag2 = false;
            mInitialPackageDistanceWith0 = 0;
            mReceive255TotalCount = 0;
            mLastReceiveDataFrameSequence = -1;
            if (AppBluetoothMsg.g_receiveDataFromDevice != null) {
                AppBluetoothMsg.g_receiveDataFromDevice.sendEndCmdToDevice();
                AppBluetoothMsg.g_receiveDataFromDevice.destroy();
                AppBluetoothMsg.g_receiveDataFromDevice = null;
            }
            if (mRealTimeHeartRatePackage2 != null && mRealTimeHeartRatePackage2.size() != 0)
                mRealTimeHeartRatePackage2.clear();
            if (mHeartRateListRealTime != null && mHeartRateListRealTime.size() != 0)
                mHeartRateListRealTime.clear();
            if (mHandlerDigestRealTime != null) {
                mHandlerDigestRealTime = null;
            }
            if (AppBluetoothMsg.g_reviewActivity != null) {
                try {
                    AppBluetoothMsg.g_reviewActivity.unregisterReceiver(mStateReceiver);
                } catch (Exception e) {
                    Log.i("blb", "unregister receiver error");
                }
                AppBluetoothMsg.g_reviewActivity = null;
            }

            if (mRealTimeHeartRatePackageBehind != null && mRealTimeHeartRatePackageBehind.size() != 0)
                mRealTimeHeartRatePackageBehind.clear();
            if (mRealTimeHeartRatePackage2Behind != null && mRealTimeHeartRatePackage2Behind.size() != 0)
                mRealTimeHeartRatePackage2Behind.clear();

            // With version 0 the digest handler ignores data packages, and catch and digest
            // requests do nothing until a version is detected again.
            AppBluetoothMsg.g_remoteDeviceVersion = 0;
            AppBluetoothMsg.g_remoteDeviceVersionSourceString = "";


        }
    }
    
    public abstract void sendHolterCmdResult(boolean sendStatus);

    public void setTargetDeviceMacs(List<String> macs){
        mReceiveDataFromDevice.setTargetMacs(macs);
    }
    
    /**
     * Converts the hex string to bytes and scans for the three-byte marker AA 55 86. It returns
     * true when the byte 9 positions after a marker is at least 3 and the byte 10 positions after
     * it exists and is not negative (Java bytes are signed, so 0 to 127). A marker at position 0
     * therefore needs at least 11 bytes.
     */
    public static boolean judgeCurrentDeviceSupportHolter(String version){
        if (version == null)
            return false;
        Log.i("blb", "version msg:" + version);
        byte[] versionByte = CompletePackageData.hexStringToByte(version);
        for (int i = 0; i < versionByte.length - 3; i++){
            if (versionByte[i] == (byte)0xAA
                    && versionByte[i + 1] == (byte)0x55
                    && versionByte[i + 2] == (byte)0x86){
                Log.i("blb", "---device version");
                if ((i + 10) < versionByte.length && versionByte[i + 9] >= 0x3
                        && versionByte[i + 10] >= 0x0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes through the MAC held by the receiver object; it needs a real-time instance.
     */
    public String getRemoteDeviceMac(){
        return mReceiveDataFromDevice.getTargetMac();
    }
}
