package org.elvatro.mss.msau.sdk.extra;

import org.elvatro.UserCrypto;

public interface IUserCryptoCreator {

    /**
     * Builds the crypto object under the given alias; cryptoTypeToCreate is a plain int.
     */
    UserCrypto createCrypto(String alias, int cryptoTypeToCreate);

}
