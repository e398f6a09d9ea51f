/*
 * Strategy the servlet uses to turn a service name taken from the URL into a bean name, and the
 * request into the parameter map passed to the service method.
 */
package com.belrevex.enpoint;

import com.belrevex.enpoint.param.ParamsMap;

import javax.servlet.ServletRequest;

public interface ServiceMapper {
	public String getRealServiceName(String serviceName);
	
	public ParamsMap parseParams(ServletRequest request);
}
