// Stand-in for the User Messaging Platform SDK (not served by any registry here): the
// parameters carry nothing, since the stand-in answers every request alike.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
