/*
 * Groups items under a name, with a type, a count, a checked flag and an index. compareTo sorts
 * beans by index. Nested classes hold item details and a selection request as public fields with
 * no accessors.
 */
package com.ctrip.ct.model.dto;

import android.support.annotation.NonNull;

import java.util.List;

public class CarBean implements Comparable<CarBean> {

	public boolean checked;
	public int count;
	public int index;
	public List<ItemBean> items;
	public String name;
	public int type;

	/**
	 * Orders beans by index, lower first; equal indexes give 0.
	 */
	@Override
	public int compareTo(@NonNull CarBean another) {
		// Comparing with > and < instead of subtracting avoids int overflow. For example,
		// Integer.MIN_VALUE against 1 still gives -1.
		return this.index > another.index ? 1 : (this.index < another.index ? -1 : 0);
	}

	public static class SelectedCarBean {
		public String CorpPayType;
		public String GE;
		public String MapType;
		public String OrderNumber;
		public String Site;
		public String cacheVersion;
		public List<String> keys;
		public String language;
		public String pu;
		public String token;
	}

	public static class ItemInfoBean {
		public boolean checked;
		public String detail;
		public String discount;
		public boolean isSelect;
		public String name;
		public int origin;
		public double price;
		public String rate;
		public String score;
		public double serPrice;
		public String url;
	}

	/**
	 * Pairs a key with its item details. CarBean.items is a list of these.
	 */
	public static class ItemBean {
		public ItemInfoBean itemInfoBean;
		public String key;
	}
}
