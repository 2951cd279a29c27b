/*
 * Lays out video items two to a row. getCount halves the item count, rounding up, and getView maps
 * row r to items 2r and 2r+1 of one flat list. Each cell's parent view gets the item's flat index
 * as its tag, along with the listener given to the constructor. That index is what getSpecialItem
 * takes. The cover size is fixed once per adapter from AppApplication.mScreenWidth when the
 * adapter is constructed, so that width must already be set. Setting, appending and clearing data
 * work as in the news adapter.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.qcxdr.AppApplication;
import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.InformationForCCF;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.List;

/**
 * @Title: CCFVideoAdapter.java
 * @Package com.altebex.qcxdr.adapter
 * @Description: 第三方视频适配器
 */
public class CCFVideoAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<InformationForCCF> mInformationCCFs;
    /**
     * One listener is shared by every cell; cells are told apart only by the Integer tag set in
     * getView.
     */
    private View.OnClickListener mItemClickListener;

    // 每个封面的宽度：屏幕宽度减去80后平分为两列，高度为宽度的3/4
    private final int coverWidth = (AppApplication.mScreenWidth - 80) >> 1;
    /**
     * Example: a screen width of 1080 gives (1080 - 80) >> 1 = 500 wide and 500 * 3 / 4 = 375
     * high. One params object is shared by both covers of every row.
     */
    private final LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(coverWidth,
            (coverWidth * 3) / 4);

    public CCFVideoAdapter(Context context, View.OnClickListener mListener) {
        mLayoutInflater = LayoutInflater.from(context);
        mItemClickListener = mListener;
    }

    /**
     * Drops the list without a redraw; the next setDatas or addDatas call notifies the view.
     */
    public void clearDatas() {
        if (mInformationCCFs != null) {
            mInformationCCFs.clear();
            mInformationCCFs = null;
        }
    }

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
     * Example: 5 items give 5 >> 1 = 2 full rows, plus 1 for the odd item, so 3 rows in total.
     */
    @Override
    public int getCount() {
        // 每行有两个Item
        int sizeCount = 0;

        if (mInformationCCFs != null) {
            sizeCount = mInformationCCFs.size() >> 1;
            if (mInformationCCFs.size() % 2 != 0) {
                ++sizeCount;
            }
        }

        return sizeCount;
    }

    @Override
    public Object getItem(int position) {
        return mInformationCCFs == null ? null : mInformationCCFs.get(position);
    }

    /**
     * 获取特殊的位置
     *
     * @param position
     * @return
     */
    public InformationForCCF getSpecialItem(int position) {
        // Takes an index into the flat item list, such as the tag set on a cell in getView, not a
        // row number.
        return mInformationCCFs == null ? null : mInformationCCFs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.activity_ccf_video_list_item, null);
        }
        // 前一个
        SmartImageView mCCFVideoIcon1 = (SmartImageView) convertView
                .findViewById(R.id.ccf_video_item_icon1);
        // Both covers are resized on every bind, whether the row is new or recycled.
        mCCFVideoIcon1.setLayoutParams(mParams);
        SmartImageView mCCFVideoIcon2 = (SmartImageView) convertView
                .findViewById(R.id.ccf_video_item_icon2);
        mCCFVideoIcon2.setLayoutParams(mParams);

        // 标题

        TextView mCCFVideoTitle1 = (TextView) convertView
                .findViewById(R.id.ccf_video_item_title1);

        TextView mCCFVideoTitle2 = (TextView) convertView
                .findViewById(R.id.ccf_video_item_title2);

        int size = mInformationCCFs.size();

        // Turns the row number into the flat index of its left item; for example, row 2 maps to
        // items 4 and 5.
        position <<= 1;
        // 总是存在第一个
        InformationForCCF mInformationCCF = mInformationCCFs.get(position);

        ((View) mCCFVideoIcon1.getParent()).setTag(position);
        ((View) mCCFVideoIcon1.getParent()).setOnClickListener(mItemClickListener);
        // 封面图片
        if (!StringUtils.isNull(mInformationCCF.covimg)) {
            mCCFVideoIcon1.setImageUrl(mInformationCCF.covimg,
                    R.drawable.default_icon);
        }

        // An empty title is blanked so that a recycled row does not keep the title of its previous
        // item.
        if (!StringUtils.isNull(mInformationCCF.title)) {
            mCCFVideoTitle1.setText(mInformationCCF.title);
        } else {
            mCCFVideoTitle1.setText("");
        }


        // 第二个

        InformationForCCF mInformationCCF1 = null;

        // The right cell has an item only when position + 1 < size; with 5 items, row 2 (index 4)
        // has none.
        if (position + 1 < size) {
            mInformationCCF1 = mInformationCCFs.get(position + 1);
        }

        // A missing right cell is made INVISIBLE rather than GONE, so it still takes up its space
        // in the row. A later bind with an item makes it visible again.
        if (mInformationCCF1 == null) {
            ((View) mCCFVideoIcon2.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((View) mCCFVideoIcon2.getParent()).setVisibility(View.VISIBLE);

            ((View) mCCFVideoIcon2.getParent()).setTag(position + 1);
            ((View) mCCFVideoIcon2.getParent()).setOnClickListener(mItemClickListener);

            // 封面图片
            if (!StringUtils.isNull(mInformationCCF1.covimg)) {
                // As on the left, the cover is requested only when covimg holds text.
                mCCFVideoIcon2.setImageUrl(mInformationCCF1.covimg,
                        R.drawable.default_icon);
            }

            if (!StringUtils.isNull(mInformationCCF1.title)) {
                mCCFVideoTitle2.setText(mInformationCCF1.title);
            } else {
                mCCFVideoTitle2.setText("");
            }
        }

        return convertView;
    }
}
