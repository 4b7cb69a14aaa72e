/*
 * Shows one day's blood glucose: a line chart of the readings drawn over a fixed reference line,
 * the day's high, low and average, and a list of that day's records. Each day needs two web
 * requests, the daily line and the record list, both run through TaskWebAsync. onTaskExecute posts
 * each request and parses its reply. onTaskFinished then routes the result by task tag to the
 * matching completion method, which updates only its own views. Picking a date through
 * ActivityDateTime, with request code 100, reruns both requests, but only when the chosen day
 * differs from mCurrentDay. The chart starts out holding only the reference set, and each
 * daily-line result replaces the chart data with the reference set plus the readings.
 */
package com.brarivik.paxz.view.xt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brarivik.paxz.R;
import com.brarivik.paxz.adapter.AdapterXtRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.xt.ModelUserXtDayChange;
import com.brarivik.paxz.model.xt.ModelUserXtDayRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecordListItem;
import com.brarivik.paxz.model.xt.ModelXtTools;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityDateTime;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.taltavel.doppler.MyBaseFragment;
import com.taltavel.doppler.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖记录-每日变化
 */
public class FragmentXtRecordDayChange extends MyBaseFragment implements View.OnClickListener, TaskWebAsync.OnWebAsyncTaskListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FragmentXtRecordDayChange";

    public String userId = null;

    private ListView xtRecordLV = null;
    private List<Object> xtRecordArray = new ArrayList<>();
    private AdapterXtRecord xtRecordAdapter = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_xt_record_daychange, parentVG);

        initView(view);
        setListener();
        loadContent();
        return  view;
    }

    @Override
    public void initView(View contentView) {
        xtRecordLV = (ListView) contentView.findViewById(R.id.fragment_xt_record_list_lv);
        // The divider height of 0.8dp is converted to pixels for the current display.
        xtRecordLV.setDividerHeight(ToolsContext.dip2px(getActivity(), 0.8f));


        contentView.findViewById(R.id.lyt_select_day).setOnClickListener(this);

        mTvDay = (TextView) contentView.findViewById(R.id.lyt_select_day_value);
        // mCurrentDay must be set here because loadContent, which runs right after, sends it in
        // both requests. onSelectDay uses the same pattern, so later day comparisons match.
        mCurrentDay = ToolsTimeFormat.convertDateToString("yyyy-MM-dd", new Date());
        mTvDay.setText(mCurrentDay);

        mTvHigh = (TextView) contentView.findViewById(R.id.tv_high_value);
        mTvLow = (TextView) contentView.findViewById(R.id.tv_low_value);
        mTvAvg = (TextView) contentView.findViewById(R.id.tv_avg_value);


        mLineChart = (LineChart) contentView.findViewById(R.id.linechart);
        // This must follow the chart lookup, because initChart ends by calling
        // showStandardLineChart, which sets data on mLineChart.
        initChart(mLineChart);

    }





    private YAxis leftYAxis, rightYaxis;
    private LineChart mLineChart;
    private XAxis xAxis;
    private Legend legend;
    private LimitLine limitLine;

    /**
     * Both y axes run from 0 to 35, and the right axis hides its labels. The x axis runs from 0 to
     * 8 in steps of 1, and its labels come from ModelXtTools.getStatusByIndex, so each integer x
     * is shown as a status name.
     */
    private void initChart(LineChart lineChart) {
        lineChart.setDrawBorders(true);//是否绘制边线
        lineChart.setDragEnabled(false);//是否可以拖拽
        lineChart.setTouchEnabled(true);
        lineChart.animateY(1000);
        lineChart.animateX(1000);
        lineChart.setNoDataText("暂无数据");
        lineChart.setDescription(null);
        xAxis = lineChart.getXAxis();
        xAxis.setLabelCount(8);
        leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setLabelCount(7);
        rightYaxis = lineChart.getAxisRight();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴在下方

        xAxis.setAxisMinimum(0f);//X轴最小元素
        xAxis.setAxisMaximum(8f);//X轴最大元素
        // A granularity of 1 keeps the x labels on whole numbers, which the formatter below
        // truncates to an int index.
        xAxis.setGranularity(1f);

        leftYAxis.setAxisMinimum(0f);//左 最小元素
        leftYAxis.setAxisMaximum(35f);
        rightYaxis.setAxisMinimum(0f);//右 最小元素
        rightYaxis.setAxisMaximum(35f);
        rightYaxis.setDrawLabels(false);

        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        //显示位置  左下
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so a label value of 3.0 looks up status index 3.
                return ModelXtTools.getStatusByIndex((int)value);
            }
        });
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });

        // The reference set has to exist before showLineChart runs, since that method adds
        // mStandLineDataSet to its data list.
        showStandardLineChart();
    }

    /**
     * A null mode falls back to CUBIC_BEZIER, so callers may pass null for the smoothed curve.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(true);//是否绘制圆点
        lineDataSet.setCircleHoleRadius(3f);//设置圆孔半径
        lineDataSet.setValueTextSize(10f);//设置字体大小
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);

        if (mode == null) {
            //设置曲线模式
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * Each status string is mapped to its x position with getIndexByStatus, and the reading at the
     * same array position becomes the y value. For example, if _status[1] maps to index 3 and
     * _values[1] is 5.6, the entry is (3, 5.6).
     */
    public void showLineChart(ModelUserXtDayChange data) {
        List<Entry> valueLineChart = new ArrayList<>();
        String[] _status = data.getStatus();
        float[] _values = data.getXtzResults();

        // _values is indexed by position in _status, so it must be at least as long. A shorter
        // array throws, and queryXtRecordComplete catches and logs the exception before the chart
        // is updated.
        for (int i = 0; i < _status.length; i++) {
            String _s = _status[i];
            int _index = ModelXtTools.getIndexByStatus(_s);

            Entry entry = new Entry(_index, _values[i]);
            logd("showLineChart - status: " + _s + ", index: " + _index + ", value: " + _values[i]);

            valueLineChart.add(entry);
        }

        // A new data set is built on every call. The chart data is replaced by the reference set
        // followed by the readings, so the legend lists them in that order.
        LineDataSet mValueLineDataSet = new LineDataSet(valueLineChart, "每日变化");
        initLineDataSet(mValueLineDataSet, 0xFFFF7878, LineDataSet.Mode.CUBIC_BEZIER);

        List<ILineDataSet> list = new ArrayList<>();
        list.add(mStandLineDataSet);
        list.add(mValueLineDataSet);

        LineData mLineData = new LineData(list);
        mLineChart.setData(mLineData);
        this.mValueLineDataSet = mValueLineDataSet;
        mLineChart.postInvalidate();
    }

    private LineDataSet mValueLineDataSet;
    private LineDataSet mStandLineDataSet;
    /**
     * These are eight pairs of values, one pair for each x index from 0 to 7. Pair i sits at
     * positions 2i and 2i+1.
     */
    private float[] mStandValue = { 6.1f, 3.9f, 3.9f, 6.1f, 7.8f, 3.9f,
            3.9f, 6.1f, 7.8f, 3.9f, 3.9f, 6.1f, 7.8f, 3.9f, 3.9f, 6.1f };
    public void showStandardLineChart() {
        List<Entry> standLineChart = new ArrayList<>();

        // Eight iterations read positions 0 to 15, which is exactly the length of mStandValue.
        // Both values of pair i are placed at x = i; for example, x = 2 gets 7.8 and then 3.9, and
        // the linear mode draws a vertical stroke between them.
        for (int i = 0; i < 8; i++) {
            Entry bentry = new Entry(i, mStandValue[i * 2]);
            standLineChart.add(bentry);
            Entry sentry = new Entry(i, mStandValue[i * 2 + 1]);
            standLineChart.add(sentry);
        }

        final LineDataSet mStandLineDataSet = new LineDataSet(standLineChart, "标准范围");
        mStandLineDataSet.setColor(Color.CYAN);
        mStandLineDataSet.setCircleColor(Color.CYAN);
        mStandLineDataSet.setLineWidth(1f);
        mStandLineDataSet.setDrawCircles(false);//是否绘制圆点
        mStandLineDataSet.setDrawFilled(false);
        mStandLineDataSet.setFormLineWidth(1f);
        // Returning an empty string hides the value labels on the reference points.
        mStandLineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        //设置曲线模式
        mStandLineDataSet.setMode(LineDataSet.Mode.LINEAR);
        // Until a daily-line result arrives, the chart shows only this reference set.
        LineData mLineData = new LineData(mStandLineDataSet);
        mLineChart.setData(mLineData);
        mLineChart.postInvalidate();
        // The field is assigned after setData; showLineChart reads it when it builds the combined
        // data.
        this.mStandLineDataSet = mStandLineDataSet;
    }

    private TextView mTvDay;
    private TextView mTvHigh;
    private TextView mTvLow;
    private TextView mTvAvg;

    @Override
    public void setListener() {
        xtRecordLV.setOnItemClickListener(this);
    }

    @Override
    public void loadContent() {
        // The two requests run independently and may finish in either order; each completion
        // method touches only its own views.
        queryXtRecord(mCurrentDay);
        queryXtRecordByDay(mCurrentDay);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.lyt_select_day: {
                toSelectDate();
                break;
            }
            default:

                break;
        }
    }

    private void toSelectDate() {
        Intent intent = new Intent(getActivity(), ActivityDateTime.class);
        intent.putExtra("showTime", false);

        // Request code 100 must match the check in onActivityResult.
        startIntentForResult(intent, 100, null);
    }

    /**
     * The two tags must differ, because onTaskExecute and onTaskFinished choose the request and
     * the handler by comparing tags for equality.
     */
    public final String TASK_TAG_QUERY_XT_RECORD = "TASK_TAG_QUERY_XT_DAY_RECORD_LIST";
    public final String TASK_TAG_QUERY_XT_RECORD_DAY = "TASK_TAG_QUERY_XT_RECORD_LIST";

    /**
     * Posts the userId and the day to the daily-line endpoint; the reply is parsed in
     * onTaskExecute.
     */
    public void queryXtRecord(String date) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("date", date);

        TaskWebAsync asyncTask = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryMobileUserXtRecordDailyLine.do",
                TASK_TAG_QUERY_XT_RECORD, params);
        asyncTask.setOnTaskListener(this);
        asyncTask.execute(0);
    }

    /**
     * Any failure here, including a wrong result type or a null response, is logged and the
     * previous values stay on screen.
     */
    private void queryXtRecordComplete(Object result) {
        try {
            ModelWebResp response = (ModelWebResp) result;
            // Any reply whose message is not "success" is dropped without changing the screen.
            if ("success".equals(response.getMsg())) {
                // If the data is of another type, this cast throws, and the catch below logs the
                // error.
                ModelUserXtDayChange data = (ModelUserXtDayChange) response.getData();
                logd("queryXtRecordComplete - " + data);
                if (data != null) {
                    handleDayLine(data);
                }
            }
        } catch (Exception e) {
            loge("queryXtRecordComplete - failed: " + e);
        }
    }

    private void handleDayLine(ModelUserXtDayChange data) {
        // Each value is shown with the unit appended directly, with no space.
        mTvHigh.setText(data.getHigh() + "mmol/L");
        mTvLow.setText(data.getLow() + "mmol/L");
        mTvAvg.setText(data.getAvg() + "mmol/L");

        showLineChart(data);

    }

    public void queryXtRecordByDay(String begin) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        Date now = new Date();
        // startTime and endTime are both set to the same day, so the query covers that single day.
        params.put("startTime", begin);
        params.put("endTime", begin);

        TaskWebAsync asyncTask = new TaskWebAsync(WebHttpRequest.HTTP_XT_BASE_URL + "/mobile/user/xt/record/queryDayMobileUserXtRecord.do",
                TASK_TAG_QUERY_XT_RECORD_DAY, params);
        asyncTask.setOnTaskListener(this);
        asyncTask.execute(0);
    }

    private void queryXtRecordByDayComplete(Object result) {
        try {
            ModelWebResp response = (ModelWebResp) result;
            if ("success".equals(response.getMsg())) {

                // The list is cleared only when the data is a day record list. Otherwise the old
                // rows stay, and the adapter is still refreshed below.
                if (response.getData() instanceof ModelUserXtDayRecordList) {

                    xtRecordArray.clear();

                    ModelUserXtDayRecordList data = (ModelUserXtDayRecordList)  response.getData();
                    if (data != null) {
                        ArrayList<ModelUserXtRecordListItem> records = data.getModelUserXtRecordListLocal();

                        // The sorted list is taken from the return value, so the order that is
                        // shown is the one sortXtRecordList returns.
                        records = ModelXtTools.sortXtRecordList(records);

                        // The sorted records are appended to xtRecordArray, which the adapter
                        // shows and onItemClick reads by position.
                        addObjectArrayToList(xtRecordArray, records);
                    }

                }

                updateXtRecordAdapter();
            }
        } catch (Exception e) {
            loge("queryXtRecordByDayComplete - failed: " + e);
        }
    }

    /**
     * The adapter is created on the first result and bound to the list view; later results refresh
     * it with the same xtRecordArray instance.
     */
    private void updateXtRecordAdapter() throws Exception {
        if (xtRecordAdapter == null) {
            xtRecordAdapter = new AdapterXtRecord(getActivity(), xtRecordArray);
            xtRecordLV.setAdapter(xtRecordAdapter);
        } else {
            xtRecordAdapter.refreshData(xtRecordArray);
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync asyncTask) {
        if (TASK_TAG_QUERY_XT_RECORD.equals(asyncTask.getTag())) {

        }
    }

    @Override
    public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> params) {
        if (TASK_TAG_QUERY_XT_RECORD.equals(asyncTask.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryUserXtRecordDayChangeRespData(result);
        } else if (TASK_TAG_QUERY_XT_RECORD_DAY.equals(asyncTask.getTag())) {
            String result = WebHttpRequest.sendPostWebRequest(url, params);
            return WebHttpAnalyse.analyseQueryUserXtDayRecordRespData(result);
        }

        return null;
    }

    @Override
    public void onTaskCancel(TaskWebAsync asyncTask) {

    }

    @Override
    public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
        if (TASK_TAG_QUERY_XT_RECORD.equals(asyncTask.getTag())) {
            queryXtRecordComplete(result);
        } else if (TASK_TAG_QUERY_XT_RECORD_DAY.equals(asyncTask.getTag())) {
            queryXtRecordByDayComplete(result);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from toSelectDate that carries data is handled.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String time = data.getStringExtra("date");
            if (!StringUtil.isEmpty(time)) {
                // The returned "date" is parsed with a date-and-time pattern and formatted back as
                // a day only, so any time part is dropped before comparison.
                onSelectDay(ToolsTimeFormat.convertDateToString("yyyy-MM-dd", ToolsTimeFormat.convertStringToDate("yyyy-MM-dd HH:mm", time)));
            }
        }
    }

    private String mCurrentDay = "";
    private void onSelectDay(String day) {
        // Picking the day that is already shown sends no requests.
        if (!mCurrentDay.equals(day)) {
            mCurrentDay = day;
            mTvDay.setText(day);
            queryXtRecord(day);
            queryXtRecordByDay(day);
        } else {
            loge("onSelectDay -- no changed day..." + day);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The list holds Objects, so the position and the type are both checked before the cast.
        if (index < xtRecordArray.size() && xtRecordArray.get(index) instanceof ModelUserXtRecordListItem) {
            ModelUserXtRecordListItem data = (ModelUserXtRecordListItem) xtRecordArray.get(index);

            Bundle bundle = new Bundle();
            // The chosen record is passed to the detail screen as a Serializable under the key
            // "data".
            bundle.putSerializable("data", data);

            ActivityXTRecordDetail.jumpTo(getActivity(), bundle);
        }
    }

    @Override
    public void hideKeyBoard() {

    }

}
