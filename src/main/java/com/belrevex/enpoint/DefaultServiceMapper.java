/*
 * Maps every service name to itself and copies each request parameter into a new ParamsMap. For a
 * name sent more than once, getParameter keeps only its first value.
 */
package com.belrevex.enpoint;

import com.belrevex.enpoint.param.ParamsMap;

import java.util.Enumeration;

import javax.servlet.ServletRequest;

public class DefaultServiceMapper implements ServiceMapper {

	public String getRealServiceName(String serviceName) {
		return serviceName;
	}

	public ParamsMap parseParams(ServletRequest request) {
		ParamsMap paramsMap = new ParamsMap();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			paramsMap.put(name, request.getParameter(name));
		}
		return paramsMap;
	}
}
