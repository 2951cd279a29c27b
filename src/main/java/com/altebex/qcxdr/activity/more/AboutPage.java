/*
 * Gives BaseAboutPage its about text, logo and background by setting its fields in
 * initVersionInfo.
 */
package com.altebex.qcxdr.activity.more;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BaseAboutPage;

public class AboutPage extends BaseAboutPage {

	@Override
	public void initVersionInfo() {
		about_version_info = getString(R.string.app_about_info);
		about_logo = R.drawable.about;
		mLayoutBG = R.color.background_color;
	}

}
