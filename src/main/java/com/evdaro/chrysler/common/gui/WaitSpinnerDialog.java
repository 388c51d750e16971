/*
 * Dialog showing a centered multi-line title above a WaitProgress row. The row is registered for
 * animation in the constructor. hideWaitSpinnerDialog only deregisters it, which stops the
 * cycling.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.MultiLineLabel;
import com.sun.lwuit.layouts.BorderLayout;

import net.sf.microlog.core.Logger;

public class WaitSpinnerDialog extends DialogBase
{
		private WaitProgress _wait = new WaitProgress();
		protected static Logger _logger = null;
		private MultiLineLabel _title = new MultiLineLabel();

		public WaitSpinnerDialog()
		{
			_title.getStyle().setFont(ResourceManager.getTitleFont());
			_title.setAlignment(Label.CENTER);

			registerAnimated(_wait);
			// Pads the row 28 pixels on top and 153 on the left, below the title in the north
			// region.
			_wait.getStyle().setPadding(28, 0, 153, 0);

			Container localContainer = new Container(new BorderLayout());
			localContainer.addComponent(BorderLayout.NORTH, _title);
			localContainer.addComponent(BorderLayout.CENTER, _wait);
			getMiddleContainer().addComponent(BorderLayout.CENTER, localContainer);
		}
		
		public void hideWaitSpinnerDialog() {
			deregisterAnimated(_wait);
		}
		
		public void setText(String txt)
		{
			_title.setText(txt);
		}
		
	}
