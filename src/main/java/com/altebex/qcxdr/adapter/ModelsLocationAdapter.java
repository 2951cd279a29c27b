/*
 * Shows city conditions as buttons and keeps at most one of them selected. The checked flag lives
 * in each Condition, and the button style is derived from isChecked on every bind. checkedPosition
 * tracks which index carries the flag. A click unchecks that index, checks the clicked condition,
 * asks for a redraw and broadcasts the chosen city's id and name. The list given to the
 * constructor is kept by reference, so the caller sees the flags change.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Condition;

import java.util.ArrayList;
import java.util.List;

/**车型报价中的城市选择adapter
 * */
public class ModelsLocationAdapter extends BaseAdapter {

    /**
     * Position of the checked condition, or -1 when none is known. It is set on construction and
     * updated both while binding and on click.
     */
    private int checkedPosition = -1;

    private Context context;

    private List<Condition> conditions;

    public ModelsLocationAdapter(Context context, List<Condition> conditions) {

        this.context = context;
        // A null list becomes an empty one, so conditions is never null after construction.
        this.conditions = conditions == null ? new ArrayList<Condition>() : conditions;
        // If several conditions arrive checked, the last one wins. For example, items 1 and 3
        // checked give checkedPosition 3.
        for (int i = 0; i < this.conditions.size(); i++) {
            if (this.conditions.get(i).isChecked()) {
                checkedPosition = i;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.condition_item, null);
            holder.conditionButton = (Button) convertView.findViewById(R.id.btn_condition);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The style, text and click listener are rebound on every call, because a recycled button
        // may have shown another position.
        initData(holder, getItem(position), position);

        return convertView;
    }

    private void initData(ViewHolder holder, final Condition condition, final int position) {

        // 按选中状态设置按钮样式，并记录选中位置
        if (condition.isChecked()) {
            holder.conditionButton.setBackgroundResource(R.drawable.condition_sel);
            holder.conditionButton.setTextColor(context.getResources().getColor(R.color.white));
            checkedPosition = position;
        } else {
            holder.conditionButton.setBackgroundResource(R.drawable.condition_nor);
            holder.conditionButton.setTextColor(context.getResources().getColor(R.color.models_text_gray));
        }

        holder.conditionButton.setText(condition.getName());

        // The listener captures this row's position and condition and replaces any listener left
        // from the row's earlier position.
        holder.conditionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchecking the old index before recording the new one keeps a single checked
                // flag. Clicking the button that is already checked unchecks it and rechecks it,
                // and the broadcast is still sent.
                setUnchecked(checkedPosition);
                checkedPosition = position;

                condition.setChecked(true);
                // Redraws every button so the previously selected one loses its selected style.
                notifyDataSetChanged();
                // 点击后发送广播通知选中的城市
                Intent intent = new Intent("com.altebex.qcxdr.model.cars.city");
                intent.putExtra("checkedCityId", condition.getId());
                intent.putExtra("checkedCityName", condition.getName());
                context.sendBroadcast(intent);
            }
        });
    }

    private static class ViewHolder {
        Button conditionButton;
    }

    @Override
    public int getCount() {
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public Condition getItem(int i) {
        return conditions == null ? new Condition() : conditions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**将指定位置的条件设为未选状态
     * */
    private void setUnchecked(int position) {
        // A negative index means nothing is checked yet, for example on the first click when no
        // condition started checked.
        if (position < 0) {
            return;
        }
        Condition condition = conditions.get(position);
        if (condition != null) {
            condition.setChecked(false);
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

}
