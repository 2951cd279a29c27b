/*
 * Holds the title, choice texts, initial checked flags and button settings that the single- and
 * multi-choice dialogs read while building, plus the positive-button callbacks they call; subclass
 * and override those callbacks to receive the selection.
 */
package com.raldero.render.dialog;

import java.util.List;

public class MChoiceDialogParameters {
	public String title = "提示"; 
	public List<String> choices = null;
	public boolean[] checkedItems = null;
	/**是否显示确定按钮*/
	public boolean showPositiveButton = true;
	/**是否显示取消按钮*/
	public boolean showNegativeButton = true;
	/**是否为自定义对话框*/
	public boolean isCustomDialog = true;
	/**确定按钮名称*/
	public String positiveButtonName = "确定";
	/**取消按钮名称*/
	public String negativeButtonName = "取消";
	
	public MChoiceDialogParameters(String title, List<String> choices){
		// Null arguments keep the defaults, so a null choices list stays null and the dialogs then
		// build no adapter.
		if (title != null){
			this.title = title;
		}
		if (choices != null){
			this.choices = choices;
		} 
	}
	/**单选 按钮回调*/
	public boolean onPositiveSingleItem(int selectedItem){
		return true;
	}
	/**多选 按钮回调*/
	public boolean onPositiveMultiItems(boolean[] selectedItems){
		return true;
	}
}
