/*
 * Shows the user's monitoring history in three tabs: all records, normal ones and abnormal ones.
 * Each time the fragment resumes, and on pull-to-refresh, getHistoryList posts the patient id to
 * the history endpoint through TaskWebAsync, which parses the reply into a TxListBean off the UI
 * thread. onTaskFinished passes the records to initDataList, which splits them by
 * data_record_result and hands each list to its child page. onCreateView must have filled
 * fragments first, because initDataList casts entries 0, 1 and 2 to the page types.
 */
package com.taltavel.doppler.v2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpRequest;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.TxListBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.history.AbnormalFragment;
import com.taltavel.doppler.v2.history.AllFragment;
import com.taltavel.doppler.v2.history.NormalFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 历史诊断记录
 */
public class HistoryFragment extends Fragment {
    /**
     * Each task callback compares the task's tag against this value and handles only this request.
     */
    private static final String TASK_GET_HISTORY = "TASK_GET_HISTORY";
    private TabLayout mTab;
    private ViewPager mViewpager;
    /**
     * Holds the child pages in tab order: All, Normal, Abnormal; initDataList and getPageTitle
     * both depend on that order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private SwipeRefreshLayout mRefresh;
    /**
     * Created on the first result and then cleared and refilled, so every refresh hands the same
     * list objects to the child pages.
     */
    private ArrayList<TxListBean.ListData> allList;
    private ArrayList<TxListBean.ListData> normalList;
    private ArrayList<TxListBean.ListData> abnormalList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_tx_history, null);
        mViewpager = inflate.findViewById(R.id.fragment_tx_history_viewpager);
        mTab = inflate.findViewById(R.id.fragment_tx_history_tab);
        mRefresh = inflate.findViewById(R.id.fragment_history_refresh);
        // Pull-to-refresh runs the same request as onResume, and every path through getHistoryList
        // stops the spinner again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryList();
            }
        });
        // 设置选项卡
        fragments.clear();
        fragments.add(new AllFragment());
        fragments.add(new NormalFragment());
        fragments.add(new AbnormalFragment());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super returns the fragment the manager already holds for this position, such as
                // one restored after recreation; storing it back makes setList reach the page
                // actually on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            // Not calling super keeps swiped-away pages attached, so their views and lists stay in
            // place.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Positions 0 and 1 get their own titles and any other position gets the abnormal
                // title.
                if (position == 0) {
                    return "全部监测";
                } else if (position == 1) {
                    return "正常判断";
                } else {
                    return "异常判断";
                }
            }
        };
        // A limit of 3 covers both other pages from any position, so all three pages stay created.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setAdapter(adapter);
        mTab.setupWithViewPager(mViewpager);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        getHistoryList();
    }

    /**
     * 获取历史记录
     */
    private void getHistoryList() {
        // Looks up the user's patient info by mobile phone; without it no request is sent and the
        // spinner is stopped at the else branch.
        TxInformationBean bascInfo = TestDataUtil.getBascInfo(BaseApplication.instance.getUser_2().getMobilePhone());
        if (bascInfo != null) {
            Map<String, String> param = new HashMap<>();
            // The id is sent as a string form parameter.
            param.put("patient_id", bascInfo.patient_id + "");
            param.put("dis_type", "0");

            // TaskWebAsync calls onTaskStart, then onTaskExecute for the network work, then
            // onTaskFinished with whatever onTaskExecute returned.
            TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/history", TASK_GET_HISTORY, param);
            task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
                @Override
                public void onTaskStart(TaskWebAsync asyncTask) {
                    if (TASK_GET_HISTORY.equals(asyncTask.getTag())) {
                    }
                }

                @Override
                public Object onTaskExecute(TaskWebAsync asyncTask, String url, Map<String, String> parameters) {
                    if (TASK_GET_HISTORY.equals(asyncTask.getTag())) {
                        // Sends a blocking POST, which is why it runs in onTaskExecute rather than
                        // on the UI thread.
                        String result = WebHttpRequest.sendTXPostWebRequest(url, parameters);
                        return WebHttpTxAnalyse.analyseBaseRespData(result, TxListBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
                    if (TASK_GET_HISTORY.equals(asyncTask.getTag())) {
                        // The spinner stops before the outcome is checked, so it also ends when
                        // the request fails.
                        mRefresh.setRefreshing(false);
                        WebTXResult webTXResult = (WebTXResult) result;
                        // Only a "success" message replaces the lists; any other reply leaves the
                        // pages showing their previous data.
                        if ("success".equals(webTXResult.msg)) {
                            // 设置数据
                            TxListBean bean = (TxListBean) webTXResult.result;
                            initDataList(bean.data_record_list);
                        }
                    }
                }

                @Override
                public void onTaskCancel(TaskWebAsync asyncTask) {
                    mRefresh.setRefreshing(false);
                }
            });
            task.execute(0);
        } else {
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * 设置数据
     */
    private void initDataList(ArrayList<TxListBean.ListData> list) {
        // A null record list from the server leaves all three lists empty, which clears the pages.
        if (allList == null) {
            allList = new ArrayList<>();
            if (list != null)
                allList.addAll(list);
        } else {
            allList.clear();
            if (list != null)
                allList.addAll(list);
        }
        if (normalList == null) {
            normalList = new ArrayList<>();
        } else {
            normalList.clear();
        }
        if (abnormalList == null) {
            abnormalList = new ArrayList<>();
        } else {
            abnormalList.clear();
        }
        // Example: results 0, 2, 0 put two records in normalList and one in abnormalList; any
        // non-zero value, negative included, counts as abnormal.
        for (TxListBean.ListData data : allList) {
            if (data.data_record_result == 0) {
                normalList.add(data);
            } else {
                abnormalList.add(data);
            }
        }
        ((AllFragment) fragments.get(0)).setList(allList);
        ((NormalFragment) fragments.get(1)).setList(normalList);
        ((AbnormalFragment) fragments.get(2)).setList(abnormalList);
    }
}
