/*
 * Lists family members with name, sex and age and a 本人 mark, and handles edit, report-view and
 * delete actions for each row. Delete runs in steps: the tap stores delIndex and shows a confirm
 * dialog through ActivityFamilyManage.myFamily, and confirming calls onDialogEnsure, which posts
 * the delete through a TaskWebAsync tagged TASK_TAG_DEL_USER. onTaskExecute sends and parses that
 * request, and onTaskFinished removes the row at delIndex and re-queries the family list. Edit
 * opens ActivityAddFamilyUser, and report view opens ActivityHeartAssessmentManage for that
 * member.
 */
package com.brarivik.paxz.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivik.paxz.R;
import com.brarivik.paxz.api.HeartRateApi;
import com.brarivik.paxz.api.HeartRateTool;
import com.brarivik.paxz.base.BaseArrayAdapter;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.view.ActivityAddFamilyUser;
import com.brarivik.paxz.view.ActivityFamilyManage;
import com.brarivik.paxz.view.heart.ActivityHeartAssessmentManage;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;
import com.brarivik.paxz.widget.HaiWaiUDialogEnsure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:家庭成员列表Adapter
 */
public class AdapterMyFmaily extends BaseArrayAdapter implements TaskWebAsync.OnWebAsyncTaskListener ,HaiWaiUDialogEnsure.OnDialogEnsureListener{
    /**
     * Tag checked in onTaskExecute and onTaskFinished to pick out the delete request.
     */
    public final String TASK_TAG_DEL_USER  = "V";
    /**
     * Position of the most recent delete tap; onTaskFinished removes this index once the request
     * returns, so it must still point at the same entry by then.
     */
    private int delIndex; // 要删除的
    /**
     * Dialog tag checked in onDialogEnsure; the dialog carries the member to delete as its object.
     */
    private String DIALOG_TAG_FINISH_MSG = "DIALOG_TAG_FINISH_MSG";//确认dialog

    public AdapterMyFmaily(Context context, List<ModelFamilyUser> array) {
        super(context, array);
    }
    @Override
    public View getView(final int position, View itemView, ViewGroup parentView) {
        // Holder pattern: views are looked up once when a row is inflated and reused through the
        // view's tag afterwards.
        ItemMyFmaily itemMyFmaily = null;
        if(itemView == null){
            itemMyFmaily = new ItemMyFmaily();
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.activity_app_myfmaily_item,parentVG);
            itemMyFmaily.mHeader   = (ImageView)itemView.findViewById(R.id.wr_iv_header);
            itemMyFmaily.mName     = (TextView) itemView.findViewById(R.id.wr_tv_name);
            itemMyFmaily.mSexAge   = (TextView) itemView.findViewById(R.id.wr_tv_sex_age);
            itemMyFmaily.mPrimary    = (TextView) itemView.findViewById(R.id.wr_tv_primary_1);
            itemMyFmaily.mPhone    = (TextView) itemView.findViewById(R.id.wr_tv_phone);

            itemMyFmaily.mDel      = (TextView)itemView.findViewById(R.id.activity_app_myfmaily_del_tv);
            itemMyFmaily.mModify      = (LinearLayout) itemView.findViewById(R.id.activity_app_myfmaily_modify_ll);
            itemMyFmaily.mLook      = (LinearLayout) itemView.findViewById(R.id.activity_app_myfmaily_look_ll);

            itemView.setTag(itemMyFmaily);
        }else{
            itemMyFmaily = (ItemMyFmaily) itemView.getTag();
        }

        if(array != null && array.get(position) instanceof ModelFamilyUser ){
            ModelFamilyUser modelFamilyUser = (ModelFamilyUser)array.get(position);
            // Names of one character or fewer are not written, so the view keeps its current text.
            if(modelFamilyUser.getName() != null && modelFamilyUser.getName().length() > 1){
                itemMyFmaily.mName.setText(modelFamilyUser.getName());
            }

            // Shows text such as (男，30岁), built by sexAndAge. The 本人 mark below shows only when
            // knxDefaultUser equals "1"; a null value leaves its visibility as it was.
            itemMyFmaily.mSexAge   .setText(sexAndAge(modelFamilyUser));
            // 设置"本人"标识
            if (modelFamilyUser != null && modelFamilyUser.getKnxDefaultUser() != null)
                itemMyFmaily.mPrimary.setVisibility(modelFamilyUser.getKnxDefaultUser().equals("1") ? View.VISIBLE : View.GONE);
        }

        // Each click reads the member from the list at the bound position when the click happens.
        itemMyFmaily.mModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelFamilyUser modelFamilyUser = (ModelFamilyUser)array.get(position);
                goFmailyUserDetail(modelFamilyUser);
            }
        });
        itemMyFmaily.mLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelFamilyUser modelFamilyUser = (ModelFamilyUser)array.get(position);
                lookEcgReport(modelFamilyUser);
            }
        });
        itemMyFmaily.mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelFamilyUser modelFamilyUser = (ModelFamilyUser)array.get(position);
                // The index is saved before the dialog opens so the row can be removed after the
                // request finishes.
                delIndex = position;
                showDelUser(modelFamilyUser);
            }
        });

        return  itemView;
    }

    static class ItemMyFmaily{
        ImageView mHeader;
        TextView mName;
        TextView mSexAge;
        TextView mPrimary;
        TextView mPhone;
        TextView mDel;
        LinearLayout mModify;
        LinearLayout mLook;
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {

        // Only the delete task sends a request: the POST response is parsed by
        // WebHttpAnalyse.addUser into a ModelResponse, and any other tag returns null.
        if( TASK_TAG_DEL_USER.equals(task.getTag())){
                return WebHttpAnalyse.addUser(WebHttpRequest.sendPostWebRequest(url,params));
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task,Object object) {

        if( TASK_TAG_DEL_USER.equals(task.getTag())){
            ModelResponse modelResponse = (ModelResponse)object;
            //删除成功
            if( modelResponse!= null){
                Toast.makeText(context,"删除成功",Toast.LENGTH_LONG).show();
                // The row is removed locally at delIndex and the list redrawn, then the family
                // list is refreshed through the HeartRateApi singleton.
                array.remove(delIndex);
                notifyDataSetChanged();
                HeartRateApi.getInstance().queryFamilyList();
            }
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {

    }

    @Override
    public void onTaskStart(TaskWebAsync task) {

    }

    @Override
    public void onDialogEnsure(HaiWaiUDialogEnsure dialog) {
        // Only the delete-confirm dialog starts a deletion; the member is the object that
        // showDelUser handed to the dialog.
        if(DIALOG_TAG_FINISH_MSG.equals(dialog.getTag())){
            //删除用户
            delUser((ModelFamilyUser)dialog.getObj());
        }
    }

    /*
     *用户详情
     */
    public void goFmailyUserDetail(ModelFamilyUser modelFamilyUser){
        // A null member only logs; otherwise the member is passed as a Serializable under
        // "model_fmaily_user".
        if(modelFamilyUser == null){
            Log.i("assess", " mfmaily onItemClick..goToDetail is nll");
            return ;
        }
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(context, ActivityAddFamilyUser.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("model_fmaily_user",modelFamilyUser);
        intent.putExtras(bundle);
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /*
      *查看心电报告
      */
    public void lookEcgReport(ModelFamilyUser modelFamilyUser){
        // A null member or an empty user id shows a 暂无数据 toast; otherwise the id is sent under the
        // lowercase "userid" key.
        if(modelFamilyUser == null || modelFamilyUser.getUserId().length() == 0){
            Toast.makeText(context,"暂无数据",Toast.LENGTH_LONG).show();
            return ;
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName(context, ActivityHeartAssessmentManage.class);
        Bundle bundle = new Bundle();
        bundle.putString("userid",modelFamilyUser.getUserId());
        intent.putExtras(bundle);
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /*
       删除用户
     */
    public void delUser(ModelFamilyUser modelFamilyUser){
        // The request names the member by parent user id and user id and posts to delFamily.do
        // under HTTP_PYTHON_BASE. Its result comes back to this adapter's onTaskExecute and
        // onTaskFinished.
        Map<String, String> params = new HashMap<>();
        params.put("parentUserId",modelFamilyUser.getParentUserId());
        params.put("userId",modelFamilyUser.getUserId());
        String url = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/heart/msg/delFamily.do";
        TaskWebAsync webAsync = new TaskWebAsync(url, TASK_TAG_DEL_USER, params );
        webAsync.setOnTaskListener(this);
        webAsync.execute(0);
    }

    /*生年月日转年龄
    */
    private String sexAndAge(ModelFamilyUser modelFamilyUser){
        StringBuilder stringBuilder = new StringBuilder();
        int age;
        try {
            // Birth is parsed into a date and turned into an age; any exception from either step
            // sets the age to 0, so a bad birth date shows as 0岁.
            age= HeartRateTool.getAge(HeartRateTool.getDate(modelFamilyUser.getBirth()));
        } catch (Exception e) {
            e.printStackTrace();
            age = 0;
        }
        // "male" maps to 男 and "female" to 女; anything else, null included, stays 保密. For example,
        // a female member aged 42 gives (女，42岁).
        String sex = "保密";
        if("male".equals(modelFamilyUser.getSex())){
            sex = "男";
        }else if("female".equals(modelFamilyUser.getSex())){
            sex = "女";
        }
        stringBuilder.append("(").append(sex).append("，").append(age).append("岁)");
        return stringBuilder.toString();
    }

    /*
    dialog
     */
    private void showDelUser( ModelFamilyUser modelFamilyUser){
        Log.i("cl", "myFmaily....show on activity..");

        // ActivityFamilyManage.myFamily, reached through the class, shows the dialog, so that
        // activity must exist when delete is tapped. The message is the name followed by the
        // sexAndAge text, this adapter is the listener, and the member is attached as the dialog's
        // object.
        ActivityFamilyManage.myFamily.showEnsureDialog("是否确定删除\n"+ modelFamilyUser.getName() + sexAndAge(modelFamilyUser), "确定", "取消", DIALOG_TAG_FINISH_MSG, this,modelFamilyUser,true);

    }
}
