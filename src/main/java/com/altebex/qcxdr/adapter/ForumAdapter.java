/*
 * Lists forum threads, each row showing the subject and view count of one Forum. addDatas appends
 * into an internal ArrayList created on first use, so the caller's list is copied rather than
 * kept. Neither addDatas nor clearDatas calls notifyDataSetChanged, so the caller must call it for
 * the change to show.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.Forum;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.altebex.qcxdr.adapter
 * @Description: 论坛 adapter
 */
public class ForumAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;


    private List<Forum> mForums;

    public ForumAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void clearDatas() {
        if (mForums != null) {
            mForums.clear();
            mForums = null;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before the first addDatas call.
        return mForums == null ? 0 : mForums.size();

    }

    @Override
    public Object getItem(int position) {
        return mForums == null ? null : mForums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before a row is chosen; getCount reports 0 while the list is null, so it is
        // non-null here.
        final Forum forum = mForums.get(position);
        View v = null;
        // A recycled row is reused as is, since both fields below are overwritten on every bind.
        if (convertView != null) {
            v = convertView;
        } else {
            v = mInflater.inflate(R.layout.forum_list_item, null);
        }

        TextView title = (TextView) v.findViewById(R.id.forum_title);
        title.setText(forum.subject);

        TextView viewsView = (TextView) v.findViewById(R.id.forum_num);
        viewsView.setText(forum.views);

        return v;
    }

    public void addDatas(List<Forum> forums) {
        if (mForums == null) {
            mForums = new ArrayList<>();
        }
        // Appends after any earlier entries; only clearDatas starts the list over.
        mForums.addAll(forums);
    }
}
