/*
 * Unchecked Error for developer errors reported by BillingManager, with a default or custom
 * message.
 */
package com.cymeza.opusplayer3.billing;

public class DeveloperErrorException extends Error {

    public DeveloperErrorException() {
        super("DEVELOPER ERROR returned in BillingManager.");
    }

    public DeveloperErrorException(String description) {
        super(description);
    }


}
