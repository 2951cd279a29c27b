/*
 * Hosts the two forum list tabs, ForumMarrowPage and ForumScrapPage, inside one screen through the
 * ActivityGroup's LocalActivityManager. mTabActivitys and mTabIndex are parallel lists, so a
 * checked radio id maps by position to the activity to start. Each switch asks the manager for the
 * child registered under that tab's id and puts its window's decor view in the container in place
 * of the previous one.
 */
package com.altebex.qcxdr.activity.forum;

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

/**
 * 论坛
 * 
 * 
 */
public class ForumPage extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

    private LocalActivityManager localActivityManager = null;
    private RadioGroup mainTab = null;
    private LinearLayout mainTabContainer = null;
    private Intent mainTabIntent = null;

    /**
     * Positions match across both lists: position 0 pairs tab_marrow with ForumMarrowPage, and
     * position 1 pairs tab_scrap with ForumScrapPage.
     */
    private List<Class<?>> mTabActivitys = new ArrayList<Class<?>>();
    private List<Integer> mTabIndex = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        mainTab = (RadioGroup) findViewById(R.id.forum_tabs);
        mainTab.setOnCheckedChangeListener(this);
        mainTabContainer = (LinearLayout) findViewById(R.id.main_tab_container);
        initTab();
    }

    private void initTab() {
        mTabActivitys.add(ForumMarrowPage.class);
        mTabActivitys.add(ForumScrapPage.class);
        mTabIndex.add(R.id.tab_marrow);
        mTabIndex.add(R.id.tab_scrap);
        // The first tab is shown directly, without checking a radio button.
        setContainerView(0, mTabActivitys.get(0));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the check is cleared, and this test skips that case.
        if(checkedId > 0){
            // The soft keyboard of the outgoing tab is hidden before its view is removed.
            if(mainTabContainer.getFocusedChild() != null){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainTabContainer.getFocusedChild().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            int index = mTabIndex.indexOf(checkedId);
            setContainerView(index, mTabActivitys.get(index));
        }
    }

    /**
     * index here is the tab position, giving the ids "tab0" and "tab1".
     */
    private void setContainerView(int index, Class<?> activity) {
        mainTabContainer.removeAllViews();
        mainTabIntent = new Intent(this, activity);
        mainTabIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(localActivityManager == null){
            localActivityManager = getLocalActivityManager();
        }
        View childView = localActivityManager.startActivity("tab" + index, mainTabIntent).getDecorView();
        mainTabContainer.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Focus moves to the new child so that it receives key and touch input.
        childView.setFocusable(true);
        childView.requestFocus();
        childView.requestFocusFromTouch();
    }
}
