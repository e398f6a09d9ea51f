/*
 * Drives JsonBrokerServlet through Spring mock requests and responses after starting the web
 * application context the way web.xml would. The tests then check result rendering, error answers,
 * locale choice, mapper configuration and the main entry point. Each call builds and inits a fresh
 * servlet from a MockServletConfig, so init parameters can differ per test.
 */
package com.belrevex.enpoint;

import static org.junit.Assert.assertEquals;

import com.belrevex.util.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import javax.servlet.ServletContextEvent;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class JsonBrokerServletTest {

	private MockServletContext context;

	@Before
	public void startContextAsWebXmlDoes() {
		// Resources resolve against src/main/webapp on disk, so the tests must run from the
		// project root.
		context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		context.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		// Publishes the root WebApplicationContext as a servlet context attribute, where the
		// servlet and serviceMapperNamedByInitParam find it.
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(context));
	}

	/**
	 * headers must come as alternating name, value pairs; name null leaves the name parameter out
	 * entirely.
	 */
	private MockHttpServletResponse call(MockServletConfig config, String uri, String name, String... headers)
			throws Exception {
		JsonBrokerServlet servlet = new JsonBrokerServlet();
		servlet.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", uri);
		if (name != null) {
			request.addParameter("name", name);
		}
		for (int i = 0; i < headers.length; i += 2) {
			request.addHeader(headers[i], headers[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> json(MockServletConfig config, String uri, String name, String... headers)
			throws Exception {
		// Parses the whole response body as one JSON object into a Map.
		return JSONUtils.fromJSON(call(config, uri, name, headers).getContentAsString(), Map.class);
	}

	private Map<String, Object> json(String uri, String name, String... headers) throws Exception {
		return json(new MockServletConfig(context), uri, name, headers);
	}

	/**
	 * Object results are wrapped, with the service's map under "data" next to fields such as
	 * "status".
	 */
	private static Object data(Map<String, Object> answer, String key) {
		return ((Map<?, ?>) answer.get("data")).get(key);
	}

	private String locale(String... headers) throws Exception {
		// greet copies the locale param into its result, so this reads back which locale the
		// servlet put into the params.
		return (String) data(json("/hello/greet.action", "Ann", headers), "locale");
	}

	@Test
	public void objectJsonAndRedirectResults() throws Exception {
		Map<String, Object> object = json("/hello/greet.action", "Ann");
		// A successful object result has status 1 and carries the service map under data.
		assertEquals(1, object.get("status"));
		assertEquals("Hello, Ann", data(object, "greeting"));
		// greetJson's string becomes the body itself, so greeting is top-level rather than under
		// data.
		assertEquals("Hello, Ann", json("/hello/greetJson.action", "Ann").get("greeting"));
		// A redirect result sends a redirect to the RESULT_KEY_URL value instead of a JSON body.
		assertEquals("greet.action?name=world",
				call(new MockServletConfig(context), "/hello/home.action", null).getRedirectedUrl());
	}

	@Test
	public void errorAnswers() throws Exception {
		// /hello/nope.action maps to bean helloService and method nope. An unknown method answers
		// code -998 with status -1, still as JSON.
		Map<String, Object> unknownMethod = json("/hello/nope.action", null);
		assertEquals(-998, unknownMethod.get("code"));
		assertEquals(-1, unknownMethod.get("status"));
		assertEquals("Service helloService does not support method nope", unknownMethod.get("message"));
		assertEquals("application/json;charset=UTF-8",
				call(new MockServletConfig(context), "/hello/nope.action", null).getContentType());

		// A missing required param answers status -1 and names the param in paramName.
		Map<String, Object> missingParam = json("/hello/greet.action", null);
		assertEquals("name", missingParam.get("paramName"));
		assertEquals(-1, missingParam.get("status"));

		// An unknown service answers code -999 but status 0, unlike the unknown-method case.
		Map<String, Object> unknownService = json("/nobody/greet.action", null);
		assertEquals(-999, unknownService.get("code"));
		assertEquals(0, unknownService.get("status"));
	}

	@Test
	public void localeFromHeadersOrDefault() throws Exception {
		// "sp" comes back as "es". A "locale" header wins over Accept-Language, and both an
		// unlisted language such as ja and no header at all fall back to zh_CN.
		assertEquals("es", locale("Accept-Language", "sp"));
		assertEquals("de", locale("Accept-Language", "en-US,en;q=0.9", "locale", "de"));
		assertEquals("zh_CN", locale("Accept-Language", "ja"));
		assertEquals("zh_CN", locale());
	}

	@Test
	public void serviceMapperNamedByInitParam() throws Exception {
		ConfigurableApplicationContext ac = (ConfigurableApplicationContext) WebApplicationContextUtils
				.getRequiredWebApplicationContext(context);
		// Registers at runtime a mapper bean that sends every service name to helloService.
		ac.getBeanFactory().registerSingleton("aliasMapper", new DefaultServiceMapper() {
			public String getRealServiceName(String serviceName) {
				return "helloService";
			}
		});
		MockServletConfig config = new MockServletConfig(context);
		// The serviceMapper init param names the mapper bean, so /greeter resolves to
		// helloService.
		config.addInitParameter("serviceMapper", "aliasMapper");
		assertEquals("Hello, Ann", data(json(config, "/greeter/greet.action", "Ann"), "greeting"));
	}

	@Test
	public void mainPrintsTheLocaleForTr() {
		// Swaps System.out to capture main's output, and restores it in finally even if main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			JsonBrokerServlet.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("tr", printed.toString().trim());
	}
}
