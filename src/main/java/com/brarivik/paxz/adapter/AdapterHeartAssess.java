/*
 * Binds a list of ECG report records (ModelHeartAssess) into rows that show a report time, an
 * upload time, a read-status badge and the diagnosis text, and routes each tap to another screen.
 * Tapping the row opens the detail screen and then re-queries the report list for the parent user.
 * The playback button starts playback only when the record has a long enough filter_bin path. The
 * details button opens the PDF report. Fragments are added through
 * ActivityHeartAssessmentManage.mAM, reached through the class rather than this adapter's context,
 * so that activity must exist when addFragment runs.
 */
package com.brarivik.paxz.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.base.BaseActivity;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelHeartAssess;
import com.brarivik.paxz.view.ActivityPDF;
import com.brarivik.paxz.view.ActivityPlaybackHeart;
import com.brarivik.paxz.view.FragmentPicBrowser;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentDetail;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentManage;

import java.util.List;

/**
 * Describe:心电报告列表Adapter
 */
public class AdapterHeartAssess extends BaseArrayAdapter{

    /**
     * User id passed to the detail screen under the "userId" key; it stays empty until setUserId
     * is called.
     */
    private String userId="";
    public AdapterHeartAssess(Context context,List<ModelHeartAssess> array) {
        super(context, array);
    }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    @Override
    public View getView(final int position, View itemView,ViewGroup parentView) {
        // Holder pattern: a new row inflates the layout and caches its views in an ItemAssess
        // stored as the view's tag, and a recycled row reads that holder back, so findViewById
        // runs once per row view.
        ItemAssess itemAssess = null;
        if(itemView == null){
            itemAssess = new ItemAssess();
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.activity_app_heartrate_assessment_item,parentVG);
            itemAssess.ecg_report_time2   = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_ecg_report_time2);
            itemAssess.uploadtime        = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_uploadtime);
            itemAssess.ecg_report_time    = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_ecg_report_time);

            itemAssess.emergency  = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_item_state_iv);
            itemAssess.diagnosis  = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_diagnosis);
            itemAssess.godetails = (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_godetails_bt);
            itemAssess.goUpload =  (TextView) itemView.findViewById(R.id.activity_app_heartrate_assess_goupload_bt);

            itemView.setTag(itemAssess);
        }else{
            itemAssess = (ItemAssess) itemView.getTag();
        }

        if(array != null && array.get(position) instanceof ModelHeartAssess){
            final ModelHeartAssess modelAssess = (ModelHeartAssess) array.get(position);

            // The main time shows the diagnosis time when one exists, else the upload time. An
            // empty diagnosis time shows the upload time and hides the second field, while a set
            // diagnosis time fills both fields with it.
            if (TextUtils.isEmpty(modelAssess.getDiagnosis_result_time())) {
                itemAssess.ecg_report_time2.setText(modelAssess.getUploadtime());
                itemAssess.ecg_report_time.setVisibility(View.GONE);
            } else {
                itemAssess.ecg_report_time2.setText(modelAssess.getDiagnosis_result_time());
                itemAssess.ecg_report_time.setVisibility(View.VISIBLE);
                itemAssess.ecg_report_time.setText(modelAssess.getDiagnosis_result_time());
            }

            // The upload time view is null-checked because findViewById returns null when the
            // layout has no view with that id.
            if(itemAssess.uploadtime != null)
                itemAssess.uploadtime   .setText(modelAssess.getUploadtime());

            itemAssess.emergency.setVisibility(View.VISIBLE);
            // Status 0 gives a gray 待判读 badge and status 1 a blue 已判读 badge; for any other status
            // only the visibility is set here.
            if(modelAssess.getDiagnosis_status() == 0) {
                itemAssess.emergency.setText("待判读");
                itemAssess.emergency.setBackgroundResource(R.drawable.btn_bg_gray);
            } else if(modelAssess.getDiagnosis_status() == 1){
                itemAssess.emergency.setText("已判读");
                itemAssess.emergency.setBackgroundResource(R.drawable.btn_bg_blue);
            }

            // Diagnosis text shows only for read records (status 1) with a non-empty detail;
            // otherwise it is hidden so that a recycled row does not keep an old diagnosis.
            if ((modelAssess.getDiagnosis_status() == 1) &&
                    !TextUtils.isEmpty(modelAssess.getEcg_diagnosis_detail())) {
                itemAssess.diagnosis.setVisibility(View.VISIBLE);
                itemAssess.diagnosis.setText(modelAssess.getEcg_diagnosis_detail());
            } else {
                itemAssess.diagnosis.setVisibility(View.GONE);
            }

        }

        /**
         * 回放按钮事件
         */
        itemAssess.goUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAssessUpload(position);
            }
        });

        // Listeners are set again on every bind, replacing those from the view's earlier position,
        // so each click acts on the position the row shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAssessDetail(position);
            }
        });
        itemAssess.godetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示pdf报告
                showPdf(position);
            }
        });
        return  itemView;
    }

    private void showPdf(final int position) {
        // The URL is read from the list at click time, and an empty or null URL only shows a
        // toast. The context must be a BaseActivity for the toast cast to succeed.
        final String pdf_url = ((ModelHeartAssess) array.get(position)).getPdf_url();
        if (TextUtils.isEmpty(pdf_url)) {
            ((BaseActivity)context).showToast("暂无报告");
            return;
        }

        Intent intent = new Intent( context,ActivityPDF.class);
        // ActivityPDF reads the URL from the "pdf_url" extra.
        intent.putExtra("pdf_url",pdf_url);
        context.startActivity(intent);
    }

    static class ItemAssess{
        /**
         * Cached row views, looked up once when the row is inflated and reused while the view is
         * recycled.
         */
        TextView emergency, diagnosis, uploadtime,godetails, goUpload,readstate,ecg_report_time,ecg_report_time2;
    }

    /*
     *查看日志明细
     */
    private void goAssessDetail(int position){
        // The entry is read at click time; a null entry only logs and opens nothing.
        ModelHeartAssess modelAssess = (ModelHeartAssess) array.get(position);
        if(modelAssess == null){
            Log.i("assess", "onItemClick..goToDetail is nll");
            return ;
        }
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(context, ActivityHeartAssessmentDetail.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the model as a Serializable under "model_heart_assess" and
        // the user id under "userId".
        bundle.putSerializable("model_heart_assess",modelAssess);
        bundle.putString("userId",userId);
        intent.putExtras(bundle);
        intent.setComponent(comp);
        context.startActivity(intent);
        // The list query for the parent user id runs through the HeartRateApi singleton as soon as
        // startActivity returns, without waiting for the detail screen.
        HeartRateApi.getInstance().queryAssessList(HeartRateApi.getInstance().getParentUserId());
    }

    /*
     *回放心电记录
     */
    private void goAssessUpload(int position){
        ModelHeartAssess modelAssess = (ModelHeartAssess) array.get(position);
        if(modelAssess == null){
            Log.i("assess", "onItemClick..goToDetail is nll");
            return ;
        }
        //直接回放
        if(modelAssess.getFilter_bin() != null && modelAssess.getFilter_bin().length() > 30){
            Intent intent = new Intent(context,ActivityPlaybackHeart.class);
            // ActivityPlaybackHeart reads the path from the "binAbsPath1" extra.
            intent.putExtra("binAbsPath1",modelAssess.getFilter_bin());
            context.startActivity(intent);
            return;
        }
        //无结果提示
        ((BaseActivity)context).showToast("当前记录无法回放");
    }

    @SuppressWarnings("unused")
    private void lookEcgReport(int position){
    }

    /**
     * 显示图片浏览界面
     * @param data
     */
    public void showPicBrowserFragment(String[] data) {
        // The browser is given the title 心电图报告 with type 1 and the caller's picture array, and
        // goes into the activity_app_heartrate_content container under the tag
        // "FragmentPicBrowser".
        FragmentPicBrowser fragmentPicBrowser = new FragmentPicBrowser();
        fragmentPicBrowser.setFragmentType("心电图报告", 1);
        fragmentPicBrowser.picArray = data;
        addFragment(fragmentPicBrowser, "FragmentPicBrowser", R.id.activity_app_heartrate_content,null);
    }

    /**
     * 添加fragment到界面
     *
     * @param fragment
     *            the {@link Fragment}
     * @param tag
     *            fragment tag
     * @param contentIdInResLayout
     *            the container id in the layout
     * @param animation
     *            enter and exit animations, or null
     */
    public void addFragment(Fragment fragment, String tag,
                            int contentIdInResLayout, int[] animation) {

        // A fragment is added only when none with the same tag is already in the manager, so
        // repeated calls do not stack copies.
        if(ActivityHeartAssessmentManage.mAM.getSupportFragmentManager().findFragmentByTag(tag)==null){
            android.support.v4.app.FragmentTransaction fragmentTransaction = ActivityHeartAssessmentManage.mAM.getSupportFragmentManager()
                    .beginTransaction();
            // Custom animations apply only when exactly two ids are given (enter, then exit); a
            // null array or any other length adds the fragment without them.
            if (animation != null && animation.length == 2)
                fragmentTransaction.setCustomAnimations(animation[0],
                        animation[1]);
            fragmentTransaction.add(contentIdInResLayout, fragment, tag);
            // commitAllowingStateLoss lets the add go through even after the activity's state was
            // saved, with the risk that the change is lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

}
