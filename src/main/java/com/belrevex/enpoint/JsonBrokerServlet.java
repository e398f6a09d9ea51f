/*
 * Dispatches JSON-over-HTTP calls to Spring beans: the last URL path segment names the method and
 * the one before it the service, ServiceMapper turns that into a bean name and the request into a
 * ParamsMap, and a matching one-argument public method is invoked reflectively. sendResponse
 * writes the Map result as wrapped JSON, raw JSON or a redirect, while sendErrResponse turns any
 * exception into a JSON error body using messages from the messageHolder bean. init must run first
 * to set the context and mapper. Resolved Method objects are cached by service and method name in
 * one map shared by all requests.
 */
package com.belrevex.enpoint;

import com.belrevex.enpoint.param.IllegalParameterException;
import com.belrevex.enpoint.param.ParamsMap;
import com.belrevex.exception.BusinessException;
import com.belrevex.exception.StackTraceUtil;
import com.belrevex.util.JSONUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class JsonBrokerServlet extends HttpServlet {
	private static final Log logger = LogFactory.getLog(JsonBrokerServlet.class);

	private static final long serialVersionUID = 4645602420721785598L;

	public static final String RESULT_KEY_JSON="json";
	private static final String SERVICE_SUFFIX = "Service";
	public static final String RESULT_KEY_URL = "url";

	/**
	 * Serves both as the required parameter count of a service method and as the size of the
	 * message-argument array for system errors.
	 */
	private static final int PARAM_LEN = 1;

	private static final int ERROR_CODE_SYSTEM_ERROR = -999;

	private static final int ERROR_CODE_NOT_SUPPORTED_SERVICE = -998;

	/**
	 * Status values in responses: 1 success, 0 system failure, -1 business or parameter error.
	 */
	private final static int STATUS_SUCCESS = 1;

	private final static int STATUS_FAILED = 0;
	
	private final static int STATUS_BUSINESS_EX = -1;
	
	protected int getSystemErrorCode() {
		return ERROR_CODE_SYSTEM_ERROR;
	}

	protected int getNotSupprotedServiceErrorCode() {
		return ERROR_CODE_NOT_SUPPORTED_SERVICE;
	}

	protected ApplicationContext ac;

	/**
	 * Keyed by bean name and method name; every access sits inside synchronized(methodCacheMap),
	 * since MultiKeyMap has no locking of its own.
	 */
	private MultiKeyMap methodCacheMap = new MultiKeyMap();

	protected ServiceMapper serviceMapper;

	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String requestURL = request.getRequestURL().toString();
		// For ".../user/login.action" this yields method "login" and service "userService"; these
		// lines run before the try, so failures here are not turned into JSON.
		String[] paths = requestURL.split("/");
		String methodName = trimDotAction(paths[paths.length - 1]);
		String serviceName = paths[paths.length - 2] + SERVICE_SUFFIX;
		if (logger.isInfoEnabled()) {
			logger.info("request: serviceName=" + serviceName + ",methodName=" + methodName + " params="
					+ request.getParameterMap());
		}
		try {
			
			// map the requested service name to the real bean name
			serviceName=serviceMapper.getRealServiceName(serviceName);
			// The cache is keyed by the mapped bean name, not the name taken from the URL.
			Object bean = ac.getBean(serviceName);
			Method currentMethod = null;
			// Lookup and insert share one lock so two requests cannot race on the same miss. A
			// missing method becomes BusinessException -998 with the service and method names as
			// message arguments, and it is not cached, so the next request searches again.
			synchronized (methodCacheMap) {
				if (!methodCacheMap.containsKey(serviceName, methodName)) {
					currentMethod = findMethod(methodName, bean);
					if (currentMethod == null) {
						BusinessException ex = new BusinessException(getNotSupprotedServiceErrorCode(),
								"not supported service:serviceName=" + serviceName + ",methodName=" + methodName);
						String[] output = new String[] { serviceName, methodName };
						ex.putContext("params", output);
						throw ex;
					}
					methodCacheMap.put(serviceName, methodName, currentMethod);
				} else {
					currentMethod = (Method) methodCacheMap.get(serviceName, methodName);
				}
			}
			ParamsMap paramMap = serviceMapper.parseParams(request);
			// cacheLocaleValue already stores the locale string in paramMap; this put writes the
			// same value again.
			paramMap.put("locale", cacheLocaleValue(req, paramMap));
			// The method receives the whole ParamsMap as its single argument; anything it throws
			// arrives wrapped in InvocationTargetException.
			Object result = currentMethod.invoke(bean, paramMap);
			
			sendResponse(response, result);
			return;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("requestURL  failure:" + requestURL, e);
			}
			sendErrResponse(response, e);
		}
	}

	/**
	 * Tries the Accept-Language header, then a "locale" header, then zh_CN. Anything other than
	 * zh_CN, zh_TW, en, fr, de, it or the raw strings "es" and "tr" falls back to zh_CN, so "fr"
	 * is kept but "en_US" becomes zh_CN. The result is set on Spring's LocaleContextHolder for the
	 * current thread, and its string form is put in the map and returned.
	 */
	protected String cacheLocaleValue(ServletRequest req, ParamsMap paramMap) {
		Locale locale = null;
		String localeStr = ((HttpServletRequest) req).getHeader("Accept-Language");
		logger.info("[Accept-Language]:"+localeStr);
		if("sp".equals(localeStr)){
			localeStr="es";
		}
		try {
			// A value LocaleUtils cannot parse, such as a weighted language list, throws; the
			// exception is swallowed so the next source is tried.
			locale = LocaleUtils.toLocale(localeStr);
		} catch (Exception e) {
		}

		if (locale == null) {
			localeStr = ((HttpServletRequest) req).getHeader("locale");
			try {
				locale = LocaleUtils.toLocale(localeStr);
			} catch (Exception e) {
			}
		}

		if (locale == null) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}

		// The es and tr checks compare the header string, not the parsed locale; when both headers
		// failed, locale is already zh_CN and the first test short-circuits before localeStr is
		// read.
		if (!locale.equals(Locale.SIMPLIFIED_CHINESE) && !locale.equals(Locale.TRADITIONAL_CHINESE)
				&& !locale.equals(Locale.ENGLISH) && !locale.equals(Locale.FRENCH) && !locale.equals(Locale.GERMAN)
				&& !locale.equals(Locale.ITALIAN)&& !localeStr.equals("es")&& !localeStr.equals("tr")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		localeStr = locale.toString();

		paramMap.put("locale", localeStr);
		
		LocaleContextHolder.setLocale(locale);
		return localeStr;

	}

	/**
	 * Reflection wraps service exceptions in InvocationTargetException, and a proxy may add
	 * UndeclaredThrowableException; both layers are peeled off to reach the service's own
	 * exception. A BusinessException keeps its own code and "params" context, an
	 * IllegalParameterException reports the parameter name, and anything else gets code -999 with
	 * its message as the only argument.
	 */
	protected void sendErrResponse(HttpServletResponse response, Exception e) throws IOException {
		Throwable serviceThrown = e;
		if (e instanceof InvocationTargetException) {
			serviceThrown = e.getCause();
			if (serviceThrown instanceof UndeclaredThrowableException) {
				serviceThrown = ((UndeclaredThrowableException) serviceThrown).getUndeclaredThrowable();
			}
		}
		if (serviceThrown instanceof BusinessException) {
			BusinessException be = (BusinessException) serviceThrown;
			// Without a "params" context this is null, and the message is then looked up without
			// arguments.
			String[] output = (String[]) be.getContext("params");
			returnJson(response, errToJson(be.getErrorCode(), be, output));
		} else if (serviceThrown instanceof IllegalParameterException) {
			returnJson(response, errToJson((IllegalParameterException) serviceThrown));
		} else {
			String[] output = new String[PARAM_LEN];
			output[0] = serviceThrown.getMessage();
			returnJson(response, errToJson(getSystemErrorCode(), serviceThrown, output));
		}
	}

	@SuppressWarnings("unchecked")
	private String errToJson(IllegalParameterException e) {
		Map map = new HashMap();
		map.put("message", e.getMessage());
		map.put("paramName", e.getParamName());
		map.put("status", STATUS_BUSINESS_EX);
		if (logger.isDebugEnabled()) {
			map.put("stacktrace", StackTraceUtil.getStackTrace(e));
		}
		return JSONUtils.toJSON(map);
	}

	private String errToJson(int errorCode, Exception e) {
		return errToJson(errorCode, e, null);
	}

	@SuppressWarnings("unchecked")
	private String errToJson(int errorCode, Throwable e, String[] output) {

		String errorMsg = e.getMessage();
		String message = null;
		if (output == null) {
			message = getMessageHolder().getMessage(String.valueOf(errorCode));
		} else {
			message = getMessageHolder().getMessage(String.valueOf(errorCode), output);
		}
		Map map = new HashMap();
		map.put("code", errorCode);
		map.put("message", message);
		map.put("detail", errorMsg);
		map.put("status", e instanceof BusinessException ? STATUS_BUSINESS_EX : STATUS_FAILED);
		if (logger.isDebugEnabled()) {
			map.put("stacktrace", StackTraceUtil.getStackTrace(e));
		}
		String json = JSONUtils.toJSON(map);
		logger.info("error report:" + message);
		return json;
	}

	@SuppressWarnings("unchecked")
	protected void sendResponse(HttpServletResponse response, Object result) throws IOException {
		Map<String, Object> invokeResult = (Map<String, Object>) result;
		ResultType resultType = null;
		if (invokeResult.containsKey("_result_type")) {
			String resultTypeStr = (String) invokeResult.get("_result_type");
			resultType = ResultType.valueOf(resultTypeStr);
		} else {
			resultType = ResultType.object;
		}
		switch (resultType) {
		case object:
			Map<String, Object> returnResult = new HashMap<>();
			returnResult.put("status", STATUS_SUCCESS);
			returnResult.put("data", invokeResult);
			String resultAsJson = JSONUtils.toJSON(returnResult);
			returnJson(response, resultAsJson);
			break;
		case json:
			resultAsJson = (String) invokeResult.get(RESULT_KEY_JSON);
			returnJson(response, resultAsJson);
			break;
		case redirect:
			String url = (String) invokeResult.get(RESULT_KEY_URL);
			response.sendRedirect(url);
			break;
		default:
			throw new RuntimeException("not supported resultType:" + resultType.toString());
		}
	}

	private String trimDotAction(String methodName) {
		if (methodName == null) {
			throw new RuntimeException("method name is null.");
		}
		// Strips the seven-character ".action" suffix, so "login.action" becomes "login".
		return methodName.endsWith(".action") ? methodName.substring(0, methodName.length() - 7) : methodName;
	}

	private Method findMethod(String methodName, Object bean) {
		Method currentMethod = null;
		// getMethods includes inherited public methods; the first one with the right name and one
		// parameter wins, without checking the parameter type.
		Method[] methods = bean.getClass().getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				if (method.getParameterTypes().length == PARAM_LEN) {
					currentMethod = method;
					break;
				}
			}
		}
		return currentMethod;
	}

	protected void returnJson(HttpServletResponse response, String resultAsJson) throws IOException {
		PrintWriter out = null;
		try {
			response.setHeader("Content-Type", "text/json; charset=utf-8");
			// setContentType runs after setHeader, so the response is sent as application/json;
			// closing the writer ends the response, allowing one body per request.
			response.setContentType("application/json;charset=UTF-8");
			out = response.getWriter();
			out.print(resultAsJson);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Fails if there is no web application context; the init parameter serviceMapper names a
	 * mapper bean, and without it DefaultServiceMapper is used.
	 */
	public void init() throws ServletException {
		this.ac = WebApplicationContextUtils.getRequiredWebApplicationContext(this.getServletContext());

		String serviceMapperStr = getInitParameter("serviceMapper");
		if (serviceMapperStr == null) {
			this.serviceMapper = new DefaultServiceMapper();
		} else {
			this.serviceMapper = (ServiceMapper) this.ac.getBean(serviceMapperStr);
		}
	}

	/**
	 * Sets the context directly without running init, leaving serviceMapper as it was.
	 */
	public void setApplicationContext4Test(ApplicationContext ac) {
		this.ac = ac;
	}

	public MessageHolder getMessageHolder() {
		// Looked up from the context on every error report rather than cached.
		return (MessageHolder)ac.getBean("messageHolder");
	}




	/**
	 * Runs the locale whitelist on the fixed string "tr" and prints -998 when rejected, otherwise
	 * the locale.
	 */
	public static void main(String[] args) {
		String localeStr="tr";
		if(localeStr.equals("sp")){
			localeStr="es";
		}
		Locale locale=LocaleUtils.toLocale(localeStr);
		if (!locale.equals(Locale.SIMPLIFIED_CHINESE) && !locale.equals(Locale.TRADITIONAL_CHINESE)
				&& !locale.equals(Locale.ENGLISH) && !locale.equals(Locale.FRENCH) && !locale.equals(Locale.GERMAN)
				&& !locale.equals(Locale.ITALIAN)&& !localeStr.equals("es")&& !localeStr.equals("tr")) {
			System.out.println(ERROR_CODE_NOT_SUPPORTED_SERVICE);
		}else{
			System.out.println(locale);
		}
		
	}
}
