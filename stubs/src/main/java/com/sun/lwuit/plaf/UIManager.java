/* Stand-in for LWUIT (com.sun.lwuit.plaf.UIManager): keeps the theme and the look and feel. */
package com.sun.lwuit.plaf;

import java.util.Hashtable;

/**
 * Stores the theme table without applying it, unlike LWUIT, which builds component styles from it.
 */
public class UIManager {
	private static final UIManager INSTANCE = new UIManager();

	private Hashtable themeProps = new Hashtable();
	private LookAndFeel lookAndFeel = new LookAndFeel() {
	};

	private UIManager() {
	}

	public static UIManager getInstance() {
		return INSTANCE;
	}

	public void setThemeProps(Hashtable themeProps) {
		this.themeProps = themeProps;
	}

	public LookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public void setLookAndFeel(LookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}
}
