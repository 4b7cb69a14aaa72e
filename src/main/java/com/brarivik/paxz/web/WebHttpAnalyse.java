/*
 * Turns raw HTTP response strings into the app's response models with fastjson. Two base parsers,
 * analyseBaseRespData for ModelWebResp and analyseRespData for ModelResponse, turn a null string
 * or unparseable text into a model built from a tip message rather than throwing. Each other
 * parser calls one of them first. If the payload field holds a fastjson JSONObject or JSONArray,
 * it re-serialises that value and parses it again into a model class or a list of it, replacing
 * the raw value in place. A failed conversion is swallowed, so callers should type-check the
 * payload before casting; no shared state besides the logging switch ties the calls together.
 */
package com.brarivik.paxz.web;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brarivik.paxz.alipayapi.ModelAlipayPay;
import com.brarivik.paxz.model.ModelApp;
import com.brarivik.paxz.model.ModelAppArticle;
import com.brarivik.paxz.model.ModelAppSlide;
import com.brarivik.paxz.model.ModelArea;
import com.brarivik.paxz.model.ModelCheckFamilyUser;
import com.brarivik.paxz.model.ModelCreateHeartRate;
import com.brarivik.paxz.model.ModelDoctor;
import com.brarivik.paxz.model.ModelDoctorWithServer;
import com.brarivik.paxz.model.ModelEntity;
import com.brarivik.paxz.model.ModelFamilyUser;
import com.brarivik.paxz.model.ModelHeartAssess;
import com.brarivik.paxz.model.ModelHeartAssessDetail;
import com.brarivik.paxz.model.ModelQnToken;
import com.brarivik.paxz.model.ModelResponse;
import com.brarivik.paxz.model.ModelServiceCard;
import com.brarivik.paxz.model.ModelUser;
import com.brarivik.paxz.model.ModelUserAddress;
import com.brarivik.paxz.model.ModelUserAndDoctorMsg;
import com.brarivik.paxz.model.ModelUserAndGmMsg;
import com.brarivik.paxz.model.ModelUserCaseCheckPicTag;
import com.brarivik.paxz.model.ModelUserFriendshipAuth;
import com.brarivik.paxz.model.ModelUserMsg;
import com.brarivik.paxz.model.ModelUserNotifyMsg;
import com.brarivik.paxz.model.ModelUserOrder;
import com.brarivik.paxz.model.ModelUserXueYangRecordCount;
import com.brarivik.paxz.model.ModelUserXyRecord;
import com.brarivik.paxz.model.ModelUserXyRecordCount;
import com.brarivik.paxz.model.ModelUserXyReport;
import com.brarivik.paxz.model.ModelUserXzRecord;
import com.brarivik.paxz.model.ModelWebResp;
import com.brarivik.paxz.model.XueyangLastRecord;
import com.brarivik.paxz.model.XueyangRecordListItem;
import com.brarivik.paxz.model.xt.ModelUserXtDayChange;
import com.brarivik.paxz.model.xt.ModelUserXtDayRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecord;
import com.brarivik.paxz.model.xt.ModelUserXtRecordCount;
import com.brarivik.paxz.model.xt.ModelUserXtRecordList;
import com.brarivik.paxz.model.xt.ModelUserXtRecordMealBeforeAfter;
import com.brarivik.paxz.wxapi.ModelWXPay;

import java.util.List;

/**
 * 网络请求返回数据解析
 */
public final class WebHttpAnalyse {

    /**
     * LOG日志标签
     */
    public static final String LOG_TAG = "paxz";
    /**
     * Logging switch read at the start of each parser; analyseQueryEcgDiagnoseResultRespData
     * reaches it only through analyseRespData. It is private and not final. When true, parsers
     * write to Log.e under LOG_TAG: some include the full payload, others only a label.
     */
    private static boolean IS_LOG = false;
    public static final String TIP_SERVER_ERROR_RESPONSE = "服务器出错, 请稍候再试";
    /**
     * Message the base parsers use to build the returned model when respData is null, so callers
     * always get a model object instead of null on that path.
     */
    public static final String TIP_VISIT_FAILED = "网络请求失败, 请检查网络状态";
    /**
     * Message used when respData is non-null but fastjson throws while parsing it, so malformed or
     * non-JSON bodies become an ordinary response model rather than an exception reaching the
     * caller.
     */
    public static final String TIP_SERVER_NO_RESPONSE = "服务器未响应, 请稍候再试";


    /**
     * 基本业务数据解析
     */
    public static ModelWebResp analyseBaseRespData(String respData) {
        // Shared first step for every ModelWebResp parser in this class; the type-specific methods
        // only post-process the payload it returns. This base parser logs the full raw payload
        // when the switch is on.
        if (IS_LOG) {
            Log.e(LOG_TAG, "基本数据=" + respData);
        }
        // Null takes the else branch and yields a TIP_VISIT_FAILED model. A non-null string is
        // parsed, and only an exception thrown by fastjson selects TIP_SERVER_NO_RESPONSE.
        if (respData != null) {
            try {
                // trim removes surrounding whitespace, such as a trailing newline, before parsing.
                // The instanceof checks in the callers show that the payload fields are expected
                // to come back here as generic JSONObject or JSONArray values, not typed models.
                return JSONObject.parseObject(respData.trim(), ModelWebResp.class);
            } catch (Exception e) {
                return new ModelWebResp(TIP_SERVER_NO_RESPONSE);
            }
        } else {
            return new ModelWebResp(TIP_VISIT_FAILED);
        }
    }
    /**
     * Same two fallbacks as analyseBaseRespData, but for ModelResponse, whose payload is read
     * through getData. It is the base for the family, heart-rate, service-card and upload parsers
     * near the end of the class.
     */
    public static ModelResponse analyseRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "基本数据=" + respData);
        }
        if (respData != null) {
            try {
                // Any exception from fastjson is caught below and turned into a
                // TIP_SERVER_NO_RESPONSE model, so this method does not throw for bad text.
                return JSONObject.parseObject(respData.trim(), ModelResponse.class);
            } catch (Exception e) {
                return new ModelResponse(TIP_SERVER_NO_RESPONSE);
            }
        } else {
            return new ModelResponse(TIP_VISIT_FAILED);
        }
    }


    /**
     * 解析用户登录信息数据
     */
    public static ModelWebResp analyseUserLoginRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "用户登录数据=");
        }

        // The base parse always runs first, so this method inherits its null and bad-text
        // fallbacks; the log line above carries only a label, not the payload.
        ModelWebResp respModel = analyseBaseRespData(respData);
        // Only a JSONObject payload is converted. Null, an array, a string or a number passes
        // through untouched, so callers may still see a non-ModelUser resultObject on success
        // paths.
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                // The toJSONString then parseObject round trip re-reads the generic map into a
                // ModelUser. If that throws, the empty catch leaves the original JSONObject in
                // resultObject.
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析更新用户信息返回值
     */
    public static ModelWebResp analyseUpdateUserRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "修用户数据=");
        }

        // Performs the same ModelUser conversion as the login parser, so code handling either
        // response can cast resultObject to ModelUser after an instanceof check.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询App幻灯片数据
     */
    public static ModelWebResp analyseQueryAppSlideRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询App幻灯片数据=");
        }

        // List parser: resultObject is converted only when it is a JSONArray. A single object, or
        // null, is returned as parsed.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                // parseArray builds a List of ModelAppSlide. For example, a payload of three slide
                // objects becomes a three-element list, and an empty array becomes an empty list
                // rather than null.
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelAppSlide.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询App文章数据
     */
    public static ModelWebResp analyseQueryAppArticleRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询App文章数据=");
        }
        // Same list flow as the slide parser, producing a List of ModelAppArticle in resultObject.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelAppArticle.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询医生数据
     */
    public static ModelWebResp analyseQueryDoctorRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询医生数据=");
        }

        // Despite the plain doctor query name, list items are parsed as ModelDoctorWithServer, not
        // ModelDoctor. Callers must cast elements to that class.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelDoctorWithServer.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询医生列表数据
     */
    public static ModelWebResp analyseQueryDoctorListRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询医生数据=");
        }

        // Shares its log label with analyseQueryDoctorRespData but parses items as plain
        // ModelDoctor, so the two list results are not interchangeable.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelDoctor.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询医生详情数据
     */
    public static ModelWebResp analyseQueryDoctorDetailRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询医生详情=");
        }

        // Single-object counterpart to the doctor list parser: a JSONObject payload becomes one
        // ModelDoctor.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelDoctor.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户列表数据
     */
    public static ModelWebResp analyseQueryUserListRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户列表数据=");
        }
        // A JSONArray payload becomes a List of ModelUser; the detail parser below yields a single
        // ModelUser from an object payload.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户详情数据
     */
    public static ModelWebResp analyseQueryUserDetailRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户详情=");
        }

        // Object payload becomes one ModelUser, matching the type produced by the login and update
        // parsers.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析更新好友权限
     */
    public static ModelWebResp analyseUpdateFriendAuthRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "更新好友权限详情=");
        }
        // Object payload becomes a ModelUserFriendshipAuth; an array or null payload is returned
        // unchanged.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserFriendshipAuth.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询实物信息数据
     */
    public static ModelWebResp analyseQueryEntityRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "解析查询实物信息数据=");
        }

        // Array payload becomes a List of ModelEntity in resultObject.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelEntity.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血压记录统计数据
     */
    public static ModelWebResp analyseQueryUserXyRecordCountRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血压记录统计=" + respData);
        }

        // Logs the full raw payload when enabled, then converts an object payload to
        // ModelUserXyRecordCount.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXyRecordCount.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 解析上传用户血压记录数据
     */
    public static ModelWebResp analyseUploadUserXyRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "上传用户血压记录=" + respData);
        }
        // The upload reply's object payload is parsed as ModelUserXyRecord, the same type used by
        // the list and detail parsers below.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXyRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血压记录列表数据
     */
    public static ModelWebResp analyseQueryUserXyRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血压记录=");
        }

        // The list form yields a List of ModelUserXyRecord; the next method yields a single record
        // from an object payload.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserXyRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血压记录详情数据
     */
    public static ModelWebResp analyseQueryUserXyRecordDetailRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血压记录=");
        }

        // Same log label as the list parser, so only the payload shape tells the two calls apart
        // in logs.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXyRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血氧记录数据
     */
    public static ModelWebResp analyseQueryUserXueYangRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血氧记录=");
        }

        // Unlike the parsers above, this one reads and writes getData instead of getResultObject.
        // The typed list of XueyangRecordListItem ends up in data, and resultObject keeps whatever
        // the base parse put there.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONArray) {
            try {
                respModel.setData(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getData())), XueyangRecordListItem.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血氧记录统计数据
     */
    public static ModelWebResp analyseQueryUserXueYangRecordCountRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血氧记录统计=" + respData);
        }

        // Also works on the data field: an object payload becomes ModelUserXueYangRecordCount.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXueYangRecordCount.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户血压报告数据
     */
    public static ModelWebResp analyseQueryUserXyReportRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户血压记录=");
        }

        // Back on resultObject: an object payload becomes ModelUserXyReport.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXyReport.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询血糖首页血糖统计数据
     */
    public static ModelWebResp analyseQueryUserXtRecordCountRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询血糖首页血糖统计");
        }

        // Converts the data field. An object payload becomes ModelUserXtRecordCount; an array or
        // null payload is left untouched.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtRecordCount.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户最近一次血氧记录
     */
    public static ModelWebResp analyseQueryUserXueyangRecordCountRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询血糖首页血糖统计");
        }

        // Despite Count in its name, the data object is converted to XueyangLastRecord. Its log
        // label matches the previous method, so log lines alone do not identify which parser ran.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), XueyangLastRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 解析查询用户最近一次血糖记录
     */
    public static ModelWebResp analyseQueryUserXtLastRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户最近一次血糖记录");
        }

        // Data field object becomes a ModelUserXtRecord, the same type produced by the upload
        // parser below.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析上传用户血糖记录数据
     */
    public static ModelWebResp analyseUploadUserXtRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "上传用户血糖记录=");
        }

        // The upload reply's data object is parsed as ModelUserXtRecord.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户每日变化血糖记录
     */
    public static ModelWebResp analyseQueryUserXtRecordDayChangeRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户每日变化血糖记录=");
        }

        // Data field object becomes ModelUserXtDayChange.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtDayChange.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户当天血糖记录
     */
    public static ModelWebResp analyseQueryUserXtDayRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户当天血糖记录=");
        }

        // Although it returns a day's records, the payload is expected as one object, not an
        // array. It is converted to the ModelUserXtDayRecordList wrapper, and an array payload
        // would pass through raw.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtDayRecordList.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询餐前餐后记录列表
     */
    public static ModelWebResp analyseQueryUserXtRecordMealBeforeAfterRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询餐前餐后记录列表=");
        }

        // Data field object becomes ModelUserXtRecordMealBeforeAfter; the check again requires a
        // JSONObject, not a JSONArray.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtRecordMealBeforeAfter.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询血糖历史记录列表
     */
    public static ModelWebResp analyseQueryUserXtRecordListRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询血糖历史记录列表=");
        }

        // The history list is also expected as a wrapping object, converted to
        // ModelUserXtRecordList in the data field.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelUserXtRecordList.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户消息列表数据
     */
    public static ModelWebResp analyseQueryUserMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户消息=");
        }

        // ResultObject array becomes a List of ModelUserMsg.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户推送消息列表数据
     */
    public static ModelWebResp analyseQueryUserNotifyMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户推送消息=");
        }

        // ResultObject array becomes a List of ModelUserNotifyMsg.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserNotifyMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询应用数据
     */
    public static ModelWebResp analyseQueryAppRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询应用数据=");
        }

        // Object payload becomes a single ModelApp in resultObject.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelApp.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 解析查询医生订单数据
     */
    public static ModelWebResp analyseQueryDoctorOrderRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询医生订单数据=");
        }

        // Produces a List of ModelUserOrder, the same element type as the user order parser below.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserOrder.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户订单数据
     */
    public static ModelWebResp analyseQueryUserOrderRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户订单数据=");
        }

        // Identical conversion to the doctor order parser apart from the log label.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserOrder.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户地址数据
     */
    public static ModelWebResp analyseQueryUserAddressRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户地址数据=");
        }

        // Array payload becomes a List of ModelUserAddress.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserAddress.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询地区信息数据
     */
    public static ModelWebResp analyseQueryAreaRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "解析查询地区信息数据=");
        }

        // Array payload becomes a List of ModelArea.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelArea.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户和管理员消息数据
     */
    public static ModelWebResp analyseQueryUserAndGmMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户和管理员消息数据=");
        }

        // Query form: an array payload becomes a List of ModelUserAndGmMsg.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserAndGmMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 解析发送用户和管理员消息数据
     */
    public static ModelWebResp analyseAddUserAndGmMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "发送用户和管理员消息数据=");
        }

        // Add form: the server's object reply becomes a single ModelUserAndGmMsg, so send and
        // query results share an element type.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserAndGmMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询医生和用户消息数据
     */
    public static ModelWebResp analyseQueryUserAndDoctorMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询医生和用户消息数据=");
        }

        // Query form: an array payload becomes a List of ModelUserAndDoctorMsg.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserAndDoctorMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 解析发送医生消息数据
     */
    public static ModelWebResp analyseAddUserAndDoctorMsgRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "发送医生消息数据=");
        }

        // Add form: an object reply becomes one ModelUserAndDoctorMsg.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserAndDoctorMsg.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询医生信息（包含服务信息）数据
     */
    public static ModelWebResp analyseQueryDoctorWithServerRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "解析查询医生信息（包含服务信息）数据=");
        }

        // Single-object version of the doctor-with-server parse: an object payload becomes one
        // ModelDoctorWithServer.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelDoctorWithServer.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户病历检查图片数据
     */
    public static ModelWebResp analyseQueryUserCaseCheckPicRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户病历检查图片数据=");
        }

        // Array payload becomes a List of ModelUserCaseCheckPicTag.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserCaseCheckPicTag.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询七牛Token数据
     */
    public static ModelWebResp analyseQueryQnTokenRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询七牛Token数据=");
        }

        // Object payload becomes ModelQnToken in resultObject.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelQnToken.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析上传用户单导联记录数据
     */
    public static ModelWebResp analyseUploadUserXzRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "上传用户单导联记录=" + respData);
        }

        // Logs the full payload when enabled. An object reply becomes ModelUserXzRecord, the type
        // shared with the two query parsers below.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXzRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户单导联记录
     */
    public static ModelWebResp analyseQueryUserXzRecordRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户单导联记录=");
        }
        // Array payload becomes a List of ModelUserXzRecord.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONArray) {
            try {
                respModel.setResultObject(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getResultObject())), ModelUserXzRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析查询用户单导联记录详情
     */
    public static ModelWebResp analyseQueryUserXzRecordDetailRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "查询用户单导联记录详情=");
        }

        // Object payload becomes one ModelUserXzRecord.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelUserXzRecord.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析获取微信预支付结果数据
     */
    public static ModelWebResp analyseQueryPreparePayByWXRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "获取微信预支付结果=" + respData);
        }

        // Logs the full payload when enabled. An object payload becomes ModelWXPay; if the round
        // trip fails, resultObject stays a raw JSONObject.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelWXPay.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 解析获取支付宝预支付结果数据
     */
    public static ModelWebResp analyseQueryPreparePayByAlipayRespData(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "获取支付宝预支付结果=" + respData);
        }

        // Same pattern as the WeChat parser, converting the object payload to ModelAlipayPay.
        ModelWebResp respModel = analyseBaseRespData(respData);
        if (respModel.getResultObject() instanceof JSONObject) {
            try {
                respModel.setResultObject(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getResultObject())), ModelAlipayPay.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 绑定家庭成员
     */
    public static ModelResponse addUser(String respData) {
        // No payload conversion: the ModelResponse from analyseRespData is returned as is, with
        // its null and bad-text fallbacks.
        if (IS_LOG) {
            Log.e(LOG_TAG, "addUser默认返回" + respData);
        }
        return analyseRespData(respData);
    }

    /**
     * 查询家庭成员
     */
    public static ModelResponse getFmaily(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "getFmaily默认返回" + respData);
        }
        // Array in data becomes a List of ModelFamilyUser. A non-array payload, or a failed
        // conversion, leaves data unchanged.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONArray) {
            try {
                respModel.setData(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getData())), ModelFamilyUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }


    /**
     * 家庭用户确定时查询用户信息
     */
    public static ModelResponse checkUserId(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, " checkUserId 默认返回" + respData);
        }
        // Data object becomes ModelCheckFamilyUser.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelCheckFamilyUser.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 创建心率评估
     */
    public static ModelResponse createHeartRate(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, " createHeartRate 默认返回" + respData);
        }
        // Data object becomes ModelCreateHeartRate.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONObject) {
            try {
                respModel.setData(JSONObject.parseObject(JSONObject.toJSONString((JSONObject)
                        (respModel.getData())), ModelCreateHeartRate.class));
            } catch (Exception e) {
                // The failure is printed, but the method still returns the model with data left as
                // the raw JSONObject.
                e.printStackTrace();
            }
        }
        return respModel;
    }


    /**
     * 心率评估列表数据
     */
    public static ModelResponse getAssessList(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "getAssessList默认返回" + respData);
        }

        // Array in data becomes a List of ModelHeartAssess.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONArray) {
            try {
                respModel.setData(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getData())), ModelHeartAssess.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 心率评估详情
     */
    public static ModelResponse getAssessDetail(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, " getAssessDetail 默认返回" + respData);
        }

        // The detail is expected inside an array, not as an object: the whole array is parsed,
        // then only its first element is kept.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONArray) {
            try {
                List<ModelHeartAssessDetail> mList = JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getData())), ModelHeartAssessDetail.class);
                // With three elements, data becomes the first ModelHeartAssessDetail and the other
                // two are dropped. With an empty array, data stays the raw JSONArray, so callers
                // must check the type before casting.
                if (mList != null && mList.size() > 0) {
                    respModel.setData(mList.get(0));
                }

            } catch (Exception e) {
                // As with createHeartRate, a failure is printed and the raw array is kept in data.
                e.printStackTrace();
            }
        }
        return respModel;
    }

    /**
     * 解析服务卡列表数据
     */
    public static ModelResponse getSerCard(String respData) {
        if (IS_LOG) {
            Log.e(LOG_TAG, "getSerCard" + respData);
        }

        // Array in data becomes a List of ModelServiceCard.
        ModelResponse respModel = analyseRespData(respData);
        if (respModel.getData() instanceof JSONArray) {
            try {
                respModel.setData(JSONArray.parseArray(JSONArray.toJSONString((JSONArray)
                        (respModel.getData())), ModelServiceCard.class));
            } catch (Exception e) {
            }
        }
        return respModel;
    }

    /**
     * 心电检测完成上传到服务器
     */
    public static ModelResponse uploadPlaybackFiles(String respData){
        if (IS_LOG) {
            Log.e(LOG_TAG, "uploadPlaybackFiles默认返回" + respData);
        }
        // Like addUser, this returns the base ModelResponse without converting data.
        return analyseRespData(respData);
    }

    /**
     * ecg诊断
     */
    public static Object analyseQueryEcgDiagnoseResultRespData(String respData){
        // Declared to return Object, but the value is always the ModelResponse from
        // analyseRespData with data untouched, so callers cast it back to ModelResponse.
        return analyseRespData(respData);
    }
}
