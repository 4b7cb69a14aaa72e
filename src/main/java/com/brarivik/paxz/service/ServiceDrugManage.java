/*
 * Keeps medication reminders for one user. Each start picks a user id, fetches drug rules from the
 * server, and flattens the enabled rules' comma-separated reminder times into a list of "HH:mm"
 * strings. A Handler loop started in onCreate runs this service as a Runnable once a minute,
 * aligned to minute boundaries. When the current minute is in that list, every rule due then is
 * merged into one LocalAlarm, and AlarmManager opens ActivityDrugRemind at once. A receiver
 * registered for the service's lifetime handles two actions: close reports the taken dose to the
 * server, and refresh fetches the rules again.
 */
package com.brarivik.paxz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseService;
import com.brarivik.paxz.model.CommonModel;
import com.brarivik.paxz.model.DrugRule;
import com.brarivik.paxz.model.LocalAlarm;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.LogUtil;
import com.brarivik.paxz.view.ActivityDrugRemind;
import com.brarivik.paxz.web.WebHttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用药提醒管理服务
 */
public class ServiceDrugManage extends BaseService implements Runnable {
    /** 用户id */
    private String userId;
    /** 本地提醒关闭 */
    public static final String ACTION_REMIND_TIP_CLOSE = "com.brarivik.paxz.service.drugRemind";
    /** 重新获取提醒规则 */
    public static final String ACTION_REMIND_REFRESH = "com.brarivik.paxz.service.drugRemind.refresh";
    /** 慢病用户ID */
    public static final String USER_ID = "userId";
    /** 本地闹钟管理器 */
    private AlarmManager alarmManager = null;
    /** 本地闹钟时间数组 */
    private List<String> alarmClockTimesList = new ArrayList<String>();
    /** 用药提醒列表 */
    private List<DrugRule> drugRuleList;
    /** 定时检测Handler */
    private Handler handler = new Handler();
    /** 提醒广播接收者 */
    private BroadcastReceiverRemindTip remindTipBR = null;

    /**
     * alarmManager is fetched before the loop starts because setAlarmClock uses it; the loop
     * starts here, before onStartCommand has set a user, so it ticks against an empty time list
     * until rules arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取系统闹钟管理器
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 注册广播接收者
        registerRemindTipBR();
        // 开始检测提醒
        startCheckRemind();
    }

    /**
     * Takes a nonzero USER_ID long extra first and otherwise the application's stored user; a null
     * intent, as on a sticky restart, goes straight to the stored user. With no usable id it
     * returns without fetching and keeps any earlier rules and times in place.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 本地app的重新启动不用清空数据,并且重新拉取数据
        if (intent == null) {
            ModelUser user = ((BaseApplication) getApplication()).getUser_2();
            if (user == null || user.getId() == 0l) {
                LogUtil.e("ServiceDrugManage", "慢病用户id获取失败,用药提醒未启动");
                return START_STICKY;
            }
            userId = String.valueOf(user.getId());
        } else {
            // getLongExtra returns the 0 default when the extra is absent, so a missing id and an
            // explicit 0 both fall back to the stored user.
            long intentUserId = intent.getLongExtra(USER_ID, 0l);
            if (intentUserId == 0l) {
                ModelUser user = ((BaseApplication) getApplication()).getUser_2();
                if (user == null || user.getId() == 0l) {
                    LogUtil.e("ServiceDrugManage", "慢病用户id获取失败,用药提醒未启动");
                    return START_STICKY;
                }
                userId = String.valueOf(user.getId());
            } else {
                userId = String.valueOf(intentUserId);
            }
        }
        LogUtil.e("ServiceDrugManage", "慢病用户id：" + userId + " 用药提醒启动");
        // 重新更新用药提醒
        getRemindRules();
        return START_STICKY;
    }

    /**
     * 获取提醒规则
     */
    private void getRemindRules() {
        // Posts userId to the drug-record query endpoint on a TaskWebAsync. onTaskExecute does the
        // POST and returns the raw reply, and onTaskFinished parses it into the shared rule and
        // time lists. Start commands and the refresh broadcast both come through here.
        String urlStr = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/drug/queryMobileUserDrugRecordListMVNew.do";
        Map<String, String> pars = new HashMap<String, String>();
        pars.put(USER_ID, userId);
        TaskWebAsync web = new TaskWebAsync(urlStr, "TASK_TAG_QUERY_REMIND", pars);
        web.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                LogUtil.e("获取用药提醒规则");
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> pars) {
                String result = WebHttpRequest.sendPostWebRequest(url, pars);
                LogUtil.e("用药提醒规则：" + result);
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskFinished(TaskWebAsync task, Object resultObject) {
                // A null result, or one that fails to parse, keeps the previous rules and times
                // unchanged.
                if (resultObject == null) {
                    return;
                }
                CommonModel<List<DrugRule>> model;
                try {
                    // The anonymous TypeReference carries the full generic type, so fastjson
                    // builds DrugRule objects inside the list rather than plain maps.
                    model = JSON.parseObject(resultObject.toString(),
                        new TypeReference<CommonModel<List<DrugRule>>>() {
                        });
                } catch (RuntimeException e) {
                    LogUtil.e("用药提醒规则解析失败");
                    return;
                }
                if (model == null) {
                    return;
                }
                // On "SUCC" both the rule list and the minute list are rebuilt. Any other state
                // nulls drugRuleList but leaves alarmClockTimesList as it was, so run can still
                // match a minute, yet getAlarmClockInfo then finds no rules and no alarm is set.
                if ("SUCC".equals(model.getTransStates())) {
                    drugRuleList = model.getResultObject();
                    getAlarmClockTimeArray(drugRuleList);
                    for (String time : alarmClockTimesList) {
                        LogUtil.e("启动用药提醒：" + time);
                    }
                } else {
                    drugRuleList = null;
                }
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {
            }
        });
        web.execute(0);
    }

    /**
     * 把要服药的时间数组化
     * 
     * @param listRemind
     */
    private void getAlarmClockTimeArray(List<DrugRule> listRemind) {
        // Clearing first means a null or empty rule list leaves no old times behind.
        alarmClockTimesList.clear();
        if (listRemind == null || listRemind.size() == 0) {
            return;
        }
        for (DrugRule remind : listRemind) {
            // A rule with is_remind 0 adds no times; checkAlarm later also requires it to be
            // exactly 1.
            if (remind.getIs_remind() == 0) {
                continue;
            }
            String times = remind.getReminderTime();
            if (!TextUtils.isEmpty(times)) {
                // "08:00,12:30" yields two entries, kept exactly as sent, so an entry with spaces
                // or without zero padding never equals the key built in run. Times shared by
                // several rules appear more than once.
                String[] timeArray = times.split(",");
                alarmClockTimesList.addAll(Arrays.asList(timeArray));
            }
        }
    }

    /**
     * 设置系统闹钟用药提醒
     * 
     * @param localAlarm
     */
    private void setAlarmClock(LocalAlarm localAlarm) {
        // The merged alarm travels in a Bundle under "drugRemindBundle" and "drugRemind", the same
        // keys eatDrug reads back from the close broadcast.
        LogUtil.e("启动闹钟");
        // 1. 创建上下文
        Context pendingContext = ServiceDrugManage.this;
        // 2. 创建意图
        Intent intent = new Intent(pendingContext, ActivityDrugRemind.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 不重复创建多个相同的闹钟
        // 传本地闹钟
        Bundle bundle = new Bundle();
        bundle.putParcelable("drugRemind", localAlarm);
        intent.putExtra("drugRemindBundle", bundle);
        // 3.延迟的意图
        PendingIntent pendingIntent = PendingIntent.getActivity(pendingContext, localAlarm.hashCode(), intent, 0);
        // A trigger time of -1 is already in the past, so AlarmManager delivers the intent
        // immediately; RTC_WAKEUP wakes the device for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 以上
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, -1, 1, pendingIntent);
        } else {
            // 即可重复,时间间隔1毫秒
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, -1, 1, pendingIntent);
        }
    }

    /**
     * Network changes do not trigger a fetch; rules are loaded only by start commands and refresh
     * broadcasts.
     */
    @Override
    public void netWorkStateChanged(String stateInfo) {
    }

    /**
     * 停止检测，注销广播接收者
     */
    @Override
    public void onDestroy() {
        // Removing the pending callback ends the minute loop, which otherwise keeps re-posting
        // itself on the Handler after the service is gone.
        super.onDestroy();
        // 停止检测
        stopCheckRemind();
        // 注销广播接收器
        unregisterRemindTipBR();
    }

    /**
     * 每隔60秒检测一次当前时间是否在闹钟列表中，如果在则设定用药提醒闹钟
     */
    @Override
    public void run() {
        LogUtil.e("检测用药提醒是否到时间");
        // 设定60秒执行
        if (handler != null) {
            // Rescheduled before any early return, so the 60-second loop keeps running even with
            // no times loaded. Each delay is aligned to the next whole minute.
            Calendar next = Calendar.getInstance();
            // At 10:15:42.300 the delay is 60000 - 42300 = 17700 ms, landing on 10:16:00.000; a
            // tick that runs late is pulled back onto the boundary instead of drifting.
            handler.postDelayed(this, 60000 - (next.get(Calendar.SECOND) * 1000 + next.get(Calendar.MILLISECOND)));
        }
        // 没有获取到闹钟列表
        if (alarmClockTimesList == null || alarmClockTimesList.size() == 0) {
            return;
        }
        // 当前时间
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minuter = now.get(Calendar.MINUTE);
        // Builds a zero-padded 24-hour key, so 9:05 becomes "09:05", and compares it with the
        // stored times by exact string equality.
        String time = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":"
            + (minuter < 10 ? "0" + minuter : String.valueOf(minuter));
        boolean inAlarmClock = false;
        // This is only a membership test; getAlarmClockInfo filters the rules again for this
        // minute.
        for (int i = 0; i < alarmClockTimesList.size(); i++) {
            if (time.equals(alarmClockTimesList.get(i))) {
                inAlarmClock = true;
                break;
            }
        }
        if (inAlarmClock) {
            // 检测此时间存在哪些用药提醒
            LocalAlarm localAlarm = getAlarmClockInfo(time);
            if (localAlarm != null) {
                // 设定启动时间
                localAlarm.setRemindTime(now);
                // 启动闹钟
                setAlarmClock(localAlarm);
            }
        }
    }

    /**
     * A rule is due when reminders are on, now is strictly after its first-dose time, now is
     * before its end or the end is 0, and its reminder string contains the key. contains is a
     * substring test on the whole comma-separated string, e.g. "08:00,12:30" contains "12:30".
     */
    private boolean checkAlarm(DrugRule remind, long currentTime, String time) {
        long startDateLong = remind.getDrugFirstTime();
        long endDateLong = remind.getDrugEndTime();
        // Adding 86,399,999 ms moves an end stamp at midnight to 23:59:59.999 of that day; an end
        // of 0 stays 0 and means no end date.
        if (endDateLong != 0l) {
            // 最后一天23:59:59都可以提醒
            endDateLong += (1000 * 60 * 60 * 24 - 1);
        }
        return ((1 == remind.getIs_remind() && currentTime > startDateLong && (endDateLong == 0l || currentTime < endDateLong)) && remind
            .getReminderTime().contains(time));
    }

    /**
     * 汇总该时间点所有需要提醒的用药，药名和id以","连接
     * 
     * @param time
     */
    private LocalAlarm getAlarmClockInfo(String time) {
        // Merges every rule due at time into one alarm, or returns null when none is due or no
        // rules are loaded. Each due rule appends "name," and "id,", and the last comma is cut:
        // rules 3 (A) and 7 (B) give content "A,B" and ids "3,7".
        LocalAlarm localAlarm = null;

        if (drugRuleList == null || drugRuleList.size() == 0) {
            return localAlarm;
        }
        // 获取当前正在提醒数据
        long currentTime = System.currentTimeMillis();

        for (DrugRule remind : drugRuleList) {
            if (!checkAlarm(remind, currentTime, time)) {
                continue;
            }
            if (localAlarm == null) {
                localAlarm = new LocalAlarm();
                localAlarm.setRemindContent(remind.getDrugName() + ",");
                localAlarm.setIds(remind.getId() + ",");
            } else {
                // 同时提醒id
                localAlarm.setIds(localAlarm.getIds() + remind.getId() + ",");
                // 同时提醒，JOIN
                localAlarm.setRemindContent(localAlarm.getRemindContent() + remind.getDrugName() + ",");
            }
        }
        if (null != localAlarm) {
            // 内容去除最后一个","
            localAlarm.setRemindContent(localAlarm.getRemindContent().substring(0,
                localAlarm.getRemindContent().length() - 1));
            // ID去除最后一个","
            localAlarm.setIds(localAlarm.getIds().substring(0, localAlarm.getIds().length() - 1));
            return localAlarm;
        } else {
            return null;
        }
    }

    /**
     * 启动检测服务
     */
    private void startCheckRemind() {
        // Only whole seconds are used here: started at 10:15:42 it waits 18 s, and run aligns
        // later ticks to the millisecond. At second 0 it waits a full 60 s, so the current minute
        // is not checked.
        if (handler != null) {
            // 判断现在秒数，延迟到下一整分钟开始
            Calendar calendar = Calendar.getInstance();
            int second = calendar.get(Calendar.SECOND);
            int delaySecond = 60 - second;
            LogUtil.e("启动时间：" + second + " 延迟" + delaySecond + "秒执行");
            handler.postDelayed(this, delaySecond * 1000);
        }
    }

    /**
     * 停止检测服务
     */
    private void stopCheckRemind() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    // ----------vvvvvvvvvvvvvvvvv本地广播接收者vvvvvvvvvv--------------//

    /** 注册广播接收者 */
    private void registerRemindTipBR() {
        // The receiver object is created once and reused on every registration.
        if (remindTipBR == null) {
            remindTipBR = new BroadcastReceiverRemindTip();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMIND_TIP_CLOSE);
        filter.addAction(ACTION_REMIND_REFRESH);
        // From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this
        // app; below it, the app's signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(remindTipBR, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(remindTipBR, filter, BaseApplication.BROADCAST_PERMISSION, null);
        }
    }

    /** 注销广播接收者 */
    private void unregisterRemindTipBR() {
        if (remindTipBR != null) {
            unregisterReceiver(remindTipBR);
        }
    }

    /**
     * 提醒窗口关闭广播
     * <p>
     * 基于广播消息实现的功能：
     * <p>
     * 1、关闭提醒并上报服药
     * <p>
     * 2、重新加载提醒
     */
    private class BroadcastReceiverRemindTip extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Close carries the reminder bundle and triggers the dose report; refresh fetches the
            // rules again for the current userId.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (ACTION_REMIND_TIP_CLOSE.equals(intent.getAction())) {
                LogUtil.e("点击确定");
                Bundle bundle = intent.getBundleExtra("drugRemindBundle");
                // 吃药了
                eatDrug(bundle);
            } else if (ACTION_REMIND_REFRESH.equals(intent.getAction())) {
                // 重新获取提醒
                getRemindRules();
            }

        }
    }

    /**
     * 吃药
     * 
     * @param bundle
     */
    private void eatDrug(Bundle bundle) {
        // Reads the LocalAlarm from the bundle and posts its comma-joined ids as recordId, with
        // its reminder time, to the close endpoint. A missing bundle, alarm or ids ends the call
        // without a request, and the reply is only logged.
        if (bundle == null) {
            return;
        }
        LocalAlarm localAlarm = bundle.getParcelable("drugRemind");
        if (localAlarm == null) {
            return;
        }
        String urlStr = WebHttpRequest.HTTP_PYTHON_BASE + "/mobile/user/drug/CloseRemind.do";
        // 用药提醒ids
        Map<String, String> pars = new HashMap<String, String>();
        String ids = localAlarm.getIds();

        if (TextUtils.isEmpty(ids)) {
            return;
        }
        pars.put("recordId", ids);
        // 提醒时间
        Calendar timeCalendar = localAlarm.getRemindTime();
        int hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = timeCalendar.get(Calendar.MINUTE);
        // 优化提醒时间格式
        String remindTime = minute < 10 ? hour + ":0" + minute : hour + ":" + minute;
        pars.put("reminderTime", remindTime);
        // 添加异步网络请求
        TaskWebAsync web = new TaskWebAsync(urlStr, "TASK_TAG_CLOSE_REMIND", pars);
        web.setOnTaskListener(new TaskWebAsync.OnWebAsyncTaskListener() {
            @Override
            public void onTaskStart(TaskWebAsync task) {
                LogUtil.e("获取用药提醒规则");
            }

            @Override
            public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> pars) {
                String result = WebHttpRequest.sendPostWebRequest(url, pars);
                LogUtil.e("关闭提醒：" + result);
                return result;
            }

            @Override
            public void onTaskFinished(TaskWebAsync task, Object resultObject) {
            }

            @Override
            public void onTaskCancel(TaskWebAsync task) {
            }
        });
        web.execute(0);
    }
}
