package com.elvetix.mInterface;

public interface UserReportDataInterface {
    /**
     * Callback carrying a question id and a param id from a tap.
     */
    void clickUserReportDataInterface(String quesId,String paramId);
}
