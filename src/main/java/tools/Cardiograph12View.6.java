package tools;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class Cardiograph12View extends View {

	
	
	protected Paint mPaint; 
	
	
	protected int mLineColor = Color.parseColor("#76f112");
	
	
	protected float mSGridWidth = 10.0f; // 小格子长度
	
	
	
	
	// 引导线数组
	private float[][] mGuideLinesArray1;
	private float[][] mGuideLinesArray2;
	private float[][] mGuideLinesArray3;
	private float[][] mGuideLinesArrayAVR;
	private float[][] mGuideLinesArrayAVL;
	private float[][] mGuideLinesArrayAVF;
	private float[][] mGuideLinesArrayV1;
	private float[][] mGuideLinesArrayV2;
	private float[][] mGuideLinesArrayV3;
	private float[][] mGuideLinesArrayV4;
	private float[][] mGuideLinesArrayV5;
	private float[][] mGuideLinesArrayV6;
	
	private int dataBlankAuxiliary; // 数据缓冲
	
	
	float zeroAxis1y; // Ⅰ导联 0点位置
	float zeroAxis2y; // Ⅱ导联 0点位置
	float zeroAxis3y; // Ⅲ导联 0点位置
	float zeroAxisAVRy;
	float zeroAxisAVLy;
	float zeroAxisAVFy;
	float zeroAxisV1y;
	float zeroAxisV2y;
	float zeroAxisV3y;
	float zeroAxisV4y;
	float zeroAxisV5y;
	float zeroAxisV6y;
	

	// 缩放比例
	
	float[] mScale = {0.5f, 1.0f, 2.0f, 0.1f,};
	
	int[] mRealScale = new int[2]; // 肢体导联与胸导联的缩放倍值
	private float mInitialScale;
	
	

	private float dataBlankValue; 
	
	private float mEmptyYFlag; 
	

	
	
	/* 依次连接各导联中相邻的有效采样点；空白值断开连线，空值跳过 */
	private void drawLineNewSecond(Canvas canvas) {
		
		mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2.0f);
        
        
        int mLastIndex = -1;
        
        
        if (mGuideLinesArray1 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArray1[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArray1[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray1[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArray1[1][mLastIndex], 
        						zeroAxis1y - mGuideLinesArray1[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray1[1][i], 
        						zeroAxis1y - mGuideLinesArray1[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArray2 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArray2[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArray2[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray2[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArray2[1][mLastIndex], 
        						zeroAxis2y - mGuideLinesArray2[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray2[1][i], 
        						zeroAxis2y - mGuideLinesArray2[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArray3 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArray3[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArray3[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArray3[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArray3[1][mLastIndex], 
        						zeroAxis3y - mGuideLinesArray3[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArray3[1][i], 
        						zeroAxis3y - mGuideLinesArray3[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVR != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVR[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVR[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVR[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVR[1][mLastIndex], 
        						zeroAxisAVRy - mGuideLinesArrayAVR[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVR[1][i], 
        						zeroAxisAVRy - mGuideLinesArrayAVR[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVL != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVL[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVL[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVL[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVL[1][mLastIndex], 
        						zeroAxisAVLy - mGuideLinesArrayAVL[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVL[1][i], 
        						zeroAxisAVLy - mGuideLinesArrayAVL[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayAVF != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayAVF[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayAVF[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayAVF[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayAVF[1][mLastIndex], 
        						zeroAxisAVFy - mGuideLinesArrayAVF[0][mLastIndex] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mGuideLinesArrayAVF[1][i], 
        						zeroAxisAVFy - mGuideLinesArrayAVF[0][i] * mInitialScale * mScale[mRealScale[0]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV1 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV1[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV1[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV1[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV1[1][mLastIndex], 
        						zeroAxisV1y - mGuideLinesArrayV1[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV1[1][i], 
        						zeroAxisV1y - mGuideLinesArrayV1[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV2 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV2[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV2[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV2[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV2[1][mLastIndex], 
        						zeroAxisV2y - mGuideLinesArrayV2[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV2[1][i], 
        						zeroAxisV2y - mGuideLinesArrayV2[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV3 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV3[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV3[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV3[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV3[1][mLastIndex], 
        						zeroAxisV3y - mGuideLinesArrayV3[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV3[1][i], 
        						zeroAxisV3y - mGuideLinesArrayV3[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV4 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV4[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV4[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV4[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV4[1][mLastIndex], 
        						zeroAxisV4y - mGuideLinesArrayV4[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV4[1][i], 
        						zeroAxisV4y - mGuideLinesArrayV4[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV5 != null) {
        	
        	mLastIndex = -1;
        	for (int i = 0; i < mGuideLinesArrayV5[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV5[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV5[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV5[1][mLastIndex], 
        						zeroAxisV5y - mGuideLinesArrayV5[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV5[1][i], 
        						zeroAxisV5y - mGuideLinesArrayV5[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
        
        if (mGuideLinesArrayV6 != null) {
        	
        	mLastIndex = -1;
        	
        	for (int i = 0; i < mGuideLinesArrayV6[0].length - dataBlankAuxiliary; i++) {
        		
        		if (i == 0) {
        			mLastIndex = -1;
        		}
        		
        		if (mGuideLinesArrayV6[0][i] == dataBlankValue) {
        			
        			mLastIndex = -1;
        			
        		} else if (mGuideLinesArrayV6[0][i] == mEmptyYFlag) {
        			continue;
        		} else {
        			
        			if (mLastIndex != -1) {
        				
        				canvas.drawLine(
        						mGuideLinesArrayV6[1][mLastIndex], 
        						zeroAxisV6y - mGuideLinesArrayV6[0][mLastIndex] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mGuideLinesArrayV6[1][i], 
        						zeroAxisV6y - mGuideLinesArrayV6[0][i] * mInitialScale * mScale[mRealScale[1]] * mSGridWidth, 
        						mPaint);
        			}
        			
        			mLastIndex = i;
        		}
        	}
        }
	}




}
