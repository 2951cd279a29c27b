/*
 * Feeds a list view with news rows, each showing the cover image, title, time and abstract of one
 * InformationForCCF. setDatas replaces the held list and redraws. addDatas appends to the held
 * list, or hands over to setDatas when no list is held. clearDatas empties and drops the list, so
 * getCount falls to 0. The list given to setDatas is kept by reference, so later addDatas calls
 * add into that same caller-owned list.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.InformationForCCF;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.List;

/**
 * @Title: CCFNewsAdapter.java
 * @Package com.altebex.qcxdr.adapter
 * @Description: 第三方资讯适配器
 */
public class CCFNewsAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<InformationForCCF> mInformationCCFs;

    public CCFNewsAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * With no list held, the given list itself becomes the held one through setDatas, so no copy
     * is made.
     */
    public void addDatas(List<InformationForCCF> mInformationCCFs) {
        if (this.mInformationCCFs == null) {
            setDatas(mInformationCCFs);
        } else {
            this.mInformationCCFs.addAll(mInformationCCFs);
            notifyDataSetChanged();
        }
    }

    public void setDatas(List<InformationForCCF> mInformationCCFs) {
        this.mInformationCCFs = mInformationCCFs;
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested here; the next setDatas or addDatas call notifies the view.
     */
    public void clearDatas() {
        if (mInformationCCFs != null) {
            mInformationCCFs.clear();
            mInformationCCFs = null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before the first setDatas call.
        return mInformationCCFs == null ? 0 : mInformationCCFs.size();
    }

    @Override
    public Object getItem(int position) {
        return mInformationCCFs == null ? null : mInformationCCFs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list view offers none to recycle; either way, the
        // row's views are refilled below.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_ccf_news_list_item, null);
        }

        // getView is only asked for rows below getCount, which is non-zero only while a list is
        // held, so the list is non-null here.
        InformationForCCF mInformationCCF = mInformationCCFs.get(position);
        // 封面图片
        SmartImageView mInformationIcon = (SmartImageView) convertView
                .findViewById(R.id.information_ccf_item_icon);
        // The image is requested only when covimg holds text, with default_icon passed alongside
        // the URL.
        if (!StringUtils.isNull(mInformationCCF.covimg)) {
            mInformationIcon.setImageUrl(mInformationCCF.covimg,
                    R.drawable.default_icon);
        }
        // 标题
        TextView mInformationTitle = (TextView) convertView
                .findViewById(R.id.information_ccf_title);
        mInformationTitle.setText(mInformationCCF.title);
        // 时间
        TextView mInformationCTime = (TextView) convertView
                .findViewById(R.id.information_ccf_time);
        mInformationCTime.setText(mInformationCCF.time);

        // 简介
        TextView mInformationAbstract = (TextView) convertView
                .findViewById(R.id.information_ccf_title2);
        mInformationAbstract.setText(mInformationCCF.abs);

        return convertView;
    }
}
