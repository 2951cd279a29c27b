/*
 * Car model record that travels in a Parcel: writeToParcel writes modelId as an int and then seven
 * strings. The Parcel constructor, called through CREATOR, reads them back in the same order.
 */
package com.altebex.qcxdr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelBean implements Parcelable {
	public int modelId;// 车型ID Int
	public String modelName;// 车型全称 String
	public String imagePath;// 图片地址 String
	public String modelPrice;// 指导价(万元) String
	public String transmission;// 变速箱 String
	public String fuelConsumption;// 官方油耗 String
	public String levelName;// 级别名称 String
	public String guarantee;// 质保政策 String
	/**
	 * Field order must match writeToParcel exactly. Reading modelId with readString, or swapping
	 * two strings, would shift every value that follows.
	 */
	public ModelBean(Parcel source) {
		modelId = source.readInt();
		modelName = source.readString();
		imagePath = source.readString();
		modelPrice = source.readString();
		transmission = source.readString();
		fuelConsumption = source.readString();
		levelName = source.readString();
		guarantee = source.readString();
	}

	public static final Parcelable.Creator<ModelBean> CREATOR = new Parcelable.Creator<ModelBean>() {
		@Override
		public ModelBean[] newArray(int size) {
			return new ModelBean[size];
		}

		@Override
		public ModelBean createFromParcel(Parcel source) {
			return new ModelBean(source);
		}

	};

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(modelId);
		dest.writeString(modelName);
		dest.writeString(imagePath);
		dest.writeString(modelPrice);
		dest.writeString(transmission);
		dest.writeString(fuelConsumption);
		dest.writeString(levelName);
		dest.writeString(guarantee);
	}
}
