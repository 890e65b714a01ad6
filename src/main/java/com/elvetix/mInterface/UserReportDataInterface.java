package com.elvetix.mInterface;

public interface UserReportDataInterface {
    /**
     * Callback carrying a page id and its score from a tap.
     */
    void clickUserReportDataInterface(String pageId,String score);
}
