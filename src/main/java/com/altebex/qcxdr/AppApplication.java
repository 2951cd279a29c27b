/*
 * Sets up the application process. onCreate stores a static reference to the running instance and
 * registers a receiver that refreshes NetworkUtils on each connectivity broadcast. The overridden
 * hooks fill the tab lists and prepare folders on external storage, handing their paths to
 * IOManager and WebImageCache. exitApp unregisters the receiver, shuts IOManager down and ends the
 * process.
 */
package com.altebex.qcxdr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.altebex.qcxdr.activity.forum.ForumPage;
import com.altebex.qcxdr.activity.information.InformationPage;
import com.altebex.qcxdr.activity.models.ModelsPage;
import com.altebex.qcxdr.activity.more.MorePage;
import com.altebex.qcxdr.activity.picture.PicturePage;
import com.altebex.qcxdr.activity.scrap.ScrapPage;
import com.altebex.qcxdr.base.BaseApplication;
import com.raldero.io.IOManager;
import com.raldero.io.NetworkUtils;
import com.raldero.render.WebImageCache;

import java.io.File;

public class AppApplication extends BaseApplication{

	public static final String DOMAIN_URL = "url";
	public static final String DOMAIN = "domain";
	public static AppApplication instance;
	// 网络状态变化的广播接收者
	private ConnectBroadcastReceiver mConnectReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until this line runs, so static readers must not use it before the
		// application has been created.
		instance = this;
		// 注册网络状态的广播
		mConnectReceiver = new ConnectBroadcastReceiver();
		registerReceiver(mConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void fillTabs() {
		// Both lists are filled in the same order, so each page class lines up with the radio
		// button id at the same position. Change both lists together when adding, removing or
		// moving a tab.
		mTabActivitys.add(InformationPage.class);
		mTabActivitys.add(ModelsPage.class);
		mTabActivitys.add(ScrapPage.class);
		mTabActivitys.add(ForumPage.class);
		mTabActivitys.add(PicturePage.class);
		mTabActivitys.add(MorePage.class);
		
		mTabIndex.add(R.id.rd_information);
		mTabIndex.add(R.id.rd_models);
		mTabIndex.add(R.id.rd_scrap);
		mTabIndex.add(R.id.rd_forum);
		mTabIndex.add(R.id.rd_picture);
		mTabIndex.add(R.id.rd_more);
	}

	@Override
	public void initDb() {
	}

	@Override
	public void initEnv() {

		mAppNameCN = "autoportal_czx";
		mAppNameEN = "autoportal_czx";

		// When external storage is not mounted, no folder, cache or image path is set here, and
		// only the network state is refreshed at the end.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/autohub/autoportal_czx");
			// mApkDownloadUrl is assigned only when the folder already exists or mkdirs succeeds;
			// otherwise it keeps whatever value it had before.
			if (!folder.exists()) {
				// 创建目录
				boolean created = folder.mkdirs();
				if (created) {
					mApkDownloadUrl = folder.getAbsolutePath();
				}
			} else {
				mApkDownloadUrl = folder.getAbsolutePath();
			}

			// A .nomedia file keeps Android's media scanner from indexing files in this folder. A
			// failure to create it is silently ignored.
			File noMedia = new File(mApkDownloadUrl + "/.nomedia");
			if (!noMedia.exists()) {
				try {
					noMedia.createNewFile();
				} catch (Exception e) {
				}
			}

			folder = new File(Environment.getExternalStorageDirectory().getPath() + "/autohub/autoportal_czx/cache");
			if (!folder.exists()) {
				// 创建目录
				boolean created = folder.mkdirs();
				if (created) {
					mCacheDataDir = folder.getAbsolutePath();
				}
			} else {
				mCacheDataDir = folder.getAbsolutePath();
			}
			// The cache path is copied into a static field of IOManager, so it must be settled
			// before IOManager reads it.
			IOManager.mCacheDataDir = mCacheDataDir;

			// This path is relative to the storage root, unlike the two absolute paths above. It
			// is passed to WebImageCache together with the English app name.
			mImgDataDir = "/autohub/autoportal_czx/img";
			WebImageCache.updateCachePath(mImgDataDir,mAppNameEN);
		}
		NetworkUtils.updateNetworkState(getApplicationContext());
	}

	@Override
	public void exitApp(Context context) {
		// mConnectReceiver is null until onCreate has run, and then there is nothing to unregister.
		if (mConnectReceiver != null) {
			unregisterReceiver(mConnectReceiver);
		}
		IOManager.exit();
		
		// killProcess normally ends the process at once; System.exit with status 10 runs only if
		// the process is still alive after it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	private final class ConnectBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// The receiver checks the action again even though it is registered only for
			// CONNECTIVITY_ACTION.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(actionString)) {
				// 更新网络状态
				NetworkUtils.updateNetworkState(context);
			}
		}
	}
}
