/*
 * Holds one parameter with an int id plus string name, status, question id and coach number,
 * optionally with sub-question id, name and type. Two constructors cover both cases. The
 * five-argument one leaves the three sub-question fields null, and the eight-argument one sets
 * every field. There is no no-arg constructor, so each instance starts with an id and the base
 * fields. The remaining members are plain getters and setters.
 */
package com.elvetix.models;

public class ParamData {
    /**
     * An int here, whereas SubParamData and SubQuestionData keep paramId as a String, so comparing
     * them needs a conversion.
     */
    private int paramId;
    private String paramName;
    private String paramStatus;
    private String questonId;
    private String coachNo;
    private String subquestonId;
    private String subquename;
    private String subquetype;

    /**
     * Coach number comes second, ahead of paramName, unlike the field order. subquestonId,
     * subquename and subquetype stay null until their setters are called.
     */
    public ParamData(int paramId, String coachNo, String paramName, String paramStatus, String questonId) {
        this.paramId = paramId;
        this.coachNo = coachNo;
        this.paramName = paramName;
        this.paramStatus = paramStatus;
        this.questonId = questonId;
    }

    /**
     * Same leading order as the five-argument form, followed by sub question id, name and type.
     */
    public ParamData(int paramId, String coachNo, String paramName, String paramStatus, String questonId, String subquestonId, String subquename, String subquetype) {
        this.paramId = paramId;
        this.coachNo = coachNo;
        this.paramName = paramName;
        this.paramStatus = paramStatus;
        this.questonId = questonId;
        this.subquestonId = subquestonId;
        this.subquename = subquename;
        this.subquetype = subquetype;
    }

    public String getSubquetype() {
        return subquetype;
    }

    public void setSubquetype(String subquetype) {
        this.subquetype = subquetype;
    }

    public String getSubquename() {
        return subquename;
    }

    public void setSubquename(String subquename) {
        this.subquename = subquename;
    }

    public String getSubquestonId() {
        return subquestonId;
    }

    public void setSubquestonId(String subquestonId) {
        this.subquestonId = subquestonId;
    }

    public String getCoachNo() {
        return coachNo;
    }

    public void setCoachNo(String coachNo) {
        this.coachNo = coachNo;
    }

    public int getParamId() {
        return paramId;
    }

    public void setParamId(int paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamStatus() {
        return paramStatus;
    }

    public void setParamStatus(String paramStatus) {
        this.paramStatus = paramStatus;
    }

    public String getQuestonId() {
        return questonId;
    }

    public void setQuestonId(String questonId) {
        this.questonId = questonId;
    }
}
