/* Stand-in for the Kona platform (javax.microedition.xlet.ixc): an exception. */
package javax.microedition.xlet.ixc;

public class StubException extends java.rmi.RemoteException {
}
