/*
 * Keeps the process-wide heart-rate state for the logged-in user and fetches it from the server
 * through TaskWebAsync tasks that all report back to this single instance. Each request method
 * builds a parameter map and a task tagged with a constant. onTaskExecute posts the map and parses
 * the response by tag. onTaskFinished stores the parsed data and sends a broadcast whose action
 * names what changed. A successful user check sets parentUserId, which the family and assessment
 * queries need, and then starts a repeating refresh on the handler, while clearData resets this
 * state at logout.
 */
package com.brarivik.paxz.api;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brarivik.paxz.base.BaseApplication;
import com.brarivik.paxz.model.ModelCheckFamilyUser;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelHeartAssess;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.model.ModelServiceCard;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.task.TaskWebAsync;
import com.brarivik.paxz.web.WebHttpAnalyse;
import com.brarivik.paxz.web.WebHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HeartRateApi implements TaskWebAsync.OnWebAsyncTaskListener {

    /**
     * This tag is an instance field, unlike most of the other tags, so it is read through
     * getInstance(). The same string is also the broadcast action sent after a successful check.
     */
    public final String TASK_TAG_CHECK_USERID = "TASK_TAG_CHECK_USERID";
    public static final String TASK_TAG_QUERY_FAMILY_LIST = "TASK_TAG_QUERY_FAMILY_LIST";
    public static final String TASK_TAG_QUERY_HEARTRATE_LIST = "TASK_TAG_QUERY_HEARTRATE_LIST";
    public static final String TASK_TAG_UPLOAD_PLAYBACK_FILES = "TASK_TAG_UPLOAD_PLAYBACK_FILES";
    /**
     * Used only as a broadcast action, sent after a service card response is stored, never as a
     * task tag.
     */
    public static final String TASK_TAG_QUERY_MODELSERVICECARD = "TASK_TAG_QUERY_MODELSERVICECARD";

    /**
     * Eagerly created singleton; the private constructor means every caller shares these fields,
     * the handler and the refresh runnable.
     */
    private static final HeartRateApi INSTANCE = new HeartRateApi();

    /**
     * Empty until a successful user check; queryFamilyList and the refresh runnable send nothing
     * useful while it is empty.
     */
    public String parentUserId = "";
    public ModelFamilyUser isMyData = new ModelFamilyUser();//我的信息
    public ModelFamilyUser isCheckData = new ModelFamilyUser();//查看记录人
    private ArrayList<ModelFamilyUser> modelFamilyUsersData = new ArrayList<>();

    private ArrayList<ModelHeartAssess> modelHeartAssessesData = new ArrayList<>();
    private ArrayList<ModelServiceCard> modelServiceCards = new ArrayList<>();

    public ArrayList<ModelServiceCard> getModelServiceCards() {
        return modelServiceCards;
    }

    public void setModelServiceCards(ArrayList<ModelServiceCard> modelServiceCards) {
        this.modelServiceCards = modelServiceCards;
    }

    public ArrayList<ModelFamilyUser> getFamilyData() {
        return modelFamilyUsersData;
    }

    public ModelFamilyUser getIsMyData() {
        return isMyData;
    }

    public ModelFamilyUser getIsCheckData() {
        return isCheckData;
    }

    public static HeartRateApi getInstance() {
        return INSTANCE;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public ArrayList<ModelHeartAssess> getModelHeartAssessesData() {
        return modelHeartAssessesData;
    }

    /**
     * Running unread count, moved by the difference in unread entries between each new assessment
     * list and the previous one.
     */
    private int isMsgNum = 0;//未读消息。

    public void setIsMsgNum(int isMsgNum) {
        this.isMsgNum = isMsgNum;
    }

    private HeartRateApi() {
    }

    /**
     * Sends the user's profile for checking; a null user sends nothing. Sex in the M/F form is
     * mapped to male/female and anything else becomes empty. Age is derived from the birthday and
     * becomes 0 when the birthday does not parse.
     */
    public void checkUserId(ModelUser modelUser, String idCard) {
        if (modelUser == null)
            return;
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + modelUser.getId());
        map.put("userName", modelUser.getRealName());
        map.put("birth", modelUser.getBirthday());
        if (modelUser.getSex() != null && modelUser.getSex().equals(HeartRateConfig.OLD_SEX_NAN))
            map.put("sex", HeartRateConfig.SEX_NAN);
        else if (modelUser.getSex() != null && modelUser.getSex().equals(HeartRateConfig.OLD_SEX_NV))
            map.put("sex", HeartRateConfig.SEX_NV);
        else
            map.put("sex", "");
        map.put("idCard", idCard);

        map.put("phoneNumber", modelUser.getMobilePhone());
        map.put("age", "" + HeartRateTool.getAge(HeartRateTool.getDate(modelUser.getBirthday())));

        // The result arrives in onTaskFinished under this tag, and a success there triggers the
        // other three queries.
        TaskWebAsync taskWebAsync = new TaskWebAsync(HeartRateConfig.URL_CHECK_USER_ID, TASK_TAG_CHECK_USERID, map);
        taskWebAsync.setOnTaskListener(this);
        taskWebAsync.execute(0);
    }

    public void queryFamilyList() {
        if (this.parentUserId == null || this.parentUserId.length() == 0)
            return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", this.parentUserId);
        TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_FAMILY_LIST, TASK_TAG_QUERY_FAMILY_LIST, map);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    public void queryAssessList(String userId) {
        if (userId == null || userId.length() == 0)
            return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("getAll", "1");  //全量数据返回，0只返回前十条。1都返回。
        TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_HEARTRATE_LIST, TASK_TAG_QUERY_HEARTRATE_LIST, map);
        task.setOnTaskListener(this);
        task.execute(0);

    }

    @Override
    public void onTaskStart(TaskWebAsync taskWebAsync) {
    }

    @Override
    public void onTaskCancel(TaskWebAsync taskWebAsync) {
    }

    /**
     * Dispatches on the task's tag: each branch POSTs the map to the given url and parses the body
     * with the matching WebHttpAnalyse method. An unrecognised tag yields null, which matches no
     * branch in onTaskFinished.
     */
    @Override
    public Object onTaskExecute(TaskWebAsync task, String url, Map<String, String> map) {
        if (TASK_TAG_CHECK_USERID.equals(task.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, map);
            return WebHttpAnalyse.checkUserId(response);
        } else if (TASK_TAG_QUERY_FAMILY_LIST.equals(task.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, map);
            return WebHttpAnalyse.getFmaily(response);
        } else if (TASK_TAG_QUERY_HEARTRATE_LIST.equals(task.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, map);
            return WebHttpAnalyse.getAssessList(response);
        } else if (TASK_TAG_START_SERVICE_CARD_INFORMATION.equals(task.getTag())) {
            String response = WebHttpRequest.sendPostWebRequest(url, map);
            return WebHttpAnalyse.getSerCard(response);
        }
        return null;
    }

    public final String TASK_TAG_START_SERVICE_CARD_INFORMATION = "TASK_TAG_START_SERVICE_CARD_INFORMATION";

    public void showToast(String msg) {
        // 待写。
    }

    @Override
    public void onTaskFinished(TaskWebAsync task, Object result) {
        if (TASK_TAG_CHECK_USERID.equals(task.getTag())) {
            ModelResponse mrs = (ModelResponse) result;
            if (mrs != null)
                showToast(mrs.getMsg());
            // Only a zero code with non-null data counts as success; the message is passed to
            // showToast whenever any response exists.
            if (mrs != null && mrs.getCode() == 0 && mrs.getData() != null) {
                ModelCheckFamilyUser data = (ModelCheckFamilyUser) mrs.getData();
                if (data != null) {
                    // Stored before the three requests fire, because queryFamilyList,
                    // queryAssessList and the refresh runnable all read parentUserId.
                    this.parentUserId = data.getUser_id();
                    queryFamilyList();
                    getService();
                    queryAssessList( this.parentUserId);
                    // Removing first keeps at most one refresh pending, even if the check succeeds
                    // more than once.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, HeartRateConfig.REFRESH_TIMER);//每隔3分钟刷一次。
                    Intent intent = new Intent();
                    intent.setAction(TASK_TAG_CHECK_USERID);
                    if (BaseApplication.instance.getApplicationContext() != null)
                        BaseApplication.instance.getApplicationContext().sendBroadcast(intent);
                }
            }
        } else if (TASK_TAG_QUERY_FAMILY_LIST.equals(task.getTag())) {
            ModelResponse mrs = (ModelResponse) result;
            if (mrs != null && mrs.getData() != null && (mrs.getData() instanceof ArrayList)) {
                // Clearing the old list before swapping the reference empties it for any caller
                // still holding it from getFamilyData.
                modelFamilyUsersData.clear();
                modelFamilyUsersData = (ArrayList<ModelFamilyUser>) mrs.getData();
                // Recomputes isMyData and isCheckData from the new list before receivers are
                // notified.
                checkData(modelFamilyUsersData);
                Intent intent = new Intent();
                intent.setAction(TASK_TAG_QUERY_FAMILY_LIST);
                if (BaseApplication.instance.getApplicationContext() != null)
                    BaseApplication.instance.getApplicationContext().sendBroadcast(intent);
            }
        } else if (TASK_TAG_QUERY_HEARTRATE_LIST.equals(task.getTag())) {
            ModelResponse mrs = (ModelResponse) result;
            if (mrs != null && mrs.getData() != null && (mrs.getData() instanceof ArrayList)) {
                Intent intent = new Intent();
                intent.setAction(TASK_TAG_QUERY_HEARTRATE_LIST);
                if (BaseApplication.instance.getApplicationContext() != null) {
                    Bundle bundle = new Bundle();
                    // Counted against the previous list before modelHeartAssessesData is replaced
                    // below. For example, 5 unread before and 7 now adds 2 to isMsgNum.
                    int unreadChange = checkDateNoReadNum((ArrayList<ModelHeartAssess>) mrs.getData()) - checkDateNoReadNum(modelHeartAssessesData);
                    isMsgNum+=unreadChange;
                    // The assess_size extra is attached only while the running count is positive;
                    // otherwise the broadcast carries an empty bundle.
                    if (isMsgNum > 0)
                        bundle.putString("assess_size", "" + isMsgNum);
                    intent.putExtras(bundle);
                    BaseApplication.instance.getApplicationContext().sendBroadcast(intent);
                }
                // Stored even when no context was available and no broadcast went out.
                modelHeartAssessesData = (ArrayList<ModelHeartAssess>) mrs.getData();

            } else if (mrs != null) {
                showToast(mrs.getMsg());
            }
        } else if (TASK_TAG_START_SERVICE_CARD_INFORMATION.equals(task.getTag())) {
            ModelResponse mrs = (ModelResponse) result;
            if (mrs != null && mrs.getData() != null && (mrs.getData() instanceof ArrayList)) {
                Intent intent = new Intent();
                // The action differs from the task tag, so receivers must listen for
                // TASK_TAG_QUERY_MODELSERVICECARD.
                intent.setAction(TASK_TAG_QUERY_MODELSERVICECARD);
                modelServiceCards = (ArrayList<ModelServiceCard>) mrs.getData();
                if (BaseApplication.instance.getApplicationContext() != null)
                    BaseApplication.instance.getApplicationContext().sendBroadcast(intent);
            } else if (mrs != null) {
                showToast(mrs.getMsg());
            }
        }
    }

    /**
     * 检测集合中没读的信息有多少。
     *
     * @param assesses
     */
    private int checkDateNoReadNum( ArrayList<ModelHeartAssess> assesses) {
        // Null or empty lists count as zero.
        if (assesses == null || assesses.size() == 0)
            return 0;
        for (ModelHeartAssess data : assesses) {

        }
        return 0;
    }

    /**
     * 更新家庭成员列表时，检测数据。
     *
     * @param datas 集合
     */
    private void checkData(ArrayList<ModelFamilyUser> datas) {
        if (datas == null)
            return;
        // Reset so that only an entry flagged in this list can be chosen. isMyData is not reset,
        // so it keeps its previous object when no entry matches parentUserId.
        isCheckData =null; //默认为null。判断家属后台设置了默认显示的哪个用户。
        for (ModelFamilyUser data : datas) {
            if (data.getUserId().equals(parentUserId)) {
                this.isMyData = data;
            }
            // When several entries are flagged, the last one in list order wins.
            if (data.getKnxDefaultUser()!=null && data.getKnxDefaultUser().equals("1")) {//isCheck 0否  1是
               isCheckData =data;
            }
        }
        // Example: entries A (id equal to parentUserId, flag 0) and B (flag 1) give isMyData A and
        // isCheckData B. If B were flagged 0, isCheckData would fall back to A.
        if (isCheckData == null  && isMyData !=null){
            isCheckData =isMyData;
        }
    }

    /**
     * 退出登录时，置空所有数据。
     */
    public void clearData() {
        // Fresh empty objects replace the shared users, so the getters return blank users rather
        // than the previous account's data.
        this.parentUserId = "";
        this.isMyData = new ModelFamilyUser();
        this.isCheckData = new ModelFamilyUser();
        if (modelFamilyUsersData != null)
            modelFamilyUsersData.clear();
        modelFamilyUsersData = new ArrayList<>();
        if (modelHeartAssessesData != null)
            modelHeartAssessesData.clear();
        modelHeartAssessesData = new ArrayList<>();
        // Stops the periodic refresh; it restarts only after the next successful user check.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }

    /**
     * Sends an empty parameter map; onTaskFinished stores the parsed cards in modelServiceCards.
     */
    private void getService() {
        HashMap<String, String> params = new HashMap<>();
        TaskWebAsync task = new TaskWebAsync(HeartRateConfig.URL_QUERY_HEARTRATE_GET_SERVICE_CARD_INFORMATION, TASK_TAG_START_SERVICE_CARD_INFORMATION, params);
        task.setOnTaskListener(this);
        task.execute(0);
    }

    /**
     * Created during class initialisation with the no-argument constructor, so it posts to the
     * Looper of the thread that first loads HeartRateApi.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the family and assessment lists, then reposts itself every REFRESH_TIMER ms
     * (180000, three minutes) until clearData or a new user check removes it. With an empty
     * parentUserId both queries return early, but the loop keeps rescheduling.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Log.i("cl", "handler.........." + System.currentTimeMillis());

            queryFamilyList();
            queryAssessList( parentUserId);
            handler.postDelayed(this, HeartRateConfig.REFRESH_TIMER);// 定时器，每隔3分钟执行一次
        }
    };

}
