/*
 * Forum list page that sends and caches with forum type c.
 */
package com.altebex.qcxdr.activity.forum;

/**
 * “灌水”帖
 * 
 * 
 */
public class ForumScrapPage extends BaseForumPage {

    @Override
    public void setForumInfos() {
        forumType = "c";
    }

}
