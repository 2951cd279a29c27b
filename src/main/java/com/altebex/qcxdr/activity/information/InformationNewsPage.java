/*
 * Runs the shared information list for category "1" and replaces item clicks with a handler of its
 * own. That handler chooses between the in-app detail page and an outside viewer, then logs an
 * analytics event for the row's slot. It is installed from setInformationInfos, which runs before
 * the first data creates the adapter, so the adapter receives it.
 */
package com.altebex.qcxdr.activity.information;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.altebex.qcxdr.activity.NewsDetailPage;
import com.altebex.qcxdr.model.Information;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationNewsPage extends BaseInformationPage {

    /**
     * Prefix for the analytics event keys, which range from "news_pic_0" to "news_pic_3".
     */
    private String mPageName = "news_pic";

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Information information = null;
            try {
                Intent toIntent = new Intent();
                // The item comes from the row view's tag, not from the adapter position.
                information = (Information) view.getTag();
                // The id is the URL's last path segment without its extension: ".../123.html"
                // gives "123" and opens the detail page, while "a1.html" fails the digits-only
                // match and opens the URL with a VIEW intent.
                String fileName = information.url.substring(information.url.lastIndexOf("/") + 1);
                String newsId = fileName.substring(0, fileName.lastIndexOf("."));
                Pattern pattern = Pattern.compile("[0-9]+"); // 匹配的模式
                Matcher matcher = pattern.matcher(newsId);
                boolean isNum = matcher.matches();
                if (isNum) {
                    toIntent.setClass(InformationNewsPage.this, NewsDetailPage.class);
                    toIntent.putExtra("news_title", "资讯新闻");
                    toIntent.putExtra("newsId", newsId);
                    startActivity(toIntent);
                }
                else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(information.url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            catch (Exception e) {
                // Reached, among other errors, when the last segment has no dot; the URL is then
                // opened externally, as in the non-numeric case.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(information.url);
                intent.setData(uri);
                startActivity(intent);
            }
            // The position is reduced modulo the length of the adapter's focusData, and only
            // remainders 0 to 3 send an event, so with 5 entries position 9 maps to 4 and logs
            // nothing.
            int focusCount = mInformationAdapter.focusData.length;

            if (position % focusCount == 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", mPageName + "_" + "0");
                MobclickAgent.onEvent(InformationNewsPage.this, mPageName + "_" + "0", map);
            }
            else if (position % focusCount == 1) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", mPageName + "_" + "1");
                MobclickAgent.onEvent(InformationNewsPage.this, mPageName + "_" + "1", map);
            }
            else if (position % focusCount == 2) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", mPageName + "_" + "2");
                MobclickAgent.onEvent(InformationNewsPage.this, mPageName + "_" + "2", map);
            }
            else if (position % focusCount == 3) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", mPageName + "_" + "3");
                MobclickAgent.onEvent(InformationNewsPage.this, mPageName + "_" + "3", map);
            }

        }
    };

    @Override
    public void setInformationInfos() {
        informationUrl = "http://feeds.example/data/getDataIntoJson.do";
        informationType = "1";
        setOnItemClickListener(mOnItemClickListener);
        title = "新闻";
    }

}
