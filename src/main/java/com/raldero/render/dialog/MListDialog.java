/*
 * Shows a cancelable list of strings in an MDialog and closes it after the first item click.
 * initListView must run before show to fill the dialog; it drops null and empty strings, sizes the
 * list to its rows and sets it as the content. Clicks pass through this object to the caller's
 * listener before the dialog is dismissed.
 */
package com.raldero.render.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldero.render.R;
import com.raldero.render.dialog.base.MDialog;
import com.raldero.render.dialog.base.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述: 列表对话框
 */
public class MListDialog implements AdapterView.OnItemClickListener{

	private Dialog  alert = null; 
	private Context mContext = null;
	private AdapterView.OnItemClickListener itemClickListener;
	public MListDialog(Context context,AdapterView.OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
		mContext = context;
		// Touching outside or pressing back closes the list without any callback.
		alert= new MDialog(context,R.style.Dialog);
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
	}
	/**
	 * 描述:  初始化列表
	 * @param dataString 列表数据
	 * @param resId    列表背景  -1 不用赋值
	 * @param mListItemSelector 条目选择器  -1 不用赋值
	 */
	public void initListView(String[] dataString ,int resId,int mListItemSelector){

		// Filtering happens first, so click positions index the filtered list, not the original
		// array.
		ArrayAdapter<String> mArrayAdapter = new
				ArrayAdapter<String>(mContext, 
				R.layout.dialog_list_item, getListFromStrings(dataString));
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService( 
				Context.LAYOUT_INFLATER_SERVICE);  
		ListView mListView = (ListView) mInflater.inflate(
				R.layout.dialog_list, null);  
		mListView.setLayoutParams( new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,  
				ViewGroup.LayoutParams.WRAP_CONTENT) ); 
		mListView.setAdapter(mArrayAdapter);
		mListView.setOnItemClickListener(this);
		// Must follow setAdapter, since the height is derived from the adapter's rows.
		Utils.setListViewHeightBasedOnChildren(mListView);
		// -1 is the marker for keeping the layout's own selector or background.
		if (mListItemSelector != -1){
			mListView.setSelector(mListItemSelector);
		}
		if (resId != -1){
			mListView.setBackgroundResource(resId);
		}
		if (alert != null){
			alert.setContentView(mListView);
		}
	}
	  /**
     * <p>Title: show</p>
     * <p>Description: 用对话框的左上角做为坐标来显示对话框</p>
     * @param x X坐标
     * @param y Y坐标
     */
    public void show(int x, int y){
    	// TOP and LEFT gravity make x and y count from the top-left corner of the screen.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller's listener runs first, while the dialog is still showing, and only then is
		// the dialog closed.
		itemClickListener.onItemClick(parent, view, position, id);
		if (alert.isShowing()){
			alert.dismiss();
		}
	}
	/**
	 * Keeps only non-null, non-empty entries in order, e.g. a, empty, null, b gives a and b. A
	 * null array throws inside the try and ends up as an empty list.
	 */
	private List<String> getListFromStrings(String[] dataString){
		  List<String> mResults = new ArrayList<String>();
		  try{
	    	 for (int i =  0;i<dataString.length;i++){
	    		 if (dataString[i] != null && !dataString[i].equals("")){
	    			 mResults.add(dataString[i]);
	    		 }
	    	 }   
		  }catch (Exception e) {
		  }
		return mResults;
	}
}
