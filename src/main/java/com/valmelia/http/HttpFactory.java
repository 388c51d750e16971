package com.valmelia.http;

import com.valmelia.aqcommon.http.AqHttpGet;
import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HTTPException;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.domain.Vehicle;
import com.valmelia.util.SDPClientProperties;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFactory {

	private static final Logger logger = LoggerFactory.getLogger(HttpFactory.class);

	/**
	 * Read once at class load; later property changes do not affect it.
	 */
	private static int HTTPS_PORT = SDPClientProperties.getDispatcherSSLPort();

	public static final String TRUST_STORE_NAME = "sdpclient.truststore";

	public static final String TRUST_STORE_PASSWORD = "secret";

	public static final String CERTIFICATE_ALIAS = "ChryslerNGTPCA";
		
	/**
	 * Get an default HttpPost object with secure socket layer.
	 * Ready to execute. 
	 * 
	 * @return
	 * @throws HTTPException
	 */
	public static AqHttpPost getDefaultHttpsPost() throws HTTPException {
		return new AqHttpPost(getDefaultHttpsClient());		
	}
	
	/**
	 * Get an default HttpPost object.
	 * Ready to execute. 
	 * 
	 * @return
	 */
	public static AqHttpPost getDefaultHttpPost() {
		return new AqHttpPost(new DefaultHttpClient());		
	}

	/**
	 * Get an HttpPut object with secure socket layer.
	 * Ready to execute. 
	 * 
	 * @return
	 * @throws HTTPException
	 */
	public static AqHttpPut getDefaultHttpsPut() throws HTTPException {
		return new AqHttpPut(getDefaultHttpsClient());		
	}

	/**
	 * Get an default HttpGet object with secure socket layer.
	 * Ready to execute. 
	 * 
	 * @return
	 * @throws HTTPException
	 */
	public static AqHttpGet getDefaultHttpsGet() throws HTTPException {
		return new AqHttpGet(getDefaultHttpsClient());		
	}

	/**
	 * Get an default HttpGet object.
	 * Ready to execute. 
	 * 
	 * @return
	 */
	public static AqHttpGet getDefaultHttpGet() {
		return new AqHttpGet(new DefaultHttpClient());		
	}
	
	/**
	 * Get a PUT that uses the given httpClient.
	 * 
	 * @param httpClient
	 * @return
	 */
	public static AqHttpPut getHttpPut(HttpClient httpClient) {
		return new AqHttpPut(httpClient);
	}

	public static AqHttpPost getHttpPost(HttpClient httpClient) {
		return new AqHttpPost(httpClient);
	}
		
	public static AqHttpGet getHttpGet(HttpClient httpClient) {
		return new AqHttpGet(httpClient);
	}

	
	/**
	 * Get a default https client.
	 * 
	 * @return
	 * @throws HTTPException
	 */
	public static HttpClient getDefaultHttpsClient() throws HTTPException {
		return getDefaultHttpsClient(HTTPS_PORT);
	}


	/**
	 * Get a default https client.
	 * 
	 * @param httpsPort
	 * @return
	 * @throws HTTPException
	 */
	public static HttpClient getDefaultHttpsClient(int httpsPort) throws HTTPException {
		// Each call builds a new client with its own connection manager. For https on httpsPort it
		// trusts only the bundled trust store.
		HttpClient httpsClient = new DefaultHttpClient();
		KeyStore trustStore = null;
		SSLSocketFactory socketFactory = null;
		try {
			trustStore = getTrustStore();
			socketFactory = new SSLSocketFactory(trustStore);
			// The host name must match the certificate's names under HttpClient's
			// browser-compatible rules.
			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			Scheme sch = new Scheme("https", socketFactory, httpsPort);

			httpsClient.getConnectionManager().getSchemeRegistry().register(sch);
		} catch (KeyStoreException e) {
			throw new HTTPException("KeyStoreException ", e);
		} catch (NoSuchAlgorithmException e) {
			throw new HTTPException("NoSuchAlgorithmException ", e);
		} catch (CertificateException e) {
			throw new HTTPException("CertificateException ", e);
		} catch (IOException e) {
			throw new HTTPException("IOException ", e);
		} catch (KeyManagementException e) {
			throw new HTTPException("KeyManagementException ", e);
		} catch (UnrecoverableKeyException e) {
			throw new HTTPException("UnrecoverableKeyException ", e);
		}
		return httpsClient;
	}

	/**
	 * Get the trust store used for authentication.
	 * The trust store is loaded as a resource from the classpath.
	 * 
	 * @return
	 * @throws KeyStoreException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 */
	private static KeyStore getTrustStore() throws KeyStoreException, IOException, NoSuchAlgorithmException,
	        CertificateException {
		InputStream is = null;
		KeyStore trustStore = null;
		try {
			logger.debug("Loading certificate alias = [" + CERTIFICATE_ALIAS + "] from trust store " + TRUST_STORE_NAME);
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			is = HttpFactory.class.getResourceAsStream("/" + TRUST_STORE_NAME);
			if (is == null) {
				String log = "Failed to find trust store: " + TRUST_STORE_NAME;
				throw new SecurityException(log);
			}
			trustStore.load(is, TRUST_STORE_PASSWORD.toCharArray());
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return trustStore;
	}

	/**
	 * Get an AqHttpResponse that wraps an HttpResponse with simpler to use methods.
	 * 
	 * @param response
	 * @return
	 * @throws HTTPException
	 */
	public static AqHttpResponse getHttpResponse(HttpResponse response) throws HTTPException {
		return new AqHttpResponse(response);
	}
	
	/**
	 * Get the create event URL based on the client properties.
	 * 
	 * @return
	 */
	public static String getCreateEventUrl() {
		return getCreateEventUrl(SDPClientProperties.getDSPTIP());
	}
	
	public static String getCreateEventUrl(String dsptIP) {
		String vin = Vehicle.getVin();
		String genericCreateStr = SDPClientProperties.getDSPTCreateEventUrl();
		return dsptIP + replaceVin(genericCreateStr, vin);
	}

	/**
	 * Get the event URL.
	 * 
	 * @param eventId
	 * @return
	 */
	public static String getEventLocation(String eventId) {
		// Only the first {eId} is replaced. For example, '/v/{vin}/e/{eId}' with VIN X and event
		// 42 gives '/v/X/e/42'.
		String eIdReplace = "{eId}";
		String vin = Vehicle.getVin();
		String dsptGetGenericURL = SDPClientProperties.getDsptExistingEventUrl();
		String dsptGetURL = replaceVin(dsptGetGenericURL, vin);
		int eIdStart = dsptGetURL.indexOf(eIdReplace);
		if (eIdStart < 0) {
			throw new SDPClientRuntimeException(
			        "Property for downlink message url (downlink_dspt_if1_get) has incorret format:\n It has to have string {eId}");
		}
		StringBuilder stringBuilder = new StringBuilder(dsptGetURL);
		eIdStart = stringBuilder.indexOf(eIdReplace);
		stringBuilder.replace(eIdStart, eIdStart + eIdReplace.length(), eventId);
		return stringBuilder.toString();
	}

	/**
	 * The uplink message URL is the event location + getDSPTUplinkUrlPostfix() from the client properties.
	 * 
	 * @param eventUrlLocation
	 * @return
	 */
	public static String getUplinkMessageURL(String eventUrlLocation) {
		return eventUrlLocation + SDPClientProperties.getDSPTUplinkUrlPostfix();
	}

	/**
	 * For example, location L with postfix '/downlink/{mId}' and message id 7 gives
	 * 'L/downlink/7'.
	 */
	public static String getDownlinkMessageUrl(String eventLocation, String msgId) {
		return eventLocation + getDownlinkUrlPostfix(msgId);
	}

	private static String getDownlinkUrlPostfix(String messageId) {
		return replaceMessageId(SDPClientProperties.getDSPTDownlinkUrlPostfix(), messageId);
	}

	/**
	 * Replace the vin in the generic URL.
	 * 
	 * @param generiUrl
	 * @param vin
	 * @return
	 */
	private static String replaceVin(String generiUrl, String vin) {
		// Only the first {vin} is replaced; a template without it throws
		// SDPClientRuntimeException.
		String vinReplace = "{vin}";
		int vinStart = generiUrl.indexOf(vinReplace);
		if (vinStart < 0) {
			throw new SDPClientRuntimeException(
			        "Property for downlink message url (downlink_dspt_if1_get) has incorret format:\n It has to have string {vin}");
		}
		StringBuilder stringBuilder = new StringBuilder(generiUrl);
		vinStart = stringBuilder.indexOf(vinReplace);
		stringBuilder.replace(vinStart, vinStart + vinReplace.length(), vin);
		return stringBuilder.toString();
	}

	private static String replaceMessageId(String dsptDownlinkUrlPostfix, String messageId) {
		String midReplace = "{mId}";
		// The postfix must contain {mId}; if it is absent, indexOf gives -1 and replace throws
		// StringIndexOutOfBoundsException.
		int midStart = dsptDownlinkUrlPostfix.indexOf(midReplace);
		StringBuilder stringBuilder = new StringBuilder(dsptDownlinkUrlPostfix);
		stringBuilder.replace(midStart, midStart + midReplace.length(), messageId);
		return stringBuilder.toString();

	}
	/**
	 * 
	 * @param dsptURL - the event url defining this event    
	 * @return
	 */
	public static String getUplinkUrlPostfix(String dsptURL) {
		// Appends a fixed '/uplink', whereas getUplinkMessageURL takes its suffix from the
		// properties.
		return dsptURL + "/uplink";
	}

	/**
	 * dsptURL is prepended. A template without {vin} makes replace throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getDSPTPowerStateUrl(String dsptURL, String vin) {
		String vinReplace = "{vin}";
		String powerstateGenericURL = SDPClientProperties.getDSPTPowerStateUrl();
		StringBuilder stringBuilder = new StringBuilder(powerstateGenericURL);
		int beginIndex = stringBuilder.indexOf(vinReplace);
		int endIndex = beginIndex + vinReplace.length();
		stringBuilder.replace(beginIndex,endIndex,vin);
		return dsptURL + stringBuilder.toString();
	}

}
