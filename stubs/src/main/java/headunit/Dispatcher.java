/*
 * Stand-in for the NGTP dispatcher server (WirelessCar DSPT): a plain HTTPS server on 127.0.0.1 that
 * answers the SDP client's requests, keeps what it receives and serves the downlink messages queued on it.
 * Paths come from the client's settings (com.valmelia.util.SDPClientProperties).
 */
package headunit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.util.SDPClientProperties;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;
import com.wirelesscar.ngtp.dspt.api.EncodeException;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCoderFactory;
import com.wirelesscar.ngtp.dspt.api.MessageCount;
import com.wirelesscar.ngtp.dspt.api.Timestamp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class Dispatcher implements HttpHandler {

	private static final Logger logger = LoggerFactory.getLogger(Dispatcher.class);

	private static final String KEY_STORE = "/dispatcher.keystore";
	private static final String KEY_STORE_PASSWORD = "secret";
	private static final String SMS_VERSION = "1";
	private static final String SMS_TYPE = "1";

	/** Every request as "METHOD path", in order (also those answered by {@link #answerNext}). */
	public final Vector requests = new Vector();
	/** DsptMessages posted by the client (create-event and uplink posts: uplink and control messages). */
	public final Vector messages = new Vector();
	/** SvcUplinkMessage of each DsptUplinkMessage with service data (null where it does not decode). */
	public final Vector serviceData = new Vector();
	/** Power-state XML documents (String). */
	public final Vector powerStates = new Vector();
	/** TU log uploads (String). */
	public final Vector logs = new Vector();

	private final Map downlinks = new HashMap(); // "eventId/count" -> encoded message
	private final Map downlinkCounts = new HashMap(); // eventId -> Integer, last queued count
	private int nextEventId = 1000;
	private int overrideStatus;
	private int overrideTimes;
	private HttpsServer server;

	public void start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		InputStream is = Dispatcher.class.getResourceAsStream(KEY_STORE);
		keyStore.load(is, KEY_STORE_PASSWORD.toCharArray());
		is.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", this);
		server.start();
		logger.info("Dispatcher listening on " + getBaseUrl());
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The dispatcher URL (dspt_ip) the client and the wake-up SMS use. */
	public String getBaseUrl() {
		return "https://127.0.0.1:" + getPort();
	}

	/** The next <code>times</code> requests are answered with <code>status</code> only. */
	public synchronized void answerNext(int status, int times) {
		overrideStatus = status;
		overrideTimes = times;
	}

	/**
	 * Queues a downlink (DsptDownlinkMessage, or DsptControlMessage e.g. with a CRQ number) as the
	 * next downlink of the event; eventId null opens a new event. Returns the event id.
	 */
	public synchronized String queueDownlink(String eventId, DsptMessage message) throws EncodeException {
		if (eventId == null) {
			eventId = String.valueOf(nextEventId++);
		}
		Integer last = (Integer) downlinkCounts.get(eventId);
		int count = last == null ? 1 : last.intValue() + 1;
		MessageCount mc = message.getMessageCount();
		message.setMessageCount(new MessageCount(mc == null ? 0 : mc.getUplinkCount(), count % 256));
		if (message.getMessageCreationTime() == null) {
			message.setMessageCreationTime(Timestamp.now());
		}
		downlinks.put(eventId + "/" + count, coder().encode(message));
		downlinkCounts.put(eventId, new Integer(count));
		return eventId;
	}

	/** The wake-up SMS text for the last downlink queued for the event. */
	public synchronized String smsText(String eventId) {
		String d = SDPClientProperties.getSMSDelimiter();
		return SMS_VERSION + d + SMS_TYPE + d + eventId + d + downlinkCounts.get(eventId) + d + getBaseUrl();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		requests.add(method + " " + path);
		int status = 404;
		byte[] answer = null;
		try {
			String existing = SDPClientProperties.getDsptExistingEventUrl();
			Map values;
			int override = takeOverride();
			if (override != 0) {
				status = override;
			} else if (method.equals("POST")
					&& (values = match(SDPClientProperties.getDSPTCreateEventUrl(), path)) != null) {
				keep(body);
				String eventId;
				synchronized (this) {
					eventId = String.valueOf(nextEventId++);
				}
				String location = existing.replace("{vin}", (String) values.get("vin")).replace("{eId}", eventId);
				exchange.getResponseHeaders().set("Location", getBaseUrl() + location);
				status = 201;
			} else if (method.equals("POST")
					&& match(existing + SDPClientProperties.getDSPTUplinkUrlPostfix(), path) != null) {
				keep(body);
				status = 200;
			} else if (method.equals("GET")
					&& (values = match(existing + SDPClientProperties.getDSPTDownlinkUrlPostfix(), path)) != null) {
				synchronized (this) {
					answer = (byte[]) downlinks.get(values.get("eId") + "/" + values.get("mId"));
				}
				status = answer == null ? 404 : 200;
			} else if (method.equals("PUT") && match(SDPClientProperties.getDSPTPowerStateUrl(), path) != null) {
				powerStates.add(new String(body, "UTF-8"));
				status = 200;
			} else if (method.equals("POST") && path.equals(SDPClientProperties.getTuUploadLogPostUrl())) {
				logs.add(new String(body, "UTF-8"));
				status = 201;
			}
		} catch (Exception e) {
			logger.error("Cannot handle " + method + " " + path, e);
			status = 400;
		}
		logger.debug(method + " " + path + " -> " + status);
		exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
		if (answer != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		}
		exchange.close();
	}

	private synchronized int takeOverride() {
		return overrideTimes-- > 0 ? overrideStatus : 0;
	}

	private void keep(byte[] body) throws Exception {
		DsptMessage message = coder().decode(body);
		messages.add(message);
		if (message instanceof DsptUplinkMessage && ((DsptUplinkMessage) message).getServiceData() != null) {
			Object svc = null;
			try {
				svc = com.wirelesscar.ngtp.svc.api.MessageCoderFactory.getDefaultMessageCoder().decode(
						((DsptUplinkMessage) message).getServiceData());
			} catch (IOException e) {
				logger.warn("Service data does not decode: " + e);
			}
			serviceData.add(svc);
		}
	}

	private static MessageCoder coder() {
		return MessageCoderFactory.getMessageCoder(SDPCommonProperties.getDSPTCoderVersion());
	}

	/** The values of the {name} fields of the template in the path, or null if the path has another shape. */
	private static Map match(String template, String path) {
		Matcher fields = Pattern.compile("\\{(\\w+)\\}").matcher(template);
		StringBuffer regex = new StringBuffer();
		List names = new ArrayList();
		int last = 0;
		while (fields.find()) {
			regex.append(Pattern.quote(template.substring(last, fields.start()))).append("([^/]+)");
			names.add(fields.group(1));
			last = fields.end();
		}
		Matcher m = Pattern.compile(regex.append(Pattern.quote(template.substring(last))).toString()).matcher(path);
		if (!m.matches()) {
			return null;
		}
		Map values = new HashMap();
		for (int i = 0; i < names.size(); i++) {
			values.put(names.get(i), m.group(i + 1));
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
