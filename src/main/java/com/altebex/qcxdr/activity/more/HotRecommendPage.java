/*
 * Gives BaseHotRecommendPage selectors for single, top, middle and bottom list items, a background
 * color and a progId value.
 */
package com.altebex.qcxdr.activity.more;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.base.BaseHotRecommendPage;

public class HotRecommendPage extends BaseHotRecommendPage {

	@Override
	public void initInfo() {
		mListItemSingleBG = R.drawable.list_item_single_selector;
		mListItemTopBG = R.drawable.list_item_top_selector;
		mListItemMiddleBG = R.drawable.list_item_middle_selector;
		mListItemBottomBG = R.drawable.list_item_bottom_selector;
		mLayoutBG = R.color.background_color;
		progId = 204;
	}

}
