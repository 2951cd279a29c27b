/*
 * Parses news detail JSON in two steps. First the whole response is read into NewsDetail2, where
 * RelativeNewsData is still a string that holds JSON. Then getNewsDetail parses that string into a
 * list and copies the other fields one by one into a NewsDetail.
 */
package com.altebex.qcxdr.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NewsDetail2 {
	public String RelativeNews;
	public String RelativeNewsData;
	public String Coverpic;
	public String ShareUrl;
	public String Pid;
	public String Pname;
	public String ID;
	public String Url;
	public String Title;
	public String RelativeNewsUrl;
	public String CreateTime;
	public String Author;
	public String ContentNew;

	public static NewsDetail getNewsDetail(String json) {
		Gson gson = new Gson();
		// If json is empty, Gson returns null here, and the field read on the next parse then
		// throws NullPointerException.
		NewsDetail2 srcNewsDetail = gson.fromJson(json, NewsDetail2.class);

		gson = new Gson();
		// A TypeToken keeps the List<RelativeNewsData> element type, which plain Class arguments
		// lose to erasure. A null RelativeNewsData string gives a null list.
		List<RelativeNewsData> relativeNewsData = gson.fromJson(
				srcNewsDetail.RelativeNewsData,
				new TypeToken<List<RelativeNewsData>>() {
				}.getType());

		NewsDetail newsDetail = new NewsDetail();
		newsDetail.RelativeNewsData = relativeNewsData;
		newsDetail.Author = srcNewsDetail.Author;
		newsDetail.ContentNew = srcNewsDetail.ContentNew;
		newsDetail.Coverpic = srcNewsDetail.Coverpic;
		newsDetail.CreateTime = srcNewsDetail.CreateTime;
		newsDetail.Pid = srcNewsDetail.Pid;
		newsDetail.Pname = srcNewsDetail.Pname;
		newsDetail.ID = srcNewsDetail.ID;
		newsDetail.RelativeNews = srcNewsDetail.RelativeNews;
		newsDetail.RelativeNewsUrl = srcNewsDetail.RelativeNewsUrl;
		newsDetail.ShareUrl = srcNewsDetail.ShareUrl;
		newsDetail.Title = srcNewsDetail.Title;
		newsDetail.Url = srcNewsDetail.Url;
		return newsDetail;
	}
}
