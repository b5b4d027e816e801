package org.elvatro;

import java.io.File;

/** Asks the user for the PIN and keeps a hash of the last verified one. */
public abstract class PinStoreBase {
    public abstract void setPin(char[] pin);

    public abstract void clearPin();

    public abstract void requestPin(String title, String message, int secondsToLive,
                                    CertImportHandler.UserOperationObserver callback);

    public abstract void requestPinFromFile(String title, File file, int secondsToLive,
                                            CertImportHandler.UserOperationObserver callback);
}
