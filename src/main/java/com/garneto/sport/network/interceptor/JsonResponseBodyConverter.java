/*
 * Converts a Retrofit response body into a T. It reads the whole body as a string and feeds it to
 * the Gson TypeAdapter given at construction. Any parse failure is rethrown as an unchecked
 * exception carrying JSON_ERROR_STR, and the body is closed once parsing ends either way.
 */
package com.garneto.sport.network.interceptor;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	private final TypeAdapter<T> adapter;
	private final Gson gson;

	public static final String JSON_ERROR_STR = "数据结构异常!";

	JsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}


	@Override
	public T convert(ResponseBody responseBody) throws IOException {
		// Reads the body in one go; a ResponseBody can be consumed only once, so it is parsed from
		// this string afterwards.
		String response = responseBody.string();

		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes());
			InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
			JsonReader jsonReader = gson.newJsonReader(inputStreamReader);
			return adapter.read(jsonReader);
		} catch (Exception e) {
			e.printStackTrace();
			// Only the fixed message reaches the caller, for example an observer's onError; the
			// original exception is just printed.
			throw new RuntimeException(JSON_ERROR_STR);
		} finally {
			responseBody.close();
		}
	}
}
