/*
 * Provides the shared frame for vehicle screens: a BorderLayout form with a nav bar in the north
 * and a center container that subclasses set. The nav bar holds burst images, a back button, a
 * divider and a title. The south holds the action bar a subclass supplies, or a burst image when
 * it supplies none. Static and instance builders create spacers, separator lines and grey or black
 * information bars for subclass content. The nav bar fields only exist after constructNavBar runs
 * inside layoutScreen, so setNavBarTitle and the back-button methods need the layout built first.
 * The back button pops the screen through the manager given to setManager, so setManager must come
 * before any back press.
 */
package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

public abstract class VehicleBaseForm extends Form
{
	public static final String GT_SPACER = " > ";

	private Button _navBarBack = null;
	private Label _navBarTitle = null;
	private ActionBarContainer _actionBar = null;
	private OverlayPainter _painter = null;
	private ScreenManager _manager;
	private int _screenId;
	private Object _params = null;

	/**
	 * Creates a new form with the given nav bar title.
	 */
	public VehicleBaseForm(String title)
	{
		// layoutScreen has to run before setNavBarTitle, because _navBarTitle is only created by
		// constructNavBar inside it.
		super();
		layoutScreen();
		setNavBarTitle(title);
	}

	public VehicleBaseForm()
	{
		// this(true) only calls super(), so the layout is built here.
		this(true);
		layoutScreen();
	}

	// Leaves the layout to the subclass.
	public VehicleBaseForm(boolean showTitle)
	{
		super();
	}

	protected void layoutScreen()
	{
		BorderLayout mainLayout = new BorderLayout();
		setLayout(mainLayout);
		// Insets the form 44 pixels at the top and 107 at the bottom, with no side padding.
		getStyle().setPadding(44, 107, 0, 0);

		Container nav = constructNavBar();
		addComponent(BorderLayout.NORTH, nav);

		// constructActionBar returns null here, so the burst branch is taken unless a subclass
		// returns a bar; a returned bar gets barComplete before it is added.
		_actionBar = constructActionBar();
		if (_actionBar != null)
		{
			_actionBar.barComplete();
			addComponent(BorderLayout.SOUTH, _actionBar);
		} else
		{
			Label bottomBurst = new Label(ResourceManager.getBurstTop());
			bottomBurst.getStyle().setPadding(0, 0, 5, 5);
			addComponent(BorderLayout.SOUTH, bottomBurst);
		}

		setScrollable(false);

		getSoftButton(0).setEnabled(false);
	}

	public static Container constructVerticalSpacer(int height)
	{
		Container c = new Container();
		c.setPreferredH(height);
		return c;
	}

	public static Container constructHorizontalSpacer(int width)
	{
		Container c = new Container();
		c.setPreferredW(width);
		return c;
	}
	
	public static Component constructSeparatorLine()
	{
		return constructSpacerBar(1, 0x0F0F0F);
	}

	/**
	 * The label shows only a 1-pixel-wide image of the given height and color, because padding and
	 * the style background image are cleared; constructSeparatorLine asks for height 1 in
	 * 0x0F0F0F.
	 */
	public static Label constructSpacerBar(int height, int color)
	{
		Label s = new Label(Image.createImage(1, height, color));
		s.getStyle().setPadding(0, 0, 0, 0);
		s.getStyle().setBgImage(null);
		return s;
	}

	protected Component space()
	{
		return new Label(" ");
	}

	public Label constructInformationBar(String text)
	{
		// 535 is the same width setCenterContainer gives the center area.
		return constructInformationBar(text, 535);
	}

	/**
	 * Two columns sit in a grey 535 by 30 rounded box: the left label is 390 wide and the right is
	 * 150 wide with 10 pixels of right padding. The box is wrapped in a vertical container with
	 * the same grey.
	 */
	public Container constructInformationBar(String text, String rightText)
	{

		Container c = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		c.getStyle().setBgColor(0x888888);
		c.getStyle().setBgImage(null);

		int width = 535;

		Container info = new Container(new BorderLayout());
		Label l1 = new Label(text);
		Label l2 = new Label(rightText);

		info.getStyle().setBgColor(0x888888);
		info.getStyle().setBgImage(null);

		l1.getStyle().setBgColor(0x888888);
		l1.getStyle().setBgImage(null);

		l2.getStyle().setBgColor(0x888888);
		l2.getStyle().setBgImage(null);
		l2.getStyle().setPadding(0, 0, 0, 10);

		l1.setPreferredW(390);
		l2.setPreferredW(150);

		info.addComponent(BorderLayout.WEST, l1);
		info.addComponent(BorderLayout.EAST, l2);

		info.setPreferredW(width);
		info.setPreferredH(30);
		info.getStyle().setMargin(10, 10, 0, 0);
		info.getStyle().setPadding(0, 0, 10, 0);
		info.getStyle().setBorder(Border.createRoundBorder(10, 10, 0x888888));

		c.addComponent(info);

		return c;
	}

	public Label constructInformationBar(String text, int width)
	{

		Label info = new Label(text);

		info.getStyle().setBgColor(0x888888);
		info.getStyle().setBgImage(null);

		info.setPreferredW(width);
		info.setPreferredH(30);
		info.getStyle().setMargin(10, 10, 0, 0);
		info.getStyle().setPadding(0, 0, 10, 0);
		info.getStyle().setBorder(Border.createRoundBorder(10, 10, 0x888888));

		return info;
	}

	public Container constructInformationBar2(String text)
	{
		Container cnt = new Container(new BoxLayout(BoxLayout.X_AXIS));
		cnt.addComponent(constructInformationBar(text));
		return cnt;
	}

	public Container constructInformationBar2(String text, String text2)
	{
		Container cnt = new Container(new BoxLayout(BoxLayout.X_AXIS));
		cnt.addComponent(constructInformationBar(text, text2));
		return cnt;
	}

	/**
	 * Black two-column row framed above and below by 1-pixel 0x696969 lines; text2 must not be
	 * null because equals is called on it.
	 */
	public Container constructInformationSubBar(String text1, String text2)
	{

		Container cont = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		cont.addComponent(constructSpacerBar(1, 0x696969));

		Label info1 = new Label(text1);
		Label info2 = new Label(text2);

		Container inside = new Container(new BorderLayout());
		inside.addComponent(BorderLayout.WEST, info1);
		inside.addComponent(BorderLayout.EAST, info2);

		inside.getStyle().setBgColor(0x000000);
		inside.getStyle().setBgImage(null);

		info1.getStyle().setBgColor(0x000000);
		info1.getStyle().setBgImage(null);
		info1.setPreferredW(390);
		info1.setPreferredH(30);
		info1.getStyle().setPadding(0, 0, 10, 0);

		info2.getStyle().setBgColor(0x000000);
		info2.getStyle().setBgImage(null);
		info2.setPreferredW(150);
		info2.setPreferredH(30);
		info2.getStyle().setPadding(0, 0, 20, 0);

		// An empty right text widens the left label to 520 and shrinks the right one to width 0;
		// the one-argument overload takes this path.
		if (text2.equals(""))
		{
			info1.setPreferredW(520);
			info2.setPreferredW(0);
		}

		cont.addComponent(inside);
		cont.addComponent(constructSpacerBar(1, 0x696969));

		return cont;
	}

	public Container constructInformationSubBar(String text)
	{
		return constructInformationSubBar(text, "");
	}


	/**
	 * Adds a 5-pixel gap and then a 1-pixel dark line to the given container.
	 */
	protected void createRule(Container offerings)
	{
		offerings.addComponent(constructVerticalSpacer(5));
		offerings.addComponent(constructSpacerBar(1, 0x0F0F0F));
	}


	public void setManager(ScreenManager mgr, int screenId)
	{
		_manager = mgr;
		_screenId = screenId;
	}

	public void setParams(Object params)
	{
		_params = params;
	}

	public ScreenManager getManager()
	{
		return _manager;
	}

	public int getScreenId()
	{
		return _screenId;
	}

	public void setNavBarTitle(String title)
	{
		_navBarTitle.setText(title);
	}

	/**
	 * Both the normal and selected styles get the locked image, so the button looks the same when
	 * focused and when not.
	 */
	public void disableBackButton()
	{
		_navBarBack.getStyle().setBgImage(ResourceManager.getCommonResourceImage("left_breadcrumb_locked.png"));
		_navBarBack.getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("left_breadcrumb_locked.png"));
		_navBarBack.setEnabled(false);
	}

	public void enableBackButton()
	{
		_navBarBack.getStyle().setBgImage(ResourceManager.getCommonResourceImage("left_breadcrumb_active.png"));
		_navBarBack.getSelectedStyle().setBgImage(ResourceManager.getCommonResourceImage("left_breadcrumb_active.png"));
		_navBarBack.setEnabled(true);
	}

	/**
	 * The listener in constructNavBar calls this method, so subclasses can override it to change
	 * back behaviour; the default throws if no manager was set.
	 */
	public void onBackButtonClick()
	{
		getManager().popScreen();
	}

	// This returns nav bar with burst all around it - everything needed to show
	// nav bar on the screen. If this is not desired, the components in this
	// container should be accessed directly.
	public Container constructNavBar()
	{
		Container navbar = new Container(new BoxLayout(BoxLayout.Y_AXIS));

		// top burst
		Label topBurst = new Label(ResourceManager.getBurstTop());
		topBurst.getStyle().setPadding(0, 0, 5, 5);
		navbar.addComponent(topBurst);

		// nav bar

		Container bar = new Container(new BoxLayout(BoxLayout.X_AXIS));

		// back
		_navBarBack = new Button();
		// Only the pressed style gets its image here; the normal and selected images come from
		// enableBackButton further down.
		_navBarBack.getPressedStyle().setBgImage(ResourceManager.getBackArrowPressed());
		_navBarBack.setPreferredW(87);
		_navBarBack.getStyle().setMargin(0, 0, 10, 0);
		_navBarBack.getPressedStyle().setMargin(0, 0, 10, 0);
		_navBarBack.getSelectedStyle().setMargin(0, 0, 10, 0);
		enableBackButton();
		_navBarBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onBackButtonClick();
			}
		});
		bar.addComponent(_navBarBack);

		// div
		bar.addComponent(new Label(ResourceManager.getNavDivider()));

		// title
		_navBarTitle = new Label();
		_navBarTitle.getStyle().setBgImage(ResourceManager.getCommonResourceImage("center_breadcrumb_active.png"));
		_navBarTitle.getStyle().setPadding(0, 0, 19, 0);
		_navBarTitle.getStyle().setFont(ResourceManager.getTitleFont());
		// With the 87-wide back button and the divider, this 442-wide title fills the rest of the
		// bar.
		_navBarTitle.setPreferredW(442);
		bar.addComponent(_navBarTitle);

		navbar.addComponent(bar);

		// bottom burst
		Label bottomBurst = new Label(ResourceManager.getBurstBottom());
		bottomBurst.getStyle().setPadding(0, 0, 5, 5);
		navbar.addComponent(bottomBurst);

		return navbar;
	}

	/**
	 * Hook for subclasses; returning null tells layoutScreen to put a burst image at the bottom.
	 */
	public ActionBarContainer constructActionBar()
	{
		return null;
	}

	public ActionBarContainer getActionBar()
	{
		return _actionBar;
	}

	/**
	 * Created on first request and reused on later calls.
	 */
	public OverlayPainter getOverlayPainter()
	{
		if (_painter == null)
		{
			_painter = new OverlayPainter(this);
		}
		return _painter;
	}

	public void setCenterContainer(Container cmp)
	{
		// Adds a 10-pixel left margin and fixes the width at 535 before placing the container in
		// the center region.
		cmp.getStyle().setMargin(0, 0, 10, 0);
		cmp.setPreferredW(535);
		addComponent(BorderLayout.CENTER, cmp);
	}
}
