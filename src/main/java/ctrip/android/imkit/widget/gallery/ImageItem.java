/*
 * Holds one gallery image's name, small and large URLs, description, category and its place within
 * a group, and carries that data across three forms: JSON through fromJson and toJSon, Android
 * Parcels through CREATOR and writeToParcel, and a line-per-field text dump from toString. The
 * JSON keys match the field names. The Parcel reader and writer must keep the same field order.
 */
package ctrip.android.imkit.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ImageItem implements Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them, five strings then groupId,
	 * itemIdInGroup and groupCount; any reordering on one side would shift every later value.
	 */
	public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {

		@Override
		public ImageItem createFromParcel(Parcel source) {
			ImageItem obj = new ImageItem();
			obj.name = source.readString();
			obj.smallUrl = source.readString();
			obj.largeUrl = source.readString();
			obj.description = source.readString();
			obj.category = source.readString();
			obj.groupId = source.readInt();
			obj.itemIdInGroup = source.readInt();
			obj.groupCount = source.readInt();
			return obj;
		}

		@Override
		public ImageItem[] newArray(int size) {
			return new ImageItem[size];
		}
	};

	public String name;
	public String smallUrl;
	public String largeUrl;
	public String description;
	public String category;
	public int itemIdInGroup;
	public int groupId;
	public int groupCount;

	public ImageItem() {
	}

	/**
	 * Same as calling fromJson on a fresh instance, so absent keys leave empty strings and zero
	 * ints rather than nulls.
	 */
	public ImageItem(JSONObject json) {
		fromJson(json);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keys missing from the JSON become "" for strings and 0 for ints because of optString and
	 * optInt. A null json throws inside the try, is caught and printed, and the fields stay
	 * unchanged. It returns this so calls can be chained.
	 */
	public ImageItem fromJson(JSONObject json) {
		try {
			name = json.optString("name");
			smallUrl = json.optString("smallUrl");
			largeUrl = json.optString("largeUrl");
			description = json.optString("description");
			category = json.optString("category");
			groupId = json.optInt("groupId");
			itemIdInGroup = json.optInt("itemIdInGroup");
			groupCount = json.optInt("groupCount");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes the same keys fromJson reads, so a round trip through both methods restores all eight
	 * fields.
	 */
	public JSONObject toJSon() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("smallUrl", smallUrl);
			json.put("largeUrl", largeUrl);
			json.put("description", description);
			json.put("category", category);
			json.put("groupId", groupId);
			json.put("itemIdInGroup", itemIdInGroup);
			json.put("groupCount", groupCount);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name=").append(name).append("\n");
		sb.append("smallUrl=").append(smallUrl).append("\n");
		sb.append("largeUrl=").append(largeUrl).append("\n");
		sb.append("description=").append(description).append("\n");
		sb.append("category=").append(category).append("\n");
		sb.append("groupId=").append(groupId).append("\n");
		sb.append("itemIdInGroup=").append(itemIdInGroup).append("\n");
		sb.append("groupCount=").append(groupCount).append("\n");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(smallUrl);
		dest.writeString(largeUrl);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeInt(groupId);
		dest.writeInt(itemIdInGroup);
		dest.writeInt(groupCount);
	}
}
