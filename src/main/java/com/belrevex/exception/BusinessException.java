/*
 * Checked exception carrying a numeric error code and a mutable key/value context. Each instance
 * starts with its own empty context map, and getContext returns null for unknown keys.
 */
package com.belrevex.exception;

import java.util.HashMap;
import java.util.Map;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	private final Map<String, Object> context = new HashMap<>();

	public BusinessException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void putContext(String key, Object value) {
		context.put(key, value);
	}

	public Object getContext(String key) {
		return context.get(key);
	}
}
