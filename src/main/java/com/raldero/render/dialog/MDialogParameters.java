/*
 * Carries the texts, flags and optional item list that MCustomDialog reads when building, with
 * defaults for a titled message dialog showing only a positive button. Override onPositiveButton
 * and onNegativeButton to react to the buttons.
 */
package com.raldero.render.dialog;

import android.content.DialogInterface;

/**
 * 
 * 描述: MDialog 参数设置，可以根据需求设置自己的MDialog属性
 */

public class MDialogParameters {
	/**提示方框标题*/
	public String title = "提示"; 
	/**提示信息，内容*/
	public String message = "提示信息";
	/**是否显示确定按钮*/
	public boolean showPositiveButton = true;
	/**是否显示取消按钮*/
	public boolean showNegativeButton = false;
	/**是否是可取消的对话框*/
	public boolean isCancelable = false;
	/**是否为自定义对话框*/
	public boolean isCustomDialog = true;
	/**是否显示进度条*/
	public boolean isShowProgress = false;
	/**是否显示输入框*/
	public boolean isShowEdit = false;
	/**确定按钮名称*/
	public String positiveButtonName = "确定";
	/**取消按钮名称*/
	public String negativeButtonName = "取消";
	/**
	 * When non-null and a system dialog is built, these replace the message and buttons with a
	 * list.
	 */
	public String[] items;
	public DialogInterface.OnClickListener itemClickListener;
	
	public MDialogParameters(String title , String message){
	 if (title != null){
		this.title = title;
	 }
	 
	 // A null message falls back to the default text, so message is never null after these
	 // constructors.
	 if (message != null){
		this.message = message;
	 }else {
		 this.message = "提示信息";
	 }
	}
	
	public MDialogParameters(String message ){ 
	this(null, message);
	}
	
	public MDialogParameters(){
		
	}

	/**
	 * MCustomDialog calls this after the dialog is dismissed and ignores the returned value.
	 */
	public boolean onPositiveButton(){
		return true;
	}
	

	public boolean onNegativeButton(){
		return true;
	}

	
}
