/* Stand-in for the Kona platform (javax.microedition.xlet): an application's life cycle. */
package javax.microedition.xlet;

public interface Xlet {

	public void initXlet(XletContext context) throws XletStateChangeException;

	public void startXlet() throws XletStateChangeException;

	public void pauseXlet();

	public void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
