/*
 * Plain string holder for a page's id, name, choices, type, question id, target value and report
 * type. The no-arg constructor leaves every field null. The six-argument one sets all fields
 * except reportType. The getters and setters just read and write fields, with no checks or
 * conversion.
 */
package com.elvetix.models;

public class PageData {
    private String pageId;
    private String pageName;
    private String pageChoise;
    private String pageType;
    private String questionId;
    private String targetValue;
    /**
     * Not set by either constructor, so it stays null until setReportType is called.
     */
    private String reportType;

    public PageData() {
    }

    /**
     * Argument order is (pageId, pageName, pageChoise, pageType, questionId, targetValue); since
     * every argument is a String, swapped arguments compile without error.
     */
    public PageData(String pageId, String pageName, String pageChoise, String pageType, String questionId, String targetValue) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageChoise = pageChoise;
        this.pageType = pageType;
        this.questionId = questionId;
        this.targetValue = targetValue;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageChoise() {
        return pageChoise;
    }

    public void setPageChoise(String pageChoise) {
        this.pageChoise = pageChoise;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
