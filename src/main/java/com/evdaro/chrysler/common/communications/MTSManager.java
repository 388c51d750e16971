/*
 * Holds the MTS server base address in static state, builds the market, merchant, OEM and DRM
 * endpoint addresses from it, and computes a Base64 auth token from a VIN and MEID. The base
 * starts empty, so readPropertiesFile or setBaseServerAddress must run before the getBase*Address
 * methods, or they return only the bare path suffix. getAuthToken with no arguments takes the VIN
 * and MEID from HuCommon's cached values.
 */
package com.evdaro.chrysler.common.communications;

import org.apache.commons.codec.binary.Base64;
import com.evdaro.chrysler.common.data.HuCommon;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class MTSManager extends ConnectionManager {
	
	// MTS variables
	private static String _serverBaseAddress = "";
	/**
	 * Each suffix is appended straight after the base, with no separator added; a base of "X"
	 * gives "X/market/v1".
	 */
	private static String _serverMarketAddress = "/market/v1";
	private static String _serverMerchantAddress = "/merchant/v1";
	private static String _serverOemAddress = "/oem/v1";
	private static String _serverDrmAddress = "/drm/v1";
	
	private static Logger _logger = null;
		
	/*
	 static block to initialize logger
	*/
	static {
		// Log must be initialised before Log.createLogger is called, so the static block does it
		// first.
		Log.getInstance(); // make sure log is initialize
		MTSManager._logger = Log.createLogger("MTSManager");
	}

	public static void setBaseServerAddress(String address) {
		_serverBaseAddress = address;
	}

	public static String getBaseServerAddress() {
		return _serverBaseAddress;
	}

	public static String getBaseMarketAddress() {
		// If the base already ends in "/", the result holds a double slash.
		return getBaseServerAddress() + _serverMarketAddress;
	}

	public static String getBaseMerchantAddress() {
		return getBaseServerAddress() + _serverMerchantAddress;
	}

	public static String getBaseOemAddress() {
		return getBaseServerAddress() + _serverOemAddress;
	}
	
	public static String getBaseDrmAddress() {
		return getBaseServerAddress() + _serverDrmAddress;
	}
	
	public static String getAuthToken() {
		return getAuthToken(HuCommon.getVIN(), HuCommon.getMEID());
	}

	/**
	 * The token is the Base64 of "vin:" followed by the 32-digit lowercase hex MD5 of the MEID's
	 * last five characters. A null MEID or one shorter than five characters throws, because only
	 * the MD5 and encoding exceptions are caught.
	 */
	public static String getAuthToken( String vin, String _meid ) {
		// auth token is vin:hashedMeid in base64
		String token = "";	
		String hashedKey = "ERROR";
		try {
			//get the last 5 digit of the meid
			String meid = _meid.substring( _meid.length() - 5 );

	        // get MD5 hash
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        // Only the last five MEID characters are hashed, taken as UTF-8 bytes.
	        byte[] digest = md.digest(meid.getBytes("UTF-8"));
	        
	        // convert md5 to base 16
	        int radix = 16; // hex
	        int hashKeyConst = 32;
	        // Signum 1 keeps the 16-byte digest non-negative, and toString drops leading zeros. A
	        // digest whose first byte is 0x0a gives 31 hex digits, and the loop pads it back to
	        // 32.
	        BigInteger bigInt = new BigInteger(1,digest);
	        hashedKey = bigInt.toString(radix);
	        while(hashedKey.length() < hashKeyConst){
	          hashedKey = "0" + hashedKey;
	        }
	        
	        
	        String encodeString = vin + ":" + hashedKey;
	        // getBytes() uses the platform default charset here, unlike the UTF-8 used for the
	        // MEID; the single-argument encodeBase64 adds no line breaks.
	        token = new String(Base64.encodeBase64(encodeString.getBytes()));	       
	        // Only the token's last five characters are logged.
	        _logger.debug("AuthToken Computed:" + token.substring(token.length() - 5) );	       
	        
		} catch (NoSuchAlgorithmException e) {
			_logger.error("cannot find MD5 algorithm", e);
		} catch (UnsupportedEncodingException e) {
			_logger.error("String encoder is not supported", e);
		}
		
		// An empty string here means the MD5 algorithm or UTF-8 encoding was unavailable.
		return token;
	}

	/**
	 * Loads the "mts-server" property from the classpath resource /mts.properties into the base
	 * address. A missing resource or a failed load is logged and leaves the base unchanged. A
	 * missing property sets the base to null, and then the addresses start with "null".
	 */
	public static void readPropertiesFile() {
		InputStream is = null;
		Properties prop = null;
		String server;
		
		try {
			is = MTSManager.class.getResourceAsStream("/mts.properties");
			prop = new Properties();
			prop.load(is);
			
			server = prop.getProperty("mts-server");
			setBaseServerAddress( server );
			
			// The stream is closed only when loading succeeds.
			is.close();
		} catch (Exception e) {
			_logger.error("Failed to read from MTS properties file.");
		}
		
		// This is logged even after a failure.
		_logger.debug("finished reading MTS properties file.");
	}

}
