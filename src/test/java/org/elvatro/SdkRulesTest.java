/*
 * Unit-level checks of the signature SDK's rules, without going through its screens. They cover
 * the bcrypt PIN hash PinStore makes, PinPolicyValidator against a PIN policy set in setUp,
 * CertIssuer.validate on certificate requests, and CertInfo reading the CRL and OCSP addresses
 * from a certificate. setUp builds the app component and installs the remote configuration before
 * each test, because the PIN checks read their limits from ConfigHolder.
 */
package org.elvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.IssueCertInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AccessDescription;
import org.spongycastle.asn1.x509.AuthorityInformationAccess;
import org.spongycastle.asn1.x509.CRLDistPoint;
import org.spongycastle.asn1.x509.DistributionPoint;
import org.spongycastle.asn1.x509.DistributionPointName;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.crypto.generators.OpenBSDBCrypt;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

/** The rules the signature SDK's jobs rest on: PIN hashing and policy, certificate details. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Before
    public void setUp() throws Exception {
        // The AppComponent is constructed only for its effects, and the object itself is not kept.
        new AppComponent(RuntimeEnvironment.getApplication(), new AppConfig());
        // The policy sets numeric PINs of 4 to 6 characters; the PIN policy test below is written
        // against exactly these limits.
        ConfigHolder.getInstance().remoteConfiguration = new Gson().fromJson("{\"sdkConfig\":{\"securityPolicy\":"
                + "{\"pincodePolicy\":{\"minLen\":4,\"maxLen\":6,\"pincodeType\":\"NUMERIC\"}}}}", RemoteConfiguration.class);
        // The static salt is cleared so that no test sees one left over from another.
        PinStore.salt = null;
    }

    @Test
    public void theRememberedPinHashIsBcrypt() {
        String hash = PinStore.hash("1357".toCharArray());
        // The $2a$10$ prefix is the bcrypt format at cost 10, and checkPassword must accept the
        // PIN it hashed while refusing one differing in its last digit.
        assertTrue(hash.startsWith("$2a$10$"));
        assertTrue(OpenBSDBCrypt.checkPassword(hash, "1357".toCharArray()));
        assertFalse(OpenBSDBCrypt.checkPassword(hash, "1358".toCharArray()));
    }

    @Test
    public void aPinFollowsTheConfiguredLengthsAndCharacters() {
        // The cases test both ends of the range: 4 and 6 digits pass, 3 and 7 fail, and 13a7 has
        // the right length but contains a letter.
        assertTrue(PinPolicyValidator.isValid("1357".toCharArray()));
        assertTrue(PinPolicyValidator.isValid("135790".toCharArray()));
        assertFalse(PinPolicyValidator.isValid("135".toCharArray()));
        assertFalse(PinPolicyValidator.isValid("1357901".toCharArray()));
        assertFalse(PinPolicyValidator.isValid("13a7".toCharArray()));
    }

    @Test
    public void aCertificateRequestNeedsACheckedNationalIdLatinNamesAndAPastBirthDate() {
        // Each refused request changes one field from the valid one checked at the end; the two
        // national ids differ only in their last digit.
        assertRefused(request("0012345678", "Ali", 1370), MSAUExceptionType.NATIONAL_ID_NOT_VALID);
        assertRefused(request("0012345679", "علی", 1370), MSAUExceptionType.LATIN_FIRST_NAME_NOT_VALID);
        // The birth year is one past the current Persian year, so the date lies in the future.
        assertRefused(request("0012345679", "Ali", new PersianCalendar().year + 1), MSAUExceptionType.BIRTH_DATE_NOT_VALID);
        // The valid request must pass; the message of any thrown exception is reported through
        // fail.
        try {
            new CertIssuer(null).validate(request("0012345679", "Ali", 1370));
        } catch (MSAUSDKException e) {
            fail(e.getMessage());
        }
    }

    @Test
    public void aCertificateNamesItsCrlAndItsOcspResponder() throws Exception {
        // The certificate carries a CRL distribution point and an authority access list that has
        // both a caIssuers and an OCSP entry; CertInfo must pick the OCSP one.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Serial 1 and a validity of one minute from now are enough, since only the extensions are
        // read back.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=CA"), BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 60000), new X500Name("CN=Farmer"), pair.getPublic());
        builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[]{new DistributionPoint(
                new DistributionPointName(new GeneralNames(uri("http://ca.test/crl"))), null, null)}));
        builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(new AccessDescription[]{
                new AccessDescription(AccessDescription.id_ad_caIssuers, uri("http://ca.test/ca.crt")),
                new AccessDescription(AccessDescription.id_ad_ocsp, uri("http://ca.test/ocsp"))}));
        CertInfo info = new CertInfo("1", new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()))));
        assertEquals("http://ca.test/crl", info.getCRLUrl());
        assertEquals("http://ca.test/ocsp", info.getOCSPUrl());
    }

    private static GeneralName uri(String url) {
        return new GeneralName(GeneralName.uniformResourceIdentifier, url);
    }

    /**
     * Builds a request with a fixed last name and birth month and day, so each test only varies
     * the national id, first name and birth year.
     */
    private static IssueCertInfo request(String nationalId, String firstName, int birthYear) {
        IssueCertInfo info = new IssueCertInfo();
        info.setNationalId(nationalId);
        info.setFirstNameLatin(firstName);
        info.setLastNameLatin("Rezaei");
        info.setBirthYear(birthYear);
        info.setBirthMonth(5);
        info.setBirthDayOfMonth(12);
        return info;
    }

    /**
     * fail throws AssertionError, not MSAUSDKException, so an accepted request escapes the catch
     * and fails the test; a refusal passes only with the expected type.
     */
    private static void assertRefused(IssueCertInfo info, MSAUExceptionType type) {
        try {
            new CertIssuer(null).validate(info);
            fail("accepted");
        } catch (MSAUSDKException e) {
            assertEquals(type, e.getExceptionType());
        }
    }
}
