/*
 * Holds the logged-in station's details as plain strings: ids, name, login id, question ids,
 * validity and creation dates, org and division. Both adapters get it from SharedPrefmanager and
 * pass getStationId into their database queries. The no-arg constructor leaves every field null,
 * and the ten-argument one sets them all. The getters and setters add no checks or parsing.
 */
package com.elvetix.models;

public class StationData {
    //Station Data get
    private String stationId;
    private String stationName;
    private String stationLoginId;
    private String questionsId;
    /**
     * Dates are kept as unparsed strings, so nothing in this class checks their format or compares
     * them.
     */
    private String validDate;
    private String validFromDate;
    private String createdDate;
    private String orgid;
    private String divisionid;
    private String divisionName;

    public StationData() {
    }

    /**
     * Argument order is (stationId, stationName, stationLoginId, questionsId, validDate,
     * validFromDate, createdDate, orgid, divisionid, divisionName). All ten are Strings, so a swap
     * still compiles.
     */
    public StationData(String stationId, String stationName, String stationLoginId, String questionsId, String validDate, String validFromDate, String createdDate, String orgid, String divisionid, String divisionName) {
        this.stationId = stationId;
        this.stationName = stationName;
        this.stationLoginId = stationLoginId;
        this.questionsId = questionsId;
        this.validDate = validDate;
        this.validFromDate = validFromDate;
        this.createdDate = createdDate;
        this.orgid = orgid;
        this.divisionid = divisionid;
        this.divisionName = divisionName;
    }


    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getDivisionid() {
        return divisionid;
    }

    public void setDivisionid(String divisionid) {
        this.divisionid = divisionid;
    }

    /**
     * Both adapters pass this value as the station key of their cursor queries.
     */
    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationLoginId() {
        return stationLoginId;
    }

    public void setStationLoginId(String stationLoginId) {
        this.stationLoginId = stationLoginId;
    }

    public String getQuestionsId() {
        return questionsId;
    }

    public void setQuestionsId(String questionsId) {
        this.questionsId = questionsId;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getValidFromDate() {
        return validFromDate;
    }

    public void setValidFromDate(String validFromDate) {
        this.validFromDate = validFromDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
