/*
 * Builds a PinCrypto for an alias and a numeric crypto type.
 */
package org.elvatro.mss.msau.sdk.extra;

import org.elvatro.PinCrypto;

public interface IUserCryptoCreator {

    PinCrypto createCrypto(String alias, int cryptoTypeToCreate);

}
