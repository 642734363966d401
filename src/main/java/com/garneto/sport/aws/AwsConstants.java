package com.garneto.sport.aws;

/**
 * Where the app's stored media (the S3 bucket) is served from.
 */
public class AwsConstants {

    private static final String BASE_URL = "https://media.fitness-app.example/s3/";

    /**
     * Ends with a slash, so callers append an object key directly.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }
}
