/*
 * Video news detail with media, vurl, author, share URL and a related-video list of
 * InformationForCCF items.
 */
package com.altebex.qcxdr.model;

import java.util.List;

public class NewsVideoDetail {
	public String covimg;
	public String media;
	public String rnews;
	public String vurl;
	public String time;
	public String id;
	public String title;
	public String author;
	public String littitle;
	public String url;
	public List<InformationForCCF> rnewscon;//相关视频
	public String shareUrl;//分享
}
