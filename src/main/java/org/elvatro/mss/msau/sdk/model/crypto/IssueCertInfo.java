/*
 * Serializable holder for one applicant's data: national card serial and ID, Latin first and last
 * names, an eKYC success token, a certificate class, birth year, month and day, and a signature
 * image as raw bytes. The fields are public and also have plain getters and setters, so both
 * routes change the same state. Nothing here validates or normalizes the values.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.io.Serializable;

public class IssueCertInfo implements Serializable {

    public String nationalCardSerial;
    public String nationalId;
    public String firstNameLatin;
    public String lastNameLatin;
    public String ekycSuccessToken;

    /**
     * Defaults to 1 unless setCertClass is called.
     */
    public int certClass = 1;
    /**
     * -1 marks a birth part not yet set. The setters accept any int, with no range check.
     */
    public int birthYear = -1;
    public int birthMonth = -1;
    public int birthDayOfMonth = -1;

    /**
     * Stored and returned by reference, so a caller that edits the array after set or get changes
     * this object's data.
     */
    public byte[] humanSignatureBitmapImage;

    public int getBirthDayOfMonth() {
        return birthDayOfMonth;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public int getCertClass() {
        return certClass;
    }

    public String getEkycSuccessToken() {
        return ekycSuccessToken;
    }

    public String getFirstNameLatin() {
        return firstNameLatin;
    }

    public byte[] getHumanSignatureBitmapImage() {
        return humanSignatureBitmapImage;
    }

    public String getLastNameLatin() {
        return lastNameLatin;
    }

    public String getNationalCardSerial() {
        return nationalCardSerial;
    }

    public String getNationalId() {
        return nationalId;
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

    public void setCertClass(int certClass) {
        this.certClass = certClass;
    }

    public void setEkycSuccessToken(String ekycSuccessToken) {
        this.ekycSuccessToken = ekycSuccessToken;
    }

    public void setFirstNameLatin(String firstNameLatin) {
        this.firstNameLatin = firstNameLatin;
    }

    public void setHumanSignatureBitmapImage(byte[] humanSignatureBitmapImage) {
        this.humanSignatureBitmapImage = humanSignatureBitmapImage;
    }

    public void setLastNameLatin(String lastNameLatin) {
        this.lastNameLatin = lastNameLatin;
    }

    public void setNationalCardSerial(String nationalCardSerial) {
        this.nationalCardSerial = nationalCardSerial;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }
}
