/*
 * Converts between objects and JSON text through one shared Jackson ObjectMapper, rethrowing
 * Jackson's checked processing errors as unchecked RuntimeExceptions.
 */
package com.belrevex.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {

	/**
	 * ObjectMapper is thread-safe once configured, so one static instance serves all callers.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String toJSON(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}

	public static <T> T fromJSON(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}
}
