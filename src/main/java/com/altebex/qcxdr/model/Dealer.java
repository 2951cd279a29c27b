/*
 * Holds one dealer's company, location, phone and price data in public fields, and getPhone
 * chooses which phone number to show.
 */
package com.altebex.qcxdr.model;

import com.altebex.qcxdr.utils.StringUtils;

public class Dealer {
	public int CompanyType; 
	public String CompanyTypeName; 
	public int DealerLevel; 
	public String DealerLevelName;
	public String QuestionsOnLineUrl;
	public String IsRecommendFirst;
	public String DealersPageUrl;
	public String CREATE_TIME;
	public String CompanyName; 
	public String ModelID; 
	public String SeriesID;
	public String MapUrl;
	public String CompanyAddress; 
	public String ServicePhone;
	public String SalePhone; 
	public String ShiJiaDingChe; 
	public String Price ;
	public int ID;
	public String UpdateTime;
	public int CityID; 
	public String CityName;
	public int ProvinceID;
	public String ProvinceName;
	public String CompanyShortName; 
	public String CompanyPhoto;
	public String Gifts;
	
	/**
	 * Returns SalePhone unless StringUtils.isNull rejects it, then falls back to ServicePhone.
	 * ServicePhone is returned without any check of its own.
	 */
	public String getPhone() {
		return StringUtils.isNull(SalePhone) ? ServicePhone : SalePhone;
	}
}
