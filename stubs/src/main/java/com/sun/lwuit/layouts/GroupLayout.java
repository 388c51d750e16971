/* Stand-in for LWUIT (com.sun.lwuit.layouts.GroupLayout): plain, no effect. */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;

public class GroupLayout extends Layout {
	public GroupLayout(Container host) {
	}

	public SequentialGroup createSequentialGroup() {
		return new SequentialGroup();
	}

	public void setHorizontalGroup(Group group) {
	}

	public abstract static class Group {
	}

	public static class SequentialGroup extends Group {
		/**
		 * Drops the component, which LWUIT's SequentialGroup adds to the group.
		 */
		public SequentialGroup add(Component c) {
			return this;
		}
	}
}
