/* Stand-in for LWUIT (com.sun.lwuit.events.ActionEvent): names the component that fired. */
package com.sun.lwuit.events;

public class ActionEvent {
	private final Object source;

	public ActionEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
