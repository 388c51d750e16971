/* Stand-in for LWUIT (com.sun.lwuit.TextArea): keeps its text, editable flag and maximum size; nothing is drawn. */
package com.sun.lwuit;

public class TextArea extends Component {
	private String text = "";
	private boolean editable = true;
	private int maxSize = 124;

	public TextArea() {
	}

	public TextArea(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getMaxSize() {
		return maxSize;
	}

	/** Input constraint: the project never sets one, so any input (0). */
	public int getConstraint() {
		return 0;
	}

	public void setAlignment(int align) {
	}

	public void setGrowByContent(boolean growByContent) {
	}
}
