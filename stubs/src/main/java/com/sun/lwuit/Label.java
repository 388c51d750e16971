/* Stand-in for LWUIT (com.sun.lwuit.Label): keeps its text and icon; nothing is drawn. */
package com.sun.lwuit;

public class Label extends Component {
	private String text = "";
	Image icon;

	public Label() {
	}

	public Label(String text) {
		this.text = text;
	}

	public Label(Image icon) {
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	// Placement and clipping only matter when drawing.
	public void setAlignment(int align) {
	}

	public void setVerticalAlignment(int align) {
	}

	public void setEndsWith3Points(boolean endsWith3Points) {
	}
}
