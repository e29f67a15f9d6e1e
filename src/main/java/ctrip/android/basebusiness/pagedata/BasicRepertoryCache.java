/*
 * Stores arbitrary values keyed by K in a map. Each operation locks on that map, so calls from
 * several threads do not interleave.
 */
package ctrip.android.basebusiness.pagedata;

import java.util.HashMap;

public class BasicRepertoryCache<K> extends CacheBean {
    /**
     * Assigned once in the constructor and never reassigned, so it stays a stable lock object.
     */
    private HashMap<K, Object> attributeMap;

    public BasicRepertoryCache() {
        this.attributeMap = new HashMap<K, Object>(16);
    }

    public void clear(){
        synchronized (attributeMap){
            this.attributeMap.clear();
        }
    }

    public boolean contains(K key) {
        synchronized (attributeMap){
            return attributeMap.containsKey(key);
        }
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value. Use contains to
     * tell these two cases apart.
     */
    public Object get(K key) {
        synchronized (attributeMap){
            Object object = null;
            if(attributeMap.containsKey(key)) {
                object = attributeMap.get(key);
            }
            return object;
        }
    }

    public void put(K param, Object value) {
        synchronized (attributeMap){
            this.attributeMap.put(param, value);
        }
    }

    public void remove(K param) {
        synchronized (attributeMap){
            if(attributeMap.containsKey(param)) {
                this.attributeMap.remove(param);
            }
        }
    }
}
