/*
 * Holds one car model parameter as a key-value pair, plus an optional dealerId, and can be sent in
 * a Parcel. All three strings are written and read in the order key, value, dealerId.
 */
package com.altebex.qcxdr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelsDetail implements Parcelable {
	public ModelsDetail(String key, String value) {
		this(key, value, -1);
	}

	/**
	 * Sets only key and value, so dealerId starts out null. Only setDealerId or the Parcel
	 * constructor fills it.
	 */
	public ModelsDetail(String key, String value, int showType) {
		this.key = key;
		this.value = value;	
	}

	private String key; //车型参数名称
	private String value;// 车型参数值	
	private String dealerId; //补充字段

	public void setDealerId(String id) {
		this.dealerId = id;
	}
	
	public String getDealerId() {
		return this.dealerId;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Reads in the same order that writeToParcel uses. dealerId comes back as well, and is null if
	 * it was never set before writing.
	 */
	public ModelsDetail(Parcel source) {
		key = source.readString();
		value = source.readString();
		dealerId = source.readString();
	}

	public static final Parcelable.Creator<ModelsDetail> CREATOR = new Parcelable.Creator<ModelsDetail>() {
		@Override
		public ModelsDetail[] newArray(int size) {
			return new ModelsDetail[size];
		}

		@Override
		public ModelsDetail createFromParcel(Parcel source) {
			return new ModelsDetail(source);
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
		dest.writeString(dealerId);
	}
}
