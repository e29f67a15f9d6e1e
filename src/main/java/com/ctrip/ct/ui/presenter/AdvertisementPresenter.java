/*
 * Decides whether to show a cached advertisement and keeps the advertisement record in shared
 * preferences up to date. Static loadAdv fetches fresh data from the server depending on the login
 * situation. The background handler then merges the shown-count history for the same account,
 * stamps the fetch date, saves the whole record as JSON and downloads the images again. An
 * instance reads the stored JSON in showAdv, picks the first item whose date window covers today,
 * checks its show limit and interval, and hands it to the listener. updateAdvInfo then records
 * that showing in the record showAdv last loaded.
 */
package com.ctrip.ct.ui.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ctrip.ct.config.CorpConfig;
import com.ctrip.ct.corpfoundation.base.CorpLog;
import com.ctrip.ct.corpfoundation.base.CorpTaskDispatcher;
import com.ctrip.ct.corpfoundation.utils.IOUtils;
import com.ctrip.ct.corpfoundation.utils.JsonUtils;
import com.ctrip.ct.model.dto.AdvInfo;
import com.ctrip.ct.model.dto.AdvInfoItem;
import com.ctrip.ct.model.http.HttpApis;
import com.ctrip.ct.util.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementPresenter {
    /**
     * Minimum age in days of the cached data before a same-account load fetches again; it is
     * passed as the day count to isExceedIntervel.
     */
    private static final int GET_ADV_FROM_SERVER_INTERVEL = 1;
    /**
     * Load modes passed to loadAdv and getAdvInfoFromServer; only SAME_ACCOUNT merges the cached
     * show history into fresh server data.
     */
    public static int GET_ADV_FIRST = 0;
    public static int ACCOUNT_SWITCHED = 1;
    public static int SAME_ACCOUNT = 2;

    /**
     * Record most recently parsed by parseAdvInfo, possibly null; updateAdvInfo edits and saves
     * this object, so showAdv or getAdvItemInfo must run first.
     */
    AdvInfo currentAdvInfo;

    public interface showAdvListener {
        void onShowAdv(AdvInfoItem item);
    }
    private AdvertisementPresenter.showAdvListener listener;
    public AdvertisementPresenter(AdvertisementPresenter.showAdvListener listener) {
        this.listener = listener;
    }
    private static final String TAG = "AdvertisementPresenter";
    public static void downloadImage(String imgUrl, String md5) {
        IOUtils.downloadFile(imgUrl, IOUtils.getDiskCacheDir(), md5);
    }

    /**
     * Runs only for a non-empty list; it clears the whole disk cache first, then starts a download
     * for each non-null item with its URL and md5.
     */
    private static void processAdvImage(List<AdvInfoItem> advInfoList){
        if(advInfoList != null && advInfoList.size()>0){
            IOUtils.clearDiskCache();
            for(int i=0;i<advInfoList.size();i++){
                AdvInfoItem item = advInfoList.get(i);
                if(item != null){
                    downloadImage(item.getImgUrl(),item.getMd5());
                }
            }
        }
    }
    /**
     * Returns null when nothing is stored under the advertisement key, because the lookup defaults
     * to an empty string.
     */
    private static AdvInfo getAdvInfo(){
        SharedPreferences sp = SharedPrefUtils.getSharedPreferences(CorpConfig.ADV_SP_NAME);
        String json = SharedPrefUtils.getString(sp, CorpConfig.ADV_SP_KEY,"");
        AdvInfo advInfo = null;
        if(!TextUtils.isEmpty(json)){
            advInfo = JsonUtils.fromJson(json,AdvInfo.class);
        }
        return advInfo;
    }
    /**
     * Runs on a background task; the body must be JSON whose "Response" object maps to AdvInfo,
     * otherwise nothing is saved and a JSONException is only printed.
     */
    private static void processResponse(Response<String> response,int type) {
        AdvInfo advInfo = null;
        String strJson = response.body();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(strJson).optJSONObject("Response");
            if(jsonObject != null){
                advInfo = JsonUtils.fromJson(jsonObject.toString(),AdvInfo.class) ;
                if(advInfo != null ){
                    if(type == AdvertisementPresenter.SAME_ACCOUNT){//读取SP缓存数据，再与服务器数据合并
                        AdvInfo advInfoExist = getAdvInfo();
                        if(advInfoExist != null){
                            List<AdvInfoItem> infoItems = processAdvInfoItem(advInfo.getAdvInfoList(),
                                                                             advInfoExist.getAdvInfoList());
                            advInfo.setAdvInfoList(infoItems);
                        }
                    }
                    // The fetch date is stored as day-only text so loadAdv can compare it through
                    // isExceedIntervel on a later load.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = dateFormat.format(System.currentTimeMillis());
                    advInfo.setTime(date);
                    // Saving comes before the image downloads, so the stored record already holds
                    // the new list while images are still loading.
                    saveAdvInfoSp(advInfo);
                    processAdvImage(advInfo.getAdvInfoList());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the request asynchronously; only an HTTP 200 response is processed, and that work runs
     * as a background task because it parses, writes preferences and starts downloads.
     */
    public static void getAdvInfoFromServer(final int type){
        CorpLog.i(TAG,"getAdvInfoFromServer");
        HttpApis.getAdvInfo(new StringCallback() {
            @Override
            public void onSuccess(final Response<String> response) {
                if (response != null && response.code() == 200) {
                    CorpTaskDispatcher.runBackGround(new Runnable() {
                        @Override
                        public void run() {
                            processResponse(response,type);
                        }
                    });
                }
            }

            // Failures go only to the base callback, so the stored record stays as it was.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private static void saveAdvInfoSp(AdvInfo advInfo) {
        SharedPreferences sp = SharedPrefUtils.getSharedPreferences(CorpConfig.ADV_SP_NAME);
        String json = JsonUtils.toJson(advInfo);
        SharedPrefUtils.putString(sp, CorpConfig.ADV_SP_KEY,json);
    }

    /**
     * Returns true when no interval is set, when no last date exists, or when more than
     * intervalDay days have passed since midnight of lastDateStr. Example: interval 1 is 86400
     * seconds; checked 30 hours after that midnight gives 108000 > 86400, so true, while 20 hours
     * gives 72000, so false. An unparsable date leaves the result false.
     */
    private static boolean isExceedIntervel(int intervalDay,String lastDateStr){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long intervalSecond = intervalDay * 24 * 60 * 60;
        boolean isExceed = false;
        if(intervalSecond !=0){
            try {
                if(TextUtils.isEmpty(lastDateStr)){
                    isExceed = true;
                    return isExceed;
                }
                Date lastDate = format.parse(lastDateStr);
                long now = new Date().getTime();
                long passSecondTime = (now - lastDate.getTime()) / 1000;
                isExceed = passSecondTime > intervalSecond ? true:false;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            isExceed = true;
        }
        return isExceed;
    }
    /**
     * A showCount of 0 means unlimited; otherwise the item is used up once it has been shown that
     * many times, e.g. a limit of 3 and 3 shows gives true.
     */
    private boolean isExceedCount(AdvInfoItem item){
        int totalCount = item.getShowCount();
        int hasShowCount = item.getHasShownCount();
        boolean isExceedCount;
        if(totalCount != 0){
            isExceedCount = hasShowCount >= totalCount;
        }else {
            isExceedCount = false;
        }
        return isExceedCount;
    }
    /**
     * Reads the stored record on every call and refreshes currentAdvInfo through parseAdvInfo;
     * returns null when nothing is stored.
     */
    public AdvInfoItem getAdvItemInfo() {
        SharedPreferences sp = SharedPrefUtils.getSharedPreferences(CorpConfig.ADV_SP_NAME);
        String json = SharedPrefUtils.getString(sp,CorpConfig.ADV_SP_KEY,"");
        AdvInfoItem item = null;
        if(!TextUtils.isEmpty(json)){
            item = parseAdvInfo(json);
        }
        return item;
    }
    private void processError() {

    }
    /**
     * Returns the first item, in list order, whose begin date is before now and whose end date is
     * after now. Dates parse to midnight, so an item beginning today qualifies but one ending
     * today does not. Items with unparsable dates are skipped.
     */
    private AdvInfoItem parseAdvInfo(String json){
        AdvInfo advInfo = null;
        AdvInfoItem advInfoItem = null;
        advInfo = JsonUtils.fromJson(json,AdvInfo.class);
        currentAdvInfo = advInfo;
        if(advInfo != null){
            List<AdvInfoItem> advInfoList = advInfo.getAdvInfoList();
            if(advInfoList != null && advInfoList.size()>0){
                SimpleDateFormat format = new SimpleDateFormat();
                format.applyPattern("yyyy-MM-dd");
                Date date = new Date();
                for(int i=0;i<advInfoList.size();i++){
                    advInfoItem = advInfoList.get(i);
                    try {
                        Date startDate = format.parse(advInfoItem.getBeginDate());
                        Date endDate = format.parse(advInfoItem.getEndDate());
                        if(startDate.before(date) && endDate.after(date)){
                            return advInfoItem;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
    /**
     * 合并服务器数据与SP缓存：md5相同的广告沿用缓存中的展示记录
     */
    private static List<AdvInfoItem> processAdvInfoItem(List<AdvInfoItem> tempList, List<AdvInfoItem> fromSP) {
        // Edits tempList in place and returns it; for each new item, the first cached item with
        // the same md5 supplies both values. Example: a cached item A with 2 shows and server
        // items A and B give A with 2 shows and B with its server values. If either list is empty,
        // the server list comes back unchanged.
        if(tempList != null && tempList.size()>0 && fromSP != null && fromSP.size()>0){
            for(int i=0;i<tempList.size();i++){
                AdvInfoItem currentItem = tempList.get(i);
                if(currentItem != null){
                    for(int j=0;j<fromSP.size();j++){
                        AdvInfoItem spItem = fromSP.get(j);
                        String md5Sp = spItem.getMd5();
                        if(currentItem.getMd5().equals(md5Sp)){
                            currentItem.setLastShowDate(spItem.getLastShowDate());
                            currentItem.setHasShownCount(spItem.getHasShownCount());
                            break;
                        }
                    }
                }
            }
        }
        return tempList;
    }
    /**
     * Shows nothing when there is no current item, when its show limit is used up, or when its
     * interval since the last showing has not passed; any exception from reading or parsing is
     * printed and swallowed.
     */
    public void showAdv(){
        try {
            AdvInfoItem item = getAdvItemInfo();
            if(item != null){
                if(!isExceedCount(item)){
                    boolean isIntervalExceed = isExceedIntervel(item.getInterval(),item.getLastShowDate());
                    if(isIntervalExceed){
                        // The listener receives the item itself; passing it back to updateAdvInfo
                        // records the showing.
                        listener.onShowAdv(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one to the item's shown count and sets its last show date to today, then replaces the
     * entry with the same md5 in currentAdvInfo and saves the whole record. If no entry matches,
     * the record is saved without changes.
     */
    public void updateAdvInfo(AdvInfoItem showAdvInfoItem){
        List<AdvInfoItem> advInfoList = currentAdvInfo.getAdvInfoList();
        int hasShowCount = showAdvInfoItem.getHasShownCount();
        String md5 = showAdvInfoItem.getMd5();
        for(int i=0;i<advInfoList.size();i++){
            AdvInfoItem item = advInfoList.get(i);
            if(md5.equals(item.getMd5())){
                showAdvInfoItem.setHasShownCount(hasShowCount+1);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String nowDateStr = dateFormat.format(System.currentTimeMillis());
                showAdvInfoItem.setLastShowDate(nowDateStr);
                advInfoList.set(i,showAdvInfoItem);
                break;
            }
        }
        currentAdvInfo.setAdvInfoList(advInfoList);
        saveAdvInfoSp(currentAdvInfo);
    }
    /**
     * First login and account switch always fetch; the same account fetches again only when the
     * stored fetch date is more than one interval old. Example: a stored date two days back gives
     * true, so a fetch with merging follows.
     */
    public static void loadAdv(int type){
        try {
            if(type == GET_ADV_FIRST ||type ==ACCOUNT_SWITCHED){
                getAdvInfoFromServer(type);
            }
            if(type == SAME_ACCOUNT){
                AdvInfo advInfo = getAdvInfo();
                if(advInfo != null){
                    boolean exceedIntervel = isExceedIntervel(GET_ADV_FROM_SERVER_INTERVEL,
                                                              advInfo.getTime());
                    if(exceedIntervel){
                        getAdvInfoFromServer(type);
                    }
                }else {
                    getAdvInfoFromServer(GET_ADV_FIRST);// 无缓存时按首次获取处理
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
