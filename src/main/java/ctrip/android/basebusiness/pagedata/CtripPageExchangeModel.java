/*
 * Passes page data between screens by parceling only a string key, while the CacheBean itself
 * stays in a static map in this process. setViewData derives the key from the bean's hash code and
 * class name and registers the bean. The receiving side rebuilds the model from the parcel, and
 * getViewData looks the bean up by that key. Entries stay in the map until removePageCacheBean is
 * called with the same bean.
 */
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CtripPageExchangeModel implements Parcelable{
    public String key;
    private static HashMap<String,CacheBean>pageBeanMap = new HashMap<String, CacheBean>();
    public static void addPageCacheBean(CacheBean bean){
        if(bean!=null){
            // For example, a bean with hash code 12345 of class a.b.C gets the key 12345#a.b.C.
            // Another bean with the same hash code and class would replace it.
            String key = bean.hashCode()+"#"+bean.getClass().getName();
            pageBeanMap.put(key,bean);
        }
    }

    public static CacheBean getPageCacheBean(String key){
        return pageBeanMap.get(key);
    }
    public static void removePageCacheBean(CacheBean bean){
        if(bean!=null){
            String key = bean.hashCode()+"#"+bean.getClass().getName();
            pageBeanMap.remove(key);
        }
    }

    /**
     * Returns null if the key was never set or the bean has been removed. The static map also
     * starts empty in a new process.
     */
    public CacheBean getViewData(){
        return getPageCacheBean(key);
    }

    public void setViewData(CacheBean bean){
        if(bean!=null){
            key = bean.hashCode()+"#"+bean.getClass().getName();
            addPageCacheBean(bean);
        }
    }


    public CtripPageExchangeModel(){
    }

    /**
     * Reads fields in the same order that writeToParcel wrote them, and only the key is carried.
     */
    public CtripPageExchangeModel(Parcel src){
        key = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    public static final Creator<CtripPageExchangeModel> CREATOR = new Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel in) {
            return new CtripPageExchangeModel(in);
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };

}
