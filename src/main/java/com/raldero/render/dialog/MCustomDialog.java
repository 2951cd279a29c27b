/*
 * Builds and shows a yes/no style dialog from an MDialogParameters object, either through the
 * library's MDialog.Builder or the system AlertDialog.Builder depending on isCustomDialog. The
 * constructor chooses the builder, initBuilder copies the parameters onto it, and this object
 * registers itself as the button listener so that button presses are routed back to the parameter
 * object's callbacks.
 */
package com.raldero.render.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.raldero.render.dialog.base.MDialog;

/**
 * 
 * 描述: 自定义完整使用AlertDialog
 */
public class MCustomDialog implements DialogInterface.OnClickListener {
	    private Dialog  alert = null;  
	    private MDialogParameters mParams;
	    private EditText inputMessage;
	    
	    /**
	     * The object must be an MDialogParameters, or the cast throws ClassCastException; with a
	     * null object nothing is built and alert stays null.
	     */
	    public MCustomDialog(Context context,Object object){  
	       if (object != null){
	    	   mParams = (MDialogParameters)object;
	    	   if (mParams.isCustomDialog){
	    		   MDialog.Builder builder = new MDialog.Builder(context);  
	    		   initBuilder(builder,null);
	    		   alert = builder.create(); 
	    		   // The input field only exists on the custom path, so getInputMessage returns
	    		   // null for system dialogs or when isShowEdit is false.
	    		   if (mParams.isShowEdit){
	    			   inputMessage =  builder.getInputMessage();
	    		   }
	    	   }else{
	    		   android.app.AlertDialog.Builder alertBuilder = 
	    				   new AlertDialog.Builder(context);
	    		   initBuilder(null,alertBuilder);
	    		   alert = alertBuilder.create(); 
	    	   }
	    	   // Applied after create so it covers both builder paths alike.
	    	   alert.setCancelable(mParams.isCancelable); 
	       }
	    }
	  
	    @Override 
	    public void onClick(DialogInterface dialog, int which) {  
	        // Negative cancels and then calls onNegativeButton, positive dismisses and then calls
	        // onPositiveButton; both callbacks' boolean results are ignored here, and any other
	        // button value does nothing.
	        switch (which){  
	        case Dialog.BUTTON_NEGATIVE:  
	            dialog.cancel();  
	            mParams.onNegativeButton();
	            break;  
	        case Dialog.BUTTON_POSITIVE:  
	        	dialog.dismiss(); 
	            mParams.onPositiveButton(); 
	            break;  
	        }  
	    }
	    public EditText getInputMessage(){
	    	return inputMessage;
	    }
	    
	    /**
	     * Exactly one of the two builders is expected to be non-null; the first non-null one wins
	     * and the other argument is ignored.
	     */
	    private void initBuilder(MDialog.Builder dialogBuilder,AlertDialog.Builder alertBuilder){
	    	if (dialogBuilder != null){
	    		if (mParams.title != null){
	    			dialogBuilder.setTitle(mParams.title);
	    		}
	    		dialogBuilder.setShowProgress(mParams.isShowProgress);
	    		dialogBuilder.setShowEdit(mParams.isShowEdit);
	    		dialogBuilder.setMessage(mParams.message);
	    		if (mParams.showPositiveButton){
	    			dialogBuilder.setPositiveButton(mParams.positiveButtonName, this);  
		    	}
	    		if (mParams.showNegativeButton){
		    		dialogBuilder.setNegativeButton(mParams.negativeButtonName, this); 
	    		}
	    	}else if (alertBuilder != null){ 
	    		if (mParams.title != null){
	    			alertBuilder.setTitle(mParams.title);
	    		}
	    		 
	    	   // With items set, the system dialog shows a clickable list handled by
	    	   // itemClickListener, and neither the message nor the buttons are added.
	    	   if (mParams.items != null){
	    		   alertBuilder.setItems(mParams.items, mParams.itemClickListener);
	    	   }else{
	    		   alertBuilder.setMessage(mParams.message);
	    		   if (mParams.showPositiveButton){
		    		   alertBuilder.setPositiveButton(mParams.positiveButtonName, this);  
		    	   }
	    		   if (mParams.showNegativeButton){
	    			   alertBuilder.setNegativeButton(mParams.negativeButtonName, this);  
	    		   }
	    	   }
	    	}
	    }
	    /**
	     * <p>Title: show</p>
	     * <p>Description: 用对话框的左上角做为坐标来显示对话框</p>
	     * @param x X坐标
	     * @param y Y坐标
	     */
	    public void show(int x, int y){
	    	// No gravity is set here, unlike the list dialogs, so x and y act as offsets from
	    	// wherever the window's current gravity places it.
	    	Window window = alert.getWindow();
	    	WindowManager.LayoutParams wmlp = window.getAttributes();
	    	wmlp.x = x;
	    	wmlp.y = y;
	    	show();
	    }
	    public void show(){
	    	alert.show();
	    }
	    
	    /**
	     * <p>Title: dismiss</p>
	     * <p>Description: 取消（消失）对话框</p>
	     */
	    public void dismiss(){
	    	// Safe to call repeatedly or before show; it only acts on a dialog that is currently
	    	// visible.
	    	if (alert != null && alert.isShowing()){
	    		alert.dismiss();
	    	}
	    }
}
