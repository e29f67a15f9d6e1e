/*
 * Keeps a version string and a URL list; contains reports whether a given URL is in that list.
 */
package com.ctrip.ct.model.dto;

import android.text.TextUtils;

import java.util.ArrayList;

public class ManifestInfo {
	private String version=null;
	private ArrayList<String> urls=new ArrayList<>();

	/***表匹配，url是否白名单中
	 * @param url 要匹配的路径
	 * @return  true or false
	 */
	public boolean contains(String url){
		// Returns false for a null or empty url and for a null or empty list, so setUrls(null)
		// does not make contains throw.
		if(TextUtils.isEmpty(url)||urls==null||urls.size()==0){
			return false;
		}else {
			// Uses exact equality: "a/b" does not match "a/b?x=1".
			return urls.contains(url);
		}
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<String> urls) {
		this.urls = urls;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
