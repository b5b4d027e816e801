/*
 * Wraps a user's certificate-issuing details together with a phone number for EKYC providers. The
 * identity fields are exposed through getters that read straight from the wrapped IssueCertInfo.
 */
package org.elvatro.mss.msau.sdk.android.extra.ekyc;

import java.io.Serializable;

import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;

/**
 * Java serialization of this object also serializes issueCertInfo, so it fails with
 * NotSerializableException if that object's class is not serializable.
 */
public class EkycUserInfo implements Serializable {

    public final IssueCertInfo issueCertInfo;
    public final String phoneNum;

    public EkycUserInfo(IssueCertInfo issueCertInfo, String phoneNum) {
        this.issueCertInfo = issueCertInfo;
        this.phoneNum = phoneNum;
    }

    /**
     * Every getter except getPhoneNum dereferences issueCertInfo, so a null issueCertInfo makes
     * them throw NullPointerException.
     */
    public int getBirthDayOfMonth() {
        return issueCertInfo.getBirthDayOfMonth();
    }

    public int getBirthMonth() {
        return issueCertInfo.getBirthMonth();
    }

    public int getBirthYear() {
        return issueCertInfo.getBirthYear();
    }

    public int getCertClass() {
        return issueCertInfo.getCertClass();
    }

    public String getFirstNameLatin() {
        return issueCertInfo.getFirstNameLatin();
    }

    public byte[] getHumanSignatureBitmapImage() {
        return issueCertInfo.getHumanSignatureBitmapImage();
    }

    public String getLastNameLatin() {
        return issueCertInfo.getLastNameLatin();
    }

    public String getNationalCardSerial() {
        return issueCertInfo.getNationalCardSerial();
    }

    public String getNationalId() {
        return issueCertInfo.getNationalId();
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
