/*
 * Shows general reminders for the stored local user from a SQLite store. A start action stops the
 * check loop, then loads the user's reminders on a TaskWebAsync whose execute step queries SQLite
 * instead of the network; when the query completes, a Handler loop starts and runs this service
 * every 60 seconds. On each tick, unless a tip is already open, the first reminder matching the
 * current date is launched as ActivityRemindTip through AlarmManager. The isReminding flag stays
 * set until a close broadcast clears it; a stop action ends the loop and the service, and
 * onDestroy closes the database.
 */
package com.brarivik.paxz.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.base.BaseService;
import com.brarivik.paxz.model.ModelRemind;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.sqlite.SQLiteRemindOperation;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.tools.ToolsLocalUserData;
import com.brarivik.paxz.tools.ToolsTimeFormat;
import com.brarivik.paxz.view.ActivityRemindTip;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 提醒服务管理
 */
public class ServiceRemind extends BaseService implements TaskWebAsync.OnWebAsyncTaskListener, Runnable {
    /** 启动提醒 */
    public static final String ACTION_START_REMIND = "com.brarivik.paxz.service.remindStart";
    /** 关闭当前提醒 */
    public static final String ACTION_REMIND_TIP_CLOSE = "com.brarivik.paxz.service.remindTipClose";
    /** 停止提醒服务 */
    public static final String ACTION_STOP_REMIND = "com.brarivik.paxz.service.remindStop";
    /** 本地闹钟管理器 */
    private AlarmManager alarmManager = null;
    /**
     * 提醒数据库操作类
     */
    private SQLiteRemindOperation remindSqliteOperation = null;
    /** 提醒规则、历史数据 */
    private Vector<ModelRemind> remindArray = new Vector<ModelRemind>();
    /** 是否在弹出提醒对话框 */
    private boolean isReminding = false;
    /** 定时检测Handler */
    private Handler handler = new Handler();

    /** 查询提醒规则 */
    public final String TASK_TAG_QUERY_REMIND = "TASK_TAG_QUERY_REMIND";

    /** 提醒广播接收者 */
    private BroadcastReceiverRemindTip remindTipBR = null;

    /**
     * The database is opened here because the query task reads remindSqliteOperation; no check
     * loop runs until a query completes.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 获取系统闹钟管理器
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 初始化SQLite数据库
        initRemindSqlite();
        // 注册广播接收者
        registerRemindTipBR();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action, including the null intent of a sticky restart, do nothing, so
        // after a restart the loop stays stopped until the next start action.
        if (intent != null && intent.getAction() != null) {
            if (ACTION_START_REMIND.equals(intent.getAction())) {
                // 停止检测
                stopCheckRemind();
                // 获取当前用户
                ModelUser user = ToolsLocalUserData.readLocalUserData((BaseApplication) getApplication());
                // 用户为空，数据不再重新构建
                if (user == null) {
                    // With no local user the list is emptied and the loop stays stopped, so
                    // nothing fires.
                    remindArray.clear();
                    return START_STICKY;
                }
                // 查询提醒
                queryRemind(String.valueOf(user.getId()));
            } else if (ACTION_STOP_REMIND.equals(intent.getAction())) {
                // 停止检测
                stopCheckRemind();
                // 停止服务
                stopSelf();
            }
        }
        return START_STICKY;
    }

    /**
     * The loop stops before the database closes, and the nulled database field makes later query
     * results skip the list update.
     */
    @Override
    public void onDestroy() {
        stopCheckRemind();
        releaseRemindSqlite();
        unregisterRemindTipBR();
        super.onDestroy();
    }

    /**
     * 初始化SQLite数据库
     */
    private void initRemindSqlite() {
        // 申请空间
        if (remindSqliteOperation == null) {
            remindSqliteOperation = new SQLiteRemindOperation();
        }
        // 打开数据库
        remindSqliteOperation.openDB();
    }

    /**
     * 释放SQLite
     */
    private void releaseRemindSqlite() {
        // 注销对象
        if (remindSqliteOperation != null) {
            remindSqliteOperation.closeDB();
        }
        remindSqliteOperation = null;
    }

    /**
     * 线程里的方法：
     * <p>
     * 1、每隔60秒检测一次 <br/>
     * 2、在当前处于非提醒状态且时间到时开启提醒 <br/>
     */
    @Override
    public void run() {
        // isReminding blocks new launches while a tip is open, but the loop keeps rescheduling;
        // each tick comes a fixed 60000 ms after the previous run, not on minute boundaries.
        if (!isReminding) {
            Date date = new Date(System.currentTimeMillis());
            Log.e("paxz", "闹钟开始执行,当前时间==" + ToolsTimeFormat.convertDateToString("yyyy-MM-dd HH:mm:ss", date));
            for (ModelRemind remind : remindArray) {
                if (remind.isTheSameTime(date)) {
                    // 设置正在提醒标记
                    isReminding = true;
                    // 1. 创建上下文
                    Context pendingContext = ServiceRemind.this;
                    // 2. 创建意图
                    Intent intent = new Intent(pendingContext, ActivityRemindTip.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 不重复创建多个相同的闹钟
                    intent.putExtra("remindTag", remind.getTag());
                    // 3.延迟的意图
                    PendingIntent pendingIntent = PendingIntent.getActivity(pendingContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The -1 trigger time is already past, so the tip opens immediately; RTC does
                    // not wake a sleeping device.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // API 19 以上
                        alarmManager.setWindow(AlarmManager.RTC, -1, 1, pendingIntent);
                    } else {
                        // 即可重复,时间间隔1毫秒
                        alarmManager.setRepeating(AlarmManager.RTC, -1, 1, pendingIntent);
                    }
                    // 只提醒第一个到时间的提醒
                    break;
                }
            }
        }
        // 设定60秒执行
        if (handler != null) {
            handler.postDelayed(this, 60000);
        }
    }

    /**
     * 启动检测服务
     */
    private void startCheckRemind() {
        if (handler != null) {
            // 马上查询一次
            handler.removeCallbacks(this);
            handler.post(this);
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

    /**
     * 查询提醒
     * 
     * @param userId 用户id
     */
    private void queryRemind(String userId) {
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("userId", userId);
        // The url is null because onTaskExecute answers this tag from SQLite, taking userId from
        // pars.
        TaskWebAsync web = new TaskWebAsync(null, TASK_TAG_QUERY_REMIND, pars);
        web.setOnTaskListener(this);
        web.execute(0);
    }

    /**
     * 查询提醒完成
     * 
     * @param resultObject
     */
    private void queryRemindComplete(Object resultObject) {
        try {
            // A result that is not a List keeps the previous reminders, and items that are not
            // ModelRemind are skipped; the loop restarts either way.
            if (resultObject instanceof List<?>) {
                remindArray.clear();
                for (Object obj : (List<?>) resultObject) {
                    if (obj instanceof ModelRemind) {
                        remindArray.add((ModelRemind) obj);
                    }
                }
            }
            // 开始检测提醒
            startCheckRemind();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskStart(TaskWebAsync task) {
        TASK_TAG_QUERY_REMIND.equals(task.getTag());
    }

    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> pars) {
        if (TASK_TAG_QUERY_REMIND.equals(task.getTag())) {
            // 获取参数，从本地数据库查询提醒
            String userId = pars.get("userId");
            SQLiteRemindOperation operation = remindSqliteOperation;
            // The field is read once into a local so the null check and the query use the same
            // reference; "Y" is passed as the second filter argument.
            return operation == null ? null : operation.selectRemindListByUserId(userId, "Y");
        }
        return null;
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object resultObject) {
        // After onDestroy has released the database, results are dropped rather than restarting
        // the loop.
        if (TASK_TAG_QUERY_REMIND.equals(task.getTag()) && remindSqliteOperation != null) {
            queryRemindComplete(resultObject);
        }
    }

    @Override
    public void onTaskCancel(TaskWebAsync task) {
    }

    @Override
    public void netWorkStateChanged(String stateInfo) {
    }

    // ---------vvvvvvvvvvvvv本地广播接收者vvvvvvvvvv---------------//

    /** 注册广播接收者 */
    private void registerRemindTipBR() {
        if (remindTipBR == null) {
            remindTipBR = new BroadcastReceiverRemindTip();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMIND_TIP_CLOSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 RECEIVER_NOT_EXPORTED limits delivery to this app's broadcasts; below it
            // the receiver is registered without a permission.
            registerReceiver(remindTipBR, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(remindTipBR, filter);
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
     * 关闭提醒后清除正在提醒标记，允许下一个提醒
     */
    private class BroadcastReceiverRemindTip extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (ACTION_REMIND_TIP_CLOSE.equals(intent.getAction())) {
                // Clearing the flag lets the next tick launch the next matching reminder.
                isReminding = false;
            }
        }
    }
}
