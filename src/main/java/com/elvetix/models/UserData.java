package com.elvetix.models;

/**
 * Logged-in user record from the userLogin answer, all values as strings. reportType is a comma
 * list of the question names the user may report on.
 */
public class UserData {
    private String userId;
    private String userName;
    private String userLoginName;
    private String phone;
    private String email;
    private String userType;
    private String orgId;
    private String divisionId;
    private String stationId;
    private String reportType;

    /**
     * The order is id, name, login name, phone, email, user type, org id, division id, station id,
     * report type.
     */
    public UserData(String userId, String userName, String userLoginName, String phone, String email, String userType, String orgId, String divisionId, String stationId, String reportType) {
        this.userId = userId;
        this.userName = userName;
        this.userLoginName = userLoginName;
        this.phone = phone;
        this.email = email;
        this.userType = userType;
        this.orgId = orgId;
        this.divisionId = divisionId;
        this.stationId = stationId;
        this.reportType = reportType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUserType() {
        return userType;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public String getStationId() {
        return stationId;
    }

    public String getReportType() {
        return reportType;
    }
}
