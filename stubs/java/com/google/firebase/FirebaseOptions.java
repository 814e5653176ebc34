package com.google.firebase;

/**
 * Stand-in for the options of the analytics and messaging service (outside library): the
 * application id and API key of the project. Builder: setApplicationId(String) sets the id,
 * setApiKey(String) the key, build() builds the options.
 */
public class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;

    FirebaseOptions(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public static class Builder {
        private String applicationId;
        private String apiKey;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey);
        }
    }
}
