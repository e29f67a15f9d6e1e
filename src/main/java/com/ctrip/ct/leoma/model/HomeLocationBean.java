package com.ctrip.ct.leoma.model;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class HomeLocationBean {

    private String scheme = "";
    private String host = "";
    private String path = "";
    private String query = "";

    private String urlString;

    private HomeLocationBean(String url) {
        // If the string cannot be parsed, the exception is swallowed and every part keeps "",
        // which makes toString return null.
        try {
            URL u = new URL(url);
            int port = u.getPort();
            host = u.getHost();
            if (port > 0) {
                host += ":" + port;
            }
            scheme = u.getProtocol();
            path = u.getPath() == null ? "" : u.getPath();//本身不会为空
            query = u.getQuery() == null ? "" : u.getQuery();
        } catch (MalformedURLException e) {
        }
    }

    public static HomeLocationBean generateLocation(String url) {
        // Null or empty input yields null instead of an object, so callers must check the result.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            return new HomeLocationBean(url);
        }
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getQuery() {
        return query;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return scheme + "://" + host + "/";
    }
    
    public void setHost(String host) {
        this.host = host;
        // Clearing the cache makes the next toString rebuild the URL from the updated parts.
        urlString = null;
    }

    public void setPath(String path) {
        this.path = path;
        urlString = null;
    }

    public void setQuery(String query) {
        this.query = query;
        urlString = null;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        urlString = null;
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(urlString)) {
            return urlString;
        }
        // With an empty host nothing is built and urlString stays null, so toString can return
        // null.
        if (!TextUtils.isEmpty(host)) {
            urlString = scheme + "://" + host + path + (TextUtils.isEmpty(query) ? "" : "?" + query);
        }
        return urlString;
    }
}
