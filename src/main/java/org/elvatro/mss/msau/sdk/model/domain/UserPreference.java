/*
 * A user's profile, credential mode, keys and session tokens, stored as a Serializable object and
 * exposed read-only through IUserPreference. The JwtEnvelop fields and TAG are transient, so they
 * come back null after deserialization, because Java reruns neither field initializers nor this
 * constructor for a class that directly implements Serializable. getApiBearerToken and
 * getSocketJwt turn the envelopes into token strings. getKeyInfoList hands out copies, so edits go
 * through addKeyInfo, removeKeyInfo or the public field.
 */
package org.elvatro.mss.msau.sdk.model.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.network.dto.auth.JwtEnvelop;

public class UserPreference implements Serializable, IUserPreference {
    /**
     * Static, so it is shared by every instance and left out of the serialized form; it starts
     * null.
     */
    static public String salt = null;
    public static final int SALT_ITER = 10;

    public transient String TAG = UserPreference.class.getName();

    public String userName;
    public String FCSTokenId;
    /**
     * Transient: a restored instance has no API or socket token until setApiJwtEnvelop or
     * setSocketJwtEnvelop runs again.
     */
    public transient JwtEnvelop apiJwtEnvelop;
    public transient JwtEnvelop socketJwtEnvelop;

    /**
     * Serialized with the object, so a restored instance keeps the value it was saved with, not
     * this default.
     */
    public String version = "2.2";

    public long remoteConfigUpdated = 0;

    public String phoneNum;
    public String firstNameLatin;
    public String lastNameLatin;
    /**
     * Birth fields use -1 to mean unset; a new instance reports -1 for year, month and day until
     * their setters run.
     */
    public int birthYear = -1;
    public int birthMonth = -1;
    public int birthDayOfMonth = -1;
    public String nationalId;
    public String nationalCardSerial;
    public String physicalSignatureBase64BmpImage;
    public final List<KeyInfo> keyInfoList = new ArrayList<>();
    public UserCredentialsType userCredentialsType = UserCredentialsType.APP_PINCODE_CREDENTIAL;

    public UserPreference() {
    }

    public void addKeyInfo(KeyInfo keyInfo) {
        keyInfoList.add(keyInfo);
    }

    /**
     * Needs both the envelope and its access token; for a token abc it returns "Bearer abc",
     * otherwise null.
     */
    public String getApiBearerToken() {
        if (apiJwtEnvelop != null && apiJwtEnvelop.getAccess_token() != null)
            return "Bearer " + apiJwtEnvelop.getAccess_token();
        else
            return null;
    }

    public int getBirthDayOfMonth() {
        return birthDayOfMonth;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getFCSTokenId() {
        return FCSTokenId;
    }

    public String getFirstNameLatin() {
        return firstNameLatin;
    }

    /**
     * Returns a new ArrayList, so changes to the result leave the stored list untouched.
     */
    public List<KeyInfo> getKeyInfoList() {
        return new ArrayList<>(keyInfoList);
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

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhysicalSignatureBase64BmpImage() {
        return physicalSignatureBase64BmpImage;
    }

    public long getRemoteConfigUpdated() {
        return remoteConfigUpdated;
    }

    /**
     * Unlike getApiBearerToken, returns the raw access token with no Bearer prefix, or null when
     * either part is missing.
     */
    public String getSocketJwt() {
        if (socketJwtEnvelop != null && socketJwtEnvelop.getAccess_token() != null)
            return socketJwtEnvelop.getAccess_token();
        else
            return null;
    }

    /**
     * The IUserPreference UUID is the same value as userName.
     */
    @Override
    public String getUUID() {
        return userName;
    }

    @Override
    public UserCredentialsType getUserCredentialsType() {
        return userCredentialsType;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Removes only the first element equal to keyInfo under KeyInfo's equals, and does nothing if
     * none matches.
     */
    public void removeKeyInfo(KeyInfo keyInfo) {
        keyInfoList.remove(keyInfo);
    }

    public void setApiJwtEnvelop(JwtEnvelop apiJwtEnvelop) {
        this.apiJwtEnvelop = apiJwtEnvelop;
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

    public void setFCSTokenId(String FCSTokenId) {
        this.FCSTokenId = FCSTokenId;
    }

    public void setFirstNameLatin(String firstNameLatin) {
        this.firstNameLatin = firstNameLatin;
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

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhysicalSignatureBase64BmpImage(String physicalSignatureBase64BmpImage) {
        this.physicalSignatureBase64BmpImage = physicalSignatureBase64BmpImage;
    }

    /**
     * Returns this so calls can be chained.
     */
    public UserPreference setRemoteConfigUpdated(long remoteConfigUpdated) {
        this.remoteConfigUpdated = remoteConfigUpdated;
        return this;
    }

    public void setSocketJwtEnvelop(JwtEnvelop socketJwtEnvelop) {
        this.socketJwtEnvelop = socketJwtEnvelop;
    }

    public void setUserCredentialsType(UserCredentialsType userCredentialsType) {
        this.userCredentialsType = userCredentialsType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
