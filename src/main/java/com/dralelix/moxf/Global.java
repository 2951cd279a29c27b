/*
 * Static settings shared by the package: type picks the dialog wording (0 for privacy policy only,
 * otherwise agreement plus policy). Resource ids style the dialog and its buttons. PERMISSIONS
 * lists storage and phone-state permissions.
 */
package com.dralelix.moxf;

import android.Manifest;

public class Global {

	static int type = 0;
	static String mainClassName = "com.altebex.qcxdr.activity.OOBE";
	private static String url = "http://mock-api.com/YOUR_PROJECT_ID.mock/";
	static String apiUrl = url+"YOUR_API_PATH";
	static String startIconName = "launch_screen.jpg";
	static String updateIconName = "icon_update.png";

	static int check_privacy_dialog = R.style.Style_Anim_SelectDialog;
	static int shape_10radius = R.drawable.shape_10radius;
	static int shape_cancel_bg = R.drawable.shape_cancel_bg;
	static int shape_4radius = R.drawable.shape_4radius;

    static String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
}
