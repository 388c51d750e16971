/* Stand-in for the Kona platform (kona.appManager): keeps the app listener for the host, which tells it the
 * app state (4 = running); DRM from headunit.vin and headunit.accountdn; download folder access from
 * headunit.downloadaccess (default true). */
package kona.appManager;

import konax.automotive.ComponentManager;

public class AppManager {

	private static final AppManager INSTANCE = new AppManager();

	private AppListener listener;

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void setAppListener(AppListener listener) {
		this.listener = listener;
	}

	/** For the host: the listener the app set (null before), to call its updateAppstate. */
	public AppListener getAppListener() {
		return listener;
	}

	public boolean getDownloadFolderAccess() throws AppManagerException {
		return Boolean.valueOf(System.getProperty("headunit.downloadaccess", "true")).booleanValue();
	}

	/** The DRM of the application management service ("ams"), as JSON. */
	public String getAllDRM(String drmType) {
		return "{\"errorCode\":0,\"drm\":{\"vin\":\"" + new ComponentManager().getVehicleId()
				+ "\",\"grantList\":[{\"accountDN\":\"" + System.getProperty("headunit.accountdn", "uconnect-user") + "\"}]}}";
	}
}
