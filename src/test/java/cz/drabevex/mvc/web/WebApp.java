/*
 * Starts the example web application once in embedded Jetty on a loopback port and lets tests act
 * as browsers against it. Each Browser keeps a cookie map, so session cookies set by replies go
 * back on later requests. open must come before call or upload: it loads the page, takes the DWR
 * script name from its title, gets a DWR session id if none is stored and calls init. Calls are
 * posted in DWR's plain-call text format, and each reply is scanned for reverse-Ajax indices so
 * the next call asks only for later pushes.
 */
package cz.drabevex.mvc.web;

import cz.drabevex.mvc.config.ConfigurationHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application with the example application in embedded Jetty, started once for the
 * whole run on a free loopback port, and browsers that open its pages and call their contexts
 * with DWR's plain call protocol.
 */
public final class WebApp {

	/**
	 * Base URL of the running server; null until the first call to base() starts it.
	 */
	private static String base;

	private WebApp() {
	}

	/**
	 * Every request goes through here, so the first one starts Jetty; synchronized so that
	 * concurrent first requests start only one server.
	 */
	public static synchronized String base() throws Exception {
		if (base == null) {
			// Set before the server starts, pointing the configuration file at config.xml inside a
			// new temporary directory.
			System.setProperty(ConfigurationHolder.CONFIG_FILE_PROPERTY,
					Files.createTempDirectory("mvc").resolve("config.xml").toString());
			// Port 0 lets the system pick a free port; the actual port is read back from the first
			// connector after start.
			final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
			// Adds annotation scanning ahead of jetty-web.xml handling, so annotated servlets and
			// listeners of the application are found.
			Configuration.ClassList.setServerDefault(server).addBefore(JettyWebXmlConfiguration.class.getName(),
					AnnotationConfiguration.class.getName());
			final WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			// Limits container-classpath scanning to target/classes and apache-jsp jars rather
			// than every jar on the test classpath.
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/target/classes/|.*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/**
	 * One browser: its cookies (HTTP session and DWR session) and the page it has open.
	 */
	public static final class Browser {

		/**
		 * Shared by all browsers, so each opened page gets a distinct script session id.
		 */
		private static int pages = 0;

		/**
		 * The same map is handed to every window(), so cookies set in one window are sent by the
		 * others.
		 */
		private final Map<String, String> cookies;
		private String page;
		private String script;
		private String scriptSessionId;
		/**
		 * One past the highest reverse-Ajax index seen in a reply, sent as nextReverseAjaxIndex.
		 */
		private int reverseAjaxIndex;

		/**
		 * The reply to the init call of the page last opened.
		 */
		public String init;

		public Browser() {
			this(new TreeMap<String, String>());
		}

		private Browser(final Map<String, String> cookies) {
			this.cookies = cookies;
		}

		/**
		 * Another window of this browser, with the same cookies.
		 */
		public Browser window() {
			return new Browser(cookies);
		}

		public String get(final String path) throws Exception {
			return request("GET", path, null, null, null);
		}

		public String post(final String path, final String body, final String contentType) throws Exception {
			return request("POST", path, body, contentType, null);
		}

		/**
		 * Opens the page, starts its DWR script session and calls the context's init.
		 */
		public Browser open(final String path) throws Exception {
			// A page is recognised by a title of word characters only; for example
			// <title>Foo</title> gives the script name Foo.
			final Matcher title = Pattern.compile("<title>(\\w+)</title>").matcher(get(path));
			if (!title.find()) {
				throw new IllegalStateException("not a page: " + path);
			}
			page = path;
			script = title.group(1);
			// Only the first page opened with this cookie map asks DWR for an id, with batch 0, so
			// no script session id is sent yet.
			if (!cookies.containsKey("DWRSESSIONID")) {
				final Matcher id = Pattern.compile("handleCallback\\(\"0\",\"0\",\"([^\"]+)\"").matcher(
						dwr("__System", "generateId", "0", ""));
				id.find();
				cookies.put("DWRSESSIONID", id.group(1));
			}
			// Locked on the class because pages is static and may be bumped by browsers on other
			// threads.
			synchronized (Browser.class) {
				scriptSessionId = cookies.get("DWRSESSIONID") + "/page" + ++pages + "-x";
			}
			init = call("init", null, null);
			return this;
		}

		/**
		 * Calls a method of the open page's context; the reply holds the value returned and the
		 * script calls pushed back to the page.
		 */
		public String call(final String method, final Object... params) throws Exception {
			final StringBuilder body = new StringBuilder();
			int element = 0;
			// Arrays and lists become array:[...] of references to elements numbered across all
			// parameters; call("m", "a", List.of(1, 2)) sends c0-param0=string:a, c0-e1=number:1,
			// c0-e2=number:2, c0-param1=array:[reference:c0-e1,reference:c0-e2].
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof Object[] || params[i] instanceof List) {
					final Object[] items = params[i] instanceof List ? ((List<?>) params[i]).toArray() : (Object[]) params[i];
					final StringBuilder array = new StringBuilder("array:[");
					for (final Object item : items) {
						body.append("c0-e").append(++element).append('=').append(encode(item)).append('\n');
						// "array:[" is seven characters long, so a comma comes before every
						// reference but the first.
						array.append(array.length() > 7 ? "," : "").append("reference:c0-e").append(element);
					}
					body.append("c0-param").append(i).append('=').append(array).append("]\n");
				} else {
					body.append("c0-param").append(i).append('=').append(encode(params[i])).append('\n');
				}
			}
			return dwr(script, method, "1", body.toString());
		}

		private static String encode(final Object value) throws Exception {
			if (value == null) {
				return "null:null";
			}
			if (value instanceof Number || value instanceof Boolean) {
				return (value instanceof Number ? "number:" : "boolean:") + value;
			}
			// URLEncoder writes a space as +, which becomes %20; a literal + is already %2B, so
			// only spaces change, e.g. "a b" gives string:a%20b.
			return "string:" + URLEncoder.encode(value.toString(), "UTF-8").replace("+", "%20");
		}

		private String fields(final String scriptName, final String method, final String batch, final String params)
				throws Exception {
			// Fields are newline-separated name=value lines; batch 0 sends an empty
			// scriptSessionId, as used for the generateId call before the session exists.
			return "callCount=1\nc0-scriptName=" + scriptName + "\nc0-methodName=" + method + "\nc0-id=0\n" + params
					+ "nextReverseAjaxIndex=" + reverseAjaxIndex + "\nbatchId=" + batch + "\ninstanceId=0\npage="
					+ URLEncoder.encode(page, "UTF-8") + "\nscriptSessionId=" + (batch.equals("0") ? "" : scriptSessionId)
					+ "\nwindowName=\na-__pageContextId__=" + URLEncoder.encode(page, "UTF-8") + "\n";
		}

		private String dwr(final String scriptName, final String method, final String batch, final String params)
				throws Exception {
			return reply(post("/dwr/call/plaincall/" + scriptName + "." + method + ".dwr",
					fields(scriptName, method, batch, params), "text/plain"));
		}

		/**
		 * Calls a method of the context whose parameters are a property and a file, as a multipart
		 * upload; midway, when given, runs after the first half of the upload is sent.
		 */
		public String upload(final String method, final String property, final String fileName, final String content,
				final Callable<?> midway) throws Exception {
			final String boundary = "mvc" + System.nanoTime();
			final StringBuilder body = new StringBuilder();
			// Reuses the plain-call fields, splitting each at its first '=' into one form-data
			// part, then appends the file as c0-param1.
			for (final String field : fields(script, method, "1", "c0-param0=" + encode(property) + "\n").split("\n")) {
				body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(field, 0, field.indexOf('=')).append("\"\r\n\r\n").append(field.substring(field.indexOf('=') + 1))
						.append("\r\n");
			}
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"c0-param1\"; filename=\"")
					.append(fileName).append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n--")
					.append(boundary).append("--\r\n");
			return reply(request("POST", "/dwr/call/plaincall/" + script + "." + method + ".dwr", body.toString(),
					"multipart/form-data; boundary=" + boundary, midway));
		}

		private String reply(final String reply) {
			// Each handleReverseAjax(n, in a reply sets the index to n + 1, so the last match
			// wins: indices 3 then 4 leave 5.
			final Matcher pushed = Pattern.compile("handleReverseAjax\\((\\d+),").matcher(reply);
			while (pushed.find()) {
				reverseAjaxIndex = Integer.parseInt(pushed.group(1)) + 1;
			}
			return reply;
		}

		private String request(final String method, final String path, final String body, final String contentType,
				final Callable<?> midway) throws Exception {
			final HttpURLConnection http = (HttpURLConnection) new URL(base() + path).openConnection();
			http.setRequestMethod(method);
			final StringBuilder cookie = new StringBuilder();
			for (final Map.Entry<String, String> c : cookies.entrySet()) {
				cookie.append(cookie.length() > 0 ? "; " : "").append(c.getKey()).append('=').append(c.getValue());
			}
			http.setRequestProperty("Cookie", cookie.toString());
			if (body != null) {
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", contentType);
				final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				// With midway, the first half of the bytes is written and flushed before it runs
				// and the rest after it; fixed-length mode streams the body rather than buffering
				// it whole.
				final int half = midway == null ? bytes.length : bytes.length / 2;
				http.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = http.getOutputStream()) {
					out.write(bytes, 0, half);
					out.flush();
					if (midway != null) {
						midway.call();
					}
					out.write(bytes, half, bytes.length - half);
				}
			}
			final List<String> setCookies = http.getHeaderFields().get("Set-Cookie");
			if (setCookies != null) {
				for (final String c : setCookies) {
					// Keeps only the name=value before the first ';', dropping attributes; a
					// repeated name overwrites the stored value.
					final String pair = c.split(";")[0];
					cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
			}
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Statuses of 400 and above are read from the error stream, so error bodies are
			// returned instead of raising an exception.
			try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
				final byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
			}
			// The result is the status code, a space and the body, e.g. "200 ...", which tests
			// match with startsWith or contains.
			return http.getResponseCode() + " " + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}

	}

}
