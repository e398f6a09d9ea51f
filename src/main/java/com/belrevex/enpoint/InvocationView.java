/*
 * Plain holder for a service name, a method name and a parameter map, with no checks. setParams
 * keeps the given map reference, so later changes to that map show through getParams.
 */
package com.belrevex.enpoint;

import java.util.Map;

public class InvocationView {

	private String serviceName;
	private String methodName;
	private Map<String, Object> params;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
