package com.garneto.sport.network.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Strings never come out null: a JSON null reads as "", numbers and booleans read as their text,
 * and a null String is written as "".
 */
public class StringConverter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            // The null token must be consumed, or the reader stays stuck on it.
            in.nextNull();
            return "";
        }
        // Booleans need their own branch: nextString throws on them but returns numbers as text.
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        // Throws for an object or array where a string is expected.
        return in.nextString();
    }
}
