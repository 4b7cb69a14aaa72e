/*
 * Shows a user's blood-pressure and pulse records as a four-tab pager of list pages, with a line
 * chart and a high/low/average summary. onCreateView runs recoverData, initView (which calls
 * initChart), setListener and loadContent in that order. loadContent binds the pager to the tab
 * indicator and starts the chart query for the first range and the single statistics query.
 * Selecting a tab clears the chart, cancels the chart query held in queryXyRecordTask and starts a
 * new one with the code from dates at the same index, which also matches tabNames and the
 * adapter's positions. Both queries POST userId and dayType, parse the reply in onTaskExecute and
 * update the views in onTaskFinished.
 */
package com.brarivik.paxz.view.xy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.brarivik.paxz.model.XyChartData;
import com.brarivik.paxz.model.XyStatisticsData;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.DisplayUtil;
import com.brarivik.paxz.tools.ToolsContext;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.BgColor;
import com.brarivik.paxz.widget.CustomMarkerView;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.MColorTransitionPagerTitleView;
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

public class FragmentXyRecord extends BaseFragment implements HaiWaiUAppTitleView.OnTitleViewClick {
    public static final String TAG = "FragmentXyRecord";
    /**
     * Must be assigned by the caller before the fragment is created, unless it is restored from
     * saved state; recoverData closes the fragment when it is still null. It is sent with both
     * queries and copied into every list page.
     */
    public String userId = null;
    /**
     * Sent unchanged as a parameter of both queries and copied into every list page; the code
     * never checks it for null.
     */
    public String dayType = null;
    private AdapterViewPagerXyRecord xyAdapter = null;
    private ViewPager xyRecordVP = null;
    private MagicIndicator xyRecordST = null;
    private HaiWaiUAppTitleView appTitleView = null;
    /**
     * Holds one LineData; addLine appends a data set to it, and a tab change clears it so lines
     * from different ranges never pile up.
     */
    private MLineChart lineChart;
    private XAxis xAxis;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private Legend legend;

    private TextView tvHighValue;
    private TextView tvLowValue;
    private TextView tvAvgValue;

    /**
     * 是否隐藏标题栏 false 显示
     */
    public boolean hideTitle;
    /**
     * Index i here pairs with dates[i] and with adapter position i; the length sets the number of
     * tabs in the navigator.
     */
    private String[] tabNames = {"本天", "本周", "本月", "本年"};
    private int selectColor = Color.parseColor("#4B7AEA");
    private int normalColor = Color.parseColor("#666666");
    /**
     * Range codes sent as dateType for the chart query; they are the same codes the adapter gives
     * its list pages at the same positions.
     */
    private String[] dates = {"d", "w", "mon", "y"};

    /**
     * The latest chart query. It is kept so a tab change can cancel it and onTaskCancel can tell
     * the current task from a replaced one.
     */
    private TaskWebAsync queryXyRecordTask;

    public FragmentXyRecord() {
    }

    @Override
    public void initTitle() {
        title = "血压记录";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_xy_record, parentVG);
        // Must run before initView and loadContent, because hideTitle decides the title bar's
        // visibility and userId goes into every request.
        recoverData(savedInstanceState);
        initView(rootView);
        setListener();
        loadContent();
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys used here must match the ones read back in recoverData.
        if (outState != null) {
            // userId, dayType and hideTitle are kept across recreation.
            outState.putString("userId", userId);
            outState.putString("dayType", dayType);
            outState.putBoolean("hideTitle", hideTitle);
        }
    }

    @Override
    public void initView(View currView) {

        // Forces the root layout to the full screen size in pixels, whatever size the inflated
        // layout asks for.
        DisplayMetrics displayMetrics = ToolsContext.getScreenSize(getActivity());
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        View parent = currView.findViewById(R.id.xy_record_parent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        parent.setLayoutParams(layoutParams);

        xyRecordST = (MagicIndicator) currView.findViewById(R.id.magic_indicator);
        xyRecordVP = (ViewPager) currView.findViewById(R.id.fragment_xy_record_vp);
        appTitleView = (HaiWaiUAppTitleView) currView.findViewById(R.id.paxz_app_title);
        // hideTitle true hides the title bar with GONE, so it takes no space; false shows it.
        appTitleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);

        lineChart = (MLineChart) currView.findViewById(R.id.linechart);
        tvHighValue = (TextView) currView.findViewById(R.id.tv_high_value);
        tvLowValue = (TextView) currView.findViewById(R.id.tv_low_value);
        tvAvgValue = (TextView) currView.findViewById(R.id.tv_avg_value);


        initChart();

    }

    private void initChart() {
        //设置图表背景颜色
        lineChart.setDrawGridBackground(false);
        //设置是否打开坐标线
        lineChart.setDrawBorders(false);
        //设置是否能拖动线表x轴
        lineChart.setDragEnabled(true);
        //设置是否能拖动触摸
        lineChart.setTouchEnabled(true);
        //设置是否可以扩大缩小
        lineChart.setScaleEnabled(false);
        //设置是否可以缩放
        lineChart.setScaleYEnabled(true);
        //设置线表动画
        lineChart.animateY(1000);
        // The X and Y animations each last 1000 ms and replay whenever new data is drawn after
        // setData.
        lineChart.animateX(1000);
        lineChart.setNoDataText("暂无数据");
        lineChart.setDescription(null);

        xAxis = lineChart.getXAxis();
        //设置X轴标签个数
        xAxis.setLabelCount(10);
        //设置左y轴

        leftYAxis = lineChart.getAxisLeft();
        //设置右y轴
        rightYaxis = lineChart.getAxisRight();
        // Only the left axis is drawn, so all three series share its scale.
        rightYaxis.setEnabled(false);

        //设置x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels are rotated so that date strings of up to ten labels fit under the chart.
        xAxis.setLabelRotationAngle(-45f);
        xAxis.setAxisMinimum(0f);
        // Granularity 1 and a minimum of 0 keep the labels on whole indexes, matching the x values
        // addLine gives its entries (0, 1, 2, …).
        xAxis.setGranularity(1f);

        //不画线轴
        xAxis.setDrawAxisLine(false);
        //不画网格线
        xAxis.setDrawGridLines(false);

        //是否作为0线
        leftYAxis.setDrawZeroLine(false);
        //左侧y轴数据范围30~200
        leftYAxis.setAxisMinimum(30f);
        // A fixed range instead of auto-fit keeps the scale the same between tabs and leaves room
        // for the background bands set in onTaskFinished.
        leftYAxis.setAxisMaximum(200f);

        //设置图例
        legend = lineChart.getLegend();
        //设置显示类型
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(15f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        // Labels are cut to whole numbers, for example 87.6 becomes "87".
        leftYAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int) value);
            }
        });
        CustomMarkerView markerView = new CustomMarkerView(lineChart.getContext(), R.layout.view_marker);
        lineChart.setMarkerView(markerView);

        // Stops parent views such as the ViewPager from taking over drags that start on the chart;
        // returning false still lets the chart handle the event itself.
        lineChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * A null mode falls back to a smooth cubic curve; addLine always passes LINEAR. Values are
     * never printed on points, and only the line and its circles use the color.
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
     * Turns a list of readings into entries whose x is the list index, for example [120.0, 118.5]
     * gives (0,120) and (1,118.5), so x lines up with the date labels at the same index.
     */
    private void addLine(List<Double> y, String lineName, int color) {
//设置y轴
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < y.size(); i++) {
            Double aDouble = y.get(i);
            yVals.add(new Entry(i, aDouble.floatValue()));
        }
        LineDataSet lineDataSet = new LineDataSet(yVals, lineName);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        // Rebuilds LineData from the data sets already there plus the new one, so three calls in a
        // row build one chart with three series in call order.
        LineData data = lineChart.getData();
        LineData lineData;
        if (data == null) {
            lineData = new LineData(lineDataSet);
        } else {
            List<ILineDataSet> dataSets = data.getDataSets();
            if (dataSets == null) {
                dataSets = new ArrayList<>();
            }
            dataSets.add(lineDataSet);
            lineData = new LineData(dataSets);
        }
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    @Override
    public void setListener() {
        // Both title buttons report to this fragment through onLeftBtnClick and onRightBtnClick.
        appTitleView.setOnTitleViewClick(this);
    }

    @Override
    public void loadContent() {
        appTitleView.setTitleText(title);
        appTitleView.hideTitleImage();

        // The child fragment manager is used because the list pages are nested in this fragment.
        xyAdapter = new FragmentXyRecord.AdapterViewPagerXyRecord(getChildFragmentManager());
        xyRecordVP.setAdapter(xyAdapter);
        // A limit of 5 is above the four pages, so every page is kept alive once it has been
        // created.
        xyRecordVP.setOffscreenPageLimit(5);
        xyRecordVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                xyRecordVP.setCurrentItem(position);
                // The old range's data must go first, because addLine appends to whatever is
                // already in the chart.
                if (lineChart.getData() != null) {
                    lineChart.setData(null);
                    lineChart.setDrawBgColor(false);
                    lineChart.invalidate();
                }
                // Cancelling the old query means its late reply cannot add lines for the wrong
                // range; onTaskCancel ignores that cancel because the field is about to point to
                // the new task.
                if (queryXyRecordTask != null && !queryXyRecordTask.isCancelled()) {
                    queryXyRecordTask.cancel(true);
                }
                // The chart range follows the tab index, for example position 2 sends "mon".
                getChartData(dates[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the four titles evenly across the indicator's width.
        navigator.setAdjustMode(true);//自适应
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabNames == null ? 0 : tabNames.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new MColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectColor);
                simplePagerTitleView.setText(tabNames[index]);
                simplePagerTitleView.setTextSize(18);
                // Clicking a title moves the pager, and the pager then fires onPageSelected, which
                // reloads the chart.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xyRecordVP.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(selectColor);
                // The indicator line is 60 dp wide and 2 dp high, converted to pixels for the
                // current screen density.
                float width = DisplayUtil.dip2px(getContext(), 60);
                float height = DisplayUtil.dip2px(getContext(), 2);
                indicator.setLineWidth(width);
                indicator.setLineHeight(height);
                return indicator;
            }
        });
        xyRecordST.setNavigator(navigator);
        // Binding makes the indicator follow the pager's scrolling and selection.
        ViewPagerHelper.bind(xyRecordST, xyRecordVP);
        // The first page is shown without onPageSelected firing, so its chart query is started
        // here. Statistics are requested only once and carry no dateType, so they do not change
        // when the tab changes.
        getChartData(dates[0]);
        getStatisticsData();
    }

    /**
     * Fills the high, low and average text views from a single statistics request.
     */
    private void getStatisticsData() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("dayType", dayType);
        TaskWebAsync taskWebAsync = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xy/record/queryMobileUserXyRecordStatistics.do", "", params);
        taskWebAsync.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync taskWebAsync) {

            }

            @Override
            public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> params) {
                String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
                ModelWebResp modelWebResp = JSON.parseObject(resultStr, ModelWebResp.class);
                // A reply that fastjson cannot parse cancels the task; a reply whose state is not
                // "SUCC" returns null. In both cases the text views keep their current text.
                if (modelWebResp == null) {
                    taskWebAsync.cancel(true);
                    return null;
                }
                if ("SUCC".equals(modelWebResp.getTransStates())) {
                    // The result object is written back to JSON and parsed again to map it into
                    // the typed model.
                    JSONObject object = (JSONObject) modelWebResp.getResultObject();
                    return JSON.parseObject(object.toJSONString(), XyStatisticsData.class);
                }
                return null;
            }

            @Override
            public void onTaskCancel(TaskWebAsync taskWebAsync) {

            }

            @Override
            public void onTaskFinished(TaskWebAsync taskWebAsync, Object o) {
                if (o == null) return;
                XyStatisticsData xyStatisticsData = (XyStatisticsData) o;
                // Each text is systolic/diastolic pressure, then pulse on a second line, for
                // example 135, 88 and 76 give "135/88 mmHg\n76 bpm".
                String high = xyStatisticsData.getSsyMaxResult() + "/" + xyStatisticsData.getSzyMaxResult() + " mmHg" + "\n" + xyStatisticsData.getXlMaxResult() + " bpm";
                tvHighValue.setText(high);
                String low = xyStatisticsData.getSsyMinResult() + "/" + xyStatisticsData.getSzyMinResult() + " mmHg" + "\n" + xyStatisticsData.getXlMinResult() + " bpm";
                tvLowValue.setText(low);
                String avg = xyStatisticsData.getSsyAvgResult() + "/" + xyStatisticsData.getSzyAvgResult() + " mmHg" + "\n" + xyStatisticsData.getXlAvgResult() + " bpm";
                tvAvgValue.setText(avg);
            }
        });
        taskWebAsync.execute(new Integer[]{0});
    }

    /**
     * Each call replaces queryXyRecordTask, so the field always points to the newest chart query.
     */
    private void getChartData(String dateType) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("dayType", dayType);
        params.put("dateType", dateType);

        queryXyRecordTask = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/xy/record/queryMobileUserXyRecordCountGraphByTimes.do", "", params);
        queryXyRecordTask.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync taskWebAsync) {
                // This text is seen only while the chart has no data, which onPageSelected makes
                // sure of by clearing the chart first.
                lineChart.setNoDataText("正在加载中");
                lineChart.invalidate();
            }

            @Override
            public Object onTaskExecute(TaskWebAsync taskWebAsync, String url, Map<String, String> params) {
                String resultStr = WebHttpRequest.sendPostWebRequest(url, params);
                ModelWebResp modelWebResp = JSON.parseObject(resultStr, ModelWebResp.class);
                if (modelWebResp == null) {
                    taskWebAsync.cancel(true);
                    return null;
                }
                if ("SUCC".equals(modelWebResp.getTransStates())) {
                    JSONObject object = (JSONObject) modelWebResp.getResultObject();
                    return JSON.parseObject(object.toJSONString(), XyChartData.class);
                }
                return null;
            }

            @Override
            public void onTaskCancel(TaskWebAsync taskWebAsync) {
                // A cancelled current query clears the bands and shows the failure text.
                if (taskWebAsync != queryXyRecordTask) return;
                // The identity check matters because tab changes cancel older tasks on purpose;
                // without it, such a cancel could show the failure text over the new query's
                // result.
                lineChart.setDrawBgColor(false);
                lineChart.setNoDataText("加载失败");
                lineChart.invalidate();
            }

            @Override
            public void onTaskFinished(TaskWebAsync taskWebAsync, Object o) {
                // The default empty text is restored before the early returns, so an empty or
                // failed reply stops showing the loading text.
                lineChart.setNoDataText("暂无数据");
                lineChart.invalidate();
                if (o == null) return;
                final XyChartData xyChartData = (XyChartData) o;
                if (xyChartData.getDateArray() == null) return;
                if (xyChartData.getDateArray().size() == 0) return;
                // The axis ends at the last date index, for example seven dates give an axis of 0
                // to 6.
                xAxis.setAxisMaximum(xyChartData.getDateArray().size() - 1);
                xAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Values outside the date list get an empty label; other values are cut to
                        // an index, so 3.0 shows the fourth date.
                        if (value < 0 || value >= xyChartData.getDateArray().size()) {
                            return "";
                        }
                        return xyChartData.getDateArray().get(Float.valueOf(value).intValue());
                    }
                });
                // The order of these calls sets the order of the data sets and legend entries.
                FragmentXyRecord.this.addLine(xyChartData.getSzyArray(), "舒张压", Color.parseColor("#7CAAFF"));
                FragmentXyRecord.this.addLine(xyChartData.getSsyArray(), "收缩压", Color.parseColor("#FDCA04"));
                FragmentXyRecord.this.addLine(xyChartData.getXlArray(), "心率", Color.parseColor("#FF7878"));
                // Called after the data is set, this limits the view to at most 9 x units; the
                // rest can be reached by dragging, because scaling is turned off.
                lineChart.setVisibleXRange(0, 9);
                if (lineChart.getData() != null) {
                    lineChart.setDrawBgColor(true);
                    ArrayList<BgColor> list = new ArrayList<>();
                    //血压60-90为低血压，90-120为正常血压，绘制背景颜色
                    BgColor bgColor1 = new BgColor(60, 90, 0x667CAAFF);
                    BgColor bgColor2 = new BgColor(90, 120, 0x66FDCA04);
                    list.add(bgColor1);
                    list.add(bgColor2);
                    lineChart.setBgColor(list);
                } else {
                    // Without data there are no bands, so the empty chart shows only its text.
                    lineChart.setDrawBgColor(false);
                }
            }
        });
        queryXyRecordTask.execute(new Integer[]{0});
    }

    @Override
    public void recoverData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            dayType = savedInstanceState.getString("dayType");
            hideTitle = savedInstanceState.getBoolean("hideTitle");
        } else {
            if (this.userId == null) {
                showToast("缺少用户信息");
                closeCurrentFragmentUseDefaultAnim();
            }
        }
    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onLeftBtnClick(View clickView) {
        // Only a left click whose view id is the title view closes the fragment; any other id does
        // nothing.
        switch (clickView.getId()) {
            case R.id.paxz_app_title:
                closeCurrentFragmentUseDefaultAnim();
                break;
        }
    }

    @Override
    public void onRightBtnClick(View clickView) {
        // The right button has no action here.
        switch (clickView.getId()) {
            case R.id.paxz_app_title:

                break;
        }
    }

    /**
     * Builds one FragmentXyRecordList per tab. Each page gets the outer userId and dayType as they
     * are when the page is created, plus the range code at the same index as dates.
     */
    private class AdapterViewPagerXyRecord extends FragmentStatePagerAdapter {

        private final String[] titles = new String[]{
                "本天",
                "本周",
                "本月",
                "本年",
        };

        public AdapterViewPagerXyRecord(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Its titles match tabNames entry for entry, although the indicator draws its own
            // titles from tabNames.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0 to 3 map to "d", "w", "mon" and "y"; getCount limits positions to 0–3,
            // so the empty Fragment below is the fallback for any other position.
            switch (position) {
                case 0: {
                    FragmentXyRecordList listFragment = new FragmentXyRecordList();
                    listFragment.userId = FragmentXyRecord.this.userId;
                    listFragment.dateType = "d";
                    listFragment.dayType = FragmentXyRecord.this.dayType;
                    return listFragment;
                }

                case 1: {
                    FragmentXyRecordList listFragment = new FragmentXyRecordList();
                    listFragment.userId = FragmentXyRecord.this.userId;
                    listFragment.dateType = "w";
                    listFragment.dayType = FragmentXyRecord.this.dayType;
                    return listFragment;
                }

                case 2: {
                    FragmentXyRecordList listFragment = new FragmentXyRecordList();
                    listFragment.userId = FragmentXyRecord.this.userId;
                    listFragment.dateType = "mon";
                    listFragment.dayType = FragmentXyRecord.this.dayType;
                    return listFragment;
                }

                case 3: {
                    FragmentXyRecordList listFragment = new FragmentXyRecordList();
                    listFragment.userId = FragmentXyRecord.this.userId;
                    listFragment.dateType = "y";
                    listFragment.dayType = FragmentXyRecord.this.dayType;
                    return listFragment;
                }

            }

            return new Fragment();

        }

        @Override
        public int getCount() {
            // Four pages, the same count as tabNames and dates, which the chart query indexes by
            // the same position.
            return titles.length;
        }
    }


}
