package com.raldero.render.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 描述: Toast对话框
 */
public class MToastDialog {
	/**信息提示时长短*/
	public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
	/**信息提示时长长*/
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;
	private static Toast mToast   = null;
	
	/**
	 * <p>Title: showMsg</p>
	 * <p>Description: 发送Toast</p>
	 * @param context    上下文环境
	 * @param msg       消息内容
	 */
	public static void showMsg(Context context,String msg){
		showMsg(context, msg, LENGTH_SHORT);
	}
	/**
	 * <p>Title: showMsg</p>
	 * <p>Description: 发送Toast</p>
	 * @param context    上下文环境
	 * @param msg        消息内容
	 * @param showTime   Toast 显示时长
	 */
	public static void showMsg(Context context,String msg ,int showTime){
		// Each call builds a new Toast, so rapid calls queue one after another.
		Toast.makeText(context, msg,showTime).show();
	}
	
	/**
	 * <p>Title: showSameToast</p>
	 * <p>Description: 显示相同的Toast（当多次发送消息时解决用户手指疯狂点击屏幕，Toast提示一遍又一遍问题）</p>
	 * @param context
	 * @param msg
	 */
	public static void showSameToast(Context context, String msg){
		 if (mToast == null){
			 // One shared Toast is reused, so repeated calls replace its text instead of queuing;
			 // the first caller's context is kept until hideSameToast.
			 mToast = Toast.makeText(context, "", LENGTH_LONG);
		 }
		 	mToast.setText(msg);
		 	mToast.show();
	}
	/**
	 * <p>Title: hideSameToast</p>
	 * <p>Description: 隐藏Toast对话框</p>
	 */
	public static void hideSameToast(){
		if (mToast != null){
			mToast.cancel();
			// Cleared so the next showSameToast builds a fresh Toast instead of reusing the
			// cancelled one.
			mToast = null;
		}
	}
}
