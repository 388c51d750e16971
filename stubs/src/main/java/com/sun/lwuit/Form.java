/* Stand-in for LWUIT (com.sun.lwuit.Form): a top-level screen; show() makes it current. Nothing is drawn,
 * animated or scrolled. */
package com.sun.lwuit;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.animations.Transition;

public class Form extends Container {
	private final Button[] softButtons = { new Button(), new Button() };
	private Painter glassPane;

	public Form() {
	}

	/** Makes this the current form, then calls onShow() and onShowCompleted(). */
	public void show() {
		// Becomes current at once, without the transition LWUIT runs before onShowCompleted.
		Display.getInstance().setCurrent(this);
		onShow();
		onShowCompleted();
	}

	protected void onShow() {
	}

	protected void onShowCompleted() {
	}

	/** The form is its own content pane: what is added to either is the same list of children. */
	public Container getContentPane() {
		return this;
	}

	public Button getSoftButton(int offset) {
		return softButtons[offset];
	}

	public Painter getGlassPane() {
		return glassPane;
	}

	public void setGlassPane(Painter glassPane) {
		this.glassPane = glassPane;
	}

	public void registerAnimated(Animation cmp) {
	}

	public void deregisterAnimated(Animation cmp) {
	}

	public void setTransitionInAnimator(Transition t) {
	}

	public void scrollComponentToVisible(Component c) {
	}
}
