/*
 * Stand-in for the shop's web service (SOAP 1.1, ASMX style, namespace http://tempuri.org/), the card
 * gateway (FortAPI/paymentApi) and the image host. Runs on this machine only; the data lives in
 * ShopStore, loaded from stubs/service/seed.json.
 */
package stubs.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServiceStub {
	private static final String NS = "http://tempuri.org/";
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final ShopStore store = new ShopStore();
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	private volatile boolean paymentPaid;
	private final Map<String, List<Map<String, String>>> calls = new HashMap<>();

	private ShopServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public static ShopServiceStub start(int port) {
		try {
			return new ShopServiceStub(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the service stand-in", e);
		}
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The app puts the country prefix in place of {prefix}; calls without a CountryCode take the country from it. */
	public String serviceUrl() {
		return base() + "{prefix}/service-lang.asmx";
	}

	public String paymentUrl() {
		return base() + "payment/";
	}

	public String imageUrl(String name) {
		return base() + "images/" + name + ".png";
	}

	/** Stands in for the public IP look-up that the app makes at its start. */
	public String ipLookupUrl() {
		return base() + "json";
	}

	public void setPaymentPaid(boolean paid) {
		paymentPaid = paid;
	}

	/** Tests only: the properties of each call of the method (paymentApi: the card gateway's form) so far, oldest first. */
	public List<Map<String, String>> calls(String method) {
		synchronized (store) {
			return new ArrayList<>(calls.getOrDefault(method, new ArrayList<>()));
		}
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		ShopServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Service stand-in: " + stub.serviceUrl());
		System.out.println("Card gateway stand-in: " + stub.paymentUrl());
		System.out.println("IP look-up stand-in: " + stub.ipLookupUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/images/") && path.endsWith(".png")) {
				// Any name gets a generated 64x64 PNG of one colour, where a real image host
				// serves the stored picture and answers 404 for an unknown name.
				send(ex, 200, "image/png", image(path.substring(8, path.length() - 4)));
			} else if (path.startsWith("/payment/") && path.endsWith("FortAPI/paymentApi")) {
				// The gateway takes its form (access code, signature and the rest) from the POST body.
				Map<String, String> form = new HashMap<>();
				for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
				synchronized (store) {
					calls.computeIfAbsent("paymentApi", k -> new ArrayList<>()).add(form);
				}
				JsonObject o = new JsonObject();
				// The form, access code and signature included, is only recorded and never
				// checked; paid or unpaid comes from setPaymentPaid alone, unlike a real card
				// gateway.
				if (paymentPaid) {
					o.addProperty("status", "paid");
					o.addProperty("sdk_token", UUID.randomUUID().toString().replace("-", ""));
					o.addProperty("response_message", "Success");
				} else {
					o.addProperty("status", "unpaid");
					o.addProperty("response_message", "Payment not completed");
				}
				send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/json")) {
				// The IP look-up: a caller on this machine is placed in the first seeded country.
				JsonObject o = new JsonObject();
				o.addProperty("status", "success");
				o.addProperty("query", ex.getRemoteAddress().getAddress().getHostAddress());
				// City, region and country are fixed whatever the caller's address, where a real
				// look-up places each caller by that address.
				o.addProperty("city", "Muscat");
				o.addProperty("regionName", "Muscat");
				o.addProperty("country", "Oman");
				send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".asmx") && "POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String method = null;
		Map<String, String> props = new HashMap<>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = firstChild(firstChild(env, "Body"), null);
			if (call != null) {
				method = call.getLocalName();
				for (Element p = firstChild(call, null); p != null; p = next(p)) {
					boolean nil = "true".equals(p.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
							|| "true".equals(p.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"))
							|| "true".equals(p.getAttribute("i:nil")) || "true".equals(p.getAttribute("i:null"));
					props.put(p.getLocalName(), nil ? null : p.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(ex, "Bad SOAP request: " + e.getMessage());
			return;
		}
		String path = ex.getRequestURI().getPath();
		props.put("#prefix", path.substring(1, Math.max(path.lastIndexOf('/'), 1)));
		if (method == null) {
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			method = action == null ? "" : action.replace("\"", "").replace(NS, "");
		}
		Method m;
		try {
			m = ShopStore.class.getMethod(method, Map.class);
		} catch (NoSuchMethodException e) {
			m = null;
		}
		if (m == null || m.getReturnType() != JsonObject.class) {
			fault(ex, "Server did not recognize the value of HTTP Header SOAPAction: " + NS + method + ".");
			return;
		}
		JsonObject reply;
		try {
			synchronized (store) {
				calls.computeIfAbsent(method, k -> new ArrayList<>()).add(props);
				reply = (JsonObject) m.invoke(store, props);
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			cause.printStackTrace();
			fault(ex, "Server was unable to process request. ---> " + cause);
			return;
		}
		JsonArray out = new JsonArray();
		out.add(reply);
		String json = gson.toJson(out).replaceAll("\\{img\\}([A-Za-z0-9_\\-]+)", base() + "images/$1.png");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(json) + "</" + method + "Result></"
				+ method + "Response></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange ex, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(text) + "</faultstring><detail/></soap:Fault>"
				+ "</soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Element parent, String localName) {
		if (parent == null) return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
		}
		return null;
	}

	private static Element next(Element e) {
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A 64x64 PNG of one colour taken from the name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
