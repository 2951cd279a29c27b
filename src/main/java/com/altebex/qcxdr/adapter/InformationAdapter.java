/*
 * Shows news rows and, when the adapter is built with showFocusLayout, a rotating focus banner as
 * the first row. The first setDatas with that flag starts one network Task through IOManager.
 * handleTask parses the reply into mFocusInformations and inserts a null placeholder at index 0 of
 * the row list, which getView draws as the AutoScrollContainer instead of a normal row. The
 * container is created once and reused, tagged "FOCUS", while list rows are tagged "LIST", so a
 * recycled banner is never refilled as a row. clearDatas tears down the banner, its data and the
 * pending task, so the next setDatas fetches again.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Information;
import com.altebex.qcxdr.utils.DateUtil;
import com.altebex.qcxdr.utils.StringUtils;
import com.altebex.qcxdr.view.focus.AutoScrollContainer;
import com.raldero.io.IEventHandler;
import com.raldero.io.IOManager;
import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.render.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: InformationAdapter.java
 * @Package com.altebex.qcxdr.adapter
 * @Description: 资讯适配器
 */
public class InformationAdapter extends BaseAdapter implements IEventHandler {

    private LayoutInflater mLayoutInflater;
    private List<Information> mInformations;

    // 是否显示焦点内容
    private boolean showFocusLayout = false;
    // 焦点内容
    private List<Information> mFocusInformations;
    /**
     * Built by getView the first time row 0 is drawn after focus data arrives; it is null before
     * that and after clearDatas.
     */
    private AutoScrollContainer mAutoScrollContainer = null;
    /**
     * Handed to the container when it is built; a listener set after that is not passed to an
     * existing banner.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Static, so one params object is shared by the banners of every adapter instance.
     */
    private final static AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
    private Context mContext;

    public InformationAdapter(Context context) {
        // The banner is off by default.
        this(context, false);
    }

    public InformationAdapter(Context context, boolean showFocusLayout) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.showFocusLayout = showFocusLayout;
    }

    /**
     * With no list held, the given list itself is kept through setDatas, which may also start the
     * focus fetch.
     */
    public void addDatas(List<Information> mInformations) {
        if (this.mInformations == null) {
            setDatas(mInformations);
        } else {
            this.mInformations.addAll(mInformations);
            notifyDataSetChanged();
        }
    }

    public void setDatas(List<Information> mInformations) {
        this.mInformations = mInformations;
        notifyDataSetChanged();
        // A fetch starts only while no banner exists, so reloading rows under a live banner does
        // not fetch again.
        if (showFocusLayout) {
            if (mAutoScrollContainer == null) {
                loadFocusData();
            }
        }
    }

    public void clearDatas() {
        if (mInformations != null) {
            mInformations.clear();
            mInformations = null;
        }

        if (mAutoScrollContainer != null) {
            mAutoScrollContainer.destroyContainer();
            mAutoScrollContainer = null;
        }

        if (mFocusInformations != null) {
            mFocusInformations.clear();
            mFocusInformations = null;
        }
        // A focus fetch still pending belongs to the cleared rows: its answer is dropped.
        mFocusTask = null;
    }

    @Override
    public int getCount() {
        return mInformations == null ? 0 : mInformations.size();
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Row 0 returns the banner view itself once it is built; before that, it returns the first
        // list entry, which may be the null placeholder.
        if (showFocusLayout && position == 0) {
            if (mAutoScrollContainer != null) {
                object = mAutoScrollContainer;
            } else if (mInformations != null) {
                object = mInformations.get(position);
            }
        } else {
            if (mInformations != null) {
                object = mInformations.get(position);
            }
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All four conditions must hold; until focus data arrives, row 0 is drawn as an ordinary
        // list row.
        if (position == 0 && showFocusLayout && mFocusInformations != null
                && mFocusInformations.size() > 0) {

            if (mAutoScrollContainer == null) {
                mAutoScrollContainer = new AutoScrollContainer(mContext);
                mAutoScrollContainer.setLayoutParams(mLayoutParams);
                mAutoScrollContainer.setPadding(0, 0, 0, 10);
                mAutoScrollContainer.init(mContext, mFocusInformations,
                        mOnItemClickListener);

                // 开启定时任务
                mAutoScrollContainer.startTimer();
            }

            // The tag lets the list branch recognise the banner when it is later offered as
            // convertView.
            mAutoScrollContainer.setTag("FOCUS");

            convertView = mAutoScrollContainer;
        } else {
            // The tags are compared by reference. setTag below always stores the same interned
            // literal "LIST", so only rows made here are reused, and the banner tagged "FOCUS" is
            // replaced by a freshly inflated row.
            if (convertView == null || convertView.getTag() != "LIST") {
                convertView = mLayoutInflater.inflate(
                        R.layout.activity_information_list_item, null);
            }
            convertView.setTag("LIST");

            // The null placeholder at index 0 exists only alongside non-empty focus data, so it
            // always takes the banner branch and never reaches this line.
            Information mInformation = mInformations.get(position);

            // 封面图片
            SmartImageView mInformationIcon = (SmartImageView) convertView
                    .findViewById(R.id.information_item_icon);
            // An empty address shows the default icon, also in a recycled row.
            if (mInformation != null) {
                mInformationIcon.setImageUrl(mInformation.coverpic,
                        R.drawable.default_icon);
            }

            // 标题
            TextView mInformationTitle = (TextView) convertView
                    .findViewById(R.id.information_title);
            if (!StringUtils.isNull(mInformation.title)) {
                mInformationTitle.setText(mInformation.title);
            }

            // 时间
            TextView mInformationTime = (TextView) convertView
                    .findViewById(R.id.information_time);
            if (!StringUtils.isNull(mInformation.time)) {
                mInformationTime.setText(DateUtil
                        .getTheTime(mInformation.time));
            }

            // 简介
            TextView mInformationSubhead = (TextView) convertView
                    .findViewById(R.id.information_title2);
            if (!StringUtils.isNull(mInformation.subhead)) {
                mInformationSubhead.setText(mInformation.subhead);
            }
        }
        return convertView;
    }

    /**
     * Holds the raw '@'-separated entries of the last focus reply.
     */
    public String[] focusData;
    /**
     * Identifies the current fetch. handleTask ignores any other task, and clearDatas nulls this
     * so that a late reply is dropped.
     */
    private Task mFocusTask;

    /**
     * @param
     * @return void
     * @Title: loadFocusData
     * @Description: 获取焦点内容
     */
    private void loadFocusData() {
        // One Task per fetch, with this adapter as both handler and owner; handleTask matches the
        // reply against it.
        mFocusTask = new Task(this, "http://m.carportal.example/coopdata/www_content4.inc");
        mFocusTask.setOwner(this);
        IOManager.getInstance().addTask(mFocusTask);
    }

    @Override
    public void handleTask(Task task, int operation) {
        if (task != mFocusTask) {
            return;
        }
        // Only OP_SUCCESS is acted on; any other outcome leaves the rows unchanged and shows no
        // banner.
        switch (operation) {
            case IEvent.OP_SUCCESS: {
                // Parsed items are appended to any focus items already held, not put in their
                // place.
                if (mFocusInformations == null) {
                    mFocusInformations = new ArrayList<Information>();
                }
                String result = (String) task.getData();
                if (!StringUtils.isNull(result)) {
                    // Entries are separated by '@', and each has fields separated by '|'. For
                    // example, "u1|c1|t1@u2|c2|t2" gives two items. The pipe is escaped because
                    // split takes a regular expression.
                    focusData = result.split("@");
                    for (String item : focusData) {
                        // 详情的URL|封面图片|标题
                        String[] fields = item.split("\\|");
                        Information focusInformation = new Information();
                        // Every entry needs at least three fields; a shorter one throws
                        // ArrayIndexOutOfBoundsException here.
                        focusInformation.url = fields[0];
                        focusInformation.coverpic = fields[1];
                        focusInformation.title = fields[2];
                        mFocusInformations.add(focusInformation);
                    }

                    if (mFocusInformations != null
                            && !mFocusInformations.isEmpty()) {
                        // The null placeholder makes getCount include the banner row, which
                        // getView draws at position 0.
                        mInformations.add(0, null);
                        notifyDataSetChanged();
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
