/*
 * Wraps an X509Certificate with a key ID and a validation status, and reads display values from
 * it: subject and issuer CN, given name, surname, subject serial number, certificate serial
 * number, Base64 DER, CRL and OCSP URLs, and validity bounds as Persian-calendar strings. Most
 * readers catch encoding or parse errors, log them under TAG and return null. The status is never
 * computed here: it stays null until a caller stores it with setCertValidationStatus. Sorting a
 * list of these uses compareTo, which puts the earliest notBefore first.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.elvatro.AppContext;
import org.elvatro.LocalizationProvider;
import org.elvatro.MessageKey;
import org.elvatro.PersianCalendar;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERIA5String;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DLSequence;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.asn1.x509.CRLDistPoint;
import org.spongycastle.asn1.x509.DistributionPoint;
import org.spongycastle.asn1.x509.DistributionPointName;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.asn1.x509.X509Extension;
import org.spongycastle.asn1.x509.X509ObjectIdentifiers;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.util.encoders.Base64;
import org.spongycastle.x509.extension.X509ExtensionUtil;

public class CertInfo implements Comparable<CertInfo> {

    /**
     * Each status holds a localization key, and getUIString resolves it through the app-wide
     * provider with an empty argument array.
     */
    public enum CertValidationStatus {
        NOT_YET_VALID(MessageKey.msau_cert_validation_status_not_yet_valid),
        EXPIRED(MessageKey.msau_cert_validation_status_expired),
        REVOKED(MessageKey.msau_cert_validation_status_revoked),
        VALID(MessageKey.msau_cert_validation_status_valid),
        UNKNOWN(MessageKey.msau_cert_validation_status_unknown);
        public final MessageKey UICertStatusTitleString;
        CertValidationStatus(MessageKey UICertStatusTitleString) {
            this.UICertStatusTitleString = UICertStatusTitleString;
        }

        public String getUIString() {
            LocalizationProvider provider = AppContext.appComponent.localizationProvider;
            return provider.getString(UICertStatusTitleString, new Object[0]);
        }
    }

    /**
     * Log tag shared by every error path in this class.
     */
    public String TAG = CertInfo.class.getName();

    public final X509Certificate certificate;
    public final String keyID;
    /**
     * Null until setCertValidationStatus is called.
     */
    public CertValidationStatus certValidationStatus;

    public CertInfo(String keyID, X509Certificate certificate) {
        this.keyID = keyID;
        this.certificate = certificate;
    }

    /**
     * Parses the string from X500Principal.getName and returns the first CN value. The name must
     * contain a CN: with none, the [0] access throws, and neither this method nor its two callers
     * catch it.
     */
    private String getCN(String name) {
        X500Name x500name = new X500Name(name);
        RDN cn = x500name.getRDNs(BCStyle.CN)[0];
        return IETFUtils.valueToString(cn.getFirst().getValue());
    }

    /**
     * The extension value is a DER OCTET STRING that wraps the CRLDistributionPoints encoding, so
     * it is parsed twice. Any failure, including a certificate without the extension
     * (getExtensionValue gives null and the stream constructor throws), is caught as Throwable,
     * logged, and gives null.
     */
    public String getCRLUrl() {
        List<String> crlUrls = new ArrayList<>();
        try {
            byte[] crldpExt = certificate.getExtensionValue(Extension.cRLDistributionPoints.getId());
            ASN1InputStream oAsnInStream = new ASN1InputStream(new ByteArrayInputStream(crldpExt));
            ASN1Primitive derObjCrlDP = oAsnInStream.readObject();
            DEROctetString dosCrlDP = (DEROctetString) derObjCrlDP;
            oAsnInStream.close();

            // Second pass: the unwrapped octets are the CRLDistPoint sequence itself.
            byte[] crldpExtOctets = dosCrlDP.getOctets();
            ASN1InputStream oAsnInStream2 = new ASN1InputStream(new ByteArrayInputStream(crldpExtOctets));
            ASN1Primitive derObj2 = oAsnInStream2.readObject();
            CRLDistPoint distPoint = CRLDistPoint.getInstance(derObj2);
            oAsnInStream2.close();

            DistributionPoint[] distributionPoints = distPoint.getDistributionPoints();
            for (DistributionPoint dp :
                    distributionPoints) {
                DistributionPointName dpn = dp.getDistributionPoint();
                if (dpn != null) {
                    // Type 0 is a full name; names relative to the CRL issuer are skipped.
                    if (dpn.getType() == 0) {
                        GeneralName[] generalNames = GeneralNames.getInstance(dpn.getName()).getNames();
                        for (int j = 0; j < generalNames.length; j++) {
                            // GeneralName tag 6 is a uniform resource identifier, stored as an
                            // IA5String.
                            if (generalNames[j].getTagNo() == 6) {
                                String url = DERIA5String.getInstance(generalNames[j].getName()).getString();
                                crlUrls.add(url);
                            }
                        }
                    }
                }

            }
        } catch (Throwable e) {
            Log.e(TAG, "Error ", e);
        }
        // Every matching URL is collected, but only the first is returned; an empty list gives
        // null.
        return crlUrls.isEmpty() ? null : crlUrls.get(0);
    }

    public String getCertSerialNum() {
        return certificate.getSerialNumber().toString();
    }

    public CertValidationStatus getCertValidationStatus() {
        return certValidationStatus;
    }

    /**
     * Base64 of the DER encoding, or null if encoding fails.
     */
    public String getEncodedBase64() {
        try {
            return Base64.toBase64String(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Error ", e);
        }
        return null;
    }

    /**
     * Reads the first GIVENNAME attribute of the subject. If the subject has none, the [0] access
     * throws an exception that the catch here does not cover.
     */
    public String getGivenName() {
        try {
            X509CertificateHolder certHolder = new JcaX509CertificateHolder(certificate);
            X500Name x500name = certHolder.getSubject();
            RDN sn = x500name.getRDNs(BCStyle.GIVENNAME)[0];
            return IETFUtils.valueToString(sn.getFirst().getValue());
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Error ", e);
        }
        return null;
    }

    public String getIssuedCN() {
        return getCN(certificate.getSubjectX500Principal().getName());
    }

    /**
     * The SERIALNUMBER attribute of the subject name, which is separate from the certificate
     * serial that getCertSerialNum returns.
     */
    public String getIssuedSerialNum() {
        try {
            X509CertificateHolder certHolder = new JcaX509CertificateHolder(certificate);
            X500Name x500name = certHolder.getSubject();
            RDN sn = x500name.getRDNs(BCStyle.SERIALNUMBER)[0];
            return IETFUtils.valueToString(sn.getFirst().getValue());
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Error ", e);
        }
        return null;
    }

    public String getIssuerCN() {
        return getCN(certificate.getIssuerX500Principal().getName());
    }

    public String getKeyID() {
        return this.keyID;
    }

    /**
     * Returns null when the extension is not a sequence, holds no OCSP access description, or that
     * sequence has no tagged object. Parse errors are logged and also give null.
     */
    public String getOCSPUrl() throws Exception {
        byte[] authorityInformationAccessExtensionValue = this.certificate.getExtensionValue(X509Extension.authorityInfoAccess.getId());
        try {

            // Unwraps the OCTET STRING and parses the AuthorityInfoAccess sequence inside it.
            ASN1Primitive instance = X509ExtensionUtil.fromExtensionValue(authorityInformationAccessExtensionValue);
            if (!(instance instanceof DLSequence))
                return null;
            org.spongycastle.asn1.ASN1Sequence accessDescription = null;
            org.spongycastle.asn1.ASN1Sequence sequence = (org.spongycastle.asn1.ASN1Sequence) instance;
            for (int i = 0; i < sequence.size(); i++) {
                org.spongycastle.asn1.ASN1Encodable encodable = sequence
                        .getObjectAt(i);
                // Each access description is a sequence of an access method OID at index 0 and a
                // location; entries whose OID is not OCSP are passed over.
                if (!(encodable instanceof DLSequence)
                        || !X509ObjectIdentifiers.ocspAccessMethod.equals(((DLSequence) encodable).getObjectAt(0)))
                    continue;
                // Only the first OCSP access description is examined.
                accessDescription = org.spongycastle.asn1.ASN1Sequence
                        .getInstance(encodable);
                break;
            }
            if (accessDescription == null)
                return null;

            org.spongycastle.asn1.DERTaggedObject taggedObject = null;
            for (int i = 0; i < accessDescription.size(); i++) {
                org.spongycastle.asn1.ASN1Encodable encodable = accessDescription
                        .getObjectAt(i);
                // The access location is the GeneralName, which appears as a tagged object.
                if (!(encodable instanceof DERTaggedObject))
                    continue;
                taggedObject = (DERTaggedObject) encodable;
                break;
            }
            if (taggedObject == null)
                return null;
            // The encoding is one tag byte, one length byte, then the content. For a 20-character
            // URL the bytes start 0x86 0x14, so length is 20 and the string is read from offset 2.
            byte[] internalFormat = taggedObject.getEncoded();

            int tagNo = taggedObject.getTagNo();
            if (tagNo == 6) {
                int length = internalFormat[1];
                //Assume URL length less than 128
                return new String(internalFormat, 2, length);
            }

        } catch (IOException e) {
            Log.e(TAG, "Error ", e);
        } catch (Exception e) {
            Log.e(TAG, "Error ", e);
        }
        return null;
    }

    public String getSurName() {
        try {
            X509CertificateHolder certHolder = new JcaX509CertificateHolder(certificate);
            X500Name x500name = certHolder.getSubject();
            RDN sn = x500name.getRDNs(BCStyle.SURNAME)[0];
            return IETFUtils.valueToString(sn.getFirst().getValue());
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "Error ", e);
        }
        return null;
    }

    /**
     * Formats notBefore as year/month/day hour:minute without zero padding, so 9:05 prints as
     * "9:5". The date parts come from PersianCalendar; hour and minute come from the Date in the
     * default time zone.
     */
    public String getValidateFromShamsi() {
        Date notBefore = certificate.getNotBefore();
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(notBefore.getTime());
        String dateTimeShamsi = String.format("%d/%d/%d %d:%d",
                calendar.year, calendar.getMonth(), calendar.day, notBefore.getHours(), notBefore.getMinutes());
        return dateTimeShamsi;
    }

    /**
     * Same format as getValidateFromShamsi, applied to notAfter.
     */
    public String getValidateToShamsi() {
        Date notAfter = certificate.getNotAfter();
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(notAfter.getTime());
        String dateTimeShamsi = String.format("%d/%d/%d %d:%d",
                calendar.year, calendar.getMonth(), calendar.day, notAfter.getHours(), notAfter.getMinutes());
        return dateTimeShamsi;
    }

    public void setCertValidationStatus(CertValidationStatus certValidationStatus) {
        this.certValidationStatus = certValidationStatus;
    }

    /**
     * Orders by notBefore ascending. Two certificates with the same start time compare as 0.
     */
    @Override
    public int compareTo(CertInfo o) {
        return certificate.getNotBefore().compareTo(o.certificate.getNotBefore());
    }
}
