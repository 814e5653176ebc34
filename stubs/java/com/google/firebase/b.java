package com.google.firebase;

/**
 * Stand-in for the options of the analytics and messaging service (outside library, reached here
 * under the obfuscated names the app calls): the application id and API key of the project.
 * a is the builder: a(String) sets the id, b(String) the key, a() builds the options.
 */
public class b {
    private final String applicationId;
    private final String apiKey;

    b(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public static class a {
        private String applicationId;
        private String apiKey;

        public a a(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public a b(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public b a() {
            return new b(applicationId, apiKey);
        }
    }
}
