/*
 * Demo activity that sets up the IO library's cache directory and network state, sends one request
 * task, and prints each event reported back for it. A connectivity broadcast receiver keeps the
 * network state current, and the cache freshness rules depend on that state.
 */
package com.raldero.io.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;

import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.NetworkUtils;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;

import java.io.File;

public class TestIO extends Activity implements IEventHandler {

	/** Sdcard上文件夹名 */
	public static final String MAPPFILESPATH = "/acmecar/demo_test";
	/** Sdcard上文件名 */
	public static final String MAPPNAME = "demo_test";
	/** 缓存文件夹 */
	public static final String M_CACHE = MAPPFILESPATH + "/cache";

	private ConnectBroadcastReceiver receiver = null;
	private IOManager ioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initEnv();
		receiver = new ConnectBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The cache directory goes under external storage when it is mounted, and otherwise under the
	 * app's internal cache directory.
	 */
	private void initEnv() {
		ioManager = IOManager.getInstance(); // 初始化

		String targetPathPrefix;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			targetPathPrefix = Environment.getExternalStorageDirectory()
					.getPath();
		} else {
			targetPathPrefix = getApplicationContext().getCacheDir().getAbsolutePath();
		}
		// 初始化文件夹（例如 /sdcard/acmecar/demo_test/cache ）
		File file = new File(targetPathPrefix + M_CACHE);
		// IOManager.mCacheDataDir is only set when the directory already exists or mkdirs
		// succeeds. If creation fails, it keeps its earlier value.
		if (!file.exists()) {
			if (file.mkdirs()) {
				IOManager.mCacheDataDir = file.getAbsolutePath();
			}
		} else {
			IOManager.mCacheDataDir = file.getAbsolutePath();
		}

		// This sets the network state once at start. After that, ConnectBroadcastReceiver updates
		// it on each connectivity change.
		NetworkUtils.updateNetworkState(TestIO.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so every return to the foreground
		// sends another task.
		sendTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			unregisterReceiver(receiver);
		// The receiver is unregistered before the IO library is shut down.
		IOManager.exit();
	}

	private void sendTask() {
		Task t = new Task(TestIO.this, "http://wap.baidu.com");
		// The owner is this activity, which implements IEventHandler through handleTask.
		t.setOwner(TestIO.this);
		ioManager.addTask(t);
	}

	@Override
	public void handleTask(Task task, int event) {
		if (task == null) {
			System.out.println("任务不存在");
			return;
		}
		// On success the task data holds the response text.
		if (event == IEvent.OP_SUCCESS) {
			System.out.println(task.getData().toString()); 
		} else if (event == IEvent.OP_FINISH) {
			System.out.println("任务完成了,可以进行一些保存相关操作");  
		} else {
			System.out.println("任务状态--" + event);
		}
		// This is checked after every event, so a canceled task prints its event line and then
		// this message.
		if (task.isCanceled()) {
			System.out.println("任务被取消了");
		}
	}

	/** 接网络状态广播处理器 */
	private final class ConnectBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity changes refresh the network state.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkUtils.updateNetworkState(context);
			}
		}
	}
}
