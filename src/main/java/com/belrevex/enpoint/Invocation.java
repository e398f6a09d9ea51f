/*
 * Holds one recorded call to a service method: the service and method names, the named parameters,
 * and after the call its result or exception, the caller's user and platform ids and an invoke
 * time in seconds. Every invocation built from names gets a step id from a counter shared by all
 * instances, so ids rise in creation order across threads. The no-arg constructor and clone leave
 * or copy the id instead of drawing one. toView strips parameters into an InvocationView for
 * serialization, and the view constructor rebuilds an invocation with a fresh step id, so a saved
 * and reloaded history renumbers its steps.
 */
package com.belrevex.enpoint;

import com.belrevex.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Invocation {
	
	/**
	 * Shared by every instance; incrementAndGet makes the first step id 1 and keeps ids unique
	 * under concurrent construction.
	 */
	private static final AtomicInteger maxStepId=new AtomicInteger();
    /**
     * Marks a user id that was never set; InvocationHistory uses -1 as a map key like any other
     * user id.
     */
    private final static int NOT_SPECIFIED = -1;

    private String serviceName;
    private String methodName;
    private Map<String, Object> params;

    private Exception exception;
    private Map<String, Object> result;

    private long userId;
    private String platformId;

    private long invokeTime;

    private int stepId;

    public Invocation(String serviceName, String methodName, Map<String, Object> params) {
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.params = params;
        this.exception = null;
        // userId stays -1 until setUserId is called; two invocations built from the same names
        // still differ by step id.
        this.userId = NOT_SPECIFIED;
        stepId=getNextStepId();
    }
    /**
     * Takes only names and params from the view; user, platform, time and result keep their
     * defaults and a new step id is drawn.
     */
    public Invocation(InvocationView iv){
    	this(iv.getServiceName(), iv.getMethodName(), iv.getParams());
    }
    /**
     * Leaves stepId at 0 and every reference null, so clone can copy the step id without consuming
     * one from the counter.
     */
    public Invocation(){
    }
    
    private int getNextStepId(){
    	return maxStepId.incrementAndGet();
    }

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public long getInvokeTime() {
        return invokeTime;
    }

    public void setInvokeTime(long invokeTime) {
        this.invokeTime = invokeTime;
    }

    /**
     * Throws if params is null, as on an instance from the no-arg constructor.
     */
    public int getParamCount(){
        return params.size();
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception e) {
        this.exception = e;
    }

    public Object getParam(String name) {
        return getParams().get(name);
    }

    /**
     * Values come out in the map's iteration order, which for a HashMap is not the order the
     * parameters were added.
     */
    public Object[] getParamArr() {
        Object[] retval = new Object[getParams().size()];
        int i = 0;
        for (Object p : getParams().values()) {
            retval[i++] = p;
        }
        return retval;
    }

    /**
     * 方法的唯一标识，用于动作控制与匹配
     */
    public String getId() {
        // For service "userService" and method "getUserInfo" this gives "userService.getUserInfo",
        // the same key InvocationHistory matches on.
        return serviceName + "." + methodName;
    }

    @Override
    public String toString() {
        return "Invocation [methodName=" + methodName + ", params=" + params + ", serviceName=" + serviceName + "]";
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public boolean isExThrow() {
        return this.exception != null;
    }

    public String buildUrl() {
        // Service "a", method "b" and params {x=1, y=2} give "a/b?x=1&y=2" in map order; values
        // are appended with toString and not URL-encoded.
        return this.serviceName + "/" + this.methodName + "?" + buildParamsStr();
    }

    private String buildParamsStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&"; with no params the URL ends in a bare "?".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
    }

    public InvocationView toView() {
        InvocationView iv = new InvocationView();
        iv.setServiceName(serviceName);
        iv.setMethodName(methodName);
        HashMap<String, Object> newParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : this.params.entrySet()) {
            // The class is compared by name, so the filter works without that class on the
            // classpath; null values are kept.
            if (entry.getValue() != null && "flex.messaging.io.amf.ASObject".equals(entry.getValue().getClass().getName())) {
                continue;
            }
            newParams.put(entry.getKey(), entry.getValue());
        }
        iv.setParams(newParams);
        return iv;
    }

    /**
     * Shallow copy: the params map is shared and the step id kept; exception and result are not
     * set, so the clone starts with neither.
     */
    @Override
    public Invocation clone() {
        Invocation inv = new Invocation();
        inv.methodName = this.methodName;
        inv.params = this.params;
        inv.serviceName = this.serviceName;
        inv.userId = this.userId;
        inv.platformId = this.platformId;
        inv.invokeTime = this.invokeTime;
        inv.stepId = this.stepId;
        return inv;
    }
    public Date getInvokeDate(){
    	return TimeUtil.secondToDate(this.invokeTime);
    }
	public int getStepId() {
		return stepId;
	}
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}
}
