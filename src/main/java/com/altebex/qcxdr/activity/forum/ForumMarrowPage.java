package com.altebex.qcxdr.activity.forum;

/**
 * “精华”帖
 * 
 * 
 */
public class ForumMarrowPage extends BaseForumPage {

    /**
     * Leaves forumType unset, so no m parameter is sent.
     */
    @Override
    public void setForumInfos() {
        
    }

}
