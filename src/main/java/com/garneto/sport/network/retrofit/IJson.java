/*
 * Holds one static Gson, set up once in the class initializer, with toJson and fromJson helpers
 * around it that tolerate null. The Gson skips any field whose name starts with an underscore,
 * writes null fields and prefixes its output with Gson's non-executable marker. It routes String
 * values and int, long, float and double values, boxed or primitive, through custom adapters. The
 * numeric adapters read JSON numbers and numeric strings as text through CommonUtils and write a
 * null as 0. Both helpers return null instead of throwing on bad input.
 */
package com.garneto.sport.network.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.garneto.sport.util.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

public class IJson {

    /**
     * Assigned in the static block below, before either helper can run. Each numeric adapter is
     * registered under both the boxed and the primitive class, so plain int, long, float and
     * double fields use it too.
     */
    public static Gson gson;

    static {

        //设置字段排除策略
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Applies to both serializing and deserializing, so a field such as _cache is
                // neither written to nor filled from JSON.
                String fieldName = f.getName();
                return fieldName.startsWith("_");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        };

        //空String转换
        final TypeAdapter<String> STRING = new TypeAdapter<String>() {
            @Override
            public void write(JsonWriter out, String value) throws IOException {
                if (TextUtils.isEmpty(value)) {
                    out.value("");
                } else {
                    out.value(value);
                }
            }

            @Override
            public String read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                String string = reader.nextString();
                return TextUtils.isEmpty(string) ? "" : string;
            }
        };

        //空Integer转换
        final TypeAdapter<Integer> INTEGER = new TypeAdapter<Integer>() {
            @Override
            public void write(JsonWriter out, Integer value) throws IOException {
                // A null wrapper is written as the number 0, not as JSON null, even though
                // serializeNulls is on.
                if (value == null) {
                    out.value(0);
                } else {
                    out.value(value);
                }
            }

            @Override
            public Integer read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                // nextString also accepts a number token, so both 12 and "12" reach StringToInt as
                // the text 12. A boolean, array or object token makes it throw.
                String stringValue = reader.nextString();
                return CommonUtils.StringToInt(stringValue);
            }
        };

        //空Long转换
        final TypeAdapter<Long> LONG = new TypeAdapter<Long>() {
            @Override
            public void write(JsonWriter out, Long value) throws IOException {
                if (value == null) {
                    out.value(0);
                } else {
                    out.value(value);
                }
            }

            @Override
            public Long read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                String stringValue = reader.nextString();
                return CommonUtils.StringToLong(stringValue);
            }
        };

        //空Float转换
        final TypeAdapter<Float> FLOAT = new TypeAdapter<Float>() {
            @Override
            public void write(JsonWriter out, Float value) throws IOException {
                if (value == null) {
                    out.value(0);
                } else {
                    out.value(value);
                }
            }

            @Override
            public Float read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                String stringValue = reader.nextString();
                return CommonUtils.StringToFloat(stringValue);
            }
        };

        //空Double转换
        final TypeAdapter<Double> DOUBLE = new TypeAdapter<Double>() {
            @Override
            public void write(JsonWriter out, Double value) throws IOException {
                if (value == null) {
                    out.value(0);
                } else {
                    out.value(value);
                }
            }

            @Override
            public Double read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                String stringValue = reader.nextString();
                // Long, Float and Double follow the same path, so a value such as 1.5 or "1.5"
                // reaches its converter as text.
                return CommonUtils.StringToDouble(stringValue);
            }
        };

        //注册转换
        gson = new GsonBuilder()
                .serializeNulls()
                .generateNonExecutableJson()
                .setExclusionStrategies(strategy)
                .registerTypeAdapter(String.class, STRING)
                .registerTypeAdapter(Integer.class, INTEGER)
                .registerTypeAdapter(int.class, INTEGER)
                .registerTypeAdapter(Long.class, LONG)
                .registerTypeAdapter(long.class, LONG)
                .registerTypeAdapter(Float.class, FLOAT)
                .registerTypeAdapter(float.class, FLOAT)
                .registerTypeAdapter(Double.class, DOUBLE)
                .registerTypeAdapter(double.class, DOUBLE)
                .registerTypeAdapter(String.class, new StringConverter())
                .create();
    }


    /**
     * Returns null when src or typeOfSrc is null or when Gson throws. Otherwise it returns the
     * JSON text, which starts with Gson's non-executable prefix because of
     * generateNonExecutableJson.
     */
    public static String toJson(Object src, Type typeOfSrc) {
        String json = null;
        if (src != null && typeOfSrc != null) {
            try {
                json = gson.toJson(src, typeOfSrc);
            } catch (Exception e) {
                Log.e("IJson = " + e.getMessage(), e.getMessage());
            }
        }
        return json;
    }

    /**
     * Returns null for null or empty json, a null type or any parse failure. A failure is only
     * logged, so callers must null-check the result rather than catch.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T entity = null;
        if (!TextUtils.isEmpty(json) && typeOfT != null) {
            try {
                // The result is cast to T unchecked, so a typeOfT that does not match T surfaces
                // later as a ClassCastException at the caller.
                entity = gson.fromJson(json, typeOfT);
            } catch (Exception e) {
                Log.e("IJson = " + e.getMessage(), e.getMessage());
            }
        }
        return entity;
    }
}
