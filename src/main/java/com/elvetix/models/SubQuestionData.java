/*
 * Holds a sub question's id, name, param id, type and parent question id as strings.
 * SubQuestionAdapter matches stored rows by subqueId and passes id, name, type and param id to its
 * callback. Its constructor sets all five fields, and the no-arg one leaves them null.
 */
package com.elvetix.models;

public class SubQuestionData {
    private String subqueId;
    private String subqueName;
    private String paramId;
    private String queId;
    private String subqueType;

    public SubQuestionData() {
    }

    /**
     * Argument order is (subqueId, subqueName, paramId, subqueType, queId), which differs from the
     * field declaration order.
     */
    public SubQuestionData(String subqueId, String subqueName, String paramId, String subqueType, String queId) {
        this.subqueId = subqueId;
        this.subqueName = subqueName;
        this.paramId = paramId;
        this.subqueType = subqueType;
        this.queId = queId;
    }

    public String getSubqueType() {
        return subqueType;
    }

    public void setSubqueType(String subqueType) {
        this.subqueType = subqueType;
    }

    public String getSubqueId() {
        return subqueId;
    }

    public void setSubqueId(String subqueId) {
        this.subqueId = subqueId;
    }

    public String getSubqueName() {
        return subqueName;
    }

    public void setSubqueName(String subqueName) {
        this.subqueName = subqueName;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }
}
