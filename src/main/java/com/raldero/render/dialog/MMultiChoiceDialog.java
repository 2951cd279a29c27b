/*
 * Shows a list of checkable choices in an MDialog and, on the positive button, hands the checked
 * flags to the parameters' onPositiveMultiItems. The constructor builds the whole dialog from an
 * MChoiceDialogParameters object: title, buttons wired to this listener, and a list view whose
 * adapter also receives the item clicks that toggle the checks.
 */
package com.raldero.render.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldero.render.R;
import com.raldero.render.dialog.base.MDialog;
import com.raldero.render.dialog.base.MMultiChoicAdapter;
import com.raldero.render.dialog.base.Utils;

public class MMultiChoiceDialog implements DialogInterface.OnClickListener {
	private Dialog  alert = null;  
	private MMultiChoicAdapter<String> mMultiChoicAdapter;
	private MChoiceDialogParameters mParams;
	/**
	 * The object must be an MChoiceDialogParameters, or the cast throws ClassCastException; null
	 * builds nothing and leaves alert null.
	 */
	public MMultiChoiceDialog(Context context, Object object) {
		if (object != null) {
			mParams = (MChoiceDialogParameters) object;
			MDialog.Builder mBuilder = new MDialog.Builder(context);
			if (mParams.title != null) {
				mBuilder.setTitle(mParams.title);
			}
			if (mParams.showPositiveButton) {
				mBuilder.setPositiveButton(mParams.positiveButtonName, this);
			}
			if (mParams.showNegativeButton) {
				mBuilder.setNegativeButton(mParams.negativeButtonName, this);
			}
			// Without choices no adapter is made, and the list view is given a null adapter.
			if (mParams.choices != null) {
				mMultiChoicAdapter = new MMultiChoicAdapter<String>(context,
						mParams.choices, mParams.checkedItems,
						R.drawable.mutile_choice_dialog_selector);
			}
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService( 
					Context.LAYOUT_INFLATER_SERVICE);  
			ListView mListView = (ListView) mInflater.inflate(
					R.layout.choice_list, null);  
			mListView.setLayoutParams(
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT)
							);
			mListView.setAdapter(mMultiChoicAdapter);
			// The adapter handles its own clicks, so it holds the checked state that getSelectItem
			// later reports.
			mListView.setOnItemClickListener(mMultiChoicAdapter);
			// Runs after setAdapter so the height reflects the rows.
			Utils.setListViewHeightBasedOnChildren(mListView);
			mBuilder.setContentView(mListView);
			alert = mBuilder.create(); 
			// Not cancelable, so back does not close it and only the buttons or dismiss do.
			alert.setCancelable(false);  
		}
	}
	/**
	 * <p>Title: show</p>
	 * <p>Description: 用对话框的左上角做为坐标来显示对话框</p>
	 * @param x X坐标
	 * @param y Y坐标
	 */
	public void show(int x, int y){
		Window window = alert.getWindow();
		// TOP and LEFT gravity make x and y count from the top-left corner of the screen.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.x = x;
		wmlp.y = y;
		show();
	}
	public void show(){
		alert.show();
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){  
		case Dialog.BUTTON_POSITIVE:  
			dialog.dismiss(); 
			// Dismissed before the callback runs; with no adapter an empty array is passed, and
			// the callback's result is ignored.
			mParams.onPositiveMultiItems(mMultiChoicAdapter == null ? new boolean[0] : mMultiChoicAdapter.getSelectItem());
			break;  
		case Dialog.BUTTON_NEGATIVE:  
			// Cancel closes the dialog without calling any parameter callback.
			dialog.cancel();  
			break;  
		}  

	}

	/**
	 * <p>Title: dismiss</p>
	 * <p>Description: 取消（消失）对话框</p>
	 */
	public void dismiss(){
		// Only acts on a dialog that exists and is currently visible.
		if (alert != null && alert.isShowing()){
			alert.dismiss();
		}
	}
}
