/*
 * Lists TxListBean.ListData records in a RecyclerView created in onCreateView, one row per record.
 * Records come in through setList, which replaces dataList's contents and tells the adapter to
 * redraw. RecordAdapter reads rows straight from dataList. onCreateView also parses a reference
 * date from the TxInformationBean found by TestDataUtil.getBascInfo. Each row shows its start
 * time's offset from that date as weeks and days, and tapping a row opens HeartDetailActivity for
 * that record.
 */
package com.taltavel.doppler.v2.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.TxListBean;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.v2.HeartDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NormalFragment extends Fragment {


    private RecyclerView mRecyclerview;
    /**
     * The one list RecordAdapter reads; setList empties and refills it rather than swapping in a
     * new list.
     */
    private ArrayList<TxListBean.ListData> dataList = new ArrayList<>();
    private TxInformationBean bean;
    /**
     * Null whenever the parse in onCreateView fails, which makes onBindViewHolder skip the
     * week/day text.
     */
    private Date yjDate;

    /**
     * Parses data_record_start_time for each bound row; one instance per fragment.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tx_all, null);

        mRecyclerview = (RecyclerView) view.findViewById(R.id.fragment_tx_all_recyclerView);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setAdapter(new RecordAdapter());
        // Keyed by the phone number of BaseApplication.instance.getUser_2().
        bean = TestDataUtil.getBascInfo(BaseApplication.instance.getUser_2().getMobilePhone());
        try {
            // Only a yyyy-MM-dd date is parsed, so the time is the start of that day; a
            // ParseException is printed and yjDate stays null.
            yjDate = new SimpleDateFormat("yyyy-MM-dd").parse(bean.getYjDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * May run before onCreateView; the data is then kept, the refresh is skipped, and the adapter
     * shows it once attached.
     */
    public void setList(ArrayList<TxListBean.ListData> list) {
        dataList.clear();
        dataList.addAll(list);
        if (mRecyclerview != null && mRecyclerview.getAdapter() != null)
            mRecyclerview.getAdapter().notifyDataSetChanged();
    }


    class RecordAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tx, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Holder itemHolder = (Holder) holder;
            final TxListBean.ListData item = dataList.get(position);

            try {
                Date startTime = sdf.parse(item.data_record_start_time);
                if (null != yjDate) {
                    // Whole days from yjDate to the record start, with integer division dropping
                    // any part day. For example, 45 days gives du = 45, shown as 6周+3天 (45 / 7 =
                    // 6, 45 % 7 = 3). 86,400,000 ms per day fits in an int.
                    long du = (startTime.getTime() - yjDate.getTime()) / (1000 * 60 * 60 * 24);
                    itemHolder.mDue.setText((du / 7) + "周+" + (du % 7) + "天");
                }
            } catch (ParseException e) {
                // A bad start time leaves mDue untouched; the remaining fields are still bound.
                e.printStackTrace();
            }

            itemHolder.mDate.setText(item.data_record_start_time);
            itemHolder.mTesttime.setText(item.data_record_time_cost);

            //是否已读
            if (item.patient_check_status == 1) {
                itemHolder.mReadStatus.setText("已读");
                itemHolder.mReadStatus.setTextColor(Color.parseColor("#666666"));
            } else {
                itemHolder.mReadStatus.setText("未读");
                itemHolder.mReadStatus.setTextColor(Color.parseColor("#f36348"));
            }

            //是否已判读
            if (item.diagnosis_status == 1) {
                itemHolder.mStatus.setText("医生已判读");
                itemHolder.mReadStatus.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mReadStatus.setVisibility(View.GONE);
                itemHolder.mStatus.setText("等待判读");
            }


            //结果,0:正常。1:异常
            if (item.data_record_result == 0) {
                itemHolder.mStatus.setTextColor(Color.parseColor("#0e932e"));
                itemHolder.mIcon.setImageResource(R.mipmap.icon_heart_green);
            } else {
                itemHolder.mIcon.setImageResource(R.mipmap.icon_heart_orange);
                itemHolder.mStatus.setTextColor(Color.parseColor("#f36348"));
            }

            // Rebound each time so a recycled row opens the record it now displays; the final item
            // is captured by the listener.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), HeartDetailActivity.class);
                    intent.putExtra("data_id", item.data_record_id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Caches the row's six views at inflation so later binds skip the lookups.
         */
        class Holder extends RecyclerView.ViewHolder {

            private TextView mStatus;
            private ImageView mIcon;


            private TextView mDate;
            private TextView mTesttime;
            private TextView mReadStatus;
            private TextView mDue;

            public Holder(View view) {
                super(view);
                mStatus = view.findViewById(R.id.layout_item_tx_status);
                mIcon = view.findViewById(R.id.layout_item_tx_icon);
                mDate = view.findViewById(R.id.layout_item_tx_date);
                mTesttime = view.findViewById(R.id.layout_item_tx_testTime);
                mReadStatus = view.findViewById(R.id.layout_item_tx_readStatus);
                mDue = view.findViewById(R.id.layout_item_tx_due);
            }
        }
    }
}
