package com.garneto.sport.util;

import okhttp3.MediaType;

public class Constant {

    /**
     * The media host that relative image, audio and video paths are joined to.
     */
    public static String URL_IMG = "https://media.fitness-app.example/";

    /**
     * Content type for JSON request bodies, encoded as UTF-8.
     */
    public static MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
