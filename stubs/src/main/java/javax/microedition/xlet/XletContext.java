/* Stand-in for the Kona platform (javax.microedition.xlet): what the host gives an xlet: a screen container, and
 * a way to say it is done. */
package javax.microedition.xlet;

import java.awt.Container;

public class XletContext {

	private final Container container = new Container();

	private volatile boolean destroyed;

	public Container getContainer() throws UnavailableContainerException {
		return container;
	}

	/** The xlet has ended itself: the host must not call destroyXlet. */
	public void notifyDestroyed() {
		destroyed = true;
	}

	/** For the host: whether the xlet has called notifyDestroyed. */
	public boolean isDestroyed() {
		return destroyed;
	}
}
