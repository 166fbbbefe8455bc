/*
 * Holds the signed-in user's profile fields and a general string store behind one static instance.
 * getInstance connects the shared UserDB and a private SharedPreferences file, then reloads every
 * profile field from the database into public static mirrors such as mUserName. Profile setters
 * write both the mirror and the tab_user row, while getString, setString and clearItem touch only
 * the preferences file; clearAllItem empties both. getInstance must run with a non-null context
 * before any instance method, because every method dereferences the static handles it sets.
 */
package com.caldanor.ZTB.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 本地存储工具类
 */
public class UserInfoSharedPreferences {

    /**
     * Keys for the profile rows in tab_user; SETTING_INFO instead names the preferences file.
     */
    private static final String CITY = "city_word";
    private static final String COMPANY = "comp_word";
    private static final String DIQU = "diqu";
    private static final String EMAIL = "email";
    private static final String GENDER = "gender";
    private static final String INDUSTRY = "industry_word";
    private static final String MEMBERID = "member_id";
    private static final String MOBILE = "mobile";
    private static final String PASSWORD = "pass_word";
    private static final String PROVINCE = "province_word";
    private static final String SETTING_INFO = "userinfo";
    private static final String TIME = "time_word";
    private static final String USERNAME = "user_name";
    /**
     * One editor is shared by all preference writes, and each write commits it, so edits are never
     * left pending between calls.
     */
    private static SharedPreferences.Editor mSaveEditor;
    private static SharedPreferences saveInfo;
    private static UserDB userDb;
    private static Context mContext;

    /**
     * Static copies of the profile, refreshed by getInstance and by each setter; they hold these
     * defaults until the first getInstance with a context.
     */
    public static String mMemberID = "0";
    public static String mUserName = "";
    public static String mPassWord = "";
    public static String mMobile = "";
    public static String mEmail = "";
    public static String mGender = "";
    public static String mUserCompany = "";
    public static String mUserCity = "";
    public static String mUserTime = "0";
    public static String mProvince = "";
    public static String mIndustry = "";
    public static String mDiqu = "";

    /**
     * Created eagerly; getInstance always returns this object, whether or not its context was
     * null.
     */
    private static UserInfoSharedPreferences spUtil = new UserInfoSharedPreferences();

    public boolean isContainKey(String key) {
        return saveInfo.contains(key);
    }

    public String getString(String key) {
        return saveInfo.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return saveInfo.getString(key, defaultValue);
    }

    /**
     * Returns the preferences map cast to string values; the profile rows kept in tab_user are not
     * part of it.
     */
    public HashMap<String, String> getAll() {
        return (HashMap<String, String>) saveInfo.getAll();
    }

    /**
     * The key always ends with the new value, since an editor applies removals before puts on
     * commit.
     */
    public boolean setString(String key, String value) {
        if (saveInfo.contains(key))
            mSaveEditor.remove(key);
        mSaveEditor.putString(key, value);
        return mSaveEditor.commit();
    }

    public boolean clearItem(String key) {
        mSaveEditor.remove(key);
        return mSaveEditor.commit();
    }

    public boolean clearAllItem() {
        // Also drops and recreates tab_user, so every profile getter returns its default
        // afterwards.
        userDb.clear();
        mSaveEditor.clear();
        return mSaveEditor.commit();
    }

    // 用户ID
    public boolean setMemberId(String value) {
        // The mirror is updated even when the write fails; a null value returns false but still
        // sets mMemberID to null.
        mMemberID = value;
        return userDb.setValue(MEMBERID, value) > 0;
    }

    public String getMemberId() {
        // A missing row yields "0" rather than the empty string the other getters use.
        String value = userDb.getValue(MEMBERID);
        if (value == null)
            value = "0";
        return value;
    }

    // 用户名称
    public boolean setUserName(String value) {
        mUserName = value;
        return userDb.setValue(USERNAME, value) > 0;
    }

    public String getUserName() {
        String value = userDb.getValue(USERNAME);
        if (value == null)
            value = "";
        return value;
    }

    // 用户密码
    public boolean setPassword(String value) {
        mPassWord = value;
        return userDb.setValue(PASSWORD, value) > 0;
    }

    public String getPassword() {
        String value = userDb.getValue(PASSWORD);
        if (value == null)
            value = "";
        return value;
    }

    // 手机
    public boolean setMobile(String value) {
        mMobile = value;
        return userDb.setValue(MOBILE, value) > 0;
    }

    public String getMobile() {
        String value = userDb.getValue(MOBILE);
        if (value == null)
            value = "";
        return value;
    }

    // 邮箱
    public boolean setEmail(String value) {
        mEmail = value;
        return userDb.setValue(EMAIL, value) > 0;
    }

    public String getEmail() {
        String value = userDb.getValue(EMAIL);
        if (value == null)
            value = "";
        return value;
    }

    // 性别
    public boolean setGender(String value) {
        mGender = value;
        return userDb.setValue(GENDER, value) > 0;
    }

    public String getGender() {
        String value = userDb.getValue(GENDER);
        if (value == null)
            value = "";
        return value;
    }

    // 公司
    public boolean setCompany(String value) {
        mUserCompany = value;
        return userDb.setValue(COMPANY, value) > 0;
    }

    public String getCompany() {
        String value = userDb.getValue(COMPANY);
        if (value == null)
            value = "";
        return value;
    }

    // 城市
    public boolean setCity(String value) {
        mUserCity = value;
        return userDb.setValue(CITY, value) > 0;
    }

    public String getCity() {
        String value = userDb.getValue(CITY);
        if (value == null)
            value = "";
        return value;
    }

    // 时间
    public boolean setTime(String value) {
        mUserTime = value;
        return userDb.setValue(TIME, value) > 0;
    }

    public String getTime() {
        // Falls back to "", so after getInstance mUserTime becomes "" when no time is stored,
        // replacing its initial "0".
        String value = userDb.getValue(TIME);
        if (value == null)
            value = "";
        return value;
    }

    //省
    public boolean setProvince(String value) {
        mProvince = value;
        return userDb.setValue(PROVINCE, value) > 0;
    }

    public String getProvince() {
        String value = userDb.getValue(PROVINCE);
        if (value == null)
            value = "";
        return value;
    }
    //行业
    public boolean setIndustry(String value) {
        mIndustry = value;
        return userDb.setValue(INDUSTRY, value) > 0;
    }

    public String getIndustry() {
        String value = userDb.getValue(INDUSTRY);
        if (value == null)
            value = "";
        return value;
    }

    //地区
    public boolean setDiqu(String value) {
        mDiqu = value;
        return userDb.setValue(DIQU, value) > 0;
    }

    public String getDiqu() {
        String value = userDb.getValue(DIQU);
        if (value == null)
            value = "";
        return value;
    }

    public static UserInfoSharedPreferences getInstance(Context mContext_) {
        mContext = mContext_;
        // With a null context nothing is set up or reloaded, and the instance is returned with
        // whatever handles an earlier call left.
        if (mContext != null) {
            userDb = UserDB.getInstance(mContext);
            userDb.open();
            saveInfo = mContext.getSharedPreferences(SETTING_INFO,
                    Context.MODE_PRIVATE);
            mSaveEditor = saveInfo.edit();

            // Each reload reads twelve rows from tab_user, one query per field, and overwrites any
            // change made directly to the static mirrors.
            mMemberID = spUtil.getMemberId();
            mUserName = spUtil.getUserName();
            mPassWord = spUtil.getPassword();
            mMobile = spUtil.getMobile();
            mEmail = spUtil.getEmail();
            mGender = spUtil.getGender();
            mUserCompany = spUtil.getCompany();
            mUserCity = spUtil.getCity();
            mUserTime = spUtil.getTime();
            mProvince = spUtil.getProvince();
            mIndustry = spUtil.getIndustry();
            mDiqu = spUtil.getDiqu();
        }


        return spUtil;
    }

    private UserInfoSharedPreferences() {
    }
}
