package com.taltavel.doppler.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpRequest;
import com.taltavel.doppler.bean.TxInformationBean;
import com.taltavel.doppler.bean.TxListBean;
import com.taltavel.doppler.bean.WebTXResult;
import com.taltavel.doppler.util.TestDataUtil;
import com.taltavel.doppler.util.WebHttpTxAnalyse;
import com.taltavel.doppler.v2.mine.DeviceActivity;
import com.taltavel.doppler.v2.mine.FeedbackActivity;
import com.taltavel.doppler.v2.mine.ItemActivity;
import com.taltavel.doppler.v2.mine.MessageActivity;
import com.taltavel.doppler.v2.mine.TXInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineFragment extends Fragment {
    /**
     * Same tag string as in HistoryFragment. It only filters callbacks of the task created here.
     */
    private static final String TASK_GET_HISTORY = "TASK_GET_HISTORY";
    private RelativeLayout mInformation;
    private TextView mCount;
    private TextView mDevice;
    private TextView mFeedback;
    private TextView mGestation;
    private TextView mHospital;
    private ImageView mImage;
    private TextView mName;
    private TextView mNotice;
    private TextView mNum;
    private TextView mPhone;
    private TextView mTerm;
    private TextView mUse;
    private ModelUser user;
    private TxInformationBean bean;
    private TextView msgCount;
    private ImageView backIV;
    private ArrayList<TxListBean.ListData> messageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_tx_mine, null);
        backIV = inflate.findViewById(R.id.fragment_tx_mine_back);
        mFeedback = inflate.findViewById(R.id.fragment_tx_mine_feedback);
        mTerm = inflate.findViewById(R.id.fragment_tx_mine_term);
        mDevice = inflate.findViewById(R.id.fragment_tx_mine_device);
        mNum = inflate.findViewById(R.id.fragment_tx_mine_num);
        mNotice = inflate.findViewById(R.id.fragment_tx_mine_notice);
        mCount = inflate.findViewById(R.id.fragment_tx_mine_count);
        mUse = inflate.findViewById(R.id.fragment_tx_mine_use);
        mPhone = inflate.findViewById(R.id.fragment_tx_mine_phone);
        mHospital = inflate.findViewById(R.id.fragment_tx_mine_hospital);
        mGestation = inflate.findViewById(R.id.fragment_tx_mine_gestation);
        mName = inflate.findViewById(R.id.fragment_tx_mine_name);
        mImage = inflate.findViewById(R.id.fragment_tx_mine_image);
        mInformation = inflate.findViewById(R.id.information);
        msgCount = inflate.findViewById(R.id.fragment_tx_mine_msg);
        setListener();
        // Header fields are filled only when a user is present. Otherwise the layout defaults
        // stay.
        user = BaseApplication.instance.getUser_2();
        if (user != null) {
            bean = TestDataUtil.getBascInfo(user.getMobilePhone());
            initData();
        }
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so the unread count tracks records checked elsewhere.
        getHistoryList();
    }

    /**
     * 获取历史记录
     */
    private void getHistoryList() {
        TxInformationBean bascInfo = TestDataUtil.getBascInfo(BaseApplication.instance.getUser_2().getMobilePhone());
        if (bascInfo != null) {
            Map<String, String> param = new HashMap<>();
            param.put("patient_id", bascInfo.patient_id + "");
            param.put("dis_type", "0");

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
                        String result = WebHttpRequest.sendTXPostWebRequest(url, parameters);
                        return WebHttpTxAnalyse.analyseBaseRespData(result, TxListBean.class);
                    }
                    return null;
                }

                @Override
                public void onTaskFinished(TaskWebAsync asyncTask, Object result) {
                    if (TASK_GET_HISTORY.equals(asyncTask.getTag())) {
                        WebTXResult webTXResult = (WebTXResult) result;
                        if ("success".equals(webTXResult.msg)) {
                            // 设置数据
                            TxListBean bean = (TxListBean) webTXResult.result;
                            // The list object is kept and cleared rather than replaced. The notice
                            // screen then always gets only the latest matches.
                            if (messageList != null) {
                                messageList.clear();
                            } else {
                                messageList = new ArrayList<>();
                            }
                            // When the reply has no bean or no record list, the list is emptied
                            // but the count text keeps its old value.
                            if (bean != null && bean.data_record_list != null) {
                                for (TxListBean.ListData data : bean.data_record_list) {
                                    // A record is counted only when diagnosis_status is 1 and
                                    // patient_check_status is 0. Any other combination is skipped.
                                    if (data.diagnosis_status == 1 && data.patient_check_status == 0) {
                                        messageList.add(data);
                                    }
                                }
                                // Shows the count as plain digits. For example, 3 matching records
                                // displays "3".
                                msgCount.setText(messageList.size() + "");
                            }
                        }
                    }
                }

                // A cancelled request leaves both the count and messageList as they were.
                @Override
                public void onTaskCancel(TaskWebAsync asyncTask) {

                }
            });
            task.execute(0);
        }
    }

    public void setListener() {
        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MessageActivity.class);
                if (messageList != null) {
                    // Passed as a Serializable ArrayList, so every ListData must itself be
                    // serializable or the intent cannot be delivered. The extra is absent until a
                    // successful reply has created the list.
                    intent.putExtra("list", messageList);
                }
                startActivity(intent);
            }
        });
        mDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), DeviceActivity.class));
            }
        });
        mInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TXInformationActivity.class));
            }
        });
        mTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), ItemActivity.class));
            }
        });
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Called only when user is non-null. The placeholder head image shows until Glide finishes
     * loading or when loading fails.
     */
    private void initData() {
        Glide.with(getContext())
                .load(user.getHeadImg())
                .apply(new RequestOptions().placeholder(R.mipmap.icon_user_head))
                .into(mImage);
        mName.setText(bean.patient_name);
        // Prefix plus the gestation text from bean.getYz().
        mGestation.setText("孕期:" + bean.getYz().strYZ);
        mHospital.setText(bean.hospital_name);
        mPhone.setText(user.getMobilePhone());
    }
}
