/* Stand-in for LWUIT (com.sun.lwuit.TextField): a one-line TextArea. */
package com.sun.lwuit;

public class TextField extends TextArea {
	public TextField() {
	}
}
