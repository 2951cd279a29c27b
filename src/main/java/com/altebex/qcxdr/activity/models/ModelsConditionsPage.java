/*
 * Lets the user pick a price band and a vehicle level from two grids, then opens
 * ModelsConditionsResultPage with the chosen ids. Each grid is backed by a ModelsConditionAdapter
 * built from a parallel name/id array. The adapter's checked position is later mapped back to an
 * id through the same array index. Confirming needs at least one grid to have a selection, and an
 * unset side is sent as an empty string.
 */
package com.altebex.qcxdr.activity.models;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.adapter.ModelsConditionAdapter;
import com.altebex.qcxdr.base.BasePage;
import com.altebex.qcxdr.model.Condition;
import com.altebex.qcxdr.view.NoScrollGridView;
import com.raldero.render.dialog.MToastDialog;

import java.util.ArrayList;
import java.util.List;

public class ModelsConditionsPage extends BasePage implements View.OnClickListener
{
    /**
     * The order here puts the unknown band last: position 0 sends "2" and position 7 sends "1".
     */
    private static final String[] priceNames = {
            "8万以下", "8-12万", "12-18万", "18-25万", "25-40万", "40-80万", "80万以上", "未知"
    };
    private static final String[] priceIDs = {
            "2", "3", "4", "5", "6", "7", "8", "1"
    };

    /**
     * Matches levelIDs by index: position 1 maps to "100080" and position 14 to "13".
     */
    private static final String[] levelNames = {"微面", "旅行车", "微型车", "小型车", "紧凑型车",
            "中型车", "中大型车", "豪华车", "SUV", "MPV", "跑车", "概念车", "皮卡", "客车", "新能源"};
    private static final String[] levelIDs = {"100020", "100080", "9", "1", "2", "3", "4", "5", "7", "6",
            "8", "10", "11", "12", "13"};


    private NoScrollGridView gv_price;
    private NoScrollGridView gv_level;
    private Button btn_sure;


    private List<Condition> priceConditions;
    private List<Condition> levelConditions;

    ModelsConditionAdapter priceAdapter;
    ModelsConditionAdapter levelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_models_conditions_page);

        initViews();
        initData();
    }

    private void initViews()
    {
        gv_price = (NoScrollGridView) findViewById(R.id.gv_price);
        gv_level = (NoScrollGridView) findViewById(R.id.gv_level);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    private void initData()
    {
        priceConditions = new ArrayList<Condition>();
        levelConditions = new ArrayList<Condition>();

        // The null Condition is only a reused local slot; each init method overwrites it for every
        // element, so the two lists share no objects.
        Condition condition = null;
        initPrices(condition);
        initLevels(condition);
    }

    private void initPrices(Condition condition)
    {
        for (int i = 0; i < priceNames.length; i++)
        {
            condition = new Condition();
            condition.setId(priceIDs[i]);
            condition.setName(priceNames[i]);
            priceConditions.add(condition);
        }

        // The adapter holds priceConditions in priceNames order, which checkedPrice relies on when
        // it reads priceIDs by position.
        priceAdapter = new ModelsConditionAdapter(this, priceConditions);
        gv_price.setAdapter(priceAdapter);
    }

    private void initLevels(Condition condition)
    {
        for (int i = 0; i < levelNames.length; i++)
        {
            condition = new Condition();
            condition.setId(levelIDs[i]);
            condition.setName(levelNames[i]);
            levelConditions.add(condition);
        }

        levelAdapter = new ModelsConditionAdapter(this, levelConditions);
        gv_level.setAdapter(levelAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_sure:
                // hasChecked ensures that at least one of the two ids below is non-empty.
                if (hasChecked())
                {
                    // An empty string means no filter on that side; if only the first price is
                    // checked, priceId is "2" and levelId is "".
                    String priceId = "";
                    priceId = checkedPrice(priceId);

                    String levelId = "";
                    levelId = checkedLevel(levelId);

                    Intent intent = new Intent(this,ModelsConditionsResultPage.class);
                    intent.putExtra("priceId", priceId);
                    intent.putExtra("levelId", levelId);
                    startActivity(intent);
                }else
                {
                    MToastDialog.showMsg(this, "请至少选择一个条件");
                }
                break;
        }
    }

    /**
     * Returns the passed default unchanged when getCheckedPosition is negative.
     */
    private String checkedPrice(String priceId)
    {
        int pricePosition = priceAdapter.getCheckedPosition();
        if (pricePosition >= 0)
        {
            priceId = priceIDs[pricePosition];
        }
        return priceId;
    }
    private String checkedLevel(String levelId)
    {
        int levelPosition = levelAdapter.getCheckedPosition();
        if (levelPosition >= 0)
        {
            levelId = levelIDs[levelPosition];
        }
        return levelId;
    }

    private boolean hasChecked()
    {
        boolean checked = true;
        // Only -1 counts as unselected here, while checkedPrice and checkedLevel treat any
        // negative position as unselected.
        if (priceAdapter.getCheckedPosition() == -1 && levelAdapter.getCheckedPosition() == -1)
        {
            checked = false;
        }
        return checked;
    }

}
