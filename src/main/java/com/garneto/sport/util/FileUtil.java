/*
 * Reads a bundled asset as UTF-8 text, line by line, into one string.
 */
package com.garneto.sport.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * The text of a bundled asset, e.g. "question_en"; empty when it can't be read.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so "\r\n" endings become "\n" and the text
                // ends with a newline.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // After logging, returns whatever was read before the failure, which may be nothing.
            Log.e("FileUtil", "Can't read asset " + fileName, e);
        }
        return text.toString();
    }
}
