package com.ctrip.ct.model.http.extension;

import android.text.TextUtils;

import com.ctrip.ct.config.CorpEngine;
import com.ctrip.ct.leoma.model.HomeLocationBean;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class HttpUtils {

    /**
     * 将api与域名连接为url
     * @param api api，可包含路径，格式如：/api/mobileservice/v1
     * @param location 域名，可包含子目录，格式如：http://host/dir/
     * @return 返回拼接后的api，格式：http://host/dir/api/mobileservice/v1
     */
    public static String concatAPItoDomain(String api, String location) {
        if (api.startsWith("/")) {
            api = api.substring(1);
        }

        if (location.endsWith("/")) {
            return location + api;
        } else {
            return location + "/" + api;
        }
    }

    /**
     * 将API拼接到当前域名
     * @param api 用户指定API，格式：/api/mobileservice/v1
     * @return 当前域名会加上用户指定的API合成真实Url，如：http://host/api/mobileservice/v1
     */
    public static String apiToAbsLocation(String api) {
        String location = CorpEngine.homeLocation().toString();
        return concatAPItoDomain(api, location);
    }

    /**
     * 将API拼接到指定地址
     * @param api 用户指定API，格式：/api/mobileservice/v1
     * @param location 用户指定地址
     * @return 指定地址加上用户指定的API合成真实Url，如：http://host/api/mobileservice/v1
     */
    public static String apiToAbsLocation(String api, String location) {
        return concatAPItoDomain(api, location);
    }

    /**
     * 将API拼接到不包含子目录的当前域名
     *
     * 如当前域名为：http://host/mobile/my/ 则以 http://host/ 作为基础地址
     *
     * @param api 用户指定API
     * @return 不包含子目录的域名加上API后的Url
     */
    public static String apiToAbsLocationWithoutDir(String api) {
        String location = CorpEngine.homeLocation().getUrl();
        return concatAPItoDomain(api, location);
    }

    /**
     * 根据Url字符串创建URI
     * @param uri 字符串URL
     * @return 根据字符串创建的URI，格式错误时返回null
     */
    public static URI createURI(String uri){
        URI u = null;
        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            //ignore
        }
        return u;
    }

    /**
     * 比较2个HomeLocation 的Host属性是否相等
     * @param location1 需比较的HomeLocation1
     * @param location2 与HomeLocation1比较的HomeLocation2
     * @return 相等返回true否则false
     */
    public static boolean isHostEquals(HomeLocationBean location1, HomeLocationBean location2){
        if (location1 == null || location2 == null) {
            return false;
        }
        String host = location1.getHost().toLowerCase();
        String host2 = location2.getHost().toLowerCase();

        return TextUtils.equals(host, host2);
    }

    /**
     * 比较2个HomeLocation 是否完全相等(包括子目录)
     * @param location1 需比较的HomeLocation1
     * @param location2 与HomeLocation1比较的HomeLocation2
     * @return 相等返回true否则false
     */
    public static boolean isLocationEquals(HomeLocationBean location1, HomeLocationBean location2){
        if (location1 == null || location2 == null) {
            return false;
        }
        return isLocationEquals(location1.toString(), location2.toString());
    }


    /**
     * 比较2个URL 是否完全相等(包括子目录)
     * @param location1 需比较的URL1
     * @param location2 与URL1比较的URL2
     * @return 相等返回true否则false
     */
    public static boolean isLocationEquals(String location1, String location2) {
        if (TextUtils.isEmpty(location1) || TextUtils.isEmpty(location2)) {
            return false;
        }

        if (!location1.endsWith("/")) {
            location1 = location1 + "/";
        }

        if (!location2.endsWith("/")) {
            location2 = location2 + "/";
        }

        return TextUtils.equals((location1 + "").toLowerCase(), (location2 + "").toLowerCase());
    }

    /**
     * 比较2个URI 是否完全相等(包括子目录)
     * @param uri1 需比较的URI1
     * @param uri2 与URI1比较的URI2
     * @return 相等返回true否则false
     */
    public static boolean isLocationEquals(URI uri1, URI uri2){
        if (uri1 == null || uri2 == null) {
            return false;
        }
        return isLocationEquals(uri1.toString(), uri2.toString());
    }

    /**
     * 比较2个URL 是否完全相等(包括子目录)
     * @param url1 需比较的URL1
     * @param url2 与URL1比较的URL2
     * @return 相等返回true否则false
     */
    public static boolean isLocationEquals(URL url1, URL url2){
        if (url1 == null || url2 == null) {
            return false;
        }
        return isLocationEquals(url1.toString(), url2.toString());
    }

    /**
     * 判断URI是否为null或为空
     * @param uri 待判断URI
     * @return null或为空返回true
     */
    public static boolean isLocationEmpty(URI uri){
        return (uri == null)
                || TextUtils.isEmpty(uri.toString())
                || TextUtils.isEmpty(uri.getHost())
                ;
    }

    /**
     * 判断HomeLocation是否为null或为空
     * @param location 待判断HomeLocation
     * @return null或为空返回true
     */
    public static boolean isLocationEmpty(HomeLocationBean location){
        return (location == null)
                || TextUtils.isEmpty(location.toString())
                || TextUtils.isEmpty(location.getHost())
                ;
    }
}
