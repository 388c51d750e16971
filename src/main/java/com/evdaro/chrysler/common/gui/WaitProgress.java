/*
 * Animated row of five indicator labels in which one shows the on image at a time. animate is
 * polled through the animation registration of a form or dialog. It moves the light about once per
 * second and returns true only on the call that changed icons, which asks for a repaint.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.layouts.BoxLayout;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

// Progress indicator which places all the indicators on one line
// and lights them one after another
public class WaitProgress extends Container implements Animation
{

	/**
	 * Time of the last icon change; the constructor starts it so the first move comes about a
	 * second after creation.
	 */
	private long _lastInvoke;
	private int _indexOn = 0;
	private Label[] _indicators = new Label[5];

	protected static Logger _logger = null;
	static
	{
		Log.getInstance();
		_logger = Log.createLogger("WaitProgress");
	}

	protected Image _imgOff;
	protected Image _imgOn;


	public WaitProgress()
	{
		this(ResourceManager.getProgressOff(), ResourceManager.getProgressOn());
	}


	public WaitProgress(Image imgOff, Image imgOn)
	{
		_imgOff = imgOff;
		_imgOn = imgOn;

		setLayout(new BoxLayout(BoxLayout.X_AXIS));

			for (int i = 0; i < _indicators.length ; i++)
			{
				_indicators[i] = new Label(imgOff);
				_indicators[i].getStyle().setBgColor(0x000000);
				// 21 pixels of right padding separate the indicators; the last one's padding is
				// cleared so no gap trails the row.
				_indicators[i].getStyle().setPadding(0, 0, 0, 21);
				addComponent(_indicators[i]);
			}
			
			_indicators[_indicators.length - 1].getStyle().setPadding(0, 0, 0, 0);

		_indicators[_indexOn].setIcon(imgOn);

		_lastInvoke = System.currentTimeMillis();
	}

	public boolean animate()
	{
		long current = System.currentTimeMillis();

		// Moves only after strictly more than 1000 ms. For example, when _indexOn is 4, the
		// increment gives 5, which equals the array length and wraps to 0.
		if ((current - _lastInvoke) > 1000)
		{
			_lastInvoke = current;

			_indicators[_indexOn].setIcon(_imgOff);

			_indexOn++;
			if (_indexOn == _indicators.length)
				_indexOn = 0; // loop around

			_indicators[_indexOn].setIcon(_imgOn);

			return true;
		}

		return false;
	}
}
