/*
 * Shows related news as rows with a cover image, a title and a creation time. The views of each
 * row are kept in a ViewHolder tag, so recycled rows skip the lookups. The list is fixed at
 * construction. getView reads each item through getItem, then initData fills the held views.
 * Titles are passed through EscapeUnescape.unescape before display.
 */
package com.altebex.qcxdr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.qcxdr.R;
import com.altebex.qcxdr.model.RelativeNewsData;
import com.altebex.qcxdr.utils.EscapeUnescape;
import com.altebex.qcxdr.utils.StringUtils;
import com.raldero.render.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

/**资讯页相关推荐adapter
 * */
public class NewsRecommendAdapter extends BaseAdapter {

    private Context context;

    private List<RelativeNewsData> informations;

    public NewsRecommendAdapter(Context context, List<RelativeNewsData> informations) {

        this.context = context;
        // A null list becomes an empty one, so informations is never null afterwards and an empty
        // adapter counts 0 rows.
        this.informations = informations == null ? new ArrayList<RelativeNewsData>() : informations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once when a row is inflated and are stored in its tag. Recycled rows
        // get them back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.activity_information_recommend_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.information_title);
            holder.time = (TextView) convertView.findViewById(R.id.information_time);
            holder.icon = (SmartImageView) convertView.findViewById(R.id.information_item_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initData(holder, getItem(position));

        return convertView;
    }

    private void initData(ViewHolder holder, RelativeNewsData information) {
        if (information != null) {
            // 显示封面图片
            // An empty address shows the default icon, also in a recycled row.
            holder.icon.setImageUrl(information.Coverpic, R.drawable.default_icon);
        }
        // An empty title or time sets "" instead of skipping the view, so a recycled row does not
        // keep the previous item's text.
        if (!StringUtils.isNull(information.Title)) {
            holder.title.setText(EscapeUnescape.unescape(information.Title));
        } else {
            holder.title.setText("");
        }
        if (!StringUtils.isNull(information.CreateTime)) {
            holder.time.setText(information.CreateTime);
        } else {
            holder.time.setText("");
        }
    }

    /**
     * Holds the three row views found at inflation, so each later bind avoids findViewById.
     */
    private static class ViewHolder {
        SmartImageView icon;
        TextView title;
        TextView time;
    }

    @Override
    public int getCount() {
        return informations == null ? 0 : informations.size();
    }

    @Override
    public RelativeNewsData getItem(int i) {
        return informations == null ? new RelativeNewsData() : informations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
