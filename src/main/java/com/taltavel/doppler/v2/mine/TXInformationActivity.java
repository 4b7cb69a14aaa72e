/*
 * Shows the logged-in user's profile as a vertical list: an avatar header row followed by labelled
 * rows built from a TxInformationBean that onCreate reads from TestDataUtil by the user's phone
 * number. Tapping the age, expected-date or emergency-contact rows opens a text dialog or a date
 * picker. Each submitted change goes through updateInformation as a POST to the update endpoint.
 * On a "success" reply, getTXInformation fetches the whole profile again, saves it back through
 * TestDataUtil, rebuilds mineList and refreshes the adapter. MineAdapter shifts every row down by
 * one for the header, and its click handling depends on the fixed order in which rows are added to
 * mineList.
 */
package com.taltavel.doppler.v2.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.taltavel.doppler.MyBaseActivity;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TXInformationActivity extends MyBaseActivity {

    private ImageView mReturn;
    private TextView mTitle;
    private RecyclerView mRecyclerview;
    /**
     * Task tags: each listener compares task.getTag() with one of these before acting, so a
     * listener only handles the request it was created for.
     */
    private static final String TASK_UPDATE_INFORMATION = "TASK_UPDATE_INFORMATION";
    private static final String GET_INFORMATION = "GET_INFORMATION";

    /**
     * Rows below the header; entry i is shown at adapter position i + 1. With nine entries,
     * position 2 is age, position 7 is the expected date, position 8 is the contact name and
     * position 9 is the contact phone, which are the positions the click handler tests.
     */
    private ArrayList<Mine> mineList = new ArrayList<Mine>();
    /**
     * Last known profile; it stays null when there is no user or nothing is cached, and then no
     * rows are built.
     */
    private TxInformationBean bean;
    private ModelUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_information);
        // The user is read first because both the cached profile lookup and the phone row depend
        // on it.
        user = BaseApplication.instance.getUser_2();

        if(user != null){
            // Only the locally saved copy is used at startup; the network fetch in
            // getTXInformation runs only after a successful update.
            bean = TestDataUtil.getBascInfo(user.getMobilePhone());
        }

        initView();
    }

    @Override
    public void initView() {
        mRecyclerview = findViewById(R.id.activity_tx_information_recyclerView);
        appTitleView = findViewById(R.id.title);
        appTitleView.setBackgroudnColor(Color.parseColor("#ff6699"));
        appTitleView.setTitleText("个人信息");
        appTitleView.setOnTitleViewClick(new HaiWaiUAppTitleView.OnTitleViewClick() {
            @Override
            public void onLeftBtnClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightBtnClick(View view) {
            }
        });

        // Without a cached profile mineList stays empty and only the avatar header is shown. user
        // is known to be non-null inside this block because bean is only assigned when a user
        // exists.
        if(bean!=null){
            mineList.add(new Mine("名称",bean.patient_name,1));
            mineList.add(new Mine("年龄",""+bean.age,0));
            mineList.add(new Mine("手机号码",user.getMobilePhone(),1));
            mineList.add(new Mine("所属医院",""+bean.hospital_name,1));
            mineList.add(new Mine("孕周",""+bean.getYz().strYZ,1));
            mineList.add(new Mine("末次月经",""+bean.getYjDate(),1));
            // Concatenating "" with a null field yields the text "null", so the expected date
            // alone is mapped to an empty string when missing. Type 0 marks the four editable
            // rows, whose edit icon is shown.
            String value = (bean.expected_time==null)?"":bean.expected_time;
            mineList.add(new Mine("预产期",value,0));
            mineList.add(new Mine("紧急联系人",""+bean.emergency_contact,0));
            mineList.add(new Mine("紧急联系电话",""+bean.emergency_contact_phone,0));
        }


        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setHasFixedSize(true);
        // The adapter reads mineList directly, so any later change to the list must be followed by
        // notifyDataSetChanged.
        mRecyclerview.setAdapter(new MineAdapter());
    }

    /**
     * Builds a single-field input dialog. tag chooses which server parameter receives the input,
     * and only the values 1 to 3 are passed in by the click handler.
     */
    private void showUpdateDialog(String title,String hint,final int tag){

        final EditText et = new EditText(this);
        et.setBackgroundResource(R.drawable.bg_et_tx);
        et.setTextColor(Color.BLACK);
        et.setTextSize(13);
        et.setPadding(15,15,15,15);
        et.setGravity(Gravity.CENTER);
        et.setHint(hint);
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String input = et.getText().toString();
                        if(input.equals("")){
                            showToast("修改内容不能为空");
                        }else{
                            HashMap<String,String> params = new HashMap<>();
                            // patient_id is sent with every update so the server knows whose
                            // record to change, whichever field is being edited.
                            params.put("patient_id", "" + user.getId());
                            // tag selects the field being edited: 1 age, 2 contact name, 3 contact phone
                            switch (tag){
                                case 1:
                                    // Age must parse as a decimal int. Parsing turns "025" into
                                    // "25", and non-numeric text is refused with a toast before
                                    // any request is made.
                                    try{
                                        params.put("age",""+Integer.parseInt(input));
                                    }catch (NumberFormatException e){
                                        showToast("请输入正确的年龄");
                                        return;
                                    }
                                    break;
                                case 2:
                                    params.put("emergency_contact",input);
                                    break;
                                case 3:
                                    params.put("emergency_contact_phone",input);
                                    break;
                            }
                            // The request only goes out after the switch. The age branch returns
                            // early on bad input, so no request is made for it.
                            updateInformation(params);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Posts the given fields to the update endpoint using TaskWebAsync. A progress dialog opens in
     * onTaskStart and closes in onTaskFinished. The response is parsed with no result class, so
     * only its msg is checked.
     */
    private void updateInformation(HashMap<String,String> params){

        TaskWebAsync task = new TaskWebAsync(WebHttpRequest.HTTP_PYTHON_BASE + "/srm/mobile/update", TASK_UPDATE_INFORMATION, params);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                showProgressDialog("信息修改中...");
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                if (TASK_UPDATE_INFORMATION.equals(task.getTag())) {
                    String response = WebHttpRequest.sendTXPostWebRequest(url, params);
                    return WebHttpTxAnalyse.analyseBaseRespData(response, null);
                }
                return null;
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, final Object result) {
               if (TASK_UPDATE_INFORMATION.equals(task.getTag())) {
                    try {
                        closeProgressDialog();
                        // The dialog is closed before the cast. If the result is null or of
                        // another type, the catch swallows the exception and no toast is shown.
                        WebTXResult r = (WebTXResult)result;
                        if ("success".equals(r.msg)) {
                            // On success the whole profile is fetched again rather than patching
                            // the one field locally, so the list shows what the server stored.
                            getTXInformation();
                        } else {
                            showToast("信息提交失败,请重试!");
                        }
                    }catch (Exception e){

                    }

                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {
            }
        });
        task.execute(0);
    }

    /**
     * Fetches the profile by phone number and parses it into a TxInformationBean. It returns at
     * once without a user. The progress dialog is opened here because onTaskStart is empty, and it
     * is closed in onTaskFinished.
     */
    private void getTXInformation(){

        if(user == null){
            return;
        }
        showProgressDialog("");

        String url = WebHttpRequest.HTTP_PYTHON_BASE;


        HashMap<String,String> params = new HashMap<>();
        params.put("phone",user.getMobilePhone());

        TaskWebAsync task = new TaskWebAsync(url + "/srm/mobile/patientInfo",GET_INFORMATION, params);
        task.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
                if (GET_INFORMATION.equals(task.getTag())) {
                    String response = WebHttpRequest.sendTXPostWebRequest(url, params);
                    return WebHttpTxAnalyse.analyseBaseRespData(response, TxInformationBean.class);
                } else {
                    return null;
                }

            }

            @Override
            public void onTaskFinished(TaskWebAsync task, final Object result) {

                if (GET_INFORMATION.equals(task.getTag())) {
                    try {
                        closeProgressDialog();
                        WebTXResult r = (WebTXResult) result;
                        if ("success".equals(r.msg)) {
                            bean = (TxInformationBean) r.result;
                            // The cache is written before the null check, with whatever result the
                            // response carried.
                            TestDataUtil.saveBascInfo(user.getMobilePhone(),bean);
                            if(bean != null){
                                // The list is rebuilt in the same nine-row order as initView. Both
                                // blocks must stay in step, since the click handler depends on
                                // positions 2, 7, 8 and 9.
                                mineList.clear();
                                mineList.add(new Mine("名称",bean.patient_name,1));
                                mineList.add(new Mine("年龄",""+bean.age,0));
                                mineList.add(new Mine("手机号码",user.getMobilePhone(),1));
                                mineList.add(new Mine("所属医院",""+bean.hospital_name,1));
                                mineList.add(new Mine("孕周",""+bean.getYz().strYZ,1));
                                mineList.add(new Mine("末次月经",""+bean.getYjDate(),1));
                                String value = (bean.expected_time==null)?"":bean.expected_time;
                                mineList.add(new Mine("预产期",value,0));
                                mineList.add(new Mine("紧急联系人",""+bean.emergency_contact,0));
                                mineList.add(new Mine("紧急联系电话",""+bean.emergency_contact_phone,0));
                            }
                            // The adapter is refreshed even when bean is null, in which case the
                            // old rows stay on screen.
                            mRecyclerview.getAdapter().notifyDataSetChanged();
                        } else {
                            showToast("获取信息失败");
                        }
                    }catch (Exception e){}
                }

            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {

            }
        });
        task.execute(0);
    }


    /**
     * View type 0 is the single avatar header, and type 1 is a labelled cell backed by a Mine
     * entry.
     */
    class MineAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0){
                return new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_head,parent,false));
            }else{
                return new CellHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_cell,parent,false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Position 0 is the avatar header; cell rows map to mineList[position - 1]
            if(position == 0){
                HeadHolder h = (HeadHolder) holder;
                // With no user a null model is loaded, so the placeholder icon is shown.
                Glide.with(TXInformationActivity.this).load(user == null ? null : user.getHeadImg()).apply(new RequestOptions().placeholder(R.mipmap.icon_user_head)).into(h.mIcon);
            }else{
                final CellHolder ch = (CellHolder) holder;
                ch.mTitle.setText(mineList.get(position -1).title);
                // Position 7 is the expected-date row. Its parsed time in milliseconds is stored
                // as the content view's tag so the picker can open on that date. If the value is
                // not in yyyy-MM-dd form, the exception is printed and no tag is set.
                if(position == 7){
                    try{
                        if(bean.expected_time!=null){
                            Date srcDate = new SimpleDateFormat("yyyy-MM-dd").parse(bean.expected_time);
                            ch.mContent.setTag(srcDate.getTime());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                ch.mContent.setText(mineList.get(position-1).content);
                // Only type 0 rows show the edit icon, matching the rows that react to clicks
                // below.
                ch.mIcon.setVisibility(mineList.get(position-1).type==0?View.VISIBLE:View.GONE);
                ch.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            if(position==2){
                                showUpdateDialog("修改年龄","请输入年龄",1);
                            }else if(position==7){

                                long timeStamp;
                                // A tag comes either from binding or from the picker's "设置"
                                // button. Without one, the picker opens on the current date.
                                if(ch.mContent.getTag() != null){
                                    timeStamp = (long) ch.mContent.getTag();
                                }else{
                                    timeStamp = System.currentTimeMillis();
                                }


                                showPicker(ch.mContent,timeStamp);




                            }else if(position==8){
                                showUpdateDialog("修改紧急联系人","请输入联系人姓名",2);
                            }else if(position==9){
                                showUpdateDialog("修改紧急联系人电话","请输入紧急联系人电话",3);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the header. An empty list still yields a count of 1.
            return mineList.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with onCreateViewHolder, which inflates the header layout only for type
            // 0.
            return (position==0)?0:1;
        }

        class HeadHolder extends RecyclerView.ViewHolder{
            private ImageView mIcon;
            public HeadHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.item_information_head_icon);

            }
        }

        class CellHolder extends RecyclerView.ViewHolder{

            private ImageView mIcon;
            private TextView mContent;
            private TextView mTitle;
            public CellHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.item_information_cell_icon);
                mContent = itemView.findViewById(R.id.item_information_cell_content);
                mTitle = itemView.findViewById(R.id.item_information_cell_title);

            }
        }

    }


    /**
     * One list row: a label, the displayed value and a type. Type 0 marks an editable row and 1 a
     * read-only one; the initial -1 is always replaced by the constructor.
     */
    class Mine{
        int type = -1;
        String title = "";
        String content = "";

        public Mine(String t,String c,int type){
            title = t;
            content = c;
            this.type = type;
        }
    }

    /**
     * Shows a date dialog starting at timeMillis. "设置" only writes the chosen date into the row's
     * text and tag. The server update is sent from the picker's change listener set up after
     * show().
     */
    private void showPicker(final TextView view, long timeMillis){

        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        View fenxiang_dlg_view = View.inflate(this, R.layout.lyt_datepicker_dlg, null);
        final DatePicker datePicker = (DatePicker) fenxiang_dlg_view.findViewById(R.id.datePicker);

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                Date date = new Date();
                // The day is set to 1 before changing year and month so a long current month
                // cannot roll over. For example, with day 31 still set, choosing month index 3,
                // which has 30 days, would roll forward into the next month.
                date.setDate(1);
                // Date stores year minus 1900 and a zero-based month, which matches
                // DatePicker.getMonth(), so month passes through unchanged.
                date.setYear(year - 1900);
                date.setMonth(month);
                date.setDate(day);

                String d = ToolsTimeFormat.getTimeString("yyyy-MM-dd", date.getTime());
                view.setText(d);
                // The tag keeps the current time of day from new Date(). Only the yyyy-MM-dd text
                // is shown, so reopening the picker still lands on the chosen day.
                view.setTag(date.getTime());

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle("设置日期");
        dialog.setView(fenxiang_dlg_view);
        dialog.show();

        // Reverses the Date offsets: getYear() plus 1900 gives the full year, and the zero-based
        // month goes to the picker as is.
        Date date = new Date(timeMillis);
        // Every date change in the picker is submitted to the server as the new expected date
        datePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(),new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                int year1 = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // The same day-first order as in the "设置" handler, guarding against month
                // rollover.
                Date date = new Date();
                date.setDate(1);
                date.setYear(year1 - 1900);
                date.setMonth(month);
                date.setDate(day);

                String d = ToolsTimeFormat.getTimeString("yyyy-MM-dd", date.getTime());

                HashMap<String,String> params = new HashMap<>();
                params.put("patient_id", "" + user.getId());
                params.put("expected_time",d);
                // Each change sends a request with patient_id and the formatted date. On success
                // the profile is reloaded and the list rebuilt, while this picker dialog stays
                // open.
                updateInformation(params);

            }
        });
    }



}
