/*
 * Shows a user's blood-oxygen history as four period tabs (day, week, month, year), with a line
 * chart and high, low and average readings above them. onCreateView runs recoverData, initView
 * (which calls initChart), setListener and loadContent in that order. loadContent wires a
 * ViewPager of per-period list fragments to a MagicIndicator tab strip, then requests the day
 * chart and the statistics. Each tab change clears the chart, cancels the in-flight chart request
 * held in queryXueyangRecordTask, and requests the chart for that tab's period code from dates.
 * Chart responses become one linear data set whose x values are list indices and whose axis labels
 * are each point's upload time.
 */
package com.brarivik.paxz.view.xueyang;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.XueyangChartData;
import com.brarivik.paxz.model.XueyangStatisticsData;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.DisplayUtil;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.BgColor;
import com.brarivik.paxz.widget.CustomMarkerView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.MLineChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class FragmentXueYangRecord extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick{

    public static final String TAG = "FragmentXueYangRecord";

    /**
     * Must be set by the caller before first display; a fresh start with it still null makes
     * recoverData close the fragment, and it is sent as the userId parameter of both requests and
     * passed to every page fragment.
     */
    public String userId = null;
    /**
     * When true, initView hides the title bar; it is read after recoverData, so a restored value
     * takes effect.
     */
    public boolean hideTitle;

    private AdapterViewPagerXyRecord xyAdapter = null;
    private ViewPager xyRecordVP = null;
    private MagicIndicator xyRecordST = null;
    private HaiWaiUAppTitleView appTitleView = null;

    private String[] tabNames = {"本天", "本周", "本月", "本年"};
    private int selectColor = Color.parseColor("#4B7AEA");
    private int normalColor = Color.parseColor("#666666");
    /**
     * Period codes indexed like tabNames and the pager pages; onPageSelected sends dates[position]
     * as dateType, so position 2 sends "mon".
     */
    private String[] dates = {"d", "w", "mon", "y"};

    private TextView tvHighValue;
    private TextView tvLowValue;
    private TextView tvAvgValue;

    private MLineChart lineChart;
    private XAxis xAxis;                //X轴
    private YAxis leftYAxis;            //左侧Y轴
    private YAxis rightYaxis;           //右侧Y轴
    private Legend legend;              //图例

    @Override
    public void initTitle() {
        // loadContent later puts this text into the title bar.
        title = "血氧记录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_xueyang_record, parentVG);
        // recoverData must run before initView, because initView reads hideTitle and the requests
        // in loadContent read userId.
        recoverData(savedInstanceState);
        initView(rootView);
        setListener();
        loadContent();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving userId and hideTitle lets recoverData restore them when the fragment is recreated.
        if (outState != null) {
            outState.putString("userId", userId);
            outState.putBoolean("hideTitle", hideTitle);
        }
    }

    @Override
    public void initView(View rootView) {
        xyRecordST = rootView.findViewById(R.id.magic_indicator);
        xyRecordVP = rootView.findViewById(R.id.fragment_xy_record_vp);
        appTitleView = rootView.findViewById(R.id.paxz_app_title);
        // The title bar is hidden rather than removed, so setListener and loadContent can still
        // use appTitleView.
        appTitleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);

        tvHighValue = rootView.findViewById(R.id.tv_high_value);
        tvLowValue = rootView.findViewById(R.id.tv_low_value);
        tvAvgValue = rootView.findViewById(R.id.tv_avg_value);

        lineChart = rootView.findViewById(R.id.linechart);

        initChart();
    }

    /**
     * Sets up a chart that starts empty; data arrives only through addLine after a chart request
     * returns.
     */
    private void initChart() {
        lineChart.setDrawGridBackground(false);          // 背景颜色
        lineChart.setDrawBorders(false);                 // 边界线
        lineChart.setDragEnabled(true);                    // 是否可以拖拽
        lineChart.setTouchEnabled(true);                   // 是不是可以触摸
        lineChart.setScaleEnabled(false);                  // 禁止缩放
        // setScaleEnabled(false) turned off scaling on both axes, and this later call turns Y
        // scaling back on, so only Y can be scaled.
        lineChart.setScaleYEnabled(true);                   // y坐标轴缩放
        lineChart.animateY(1000);
        lineChart.animateX(1000);

        lineChart.setNoDataText("暂无数据");
        lineChart.setDescription(null);
        xAxis = lineChart.getXAxis();
        // Ten labels matches setVisibleXRange(0, 9) in getChartData, which shows indices 0 to 9 at
        // once.
        xAxis.setLabelCount(10);
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight(); // Y轴右侧
        rightYaxis.setEnabled(false);

        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are upload-time strings, and tilting them keeps neighbours from overlapping.
        xAxis.setLabelRotationAngle(-45);

        // 设置X轴从0开始
        xAxis.setAxisMinimum(0f);
        // 设置间隔大小
        xAxis.setGranularity(1f);

        //setting up x-axis
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        //setting up y-axis
        leftYAxis.setAxisMinimum(50f);
        // The range is fixed at 50 to 100, so readings outside it are drawn off the plotted area.
        leftYAxis.setAxisMaximum(100f);

        legend = lineChart.getLegend();

        //setting up legend
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        //显示位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        //set the formatter
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast drops the fraction, so a tick at 87.5 is shown as "87".
                return String.valueOf((int) value);
            }
        });

        CustomMarkerView mv = new CustomMarkerView (lineChart.getContext(),R.layout.view_marker);
        lineChart.setMarkerView (mv);

        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent, such as the ViewPager, from taking horizontal drags meant for
                // the chart; returning false leaves the chart's own touch handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;    //注意，这里返回false
            }
        });
    }

    /**
     * Gives a data set one colour for both line and point circles, hides value labels, and uses
     * cubic Bezier smoothing when mode is null, or else the mode passed in.
     */
    public void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        //绘制曲线值的圆点
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setFormLineWidth(1f);
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * Turns the values into entries whose x is the list index, so [97.0, 95.0, 98.0] becomes
     * (0,97), (1,95), (2,98).
     */
    private void addLine(List<Double> datas, String label, int color) {
        List<Entry> entries = new ArrayList<Entry>();
        //Entry对象封装了x,y的float值，MPAndroidChart 支持在一个图表上绘制多条线
        for (int i = 0; i < datas.size(); i++) {
            Double data = datas.get(i);
            entries.add(new Entry(i, data.floatValue()));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, label);
        // LINEAR is passed, so the null-mode Bezier branch of initLineDataSet is not used for this
        // chart.
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);


        // If the chart already holds data, the new set is added to its existing sets, so calling
        // addLine twice draws two lines; onPageSelected clears the data first, so each tab starts
        // from one line.
        LineData lineData = lineChart.getData();
        if (lineData == null) {
            lineData = new LineData(lineDataSet);
        } else {
            List<ILineDataSet> dataSets = lineData.getDataSets();
            if (dataSets == null) {
                dataSets = new ArrayList<ILineDataSet>();
            }
            dataSets.add(lineDataSet);
            lineData = new LineData(dataSets);
        }

        lineChart.setData(lineData);
        // The chart is redrawn now rather than waiting for the next layout pass.
        lineChart.invalidate();
    }







    @Override
    public void setListener() {
        appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();
        xyAdapter = new AdapterViewPagerXyRecord(getChildFragmentManager());
        xyRecordVP.setAdapter(xyAdapter);
        // Keeps up to two pages on each side of the current one alive, so with four pages most
        // switches reuse an existing list fragment.
        xyRecordVP.setOffscreenPageLimit(2);
        xyRecordVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Title taps also call setCurrentItem, which leads here, so a tap or a swipe both
                // take this path.
                xyRecordVP.setCurrentItem(position);
                // Clearing old data matters because addLine appends to whatever data the chart
                // still holds.
                if(lineChart.getData() != null) {
                    lineChart.setData(null);
                    lineChart.setDrawBgColor(false);
                    lineChart.invalidate();
                }
                // Cancelling before getChartData matters because getChartData overwrites
                // queryXueyangRecordTask, and the old request would otherwise still reach
                // onTaskFinished and add its line.
                if(queryXueyangRecordTask != null && !queryXueyangRecordTask.isCancelled()) {
                    queryXueyangRecordTask.cancel(true);
                    queryXueyangRecordTask = null;
                }
                getChartData(dates[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the four titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectColor);
                colorTransitionPagerTitleView.setText(tabNames[index]);
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so this listener keeps the tab number it was built for.
                        xyRecordVP.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed width set below whatever the title
                // length.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(selectColor);
                // 60 and 2 are passed through DisplayUtil.dip2px before use as the underline width
                // and height.
                float lineWith = DisplayUtil.dip2px(getContext(),60);
                float lineHeight = DisplayUtil.dip2px(getContext(),2);
                linePagerIndicator.setLineWidth(lineWith);
                linePagerIndicator.setLineHeight(lineHeight);
                return linePagerIndicator;
            }
        });
        xyRecordST.setNavigator(commonNavigator);
        // Binding makes the tab strip follow the pager's scroll and selection.
        ViewPagerHelper.bind(xyRecordST, xyRecordVP);

        //显示本天的图表
        getChartData(dates[0]);
        //获取血氧统计数据
        getStatisticsData();
    }

    /**
     * Fills the high, low and average views once; tab changes do not refresh them.
     */
    private void getStatisticsData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/queryBloodOxygenDisplay.do", "", params);
        taskWebAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {

            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {

                String httpResult = WebHttpRequest.sendPostWebRequest(url, params);
                ModelWebResp resp = JSON.parseObject(httpResult, ModelWebResp.class);
                // An unparsable response cancels the task and returns "", which onTaskFinished
                // skips.
                if(resp == null) {
                    task.cancel(true);
                    return "";
                }
                // A non-zero code is logged and yields "", so the three views keep their current
                // text.
                if(resp.getCode() != 0) {
                    Log.e("sdk", resp.getMsg());
                    return "";
                }
                // The data object is written back to JSON and parsed again to get a typed
                // XueyangStatisticsData.
                JSONObject json = (JSONObject) resp.getData();
                return JSON.parseObject(json.toJSONString(), XueyangStatisticsData.class);
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, Object object) {
                // null and "" both mean no usable result; any other value is cast to
                // XueyangStatisticsData.
                if(object == null || "".equals(object)) {
                    return;
                }
                XueyangStatisticsData data = (XueyangStatisticsData) object;
                // A highest record with empty blood data shows the placeholder; otherwise blood
                // data "98" with bpm 72 shows as "98 %" and "72 bpm" on two lines.
                if(data.getData().getHighestRecord() == null || TextUtils.isEmpty(data.getData().getHighestRecord().getBlooddata())) {
                    tvHighValue.setText("暂无");
                } else {
                    String readingText = data.getData().getHighestRecord().getBlooddata() + " %\n" + data.getData().getHighestRecord().getBpm() + " bpm";
                    tvHighValue.setText(readingText);
                }
                if(data.getData().getMinimumRecord() == null || TextUtils.isEmpty(data.getData().getMinimumRecord().getBlooddata())) {
                    tvLowValue.setText("暂无");
                } else {
                    String readingText = data.getData().getMinimumRecord().getBlooddata() + " %\n" + data.getData().getMinimumRecord().getBpm() + " bpm";
                    tvLowValue.setText(readingText);
                }
                // The average's blood data is tested against 0 rather than for emptiness, so an
                // average of exactly 0 also shows the placeholder.
                if(data.getData().getAverage() == null || data.getData().getAverage().getBlooddata() == 0) {
                    tvAvgValue.setText("暂无");
                } else {
                    String readingText = data.getData().getAverage().getBlooddata() + " %\n" + data.getData().getAverage().getBpm() + " bpm";
                    tvAvgValue.setText(readingText);
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {

            }
        });
        taskWebAsync.execute(0);
    }

    /**
     * Holds only the latest chart request; onPageSelected cancels it and onTaskCancel compares
     * against it.
     */
    private TaskWebAsync queryXueyangRecordTask;

    /**
     * dataType is one of the period codes from dates.
     */
    private void getChartData(String dataType){
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("dateType", dataType);
        queryXueyangRecordTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/bloodOxygen/msg/queryBloodOxygenByTimes.do", "", params);
        queryXueyangRecordTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                // While loading, the empty chart shows a loading message instead of the no-data
                // text.
                lineChart.setNoDataText("正在加载中");
                lineChart.invalidate();
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {

                String httpResult = WebHttpRequest.sendPostWebRequest(url, params);

                ModelWebResp resp = JSON.parseObject(httpResult, ModelWebResp.class);
                if(resp == null) {
                    // An unparsable response cancels this task, so onTaskCancel shows the failure
                    // text if this is still the current request.
                    task.cancel(true);
                    return null;
                }
                // The data is written back to JSON and parsed as a list of XueyangChartData, one
                // per point in server order.
                return JSONArray.parseArray(JSONArray.toJSONString(resp.getData()), XueyangChartData.class);
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, final Object object) {
                // The no-data text is restored first, so an empty or null result still leaves the
                // chart with that text.
                lineChart.setNoDataText("暂无数据");
                lineChart.invalidate();
                if(object == null) {
                    return;
                }
                final List<XueyangChartData> dataList = (List<XueyangChartData>) object;

                if(dataList.size() == 0) {
                    return;
                }
                List<Double> chartDataList = new ArrayList<>();
                List<Double> pulseDataList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i ++) {
                    XueyangChartData chartData = dataList.get(i);
                    chartDataList.add(Double.valueOf(chartData.getBlooddata()));
                    pulseDataList.add(Double.valueOf(chartData.getBpm()));
                }
                // The axis runs from 0 to size minus 1, so 12 readings give an axis from 0 to 11
                // with one label slot per reading.
                xAxis.setAxisMaximum(dataList.size() - 1);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Values outside the list, which the chart can ask for near the edges, get
                        // an empty label instead of an index error; inside it the value is
                        // truncated to an index, so 3.0 shows item 3's upload time.
                        if(value < 0 || value > dataList.size() - 1) {
                            return "";
                        } else {
                            return dataList.get(Float.valueOf(value).intValue()).getUploadtime();
                        }
                    }
                });
                // Only the blood data series is drawn.
                addLine(chartDataList, "血氧值", Color.parseColor("#7CAAFF"));
                // At most 9 x units are visible, which is indices 0 to 9; dragging reveals the
                // rest.
                lineChart.setVisibleXRange(0, 9);            // 每页显示几个点
                // The background set up here is drawn only while the chart holds data, and it is
                // passed a single BgColor built from 90, 100 and a translucent colour.
                if (lineChart.getData() != null) {
                    lineChart.setDrawBgColor(true);
                    ArrayList<BgColor> bgColorList = new ArrayList<>();
                    bgColorList.add(new BgColor(90, 100, 0x6644E8CA));
                    lineChart.setBgColor(bgColorList);
                } else {
                    lineChart.setDrawBgColor(false);
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {
                // A request cancelled by a tab change can report cancellation after
                // queryXueyangRecordTask already points to the newer request; this check keeps it
                // from showing the failure text over the new load.
                if (task != queryXueyangRecordTask) {
                    return;
                }
                lineChart.setDrawBgColor(false);
                lineChart.setNoDataText("加载失败");
                lineChart.invalidate();
            }
        });
        queryXueyangRecordTask.execute(0);
    }

    @Override
    public void recoverData(Bundle state) {
        if (state != null) {
            userId = state.getString("userId");
            // If the bundle has no hideTitle entry, the field's current value is kept.
            hideTitle = state.getBoolean("hideTitle", hideTitle);
        }else{
            // Only a fresh start with no userId closes the fragment; after recreation the saved
            // bundle supplies userId.
            if (userId == null) {
                showToast("缺少用户信息");
                closeCurrentFragmentUseDefaultAnim();
            }
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
        // Closes only when the clicked view's id is that of the title bar.
        if (v.getId() == R.id.paxz_app_title) {
            closeCurrentFragmentUseDefaultAnim();
        }
    }

    @Override
    public void onRightBtnClick(View v) {
        v.getId();
    }

    @Override
    public void hideKeyBoard() {

    }

    /**
     * Builds one record-list page per period; pages 0 to 3 get the same codes as dates, so the
     * list and the chart use the same period code for each tab.
     */
    private class AdapterViewPagerXyRecord extends FragmentStatePagerAdapter {

        /**
         * These titles match tabNames entry for entry, but the visible tab text comes from
         * tabNames through the navigator.
         */
        private final String[] titles = {"本天", "本周", "本月", "本年"};

        public AdapterViewPagerXyRecord(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // userId is read when the page is built, so it must be set before the pager
                    // asks for pages.
                    fragment = new FragmentXueYangRecordList();
                    ((FragmentXueYangRecordList)fragment).userId = userId;
                    ((FragmentXueYangRecordList)fragment).dataType = "d";
                    break;
                case 1:
                    fragment = new FragmentXueYangRecordList();
                    ((FragmentXueYangRecordList)fragment).userId = userId;
                    ((FragmentXueYangRecordList)fragment).dataType = "w";
                    break;
                case 2:
                    fragment = new FragmentXueYangRecordList();
                    ((FragmentXueYangRecordList)fragment).userId = userId;
                    ((FragmentXueYangRecordList)fragment).dataType = "mon";
                    break;
                case 3:
                    fragment = new FragmentXueYangRecordList();
                    ((FragmentXueYangRecordList)fragment).userId = userId;
                    ((FragmentXueYangRecordList)fragment).dataType = "y";
                    break;
                default:
                    // getCount limits positions to 0 to 3, so every page the pager asks for is a
                    // record list.
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
