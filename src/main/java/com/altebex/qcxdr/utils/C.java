/*
 * Shared constants for the app: SD card paths, intent and preference keys, request codes, error
 * and priority codes, and display mode values. Several int groups reuse the same numbers, for
 * example NEWS and MODELS are both 1 and PICTURE and SHOPPING are both 3. Each value is therefore
 * only meaningful inside its own group.
 */
package com.altebex.qcxdr.utils;

public class C {


	/**
	 * Root folder for app files. M_CACHE and M_IMG append subfolders to it, so changing it moves
	 * both.
	 */
	public static final String MAPPFILESPATH = "/carxoo/raldero_czx";
	public static final String MAPPNAME = "raldero_czx";//程序在SD卡上的名字
	public static final String M_CACHE = MAPPFILESPATH + "/cache";
	public static final String M_IMG = MAPPFILESPATH + "/img";
	/**
	 * The leading slash lets this be appended to a folder path such as M_IMG. A .nomedia file
	 * tells the Android media scanner to skip that folder.
	 */
	public static final String M_NOMEDIA = "/.nomedia";	
	
	public static final int PAGESIZE = 10;
	/** 字段值为"page", //: 页码 */
	public static final String PAGE = "page";
	/** 推送启动页面 */
	public static final String START_PAGE = "start_page";
	/** 推送过来的news URL */
	public static final String NEWS_URL = "news_url";
	public static final String NEWS_TITLE = "news_title";
	public static final String NEWS_CONTENT = "news_content";
	/** 新闻ID */
	public static final String NEWSID = "newsId";
	
	/** 字段值为"index", //：节目索引（从0开始） */
	public static final String INDEX = "index";
	/** 字段值为"newsurl", //: 新闻URL */
	public static final String NEWSURL = "newsurl";
	/** 论坛发帖次数 */
	public static final String FORUMCOUNT = "count";
	public static final String FORUMTIMES = "times";
	/** 论坛标题 */
	public static final String FORUMTITLE = "title";
	public static final String FORUMURL = "url";

	/** 新闻节目名称: String */
	public static final String NEWSPROGRAMS = "newsPrograms";

	/**
	 * NEWS and MODELS are both 1, so they cannot both be case labels of one switch, because Java
	 * rejects duplicate case constants.
	 */
	public final static int NEWS = 1;
	public final static int SCRAP = 2;
	public final static int MODELS = 1;
	/**
	 * OK is 0 and FAILED is 10001. The error codes continue from 10002 to 10006 further down.
	 */
	public final static int OK = 0;
	public final static int FAILED = 10001;

	/** 资讯 */
	public final static int INFORMATION = 0;
	/** 图片 */
	public final static int PICTURE = 3;
	/**
	 * EVALUATION, SHOPPING and EXCLUSIVE share one numbering with INFORMATION 0, PICTURE 3 and
	 * PRICE 4. SHOPPING and PICTURE are both 3.
	 */
	public final static int EVALUATION = 2;
	public final static int SHOPPING = 3;
	public final static int EXCLUSIVE = 6;
	/** 价格 */
	public final static int PRICE = 4;

	/** 用户配置 */
	public final static String USER_CONFIG = "user_config";
	/** 用户数据配置 */
	public final static String USERINFO = "user_info";

	/** 是否第一次进入新闻列表界面: BOOLEAN */
	public final static String FIRST_NEWSLIST = "first_newlist";
	/** 是否第一次进入新闻详情界面: BOOLEAN */
	public final static String FIRST_NEWSDETAILS = "first_newsdetails";
	/** 新闻详情来源（list 还是slide）: BOOLEAN */
	public final static String DETAILS_FROM = "details_from";

	/** 启动引导页面状态 */
	public final static String START_HELP_STATE = "start_help_state";

	public final static int PRO_ID = 204;

	/** 字体大小的key: String */
	public final static String FONTSIZE = "fontSize";

	/** 网络GET请求: String */
	public final static String HTTP_GET = "get";
	/** 网络POST请求: String */
	public final static String HTTP_POST = "post";

	public final static String RENREN = "renren";
	public final static String QQWEIBO = "qqweibo";
	public final static String SINAWEIBO = "sinaweibo";
	public final static String CARS = "CARS";
	public final static String DESCRIPTOR = "com.umeng.login";

	/**
	 * Request codes 10 to 15 are all different, so an activity result can be matched to the
	 * request that started it.
	 */
	public final static int COMMENTREQUEST = 12;
	public final static int LOGINQUESTCODE = 11;
	public final static int DOWNLOADOFFLINEREQUESTCODE = 13;
	public final static int COMMENT_NUM_REQUESTCODE = 15;
	public final static int SETTING_REQUESTCODE = 14;
	public final static int NEWSDETAILSREQUESTCODE = 10;
	/**
	 * INVALID is -1, ON is 1 and OFF is 2, so a stored 0 matches none of them.
	 */
	public final static int INVALID = -1;
	public final static int OFF = 2;
	public final static int ON = 1;
	public final static String ACTIVITY_TITLE = "activity_title";

	
	/** 系统内部错误. */

	public static final int FAIL_TO_DOWNLOAD = 10005;
	/**
	 * With OUT_OF_MEMORY 10002 to SECURITY_ISSUE 10004 below, this fills the error codes up to
	 * 10006 after FAILED 10001.
	 */
	public static final int CONNECTION_NOT_FOUND = 10006;
	public static final String JUSTWIFI = "just_wifi";

	/**
	 * 错误码: OUT_OF_MEMORY内存不足,UNKNOWN_OPERATION未知操作,SECURITY_ISSUE存取限制
	 */
	public static final int OUT_OF_MEMORY = 10002;
	public static final int UNKNOWN_OPERATION = 10003;
	public static final int SECURITY_ISSUE = 10004;

	/**
	 * Priorities step by 100 from LOW to HIGH. DEFAULT_PRIORITY is defined through LOW_PRIORITY,
	 * so changing LOW_PRIORITY changes the default too.
	 */
	public static final int HIGH_PRIORITY = 300;
	public static final int MEDIUM_PRIORITY = 200;
	public static final int LOW_PRIORITY = 100;
	public static final int DEFAULT_PRIORITY = LOW_PRIORITY;

	/**
	 * Category codes kept as the strings "1" to "3". Compare them with equals, because == checks
	 * identity, not content.
	 */
	public static final String INFORMATION_NEWS = "1";
	public static final String INFORMATION_EVALUATION = "2";
	public static final String INFORMATION_SHOPPING = "3";

	/** 车型 ID */
	public static final String MODEL_ID = "model_id";
	/**
	 * These key strings are only names. A sender and a receiver must use the same constant for a
	 * value to be found.
	 */
	public static final String MODEL_NAME = "model_name";
	public static final String MODEL_PRICE = "model_price";
	public static final String MODEL_GUIDEPRICE = "model_guideprice";
	public static final String MODEL_GUIDEPRICEFOR4S = "model_guidepricefor4s";
	public static final String SERIES_ID = "series_id";
	public static final String SERIES_NAME = "series_name";

	/** 图片集列表 */
	public static final String PICTURE_LIST = "picture_list";
	/** 点击图片 */
	public static final String PICTURE_POSITION = "picture_position";
	public static final String MODEL_BEAN = "model_bean";

    /** 万 */
    public static final String WAN = "万";   
    /** 元 */
    public static final String YUAN = "元";
    /** 暂无报价 */
    public static final String PRICE_EMPTY = "暂无报价";
    
	// 两种尺寸大小的图
	public final static int BIG = 0;
	public final static int SMALL = 2;

	// 正常显示：绚丽画面
	public static final int NORMAL = 1;
	/**
	 * FIRST has the same value as NORMAL (1), so either name tests the same mode. UNFIRST is 2.
	 */
	public static final int FIRST = 1;
	// 优先显示：省流量模式
	public static final int UNFIRST = 2;
}
