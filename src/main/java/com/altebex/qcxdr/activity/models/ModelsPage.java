/*
 * Hosts two tab activities, the brand page and the conditions page, inside one container using
 * ActivityGroup. onCreate wires the radio group, fills parallel id and class lists, and shows tab
 * 0 at once. Each radio change hides the soft keyboard, maps the checked id to its index and swaps
 * the container to that tab's activity window. It also toggles the two indicator views so that
 * only the selected one shows.
 */
package com.altebex.qcxdr.activity.models;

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

public class ModelsPage extends ActivityGroup implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * Fetched lazily when the first tab starts and reused after that.
     */
    private LocalActivityManager localActivityManager = null;
    private RadioGroup mainTab = null;
    private LinearLayout mainTabContainer = null;
    /**
     * Parallel lists: the activity at index i belongs to the radio id at index i in mTabIds.
     */
    private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
    private List<Integer> mTabIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models);
        mainTab = (RadioGroup) findViewById(R.id.models_tabs);
        mainTab.setOnCheckedChangeListener(this);
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);

        initTab();

    }

    private void initTab() {
        // The order of these adds must match mTabIds below: index 0 is brand and index 1 is
        // conditions.
        mTabActivitys.add(ModelsBrandPage.class);
        mTabActivitys.add(ModelsConditionsPage.class);

        mTabIds.add(R.id.tab_brand);
        mTabIds.add(R.id.tab_condition);

        // The first tab is shown directly, and the radio group's checked state is not changed
        // here.
        setContainerView(0, mTabActivitys.get(0));

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The keyboard is hidden only when a view inside the current tab has focus, since its
        // window token is needed.
        if (mainTabContainer.getFocusedChild() != null) {
            // 软键盘隐藏
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Precondition: checkedId must be one of the ids in mTabIds. Otherwise indexOf returns
        // -1.
        int index = mTabIds.indexOf(checkedId);

        setContainerView(index, mTabActivitys.get(index));

        // Only two indexes are handled. INVISIBLE keeps each indicator's layout space, so the tab
        // row does not shift.
        switch (index) {
            case 0:
                this.findViewById(R.id.lin_tab_brand).setVisibility(View.VISIBLE);
                this.findViewById(R.id.lin_tab_condition).setVisibility(View.INVISIBLE);
                break;
            case 1:
                this.findViewById(R.id.lin_tab_brand).setVisibility(View.INVISIBLE);
                this.findViewById(R.id.lin_tab_condition).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void setContainerView(int index, Class<?> activity) {
        // The container is cleared first, so it only ever holds one tab's window.
        mainTabContainer.removeAllViews();
        Intent mainTabIntent = new Intent(this, activity);
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (localActivityManager == null)
            localActivityManager = getLocalActivityManager();
        // LocalActivityManager keeps one activity per id, so the id "tab"+index makes switching
        // back reuse that tab's activity. The SINGLE_TOP and CLEAR_TOP flags ask it to deliver the
        // new intent to that instance. getDecorView returns the window's root view to embed.
        View childView = localActivityManager.startActivity("tab" + index,
                mainTabIntent).getDecorView();
        mainTabContainer.addView(childView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Focus moves to the new tab's content so that key and touch input go there.
        childView.setFocusable(true);
        childView.requestFocus();
        childView.requestFocusFromTouch();
    }
}
