/*
 * Fetches a zipped ECG recording by file name and shows it in a scrollable MPAndroidChart line
 * chart. setFileUrl posts the file name to the server, and a successful reply starts a download
 * whose handler message carries the local zip path. A second TaskWebAsync then unzips that file,
 * reads the data file and fills showXdtList, after which updateXdtDrawV hands the list to the
 * chart. Both tasks share one listener and are told apart by their tag. measureWay selects how the
 * file is parsed and which Y-axis bounds apply, so set it before the URL; the READ_CARD parse also
 * stores yMin and yMax for those bounds.
 */
package com.brarivik.paxz.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseHandler;
import com.brarivik.paxz.bluetooth.BluetoothTools;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.task.TaskFileDownload;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsFileOperation;
import com.brarivik.paxz.tools.ToolsZip;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取本地文件心电波形
 */
public class HaiWaiUXdtFileView extends RelativeLayout implements BaseHandler.OnHandleMsgListener, TaskWebAsync.OnWebAsyncTaskListener {
    
    /**
     * Tags given to TaskWebAsync so the shared onTaskStart, onTaskExecute and onTaskFinished
     * callbacks can tell the file-reading task from the path query.
     */
    public final String TASK_TAG_READ_XDT_FILE = "TASK_TAG_READ_XDT_FILE";
    public final String TASK_TAG_QUERY_QN_FILE_PATH = "TASK_TAG_QUERY_QN_FILE_PATH";

    private LineChart drawV = null;
    private float[] allXdtArr = null;
    private List<Entry> showXdtList = new ArrayList<>();
    private List<String> showXdtXList = new ArrayList<>();
    private Date measureStartTime = null;
    private Date measureEndTime = null;
    private String measureWay = "READ_CARD";
    /**
     * -1000 marks a bound that has not been computed yet, and setMeasureWay then falls back to
     * 0..1 for READ_CARD. The READ_CARD file parse replaces both with the range of the data.
     */
    private float yMax = -1000;
    private float yMin = -1000;

    public HaiWaiUXdtFileView(Context context) {
        super(context);
        initSubView();
    }

    public HaiWaiUXdtFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始界面
        initSubView();
    }

    /**
     * Applies Y-axis bounds for the given way: READ_CARD uses the stored data range or 0..1, and
     * ZD uses a fixed 1.2..15. Any other way leaves the left axis unchanged and gives the right
     * axis 0..100. If the chart is not inflated the axes are untouched, but the way is still
     * stored for the next file parse.
     */
    public void setMeasureWay(String way) {
        this.measureWay = way;
        if (this.drawV != null) {
            YAxis leftAxis = this.drawV.getAxisLeft();
            if ("READ_CARD".equals(way)) {
                if (yMin == -1000)
                    leftAxis.setAxisMinValue(0.0f);
                else
                    leftAxis.setAxisMinValue(yMin);

                if (yMax == -1000)
                    leftAxis.setAxisMaxValue(1.0f);
                else
                    leftAxis.setAxisMaxValue(yMax);
            } else if ("ZD".equals(way)) {
                leftAxis.setAxisMinValue(1.2f);
                leftAxis.setAxisMaxValue(15.0f);
            }

            YAxis rightAxis = this.drawV.getAxisRight();
            if ("READ_CARD".equals(way)) {
                if (yMin == -1000)
                    rightAxis.setAxisMinValue(0.0f);
                else
                    rightAxis.setAxisMinValue(yMin);

                if (yMax == -1000)
                    rightAxis.setAxisMaxValue(1.0f);
                else
                    rightAxis.setAxisMaxValue(yMax);
            } else if ("ZD".equals(way)) {
                rightAxis.setAxisMinValue(1.2f);
                rightAxis.setAxisMaxValue(15.0f);
            } else {
                rightAxis.setAxisMinValue(0.0f);
                rightAxis.setAxisMaxValue(100.0f);
            }
        }
    }

    /**
     * Only starts the lookup chain; the chart updates later, once the path query, the download and
     * the file read have all completed.
     */
    public void setFileUrl(String url) {
        queryQnFilePath(url);
    }

    public Date getMeasureStartTime() {
        return measureStartTime;
    }

    public void setMeasureTime(Date start, Date end) {
        this.measureStartTime = start;
        this.measureEndTime = end;
    }

    public Date getMeasureEndTime() {
        return measureEndTime;
    }

    /**
     * Built with this view as its listener, so the download task's messages arrive in
     * handleMessage.
     */
    private BaseHandler downloadHandler = new BaseHandler(this, this);

    private void initSubView() {
        //初始化界面
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View contentView = inflater.inflate(R.layout.view_haiwaiu_xdt_file_view, this);
        drawV = (LineChart) contentView.findViewById(R.id.view_haiwaiu_xdt_file_v_draw_v);
        Description desc = new Description();
        desc.setTextSize(36f);
        desc.setText("心电图");
        drawV.setDescription(desc);
        drawV.setNoDataText(" ");

        drawV.setGridBackgroundColor(Color.rgb(255, 255, 255));
        drawV.setTouchEnabled(true);

        drawV.setDragEnabled(true);
        drawV.setScaleXEnabled(true);
        drawV.setScaleYEnabled(false);
        //是否同时在x轴和y轴上进行缩放
        drawV.setPinchZoom(false);
        // Starts zoomed 256 times along X from the origin, so only a short stretch of the trace is
        // visible and the user drags to scroll; Y scaling is disabled above.
        drawV.zoom(256.0f, 1.0f, 0.0f, 0.0f);

        XAxis xAxis = drawV.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);

        YAxis leftAxis = drawV.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextSize(10f);
        // Lets the axis minimum follow the bounds set in setMeasureWay instead of being pinned to
        // zero.
        leftAxis.setStartAtZero(false);

        YAxis rightAxis = drawV.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(10f);
        rightAxis.setStartAtZero(false);
    }

    //handleMessage接收数据
    @Override
    public void handleMessage(Object me, Message msg) {
        if (msg == null)
            return;

        try {
            // Code 200 carries the downloaded file's local path in msg.obj and starts the read,
            // 199 is ignored, and -10 and -11 only show a toast. Any exception here, such as a
            // non-String obj, is swallowed.
            if (msg.what == 200) {
                String path = (String) msg.obj;
                readXdtFile(path);
            } else if (msg.what == 199) {
                //更新进度
            } else if (msg.what == -10) {
                Toast.makeText(this.getContext(), "下载出错，请检查网络状态", Toast.LENGTH_SHORT).show();
            } else if (msg.what == -11) {
                Toast.makeText(this.getContext(), "网络资源不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    public void setMaxAndMinYAxis() {
    }

    private void updateXdtDrawV() {
        if (this.drawV != null) {
            // Built from the entries filled by onTaskExecute, so this must run only after a read
            // has returned SUCC.
            LineDataSet set1 = new LineDataSet(showXdtList, "心电图");
            // Text size 0 hides the value label on each point; with circles also off, only the
            // smoothed curve is drawn.
            set1.setValueTextSize(0);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setDrawFilled(false);
            set1.setDrawCircles(false);
            set1.setLineWidth(1.0f);
            set1.setCircleSize(1.0f);
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setColor(Color.rgb(244, 117, 117));

            LineData data0 = new LineData(set1);
            this.drawV.setData(data0);
            this.drawV.postInvalidate();
        }
    }

    private void readXdtFile(String path) {
        // The local path travels as the task's url argument, and onTaskExecute treats it as the
        // zip to unpack.
        TaskWebAsync taskWebAsync = new TaskWebAsync(path, TASK_TAG_READ_XDT_FILE, null);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    private void readXdtFileComplete(Object result) {
        try {
            // Anything other than SUCC, including the null returned when parsing throws, leaves
            // the chart empty with a no-data message.
            if (result instanceof String) {
                String resultStr = (String) result;
                if ("SUCC".equals(resultStr)) {
                    updateXdtDrawV();
                } else {
                    this.drawV.setNoDataText("暂无心电图数据");
                }
            } else {
                this.drawV.setNoDataText("暂无心电图数据");
            }
        } catch (Exception err) {
        }
    }

    /**
     * Validates one frame and converts its 32 payload values. The first value must be 0x53, the
     * second 0x20, the third 0x00 and the last 0x50, with at least 36 values in all. A 36-value
     * frame is a 3-value header, 32 samples and a 1-value trailer; longer input still yields only
     * values 3 to 34. Any failed check returns null.
     */
    private float[] dataFilter(byte[] data) {
        int[] mData = BluetoothTools.byteArrayToIntArray(data);
        if (mData == null) {
            return null;
        }
        if (0 == mData.length) {
            return null;
        }
        if (0x53 != mData[0]) {
            return null;
        }
        if (0x50 != mData[mData.length - 1]) {
            return null;
        }
        // This check sits before the mData[2] read below, so a one- or two-value input returns
        // null here instead of throwing.
        if (3 > mData.length) {
            return null;
        }
        if (0x00 != mData[2]) {
            return null;
        }
        if (0x20 != mData[1]) {
            return null;
        }
        //检查数据长度
        if (36 > mData.length) {
            return null;
        }
        int[] ecgData = new int[32];
        for (int i = 0; i < 32; i++) {
            ecgData[i] = mData[i + 3];
        }
        return BluetoothTools.obtainMvArrByAdc(ecgData);
    }

    public void queryQnFilePath(String fileUrl) {
        String fileName = ToolsClassFormat.getFileNameFromUrl(fileUrl);
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("fileName", fileName);
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_BASE_URL + "/mobile/app/obtainQnFilePath.do", TASK_TAG_QUERY_QN_FILE_PATH, paramMap);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    private void queryQnFilePathComplete(Object result) {
        try {
            ModelWebResp webResp = (ModelWebResp) result;
            // Only a SUCC reply whose result object is a String URL starts the download; other
            // replies and cast failures end silently.
            if ("SUCC".equals(webResp.getTransStates()) && (webResp.getResultObject() instanceof String)) {
                String fileUrl = (String)webResp.getResultObject();
                String localFileName = ToolsClassFormat.getFileNameFromUrl(fileUrl);
                // The file is saved under the name taken from the returned URL, and the download's
                // messages go to downloadHandler.
                TaskFileDownload fileDownThead = new TaskFileDownload(fileUrl, localFileName, downloadHandler);
                fileDownThead.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync asyncTask) {
        if (TASK_TAG_READ_XDT_FILE.equals(asyncTask.getTag())) {
            if (this.drawV != null) {
                this.drawV.setNoDataText("正在读取心电图数据");
            }
        } else if (TASK_TAG_QUERY_QN_FILE_PATH.equals(asyncTask.getTag())) {

        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> paramMap) {
        if (TASK_TAG_READ_XDT_FILE.equals(asyncTask.getTag())) {
            try {
                String zipPath = url;
                //解压文件
                String parentPath = ToolsFileOperation.obtainAppRootPath();
                parentPath += File.separator + "paxz_ecg_temp";
                ToolsZip.UnZipFolder(zipPath, parentPath);
                String ecgPath = parentPath + File.separator + "paxz_ecg_data";
                File ecgFileDir = new File(ecgPath);
                File[] files = ecgFileDir.listFiles();
                File csvFile = null;
                for (File file: files) {
                    // indexOf > 0 needs "csv" after the first character of the name, and when
                    // several files match, the last one listed wins.
                    if ((file.getName()).indexOf("csv") > 0 ) {
                        csvFile = file;
                    }
                }
                File sourFile = new File(zipPath);
                // The downloaded zip is deleted before parsing, so it is gone even if the parse
                // then fails.
                ToolsFileOperation.deleteFile(sourFile);
                String srcPath = ecgPath + File.separator + csvFile.getName();
                // Fresh lists for each load, so entries from a previous file are not kept.
                showXdtList = new ArrayList<>();
                showXdtXList = new ArrayList<>();
                if ("READ_CARD".equals(measureWay)) {
                    System.out.println("1234569="+url);
                    float[] fileData = ToolsFileOperation.readFileToFloatArr(srcPath);
                    if (fileData == null) {
                        return "FAIL";
                    } else {
                        allXdtArr = fileData;

                        // Seeds the range from the first sample; an empty array throws here and
                        // the task returns null.
                        yMin = allXdtArr[0];
                        yMax = allXdtArr[0];

                        // The last 1300 samples are left out when there are more than 1300: 5000
                        // samples give 3700 entries, while 1300 or fewer are all shown. yMin and
                        // yMax cover only the shown samples.
                        int showCount = allXdtArr.length;
                        if (showCount > 1300) {
                            showCount = showCount - 1300;
                        }
                        for (int i = 0; i < showCount; i++) {
                            if (yMin > allXdtArr[i])
                                yMin = allXdtArr[i];
                            if (yMax < allXdtArr[i])
                                yMax = allXdtArr[i];

                            // Entries are added to lists renewed for each load.
                            showXdtList.add(new Entry(i, allXdtArr[i]));
                            showXdtXList.add(String.valueOf(i));
                        }

                        // Re-applies the axis bounds now that yMin and yMax hold the data range.
                        setMeasureWay(measureWay);

                        return "SUCC";
                    }
                } else if ("ZD".equals(measureWay)) {
                    byte[] data = ToolsFileOperation.readFile(srcPath);
                    if (data == null) {
                        return "FAIL";
                    } else {
                        //过滤数据
                        System.out.println("data = " + data);
                        // A rejected frame makes allXdtArr null, so the loop below throws and the
                        // task ends with null. This branch leaves the axis bounds to an earlier
                        // setMeasureWay call.
                        allXdtArr = dataFilter(data);
                        String showDataStr = "";
                        for (float showData: allXdtArr) {
                            showDataStr += showData + ",";
                        }
                        System.out.println(showDataStr);

                        for (int i = 0; i < allXdtArr.length; i++) {
                            showXdtList.add(new Entry(i, allXdtArr[i]));
                            showXdtXList.add(String.valueOf(i));
                        }

                        return "SUCC";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TASK_TAG_QUERY_QN_FILE_PATH.equals(asyncTask.getTag())) {
            // Returns the parsed response, which queryQnFilePathComplete casts to ModelWebResp.
            String resultStr = WebHttpRequest.sendPostWebRequest(url, paramMap);
            return WebHttpAnalyse.analyseBaseRespData(resultStr);
        }

        // Reached for an unknown tag, an unknown measureWay or any caught exception, and
        // readXdtFileComplete treats null as no data.
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
        if (TASK_TAG_READ_XDT_FILE.equals(asyncTask.getTag())) {
            readXdtFileComplete(result);
        } else if (TASK_TAG_QUERY_QN_FILE_PATH.equals(asyncTask.getTag())) {
            queryQnFilePathComplete(result);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync asyncTask) {

    }

}
