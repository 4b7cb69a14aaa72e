/*
 * Represents one user account together with profile fields, service and follow-up status, message
 * counters and friendship data. Instances pass between Android components through saveBundle and
 * readBundle, which store and rebuild the whole object as fastjson JSON under the key "user". Most
 * String setters trim their input and keep null as null, while the rest store values as given.
 * Static helpers turn a sex code and a birthday string into display text, and obtainUserName picks
 * which name to show.
 */
package com.brarivik.paxz.model;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.brarivik.paxz.tools.ToolsDataValidate;

import java.util.Calendar;
import java.util.Date;

public class ModelUser {

    /**
     * bundle must be non-null; any existing "user" entry is overwritten.
     */
    public void saveBundle(Bundle bundle) {
        bundle.putString("user", JSONObject.toJSONString(this));
    }

    /**
     * Returns null when the bundle is null or holds no "user" string; otherwise parses it with
     * fastjson, and any exception from malformed JSON reaches the caller.
     */
    public static ModelUser readBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString("user");
        if (json == null) {
            return null;
        }
        return JSONObject.parseObject(json, ModelUser.class);
    }

    /**
     * id is a Long and separate from userId, a String; nothing here links the two.
     */
    private Long id;

    private String mobilePhone;

    private String email;

    private String userName;

    private String password;

    private String realName;

    private String nickName;

    private String sex;

    private String idCard;

    private String birthday;

    private String headImg;

    private String height;

    private String weight;

    private String area;

    private String personalSign;

    private String phone;

    private String wxOpenId;

    private String qqOpenId;

    private String qq;

    /**
     * fastjson applies this pattern when it writes or reads the Date, so the JSON holds text in
     * the form yyyy-MM-dd HH:mm:ss rather than a number; the other annotated Date fields behave
     * the same way.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date insertTime;

    private String insertBy;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    private String updateBy;

    private Long sortOrder;

    private Long state;

    private String userId;
    //接单状态
    private boolean isServing;
    //随访医生Id，如果没有随访医生就是null
    private String doctorId;


    private String serverStatusTag;
    private String newFollowTag;
    private String realStatus;

    private String goodsName;
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date orderStartTime;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date lastestMsgTime;
    /**
     * The count is kept as text, so a reader must parse it before doing any arithmetic.
     */
    private String noReadMsgCount;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date followTime;

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected = false;

    /* 用户备注名称 */
    private String remarkName;
    private ModelUserFriendshipAuth myAuth;
    private ModelUserFriendshipAuth friendAuth;
    /* 判断此转的是好友 */
    private String isFriend = "N";

    /**
     * 将性别代码转为显示文字
     */
    public static String formatSex(String sex) {
        // Matching ignores case, so "m" also gives 男 (male); "S" gives 保密 (kept private), "F"
        // gives 女 (female), and null or any other code gives 未知 (unknown).
        if ("S".equalsIgnoreCase(sex)) {
            return "保密";
        } else if ("F".equalsIgnoreCase(sex)) {
            return "女";
        } else if ("M".equalsIgnoreCase(sex)) {
            return "男";
        }
        return "未知";
    }

    /**
     * 通过生日算年龄
     */
    public static String calAge(String birthDay) {
        // Uses only the first four characters as the birth year and subtracts them from the
        // current calendar year, so month and day play no part: a string starting with 1990 gives
        // the difference followed by 岁 (years old).
        if (birthDay == null) {
            return null;
        }
        String result = null;
        // A non-numeric prefix makes parseInt throw; the exception is swallowed and null is
        // returned, the same result as input shorter than four characters.
        try {
            if (birthDay.length() >= 4) {
                int birthYear = Integer.parseInt(birthDay.substring(0, 4));
                Calendar calendar = Calendar.getInstance();
                int yearNow = calendar.get(Calendar.YEAR);
                return String.valueOf(yearNow - birthYear) + "岁";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        // Like most String setters here, trims surrounding whitespace and keeps null as null;
        // height, weight, area, doctorId, userId and the status and tag fields are stored
        // untrimmed.
        this.mobilePhone = mobilePhone == null ? null : mobilePhone.trim();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? null : email.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? null : userName.trim();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? null : password.trim();
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName == null ? null : realName.trim();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? null : nickName.trim();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex == null ? null : sex.trim();
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard == null ? null : idCard.trim();
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday == null ? null : birthday.trim();
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg == null ? null : headImg.trim();
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        // Height is stored as given, so units and number format are not checked here.
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign == null ? null : personalSign.trim();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? null : phone.trim();
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId == null ? null : wxOpenId.trim();
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId == null ? null : qqOpenId.trim();
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq == null ? null : qq.trim();
    }

    public Date getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Date insertTime) {
        this.insertTime = insertTime;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy == null ? null : insertBy.trim();
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy == null ? null : updateBy.trim();
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Long getState() {
        return state;
    }

    public void setState(Long state) {
        this.state = state;
    }

    /**
     * The boolean accessors are named isServing and setServing, so JavaBeans tools see the
     * property as serving, not isServing.
     */
    public boolean isServing() {
        return isServing;
    }

    public void setServing(boolean serving) {
        isServing = serving;
    }


    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Date getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(Date orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getServerStatusTag() {
        return serverStatusTag;
    }

    public void setServerStatusTag(String serverStatusTag) {
        this.serverStatusTag = serverStatusTag;
    }

    public String getNewFollowTag() {
        return newFollowTag;
    }

    public void setNewFollowTag(String newFollowTag) {
        this.newFollowTag = newFollowTag;
    }

    public Date getLastestMsgTime() {
        return lastestMsgTime;
    }

    public void setLastestMsgTime(Date lastestMsgTime) {
        this.lastestMsgTime = lastestMsgTime;
    }

    public String getNoReadMsgCount() {
        return noReadMsgCount;
    }

    public void setNoReadMsgCount(String noReadMsgCount) {
        this.noReadMsgCount = noReadMsgCount;
    }

    public Date getFollowTime() {
        return followTime;
    }

    public void setFollowTime(Date followTime) {
        this.followTime = followTime;
    }

    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    /**
     * Bmi Body Mass Index 身体质量指数
     */
    private String bmi;
    /**
     * Kept apart from calAge: age is an int that defaults to 0 and changes only through setAge,
     * while calAge returns text.
     */
    private int age;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ModelUserFriendshipAuth getMyAuth() {
        return myAuth;
    }

    public void setMyAuth(ModelUserFriendshipAuth myAuth) {
        this.myAuth = myAuth;
    }

    public ModelUserFriendshipAuth getFriendAuth() {
        return friendAuth;
    }

    public void setFriendAuth(ModelUserFriendshipAuth friendAuth) {
        this.friendAuth = friendAuth;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * Starts with defName, then takes realName when ToolsDataValidate.isValidStr accepts it, then
     * remarkName when accepted, so a remark name beats a real name. If the result is still
     * rejected, mobilePhone is returned, and it may itself be null. Example: realName "A" with an
     * empty remarkName gives "A".
     */
    public String obtainUserName(String defName) {
        String result = defName;
        if (ToolsDataValidate.isValidStr(getRealName())) {
            result = getRealName();
        }
        if (ToolsDataValidate.isValidStr(getRemarkName())) {
            result = getRemarkName();
        }
        if (!ToolsDataValidate.isValidStr(result)) {
            result = mobilePhone;
        }
        return result;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
