package com.cymeza.opusplayer3.consent;

/**
 * The ad consent the user gave, from the strongest (personalized ads) to none. UNKNOWN means it
 * must still be asked; ERROR_WHILE_RETRIEVING that gathering it failed and is tried again later.
 */
public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    LIMITED_ADS,
    NO_ADS,
    UNKNOWN,
    ERROR_WHILE_RETRIEVING
}
