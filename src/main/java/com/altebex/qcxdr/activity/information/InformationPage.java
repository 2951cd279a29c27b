/*
 * Hosts the three information lists as child activities inside one container and swaps them when a
 * radio tab is checked. Two parallel lists tie each tab's radio id to its activity class by
 * position, so their orders must match. Creation fills both lists and shows the first list. Each
 * tab change hides the soft keyboard, swaps the child view and moves a visible marker under the
 * chosen tab.
 */
package com.altebex.qcxdr.activity.information;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.altebex.qcxdr.R;

import java.util.ArrayList;
import java.util.List;

public class InformationPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    private LocalActivityManager localActivityManager = null;
    private RadioGroup mainTab = null;
    private LinearLayout mainTabContainer = null;
    private Intent mainTabIntent = null;
    /**
     * Position i here matches position i in mTabIndex, so reordering one list without the other
     * shows the wrong page.
     */
    private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
    private List<Integer> mTabIndex = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        mainTab = (RadioGroup) findViewById(R.id.information_tabs);
        mainTab.setOnCheckedChangeListener(this);
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        initTab();
    }

    private void initTab() {
        mTabActivitys.add(InformationNewsPage.class);
        mTabActivitys.add(InformationShoppingPage.class);
        mTabActivitys.add(InformationEvaluationPage.class);

        mTabIndex.add(R.id.tab_news);
        mTabIndex.add(R.id.tab_shopping);
        mTabIndex.add(R.id.tab_evaluation);

        // The first tab is shown directly rather than through a checked-change callback.
        setContainerView(0, mTabActivitys.get(0));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the selection is cleared, and that value is ignored here.
        if (checkedId > 0) {
            if (mainTabContainer.getFocusedChild() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The checked radio id is turned into a tab position; for example, tab_shopping gives
            // 1 and the shopping list.
            final int index = mTabIndex.indexOf(checkedId);
            setContainerView(index, mTabActivitys.get(index));
            // Exactly one of the three marker views stays visible, and INVISIBLE keeps the space
            // of the others so the tab row does not shift.
            switch (index) {
                case 0:
                    findViewById(R.id.lin_tab_news).setVisibility(View.VISIBLE);
                    findViewById(R.id.lin_tab_shopping).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lin_tab_evaluation).setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    findViewById(R.id.lin_tab_news).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lin_tab_shopping).setVisibility(View.VISIBLE);
                    findViewById(R.id.lin_tab_evaluation).setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    findViewById(R.id.lin_tab_news).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lin_tab_shopping).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lin_tab_evaluation).setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    private void setContainerView(int index, Class<?> activity) {
        // The old child view is detached first, so only one list occupies the container.
        mainTabContainer.removeAllViews();
        mainTabIntent = new Intent(this, activity);
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        // The child id "tab" plus the position keys the activity inside the manager, giving each
        // tab its own slot; the decor view of that activity's window is what gets embedded.
        View childView = localActivityManager.startActivity("tab" + index, mainTabIntent).getDecorView();
        mainTabContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Focus moves onto the new child so that it, not the previous one, receives input.
        childView.setFocusable(true);
        childView.requestFocus();
        childView.requestFocusFromTouch();
    }
}
