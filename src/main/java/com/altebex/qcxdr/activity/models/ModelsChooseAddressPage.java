/*
 * Shows a grid of cities, lets the user pick one, and hands the choice back to the calling screen.
 * onCreate sets up the title, views, intent data and broadcast in that order, and initIntent needs
 * gv_hotCitys from initViews before it can attach the adapter. The cities come from parallel name
 * and id lists in the launching intent, headed by a synthetic entry with id "-1", and the entry
 * matching the incoming checkedCityId is marked checked. The final choice arrives as a broadcast,
 * which MyBroadcastReceiver turns into a RESULT_OK result before closing the page.
 */
package com.altebex.qcxdr.activity.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.ModelsLocationAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Condition;
import com.altebex.qcxdr.utils.Constants;
import com.raldero.render.view.MTitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ModelsChooseAddressPage extends BasePage implements View.OnClickListener
{
    private GridView gv_hotCitys;
    private TextView tv_location;
    private ImageView title_bar_left_menu;

    /**
     * Parallel lists read from the launching intent: the name at index i belongs to the id at
     * index i.
     */
    ArrayList<String> cityName, cityId;

    /**
     * Rows shown in the grid: index 0 is the synthetic entry with id "-1", followed by the
     * intent's cities in their original order.
     */
    List<Condition> citys;

    ModelsLocationAdapter adapter;

    private MyBroadcastReceiver myReceiver;

    /**
     * Id of the city shown as selected on entry; "-1" selects the synthetic first entry.
     */
    private String checkedCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_choose_address_page);

        initTitle();
        initViews();
        initIntent();
        initBroadcast();
    }

    private void initTitle()
    {
        MTitleBarView mTitleBarView = (MTitleBarView) findViewById(R.id.mTitleBar);
        mTitleBarView.init(R.color.white);
        mTitleBarView.initCenterTitle("选择城市").setTextColor(getResources().getColor(R.color.common_title_color));
    }

    private void initViews()
    {
        gv_hotCitys = (GridView) findViewById(R.id.gv_hotCitys);

        title_bar_left_menu = (ImageView) findViewById(R.id.title_bar_left_menu);
        title_bar_left_menu.setOnClickListener(this);

        tv_location = (TextView) findViewById(R.id.tv_location);
        // Constants.location is placed inside a font tag and rendered by Html.fromHtml, so the
        // city name shows in red after the label.
        String location = "定位城市: <font color='red'>" + Constants.location + "</font>";
        tv_location.setText(Html.fromHtml(location));
    }

    private void initIntent()
    {
        cityName = getIntent().getStringArrayListExtra("cityName");
        cityId = getIntent().getStringArrayListExtra("cityId");
        checkedCityId = getIntent().getStringExtra("checkedCityId");

        citys = new ArrayList<Condition>();

        Condition city = new Condition();
        city.setName("全部");
        // The id "-1" is the same value the checkedCityId test below uses to select this entry.
        city.setId("-1");
        citys.add(city);
        // Cities are added only when both lists are present; the loop walks cityName, so cityId
        // must have at least as many entries for get(i) to succeed.
        if (cityName != null && cityId != null)
        {
            for (int i = 0; i < cityName.size(); i++)
            {
                Condition listedCity = new Condition();
                listedCity.setId(cityId.get(i));
                listedCity.setName(cityName.get(i));

                citys.add(listedCity);
            }
        }

        // The checked flag is set before the adapter is built, so the adapter starts with the
        // selection in place.
        if (checkedCityId.equals("-1"))//初始化 选中全部
        {
            citys.get(0).setChecked(true);
        } else
        {
            setChecked();
        }

        adapter = new ModelsLocationAdapter(this, citys);
        gv_hotCitys.setAdapter(adapter);
    }

    private void setChecked()
    {
        // Marks every entry whose id equals checkedCityId, so duplicate ids would all show as
        // checked; if nothing matches, no entry is checked.
        for (int i = 0; i < citys.size(); i++)
        {
            if (citys.get(i).getId().equals(checkedCityId))
            {
                citys.get(i).setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_left_menu:
                finish();
                break;
            default:
                break;
        }
    }

    public void setMyReceiver(MyBroadcastReceiver myReceiver)
    {
        this.myReceiver = myReceiver;
    }

    private void initBroadcast()
    {
        myReceiver = new MyBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.altebex.qcxdr.model.cars.city");

        // Only senders that hold the app's own signature permission reach it.
        registerReceiver(myReceiver, filter, "com.altebex.qcxdr.permission.CHOOSE_CITY", null);

        // Stores the instance already assigned above; onDestroy unregisters whichever receiver
        // this field holds.
        setMyReceiver(myReceiver);
    }

    class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.altebex.qcxdr.model.cars.city"))
            {
                // A missing extra gives null from getStringExtra, and that null is passed on into
                // the result unchanged.
                String checkedCityId = intent.getStringExtra("checkedCityId");
                String checkedCityName = intent.getStringExtra("checkedCityName");
                
                finishMySel(checkedCityId,checkedCityName);
            }
        }
    }

    /**
     * The result uses the same extra keys, checkedCityId and checkedCityName, that this page reads
     * from its own launching intent.
     */
    private void finishMySel(String id,String cityName)
    {
        Intent mIntent = new Intent();
        mIntent.putExtra("checkedCityId", id);
        mIntent.putExtra("checkedCityName", cityName);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Null only if initBroadcast never ran; unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        if (myReceiver != null)
        {
            unregisterReceiver(myReceiver);
        }
    }
}
