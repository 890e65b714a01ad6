package com.elvetix.mInterface;

public interface SubUserReportDataInterface {
    /**
     * Callback carrying page id, question id and report type of a selection.
     */
    void clickSubUserReportDataInterface(String pageId, String questionId, String reportType);
}
