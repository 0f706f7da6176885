package com.dorvario.location;

/**
 * Wrapper class of application resources.
 */
public final class R {
    private R() {
    }

    /**
     * Wrapper class of application string resources.
     */
    public static final class string {
        public static int googleApiKey = 2131952090;

        private string() {
        }
    }
}
