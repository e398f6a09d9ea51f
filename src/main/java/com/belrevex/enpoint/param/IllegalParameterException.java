/*
 * Unchecked error for a bad or missing request parameter that also carries the parameter's name,
 * which the servlet's error answer reports as paramName.
 */
package com.belrevex.enpoint.param;

public class IllegalParameterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String paramName;

	public IllegalParameterException(String paramName, String message) {
		super(message);
		this.paramName = paramName;
	}

	public String getParamName() {
		return paramName;
	}
}
