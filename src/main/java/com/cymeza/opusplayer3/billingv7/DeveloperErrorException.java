/*
 * Error subclass that signals a billing developer error; the no-argument form uses a fixed
 * message.
 */
package com.cymeza.opusplayer3.billingv7;

public class DeveloperErrorException extends Error {
    public DeveloperErrorException() {
        super("DEVELOPER ERROR returned in BillingManager.");
    }

    public DeveloperErrorException(String message) {
        super(message);
    }
}
