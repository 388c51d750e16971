/* Stand-in for the Kona platform (javax.microedition.xlet.ixc): one registry for every xlet of the JVM, also an RMI
 * Registry; in one JVM lookup gives the bound object itself. */
package javax.microedition.xlet.ixc;

import java.rmi.AccessException;
import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.registry.Registry;
import java.util.Hashtable;

import javax.microedition.xlet.XletContext;

public class IxcRegistry implements Registry {

	private static final IxcRegistry INSTANCE = new IxcRegistry();

	private final Hashtable bound = new Hashtable();

	public static IxcRegistry getRegistry(XletContext context) {
		return INSTANCE;
	}

	public Remote lookup(String name) throws StubException, NotBoundException {
		Remote object = (Remote) bound.get(name);
		if (object == null) {
			throw new NotBoundException(name);
		}
		return object;
	}

	public void bind(String name, Remote object) throws StubException, AlreadyBoundException {
		synchronized (bound) {
			if (bound.containsKey(name)) {
				throw new AlreadyBoundException(name);
			}
			bound.put(name, object);
		}
	}

	public void rebind(String name, Remote object) {
		bound.put(name, object);
	}

	public void unbind(String name) throws NotBoundException, AccessException {
		if (bound.remove(name) == null) {
			throw new NotBoundException(name);
		}
	}

	public String[] list() {
		return (String[]) bound.keySet().toArray(new String[0]);
	}
}
