/*
 * Keeps up to five recent login accounts, newest first, both in memory and as one
 * SharedPreferences string. init loads the list, update moves an account to the front or inserts
 * it, updatePwd rewrites a password, and the getters read the in-memory list. Each account is
 * stored as Base64 of its Gson JSON, and the entries are joined by "&&", which getCacheData splits
 * to rebuild the list. update, getAll and getAccount do nothing or return null until init has run.
 */
package com.telvirio.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telvirio.assistlib.utils.Base64Util;
import com.telvirio.assistlib.utils.GsonUtil;
import com.telvirio.protocol.bean.LoginHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private final String CACHENAME = "bk_history_info";
    private final String KEY = "user_info";
    private final String separator = "&&";
    /**
     * The cap is applied in update, which stops copying older entries once the new list reaches
     * this size.
     */
    private final int maxCacheCount = 5;
    private List<LoginHistoryBean> mList;
    private SharedPreferences history;

    private static class HistoryManagerBuilder{
        public static final HistoryManager INSTANCE = new HistoryManager();
    }

    public static HistoryManager getInstance(){
        return HistoryManagerBuilder.INSTANCE;
    }

    /**
     * 必须初始化，常规启动
     */
    public void init(Context context){
        // Must run before any other method. Each call reloads the list from storage.
        history = context.getSharedPreferences(CACHENAME,Context.MODE_PRIVATE);
        mList = getCacheData();
    }

    /**
     * 增加新用户||更新用户
     */
    public synchronized void update(LoginHistoryBean bean){
        if (!canUseManager()){
            return;
        }
        if (mList.size() == 0){
            mList.add(bean);
            // A single entry is stored without a separator, and getCacheData reads it back through
            // its no-separator branch.
            history.edit().putString(KEY,Base64Util.encode(GsonUtil.getInstance().toJson(bean).getBytes())).apply();
        }else{
            StringBuilder sb = new StringBuilder();
            sb.append(Base64Util.encode(GsonUtil.getInstance().toJson(bean).getBytes()));
            List<LoginHistoryBean> list = new ArrayList<>();
            list.add(bean);
            for (int i = 0 ; i < mList.size(); i++){
                LoginHistoryBean loginHistoryBean = mList.get(i);
                if (loginHistoryBean.getUserName().equals(bean.getUserName())){
                    continue;
                }
                if (list.size() < maxCacheCount){
                    list.add(loginHistoryBean);
                    sb.append(separator).append(Base64Util.encode(GsonUtil.getInstance().toJson(loginHistoryBean).getBytes()));
                }
            }
            mList = list;
            history.edit().putString(KEY,sb.toString()).apply();
        }
    }

    /**
     * 更新指定用户的密码
     */
    public void updatePwd(String userName,String newPwd){
        if (mList.size() == 0){
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<LoginHistoryBean> list = new ArrayList<>();
        boolean needUpdate = false;
        for (int i = 0 ; i < mList.size(); i++){
            LoginHistoryBean bean = mList.get(i);
            if (bean.getUserName().equals(userName)){
                bean.setPwd(newPwd);
                needUpdate = true;
            }
            list.add(bean);
            // A separator goes before every entry except the first, matching the format
            // getCacheData splits.
            if (i != 0){
                sb.append(separator);
            }
            sb.append(Base64Util.encode(GsonUtil.getInstance().toJson(bean).getBytes()));
        }
        if (needUpdate){
            mList = list;
            history.edit().putString(KEY,sb.toString()).apply();
        }
    }

    /**
     * 获取所有被缓存的用户
     */
    public List<LoginHistoryBean> getAll(){
        if (!canUseManager()){
            return null;
        }
        // Returns the live list, not a copy.
        return mList;
    }

    /**
     * 获取上次登录用户
     */
    public LoginHistoryBean getLastest(){
        return getAccount(0);
    }

    /**
     * 拿取第几个登录的用户信息
     * @param index 数字越大，用户越早登录
     */
    public LoginHistoryBean getAccount(int index){
        if (!canUseManager()){
            return null;
        }
        // An index at or past the end returns null; index 0 is the most recent login.
        return index < mList.size()? mList.get(index) : null;
    }

    /**
     * 读取缓存的用户
     */
    private List<LoginHistoryBean> getCacheData(){
        List<LoginHistoryBean> list = new ArrayList<>();
        String str = history.getString(KEY,"");
        if (TextUtils.isEmpty(str)){
            return list;
        }
        // A stored value with no separator is one account, and is parsed as a whole.
        if (str.contains(separator)){
            for (String s : str.split(separator)) {
                list.add(GsonUtil.getInstance().fromJson(Base64Util.decode(s),LoginHistoryBean.class));
            }
        }else{
            list.add(GsonUtil.getInstance().fromJson(Base64Util.decode(str),LoginHistoryBean.class));
        }
        return list;
    }

    /**
     * 查询是否有登录记录
     */
    public boolean hasHistory(){
        // Returns false before init instead of logging a warning.
        return mList!=null && mList.size()>0;
    }

    /**
     * Checks whether init has run: the list and the preferences must both exist. If not, it logs a
     * warning and returns false, so callers return early.
     */
    private boolean canUseManager(){
        if (null == mList || null == history){
            Log.e("HistoryManager","warning   Please initialize before using the tool ----> HistoryManager");
            return false;
        }
        return true;
    }
}
