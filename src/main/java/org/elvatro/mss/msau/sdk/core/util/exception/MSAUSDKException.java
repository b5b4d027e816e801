/*
 * Checked exception that carries an MSAUExceptionType and a message string. Two constructors
 * localize the message from the type's key, with textParams as format arguments; the third takes a
 * ready message. The message lives in this class's own field rather than in Throwable, which is
 * why getMessage is overridden.
 */
package org.elvatro.mss.msau.sdk.core.util.exception;

import org.elvatro.AppContext;

public class MSAUSDKException extends Exception {

    public final MSAUExceptionType exceptionType;
    public final String message;

    /**
     * The message is formatted once, here.
     */
    public MSAUSDKException(MSAUExceptionType exceptionType , Object ... textParams) {

        this.exceptionType = exceptionType;

        // Needs AppContext.appComponent to be set up beforehand, or this line throws
        // NullPointerException.
        message = AppContext.appComponent.localizationProvider.getString(exceptionType.getStringKey(), textParams);
    }

    public MSAUExceptionType getExceptionType() {
        return exceptionType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public MSAUSDKException(Throwable cause, MSAUExceptionType exceptionType, Object... textParams) {
        super(cause);

        this.exceptionType = exceptionType;

        message = AppContext.appComponent.localizationProvider.getString(exceptionType.getStringKey(), textParams);
    }

    /**
     * Creates an exception carrying an already prepared message.
     */
    public MSAUSDKException(String message, MSAUExceptionType exceptionType) {
        this.exceptionType = exceptionType;
        this.message = message;
    }



}
