package com.altebex.qcxdr.activity.picture;

import com.altebex.qcxdr.AppApplicationApi;
import com.altebex.qcxdr.utils.StringUtils;

/**
 * 车系图片: the pictures of the series in the extra "seriesId" (a String), under the extra
 * "title".
 */
public class PictureDetailPage2 extends PictureDetailPage {

	@Override
	protected boolean initRequest() {
		String seriesId = getIntent().getStringExtra("seriesId");
		if (StringUtils.isNull(seriesId)) {
			return false;
		}
		mTitle = getIntent().getStringExtra("title");
		mUrl = AppApplicationApi.DOWNSCENEPICINFO;
		mParams.put(AppApplicationApi.SERIESID, seriesId);
		return true;
	}
}
