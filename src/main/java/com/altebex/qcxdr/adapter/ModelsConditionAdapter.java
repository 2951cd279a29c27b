/*
 * Shows Condition items as buttons styled by each item's checked flag, and lets one be chosen at a
 * time. Each bind gives its button a click listener that clears the old choice, moves or drops
 * checkedPosition, and redraws. The styling therefore follows the flags stored in the Condition
 * objects, while callers read the choice through getCheckedPosition. The adapter writes those
 * flags into the Conditions of the list it was given.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Condition;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of condition buttons. checkedPosition is the chosen index, or -1 when none
 * is chosen.
 */
public class ModelsConditionAdapter extends BaseAdapter {

    private Context context;
    private List<Condition> conditions;
    private int checkedPosition = -1;

    public ModelsConditionAdapter(Context context, List<Condition> conditions) {
        this.context = context;
        // A null list is replaced by an empty one, so the list is never null after construction.
        if(null == conditions) {
            this.conditions = new ArrayList<Condition>();
        }else {
            this.conditions = conditions;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // The ViewHolder is stored in the tag, so recycled rows skip findViewById.
            convertView = View.inflate(context, R.layout.condition_item, null);
            holder.conditionButton =  (Button) convertView.findViewById(R.id.btn_condition);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder, getItem(position), position);
        return convertView;
    }

    private void initData(ViewHolder holder, final Condition condition, final int position) {
        // A checked item gets the selected background with white text; any other item gets the
        // normal background with gray text.
        if(condition.isChecked()) {
            holder.conditionButton.setBackgroundResource(R.drawable.condition_sel);
            holder.conditionButton.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.conditionButton.setBackgroundResource(R.drawable.condition_nor);
            holder.conditionButton.setTextColor(context.getResources().getColor(R.color.models_text_gray));
        }
        holder.conditionButton.setText(condition.getName());
        // A new listener is set on every bind, capturing this row's position and Condition and
        // replacing the listener of a recycled row.
        holder.conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous choice is cleared first. Tapping the chosen item again unchecks it
                // and resets to -1, while tapping another moves the choice. Items already checked
                // in the given list are not tracked by checkedPosition.
                setUnchecked(checkedPosition);
                // Example: with 2 chosen, tapping 5 clears 2 and checks 5, and tapping 5 again
                // clears it and returns to -1.
                if(checkedPosition != position) {
                    checkedPosition = position;
                    condition.setChecked(true);
                }else {
                    checkedPosition = -1;
                    condition.setChecked(false);
                }
                // The redraw restyles every visible button from the updated flags.
                notifyDataSetChanged();
            }
        });




    }

    @Override
    public int getCount() {
        return null == conditions ? 0 : conditions.size();
    }

    @Override
    public Condition getItem(int i) {
        return null == conditions ? new Condition() : conditions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * -1 is skipped, so the first tap has nothing to clear.
     */
    private void setUnchecked(int position) {
        if(position >= 0 ) {
            Condition condition = conditions.get(position);
            if(null != condition) {
                condition.setChecked(false);
            }
        }
    }

    /**
     * Returns -1 when nothing has been chosen through a tap.
     */
    public int getCheckedPosition() {
        return  checkedPosition;
    }

    private static class ViewHolder {
        Button conditionButton;
    }

}
