/*
 * Drives an ECG playback screen that draws one recording, or two side by side for comparison, in
 * three layouts: a twelve-lead strip, a two-page six-lead strip and a per-lead grid with a
 * selected-lead view. initial binds every view from the activity and must run before any load or
 * show call, because the loaders, handlers and click listeners read those fields directly.
 * get_AnalysisData_Notify reads the files through the shared PlayBackTools instance into point
 * lists and per-lead arrays held in fields. notifyViewStatus and the show methods then set
 * visibility and post what-codes to three handlers, which later push those fields into the views
 * and refresh the speed, filter and sensitivity labels.
 */
package blb.HRBinData.main2.start;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blb.HRBinData.main2.R;
import blb.HRBinData.main2.algorithm.Point;
import blb.HRBinData.main2.bean.EffectivePointData;
import blb.HRBinData.main2.bean.UserDigestInfo;
import blb.HRBinData.main2.others.PlayBackTools;
import blb.HRBinData.main2.others.SensitivityInfoCallBack;
import blb.HRBinData.main2.views.Cardiograph12ViewStatic;
import blb.HRBinData.main2.views.Cardiograph12ViewStaticBG;
import blb.HRBinData.main2.views.Cardiograph261ViewStatic;
import blb.HRBinData.main2.views.Cardiograph261ViewStaticBG;
import blb.HRBinData.main2.views.Cardiograph262ViewStatic;
import blb.HRBinData.main2.views.Cardiograph262ViewStaticBG;
import blb.HRBinData.main2.views.Cardiograph341ViewStatic;
import blb.HRBinData.main2.views.Cardiograph341ViewStaticBG;
import blb.HRBinData.main2.views.LinkageHScrollView;
import blb.HRBinData.main2.views.ScrollViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NotifyChange implements ScrollViewListener {
    /**
     * What-codes for the three handlers: SINGLE draws only the first file, COMPARE draws both
     * files, SECOND draws only the comparison file. mHandler12 and mHandler26 act on all three of
     * their own codes, while mHandler341 acts only on HANDLER_341_SINGLE and ignores any other
     * code it receives.
     */
    private static final int HANDLER_12_SINGLE = 1;
    private static final int HANDLER_12_COMPARE = 2;
    private static final int HANDLER_12_SECOND = 3;
    private static final int HANDLER_26_SINGLE = 4;
    private static final int HANDLER_26_COMPARE = 5;
    private static final int HANDLER_26_SECOND = 6;
    private static final int HANDLER_341_SINGLE = 7;
    private static final int HANDLER_341_COMPARE = 8;
    private static final int HANDLER_341_SECOND = 9;
    
    /**
     * Assigned only at the end of a successful load; show12CardView and show26CardView read it to
     * bring the second screen back after show341CardView set that screen GONE.
     */
    private boolean mComparisonStatus;//是否处于对比播放状态，默认false
    /**
     * Computed by PlayBackTools from mSecondCard12MaxMinArrays each time a comparison file is
     * loaded.
     */
    private float mSecondMaxDistance;//对比波形的最大范围幅度
    /**
     * Computed from Card12MaxMinArrays on each first-file load and passed unchanged to all twelve
     * per-lead grid views, so they share one vertical scale.
     */
    private float mMaxDistance;// Card12MaxMinArrays中max-min最大的值
    /**
     * Taken from PlayBackTools after the comparison points have been read, and passed to every
     * second-screen view in place of mViewWidthParam.
     */
    private float mSecondViewWidthParam;//对比波形的总长度参数
    private PlayBackTools mPlaybackTools;
    /**
     * Length of AllLinkageId and AllLinkageHSView and the loop bound in onScrollChanged: the
     * twelve lead scroll views of the grid plus the selected-lead scroll view at index 12.
     */
    private int ALL_VIEW = 13;//一共13张图形同步移动
    /**
     * Paper speed passed to every view; 25 until a load replaces it, and a load with a
     * non-positive value falls back to 25. It is also the text of the speed label and part of the
     * divisor in confirmPrintArea.
     */
    private float mUnit = 25;
    /**
     * Size of one small grid square, passed to every view and also used as the text size of the
     * bottom labels; a non-positive value at load time is replaced by a screen-derived one.
     */
    private float mSmallGridWidth = 10;
    private boolean mBaseLineSwitch;// 基线滤除
    private boolean mFreLineSwitch;// 工频滤除
    /**
     * Read by getFilterText: 0 shows OFF in red, 1 and 2 show a cutoff value, and any other value
     * shows the label with no value after it.
     */
    private int mMuscleLineSwitch;// 肌电滤除
    /**
     * Built by setDealArray when a comparison file loads; only the HANDLER_12_COMPARE branch uses
     * it, for the first file's 12-lead view and background.
     */
    private float[][] mResultOfDealFirstArray;
    private TextView mPrintAreaTvNotice;//打印区域提示
    private View mPrintLineSignal;//打印区域边线；
    /**
     * Row i feeds lead index i, both in the 12-lead calls and in the per-lead grid calls of
     * mHandler341, where column 2 of the row is cast to int. Replaced as a whole by PlayBackTools
     * on each load; until then every row is zeros.
     */
    private float[][] Card12MaxMinArrays = new float[12][3]; // 波形的起始，最大值，最小值位置
    /**
     * Resource ids of the 13 grid scroll views that move together; index order matches
     * AllLinkageHSView and the lead order of the grid views.
     */
    private int[] AllLinkageId;// 记录所有联动滚动view的id
    private int[] mSecondAllLinkedID;
    private int[] mControlViewID12;// 记录各种滚动view的id，总共12个
    private int[] mControlViewID12Second;// 记录12导联对比波形滚动的id
    private int[] mControlViewID261;// 记录261波形滚动的id，总共6个
    private int[] mControlViewID261Second;// 记录对比波形261滚动的id，总共6个
    private int[] mControlViewID262;// 记录262波形滚动的id，总共6个
    private int[] mControlViewID262Second;// 记录对比波形262滚动的id，总共6个
    /**
     * Starts empty so that a handler message processed before the first load iterates or passes an
     * empty list instead of null; each first-file load replaces the list.
     */
    private List<EffectivePointData> mListEffectivePoint = new ArrayList<EffectivePointData>();// 非对比波形的有效点数据
    /**
     * Null until a comparison file has been loaded; every COMPARE and SECOND branch reads it, so
     * those codes need a prior comparison load.
     */
    private List<EffectivePointData> mSecondListEffectivePoint;// 对比波形的有效点数据
    private float[][] mSecondCard12MaxMinArrays;// 记录12导联对比波形的起始，最大值，最小值位置
    private LinkageHScrollView mLinkageHS12;// 12导联波形的滚动控件
    private LinkageHScrollView mLinkageHS12Second;// 对比波形的滚动控件
    private LinkageHScrollView m261LinkageSHView;// 261波形的滚动控件
    private LinkageHScrollView m261LinkageSHViewSecond;// 对比波形的滚动控件
    private LinkageHScrollView m262LinkageSHView;// 262波形的滚动控件
    private LinkageHScrollView m262LinkageSHViewSecond;// 对比波形的滚动控件
    /**
     * Filled in initial341ViewId, where each element gets this object as its scroll listener;
     * onScrollChanged walks the whole array.
     */
    private LinkageHScrollView[] AllLinkageHSView;// 记录所有联动滚动view的控件
    private LinkageHScrollView[] mSecondLinkageHSView;// 记录对比波形所有联动滚动view的控件
    private View mMainCardiographView;// 主view的root的view
    private LayoutInflater mLayoutInflater;// view自动布局
    private View mRootView;// 根view
    private Cardiograph12ViewStatic mCardiograph12View;// 非对比波形的12导联
    private Cardiograph12ViewStaticBG mCardiograph12ViewStaticBG;// 非对比波形的12导联背景
    private Cardiograph12ViewStatic mCardiograph12ViewSecond;// 对比波形的12导联
    private Cardiograph12ViewStaticBG mCardiograph12ViewBGSecond;// 对比波形的12导联背景
    private float mViewWidthParam;// 非对比波形的总长度参数
    private View mFirstRootView;// 第一屏的根view，非对比status还是第一屏
    private View mSecondRootView;// 第二屏的根view，对比status用到，默认不显示
    private TextView mCurrentHeartRateViewTag;// 第一屏的标记
    private TextView mPreviousHeartRateViewTag;// 第二屏的标记
    private View mSplitLine;// 对比模式下的分割线
    // 26导联波形
    private Cardiograph261ViewStatic cardiograph26ViewStatic1;
    private Cardiograph261ViewStaticBG cardiograph261ViewStaticBG;
    private Cardiograph262ViewStatic cardiograph26ViewStatic2;
    private Cardiograph262ViewStaticBG cardiograph262ViewStaticBG;
    private View mTop261BG;
    private View mBottom262BG;
    private Cardiograph261ViewStatic mCardiograph26ViewStatic1Second;
    private Cardiograph261ViewStaticBG mCardiograph261ViewStaticBGSecond;
    private Cardiograph262ViewStatic mCardiograph26ViewStatic2Second;
    private Cardiograph262ViewStaticBG mCardiograph262ViewStaticBGSecond;
    private View mTop261BGSecond;
    private View mBottom262BGSecond;
    // 341导联波形
    private View mLayout341;
    private View mLayout341BG;
    private View mLayout341Second;
    private View mLayout341BGSecond;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticVSelected;
    private Cardiograph341ViewStatic Cardiograph341ViewStatic1;
    private Cardiograph341ViewStatic Cardiograph341ViewStatic2;
    private Cardiograph341ViewStatic Cardiograph341ViewStatic3;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticAVR;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticAVL;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticAVF;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV1;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV2;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV3;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV4;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV5;
    private Cardiograph341ViewStatic Cardiograph341ViewStaticV6;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG1;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG2;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG3;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVR;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVL;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVF;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV1;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV2;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV3;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV4;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV5;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV6;
    private Cardiograph341ViewStaticBG Cardiograph341ViewStaticVBGSelected;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticVSelectedSecond;
    private Cardiograph341ViewStatic mCardiograph341ViewStatic1Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStatic2Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStatic3Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticAVRSecond;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticAVLSecond;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticAVFSecond;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV1Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV2Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV3Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV4Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV5Second;
    private Cardiograph341ViewStatic mCardiograph341ViewStaticV6Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG1Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG2Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG3Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVRSecond;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVLSecond;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVFSecond;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV1Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV2Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV3Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV4Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV5Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV6Second;
    private Cardiograph341ViewStaticBG mCardiograph341ViewStaticVBGSelectedSecond;
    // 滤波、灵敏度、速度显示
    private TextView mFilterTextInfo;
    private TextView mSpeedTextInfo;
    private TextView mSensitivityTextInfo;

    /**
     * Passed to every view as the calibration scale; 0 until a load sets it, and the public
     * one-argument loader passes 0.
     */
    private float mCalibrationScale = 0f;
    /**
     * Remembered so that a later load with a null path reuses the last first-file path.
     */
    private String mFilePath;//文件路径
    /**
     * Remembered the same way for the comparison file; a null path on a later comparison load
     * reuses it.
     */
    private String mSecondFilePath;
    
    private static final String PLAYBACK_VERSION = "0.3.1";//版本号

    /**
     * mHandler12 runs on the Looper handed to the constructor; mHandler26 and mHandler341 use the
     * no-argument Handler constructor and so run on the looper of the thread that constructed this
     * object.
     */
    private Handler mHandler12;
    private Handler mHandler26;
    private Handler mHandler341;

    /**
     * Only builds the three handlers; every view field is still null here, so no message may be
     * handled before initial has run. Each handler reads the shared fields when the message is
     * handled, not when it is sent, so it always draws the most recently loaded data.
     */
    public NotifyChange(Looper looper) {
        mHandler12 = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Draws the first file into the 12-lead view against Card12MaxMinArrays. The
                // sensitivity callback is created only while the 12-lead scroll view is visible,
                // so a hidden layout passes null and cannot overwrite the shared sensitivity
                // label; when invoked, the callback sets the label's size to the grid width and
                // its text from getSensitivityText.
                if (msg.what == HANDLER_12_SINGLE) {
                	mCardiograph12View.setDataSet12Leads(mListEffectivePoint,
                            mRootView, mViewWidthParam, Card12MaxMinArrays,
                            mControlViewID12, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    Log.i("lyj", "-------------run tools to set data");
                    mCardiograph12ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale,mLinkageHS12.getVisibility() == View.VISIBLE ? 
                            new SensitivityInfoCallBack() {
								
								@Override
								public void sensitivityInfoReady(int Sensitivity) {
									mSensitivityTextInfo.setTextSize(mSmallGridWidth);
									mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
								}
							}:null
                            		, mSmallGridWidth);
                    //显示速度和灵敏度
                    refreshViewOfFilter_Speed();
                } else if (msg.what == HANDLER_12_COMPARE) {
                    // Comparison draws the first file with mResultOfDealFirstArray, the merge of
                    // both files' arrays from setDealArray, while the second view below uses the
                    // comparison file's own array. The int argument after the control ids is 1 for
                    // first-file views and 2 for comparison-file views throughout this class.
                    mCardiograph12View.setDataSet12Leads(mListEffectivePoint,
                            mRootView, mViewWidthParam, mResultOfDealFirstArray,
                            mControlViewID12, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    mCardiograph12ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, mResultOfDealFirstArray, mUnit,
                            mCalibrationScale,mLinkageHS12.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
        								
        								@Override
        								public void sensitivityInfoReady(int Sensitivity) {
        									mSensitivityTextInfo.setTextSize(mSmallGridWidth);
        									mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
        								}
        							}:null, mSmallGridWidth);
                    // Second screen: comparison points, width and per-lead array all come from the
                    // comparison load, with the second screen's control ids.
                    mCardiograph12ViewSecond.setDataSet12Leads(
                            mSecondListEffectivePoint, mRootView,
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mControlViewID12Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    // A null callback here means the comparison background never writes the
                    // sensitivity label; the label always follows the first screen in comparison.
                    mCardiograph12ViewBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mUnit, mCalibrationScale,null, mSmallGridWidth);
                    Log.i("lyj", "width 12:"+mCardiograph12View.getLayoutParams().width+", second 12 width:"+mCardiograph12ViewSecond.getLayoutParams().width
                    		+", width 12 get:"+mCardiograph12View.getWidth());
                    refreshViewOfFilter_Speed();
                } else if (msg.what == HANDLER_12_SECOND) {
                    // Draws only the comparison file, but against Card12MaxMinArrays, the first
                    // file's per-lead array, unlike the COMPARE branch above, which uses
                    // mSecondCard12MaxMinArrays for the same view.
                    mCardiograph12ViewSecond.setDataSet12Leads(
                            mSecondListEffectivePoint, mRootView,
                            mSecondViewWidthParam, Card12MaxMinArrays,
                            mControlViewID12Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    // Here the callback depends on the second screen's scroll view being visible,
                    // since the first screen is not redrawn in this branch.
                    mCardiograph12ViewBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale,mLinkageHS12Second.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
        								
        								@Override
        								public void sensitivityInfoReady(int Sensitivity) {
        									mSensitivityTextInfo.setTextSize(mSmallGridWidth);
        									mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
        								}
        							}:null, mSmallGridWidth);
                    refreshViewOfFilter_Speed();
                }
            }

        };
        // Fills both pages of the six-lead layout: the 261 view and background use
        // mControlViewID261 and the 262 pair use mControlViewID262, so both pages are drawn even
        // though at most one is visible. Unlike mHandler12, it refreshes the speed and filter
        // labels after every message, whatever its code.
        mHandler26 = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each background gets a callback only while its own page's scroll view is
                // visible; the show methods and page buttons keep at most one page visible on the
                // first screen, so at most one of the two writes the sensitivity label.
                if (msg.what == HANDLER_26_SINGLE) {
                	Log.i("lyj", "------handler 26 single");
                    cardiograph26ViewStatic1.setDataSet12Leads(
                            mListEffectivePoint, mRootView, mViewWidthParam,
                            Card12MaxMinArrays, mControlViewID261, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    cardiograph261ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale,m261LinkageSHView.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
											Log.i("blb", "-----------handler261 BG's text ready");
										}
									}:null, mSmallGridWidth);
                    cardiograph26ViewStatic2.setDataSet12Leads(
                            mListEffectivePoint, mRootView, mViewWidthParam,
                            Card12MaxMinArrays, mControlViewID262, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    cardiograph262ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale,m262LinkageSHView.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
											Log.i("blb", "-----------handler262 BG's text ready");
										}
									}:null, mSmallGridWidth);

                } else if (msg.what == HANDLER_26_COMPARE) {
                	Log.i("lyj", "-------handler 26 compare");
                    // Repeats the first-file drawing of the SINGLE branch, then draws the
                    // comparison file into both pages of the second screen with null callbacks, so
                    // the label stays tied to the first screen.
                    cardiograph26ViewStatic1.setDataSet12Leads(
                            mListEffectivePoint, mRootView, mViewWidthParam,
                            Card12MaxMinArrays, mControlViewID261, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    cardiograph261ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale, m261LinkageSHView.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
											Log.i("blb", "-----------handler261 BG's text ready");
										}
									}:null, mSmallGridWidth);

                    cardiograph26ViewStatic2.setDataSet12Leads(
                            mListEffectivePoint, mRootView, mViewWidthParam,
                            Card12MaxMinArrays, mControlViewID262, 1, mUnit, mCalibrationScale, mSmallGridWidth);
                    cardiograph262ViewStaticBG.setBGWidth_Calibration(
                            mViewWidthParam, Card12MaxMinArrays, mUnit,
                            mCalibrationScale, m262LinkageSHView.getVisibility() == View.VISIBLE ?
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
											Log.i("blb", "-----------handler262 BG's text ready");
										}
									}:null, mSmallGridWidth);
                    mCardiograph26ViewStatic1Second
                            .setDataSet12Leads(mSecondListEffectivePoint,
                                    mRootView, mSecondViewWidthParam,
                                    mSecondCard12MaxMinArrays,
                                    mControlViewID261Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    mCardiograph261ViewStaticBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mUnit, mCalibrationScale, null, mSmallGridWidth);
                    mCardiograph26ViewStatic2Second.setDataSet12Leads(
                            mSecondListEffectivePoint, mRootView,
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mControlViewID262Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    mCardiograph262ViewStaticBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mUnit, mCalibrationScale, null, mSmallGridWidth);
                } else if (msg.what == HANDLER_26_SECOND) {
                	// Draws only the comparison file into both second-screen pages; this time each
                	// background's callback depends on the visibility of its own second-screen
                	// page.
                	Log.i("lyj", "-----second points size:"+mSecondListEffectivePoint.size()+", widthparam:"+mSecondViewWidthParam);
                    mCardiograph26ViewStatic1Second
                            .setDataSet12Leads(mSecondListEffectivePoint,
                                    mRootView, mSecondViewWidthParam,
                                    mSecondCard12MaxMinArrays,
                                    mControlViewID261Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    mCardiograph261ViewStaticBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mUnit, mCalibrationScale,
                            m261LinkageSHViewSecond.getVisibility() == View.VISIBLE ? 
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
										}
									}:null, mSmallGridWidth);
                    mCardiograph26ViewStatic2Second.setDataSet12Leads(
                            mSecondListEffectivePoint, mRootView,
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mControlViewID262Second, 2, mUnit, mCalibrationScale, mSmallGridWidth);
                    mCardiograph262ViewStaticBGSecond.setBGWidth_Calibration(
                            mSecondViewWidthParam, mSecondCard12MaxMinArrays,
                            mUnit, mCalibrationScale,  
                            m262LinkageSHViewSecond.getVisibility() == View.VISIBLE ? 
                            		new SensitivityInfoCallBack() {
        								
        								@Override
        								public void sensitivityInfoReady(int Sensitivity) {
        									mSensitivityTextInfo.setTextSize(mSmallGridWidth);
        									mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
        								}
        							}:null, mSmallGridWidth);
                }
                //显示速度和灵敏度
                refreshViewOfFilter_Speed();
            }

        };
        // Handles only the single-file grid; there is no comparison form of this layout, and
        // show341CardView hides the second screen before posting here.
        mHandler341 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLER_341_SINGLE) {
                    List<Point> oneGuideData = new ArrayList<Point>();
                    List<Point> twoGuideData = new ArrayList<Point>();
                    List<Point> threeGuideData = new ArrayList<Point>();
                    List<Point> AVRGuideData = new ArrayList<Point>();
                    List<Point> AVLGuideData = new ArrayList<Point>();
                    List<Point> AVFGuideData = new ArrayList<Point>();
                    List<Point> V1GuideData = new ArrayList<Point>();
                    List<Point> V2GuideData = new ArrayList<Point>();
                    List<Point> V3GuideData = new ArrayList<Point>();
                    List<Point> V4GuideData = new ArrayList<Point>();
                    List<Point> V5GuideData = new ArrayList<Point>();
                    List<Point> V6GuideData = new ArrayList<Point>();
                    for (int i = 0; i < mListEffectivePoint.size(); i++) {
                        EffectivePointData epData = mListEffectivePoint.get(i);
                        oneGuideData.addAll(epData.getOneGuideData());
                        twoGuideData.addAll(epData.getTwoGuideData());
                        threeGuideData.addAll(epData.getThreeGuideData());
                        AVRGuideData.addAll(epData.getAVRGuideData());
                        AVLGuideData.addAll(epData.getAVLGuideData());
                        AVFGuideData.addAll(epData.getAVFGuideData());
                        V1GuideData.addAll(epData.getV1GuideData());
                        V2GuideData.addAll(epData.getV2GuideData());
                        V3GuideData.addAll(epData.getV3GuideData());
                        V4GuideData.addAll(epData.getV4GuideData());
                        V5GuideData.addAll(epData.getV5GuideData());
                        V6GuideData.addAll(epData.getV6GuideData());
                    }
                    // Each per-lead call passes its lead index 0 to 11, the shared mMaxDistance,
                    // the ids of the selected-lead view and its background, its own background id,
                    // and column 2 of its row cast to int. Only index 0 gets a sensitivity
                    // callback, and only while the grid layout is visible.
                    Cardiograph341ViewStatic1.setDataSet12Leads(oneGuideData,
                            0, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view3411BG, mRootView,
                            mViewWidthParam, mUnit,
                            (int) Card12MaxMinArrays[0][2], mCalibrationScale,
                            mLayout341.getVisibility() == View.VISIBLE ? 
                            		new SensitivityInfoCallBack() {
										
										@Override
										public void sensitivityInfoReady(int Sensitivity) {
											mSensitivityTextInfo.setTextSize(mSmallGridWidth);
											mSensitivityTextInfo.setText(getSensitivityText(Sensitivity));
											Log.i("blb", "341 view sensitivity");
										}
									}:null, mSmallGridWidth);
                    // Leads 1 to 11 pass null callbacks, so only lead index 0 can update the
                    // sensitivity label in this layout.
                    Cardiograph341ViewStatic2.setDataSet12Leads(twoGuideData, 1,
                            mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view3412BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[1][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStatic3.setDataSet12Leads(
                            threeGuideData, 2, mMaxDistance,
                            R.id.static341ViewSelected, R.id.view341SelectedBG,
                            R.id.view3413BG, mRootView, mViewWidthParam, mUnit,
                            (int) Card12MaxMinArrays[2][2], mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticAVR.setDataSet12Leads(AVRGuideData,
                            3, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341AVRBG,
                            mRootView, mViewWidthParam, mUnit, (int) Card12MaxMinArrays[3][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticAVL.setDataSet12Leads(AVLGuideData,
                            4, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341AVLBG,
                            mRootView, mViewWidthParam, mUnit, (int) Card12MaxMinArrays[4][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticAVF.setDataSet12Leads(AVFGuideData,
                            5, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341AVFBG,
                            mRootView, mViewWidthParam, mUnit, (int) Card12MaxMinArrays[5][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV1.setDataSet12Leads(V1GuideData,
                            6, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V1BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[6][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV2.setDataSet12Leads(V2GuideData,
                            7, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V2BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[7][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV3.setDataSet12Leads(V3GuideData,
                            8, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V3BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[8][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV4.setDataSet12Leads(V4GuideData,
                            9, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V4BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[9][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV5.setDataSet12Leads(V5GuideData,
                            10, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V5BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[10][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    Cardiograph341ViewStaticV6.setDataSet12Leads(V6GuideData,
                            11, mMaxDistance, R.id.static341ViewSelected,
                            R.id.view341SelectedBG, R.id.view341V6BG, mRootView,
                            mViewWidthParam, mUnit, (int) Card12MaxMinArrays[11][2],
                            mCalibrationScale, null, mSmallGridWidth);
                    //显示灵敏度和速度
                    refreshViewOfFilter_Speed();
                }
            }
        };
    }

    /*
     * 切换到26导联视图
     */
    public void show26CardView() {
        // Shows page one of the six-lead layout on the first screen and hides the grid, the
        // 12-lead strip and page two.
        mLayout341.setVisibility(View.INVISIBLE);
        mLayout341BG.setVisibility(View.INVISIBLE);
        mLinkageHS12.setVisibility(View.INVISIBLE);
        mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
        m261LinkageSHView.setVisibility(View.VISIBLE);
        mTop261BG.setVisibility(View.VISIBLE);
        m262LinkageSHView.setVisibility(View.INVISIBLE);
        mBottom262BG.setVisibility(View.INVISIBLE);
        // A comparison session brings the second screen back to VISIBLE, undoing the GONE that
        // show341CardView sets.
        if (mComparisonStatus) {
            mSecondRootView.setVisibility(View.VISIBLE);
        }
        // Mirrors the first screen's page on the second screen, so both screens show page one.
        if (mSecondRootView.getVisibility() == View.VISIBLE) {
            mLayout341Second.setVisibility(View.INVISIBLE);
            mLayout341BGSecond.setVisibility(View.INVISIBLE);
            mLinkageHS12Second.setVisibility(View.INVISIBLE);
            mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
            m261LinkageSHViewSecond.setVisibility(View.VISIBLE);
            mTop261BGSecond.setVisibility(View.VISIBLE);
            m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
            mBottom262BGSecond.setVisibility(View.INVISIBLE);
        }
        // Visibility after the steps above picks the message: VISIBLE draws both files, GONE draws
        // only the first, and INVISIBLE queues nothing. The drawing itself happens later, when the
        // handler processes the message.
        if (mSecondRootView.getVisibility() == View.VISIBLE) {
            mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
        } else if (mSecondRootView.getVisibility() == View.GONE) {
            mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
        }
        cancelSetPrintArea();
        setSplitViewBG();
    }

    /*
     * 切换到341导联视图，不显示对比波形
     */
    public void show341CardView() {
        // The grid layout has no comparison form, so the second screen is set GONE even in a
        // comparison session; mComparisonStatus is left unchanged so the other show methods can
        // restore the second screen.
        mSecondRootView.setVisibility(View.GONE);
        mLayout341.setVisibility(View.VISIBLE);
        mLayout341BG.setVisibility(View.VISIBLE);
        mLinkageHS12.setVisibility(View.INVISIBLE);
        mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
        m261LinkageSHView.setVisibility(View.INVISIBLE);
        mTop261BG.setVisibility(View.INVISIBLE);
        m262LinkageSHView.setVisibility(View.INVISIBLE);
        mBottom262BG.setVisibility(View.INVISIBLE);
        // Only the first file is drawn here, whatever the comparison state.
        mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
        cancelSetPrintArea();
        setSplitViewBG();
    }

    /*
     * 切换到12导联视图
     */
    public void show12CardView() {
        // Shows the 12-lead strip and its background on the first screen and hides both six-lead
        // pages and the grid.
        mLinkageHS12.setVisibility(View.VISIBLE);
        mCardiograph12ViewStaticBG.setVisibility(View.VISIBLE);
        m261LinkageSHView.setVisibility(View.INVISIBLE);
        mTop261BG.setVisibility(View.INVISIBLE);
        m262LinkageSHView.setVisibility(View.INVISIBLE);
        mBottom262BG.setVisibility(View.INVISIBLE);
        mLayout341BG.setVisibility(View.INVISIBLE);
        mLayout341.setVisibility(View.INVISIBLE);
        // Same restore rule as show26CardView: a comparison session makes the second screen
        // visible again, and the block below mirrors the 12-lead layout onto it.
        if (mComparisonStatus) {
            mSecondRootView.setVisibility(View.VISIBLE);
        }
        if (mSecondRootView.getVisibility() == View.VISIBLE) {
            mLinkageHS12Second.setVisibility(View.VISIBLE);
            mCardiograph12ViewBGSecond.setVisibility(View.VISIBLE);
            m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
            mTop261BGSecond.setVisibility(View.INVISIBLE);
            m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
            mBottom262BGSecond.setVisibility(View.INVISIBLE);
            mLayout341BGSecond.setVisibility(View.INVISIBLE);
            mLayout341Second.setVisibility(View.INVISIBLE);
        }
        // VISIBLE second screen posts COMPARE, GONE posts SINGLE, INVISIBLE posts nothing; unlike
        // the other two show methods this one does not call cancelSetPrintArea.
        if (mSecondRootView.getVisibility() == View.VISIBLE) {
            mHandler12.sendEmptyMessage(HANDLER_12_COMPARE);
        } else if (mSecondRootView.getVisibility() == View.GONE) {
            mHandler12.sendEmptyMessage(HANDLER_12_SINGLE);
        }
        setSplitViewBG();
    }

    //初始化和其它动作
    public void initial(Activity activity, int rootViewId, int mainViewId) {
        // Must run once before any load or show call. It inflates comare_two into the main view,
        // then playback_total into the first compare container; the id lookups that follow find
        // their views only because those inflations have already happened.
        mPlaybackTools = PlayBackTools.getInstance();
        mRootView = activity.findViewById(rootViewId);
        mLayoutInflater = LayoutInflater.from(activity);
        mMainCardiographView = activity.findViewById(mainViewId);
        mLayoutInflater.inflate(R.layout.comare_two,
                (ViewGroup) mMainCardiographView, true);
        mFirstRootView = activity.findViewById(R.id.compareView1);
        mLayoutInflater.inflate(R.layout.playback_total,
                (ViewGroup) mFirstRootView, true);
        mSecondRootView = activity.findViewById(R.id.compareView2);
        mSplitLine = activity.findViewById(R.id.spitLine);
        mCurrentHeartRateViewTag = (TextView) activity
                .findViewById(R.id.heartRateFlagCurrent);

        // All three binders must finish before any handler message is processed; initial341ViewId
        // also registers this object as scroll listener of the 13 grid scroll views, and
        // initial26ViewId wires the two page buttons.
        initial12ViewId(activity);
        initial341ViewId(activity);
        initial26ViewId(activity);
        
        // Binds the filter, speed and sensitivity labels that refreshViewOfFilter_Speed and the
        // sensitivity callbacks write to.
        initialBottomInfoTextView(activity);
    }

    /*
     * 其它初始化
     */
    //滤波、灵敏度、速度显示控件
    private void initialBottomInfoTextView(Activity activity) {
		// A missing id leaves the field null, and the first label refresh after a handler message
		// would then throw.
		mFilterTextInfo = (TextView) activity.findViewById(R.id.horizontalFilterInfo);
		mSpeedTextInfo = (TextView) activity.findViewById(R.id.horizontalSpeedInfo);
		mSensitivityTextInfo = (TextView) activity.findViewById(R.id.horizontalSensitivityInfo);
	}
    
	private void initialLockViewListeners() {
	}

	//返回回放版本号
	public String getPlaybackInformation(){
		// Returns the fixed version constant; it does not depend on any loaded file.
		return PLAYBACK_VERSION;
	}
	
    /*
     * 1.初始26ViewId
     */
    private void initial26ViewId(Activity activity) {
        // 26第一张图
        cardiograph26ViewStatic1 = (Cardiograph261ViewStatic) activity
                .findViewById(R.id.playback261ViewStatic);
        cardiograph261ViewStaticBG = (Cardiograph261ViewStaticBG) activity
                .findViewById(R.id.card261BG);
        // Six control-view ids passed with the page-one data to the 261 view; the order must match
        // the lead order the view draws.
        mControlViewID261 = new int[6];
        mControlViewID261[0] = R.id.extraControlView126;
        mControlViewID261[1] = R.id.extraControlView226;
        mControlViewID261[2] = R.id.extraControlView326;
        mControlViewID261[3] = R.id.extraControlViewavr26;
        mControlViewID261[4] = R.id.extraControlViewavl26;
        mControlViewID261[5] = R.id.extraControlViewavf26;
        m261LinkageSHView = (LinkageHScrollView) activity
                .findViewById(R.id.xScrollView261);
        mTop261BG = activity.findViewById(R.id.top261BG);
        // 26第二张图
        cardiograph26ViewStatic2 = (Cardiograph262ViewStatic) activity
                .findViewById(R.id.playback262ViewStatic);
        cardiograph262ViewStaticBG = (Cardiograph262ViewStaticBG) activity
                .findViewById(R.id.card262BG);
        // Six control-view ids for page two, passed to the 262 view in the same way.
        mControlViewID262 = new int[6];
        mControlViewID262[0] = R.id.extraControlViewv126;
        mControlViewID262[1] = R.id.extraControlViewv226;
        mControlViewID262[2] = R.id.extraControlViewv326;
        mControlViewID262[3] = R.id.extraControlViewv426;
        mControlViewID262[4] = R.id.extraControlViewv526;
        mControlViewID262[5] = R.id.extraControlViewv626;
        m262LinkageSHView = (LinkageHScrollView) activity
                .findViewById(R.id.xScrollView262);
        mBottom262BG = activity.findViewById(R.id.bottom262BG);

        // &&&&&&&&&26view 第一页按钮&&&&&&&&&&&&&&
        activity.findViewById(R.id.nextPage261).setOnClickListener(
                new View.OnClickListener() {

                    // Page-one button: switches the first screen, and the second screen if
                    // visible, from page one to page two of the six-lead layout, then redraws by
                    // the second screen's visibility.
                    @Override
                    public void onClick(View v) {
                        mLayout341.setVisibility(View.INVISIBLE);
                        mLayout341BG.setVisibility(View.INVISIBLE);
                        mLinkageHS12.setVisibility(View.INVISIBLE);
                        mCardiograph12ViewStaticBG
                                .setVisibility(View.INVISIBLE);
                        m261LinkageSHView.setVisibility(View.INVISIBLE);
                        mTop261BG.setVisibility(View.INVISIBLE);
                        m262LinkageSHView.setVisibility(View.VISIBLE);
                        mBottom262BG.setVisibility(View.VISIBLE);
                        // The second screen is changed only while it is VISIBLE; when it is GONE
                        // it keeps its previous layout.
                        if (mSecondRootView.getVisibility() == View.VISIBLE) {
                            mLayout341Second.setVisibility(View.INVISIBLE);
                            mLayout341BGSecond
                                    .setVisibility(View.INVISIBLE);
                            mLinkageHS12Second
                                    .setVisibility(View.INVISIBLE);
                            mCardiograph12ViewBGSecond
                                    .setVisibility(View.INVISIBLE);
                            m261LinkageSHViewSecond
                                    .setVisibility(View.INVISIBLE);
                            mTop261BGSecond.setVisibility(View.INVISIBLE);
                            m262LinkageSHViewSecond
                                    .setVisibility(View.VISIBLE);
                            mBottom262BGSecond
                                    .setVisibility(View.VISIBLE);
                        }
                        // Same choice of message as in show26CardView: VISIBLE posts COMPARE, GONE
                        // posts SINGLE, INVISIBLE posts nothing.
                        if (mSecondRootView.getVisibility() == View.VISIBLE) {
                            mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
                        } else if (mSecondRootView.getVisibility() == View.GONE) {
                            mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
                        }
                    }
                });
        // &&&&&&&&&26view 第二页按钮&&&&&&&&&&&&&&
        activity.findViewById(R.id.previousPage262).setOnClickListener(
                new View.OnClickListener() {

                    // Page-two button: switches both screens back from page two to page one of the
                    // six-lead layout.
                    @Override
                    public void onClick(View v) {
                        mLayout341.setVisibility(View.INVISIBLE);
                        mLayout341BG.setVisibility(View.INVISIBLE);
                        mLinkageHS12.setVisibility(View.INVISIBLE);
                        mCardiograph12ViewStaticBG
                                .setVisibility(View.INVISIBLE);
                        m261LinkageSHView.setVisibility(View.VISIBLE);
                        mTop261BG.setVisibility(View.VISIBLE);
                        m262LinkageSHView.setVisibility(View.INVISIBLE);
                        mBottom262BG.setVisibility(View.INVISIBLE);
                        // Queued before the state check below, so in single mode two SINGLE
                        // messages are queued and in comparison a SINGLE precedes the COMPARE;
                        // both draw the same first-file data, so the result is the same.
                        mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
                        if (mSecondRootView.getVisibility() == View.VISIBLE) {
                            mLayout341Second.setVisibility(View.INVISIBLE);
                            mLayout341BGSecond
                                    .setVisibility(View.INVISIBLE);
                            mLinkageHS12Second
                                    .setVisibility(View.INVISIBLE);
                            mCardiograph12ViewBGSecond
                                    .setVisibility(View.INVISIBLE);
                            m261LinkageSHViewSecond
                                    .setVisibility(View.VISIBLE);
                            mTop261BGSecond.setVisibility(View.VISIBLE);
                            m262LinkageSHViewSecond
                                    .setVisibility(View.INVISIBLE);
                            mBottom262BGSecond
                                    .setVisibility(View.INVISIBLE);
                        }
                        if (mSecondRootView.getVisibility() == View.VISIBLE) {
                            mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
                        } else if (mSecondRootView.getVisibility() == View.GONE) {
                            mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
                        }
                    }
                });
    }

    /*
     * 2.初始341ViewId
     */
    private void initial341ViewId(Activity activity) {
        // 滚动id
        AllLinkageId = new int[ALL_VIEW];
        // Order must follow the lead order of the grid views: three limb leads, the three
        // augmented leads, V1 to V6, and finally the selected-lead scroll view.
        AllLinkageId[0] = R.id.linkageHScrollView1;
        AllLinkageId[1] = R.id.linkageHScrollView2;
        AllLinkageId[2] = R.id.linkageHScrollView3;
        AllLinkageId[3] = R.id.linkageHScrollViewAVR;
        AllLinkageId[4] = R.id.linkageHScrollViewAVL;
        AllLinkageId[5] = R.id.linkageHScrollViewAVF;
        AllLinkageId[6] = R.id.linkageHScrollViewV1;
        AllLinkageId[7] = R.id.linkageHScrollViewV2;
        AllLinkageId[8] = R.id.linkageHScrollViewV3;
        AllLinkageId[9] = R.id.linkageHScrollViewV4;
        AllLinkageId[10] = R.id.linkageHScrollViewV5;
        AllLinkageId[11] = R.id.linkageHScrollViewV6;
        AllLinkageId[12] = R.id.linkageHScrollViewSelected;
        AllLinkageHSView = new LinkageHScrollView[ALL_VIEW];
        // Looks up each id, hides its scroll bar and registers this object, so scrolling any one
        // of them moves the rest through onScrollChanged. A missing id gives null from
        // findViewById and the next call throws.
        for (int i = 0; i < AllLinkageHSView.length; i++) {
            AllLinkageHSView[i] = (LinkageHScrollView) activity
                    .findViewById(AllLinkageId[i]);
            AllLinkageHSView[i].setHorizontalScrollBarEnabled(false);// 设置滚动条不可见
            AllLinkageHSView[i].setOnScrollViewListener(this);
        }
        // 图形
        mLayout341 = activity.findViewById(R.id.layout341);
        // Container views whose visibility the show methods and notifyViewStatus toggle to show or
        // hide the whole grid.
        mLayout341BG = activity.findViewById(R.id.layout341BG);
        this.Cardiograph341ViewStaticVSelected = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewSelected);
        this.Cardiograph341ViewStatic1 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341View1);
        this.Cardiograph341ViewStatic2 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341View2);
        this.Cardiograph341ViewStatic3 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341View3);
        this.Cardiograph341ViewStaticAVR = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewAVR);
        this.Cardiograph341ViewStaticAVL = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewAVL);
        this.Cardiograph341ViewStaticAVF = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewAVF);
        this.Cardiograph341ViewStaticV1 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV1);
        this.Cardiograph341ViewStaticV2 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV2);
        this.Cardiograph341ViewStaticV3 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV3);
        this.Cardiograph341ViewStaticV4 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV4);
        this.Cardiograph341ViewStaticV5 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV5);
        this.Cardiograph341ViewStaticV6 = (Cardiograph341ViewStatic) activity
                .findViewById(R.id.static341ViewV6);

        // 第341背景BG
        Cardiograph341ViewStaticBG1 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view3411BG);
        // These background ids are the same ones mHandler341 passes to the per-lead views,
        // together with the selected-lead background id.
        Cardiograph341ViewStaticBG2 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view3412BG);
        Cardiograph341ViewStaticBG3 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view3413BG);
        Cardiograph341ViewStaticBGAVR = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341AVRBG);
        Cardiograph341ViewStaticBGAVL = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341AVLBG);
        Cardiograph341ViewStaticBGAVF = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341AVFBG);
        Cardiograph341ViewStaticBGV1 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V1BG);
        Cardiograph341ViewStaticBGV2 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V2BG);
        Cardiograph341ViewStaticBGV3 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V3BG);
        Cardiograph341ViewStaticBGV4 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V4BG);
        Cardiograph341ViewStaticBGV5 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V5BG);
        Cardiograph341ViewStaticBGV6 = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341V6BG);
        Cardiograph341ViewStaticVBGSelected = (Cardiograph341ViewStaticBG) activity
                .findViewById(R.id.view341SelectedBG);
    }

    /*
     * 3.1初始12ViewID
     */
    private void initial12ViewId(Activity activity) {
        // 12导联
        mCardiograph12View = (Cardiograph12ViewStatic) activity
                .findViewById(R.id.playback12ViewStatic);
        mCardiograph12ViewStaticBG = (Cardiograph12ViewStaticBG) activity
                .findViewById(R.id.card12BG);
        // Twelve control-view ids in the lead order used by Card12MaxMinArrays rows, passed with
        // the data to the 12-lead view.
        mControlViewID12 = new int[12];
        mControlViewID12[0] = R.id.extraControlView1;
        mControlViewID12[1] = R.id.extraControlView2;
        mControlViewID12[2] = R.id.extraControlView3;
        mControlViewID12[3] = R.id.extraControlViewavr;
        mControlViewID12[4] = R.id.extraControlViewavl;
        mControlViewID12[5] = R.id.extraControlViewavf;
        mControlViewID12[6] = R.id.extraControlViewv1;
        mControlViewID12[7] = R.id.extraControlViewv2;
        mControlViewID12[8] = R.id.extraControlViewv3;
        mControlViewID12[9] = R.id.extraControlViewv4;
        mControlViewID12[10] = R.id.extraControlViewv5;
        mControlViewID12[11] = R.id.extraControlViewv6;
        mLinkageHS12 = (LinkageHScrollView) activity
                .findViewById(R.id.xScrollView12);
    }

    /*
     * 从SD卡读取对比文件的数据
     */
    private void get_AnalysisSecondDataFromSDCard(String path, float unit) {
        // A null path reuses the last comparison path and a non-null one is remembered. mUnit is
        // overwritten here without a fallback check; the only caller passes the already corrected
        // mUnit.
        if (path == null) {
            path = mSecondFilePath;
        } else {
            mSecondFilePath = path;
        }
        mUnit = unit;
        // Nothing is read while no comparison path has ever been given, leaving the previous
        // comparison fields as they were.
        if (mSecondFilePath != null) {
            // 数据准备
            mSecondListEffectivePoint = mPlaybackTools
                    .getSecondPointFromSDFile12LeadsWithoutHeader(mSecondFilePath,
                            mUnit, mSmallGridWidth);
            // Up to 75 point entries use getOriginMaxMin12 and more use getMaxMin12; for example
            // 75 entries take the first call and 76 the second. The same threshold applies to the
            // first file.
            if(mSecondListEffectivePoint.size() <= 75){
            	mSecondCard12MaxMinArrays = mPlaybackTools
                        .getOriginMaxMin12(mSecondListEffectivePoint);
            }else{
            	mSecondCard12MaxMinArrays = mPlaybackTools
                        .getMaxMin12(mSecondListEffectivePoint);
            }
            // Taken from the shared PlayBackTools instance with no arguments, right after the
            // comparison points have been read.
            mSecondViewWidthParam = mPlaybackTools.getSecondScreenWidthParam();
            mSecondMaxDistance = mPlaybackTools
                    .getMaxDistanceOfEachArray(mSecondCard12MaxMinArrays);
            // Reads Card12MaxMinArrays from the first file, so the first file must be loaded
            // before this runs; get_AnalysisData_Notify keeps that order.
            mResultOfDealFirstArray = setDealArray(Card12MaxMinArrays,
                    mSecondCard12MaxMinArrays);
        }
    }
    /*
     * 从SD卡读取第一份文件的数据
     */
    private void get_AnalysisDataFromSDCard(String path, float unit, float smallGridWidth, Activity activity) {
        // A null path reuses the last first-file path and a non-null one is remembered, as in the
        // comparison loader.
        if (path == null) {
            path = mFilePath;
        } else {
            mFilePath = path;
        }
        mUnit = unit;
        // A non-positive unit falls back to 25 for mUnit only; the point read below is still given
        // the unit argument as received.
        if(mUnit <= 0){
        	mUnit = 25f;
        }
        mSmallGridWidth = smallGridWidth;
        // A non-positive grid width is derived from the screen height in pixels divided by 250 and
        // rounded; for example 1080 px gives 4.32, rounded to 4. A height under 125 px rounds to
        // 0, which the next check replaces with 10.
        if(mSmallGridWidth <= 0){
        	DisplayMetrics metric = new DisplayMetrics();
        	activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        	mSmallGridWidth = Math.round(metric.heightPixels / 250f);
        }
        if(mSmallGridWidth <= 0){
        	mSmallGridWidth = 10f;
        }
        Log.i("blb", "small grid width:"+mSmallGridWidth);
        // With no path given so far, nothing is read and the previous first-file data stays in
        // place, while mUnit and mSmallGridWidth above have already changed.
        if (mFilePath != null) {
            // 数据准备
            mListEffectivePoint = mPlaybackTools
                    .getPointFromSDFile12LeadsWithoutHeader(mFilePath, unit, mSmallGridWidth);
            Log.i("blb", "-----mListEffectivePoint size:"+mListEffectivePoint.size());
            // Up to 75 entries use getOriginMaxMin12, more use getMaxMin12.
            if(mListEffectivePoint.size() <= 75){
            	Card12MaxMinArrays = mPlaybackTools
                        .getOriginMaxMin12(mListEffectivePoint);
            }else{
            	Card12MaxMinArrays = mPlaybackTools
                        .getMaxMin12(mListEffectivePoint);
            }
            // Both values come after the points are read; mMaxDistance is derived from the
            // per-lead array chosen just above.
            mViewWidthParam = mPlaybackTools.getScreenWidthParam();
            mMaxDistance = mPlaybackTools
                    .getMaxDistanceOfEachArray(Card12MaxMinArrays);
        }
    }
    /*
     * 按对比状态刷新各波形
     */
    private void refreshView(boolean comparisonStatus) {
        // Posts one message to each handler; the grid handler always gets SINGLE because it has no
        // comparison form.
        if (comparisonStatus) {
            mHandler12.sendEmptyMessage(HANDLER_12_COMPARE);
            mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
            mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
        } else {
            mHandler12.sendEmptyMessage(HANDLER_12_SINGLE);
            mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
            mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
        }
    }

    /**
     * Copies the new offset of the scroll view that moved to each of the other twelve grid scroll
     * views; the identity check leaves the source view to its own scrolling.
     */
    @Override
    public void onScrollChanged(LinkageHScrollView scrollView, int x, int y,
            int oldx, int oldy) {
        for (int i = 0; i < ALL_VIEW; i++) {
            if (AllLinkageHSView[i] != scrollView) {
                AllLinkageHSView[i].scrollTo(x, y);
            }
        }
    }

    /*
     * 4.锁定对比波形时使用的滚动监听
     */
    private ScrollViewListener m12ViewLockListener;

    /**
     * Together with m12ViewLockListener and m262ViewLockListener, these fields are installed on
     * the strip scroll views by lockViewAction.
     */
    private ScrollViewListener m261ViewLockListener;

    private ScrollViewListener m262ViewLockListener;

    /**
     * Acts only while the second screen is VISIBLE: locking installs the three lock listener
     * fields on the first and second screens' 12-lead and six-lead scroll views, and unlocking
     * sets those six listeners to null. With the second screen hidden, both cases change nothing.
     */
    private void lockViewAction(boolean lock) {
        if (lock) {
            if (mSecondRootView.getVisibility() == View.VISIBLE) {
                mLinkageHS12.setOnScrollViewListener(m12ViewLockListener);
                mLinkageHS12Second.setOnScrollViewListener(m12ViewLockListener);
                m261LinkageSHView.setOnScrollViewListener(m261ViewLockListener);
                m261LinkageSHViewSecond.setOnScrollViewListener(m261ViewLockListener);
                m262LinkageSHView.setOnScrollViewListener(m262ViewLockListener);
                m262LinkageSHViewSecond.setOnScrollViewListener(m262ViewLockListener);
            }
        } else if (mSecondRootView.getVisibility() == View.VISIBLE) {
            mLinkageHS12.setOnScrollViewListener(null);
            mLinkageHS12Second.setOnScrollViewListener(null);
            m261LinkageSHView.setOnScrollViewListener(null);
            m261LinkageSHViewSecond.setOnScrollViewListener(null);
            m262LinkageSHView.setOnScrollViewListener(null);
            m262LinkageSHViewSecond.setOnScrollViewListener(null);
        }
    }
    
    /*
     * 5.二份文件的长度适配：前两列取第二份数组，第三列取第一份数组
     */
    private float[][] setDealArray(float[][] a, float[][] b) {
        // Result has one row per row of b: columns 0 and 1 from b and column 2 from a, so a needs
        // at least as many rows as b. For example a row {5, 100, 20} and b row {7, 90, 30} give
        // {7, 90, 20}.
        float[][] result = new float[b.length][3];
        for (int i = 0; i < b.length; i++) {
            result[i][0] = b[i][0];
            result[i][1] = b[i][1];
            result[i][2] = a[i][2];
        }
        return result;
    }

    /**
     * Throws when the path is null or the file is missing. Otherwise loads with defaults: no
     * comparison, unit 25, calibration 0, baseline and power-line filters on, muscle setting 2,
     * and grid width -1 so it is derived from the screen.
     */
    public void get_AnalysisData_Notify(String filePath, Activity activity) throws Exception {
    	//默认无对比，各项滤波打开
    	if(filePath == null || !new File(filePath).exists()){
    		throw new Exception("bin file not exist");
    	}
		get_AnalysisData_Notify(filePath, null, false, 25f, 0, true, true, 2, -1, activity);
    }
    
    /**
     * Filter switches are stored before any file check, so the labels reflect them on the next
     * refresh even if the load then throws.
     */
    private void get_AnalysisData_Notify(String filePath, String secondFilePath,
            boolean comparisonStatus, float unit, float calibrationScale,
            boolean baseLineSwitch, boolean freLineSwitch,
            int muscleLineSwitch, float smallGridWidth, Activity activity) throws Exception {
        mBaseLineSwitch = baseLineSwitch;
        mFreLineSwitch = freLineSwitch;
        mMuscleLineSwitch = muscleLineSwitch;
        
        // The first file always loads before the comparison file, because the comparison merge in
        // setDealArray reads the first file's per-lead array.
        if(filePath == null || !new File(filePath).exists()){
        	throw new Exception("first bin file not found exception");
        }else{
        	get_AnalysisDataFromSDCard(filePath, unit, smallGridWidth, activity);
        }
        
        if(comparisonStatus){

            // The comparison file is loaded with mUnit, the unit after its fallback, and a missing
            // comparison file throws after the first file has already been loaded into the fields.
            if(secondFilePath == null || !new File(secondFilePath).exists()){
            	throw new Exception("second bin file not found exception");
            }else{
            	get_AnalysisSecondDataFromSDCard(secondFilePath, mUnit);
            }
        }
        // Calibration and comparison state change only after both loads succeed; an exception
        // above leaves their previous values.
        mCalibrationScale = calibrationScale;
        mComparisonStatus = comparisonStatus;
        notifyViewStatus();
    }
    
    /**
     * Makes the second screen match the first screen's layout, then posts a redraw to every
     * handler and sets the filter label's visibility.
     */
    private void notifyViewStatus() {
        if (mComparisonStatus) {
            // The first screen's visible layout decides what the second screen shows; the checks
            // run in this order, and if none of the four is visible the second screen keeps its
            // current visibility.
            if (mLinkageHS12.getVisibility() == View.VISIBLE) {
                mSecondRootView.setVisibility(View.VISIBLE);
                mLinkageHS12Second.setVisibility(View.VISIBLE);
                mCardiograph12ViewBGSecond.setVisibility(View.VISIBLE);
                m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
                mTop261BGSecond.setVisibility(View.INVISIBLE);
                m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
                mBottom262BGSecond.setVisibility(View.INVISIBLE);
                mLayout341BGSecond.setVisibility(View.INVISIBLE);
                mLayout341Second.setVisibility(View.INVISIBLE);
            } else if (m261LinkageSHView.getVisibility() == View.VISIBLE) {
                mSecondRootView.setVisibility(View.VISIBLE);
                mLayout341Second.setVisibility(View.INVISIBLE);
                mLayout341BGSecond.setVisibility(View.INVISIBLE);
                mLinkageHS12Second.setVisibility(View.INVISIBLE);
                mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
                m261LinkageSHViewSecond.setVisibility(View.VISIBLE);
                mTop261BGSecond.setVisibility(View.VISIBLE);
                m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
                mBottom262BGSecond.setVisibility(View.INVISIBLE);
            } else if (m262LinkageSHView.getVisibility() == View.VISIBLE) {
                mSecondRootView.setVisibility(View.VISIBLE);
                mLayout341Second.setVisibility(View.INVISIBLE);
                mLayout341BGSecond.setVisibility(View.INVISIBLE);
                mLinkageHS12Second.setVisibility(View.INVISIBLE);
                mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
                m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
                mTop261BGSecond.setVisibility(View.INVISIBLE);
                m262LinkageSHViewSecond.setVisibility(View.VISIBLE);
                mBottom262BGSecond.setVisibility(View.VISIBLE);
            } else if(mLayout341.getVisibility() == View.VISIBLE) {
                mSecondRootView.setVisibility(View.GONE);
            }

            // All three handlers are posted regardless of which layout is visible, so hidden
            // layouts are redrawn too. The filter label is hidden in comparison, which also makes
            // refreshViewOfFilter_Speed skip it.
            mHandler12.sendEmptyMessage(HANDLER_12_COMPARE);
            mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
            mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
            mFilterTextInfo.setVisibility(View.INVISIBLE);
        } else {
            // Single mode shows the filter label before the handlers run, so their refresh writes
            // the current filter text into it.
            mHandler12.sendEmptyMessage(HANDLER_12_SINGLE);
            mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
            mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
            mFilterTextInfo.setVisibility(View.VISIBLE);
        }
        setSplitViewBG();
    }
    /**
     * In comparison with the second screen visible, the three first-screen backgrounds get a
     * framed drawable and the split line and both screen tags are shown. Otherwise background
     * resource 0 removes the drawable, and the split line and tags keep whatever visibility they
     * had.
     */
    private void setSplitViewBG() {
        if (mComparisonStatus && mSecondRootView.getVisibility() == View.VISIBLE) {
            mCardiograph12ViewStaticBG
                    .setBackgroundResource(R.drawable.customview341bg);
            cardiograph261ViewStaticBG
                    .setBackgroundResource(R.drawable.customview341bg);
            cardiograph262ViewStaticBG
                    .setBackgroundResource(R.drawable.customview341bg);

            mSplitLine.setVisibility(View.VISIBLE);
            mCurrentHeartRateViewTag.setVisibility(View.VISIBLE);
            mPreviousHeartRateViewTag.setVisibility(View.VISIBLE);
        } else {
            mCardiograph12ViewStaticBG
                    .setBackgroundResource(0);
            cardiograph261ViewStaticBG
                    .setBackgroundResource(0);
            cardiograph262ViewStaticBG
                    .setBackgroundResource(0);
        }
    }
    
    private void cancelSetPrintArea() {
    }

    /**
     * Returns true, showing the print notice and edge line, only in single mode while the 12-lead
     * strip is visible; in every other case it returns false and changes nothing.
     */
    private boolean startSetPrintArea() {
        if (mComparisonStatus) {
            return false;
        }
        if (mLinkageHS12.getVisibility() == View.VISIBLE) {
            mPrintAreaTvNotice.setVisibility(View.VISIBLE);
            mPrintLineSignal.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Hides the notice and edge line, then converts the 12-lead scroll offset to units of mUnit
     * times mSmallGridWidth, rounded to one decimal. For example offset 1312 with unit 25 and grid
     * 10 gives 1312 / 250 = 5.248, times 10 is 52.48, rounded to 52, so 5.2.
     */
    private float confirmPrintArea() {
        mPrintAreaTvNotice.setVisibility(View.GONE);
        mPrintLineSignal.setVisibility(View.GONE);
        float sendTimesScale = Math.round(mLinkageHS12.getScrollX() / (mUnit * mSmallGridWidth) * 10) / 10f;
        Log.i("blb scroll num result", "scroll result:"+mLinkageHS12.getScrollX()+", "+mCardiograph12View.getMeasuredWidth()
			+", result:"+sendTimesScale);
        return sendTimesScale;
    }
    
    //视图中滤波显示
    private CharSequence getFilterText() {
		// Builds the power-line, baseline and muscle labels in that order, each followed by its
		// value. With all filters on and muscle setting 2 the text is the three labels with 50Hz,
		// 0.5Hz and 35Hz, and no span is added.
		StringBuilder sb = new StringBuilder("");
		//工频
		sb.append("工频|");
		// start marks where the power-line value begins; end1 is set only when that value is OFF.
		// For example the label is 3 characters, so start is 3 and OFF ends at 6, giving a red
		// span over characters 3 to 6.
		int start = sb.length();
		int end1,end2,end3;
		end1 = end2 = end3 = 0;
		if(mFreLineSwitch){
			sb.append("50Hz");
		}else{
			sb.append("OFF");
			end1 = sb.length();
		}
		//基线
		sb.append(",基线|");
		// Same scheme for the baseline value: start2 is where it begins and end2 is set only when
		// the value is OFF.
		int start2 = sb.length();
		if(mBaseLineSwitch){
			sb.append("0.5Hz");
		}else{
			sb.append("OFF");
			end2 = sb.length();
		}
		//肌电
		sb.append(",肌电|");
		// Same scheme for the muscle value; only setting 0 sets end3, and settings other than 0, 1
		// and 2 append nothing after the label.
		int start3 = sb.length();
		if(mMuscleLineSwitch == 0){
			sb.append("OFF");
			end3 = sb.length();
		}else if(mMuscleLineSwitch == 1){
			sb.append("25Hz");
		}else if(mMuscleLineSwitch == 2){
			sb.append("35Hz");
		}
		// Red spans are added only for settings that are off, so the zero end offsets left for
		// enabled settings are never used.
		SpannableStringBuilder builder = new SpannableStringBuilder(sb);
		if(!mFreLineSwitch){
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, start, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(!mBaseLineSwitch){
			ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if(mMuscleLineSwitch == 0){
			ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan3, start3, end3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
    
    /*
	 * 灵敏度和速度动态显示
	 */
	private CharSequence getSensitivityText(int Sensitivity) {
		// The number is followed by the mm/mv unit; any value other than 10 turns the whole text
		// red. For example 20 gives red 20mm/mv and 10 gives plain 10mm/mv.
		StringBuilder sb = new StringBuilder("");
		sb.append(Sensitivity);
		sb.append("mm/mv");
		SpannableStringBuilder builder = new SpannableStringBuilder(sb);
		if(Sensitivity != 10){
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	/**
	 * The text is built from mUnit while the red check uses the argument; the only caller passes
	 * mUnit, so both agree. A float whose string form ends in 0 prints as an integer: 25f gives
	 * 25.0, so the text is 25mm/s, while 12.5f prints as 12.5mm/s and is red.
	 */
	private CharSequence getSpeedText(float speed) {
		StringBuilder sb = new StringBuilder("");
		if((""+speed).endsWith("0")){
			sb.append(((int)mUnit)+"mm/s");
		}else{
			sb.append(mUnit+"mm/s");
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(sb);
		if(speed != 25){
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	
	/**
	 * The filter label is rewritten only while visible, which notifyViewStatus limits to single
	 * mode; the speed label is always rewritten. setTextSize with a float uses sp units, so the
	 * text size in sp equals the grid width.
	 */
	private void refreshViewOfFilter_Speed() {
		if(mFilterTextInfo.getVisibility() == View.VISIBLE){
			mFilterTextInfo.setText(getFilterText());
            mFilterTextInfo.setTextSize(mSmallGridWidth);
		}
		mSpeedTextInfo.setTextSize(mSmallGridWidth);
		mSpeedTextInfo.setText(getSpeedText(mUnit));
	}
	
	/*
	 * 从xml文件读取头信息
	 */
	private UserDigestInfo genXMLHeaderFromXmlFile(String xmlFilePath) {
		// Builds a header object from the XML file; on a read or parse failure the object comes
		// back with no fields set.
		Log.i("blb", "------- if file exist:"+new File(xmlFilePath).exists());
		UserDigestInfo userInfo = new UserDigestInfo();
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off general and parameter external entities before parsing; a parser that rejects
		// either feature keeps its defaults.
		try {
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持时保持默认设置
		}
		// A read or parse error is printed here, and the empty header info is returned.
		FileInputStream inputStream_Result = null;
		// The stream is closed in the finally block whether or not parsing succeeds, and any
		// exception leaves doc null.
		try {
			inputStream_Result = new FileInputStream(xmlFilePath);
			doc = factory.newDocumentBuilder()
					.parse(inputStream_Result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream_Result != null) {
				try {
					inputStream_Result.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (doc == null) {
			return userInfo;
		}
		// Each section below is read the same way: the first element with the section's tag, then
		// its direct children, keeping only element nodes and matching names case-insensitively.
		// Every section must exist, since a missing one makes item(0) null and the getChildNodes
		// call on it throws.
		Element root = doc.getDocumentElement();
		NodeList fileInfo = root.getElementsByTagName("FileInfo");
		// Only the first FileInfo element is read; the value taken is the first child's text, so
		// for a child holding 500 the stored value is 500.
		NodeList item = ((Element) fileInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			// A child with no children falls back to getNodeValue, which DOM defines as null for
			// an element, so an empty element stores null.
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if ("FileVersion".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setFileInfo_Version(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setFileInfo_Version(item.item(i)
								.getNodeValue());
					}
				} else if ("HeartFileName".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setFileInfo_HeartFileName(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setFileInfo_HeartFileName(item.item(i)
								.getNodeValue());
					}
				} else if ("BinFileMD5".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setFileInfo_BinFileMD5(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setFileInfo_BinFileMD5(item.item(i)
								.getNodeValue());
					}
					Log.i("blb", "----------file info HeartFileName:" + userInfo.getFileInfo_BinFileMD5());
				}
			}
		}
		// Member section: same first-element rule and first-child text as above; tags not listed
		// here are skipped silently.
		NodeList memberInfo = root.getElementsByTagName("MemberInfo");
		item = ((Element) memberInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if ("MemberID".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_Id(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_Id(item.item(i)
								.getNodeValue());
					}
					Log.i("blb", "----------member id:" + item.item(i).getNodeValue()+", has child:"+item.item(i).hasChildNodes());
				} else if ("Name".equalsIgnoreCase(item.item(i).getNodeName())) {
					Log.i("blb", "----------member name:" + item.item(i).getNodeValue()+", has child:"+item.item(i).hasChildNodes());
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_Name(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_Name(item.item(i)
								.getNodeValue());
					}
				} else if ("Sex".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_Sex(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_Sex(item.item(i)
								.getNodeValue());
					}
				} else if ("BirthDate".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_BirthDate(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_BirthDate(item.item(i)
								.getNodeValue());
					}
				} else if ("Race".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_Race(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_Race(item.item(i)
								.getNodeValue());
					}
				} else if ("Pacemaker".equalsIgnoreCase(item.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setMemberInfo_Pacemaker(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setMemberInfo_Pacemaker(item.item(i)
								.getNodeValue());
					}
				}
			}
		}
		// Terminal section: ten tags are recognised, each stored through its own setter; unlisted
		// tags are skipped.
		NodeList TerminalInfo = root
				.getElementsByTagName("DataTransmissionTerminalInfo");
		item = ((Element) TerminalInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if ("TerminalManufacturer".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalManufacturer(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalManufacturer(item
								.item(i).getNodeValue());
					}
				} else if ("TerminalType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalType(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalType(item.item(i)
								.getNodeValue());
					}
				} else if ("TerminalOS".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalOS(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalOS(item.item(i)
								.getNodeValue());
					}
				} else if ("TerminalOSVersion".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalOSVersion(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalOSVersion(item.item(i)
								.getNodeValue());
					}
				} else if ("TerminalAPPName".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalAPPName(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalAPPName(item.item(i)
								.getNodeValue());
					}
				} else if ("TerminalAPPVersion".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalAPPVersion(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalAPPVersion(item
								.item(i).getNodeValue());
					}
				} else if ("TerminalDataProcessVersion".equalsIgnoreCase(item
						.item(i).getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_TerminalDataProcessVersion(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_TerminalDataProcessVersion(item
								.item(i).getNodeValue());
					}
				} else if ("DataSourcePTN".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_DataSourcePTN(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_DataSourcePTN(item.item(i)
								.getNodeValue());
					}
				} else if ("DataReceivedPTN".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_DataReceivedPTN(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_DataReceivedPTN(item
								.item(i).getNodeValue());
					}
				} else if ("DataLength".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDTTI_DataLength(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDTTI_DataLength(item.item(i)
								.getNodeValue());
					}
				}
			}
		}
		// Acquisition-device section: seven tags are recognised with the same first-child text
		// rule.
		NodeList acquiInfo = root
				.getElementsByTagName("DataAcquisitionDeviceInfo");
		item = ((Element) acquiInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if ("DeviceManufacturer".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceManufacturer(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceManufacturer(item.item(i)
								.getNodeValue());
					}
				} else if ("DeviceType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceType(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceType(item.item(i)
								.getNodeValue());
					}
				} else if ("DeviceHardwareVersion".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceHardwareVersion(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceHardwareVersion(item.item(i)
								.getNodeValue());
					}
				} else if ("DeviceSoftwareVersion".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceSoftwareVersion(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceSoftwareVersion(item.item(i)
								.getNodeValue());
					}
				} else if ("DeviceSN".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceSN(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceSN(item.item(i)
								.getNodeValue());
					}
				} else if ("DeviceMAC".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_DeviceMAC(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_DeviceMAC(item.item(i)
								.getNodeValue());
					}
				} else if ("AcquisitionDataType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setDADI_AcquisitionDataType(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setDADI_AcquisitionDataType(item
								.item(i).getNodeValue());
					}
				}
			}
		}
		// Waveform section: nine tags are recognised; values are stored as strings without any
		// conversion to numbers.
		NodeList waveFormInfo = root.getElementsByTagName("Waveform");
		item = ((Element) waveFormInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if ("SamplingFreq".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_SamplingFreq(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_SamplingFreq(item.item(i)
								.getNodeValue());
					}
				} else if ("SamplingGain".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_SamplingGain(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_SamplingGain(item.item(i)
								.getNodeValue());
					}
				} else if ("GatherTimeStart".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_GatherTimeStart(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_GatherTimeStart(item.item(i)
								.getNodeValue());
					}
				} else if ("GatherTimeEnd".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_GatherTimeEnd(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_GatherTimeEnd(item.item(i)
								.getNodeValue());
					}
				} else if ("StorageLeadCount".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_StorageLeadCount(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_StorageLeadCount(item.item(i)
								.getNodeValue());
					}
				} else if ("LeadOrderType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_LeadOrderType(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_LeadOrderType(item.item(i)
								.getNodeValue());
					}
				} else if ("LeadStorageType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_LeadStorageType(item
								.item(i).getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_LeadStorageType(item.item(i)
								.getNodeValue());
					}
				} else if ("LeadNames".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_LeadNames(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_LeadNames(item.item(i)
								.getNodeValue());
					}
				} else if ("LeadType".equalsIgnoreCase(item.item(i)
						.getNodeName())) {
					if (item.item(i).hasChildNodes()) {
						userInfo.setWaveform_LeadType(item.item(i)
								.getFirstChild().getNodeValue());
					} else {
						userInfo.setWaveform_LeadType(item.item(i)
								.getNodeValue());
					}
				}
			}
		}
		// Parsing section: first element only, as in the sections above.
		NodeList parsingInfo = root.getElementsByTagName("ParsingInfo");
		item = ((Element) parsingInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				// This section tests for children before the tag name, unlike the earlier ones,
				// but the result is the same: the first child's text, or the element's own node
				// value, which is null for an element.
				if (item.item(i).hasChildNodes()) {
					if ("PRInt".equalsIgnoreCase(item.item(i).getNodeName())) {
						userInfo.setParsingInfo_PRInt(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("QRSInt".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setParsingInfo_QRSInt(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("QTInt".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setParsingInfo_QTInt(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("QTCInt".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_QTCInt(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("PRTAxis".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_PRTAxis(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("HeartRate".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_HeartRate(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("AvgHeartRate".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_AvgHeartRate(item.item(i)
								.getFirstChild().getNodeValue());
					}
				} else {
					if ("PRInt".equalsIgnoreCase(item.item(i).getNodeName())) {
						userInfo.setParsingInfo_PRInt(item.item(i).getNodeValue());
					} else if ("QRSInt".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_QRSInt(item.item(i).getNodeValue());
					} else if ("QTInt".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_QTInt(item.item(i).getNodeValue());
					} else if ("QTCInt".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_QTCInt(item.item(i).getNodeValue());
					} else if ("PRTAxis".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_PRTAxis(item.item(i).getNodeValue());
					} else if ("HeartRate".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_HeartRate(item.item(i).getNodeValue());
					} else if ("AvgHeartRate".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setParsingInfo_AvgHeartRate(item.item(i).getNodeValue());
					}
				}
			}
		}
		// Evaluation section: six tags handled with the same child-first check as the parsing
		// section.
		NodeList evaluationInfo = root
				.getElementsByTagName("DataEvaluationInfo");
		item = ((Element) evaluationInfo.item(0)).getChildNodes();
		for (int i = 0; i < item.getLength(); i++) {
			Node data = item.item(i);
			if (data.getNodeType() == Node.ELEMENT_NODE) {
				if (item.item(i).hasChildNodes()) {
					if ("EvaluationResult".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationResult(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("EvaluationTime".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationTime(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("EvaluationDoctorID".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationDoctorID(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("VerifyResult".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_VerifyResult(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("VerifyTime".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setDEI_VerifyTime(item.item(i)
								.getFirstChild().getNodeValue());
					} else if ("VerifyDoctorID".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_VerifyDoctorID(item.item(i)
								.getFirstChild().getNodeValue());
					}
				} else {
					if ("EvaluationResult".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationResult(
								item.item(i).getNodeValue());
					} else if ("EvaluationTime".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationTime(item.item(i)
								.getNodeValue());
					} else if ("EvaluationDoctorID".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_EvaluationDoctorID(item.item(i)
								.getNodeValue());
					} else if ("VerifyResult".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_VerifyResult(item.item(i)
								.getNodeValue());
					} else if ("VerifyTime".equalsIgnoreCase(item.item(i)
							.getNodeName())) {
						userInfo.setDEI_VerifyTime(item.item(i).getNodeValue());
					} else if ("VerifyDoctorID".equalsIgnoreCase(item
							.item(i).getNodeName())) {
						userInfo.setDEI_VerifyDoctorID(item.item(i)
								.getNodeValue());
					}
				}
			}
		}
		// Fields whose tags were absent keep whatever the UserDigestInfo constructor gives them.
		return userInfo;
	}

	/**
	 * Returns null when the file does not exist or when any exception is thrown while hashing;
	 * otherwise a hex string of the MD5 digest of the whole file.
	 */
	private String getBinFileMd5String(String binFilePath) {
		MessageDigest digest = null;
		File file = new File(binFilePath);
		if (!file.exists()) {
			file = null;
			return null;
		}
		FileInputStream inputStream = null;
		byte[] buffer = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			inputStream = new FileInputStream(file);
			// Reads in 1024-byte chunks and feeds only the bytes actually read, so a short final
			// chunk is hashed correctly.
			while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the digest a positive number, and toString(16) gives lowercase hex
		// without leading zeros, so a digest whose first byte is below 0x10 yields fewer than 32
		// characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);// 16是表示转换为16进制数
	}
}
