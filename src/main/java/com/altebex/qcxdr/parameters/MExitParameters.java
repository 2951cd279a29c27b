/*
 * Dialog settings for confirming exit, with a negative button. Pressing the positive button asks
 * AppApplication.instance to exit the app.
 */
package com.altebex.qcxdr.parameters;

import com.altebex.qcxdr.AppApplication;
import com.raldero.render.dialog.MDialogParameters;

public class MExitParameters extends MDialogParameters {
	private static final String EXIT_TIP = "您确定退出吗?";

	public MExitParameters() {
		super(EXIT_TIP);
		this.showNegativeButton = true;
		this.isCustomDialog = false;
	}

	@Override
	public boolean onPositiveButton() {
		AppApplication.instance.exitApp(null);
		return true;
	}
}
