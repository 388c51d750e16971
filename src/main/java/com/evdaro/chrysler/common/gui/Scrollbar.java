/*
 * Draws a vertical scroll control made of an up button, a track label with a slider image, a down
 * button and an optional position label, all driven by a ScrollManager. The constructor hands
 * itself to the manager through setScrollbarContainer. The buttons forward presses to UpAction and
 * DownAction, and the track repaints the slider from the manager's step count and current step.
 * The enable and disable methods swap the button images between active and locked, and updateCount
 * refreshes the position text.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

public class Scrollbar extends Container {
	protected static Logger _logger = null;
	protected static Image[] _imgBars = new Image[2];
	public final static int SBAR_SIZE_SHORT = 0;
	public final static int SBAR_SIZE_LONG = 1;

	static {
		Log.getInstance();
		_logger = Log.createLogger("ScrollbarContainer");
	}

	protected Button _lblTop = null;
	protected Label _lblBar = null;
	protected Button _lblBottom = null;
	protected Label _lblCount = null;
	protected ScrollManager _mgr = null;

	public Scrollbar(ScrollManager mgr) {
		this(mgr, SBAR_SIZE_SHORT, false);
	}

	public Scrollbar(ScrollManager mgr, boolean showCount) {
		this(mgr, SBAR_SIZE_SHORT, showCount);
	}

	public Scrollbar(ScrollManager manager, int barSize) {
		this(manager, barSize, false);
	}

	/**
	 * mgr must not be null, because the constructor calls back into it at once. barSize picks the
	 * track image, and any value other than the two constants leaves the track label without an
	 * image.
	 */
	public Scrollbar(ScrollManager mgr, int barSize, boolean showCount) {
		super(new BoxLayout(BoxLayout.Y_AXIS));

		_mgr = mgr;
		_mgr.setScrollbarContainer(this);

		getStyle().setMargin(10, 0, 21, 25);

		_lblTop = new Button();
		// Padding is cleared in all three states so that each button matches the preferred size
		// taken from its active image.
		_lblTop.getStyle().setPadding(0, 0, 0, 0);
		_lblTop.getSelectedStyle().setPadding(0, 0, 0, 0);
		_lblTop.getPressedStyle().setPadding(0, 0, 0, 0);

		// The pressed image comes from branded resources, while the normal and selected images
		// come from common ones.
		_lblTop.getPressedStyle().setBgImage(
				ResourceManager.getBrandedResourceImage("btn_top_pressed.png"));

		_lblTop.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_active.png"));

		_lblTop.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_active.png"));
		_lblTop.setPreferredH(ResourceManager.getCommonResourceImage(
				"btn_top_active.png").getHeight());
		_lblTop.setPreferredW(ResourceManager.getCommonResourceImage(
				"btn_top_active.png").getWidth());

		_lblTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_logger.debug("Scrollbar button up pressed.");
				// The manager is read at press time, so a manager set later with setScrollManager
				// receives the presses.
				ScrollManager mgr = getScrollManager();
				mgr.UpAction();
				return;
			}
		});

		Image bar = null;

		if (barSize == SBAR_SIZE_SHORT) {
			bar = ResourceManager
					.getCommonResourceImage("scrollbar_track_short.png");
		} else if (barSize == SBAR_SIZE_LONG) {
			bar = ResourceManager
					.getCommonResourceImage("scrollbar_track_long.png");
		}

		// The slider position is recomputed on each paint. stepSize is the label height minus the
		// slider height, plus 5 when the track is no taller than the short image or 15 otherwise,
		// divided by the step count. For example, a 200-pixel label, a 40-pixel slider and 4 steps
		// give (200 - 40 + 5) / 4 = 41 with integer division.
		_lblBar = new Label(bar) {
			public void paint(Graphics g) {
				super.paint(g);
				int steps = _mgr.getSteps();
				int start = 0;
				int stepSize = 0;
				int x;

				// With zero or negative steps, stepSize is 0 and the slider stays at the top
				// button height.
				if (steps <= 0) {
					stepSize = 0;

				} else if (_lblBar.getHeight() <= ResourceManager
						.getCommonResourceImage("scrollbar_track_short.png")
						.getHeight()) {

					stepSize = (_lblBar.getHeight() - ResourceManager
							.getCommonResourceImage("slider_scrollbar.png")
							.getHeight() + 5)
							/ steps;

				} else {
					stepSize = (_lblBar.getHeight() - ResourceManager
							.getCommonResourceImage("slider_scrollbar.png")
							.getHeight() + 15)
							/ steps;
				}
				int currentStep = _mgr.getCurrentStep();

				// The top button height is added to the step offset. Continuing the example,
				// current step 2 and a 30-pixel top button draw the slider at 82 + 30 = 112,
				// always at x 15.
				int offset = start + (stepSize * currentStep)
						+ _lblTop.getHeight();
				x = 15;
				g.drawImage(ResourceManager
						.getCommonResourceImage("slider_scrollbar.png"), x,
						offset);

			}
		};

		_lblBar.getStyle().setMargin(2, 6, 0, 0);
		_lblBar.getStyle().setPadding(0, 0, 20, 20);

		_lblBottom = new Button();

		_lblBottom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				_logger.debug("Scrollbar button down pressed.");
				ScrollManager mgr = getScrollManager();
				mgr.DownAction();
				return;
			}
		});

		_lblBottom.getStyle().setPadding(0, 0, 0, 0);
		_lblBottom.getSelectedStyle().setPadding(0, 0, 0, 0);
		_lblBottom.getPressedStyle().setPadding(0, 0, 0, 0);
		_lblBottom.getPressedStyle().setBgImage(
				ResourceManager
						.getBrandedResourceImage("btn_down_pressed.png"));

		_lblBottom.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_active.png"));

		_lblBottom.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_active.png"));
		_lblBottom.setPreferredH(ResourceManager.getCommonResourceImage(
				"btn_down_active.png").getHeight());
		_lblBottom.setPreferredW(ResourceManager.getCommonResourceImage(
				"btn_down_active.png").getWidth());

		addComponent(_lblTop);
		addComponent(_lblBar);
		addComponent(_lblBottom);
		// When requested, the count label is added after the bottom button.
		setShowCount(showCount);
	}

	public ScrollManager getScrollManager() {
		return _mgr;
	}

	public void setScrollManager(ScrollManager mgr) {
		_mgr = mgr;
	}

	/**
	 * Calling with true twice still keeps a single label, and false removes the label and forgets
	 * it.
	 */
	public void setShowCount(boolean showCount) {
		if (showCount) {
			if (_lblCount == null) {
				_lblCount = new Label();
				_lblCount.getStyle().setPadding(0, 0, 5, 5);
				addComponent(_lblCount);
			}
		} else {
			if (_lblCount != null) {
				removeComponent(_lblCount);
				_lblCount = null;
			}
		}
	}

	/**
	 * Both numbers are one-based, so current step 2 with 4 steps shows "3 of 5". Nothing changes
	 * while the count label is hidden.
	 */
	public void updateCount() {
		if (_lblCount != null) {
			_lblCount.setText(Integer.toString(_mgr.getCurrentStep() + 1)
					+ " of " + Integer.toString(_mgr.getSteps() + 1));
		}
	}

	/**
	 * Only the normal and selected images are swapped here and in the other three methods; the
	 * pressed image stays as set in the constructor.
	 */
	public void enableDownButton() {
		_lblBottom.setEnabled(true);
		_lblBottom.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_active.png"));
		_lblBottom.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_active.png"));
		_logger.debug("enabling down");
	}

	public void disableDownButton() {
		_lblBottom.setEnabled(false);
		_lblBottom.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_locked.png"));
		_lblBottom.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_down_locked.png"));
		_logger.debug("disabling down");
	}

	public void enableUpButton() {
		_lblTop.setEnabled(true);
		_lblTop.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_active.png"));
		_lblTop.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_active.png"));
		_logger.debug("enabling up");
	}

	public void disableUpButton() {
		_lblTop.setEnabled(false);
		_lblTop.getStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_locked.png"));
		_lblTop.getSelectedStyle().setBgImage(
				ResourceManager.getCommonResourceImage("btn_top_locked.png"));
		_logger.debug("disabling up");
	}

	public Button getTopButton() {
		return _lblTop;
	}

	public Button getBottomButton() {
		return _lblBottom;
	}

}
