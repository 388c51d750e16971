/*
 * Builds a form whose center area is a vertically stacked scrollable container, with a scrollbar
 * on the east edge linked to it through a scroll manager. layoutScreen creates the container,
 * setCenterContainer links the container, manager and scrollbar, and laidOut rewinds them to the
 * top. Outside the emulator, onShow registers the form for device key input so step events scroll
 * the content. onShowCompleted brings a lockout screen found in history back on top.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import kona.deviceinput.DeviceInput;
import kona.deviceinput.KeyListener;
import kona.platform.PlatformInfo;

public class ScrollableVehicleBaseForm extends VehicleBaseForm implements
		KeyListener {
	protected Scrollbar _scroller;
	protected ScrollableContainerScrollManager _scrollMgr;
	protected ScrollableContainer _scrollArea;

	protected boolean _lockStateFlag = false;

	public ScrollableVehicleBaseForm(String title) {

		super(title);

	}

	public ScrollableVehicleBaseForm() {

	}

	public void layoutScreen() {
		super.layoutScreen();
		this.setCenterContainer(new ScrollableContainer(new BoxLayout(
				BoxLayout.Y_AXIS)));

	}

	/**
	 * Passing false leaves the center container unset, so no manager or scrollbar is created and
	 * those fields stay null; laidOut and onSteps check for that.
	 */
	public void layoutScreen(boolean scrollState) {
		super.layoutScreen();
		if (scrollState) {
			this.setCenterContainer(new ScrollableContainer(new BoxLayout(
					BoxLayout.Y_AXIS)));
		}

	}

	/*
	 * when an alert screen is in the history, this forces the alert to show
	 * right on top of the current screen
	 */
	public void onShowCompleted() {
		int x;

		// A non-negative index means the lockout screen is in history, so it is removed there and
		// then shown again over this form.
		x = this.getManager().findScreen(ScreenManager.SCREEN_SPEEDLOCKOUT);
		if (x >= 0) {
			this.getManager().removeScreenFromHistory(ScreenManager.SCREEN_SPEEDLOCKOUT);
			this.getManager().gotoScreen(ScreenManager.SCREEN_SPEEDLOCKOUT);
		}
	}

	public Container getContentArea() {
		return _scrollArea;
	}

	public void setCenterContainer(ScrollableContainer cmp) {
		_scrollArea = cmp;
		_scrollMgr = new ScrollableContainerScrollManager(_scrollArea,
				Scrollbar.SBAR_SIZE_SHORT);
		// The track is long when the form has no action bar and short otherwise, while the manager
		// always gets the short size.
		_scroller = new Scrollbar(_scrollMgr,
				this.getActionBar() == null ? Scrollbar.SBAR_SIZE_LONG
						: Scrollbar.SBAR_SIZE_SHORT);

		_scrollArea.setScrollbar(_scrollMgr);
		this.addComponent(BorderLayout.EAST, _scroller);

		super.setCenterContainer(_scrollArea);
	}

	public void onShow() {
		try {
			if (PlatformInfo.isRunningInEmulator()) {
			} else {
				DeviceInput.getInstance().registerKeyListener(this);
			}
		} catch (Throwable e) {
		}

	}

	public void laidOut() {
		if (_scrollArea != null)
			_scrollArea.resetScrolling();
		if (_scrollMgr != null) {
			System.out
					.println("####ScrollableVehicleBaseForm - LaidOut");
			_scrollMgr.setCurrentStep(0);
		}
	}

	// KeyListener Interface methods
	public void onKeyDown(int keycode) {
		return;
	}

	public void onKeyUp(int keycode) {
		return;
	}

	/**
	 * Only keycode 7 is handled: a positive step count scrolls up, a negative one scrolls down,
	 * and zero does nothing.
	 */
	public void onSteps(int keycode, int steps) {
		System.out.println("keylistener received:" + keycode);

		switch (keycode) {
		case 7:
			if ((steps > 0) && _scrollMgr != null)
				_scrollMgr.UpAction();
			if ((steps < 0) && _scrollMgr != null)
				_scrollMgr.DownAction();
			break;
		}

	}
}
