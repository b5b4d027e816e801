/*
 * Request carrying a person's identity data for remote certificate issuance. It has public fields
 * plus matching getters and setters, and unlike RAServiceProvidersRes it is not Serializable.
 * Several fields share names with UserPreference, but the card serial is called cardSerialNum here
 * and nationalCardSerial there.
 */
package org.elvatro.mss.msau.sdk.network.dto.RA;

public class RemoteIssueCertReq {
    public String firstNameLatin;
    public String lastNameLatin;
    public String phoneNum;
    /**
     * The birth fields default to 0 here, while UserPreference uses -1 for unset. A request built
     * without setting them therefore carries 0 for year, month and day, not -1.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDayOfMonth;
    public String nationalId;
    public String cardSerialNum;
    public String mssUserId;
    /**
     * Starts at 1 unless setCertClass changes it; no other value is assigned here, and the code
     * sets no range.
     */
    public int certClass = 1;


    public int getBirthDayOfMonth() {
        return birthDayOfMonth;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getCardSerialNum() {
        return cardSerialNum;
    }

    public int getCertClass() {
        return certClass;
    }

    public String getFirstNameLatin() {
        return firstNameLatin;
    }

    public String getLastNameLatin() {
        return lastNameLatin;
    }

    public String getMssUserId() {
        return mssUserId;
    }

    public String getNationalId() {
        return nationalId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setBirthDayOfMonth(int birthDayOfMonth) {
        this.birthDayOfMonth = birthDayOfMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setCardSerialNum(String cardSerialNum) {
        this.cardSerialNum = cardSerialNum;
    }

    public void setCertClass(int certClass) {
        this.certClass = certClass;
    }

    public void setFirstNameLatin(String firstNameLatin) {
        this.firstNameLatin = firstNameLatin;
    }

    public void setLastNameLatin(String lastNameLatin) {
        this.lastNameLatin = lastNameLatin;
    }

    public void setMssUserId(String mssUserId) {
        this.mssUserId = mssUserId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
