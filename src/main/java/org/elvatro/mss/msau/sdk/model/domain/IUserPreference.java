/*
 * Read-only view of a registered user's profile: identity, birth date, national ID data, signature
 * image, keys and credential mode.
 */
package org.elvatro.mss.msau.sdk.model.domain;

import java.util.List;

import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;

public interface IUserPreference {

    String getUUID();

    String getPhoneNum();

    String getFirstNameLatin();

    String getLastNameLatin();

    int getBirthYear();

    int getBirthMonth();

    int getBirthDayOfMonth();

    String getNationalId();

    String getNationalCardSerial();

    String getPhysicalSignatureBase64BmpImage();

    List<KeyInfo> getKeyInfoList();

    UserCredentialsType getUserCredentialsType();
}
