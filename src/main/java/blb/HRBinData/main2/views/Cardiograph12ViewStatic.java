/*
 * Draws a static twelve-lead waveform over a graph-paper grid. A caller passes per-lead point
 * lists, per-lead max/min/count values and sizing parameters to setDataSet12Leads. That method
 * sizes the view's width, picks one vertical scale for the top six leads and one for the bottom
 * six, stacks a zero line for each lead down the view, and turns every point into a flat segment
 * array per lead. onDraw then paints the background, the grid with its second markers, and the
 * twelve segment arrays with Canvas.drawLines. The scale, baselines and segment arrays are fields
 * shared by these steps, so they must be computed in that order, and they only reflect the view
 * height measured when setDataSet12Leads ran.
 */
package blb.HRBinData.main2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main2.algorithm.Point;
import blb.HRBinData.main2.bean.EffectivePackageData;
import blb.HRBinData.main2.bean.EffectivePackageData12Leads;
import blb.HRBinData.main2.bean.EffectivePointData;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends View directly, so every invalidate redraws the whole grid and all twelve traces on the
 * UI thread.
 */
public class Cardiograph12ViewStatic extends View {
	/**
	 * One Paint is reused for grid, text and traces. Each drawing step sets only the properties it
	 * needs, so anything it leaves unset carries over from the step before; the traces inherit the
	 * 2 px stroke width set by the grid pass.
	 */
	protected Paint mPaint;

	protected Context mContext;

	private List<EffectivePackageData12Leads> mDataSet12Leads;

	private List<EffectivePackageData> mDataSet;

	protected int mLineColor = Color.parseColor("#76f112");

	protected int mGridColor = Color.parseColor("#1b4200");

	protected int mSGridColor = Color.parseColor("#092100");

	protected int mBackgroundColor = Color.BLACK;

	protected int mBlockColor = Color.parseColor("#D3D3D3");

	private int mColorCalibration = Color.parseColor("#D3D3D3");

	/**
	 * Pixel size of one small grid square. setDataSet12Leads replaces it, and every pixel
	 * conversion here (grid, view width, baselines, trace heights) multiplies by it.
	 */
	protected float mSGridWidth = 10;

	/**
	 * Starts at 50 px but is recomputed as five small squares on each grid draw, so a new
	 * mSGridWidth is picked up at the next frame.
	 */
	protected float mGridWidth = mSGridWidth * 5;

	private SurfaceHolder surfaceHolder;

	private int LEAD_COUNT = 12;

	private int PACKAGE_LENGTH = 8;

	private View RootView;

	private float[][] dataSource;

	/**
	 * Candidate vertical scales as {top six leads, bottom six leads} pairs, ordered from largest
	 * to smallest.
	 */
	private float[][] scaleSet = { { 2f, 2f }, { 1f, 1f }, { 0.5f, 0.5f } };

	/**
	 * Chosen scale: index 0 applies to the first six leads, index 1 to the last six. It never ends
	 * up below 0.5.
	 */
	private float[] finalScale = new float[2];

	/**
	 * Converts raw sample units to small grid squares at scale 1. It takes 32 raw units to make
	 * one square, so a value of 320 is 10 squares, or 100 px with 10 px squares.
	 */
	private float initialScale = 1f / 32f;

	private float ViewVisibleWidth;

	private int ViewArrayLength = 25000;

	/**
	 * Samples per marked second: setDataSet12Leads divides the sample count by this to get
	 * seconds, and each second spans mUnit small squares on the grid.
	 */
	private float DigestFre = 500f;

	float axisXStride = 1f;

	private float width;

	private float height;

	private int LEAD_COUNT_SOURCE = 8;

	/**
	 * Small squares per second along x; this sets both the view width and the spacing of the
	 * second markers.
	 */
	private float mUnit = 25f;

	/**
	 * Number of small squares kept free at the bottom when fitting the twelve leads into the
	 * height.
	 */
	private float mBottomHeightOfSGrids = 3;

	private int effectLength = 0;

	int numberOfSquare = 0;

	private float mScreenWidthParam = 0;

	private ArrayList<Point> mOneGuideList;

	private ArrayList<Point> mTwoGuideList;

	private ArrayList<Point> mThreeGuideList;

	private ArrayList<Point> mAVRGuideList;
	private ArrayList<Point> mAVLGuideList;
	private ArrayList<Point> mAVFGuideList;

	private ArrayList<Point> mV1GuideList;
	private ArrayList<Point> mV2GuideList;
	private ArrayList<Point> mV3GuideList;
	private ArrayList<Point> mV4GuideList;
	private ArrayList<Point> mV5GuideList;
	private ArrayList<Point> mV6GuideList;

	/**
	 * Write position in the matching segment array. It also equals the number of floats written,
	 * which drawLine uses to decide how much to draw.
	 */
	private int mOneGuideIndex;
	private int mTwoGuideIndex;
	private int mThreeGuideIndex;
	private int mAVRGuideIndex;
	private int mAvlGuideIndex;
	private int mAvfGuideIndex;
	private int mV1GuideIndex;
	private int mV2GuideIndex;
	private int mV3GuideIndex;
	private int mV4GuideIndex;
	private int mV5GuideIndex;
	private int mV6GuideIndex;

	/**
	 * Per-lead segment arrays in drawLines format (x0, y0, x1, y1 per segment).
	 */
	private float[] OneGuideLines;
	private float[] TwoGuideLines;
	private float[] ThreeGuideLines;
	private float[] AVRGuideLines;
	private float[] AVLGuideLines;
	private float[] AVFGuideLines;
	private float[] V1GuideLines;
	private float[] V2GuideLines;
	private float[] V3GuideLines;
	private float[] V4GuideLines;
	private float[] V5GuideLines;
	private float[] V6GuideLines;

	private int mLineIndex;

	/**
	 * Per lead, in lead order: [0] maximum, [1] minimum, [2] point count used to size that lead's
	 * segment array. After clamping, [0] is no longer the true maximum.
	 */
	float[][] maxMinSample = new float[12][3];

	private int[] mExtraControlID;

	/**
	 * Pixel gap placed above each lead band and once more below the last, filled in by
	 * getTopScaleAndBottomScale.
	 */
	private float extraSpace;

	/**
	 * Pixel position of each lead's zero line. The x value is always 0, and y grows downward as
	 * the lines are stacked by setCoordinateOrigin.
	 */
	float zeroAxis1x;
	float zeroAxis1y;
	float zeroAxis2x;
	float zeroAxis2y;
	float zeroAxis3x;
	float zeroAxis3y;
	float zeroAxisAVRx;
	float zeroAxisAVRy;
	float zeroAxisAVLx;
	float zeroAxisAVLy;
	float zeroAxisAVFx;
	float zeroAxisAVFy;
	float zeroAxisV1x;
	float zeroAxisV1y;
	float zeroAxisV2x;
	float zeroAxisV2y;
	float zeroAxisV3x;
	float zeroAxisV3y;
	float zeroAxisV4x;
	float zeroAxisV4y;
	float zeroAxisV5x;
	float zeroAxisV5y;
	float zeroAxisV6x;
	float zeroAxisV6y;
	/**
	 * Y of the lower edge of the AVF band and of the V6 band.
	 */
	float YTopCelibration;
	float YBottomCelibration;

	float zeroAxis1xReal;
	float zeroAxis2xReal;
	float zeroAxis3xReal;
	float zeroAxisAVRxReal;
	float zeroAxisAVLxReal;
	float zeroAxisAVFxReal;
	float zeroAxisV1xReal;
	float zeroAxisV2xReal;
	float zeroAxisV3xReal;
	float zeroAxisV4xReal;
	float zeroAxisV5xReal;
	float zeroAxisV6xReal;

	/**
	 * Line counts from the most recent grid draw: small vertical, large vertical, large
	 * horizontal.
	 */
	private int vSNum;

	private int vBNum;

	private int hBNum;

	/**
	 * Chains through the two-argument constructor to the three-argument one, which does the shared
	 * setup.
	 */
	public Cardiograph12ViewStatic(Context context) {
		this(context, null);
		dataSource = new float[8][1];
	}

	public Cardiograph12ViewStatic(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public Cardiograph12ViewStatic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		mContext = context.getApplicationContext();

		mDataSet = new ArrayList<>();

		axisXStride = mSGridWidth * 25f / DigestFre;

		mOneGuideList = new ArrayList<Point>();
		mTwoGuideList = new ArrayList<Point>();
		mThreeGuideList = new ArrayList<Point>();
		mAVRGuideList = new ArrayList<Point>();
		mAVLGuideList = new ArrayList<Point>();
		mAVFGuideList = new ArrayList<Point>();
		mV1GuideList = new ArrayList<Point>();
		mV2GuideList = new ArrayList<Point>();
		mV3GuideList = new ArrayList<Point>();
		mV4GuideList = new ArrayList<Point>();
		mV5GuideList = new ArrayList<Point>();
		mV6GuideList = new ArrayList<Point>();

		// Non-null placeholders so drawLine can read .length before any data has been set.
		OneGuideLines = new float[1];
		TwoGuideLines = new float[1];
		ThreeGuideLines = new float[1];
		AVRGuideLines = new float[1];
		AVLGuideLines = new float[1];
		AVFGuideLines = new float[1];
		V1GuideLines = new float[1];
		V2GuideLines = new float[1];
		V3GuideLines = new float[1];
		V4GuideLines = new float[1];
		V5GuideLines = new float[1];
		V6GuideLines = new float[1];
	}

	/**
	 * Draw order matters: background first, grid over it, traces last so no grid line covers a
	 * trace.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		initDataAndBackground(canvas);
		drawSquareDetail(canvas);

		drawLine(canvas);

		super.onDraw(canvas);
	}

	private void drawCalibration(Canvas canvas) {
		mPaint.setColor(mColorCalibration);
		mPaint.setStyle(Paint.Style.STROKE);
		float xRange1 = zeroAxisAVFx + 10;
		drawCalibration(xRange1, YTopCelibration, finalScale[0], canvas);
		float xRange2 = zeroAxisV6x + 10;
		drawCalibration(xRange2, YBottomCelibration, finalScale[1], canvas);
	}

	// Draws a rectangular calibration pulse whose height follows the given scale.
	private void drawCalibration(float xRange, float yRange, float scale, Canvas canvas) {
		Path path = new Path();
		float originalY = yRange;
		path.moveTo(xRange + 10 * 2, originalY);
		path.lineTo(xRange + 10 * 4, originalY);
		path.lineTo(xRange + 10 * 4, originalY - scale * 100);
		path.lineTo(xRange + 10 * 6, originalY - scale * 100);
		path.lineTo(xRange + 10 * 6, originalY);
		path.lineTo(xRange + 10 * 8, originalY);
		canvas.drawPath(path, mPaint);
	}

	/**
	 * Records only the new height; the width field keeps the value computed from the sample count.
	 * Scale and baselines are not refitted here, only on the next setDataSet12Leads call.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		height = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Loads a recording and redraws. The steps must run in this order: the scale fit needs the new
	 * square size and the measured height, the baselines need the scale and extraSpace, and the
	 * point conversion needs the baselines. Example: 5000 samples, unit 25, sWidth 10 gives
	 * ceil(5000 × 25 × 10 / 500) = 2500 px, which shows ten seconds at 250 px each.
	 */
	public void setDataSet12Leads(List<EffectivePointData> dataSet, View rootView, float width, float[][] maxMinValues, int[] extraControlID,
			int lineIndex, float unit,float fixedScale, float sWidth) {

		// Set first, because the width, the scale fit and the baselines below all use the new
		// square size.
		mSGridWidth = sWidth;
		this.RootView = rootView;
		mScreenWidthParam = width;
		// Must be non-null, so the view needs layout params (for example from being added to a
		// parent) before this is called.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();

		float wid = width;
		this.width = (float) Math.ceil(wid * unit * mSGridWidth / DigestFre);
		layoutParams.width = (int) Math.ceil(wid * unit * mSGridWidth / DigestFre);
		Log.i("lyj", "---------unit change 12 view:" + unit);
		// setLayoutParams requests a new layout, so the new width takes effect on the next layout
		// pass.
		setLayoutParams(layoutParams);

		this.mUnit = unit;

		this.mLineIndex = lineIndex;

		Log.i("lyj", "------width param:" + width + ", width:" + this.width);

		// Reads getMeasuredHeight inside, so the height used is whatever the last measure
		// produced, not the size this width change will lead to.
		getTopScaleAndBottomScale(maxMinValues, fixedScale);

		setCoordinateOrigin();

		getLinesArrayFromDataSource(dataSet);
		
		this.mExtraControlID = extraControlID;

		registerListeners();

		invalidate();
	}

	/**
	 * Copies the per-lead values, clamps each range, then picks finalScale and extraSpace so the
	 * twelve bands plus the bottom margin fill the measured height.
	 */
	private void getTopScaleAndBottomScale(float[][] maxMinSample, float fixedScale) {
		// The input may have fewer than 12 rows, in which case the remaining rows keep their
		// earlier values. More than 12 rows or 3 columns throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < maxMinSample.length; i++) {
			for (int j = 0; j < maxMinSample[i].length; j++) {
				this.maxMinSample[i][j] = maxMinSample[i][j];
			}
		}

		// Keep each lead's range between 5 and 20 grids
		for (int i = 0; i < this.maxMinSample.length; i++) {
			// Only the maximum is moved; the minimum stays. Example: max 1000, min -200 gives 1200
			// / 32 = 37.5 squares, so max becomes -200 + 640 = 440. A range of 64 raw units (2
			// squares) gets max = min + 160.
			float leap = (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
			if (leap > 20) {
				this.maxMinSample[i][0] = this.maxMinSample[i][1] + 20f / initialScale;
			} else if (leap < 5) {
				this.maxMinSample[i][0] = this.maxMinSample[i][1] + 5f / initialScale;
			}
		}

		// With a measured height of 0, no candidate fits and extraSpace comes out negative.
		this.height = getMeasuredHeight();

		float topHeight = 0;
		float bottomHeight = 0;

		for (int i = 0; i < this.maxMinSample.length; i++) {
			// Sum the ranges of the first six and of the last six leads
			if (i < 6) {
					topHeight = topHeight + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
			} else {
					bottomHeight = bottomHeight + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
			}
		}

		if (fixedScale==0) {
			// The search starts at index 1, so automatic fitting only tries scale 1 and then 0.5,
			// never 2. If neither fits, finalScale takes the smallest scale in scaleSet.
			finalScale[0] = scaleSet[scaleSet.length - 1][0];
			finalScale[1] = scaleSet[scaleSet.length - 1][1];
			for (int i = 1; i < scaleSet.length; i++) {
				// Available height in squares is height / mSGridWidth minus the bottom margin.
				// Example: height 1000, 10 px squares, top and bottom sums of 60 squares each
				// gives 97 available; scale 1 needs 120 and fails, scale 0.5 needs 60 and is
				// chosen.
				if ((topHeight * scaleSet[i][0] + bottomHeight * scaleSet[i][1]) <= ((height / mSGridWidth) - mBottomHeightOfSGrids)) {
					finalScale[0] = scaleSet[i][0];
					finalScale[1] = scaleSet[i][1];
					break;
				} else {
					Log.i("lyj", "impropriate scale");
				}
			}
		} else {
			// Any nonzero fixedScale is used for both halves, so a value such as 2, which
			// automatic fitting never picks, is accepted here.
			finalScale[0] = fixedScale;
			finalScale[1] = fixedScale;
		}
		// This floor of 0.5 also applies to a fixedScale below 0.5.
		if (finalScale[0] < 0.5f) {
			finalScale[0] = 0.5f;
		}
		if (finalScale[1] < 0.5f) {
			finalScale[1] = 0.5f;
		}

		Log.i("lyj", "-------finalScale:" + finalScale[0] + ", " + finalScale[1]);

		// Leftover pixels are split into 13 equal gaps: one above each of the twelve leads and one
		// below the last, above the bottom margin. With the numbers above: (1000 - 600 - 30) / 13
		// ≈ 28.5 px.
		extraSpace = ((height - ((topHeight * finalScale[0] + bottomHeight * finalScale[1]) * mSGridWidth) - (mBottomHeightOfSGrids * mSGridWidth)) / 13);

		Log.i("lyj", "------------extra space12:" + extraSpace + ", height:" + height + ", final total height:"
				+ ((topHeight * finalScale[0] + bottomHeight * finalScale[1]) * mSGridWidth));

		Log.i("lyj", "---------numberOfCount:" + (numberOfSquare + LEAD_COUNT + 1));

		Log.i("lyj", "-----------sWidth:" + mSGridWidth + "height:" + height + "number of count:" + (numberOfSquare + LEAD_COUNT + 1) + "mSgriwidth:"
				+ mSGridWidth);
	}

	/**
	 * Converts every point of every lead into that lead's segment array using the baselines and
	 * finalScale, so it has to run after setCoordinateOrigin.
	 */
	private void getLinesArrayFromDataSource(List<EffectivePointData> dataSource) {

		for (int i = 0; i < this.maxMinSample.length; i++) {
			Log.i("lyj", "------effective length:" + this.maxMinSample[i][2]);
		}

		mOneGuideIndex = 0;
		OneGuideLines = null;
		// Sized for ceil(count) + 50 points at 4 floats each, which holds as long as a lead has no
		// more than that many valid points. Each array is rebuilt and its index reset on every
		// call.
		OneGuideLines = new float[((int) Math.ceil(this.maxMinSample[0][2]) + 50) * 4];

		mTwoGuideIndex = 0;
		TwoGuideLines = null;
		TwoGuideLines = new float[((int) Math.ceil(this.maxMinSample[1][2]) + 50) * 4];
		mThreeGuideIndex = 0;
		ThreeGuideLines = null;
		ThreeGuideLines = new float[((int) Math.ceil(this.maxMinSample[2][2]) + 50) * 4];
		mAVRGuideIndex = 0;
		AVRGuideLines = null;
		AVRGuideLines = new float[((int) Math.ceil(this.maxMinSample[3][2]) + 50) * 4];
		mAvlGuideIndex = 0;
		AVLGuideLines = null;
		AVLGuideLines = new float[((int) Math.ceil(this.maxMinSample[4][2]) + 50) * 4];
		mAvfGuideIndex = 0;
		AVFGuideLines = null;
		AVFGuideLines = new float[((int) Math.ceil(this.maxMinSample[5][2]) + 50) * 4];
		mV1GuideIndex = 0;
		V1GuideLines = null;
		V1GuideLines = new float[((int) Math.ceil(this.maxMinSample[6][2]) + 50) * 4];
		mV2GuideIndex = 0;
		V2GuideLines = null;
		V2GuideLines = new float[((int) Math.ceil(this.maxMinSample[7][2]) + 50) * 4];
		mV3GuideIndex = 0;
		V3GuideLines = null;
		V3GuideLines = new float[((int) Math.ceil(this.maxMinSample[8][2]) + 50) * 4];
		mV4GuideIndex = 0;
		V4GuideLines = null;
		V4GuideLines = new float[((int) Math.ceil(this.maxMinSample[9][2]) + 50) * 4];
		mV5GuideIndex = 0;
		V5GuideLines = null;
		V5GuideLines = new float[((int) Math.ceil(this.maxMinSample[10][2]) + 50) * 4];
		mV6GuideIndex = 0;
		V6GuideLines = null;
		V6GuideLines = new float[((int) Math.ceil(this.maxMinSample[11][2]) + 50) * 4];

		// Every point after the first is stored twice: as the end of one segment and the start of the next
		for (int dataSetIndex = 0; dataSetIndex < dataSource.size(); dataSetIndex++) {
			// The write indexes carry over from one chunk to the next, so each lead's trace
			// continues unbroken across chunk boundaries.
			EffectivePointData pointData = dataSource.get(dataSetIndex);
			List<Point> pointList = pointData.getOneGuideData();
			for (int pointIndex = 0; pointIndex < pointList.size(); pointIndex++) {
				Point point = pointList.get(pointIndex);
				// Points with index -1 are skipped, so the segment joins the valid points on
				// either side of them directly.
				if (point.getIndex() != -1) {
					if (mOneGuideIndex == 0) {
						OneGuideLines[mOneGuideIndex] = point.getX();
						// Pixel y is the baseline minus the scaled value, so positive values rise
						// above the zero line. A value of 320 with 10 px squares at scale 1 lands
						// 100 px above zeroAxis1y.
						OneGuideLines[1 + mOneGuideIndex] = zeroAxis1y - point.getY() * initialScale * mSGridWidth * finalScale[0];
						mOneGuideIndex = mOneGuideIndex + 2;
					} else {
						OneGuideLines[mOneGuideIndex] = point.getX();
						OneGuideLines[1 + mOneGuideIndex] = zeroAxis1y - point.getY() * initialScale * mSGridWidth * finalScale[0];
						OneGuideLines[2 + mOneGuideIndex] = point.getX();
						OneGuideLines[3 + mOneGuideIndex] = zeroAxis1y - point.getY() * initialScale * mSGridWidth * finalScale[0];
						mOneGuideIndex = mOneGuideIndex + 4;
					}
				}
			}

			List<Point> pointList2 = pointData.getTwoGuideData();
			for (int pointIndex = 0; pointIndex < pointList2.size(); pointIndex++) {
				Point point2 = pointList2.get(pointIndex);
				if (point2.getIndex() != -1) {
					if (mTwoGuideIndex == 0) {
						TwoGuideLines[mTwoGuideIndex] = point2.getX();
						TwoGuideLines[1 + mTwoGuideIndex] = zeroAxis2y - point2.getY() * initialScale * mSGridWidth * finalScale[0];
						mTwoGuideIndex = mTwoGuideIndex + 2;
					} else {
						TwoGuideLines[mTwoGuideIndex] = point2.getX();
						TwoGuideLines[1 + mTwoGuideIndex] = zeroAxis2y - point2.getY() * initialScale * mSGridWidth * finalScale[0];
						TwoGuideLines[2 + mTwoGuideIndex] = point2.getX();
						TwoGuideLines[3 + mTwoGuideIndex] = zeroAxis2y - point2.getY() * initialScale * mSGridWidth * finalScale[0];
						mTwoGuideIndex = mTwoGuideIndex + 4;
					}
				}
			}

			List<Point> pointList3 = pointData.getThreeGuideData();
			for (int pointIndex = 0; pointIndex < pointList3.size(); pointIndex++) {
				Point point3 = pointList3.get(pointIndex);
				if (point3.getIndex() != -1) {
					if (mThreeGuideIndex == 0) {
						ThreeGuideLines[mThreeGuideIndex] = point3.getX();
						ThreeGuideLines[1 + mThreeGuideIndex] = zeroAxis3y - point3.getY() * initialScale * mSGridWidth * finalScale[0];
						mThreeGuideIndex = mThreeGuideIndex + 2;
					} else {
						ThreeGuideLines[mThreeGuideIndex] = point3.getX();
						ThreeGuideLines[1 + mThreeGuideIndex] = zeroAxis3y - point3.getY() * initialScale * mSGridWidth * finalScale[0];
						ThreeGuideLines[2 + mThreeGuideIndex] = point3.getX();
						ThreeGuideLines[3 + mThreeGuideIndex] = zeroAxis3y - point3.getY() * initialScale * mSGridWidth * finalScale[0];
						mThreeGuideIndex = mThreeGuideIndex + 4;
					}
				}
			}

			List<Point> pointList4 = pointData.getAVRGuideData();
			for (int pointIndex = 0; pointIndex < pointList4.size(); pointIndex++) {
				Point point4 = pointList4.get(pointIndex);
				if (point4.getIndex() != -1) {
					if (mAVRGuideIndex == 0) {
						AVRGuideLines[mAVRGuideIndex] = point4.getX();
						AVRGuideLines[1 + mAVRGuideIndex] = zeroAxisAVRy - point4.getY() * initialScale * mSGridWidth * finalScale[0];
						mAVRGuideIndex = mAVRGuideIndex + 2;
					} else {
						AVRGuideLines[mAVRGuideIndex] = point4.getX();
						AVRGuideLines[1 + mAVRGuideIndex] = zeroAxisAVRy - point4.getY() * initialScale * mSGridWidth * finalScale[0];
						AVRGuideLines[2 + mAVRGuideIndex] = point4.getX();
						AVRGuideLines[3 + mAVRGuideIndex] = zeroAxisAVRy - point4.getY() * initialScale * mSGridWidth * finalScale[0];
						mAVRGuideIndex = mAVRGuideIndex + 4;
					}
				}
			}

			List<Point> pointList5 = pointData.getAVLGuideData();
			for (int pointIndex = 0; pointIndex < pointList5.size(); pointIndex++) {
				Point point5 = pointList5.get(pointIndex);
				if (point5.getIndex() != -1) {
					if (mAvlGuideIndex == 0) {
						AVLGuideLines[mAvlGuideIndex] = point5.getX();
						AVLGuideLines[1 + mAvlGuideIndex] = zeroAxisAVLy - point5.getY() * initialScale * mSGridWidth * finalScale[0];
						mAvlGuideIndex = mAvlGuideIndex + 2;
					} else {
						AVLGuideLines[mAvlGuideIndex] = point5.getX();
						AVLGuideLines[1 + mAvlGuideIndex] = zeroAxisAVLy - point5.getY() * initialScale * mSGridWidth * finalScale[0];
						AVLGuideLines[2 + mAvlGuideIndex] = point5.getX();
						AVLGuideLines[3 + mAvlGuideIndex] = zeroAxisAVLy - point5.getY() * initialScale * mSGridWidth * finalScale[0];
						mAvlGuideIndex = mAvlGuideIndex + 4;
					}
				}
			}

			List<Point> pointList6 = pointData.getAVFGuideData();
			for (int pointIndex = 0; pointIndex < pointList6.size(); pointIndex++) {
				Point point6 = pointList6.get(pointIndex);
				if (point6.getIndex() != -1) {
					if (mAvfGuideIndex == 0) {
						AVFGuideLines[mAvfGuideIndex] = point6.getX();
						AVFGuideLines[1 + mAvfGuideIndex] = zeroAxisAVFy - point6.getY() * initialScale * mSGridWidth * finalScale[0];
						mAvfGuideIndex = mAvfGuideIndex + 2;
					} else {
						AVFGuideLines[mAvfGuideIndex] = point6.getX();
						AVFGuideLines[1 + mAvfGuideIndex] = zeroAxisAVFy - point6.getY() * initialScale * mSGridWidth * finalScale[0];
						AVFGuideLines[2 + mAvfGuideIndex] = point6.getX();
						AVFGuideLines[3 + mAvfGuideIndex] = zeroAxisAVFy - point6.getY() * initialScale * mSGridWidth * finalScale[0];
						mAvfGuideIndex = mAvfGuideIndex + 4;
					}
				}
			}

			List<Point> pointList7 = pointData.getV1GuideData();
			for (int pointIndex = 0; pointIndex < pointList7.size(); pointIndex++) {
				Point point7 = pointList7.get(pointIndex);
				if (point7.getIndex() != -1) {
					if (mV1GuideIndex == 0) {
						V1GuideLines[mV1GuideIndex] = point7.getX();
						// From V1 onward the bottom-half scale finalScale[1] is used instead of
						// finalScale[0].
						V1GuideLines[1 + mV1GuideIndex] = zeroAxisV1y - point7.getY() * initialScale * mSGridWidth * finalScale[1];
						mV1GuideIndex = mV1GuideIndex + 2;
					} else {
						V1GuideLines[mV1GuideIndex] = point7.getX();
						V1GuideLines[1 + mV1GuideIndex] = zeroAxisV1y - point7.getY() * initialScale * mSGridWidth * finalScale[1];
						V1GuideLines[2 + mV1GuideIndex] = point7.getX();
						V1GuideLines[3 + mV1GuideIndex] = zeroAxisV1y - point7.getY() * initialScale * mSGridWidth * finalScale[1];
						mV1GuideIndex = mV1GuideIndex + 4;
					}
				}
			}

			List<Point> pointList8 = pointData.getV2GuideData();
			for (int pointIndex = 0; pointIndex < pointList8.size(); pointIndex++) {
				Point point8 = pointList8.get(pointIndex);
				if (point8.getIndex() != -1) {
					if (mV2GuideIndex == 0) {
						V2GuideLines[mV2GuideIndex] = point8.getX();
						V2GuideLines[1 + mV2GuideIndex] = zeroAxisV2y - point8.getY() * initialScale * mSGridWidth * finalScale[1];
						mV2GuideIndex = mV2GuideIndex + 2;
					} else {
						V2GuideLines[mV2GuideIndex] = point8.getX();
						V2GuideLines[1 + mV2GuideIndex] = zeroAxisV2y - point8.getY() * initialScale * mSGridWidth * finalScale[1];
						V2GuideLines[2 + mV2GuideIndex] = point8.getX();
						V2GuideLines[3 + mV2GuideIndex] = zeroAxisV2y - point8.getY() * initialScale * mSGridWidth * finalScale[1];
						mV2GuideIndex = mV2GuideIndex + 4;
					}
				}
			}

			List<Point> pointList9 = pointData.getV3GuideData();
			for (int pointIndex = 0; pointIndex < pointList9.size(); pointIndex++) {
				Point point9 = pointList9.get(pointIndex);
				if (point9.getIndex() != -1) {
					if (mV3GuideIndex == 0) {
						V3GuideLines[mV3GuideIndex] = point9.getX();
						V3GuideLines[1 + mV3GuideIndex] = zeroAxisV3y - point9.getY() * initialScale * mSGridWidth * finalScale[1];
						mV3GuideIndex = mV3GuideIndex + 2;
					} else {
						V3GuideLines[mV3GuideIndex] = point9.getX();
						V3GuideLines[1 + mV3GuideIndex] = zeroAxisV3y - point9.getY() * initialScale * mSGridWidth * finalScale[1];
						V3GuideLines[2 + mV3GuideIndex] = point9.getX();
						V3GuideLines[3 + mV3GuideIndex] = zeroAxisV3y - point9.getY() * initialScale * mSGridWidth * finalScale[1];
						mV3GuideIndex = mV3GuideIndex + 4;
					}
				}
			}

			List<Point> pointList10 = pointData.getV4GuideData();
			for (int pointIndex = 0; pointIndex < pointList10.size(); pointIndex++) {
				Point point10 = pointList10.get(pointIndex);
				if (point10.getIndex() != -1) {
					if (mV4GuideIndex == 0) {
						V4GuideLines[mV4GuideIndex] = point10.getX();
						V4GuideLines[1 + mV4GuideIndex] = zeroAxisV4y - point10.getY() * initialScale * mSGridWidth * finalScale[1];
						mV4GuideIndex = mV4GuideIndex + 2;
					} else {
						V4GuideLines[mV4GuideIndex] = point10.getX();
						V4GuideLines[1 + mV4GuideIndex] = zeroAxisV4y - point10.getY() * initialScale * mSGridWidth * finalScale[1];
						V4GuideLines[2 + mV4GuideIndex] = point10.getX();
						V4GuideLines[3 + mV4GuideIndex] = zeroAxisV4y - point10.getY() * initialScale * mSGridWidth * finalScale[1];
						mV4GuideIndex = mV4GuideIndex + 4;
					}
				}
			}

			List<Point> pointList11 = pointData.getV5GuideData();
			for (int pointIndex = 0; pointIndex < pointList11.size(); pointIndex++) {
				Point point11 = pointList11.get(pointIndex);
				if (point11.getIndex() != -1) {
					if (mV5GuideIndex == 0) {
						V5GuideLines[mV5GuideIndex] = point11.getX();
						V5GuideLines[1 + mV5GuideIndex] = zeroAxisV5y - point11.getY() * initialScale * mSGridWidth * finalScale[1];
						mV5GuideIndex = mV5GuideIndex + 2;
					} else {
						V5GuideLines[mV5GuideIndex] = point11.getX();
						V5GuideLines[1 + mV5GuideIndex] = zeroAxisV5y - point11.getY() * initialScale * mSGridWidth * finalScale[1];
						V5GuideLines[2 + mV5GuideIndex] = point11.getX();
						V5GuideLines[3 + mV5GuideIndex] = zeroAxisV5y - point11.getY() * initialScale * mSGridWidth * finalScale[1];
						mV5GuideIndex = mV5GuideIndex + 4;
					}
				}
			}

			List<Point> pointList12 = pointData.getV6GuideData();
			for (int pointIndex = 0; pointIndex < pointList12.size(); pointIndex++) {
				Point point12 = pointList12.get(pointIndex);
				if (point12.getIndex() != -1) {
					if (mV6GuideIndex == 0) {
						V6GuideLines[mV6GuideIndex] = point12.getX();
						V6GuideLines[1 + mV6GuideIndex] = zeroAxisV6y - point12.getY() * initialScale * mSGridWidth * finalScale[1];
						mV6GuideIndex = mV6GuideIndex + 2;
					} else {
						V6GuideLines[mV6GuideIndex] = point12.getX();
						V6GuideLines[1 + mV6GuideIndex] = zeroAxisV6y - point12.getY() * initialScale * mSGridWidth * finalScale[1];
						V6GuideLines[2 + mV6GuideIndex] = point12.getX();
						V6GuideLines[3 + mV6GuideIndex] = zeroAxisV6y - point12.getY() * initialScale * mSGridWidth * finalScale[1];
						mV6GuideIndex = mV6GuideIndex + 4;
					}
				}
			}
		}
		
		// Logs the start point of up to 125 segments of lead one, one entry for every fourth float
		// among the first 500.
		for (int i = 0; i < 500 && i + 1 < OneGuideLines.length; i = i + 1) {
			if(i % 4 == 0){
				Log.i("lyj", "------get x:"+ OneGuideLines[i] + ", y:" + OneGuideLines[i+1]);
			}
		}
	}

	private void setViewWidth(int packets) {
		width = axisXStride * packets * PACKAGE_LENGTH;
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = (int) Math.ceil(width);
		setLayoutParams(lp);
	}

	// Draws the small and large grid lines and the per-second markers along the top.
	private void drawSquareDetail(Canvas canvas) {
		// Each line family runs from 0 up to and including the last multiple that fits in the
		// view. The large lines drawn afterwards overlay every fifth small line in mGridColor.
		vSNum = (int) (getMeasuredWidth() / mSGridWidth);
		mPaint.setColor(mSGridColor);

		mPaint.setStrokeWidth(2f);
		mPaint.setTextSize(mSGridWidth * 1.8f);
		for (int i = 0; i <= vSNum; i++) {
			canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, getMeasuredHeight(), mPaint);
		}

		// The loop bound is a float, so a height that is an exact multiple of the square size also
		// gets a line on its bottom edge.
		for (int i = 0; i <= getMeasuredHeight() / mSGridWidth; i++) {
			canvas.drawLine(0, i * mSGridWidth, getMeasuredWidth(), i * mSGridWidth, mPaint);
		}

		mGridWidth = 5 * mSGridWidth;
		mPaint.setColor(mGridColor);

		vBNum = (int) (getMeasuredWidth() / mGridWidth);
		for (int i = 0; i <= vBNum; i++) {
			canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, getMeasuredHeight(), mPaint);
		}

		hBNum = (int) (getMeasuredHeight() / mGridWidth);
		for (int i = 0; i <= hBNum; i++) {
			canvas.drawLine(0, i * mGridWidth, getMeasuredWidth(), i * mGridWidth, mPaint);
		}

		mPaint.setColor(Color.parseColor("#1baa00"));
		mPaint.setTextSize(2.2f * mSGridWidth);// 设置字体大小
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);

		// One second spans mUnit small squares: 25 × 10 px = 250 px, so a 2500 px view gets
		// markers 0 through 10, the last on its right edge.
		float distanceOfSecond = mSGridWidth * mUnit;

		int maxGrades = ((int) (getMeasuredWidth() / distanceOfSecond));

		// A view narrower than one second gets no markers at all, not even the one for 0.
		if (maxGrades > 0) {
			for (int i = 0; i <= maxGrades; i++) {
				mPaint.setColor(Color.WHITE);
				String second = i + "秒";
				// Each label sits half a square right of its tick, with its baseline three squares
				// down, below the two-square tick.
				canvas.drawText(second, i * distanceOfSecond + mSGridWidth / 2, mSGridWidth * 3, mPaint);
				mPaint.setColor(Color.parseColor("#1baa00"));
				canvas.drawLine(i * distanceOfSecond, 0, i * distanceOfSecond, mSGridWidth * 2, mPaint);
			}
		}
	}

	private void initDataAndBackground(Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
	}

	private void registerListeners() {
	}

	private void registerListener(int channel, int id, float yPixelPoint) {
	}

	/**
	 * Stacks the twelve zero lines from the top. Each lead's zero line sits one extraSpace plus
	 * the pixel span of (its own max − the previous lead's min) below the previous one, so each
	 * band reaches from its max above the line to its min below it.
	 */
	private void setCoordinateOrigin() {
		zeroAxis1x = 0;
		// Example: extraSpace 28.5, max 320, 10 px squares, scale 0.5 gives 28.5 + 320 / 32 × 10 ×
		// 0.5 = 78.5 px.
		zeroAxis1y = extraSpace + maxMinSample[0][0] * initialScale * mSGridWidth * finalScale[0];
		Log.i("lyj", "---------extraSpace:" + extraSpace + "max0:" + (maxMinSample[0][0] * initialScale * mSGridWidth * finalScale[0]));
		zeroAxis1xReal = zeroAxis1x;

		zeroAxis2x = 0;
		zeroAxis2y = 2 * extraSpace + (maxMinSample[0][0] - maxMinSample[0][1] + maxMinSample[1][0]) * initialScale * mSGridWidth
				* finalScale[0];
		zeroAxis2xReal = zeroAxis2x;

		zeroAxis3x = 0;
		zeroAxis3y = 3 * extraSpace + (maxMinSample[0][0] - maxMinSample[0][1] + maxMinSample[1][0] - maxMinSample[1][1] + maxMinSample[2][0])
				* initialScale * mSGridWidth * finalScale[0];
		zeroAxis3xReal = zeroAxis3x;

		zeroAxisAVRx = 0;
		zeroAxisAVRy = zeroAxis3y + extraSpace + (maxMinSample[3][0] - maxMinSample[2][1]) * initialScale * mSGridWidth * finalScale[0];
		zeroAxisAVRxReal = zeroAxisAVRx;

		zeroAxisAVLx = 0;
		zeroAxisAVLy = zeroAxisAVRy + extraSpace + (maxMinSample[4][0] - maxMinSample[3][1]) * initialScale * mSGridWidth * finalScale[0];
		zeroAxisAVLxReal = zeroAxisAVLx;

		zeroAxisAVFx = 0;
		zeroAxisAVFy = zeroAxisAVLy + extraSpace + (maxMinSample[5][0] - maxMinSample[4][1]) * initialScale * mSGridWidth * finalScale[0];
		zeroAxisAVFxReal = zeroAxisAVFx;

		zeroAxisV1x = 0;
		// The step from AVF to V1 mixes the two scales: V1's max uses finalScale[1] and AVF's min
		// uses finalScale[0]. Dividing by 320 and multiplying by 10 equals the 1/32 of
		// initialScale.
		zeroAxisV1y = zeroAxisAVFy + extraSpace + maxMinSample[6][0] * initialScale * mSGridWidth * finalScale[1] - maxMinSample[5][1] / 320 * 10
				* mSGridWidth * finalScale[0];
		zeroAxisV1xReal = zeroAxisV1x;

		zeroAxisV2x = 0;
		zeroAxisV2y = zeroAxisV1y + extraSpace + (maxMinSample[7][0] - maxMinSample[6][1]) * initialScale * mSGridWidth * finalScale[1];
		zeroAxisV2xReal = zeroAxisV2x;

		zeroAxisV3x = 0;
		zeroAxisV3y = zeroAxisV2y + extraSpace + (maxMinSample[8][0] - maxMinSample[7][1]) * initialScale * mSGridWidth * finalScale[1];
		zeroAxisV3xReal = zeroAxisV3x;

		zeroAxisV4x = 0;
		zeroAxisV4y = zeroAxisV3y + extraSpace + (maxMinSample[9][0] - maxMinSample[8][1]) * initialScale * mSGridWidth * finalScale[1];
		zeroAxisV4xReal = zeroAxisV4x;

		zeroAxisV5x = 0;
		zeroAxisV5y = zeroAxisV4y + extraSpace + (maxMinSample[10][0] - maxMinSample[9][1]) * initialScale * mSGridWidth * finalScale[1];
		zeroAxisV5xReal = zeroAxisV5x;

		zeroAxisV6x = 0;
		zeroAxisV6y = zeroAxisV5y + extraSpace + (maxMinSample[11][0] - maxMinSample[10][1]) * initialScale * mSGridWidth * finalScale[1];
		zeroAxisV6xReal = zeroAxisV6x;

		// Baseline minus the scaled minimum, which lies below the baseline when the minimum is
		// negative.
		YTopCelibration = zeroAxisAVFy - maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
		YBottomCelibration = zeroAxisV6y - maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1];
	}

	private void drawLine(Canvas canvas) {
		mPaint.setColor(mLineColor);
		// Anti-aliasing stays on in the shared Paint, so from the second frame onward the grid
		// lines are anti-aliased too.
		mPaint.setAntiAlias(true);
		
		 long startTime = System.currentTimeMillis();
		
		// Before the first setDataSet12Leads call, the arrays still hold the single float from the
		// constructor, so nothing is drawn. Afterwards they hold at least 200 floats, so the
		// length check always passes.
		if (OneGuideLines.length >= 6 && mOneGuideIndex > 0) {
			// The count mIndex - 2 leaves out the trailing lone start point. With 3 points the
			// index is 10, so 8 floats (2 segments) are drawn; with 1 point the count is 0 and
			// nothing is drawn.
			canvas.drawLines(OneGuideLines, 0, mOneGuideIndex - 2, mPaint);
		}
		if (TwoGuideLines.length >= 6 && mTwoGuideIndex > 0) {
			canvas.drawLines(TwoGuideLines, 0, mTwoGuideIndex - 2, mPaint);
		}
		if (ThreeGuideLines.length >= 6 && mThreeGuideIndex > 0) {
			canvas.drawLines(ThreeGuideLines, 0, mThreeGuideIndex - 2, mPaint);
		}
		if (AVRGuideLines.length >= 6 && mAVRGuideIndex > 0) {
			canvas.drawLines(AVRGuideLines, 0, mAVRGuideIndex - 2, mPaint);
		}
		if (AVLGuideLines.length >= 6 && mAvlGuideIndex > 0) {
			canvas.drawLines(AVLGuideLines, 0, mAvlGuideIndex - 2, mPaint);
		}
		if (AVFGuideLines.length >= 6 && mAvfGuideIndex > 0) {
			canvas.drawLines(AVFGuideLines, 0, mAvfGuideIndex - 2, mPaint);
		}
		if (V1GuideLines.length >= 6 && mV1GuideIndex > 0) {
			canvas.drawLines(V1GuideLines, 0, mV1GuideIndex - 2, mPaint);
		}
		if (V2GuideLines.length >= 6 && mV2GuideIndex > 0) {
			canvas.drawLines(V2GuideLines, 0, mV2GuideIndex - 2, mPaint);
		}
		if (V3GuideLines.length >= 6 && mV3GuideIndex > 0) {
			canvas.drawLines(V3GuideLines, 0, mV3GuideIndex - 2, mPaint);
		}
		if (V4GuideLines.length >= 6 && mV4GuideIndex > 0) {
			canvas.drawLines(V4GuideLines, 0, mV4GuideIndex - 2, mPaint);
		}
		if (V5GuideLines.length >= 6 && mV5GuideIndex > 0) {
			canvas.drawLines(V5GuideLines, 0, mV5GuideIndex - 2, mPaint);
		}
		if (V6GuideLines.length >= 6 && mV6GuideIndex > 0) {
			canvas.drawLines(V6GuideLines, 0, mV6GuideIndex - 2, mPaint);
		}
		
		long endTime = System.currentTimeMillis();
		Log.i("lyj", "--------draw time:" + (endTime-startTime));

	}

	private short[][] changeIntDataArrayToShort(int[][] intDataArray) {
		short[][] shortDataArray = new short[intDataArray.length][intDataArray[0].length];
		for (int i = 0; i < intDataArray.length; i++) {
			for (int j = 0; j < intDataArray[i].length; j++) {
				shortDataArray[i][j] = (short) intDataArray[i][j];
			}
		}
		return shortDataArray;
	}

}
