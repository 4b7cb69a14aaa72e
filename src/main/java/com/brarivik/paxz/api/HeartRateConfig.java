/*
 * Constants for the heart-rate feature. Each URL is the shared host from WebHttpRequest, then the
 * /cs_server context, then an endpoint path, so changing that host moves every endpoint at once.
 */
package com.brarivik.paxz.api;

import com.brarivik.paxz.web.WebHttpRequest;

public class HeartRateConfig {
    public static final String URL_CTX = "/cs_server";
    public static final String URL_BASE = WebHttpRequest.HTTP_BASE_HOST;

    // 检查user
    public static final String URL_CHECK_USER_ID = URL_BASE + URL_CTX + "/mobile/heart/msg/checkUserId.do";
    //查询家人的列表
    public static final String URL_QUERY_FAMILY_LIST = URL_BASE + URL_CTX + "/mobile/heart/msg/queryFamilyList.do";
    //发起服务卡请求
    public static final String URL_CHECK_START_HEART_RATE = URL_BASE + URL_CTX + "/mobile/heart/msg/creatHeartRate.do";
    // 程序登录时获取评估结论列表
    public static final String URL_QUERY_HEARTRATE_LIST = URL_BASE + URL_CTX + "/mobile/heart/msg/queryHeartRateList.do";
    //查询评估详情
    public static final String URL_QUERY_HEARTRATE_DETAIL = URL_BASE + URL_CTX + "/mobile/heart/msg/queryHeart.do";
    //获取服务卡信息
    public static final String URL_QUERY_HEARTRATE_GET_SERVICE_CARD_INFORMATION = URL_BASE + URL_CTX + "/mobile/heart/msg/getServiceCardInformation.do";
    //上传评估视频播放视频
    public static final String URL_UPLOAD_PLAYBACK_FILES = URL_BASE + URL_CTX + "/mobile/heart/msg/uploadPlaybackFiles.do";

    //切换用户
    public static final String URL_UPDATE_MAIN_USER = URL_BASE + URL_CTX + "/mobile/heart/msg/updateMainUser.do";

    //添加家属
    public static final String URL_ADD_FAMILY = URL_BASE + URL_CTX + "/mobile/heart/msg/addFamily.do";

    /**
     * 180000 ms, the delay used by HeartRateApi both for the first refresh after a user check and
     * between later refreshes.
     */
    public static final int REFRESH_TIMER = 3 * 60 * 1000;   //定时刷新 家庭成员、评估结论列表。
    public static final String IDCrad = "111111111";


    public static final String[] EMERGENCY_WORDS = {"正常", "急", "危急", "无法评估"};
    public static final String SEX_NAN = "male";
    public static final String SEX_NV = "female";
    /**
     * checkUserId converts a user's sex from this M/F form to the male/female values above before
     * sending it.
     */
    public static final String OLD_SEX_NAN = "M";
    public static final String OLD_SEX_NV = "F";
    /**
     * Matches the literal "1" that HeartRateApi.checkData compares the default-user flag against.
     */
    public static final String IS_DEFUALT_CHECK_YES = "1";
    public static final String IS_DEFUALT_CHECK_NO = "0";

    public static final String TYPE_NO_READ ="1";

}
