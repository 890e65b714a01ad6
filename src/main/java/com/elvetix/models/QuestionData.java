/*
 * Holds a question's id, name, param id and page id as strings. The four-argument constructor sets
 * all of them, and the no-arg one leaves them null.
 */
package com.elvetix.models;

public class QuestionData {
    private String queId;
    private String queName;
    private String pageId;

    public QuestionData() {
    }

    private String paramId;

    /**
     * Argument order is (queId, queName, paramId, pageId), which differs from the order the fields
     * are declared in.
     */
    public QuestionData(String queId, String queName, String paramId, String pageId) {
        this.queId = queId;
        this.queName = queName;
        this.paramId = paramId;
        this.pageId = pageId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getQueName() {
        return queName;
    }

    public void setQueName(String queName) {
        this.queName = queName;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
