/*
 * Lists the records passed in the "list" intent extra, one row per record, showing its insert time
 * in a message. Tapping a row opens HeartDetailActivity with that record's id and removes the row.
 * MessageAdapter reads the activity's list field directly. getItemCount reports 0 while the list
 * is null, so the adapter can be attached before the extra is read.
 */
package com.taltavel.doppler.v2.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.TxListBean;
import com.taltavel.doppler.v2.HeartDetailActivity;

import java.util.ArrayList;

public class MessageActivity extends MyBaseActivity {

    private RecyclerView mRecyclerView;
    private ArrayList<TxListBean.ListData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(new MessageAdapter());

        appTitleView = (HaiWaiUAppTitleView) findViewById(R.id.title);
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setTitleText("消息列表");
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View v) {
            }
        });
        // Any exception while reading the extra is swallowed, and a missing extra leaves list
        // null, so the screen shows no rows.
        try{
            list= (ArrayList<TxListBean.ListData>) getIntent().getSerializableExtra("list");
            if ( list!=null ){
                // Needed because the adapter was attached first and counted 0 rows.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }catch (Exception e){

        }

    }


    class MessageAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder vh = (Holder) holder;
            vh.content.setText("您于"+list.get(position).data_record_insert_time+"申请胎心监护医生已判断.");
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(MessageActivity.this,HeartDetailActivity.class);
                    intent.putExtra("data_id",list.get(position).data_record_id);
                    startActivity(intent);
                    // The row is removed after the detail screen starts. The full refresh rebinds
                    // every row so the captured positions shift. For example, removing row 1 of 3
                    // rebinds the old row 2 as position 1.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
        }



        @Override
        public int getItemCount() {
            return list==null?0:list.size();
        }

        /**
         * Caches the row's content text view so binding avoids a lookup each time.
         */
        class Holder extends RecyclerView.ViewHolder{

            public TextView content;

            public Holder(View view) {
                super(view);
                content=(TextView) view.findViewById(R.id.item_message_content);
            }
        }
    }
}
