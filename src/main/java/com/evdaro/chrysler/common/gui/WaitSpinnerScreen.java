/*
 * Full-screen waiting form with a title and a WaitProgress row framed by branded modal edge images
 * over a nearly opaque black background. Text reaches the title through setText or setParams,
 * which uses the object's toString. The static wait method blocks its caller while it polls a
 * BaseRequest until a response code arrives or the time runs out.
 */
package com.evdaro.chrysler.common.gui;

import com.evdaro.chrysler.common.communications.BaseRequest;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.MultiLineLabel;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class WaitSpinnerScreen extends ScrollableVehicleBaseForm
{
	private static final String TAG = "WaitScreen";
	protected static Logger _logger = null;

	private WaitProgress _wait = new WaitProgress();
	private MultiLineLabel _title = new MultiLineLabel();

	public WaitSpinnerScreen()
	{
		super();
		// The logger is static, so it is created by the first instance and shared by later ones.
		if (_logger == null)
		{
			_logger = Log.createLogger(TAG);
		}
		layoutForm();
	}
	
	public void setParams(Object params)	{
		super.setParams(params);
		// params must not be null; its toString result becomes the title.
		_title.setText(params.toString());
	}
	
	public void layoutScreen()
	{
		super.layoutScreen(false);
	}
	
	public void onShowCompleted() {}
	
	public void layoutForm()
	{
		_title.getStyle().setFont(ResourceManager.getTitleFont());
		_title.setAlignment(Label.CENTER);

		// Registering makes the form poll _wait.animate so the indicators keep cycling.
		registerAnimated(_wait);
		_wait.getStyle().setPadding(28, 0, 160, 0);
		
		Container c = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		c.addComponent(_title);
		c.addComponent(_wait);
		c.getStyle().setMargin(75, 0, 0, 0);
		
		Container c_main = new Container(new BorderLayout());
		c_main.addComponent(BorderLayout.CENTER, c);
		
		Label lbl_north = new Label(ResourceManager
				.getBrandedResourceImage("vkb_modal_north.png"));
		lbl_north.getStyle().setMargin(49, 0, 10, 0);
		Label lbl_south = new Label(ResourceManager
				.getBrandedResourceImage("vkb_modal_south.png"));
		lbl_south.getStyle().setMargin(0, 0, 10, 0);
		
		Label lbl_west = new Label(ResourceManager
				.getBrandedResourceImage("modal_west.png"));
		lbl_west.getStyle().setMargin(0, 0, 10, 0);

		Label lbl_east = new Label(ResourceManager
				.getBrandedResourceImage("modal_east.png"));
		lbl_east.getStyle().setMargin(0, 0, 0, 10);
				
		getContentPane().addComponent(BorderLayout.NORTH, lbl_north);
		getContentPane().addComponent(BorderLayout.SOUTH, lbl_south);
		getContentPane().addComponent(BorderLayout.WEST, lbl_west);
		getContentPane().addComponent(BorderLayout.EAST, lbl_east);
		getContentPane().addComponent(BorderLayout.CENTER, c_main);
		
		Style s = getStyle();
		// 242 of 255 gives a nearly opaque black background.
		s.setBgTransparency(242);
		s.setBgColor(0x00000000);

	}

	public void onShow()
	{
	}
	
	public void setText(String txt) {
		_title.setText(txt);
	}
	
	// Polls every half second, for up to ten seconds, until the request has a response code
	public static void wait(BaseRequest request) {
		// 20 passes of 500 ms give the ten-second limit. The method returns silently either way,
		// so callers must check getResponseCode again. An interrupt is printed and polling
		// continues.
		for (int i = 0; i < 20; i++) {
        	try {
				Thread.sleep(500);
			}
        	catch (InterruptedException e) {
				e.printStackTrace();
			}
        	if (request.getResponseCode() != -1) {
        		break;
        	}
		}
		
	}
}
