/*
 * Edits one alarm reminder: its time, repeat days and tag, with one button that saves a new
 * reminder or deletes a stored one. The reminder arrives as the JSON string remindStr and is
 * parsed into remind in loadContent; when parsing gives null, a new one is made with defaults, the
 * current time and the logged-in user's id. Save and delete run as TaskWebAsync jobs whose tag
 * selects the work in onTaskExecute, which calls the SQLite helper of the hosting ActivityRemind.
 * The completion methods then close the page and ask the activity to re-query, or show a failure
 * toast.
 */
package com.brarivik.paxz.view;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brarivik.paxz.R;
import com.brarivik.paxz.base.BaseFragment;
import com.brarivik.paxz.model.ModelRemind;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsClassFormat;
import com.brarivik.paxz.tools.ToolsDataValidate;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.widget.HaiWaiUAppTitleView;
import com.brarivik.paxz.widget.HaiWaiUDialogEdit;
import com.brarivik.paxz.widget.HaiWaiUDialogTimePicker;
import com.brarivik.paxz.widget.HaiWaiUListItemLayout;
import com.brarivik.paxz.widget.PickTimeWhiteView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟提醒 Fragment
 */
public class FragmentRemind extends BaseFragment implements TaskWebAsync.OnWebAsyncTaskListener,
        HaiWaiUAppTitleView.OnTitleViewClick, View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, HaiWaiUDialogEdit.OnDialogEditEnsureListener, PickTimeWhiteView.onSelectedChangeListener {
    //log tag
    public static final String TAG = "FragmentRemind";
    //闹钟JSON String
    public String remindStr = null;
    //闹钟实体类
    public ModelRemind remind = null;
    //提醒重复layout
    private HaiWaiUListItemLayout weekLayout = null;
    //标签layout
    private HaiWaiUListItemLayout tagLayout = null;
    //删除或保存按钮
    private TextView deleteBtn = null;
    private ImageView backIV;
    /**
     * The last picked time as HH:mm. It starts as the string from getNowTimeString and follows the
     * time picker in onSelected.
     */
    private String time="";
    private PickTimeWhiteView pickTime;

    //设置标签Dialog Tag
    public final String DIALOG_TAG_REMIND_TAG = "DIALOG_TAG_REMIND_TAG";
    //插入或更新闹钟提醒信息
    public final String TASK_TAG_INSERT_OR_UPDATE_REMIND = "TASK_TAG_QUERY_REMIND";
    //删除闹钟提醒信息
    public final String TASK_TAG_DELETE_REMIND = "TASK_TAG_DELETE_REMIND";

    @Override
    public void initTitle() {
        //设置标题
        title = "添加提醒";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_remind, parentVG);
        //加载传入参数
        recoverData(savedInstanceState);
        //初始化Views
        initView(view);
        //设置监听Listener
        setListener();
        //加载内容
        loadContent();
        //返回view
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存闹钟JSON String
        if (outState != null) {
            // The current reminder, including unsaved changes to time, repeat or tag, is saved as
            // JSON. Before it has been loaded, the JSON received on opening is kept.
            outState.putString("remindStr", remind != null ? ModelRemind.toJsonStr(remind) : remindStr);
        }
    }

    @Override
    public void initView(View view) {

        // Every view is bound from the inflated layout; setListener registers a listener on each
        // one, so all of them must be found.
        backIV = view.findViewById(R.id.fragment_remind_back_iv);
        pickTime = (PickTimeWhiteView)view.findViewById(R.id.fragment_remind_time_tv);
        weekLayout = view.findViewById(R.id.fragment_remind_week_layout);
        tagLayout = view.findViewById(R.id.fragment_remind_tag_layout);
        deleteBtn = view.findViewById(R.id.fragment_remind_delete_btn);
    }

    @Override
    public void setListener() {
        pickTime.setOnSelectedChangeListener(this);
        weekLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);
    }

    /**
     * time is filled before parsing, so a reminder created here starts with it.
     */
    @Override
    public void loadContent() {
        time =ToolsTimeFormat.getNowTimeString("HH:mm");
        //隐藏头部图片
        weekLayout.hideHeadImage();
        tagLayout.hideHeadImage();
        //设置提醒重复标题
        weekLayout.setTitle("重复");
        weekLayout.getDescTV().setGravity(Gravity.RIGHT);
        //设置标签
        tagLayout.setTitle("标签");
        pickTime.setViewType(2);
        //将字符串转为实体类
        remind = ModelRemind.toObj(remindStr);
        // A null result means there is no reminder to edit, so a new one is prepared with
        // defaults, the time string above and the logged-in user's id. It has no valid id, so the
        // button will read save.
        if (remind == null) {
            //准备实体类
            remind = new ModelRemind();
            //设置默认值
            remind.setDefaultVal();
            remind.setTime(time);
            //当前登录用户id
            remind.setUserId(String.valueOf(application().getUser_2().getId()));
        }
        //加载包含数据
        loadRemindData();
    }

    /**
     * remindStr is replaced only when restoring; on first creation, the value assigned to the
     * public field is used.
     */
    @Override
    public void recoverData(Bundle savedInstanceState) {
        //如果存在页面缓存数据则从页面缓存中取
        if (savedInstanceState != null) {
            remindStr = savedInstanceState.getString("remindStr");
        }
    }

    @Override
    public void hideKeyBoard() {

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Both parts are zero-padded to two digits, for example 9 and 5 give "09:05", while 14 and
        // 30 give "14:30". This local shadows the time field, which stays unchanged.
        String time = (hourOfDay > 9 ? String.valueOf(hourOfDay) : "0" + hourOfDay)
                + ":" + (minute > 9 ? String.valueOf(minute) : "0" + minute);
        if (remind != null) {
            remind.setTime(time);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_remind_week_layout://提醒重复
                showRemindWeekFragment();
                break;
            case R.id.fragment_remind_tag_layout://标签
                showRemindTagFragment();
                break;
            case R.id.fragment_remind_delete_btn://删除或保存
                //如果存闹钟ID 则删除,否则保存
                if (ToolsDataValidate.isValidInteger(remind.getId())) {
                    deleteRemind();
                } else {
                    saveRemind();
                }
                break;
            // The back image closes the page; this case falls into default, which does nothing
            // more.
            case R.id.fragment_remind_back_iv:
                closeCurrentFragment(null);
            default:
                break;
        }
    }

    /**
     * The title bar's left button closes with the default animation, unlike the back image.
     */
    @Override
    public void onLeftBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title://标题栏
                closeCurrentFragmentUseDefaultAnim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        switch (view.getId()) {
            case R.id.paxz_app_title://标题栏
                break;
            default:
                break;
        }
    }

    /**
     * Only the tag dialog opened by showRemindTagFragment is handled; its text becomes the
     * reminder's tag and the rows are refreshed.
     */
    @Override
    public void onDialogEditEnsure(HaiWaiUDialogEdit dialog, String content) {
        //设置标签
        if (DIALOG_TAG_REMIND_TAG.equals(dialog.getTag())) {
            //设置标签
            setRemindTag(content);
        }
    }

    /**
     * 加载闹钟信息
     */
    private void loadRemindData() {
        try {
            //设置重复描述
            weekLayout.setDesc(remind.getWeekDesc());
            //设置标签
            tagLayout.setDesc(remind.getTag());
            // The button label mirrors the choice made in onClick: delete for a reminder with a
            // valid id, save for a new one.
            if (ToolsDataValidate.isValidInteger(remind.getId())) {//如果存在闹钟
                deleteBtn.setText("删除");
            } else {
                deleteBtn.setText("保存");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示时间选择Dialog
     *
     * @param time
     */
    private void showTimePickerDialog(String time) {
        int hour = 0, minute = 0;
        String[] times;
        // "07:45" splits into "07" and "45", and each part is converted by stringToInt. A null
        // value, or one without a colon, keeps hour and minute at 0.
        if (time != null && (times = time.split(":")) != null && times.length >= 2) {
            //小时
            hour = ToolsClassFormat.stringToInt(times[0]);
            //分钟
            minute = ToolsClassFormat.stringToInt(times[1]);
        }
        // From Honeycomb on, the dialog is built with the light Holo theme; older platforms use
        // the constructor without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new HaiWaiUDialogTimePicker(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this,
                    hour, minute, true).show();
        } else {
            new HaiWaiUDialogTimePicker(getActivity(), this,
                    hour, minute, true).show();
        }

    }


    /**
     * 显示闹钟提醒重复界面
     */
    private void showRemindWeekFragment() {
        // Only an ActivityRemind host can show the repeat screen. It receives the current repeat
        // string, or an empty one when there is no reminder, together with this fragment.
        if (getActivity() instanceof ActivityRemind) {
            //闹钟重复
            String week = remind == null ? "" : remind.getWeek();
            ((ActivityRemind) getActivity()).showRemindWeekFragment(week, this);
        }
    }

    /**
     * 设置闹钟提醒重复
     *
     * @param week
     */
    public void setRemindWeek(String week) {
        //赋值
        if (remind != null) remind.setWeek(week);
        //加载闹钟信息
        loadRemindData();
    }

    /**
     * 显示设置闹钟标签Dialog
     */
    private void showRemindTagFragment() {
        //闹钟标签
        String tag = remind == null ? "" : remind.getTag();
        //显示编辑类Dialog
        showEditDialog("请输入标签", DIALOG_TAG_REMIND_TAG, 1, remind, tag + "", this);
    }

    /**
     * 设置标签
     */
    private void setRemindTag(String remindTag) {
        //赋值
        if (remind != null) remind.setTag(remindTag);
        //设置闹钟标签后需要加载信息
        loadRemindData();
    }

    /**
     * 保存提醒
     * 保存闹钟到数据库
     */
    private void saveRemind() {
        // The reminder is passed as JSON because the task carries only string parameters.
        // onTaskExecute parses it into a separate ModelRemind before storing it, so edits made to
        // remind after this point do not reach the stored copy.
        Map<String, String> params = new HashMap<String, String>();
        params.put("remind", ModelRemind.toJsonStr(remind));

        // No URL is given; the tag alone tells onTaskStart, onTaskExecute and onTaskFinished that
        // this is the insert-or-update job.
        TaskWebAsync task = new TaskWebAsync(null, TASK_TAG_INSERT_OR_UPDATE_REMIND, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 保存闹钟数据 数据库操作完成
     */
    private void saveRemindComplete(Object result) {
        // The progress dialog opened in onTaskStart is closed first. Only a Boolean true counts as
        // success. False, null, or the Integer 0 returned when the host is not an ActivityRemind
        // all show the failure toast.
        try {
            closeProgressDialog();
            if (result instanceof Boolean) {
                if (((Boolean) result).booleanValue()) {
                    //重新查询闹钟
                    if (getActivity() instanceof ActivityRemind) {
                        ((ActivityRemind) getActivity()).queryRemind();
                    }
                    //关闭当前页面
                    closeCurrentFragmentUseDefaultAnim();
                } else {
                    showToast("保存闹钟提醒失败！");
                }
            } else {
                showToast("保存闹钟提醒失败！");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 删除提醒
     * 删除数据库中已提醒
     */
    private void deleteRemind() {
        //闹钟为null时直接退出
        if (remind == null) return;
        Map<String, String> params = new HashMap<String, String>();
        // The id travels as a string and is turned back into a Long by stringToLong in
        // onTaskExecute.
        params.put("remindId", String.valueOf(remind.getId()));
        TaskWebAsync task = new TaskWebAsync(null, TASK_TAG_DELETE_REMIND, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * 删除闹钟数据完成
     */
    private void deleteModelRemindComplete(Object result) {
        try {
            closeProgressDialog();
            // The same rules as saving apply: only Boolean true asks the activity to re-query and
            // closes the page, and any other result shows the delete failure toast.
            if (result instanceof Boolean) {
                if (((Boolean) result).booleanValue()) {
                    //重新查询闹钟
                    if (getActivity() instanceof ActivityRemind) {
                        ((ActivityRemind) getActivity()).queryRemind();
                    }
                    closeCurrentFragmentUseDefaultAnim();
                } else {
                    showToast("删除闹钟提醒失败！");
                }
            } else {
                showToast("删除闹钟提醒失败！");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 数据处理或数据库操作 异步
     */
    @Override
    public void onTaskStart(TaskWebAsync task) {
        //WEB 任务开始
        if (TASK_TAG_INSERT_OR_UPDATE_REMIND.equals(task.getTag())) {
            // Each job shows its own progress text, and the matching completion method closes the
            // dialog.
            showProgressDialog("正在保存…");
        } else if (TASK_TAG_DELETE_REMIND.equals(task.getTag())) {
            showProgressDialog("正在处理…");
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
        //WEB 任务取消
    }

    /**
     * Runs the job chosen by the task tag and returns the database helper's result, which the
     * completion methods check for Boolean true. Without an ActivityRemind host there is no
     * helper, so Integer 0 is returned and treated as failure; an unknown tag returns null.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> params) {
        //插入闹钟数据
        if (TASK_TAG_INSERT_OR_UPDATE_REMIND.equals(task.getTag())) {
            ModelRemind remind = ModelRemind.toObj(params.get("remind"));
            if (getActivity() instanceof ActivityRemind) {
                return ((ActivityRemind) getActivity()).getRemindSqliteOperation().insertOrUpdateRemind(remind);
            } else {
                return Integer.valueOf(0);
            }
        } else if (TASK_TAG_DELETE_REMIND.equals(task.getTag())) {
            //删除闹钟数据
            Long remindId = ToolsClassFormat.stringToLong(params.get("remindId"));
            if (getActivity() instanceof ActivityRemind) {
                return ((ActivityRemind) getActivity()).getRemindSqliteOperation().deleteRemindByPrimaryKey(remindId);
            } else {
                return Integer.valueOf(0);
            }
        } else {
            return null;
        }
    }

    /**
     * The result is routed by tag, and the dispatch only needs the two tag values to differ.
     */
    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        //WEB 任务完成
        if (TASK_TAG_INSERT_OR_UPDATE_REMIND.equals(task.getTag())) {
            //保存闹钟数据完成
            saveRemindComplete(result);
        } else if (TASK_TAG_DELETE_REMIND.equals(task.getTag())) {
            //删除闹钟数据完成
            deleteModelRemindComplete(result);
        }
    }

    @Override
    public void onSelected(PickTimeWhiteView view, long millisecond) {
        // Formats the picked instant as HH:mm in the default time zone and writes it both to the
        // time field and to the reminder's time.
        time = new SimpleDateFormat("HH:mm").format(millisecond);
        remind.setTime(time);
    }
}
