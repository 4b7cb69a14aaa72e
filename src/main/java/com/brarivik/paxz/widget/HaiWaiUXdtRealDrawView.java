/*
 * Turns an incoming Bluetooth byte stream into a scrolling waveform and a periodic rate value.
 * updateXdtByteArr appends each chunk to xdtByteArr, copyBlueBtyes hands back only the bytes not
 * yet parsed, and getParaProtocol frames them into packets with a small state machine. A 33-byte
 * packet with flag 0 goes through dataOperator50, which converts, filters and scales it into a
 * ring of up to 1280 samples that onDraw paints over a grid. A 3-byte packet with flag 5 makes
 * dataStatist derive a value from R-peak positions and pass it to the listener. startMeasure
 * resets all of this state.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brarivik.paxz.bluetooth.BluetoothTools;
import com.brarivik.paxz.tools.BPreprocessor;
import com.brarivik.paxz.tools.ECGBaseLine;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.tools.QrsDetect;
import com.brarivik.paxz.tools.ToolsContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 海外UXdt波形显示View
 */
public class HaiWaiUXdtRealDrawView extends View {
    private String TAG = "HaiWaiUXdtRealDrawView";

    private String wearMode; 	//测量位置
	
    public static final float XDT_INIT_VAL = 8.1f;

    /**
     * Holds every byte received since the last clearXdtData; copyStartPos marks how much of it has
     * already been passed to the parser.
     */
    private byte[] xdtByteArr = null;
    private int copyStartPos = 0;
    private int copyLen = 1074;

    //心率结果
    double avgXlResult;

    private List<Double> hr_list = new ArrayList<>();

    private UpdateAvgXlListener updateAvgXlListener = null;

    /**
     * Collects the bytes after the length byte; it is read out and cleared once the end byte
     * arrives.
     */
    private ByteBuffer packetData = ByteBuffer.allocate(67);

    /**
     * 包解析状态：0 等待同步字节，1 等待长度字节，2 接收包数据
     */
    private int packetState = 0;
    /**
     * Length byte of the current packet; the packet is complete when packetData.position() equals
     * packetLength + 1.
     */
    private int packetLength = 0;

    private ByteBuffer ecgMarkData	= ByteBuffer.allocate(65000);
    private ByteBuffer MarkData	= ByteBuffer.allocate(65000);
    private ByteBuffer DvData = ByteBuffer.allocate(65000);

    //'测量开始时间'
    private Date measureStartTime = null;
    //'测量结束时间'
    private Date measureEndTime = null;

    private Paint bgLineP = new Paint();
    private Paint bg2LineP = new Paint();
    private Paint xdtLineP = new Paint();
	private Paint xdtLineP2 = new Paint();
    private Paint xdtCricleP = new Paint();
    /**
     * Ring capacity, which also fixes the horizontal spacing: at a width of 1280 px each sample
     * gets 1 px.
     */
    private int maxDataSize = 1280;
    /**
     * Scaled samples in pixels, measured from the vertical centre; the list grows to maxDataSize
     * and is then overwritten in place at index2.
     */
    private List<Double> xdtList2 = new ArrayList<Double>();

    private int index = 0;

    /**
     * Next slot to write, one past the newest sample; it can equal maxDataSize until the next
     * write wraps it to 0.
     */
    private int index2 = 0;
    private int backgroundHeight = 0;
    /**
     * Grid cell size in pixels; dataOperator50 also uses it to scale the amplitude.
     */
    private int YScale;
    private float xPerWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every draw so a size change takes effect at once.
        xPerWidth = (float) getWidth() / maxDataSize;
        backgroundHeight = this.getHeight();
        int backgroundWidth = 0;

        //初始化画布背景
        canvas.drawColor(Color.parseColor("#02173C"));

        canvas.drawLine(backgroundWidth - 0, 0, backgroundWidth - 0,
                backgroundHeight, bgLineP);

        // Horizontal grid lines go upward from the bottom every YScale px, with every fifth line
        // drawn in bg2LineP as a major line; for example, YScale 10 and height 300 give majors at
        // 0, 50, 100 … 300 px from the bottom.
        for (int j = 0; YScale * j <= backgroundHeight; j++) {

            if (j % 5 == 0) {
                canvas.drawLine(backgroundWidth - 0, backgroundHeight - YScale * j,
                        backgroundWidth + this.getWidth(), backgroundHeight - YScale * j,
                        bg2LineP);
            } else {
                canvas.drawLine(backgroundWidth - 0, backgroundHeight - YScale * j,
                        backgroundWidth + this.getWidth(), backgroundHeight - YScale * j,
                        bgLineP);
            }
        }
        canvas.drawLine(backgroundWidth - 0, backgroundHeight, backgroundWidth
                + backgroundHeight, backgroundHeight, bgLineP);

        // Vertical grid lines go left to right every YScale px, again with every fifth line as a
        // major line.
        for (int i = 0; YScale * i <= this.getWidth(); i++) {
            if (i % 5 == 0) {
                canvas.drawLine(backgroundWidth + YScale * i, backgroundHeight,
                        backgroundWidth + YScale * i, 0, bg2LineP);
            } else {
                canvas.drawLine(backgroundWidth + YScale * i, backgroundHeight,
                        backgroundWidth + YScale * i, 0, bgLineP);
            }
        }

        int sampleCount = this.xdtList2.size();
        if (sampleCount <= 0) {
            return;
        }
        // Each pass draws the segment from sample i-1 to i; segments ending at index2 through
        // index2+10 are skipped, so index2 = 300 leaves samples 300–310 blank ahead of the newest
        // data.
        for (int i = 1; i < sampleCount; i++) {
            // 跳过当前写入位置之后的一段，形成刷新间隙
            if (i < this.index2 || i > this.index2 + 10) {

                startY = this.xdtList2.get(i - 1).floatValue() + backgroundHeight / 2;
                stopY = this.xdtList2.get(i).floatValue() + backgroundHeight / 2;
                // The value is shifted by half the height and then flipped, so positive values sit
                // above the centre; for example, value 50 at height 400 gives 250, which becomes y
                // = 150.
                startY = backgroundHeight - startY;
                stopY =  backgroundHeight - stopY;
                canvas.drawLine(xPerWidth * (i-1), startY, xPerWidth * i, stopY, xdtLineP2);
            }
        }
        // Marks the newest sample with a radius-10 circle, using the same centre-relative mapping
        // as the line segments.
        if(index2 > 0) {
            canvas.drawCircle(xPerWidth * (index2-1), backgroundHeight / 2 - this.xdtList2.get(index2-1).floatValue(), 10, xdtLineP2);
        }
    }

    /**
     * Converts ADC bytes to values, removes the baseline, band-pass filters the result and stores
     * it. It returns early when ECGBaseLine yields null.
     */
    public void dataOperator50(byte[] packetArr) {
        //获取mv数据
        List<Double> obtainMvArr = BPreprocessor.obtainMvArrByAdc(packetArr);

        List<Double> resultData = ECGBaseLine.operatorNew(obtainMvArr);
        if (resultData == null)
            return;

        // 2.6 × 5 = 13, so with YScale 10 each filtered unit becomes 130 px.
        float multipiValue = YScale * 2.6f * 5  ;

        double[] data = BluetoothTools.obtainFilterXdtDataBandPass(resultData);

        for (int i = 0; i < data.length; i++) {
            data[i] = data[i] * multipiValue;
        }

        // 环形写入波形缓存
        for (int i = 0; i < data.length; i++) {

            // While filling, index2 tracks the list size; once the list is full, the wrap check
            // runs before set, so index2 goes from 1280 back to 0.
            if (this.xdtList2.size() < this.maxDataSize) {
                this.xdtList2.add(data[i]);
            } else {
                if (this.index2 == this.maxDataSize) {
                    this.index2 = 0;
                }
                this.xdtList2.set(index2, data[i]);
            }
            this.index2++;
        }
        // invalidate() is only valid on the UI thread, so updateXdtByteArr must be called there.
        invalidate();
    }

    /**
     * Scratch coordinates that onDraw reuses for each segment.
     */
    float startY = 0;
    float stopY = 0;

    /**
     * Runs only once the ring is full, and never reads packetArr. For example, 3 peaks with the
     * first at 100 and the last at 612 give avg = 15360·2/512 = 60 and intervals = 512/2 = 256,
     * both truncated by integer division.
     */
    public void dataStatist(byte[] packetArr){
        if(xdtList2.size() == 1280) {
            int[] rPeaks = QrsDetect.qrs(xdtList2);
            if (rPeaks.length > 1) {
                int avg = 15360 * (rPeaks.length-1) / (rPeaks[rPeaks.length-1] - rPeaks[0]);
                int intervals = (rPeaks[rPeaks.length-1] - rPeaks[0]) / (rPeaks.length-1);
                LogUtil.e("找到"+rPeaks.length+"个R间期，平均："+intervals+"ms,心率："+avg);
                avgXlResult = avg;
                if (updateAvgXlListener != null) {
                    updateAvgXlListener.updateAvgXl(avg);
                }
            }
        }
    }

    /**
     * Each call appends the chunk and then parses only its newly added bytes, so every byte is
     * parsed once.
     */
    public void updateXdtByteArr(byte[] bArr) throws InterruptedException {
        xdtByteArr = BluetoothTools.combineByte(xdtByteArr, bArr);

        Log.i("xdtByteArr", "" + bArr.length);
        byte[] bs = this.copyBlueBtyes();

        if (bs != null) {
            getParaProtocol(bs);
        }
    }

    /**
     * In state 0 only byte 83 does anything, moving to state 1. The next byte is taken as the
     * length in state 1, and in state 2 bytes are stored until byte 80 arrives exactly at position
     * packetLength + 1. If the end byte is missing, the overrun check resets the parser on the
     * following byte and discards that byte.
     */
    private void  getParaProtocol(byte[] parArr){

        for (int i = 0; i < parArr.length; i++ ){
            if (parArr[i] ==  83 && packetState == 0 ) {
                packetState  =  1;
                packetData.clear();
            }else{
                if ( packetData.position()  >  packetLength + 1 ) {
                    packetState = 0;
                    packetLength = 0;
                    packetData.clear();
                }else{
                    if ( packetState  == 1 ) {
                        packetState = 2;
                        packetLength = parArr[i];

                    }else if (( parArr[i] ==  80 ) && ( packetState == 2 )
                            && ( packetData.position()  ==  packetLength +1 )) {
                        // 得到完整包之后
                        packetLength = 0;
                        packetState = 0;

                        // The packet size is packetLength + 1, so a length byte of 32 yields the
                        // 33-byte waveform packet; byte 0 is the flag that selects how the packet
                        // is handled.
                        byte[] realData = new byte[packetData.position()];

                        packetData.flip();
                        packetData.get(realData);
                        packetData.clear();
                        int datasize = realData.length;
                        if (datasize == 33){
                            int packetFlage = realData[0];
                            if (packetFlage == 0){
                                dataOperator50(realData);
                            }
                        } else if(datasize == 3){
                            int packetFlage = realData[0];
                            if(packetFlage == 5){
                                dataStatist(realData);

                            }
                        }

                    }else if ( packetState  == 2  ){
                        try {
                            // packetData holds 67 bytes. A put past that throws, is caught here,
                            // and the packet is dropped.
                            packetData.put(parArr[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            packetState = 0;
                            packetLength = 0;
                            packetData.clear();
                        }
                    }
                }
            }

        }


    }

    public boolean isDataError(byte[] realData) {

        return false;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public byte[] getXdtByteArr() {
        return xdtByteArr;
    }

    /**
     * Returns the tail from copyStartPos to the end and advances copyStartPos past it. With no new
     * bytes it returns an empty array, and it returns null before any data has arrived.
     */
    public byte[] copyBlueBtyes() throws InterruptedException {
        if (xdtByteArr != null) {
            byte[] extractBtyes = new byte[xdtByteArr.length - copyStartPos];
            System.arraycopy(xdtByteArr, copyStartPos, extractBtyes, 0, extractBtyes.length);
            copyStartPos += extractBtyes.length;
            return extractBtyes;
        } else {
            return null;
        }
    }

    /**
     * 清空脉搏历史数据，并刷新波形
     */
    private void clearXdtData() {
        // Also resets the packet parser, so a half-received packet can't leak into the next
        // measurement; postInvalidate can be called from any thread.
        xdtByteArr = null;
        copyStartPos = 0;
        xdtList2.clear();
        index2 = 0;
        packetState = 0;
        packetLength = 0;
        packetData.clear();
        postInvalidate();
        System.gc();
    }

    public Date getMeasureStartTime() {
        return measureStartTime;
    }

    public Date getMeasureEndTime() {
        return measureEndTime;
    }

    /**
     * 开始测量
     */
    public void startMeasure() {
        // The clear comes first, so nothing from the previous run survives into the new start
        // time.
        clearXdtData();
        measureStartTime = new Date();
    }

    /**
     * 测量结束
     */
    public void stopMeasure() {
        measureEndTime = new Date();
    }


    public HaiWaiUXdtRealDrawView(Context context) {
        this(context, null);
    }

    public HaiWaiUXdtRealDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSubV();
    }


    private void initSubV() {
        // Derived from dp, so a grid cell has the same physical size on every screen density.
        YScale = ToolsContext.dip2px(getContext(), 5.2f);
        // 初始化画笔

        bgLineP.setStyle(Paint.Style.FILL_AND_STROKE);
        bgLineP.setAntiAlias(true);
        bgLineP.setColor(Color.parseColor("#626F86"));
        bgLineP.setStrokeWidth(1);
        bg2LineP.setStyle(Paint.Style.FILL_AND_STROKE);
        bg2LineP.setAntiAlias(true);
        bg2LineP.setColor(Color.parseColor("#CCCCCC"));
        bg2LineP.setStrokeWidth(1);
        xdtLineP.setColor(Color.parseColor("#FF0000"));

        xdtLineP.setStrokeWidth(4);
		// onDraw uses this paint for both the waveform and the newest-sample circle.
		xdtLineP2.setColor(Color.parseColor("#67738A"));
        xdtLineP2.setStrokeWidth(4);
        xdtCricleP.setColor(Color.parseColor("#ff0000"));
        xdtCricleP.setStrokeWidth(4);
    }


    /**
     * Rounds up the last stored value and returns 0 until dataStatist has produced one.
     */
    public  int getAvgXlResult(){
        return (int) Math.ceil(avgXlResult);
    }

    /**
     * Reads the file in 512-byte chunks into one buffer, each read overwriting the last, and
     * prints any exception.
     */
    public static void main(String[] args)
    {
        int Len=512;  //数组的大小
        byte[] tempbuffer = new byte[Len];
        try {
            FileInputStream fis = new FileInputStream("C:/7f48");
            while (fis.read(tempbuffer, 0, Len) != -1) {
            }
            fis.close();
        }
        catch (IOException ex1) {
            System.out.println(ex1);
        }
        catch(Exception ex2) {
            System.out.println(ex2);
        }
    }

    public void setWearMode(String wearMode) {
        this.wearMode = wearMode;
    }

    public UpdateAvgXlListener getUpdateAvgXlListener() {
        return updateAvgXlListener;
    }

    public void setUpdateAvgXlListener(UpdateAvgXlListener updateAvgXlListener) {
        this.updateAvgXlListener = updateAvgXlListener;
    }

    /**
     * Called synchronously from dataStatist, on whichever thread feeds updateXdtByteArr.
     */
    public interface UpdateAvgXlListener{
        void updateAvgXl(int xl);
    }
}
