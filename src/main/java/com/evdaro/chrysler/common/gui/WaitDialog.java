/*
 * Modal dialog showing two centered lines in the modal font, built on DialogBase's middle
 * container. The no-argument constructor only styles the labels. The two-argument constructor also
 * sets their text and places them in the dialog.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import net.sf.microlog.core.Logger;

public class WaitDialog extends DialogBase
	{
		private Label _text = new Label();
		private Label _text2 = new Label();

		protected static Logger _logger = null;

		public WaitDialog()
		{
			_text.getStyle().setFont(ResourceManager.getModalFont());
			_text.setAlignment(Label.CENTER);
			_text2.getStyle().setFont(ResourceManager.getModalFont());
			_text2.setAlignment(Label.CENTER);
		}
		
		/**
		 * The top label sits above the bottom one in a vertical box. That box fills the center of
		 * a BorderLayout container, which fills the center of the middle container.
		 */
		public WaitDialog(String topMessage, String bottomMessage)
		{
			_text.setText(topMessage);
			_text2.setText(bottomMessage);
			_text.getStyle().setFont(ResourceManager.getModalFont());
			_text.setAlignment(Label.CENTER);
			_text2.getStyle().setFont(ResourceManager.getModalFont());
			_text2.setAlignment(Label.CENTER);
			Container localContainer = new Container(new BorderLayout());
			Container centerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			centerContainer.addComponent(_text);
			centerContainer.addComponent(_text2);
			localContainer.addComponent(BorderLayout.CENTER, centerContainer);
			getMiddleContainer().addComponent(BorderLayout.CENTER, localContainer);
		}

	}
