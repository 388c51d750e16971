/* Stand-in for LWUIT (com.sun.lwuit.Display): one UI thread that runs callSerially() work in order, and the
 * record of what is shown; nothing is drawn. */
package com.sun.lwuit;

import java.util.LinkedList;
import java.util.Vector;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class Display {
	private static final Logger logger = LoggerFactory.getLogger(Display.class);
	private static final Display INSTANCE = new Display();

	private final LinkedList queue = new LinkedList();
	/** Forms and dialogs shown, oldest first; the last one is current. */
	private final Vector shown = new Vector();
	private volatile Thread edt;

	private Display() {
	}

	/** Starts the UI thread; later calls do nothing. The container is where a real display would draw. */
	public static void init(Object container) {
		synchronized (INSTANCE) {
			if (INSTANCE.edt != null)
				return;
			INSTANCE.edt = new Thread("LWUIT EDT") {
				public void run() {
					INSTANCE.serve(null);
				}
			};
			INSTANCE.edt.setDaemon(true);
			INSTANCE.edt.start();
		}
	}

	public static Display getInstance() {
		return INSTANCE;
	}

	public boolean isEdt() {
		return Thread.currentThread() == edt;
	}

	public synchronized void callSerially(Runnable r) {
		queue.addLast(r);
		notifyAll();
	}

	/** Runs r on the UI thread and returns once it has run; its caller is not the UI thread. */
	public void callSeriallyAndWait(final Runnable r) {
		final boolean[] ran = new boolean[1];
		callSerially(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					synchronized (ran) {
						ran[0] = true;
						ran.notifyAll();
					}
				}
			}
		});
		synchronized (ran) {
			while (!ran[0]) {
				try {
					ran.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/** Head unit screen width. */
	public int getDisplayWidth() {
		return 800;
	}

	/** Touch-only head unit: no key navigation and no soft keys are drawn, so these change nothing. */
	public void setPureTouch(boolean pureTouch) {
	}

	public void setThirdSoftButton(boolean thirdSoftButton) {
	}

	/** The form or dialog shown last that is still up. */
	public synchronized Form getCurrent() {
		return shown.isEmpty() ? null : (Form) shown.lastElement();
	}

	synchronized void setCurrent(Form f) {
		shown.removeElement(f);
		shown.addElement(f);
		notifyAll();
	}

	/** Takes a dialog off the screen; false if it was not showing. */
	synchronized boolean hide(Dialog d) {
		boolean was = shown.removeElement(d);
		notifyAll();
		return was;
	}

	synchronized Vector getShowingDialogs() {
		Vector v = new Vector();
		for (int i = 0; i < shown.size(); i++)
			if (shown.elementAt(i) instanceof Dialog)
				v.addElement(shown.elementAt(i));
		return v;
	}

	/** Blocks until the dialog is disposed; on the UI thread it keeps running queued work meanwhile. */
	void waitWhileShowing(Dialog d) {
		if (isEdt())
			serve(d);
		else
			synchronized (this) {
				try {
					while (shown.contains(d))
						wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
	}

	/** Runs queued work in order; returns once the dialog is no longer showing (never when it is null). */
	private void serve(Dialog d) {
		while (true) {
			Runnable r;
			synchronized (this) {
				try {
					while (queue.isEmpty() && (d == null || shown.contains(d)))
						wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				if (d != null && !shown.contains(d))
					return;
				r = (Runnable) queue.removeFirst();
			}
			try {
				r.run();
			} catch (Throwable t) {
				logger.error("callSerially: " + r + " failed", t);
			}
		}
	}
}
