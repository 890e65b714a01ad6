package com.elvetix.mInterface;

public interface SubUserReportDataInterface {
    /**
     * Callback carrying page id, score and page type of a selection.
     */
    void clickSubUserReportDataInterface(String pageId, String score, String pageType);
}
