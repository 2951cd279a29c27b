/*
 * Serves as the base Application class and sets up process-wide state when the app starts.
 * onCreate records the screen metrics first, then calls the subclass hooks for tabs, database and
 * environment, then reads the installed version, and finally configures the shared image loader.
 * The results are kept in static fields (screen size, density scale, version, tab indexes) that
 * other classes read directly. The dip2px and px2dip helpers depend on initMetrics having set
 * scale.
 */
package com.altebex.qcxdr.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

	public static int mNetWorkState = 0;
	
	// 版本名称
	public static String mVersionName;
	// 版本号
	public static int mVersionCode;
	// 中文名称
	public static String mAppNameCN;
	// 英文名称
	public static String mAppNameEN;
	// 保存APK下载地址
	public static String mApkDownloadUrl;
	/**
	 * getTabIndexPosition searches this list; since it holds boxed Integers, indexOf(resid)
	 * matches by value and returns -1 when the id is absent.
	 */
	protected static List<Integer> mTabIndex = new ArrayList<Integer>();

	// 数据缓存目录
	public static String mCacheDataDir;
	// 图片缓存目录
	public static String mImgDataDir;

	// 当前显示的Tab选中索引
	protected static int curIndex = 0;
	/**
	 * 应用程序Activity列表
	 */
	protected List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();

	// 屏幕高、宽
	public static int mScreenHeight;
	/**
	 * Both sizes are in pixels, taken from the display metrics when the app starts.
	 */
	public static int mScreenWidth;
	// dpi
	private static float dmDensityDpi = 0.0f;
	/**
	 * scale stays at 0 until initMetrics runs, so the conversion helpers give meaningful results
	 * only after onCreate.
	 */
	private static float scale = 0.0f;

	@Override
	public void onCreate() {
		// Metrics are read first, so scale and the screen sizes are already set when the subclass
		// hooks and the image loader run.
		initMetrics(this);
		fillTabs();
		initDb();
		initEnv();
		initLocalVersion();
		initImageLoader(getApplicationContext());
	}

	/**
	 * 获取主页面Tabs的Activity
	 * 
	 * @return
	 */
	public List<Class<?>> getTabActivitys() {
		return mTabActivitys;
	}

	/**
	 * 获取某个tab的索引
	 * 
	 * @param resid
	 *            资源id
	 * @return
	 */
	public int getTabIndexPosition(int resid) {
		return mTabIndex.indexOf(resid);
	}

	public void setCurIndex(int index) {
		curIndex = index;
	}

	public int getCurIndex() {
		return curIndex;
	}


	/**
	 * 获得本地软件版本信息
	 */
	public void initLocalVersion() {
		// Any failure is ignored, which leaves mVersionCode at 0 and mVersionName null.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
		} catch (Exception e) {
		}
	}

	private void initMetrics(Context context) {
		DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();
		// 当前密度
		setDmDensityDpi(curMetrics.densityDpi);
		// The division is done in float, relative to 160 dpi. For example, a 240 dpi screen gives
		// a scale of 1.5.
		scale = getDmDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;
		// 当前屏幕宽度
		mScreenWidth = curMetrics.widthPixels;
		// 当前屏幕高度
		mScreenHeight = curMetrics.heightPixels;
	}

	public abstract void fillTabs();

	public abstract void initDb();

	public abstract void initEnv();

	public abstract void exitApp(Context context);

	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		BaseApplication.dmDensityDpi = dmDensityDpi;
	}

	public static int dip2px(float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at a scale
		// of 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5 px.
		return (int) (scale * dipValue + 0.5f);
	}

	/**
	 * 根据手机分辨率从px(像素)转成dp(密度)
	 */
	public static int px2dip(float pxValue) {
		// This is the inverse of dip2px with the same rounding. For example, 5 px at a scale of
		// 1.5 gives 3.33 + 0.5, which truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	public static void initImageLoader(Context context) {

		StorageUtils.getOwnCacheDirectory(context,
				"Cache");

		// Decoded images in memory are capped at 480x800, three worker threads run at low
		// priority, and the newest request loads first (LIFO). The disk cache is limited to 50 MB
		// and 100 files. The second file-name generator call replaces the first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// max width, max height
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()// memoryCache缓存异常清理
				.diskCacheSize(50 * 1024 * 1024)// 文件缓存
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存的文件数量
				.diskCacheFileCount(100)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}
}
