/*
 * Brand is a record of six strings that can move between Android components inside a Parcel.
 * writeToParcel writes the fields and the Parcel constructor, called through CREATOR, reads them
 * back. A Parcel carries no field names, so both sides must keep the same order.
 */
package com.altebex.qcxdr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {
	public String logo;
	public String letter;
	public String brandName;
	public String brandName1;
	public String brandId;
	public String english;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandName1() {
		return brandName1;
	}

	public void setBrandName1(String brandName1) {
		this.brandName1 = brandName1;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public Brand() {
		super();
	}

	/**
	 * Android looks up this static field by name to rebuild Brand objects. newArray only allocates
	 * an array whose slots are all null.
	 */
	public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
		@Override
		public Brand[] newArray(int size) {
			return new Brand[size];
		}

		@Override
		public Brand createFromParcel(Parcel source) {

			return new Brand(source);
		}

	};

	/**
	 * Reads in exactly the order writeToParcel writes: logo, letter, brandName, brandName1,
	 * brandId, english. A new field must go at the same position in both methods, or every later
	 * value shifts.
	 */
	public Brand(Parcel source) {
		logo = source.readString();
		letter = source.readString();
		brandName = source.readString();
		brandName1 = source.readString();
		brandId = source.readString();
		english = source.readString();
	}

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(logo);
		dest.writeString(letter);
		dest.writeString(brandName);
		dest.writeString(brandName1);
		dest.writeString(brandId);
		dest.writeString(english);
	}
}
