/* Stand-in for the Kona platform (kona.appManager): an interface the project implements or names. */
package kona.appManager;

public interface AppListener {

	public void updateAppstate(int appState, String appID, String reason);

	public void downloadFolderWriteAccessRevoked();
}
