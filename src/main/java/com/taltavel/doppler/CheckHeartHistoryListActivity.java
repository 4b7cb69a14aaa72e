/*
 * Shows the current user's saved heart-check records in a list and opens one when it is tapped.
 * initView looks up the logged-in user, loads that user's history from TestDataUtil by mobile
 * phone and gives the list to the inner adapter. The adapter shows each record's save time and a
 * mm:ss duration. Tapping a row puts that SaveHistoryInfo into a Bundle under "hisInfo" and starts
 * ShowRecordHeartActivity, which reads the same key.
 */
package com.taltavel.doppler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.bean.SaveHistoryInfo;
import com.taltavel.doppler.util.TestDataUtil;

import java.util.ArrayList;

/**
 * 胎心检查 历史记录
 */
public class CheckHeartHistoryListActivity extends MyBaseActivity {

    private ListView mListView;
    private MyAdapter mMyAdapter;

    /**
     * Extras in the optional bundle are copied onto the intent; a null bundle starts the screen
     * with no extras.
     */
    public static void jumpTo(Activity originActivity, Bundle bundle) {
        Intent mIntent = new Intent(originActivity, CheckHeartHistoryListActivity.class);
        if (null != bundle) {
            mIntent.putExtras(bundle);
        }
        originActivity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_checkheart_history_list_acty);
        initView();
    }

    @Override
    public void initView() {
        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setTitleText("历史记录");
        appTitleView.setOnTitleViewClick(this);

        mListView = (ListView) findViewById(R.id.listview);
        mMyAdapter = new MyAdapter();


        // With no user, the adapter's list stays null, so getCount reports zero rows and the item
        // click listener can never fire.
        ModelUser user= BaseApplication.instance.getUser_2();
        if (user != null) {
            ArrayList<SaveHistoryInfo> listHistory = TestDataUtil.getUserCheckHistory(user.getMobilePhone());
            mMyAdapter.mListData = listHistory;
        }

        mListView.setAdapter(mMyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match indexes in mListData because getView and getItem read the same
                // list; the key "hisInfo" must match what ShowRecordHeartActivity.initData checks
                // for.
                SaveHistoryInfo his = mMyAdapter.mListData.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("hisInfo", his);
                ShowRecordHeartActivity.jumpTo(CheckHeartHistoryListActivity.this, bundle);
            }
        });
    }


    @Override
    public void onLeftBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        loge("onBackPressed ... ");
        closeCurrentActivity(null);
    }


    public class MyAdapter extends BaseAdapter {
        /**
         * Null until initView assigns it; getCount and getItem check for null, so an empty list is
         * shown instead of failing.
         */
        private ArrayList<SaveHistoryInfo> mListData;
        Context mContext = CheckHeartHistoryListActivity.this;

        @Override
        public int getCount() {
            return null != mListData ? mListData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != mListData ? mListData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SaveHistoryInfo his = (SaveHistoryInfo) getItem(position);

            ViewHolder holder;
            View view;

            // Recycles rows: only when no convertView is offered is a row inflated and its two
            // TextViews cached in a ViewHolder stored as the view's tag; a reused row gets its
            // holder back from that tag.
            if (null == convertView) {
                holder = new ViewHolder();

                view = LayoutInflater.from(mContext).inflate(R.layout.lyt_checkheart_history_item, null);
                holder.tvSaveTime = (TextView) view.findViewById(R.id.tv_savetime);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            String strSavetTime = ToolsTimeFormat.getTimeString("yyyy-MM-dd HH:mm", his.getSaveTime());
            // Splits the value with /60 and %60 and pads each part to two digits: 125 gives 2 and
            // 5, shown as "02:05". Minutes are not carried into hours, so 3725 shows as "62:05".
            long s = his.getTime()%60;
            long m = his.getTime()/60;
            String strM=m < 10 ? "0" + m : "" + m;
            String strS=s < 10 ? "0" + s : "" + s;

            holder.tvSaveTime.setText(strSavetTime);
            holder.tvTime.setText(String.format("%s:%s", strM, strS));
            return view;
        }

        public class ViewHolder {
            TextView tvSaveTime;
            TextView tvTime;
        }
    }
}
