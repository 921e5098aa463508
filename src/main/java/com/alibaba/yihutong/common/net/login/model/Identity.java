/*
 * Plain bean for the data on a person's identity document: type, number, validity date and issue
 * place, plus the name in two forms, gender and birthday. Each field is a private String with a
 * matching getter and setter, so nothing is parsed, checked or formatted here, and dates such as
 * birthday and validity stay in whatever text form they were set with.
 */
package com.alibaba.yihutong.common.net.login.model;

public class Identity {
    private String identityType;

    private String namePt;

    private String identityNo;

    private String identityValidDate;

    private String gender;

    private String birthday;

    private String identityIssuePlace;

    private String nameCn;

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getNamePt() {
        return namePt;
    }

    public void setNamePt(String namePt) {
        this.namePt = namePt;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public String getIdentityValidDate() {
        return identityValidDate;
    }

    public void setIdentityValidDate(String identityValidDate) {
        this.identityValidDate = identityValidDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdentityIssuePlace() {
        return identityIssuePlace;
    }

    public void setIdentityIssuePlace(String identityIssuePlace) {
        this.identityIssuePlace = identityIssuePlace;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }
}
