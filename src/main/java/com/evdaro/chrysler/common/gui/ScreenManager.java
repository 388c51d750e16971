package com.evdaro.chrysler.common.gui;

import com.sun.lwuit.Display;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

/**
 * This class is representation of the Model-View-Controller Pattern.  This class will be the controller
 * for the user interface being inherited.  This class will create the respective Model View for the given 
 * ScreenID that was passed in and displays it on the screen.  
 *
 */
public abstract class ScreenManager {
	
	public static final int DEFAULT_SCREEN_STACK_SIZE = 10;
	private static Logger _logger = null;
	
	static {
		_logger = Log.getInstance().createLogger("ScreenManager");
	}
	
	private boolean _optomizeScreenStack = false;
	/**
	 * Stack rule: screens fill from index 0 with no gaps, and the top is the last non-null entry.
	 * Example: size 10 holding A,B,C has C on top and next free index 3.
	 */
	private VehicleBaseForm[] _screenHistoryForms;
	private final int _maxScreenStackSize;
	
	/* Public Screen Ids that should be reusable by all derived applications */
	public static final int SCREEN_SPEEDLOCKOUT = 80;
	/**
	 * createForm(int) builds only these three ids; any other id gives null there.
	 */
	public static final int SCREEN_WAITSCREEN = 81;
	public static final int BLANK_SCREEN = 82;
	
	/* Pre created static screens */
	private SpeedLockoutScreen speedLockoutScreen = null;
	
	
	public ScreenManager() {
		this(true);
	}

	public ScreenManager(boolean optomize) {
		this(optomize, DEFAULT_SCREEN_STACK_SIZE);
	}

	public ScreenManager(boolean optomize,int screenStackSize) {
		_optomizeScreenStack = optomize;
		_maxScreenStackSize = screenStackSize;
		_screenHistoryForms = new VehicleBaseForm[_maxScreenStackSize];
		
		/* construct applicable singleton screens */
		if(speedLockoutScreen == null){
			speedLockoutScreen = new SpeedLockoutScreen();
			speedLockoutScreen.setManager(this, SCREEN_SPEEDLOCKOUT);	
		}
	}

	/**
	 * gets the common UI Screen for Speedlockout
	 * 
	 * @return the speedLockoutScreen
	 */
	public SpeedLockoutScreen getSpeedLockoutScreen() {
		return speedLockoutScreen;
	}

	/**
	 * Reset the array of serviceScreens to null
	 */
	public void clearHistory() {
		// Empties the history only; the screen on display stays shown.
		for (int i = 0; i < _maxScreenStackSize; i++)  _screenHistoryForms[i] = null;
	}
	
	/**
	 * Creates a Screen given the screenId to transition to.
	 * 
	 * @param screenId
	 *            the ID of screen to transition to
	 */
	public void gotoScreen( int screenId){
				
		gotoScreen(screenId, null);
	}
	
	/**
	 * Creates a Screen given the screenId to transition to.
	 * 
	 * @param screenId
	 *            the ID of screen to transition to
	 * @param params
	 *            the parameters to use when creating the screen
	 */
	public void gotoScreen( int screenId, Object params) {
		VehicleBaseForm scr = null;
		int index = -1;
		
		// With optomize on (the no-arg default), a known id brings back its earlier form and drops
		// everything above it. With it off, every call pushes a new form, so ids can repeat;
		// findScreen then finds the lowest.
		if (_optomizeScreenStack) {
			// see if we have this screen already in the history
			index = findScreen(screenId);
		}
		
		if (index>-1) {
			// we have been on this screen before, reshow it and 
			// set the contents to the screen peek'd
			scr = _screenHistoryForms[index];
			
			// remove everything after this screen
			for (int i=index+1;i<_maxScreenStackSize;i++) 
				_screenHistoryForms[i] = null;
			
			// params may be null when called from gotoScreen(int).
			scr.setParams(params);
			showScreen(scr);
		}
		else {
			// always create a new form
			gotoNewScreen(screenId,params);
		}
	}

	/**
	 * Always creates and navigates to the 'requested' screen. 
	 * 
	 * @param screenId
	 * 				the ID of screen to transition to
	 * @param params
	 * 				the parameters to use when creating the screen
	 */
	public void gotoNewScreen(int screenId, Object params) {
		try {
			// The form is created before checking for space. On a full stack it is discarded and a
			// popup shown. Exceptions, including from createForm, are logged and nothing is shown.
			VehicleBaseForm scr = createForm(screenId,params);
			int index = findNextAvailableIndex();	// find the next available index, 
			if (index==-1) {
				AlertPopup popup = new AlertPopup(Messages.getString("ScreenManager.STACK_FULL_TITLE"), 
						Messages.getString("ScreenManager.STACK_FULL_TEXT"));
				popup.showCVPDialog();
				return;
			}
			
			_screenHistoryForms[index] = scr;					// and set it in the screens stack
			
			showScreen(scr);
		}
		catch (Exception e) {
			_logger.error("gotoNewScreen threw an exception",e);
		}
	}
	
	/**
	 * Creates a Screen given the screenId to transition the screen stack to.
	 * 
	 * @param screenId
	 *            the ID of screen to transition to
	 */
	public void gotoScreenDirect( int screenId){
		clearHistory();
		try
		{
			// Only the three built-in ids work here. History is cleared first, so a failure leaves
			// the stack empty.
			VehicleBaseForm f = createForm(screenId);
			_screenHistoryForms[0] = f;
			showScreen(f);  /* replace the entire service screen stack */
		}
		catch(Exception e)
		{
			_logger.error("gotoScreenDirect threw an exception",e);
			return;
		}		
	}
	
	/**
	 * Back up to the screenId if it exists.  The stacked forms after this point will be removed.
	 * 
	 * @param screenId
	 * 				the Id to back up to
	 * @return
	 * 				false if screenId is not found, otherwise the screen is displayed
	 */
	public boolean goBackToScreen( int screenId) {
		// The form is shown as it was left; setParams is not called.
		int index = findScreen(screenId);
		if (index>-1) {
			// we've found this screen, back up...
			VehicleBaseForm scr = _screenHistoryForms[index];
			
			// remove everything after this screen
			for (int i=index+1;i<_maxScreenStackSize;i++) 		 		
				_screenHistoryForms[i] = null;
			
			showScreen(scr);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Remove the screen from the history if it exists anywhere in the stack.
	 * 
	 * @param screenId
	 */
	public void removeScreenFromHistory(int screenId) {
		for (int index = 0; index < _maxScreenStackSize; index++) {
			if (_screenHistoryForms[index]!=null && 
					_screenHistoryForms[index].getScreenId()==screenId) {
				_screenHistoryForms[index] = null;	// remove it...
				// Compressing after each removal keeps the no-gap rule that findScreen and
				// findNextAvailableIndex rely on.
				compressScreenStack();	// remove any nulls in the usable sections of the array
			}
		}
	}
	
	/**
	 * Removes any gaps (nulls) between the screens in the forms stack
	 */
	public void compressScreenStack() {
		// Order is kept. Example: [A,null,C,null] becomes [A,C,null,null].
		VehicleBaseForm _compressScreenHistoryForm[] = new VehicleBaseForm[_maxScreenStackSize];
		int j = 0;
		for (int index = 0; index < _maxScreenStackSize; index++) {
			if (_screenHistoryForms[index]!=null) {
				_compressScreenHistoryForm[j] = _screenHistoryForms[index];
				j++;
			}
		}
		clearHistory();
		System.arraycopy(_compressScreenHistoryForm, 0, _screenHistoryForms, 0, _compressScreenHistoryForm.length);		
	}

	/**
	 * Checks to see if the given screen is the current form (top of the stack).
	 * 
	 * @param screenId
	 * 			The Id of the screen you wish to find.
	 * @return
	 * 			True if the screenId is the current form displayed, false otherwise.
	 */
	public boolean isPeek(int screenId) {
		boolean bFound = false;
		int index = 0;
		// Matches the id only at the top: the last non-null slot, or the last slot when full.
		for (index = 0; index < _maxScreenStackSize; index++) {
			if (_screenHistoryForms[index]!=null &&
					_screenHistoryForms[index].getScreenId()==screenId &&
					(index + 1 == _maxScreenStackSize || _screenHistoryForms[index+1] == null)) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}
	
	/**
	 * Find the index of the requested screen.
	 * 
	 * @param screenId
	 * 			The Id of the screen you wish to find the index of.
	 * @return
	 *			Returns -1 if not found, otherwise returns the index.
	 */
	public int findScreen(int screenId) {
		boolean bFound = false;
		int index = 0;
		// Stops at the first null, relying on the no-gap rule; the lowest matching index wins.
		for (index = 0; index < _maxScreenStackSize; index++) {
			if (_screenHistoryForms[index]!=null &&
					_screenHistoryForms[index].getScreenId()==screenId) {
				bFound = true;
				break;
			} else if (_screenHistoryForms[index]==null)
				break;
		}
		if (bFound) return index;
		return -1;
	}
	
	/**
	 * Returns the next available index in the screens stack.  
	 * If the screen stack is full, this routine returns -1.
	 * 
	 * @return
	 * 			Returns the next available index in the screen stack.
	 */
	protected int findNextAvailableIndex() {
		// A filled last slot means full; otherwise the first null index equals the screen count.
		// Example: 3 screens give 3, and an empty stack gives 0.
		if (_screenHistoryForms[_maxScreenStackSize-1] != null)
			return -1;
		int index = 0;
		for (index = 0; index < _maxScreenStackSize; index++) {
			if (_screenHistoryForms[index]==null)
				break;
		}
		return index;
	}	
	
	/**
	 * Pops the current screen from the stack and navigates to the previous one.
	 * Does nothing if the stack is already empty.
	 */
	public void popScreen() {
		// The bottom screen is never popped; with a single screen this returns. Example: [A,B,C]
		// clears C and shows B.
		int index = findNextAvailableIndex(); 
		if (index==0)
			return;								// stack is empty
		if (index==-1) index = _maxScreenStackSize;	// stack is full
		index--;							// reduce by 1

		System.out.println("popScreen()::index--::" + index);
		
		if (index==0) return;
		_screenHistoryForms[index] = null;
		showScreen(_screenHistoryForms[index-1]);	// show the next screen in the stack
	}
	
	/**
	 * Creates a VehicleBaseForm whose implementation depends on the associated controller type. 
	 * 
	 * @param screenId
	 *            The ID of the screen
	 * @param params
	 *            The parameters to use when creating the screen
	 * @return A newly instantiated VehicleBaseForm.
	 */
	protected abstract VehicleBaseForm createForm(int screenId, Object params) throws Exception;
	
	protected VehicleBaseForm createForm(int screenId) throws Exception{
		VehicleBaseForm ret = null;
		switch (screenId) {
		case SCREEN_SPEEDLOCKOUT:
		{
			ret = speedLockoutScreen;
			break;
		}
		case SCREEN_WAITSCREEN : 
		{
			WaitSpinnerScreen _waitScreen = new WaitSpinnerScreen();
			_waitScreen.setManager(this, SCREEN_WAITSCREEN);
			ret = _waitScreen;
			break;
		}
		case BLANK_SCREEN:
		{
			ret = new BlankScreen();
			break;
		}
		default:
			break;
		}
		return ret;		
	}
	

	public void showCurrentScreen() {
		VehicleBaseForm s = getCurrentScreen();
		if (s!=null) showScreen(s);
	}
	
	/**
	 * Returns the current screen being displayed.
	 * 
	 * @return
	 * 			The current screen being displayed.
	 */
	public VehicleBaseForm getCurrentScreen() {
		// Returns the top screen, or null when the stack is empty.
		int index = findNextAvailableIndex();
		if (index==0) return null;
		if (index==-1) index = _maxScreenStackSize;
		return _screenHistoryForms[index-1];
	}
	
	/**
	 * Returns the maximum number of screens allowed to be stacked
	 * 
	 * @return
	 * 			The maximum number of screens allowed to be stacked
	 */
	protected int getMaxScreenCount() {
		return _maxScreenStackSize;
	}

	/**
	 * Returns the screen stack array.
	 * 
	 * @return The screens that are in the stack.
	 */
	protected VehicleBaseForm[] getScreenStack() {
		// The live array, so writes by callers change the stack and its rules.
		return _screenHistoryForms;
	}
	

	/**
	 * Creates a Runnable object and displays the screen using the runnable object (i.e. on the EDT thread)
	 *  
	 * @param screen
	 * 			The screen to show
	 */
	public void showScreen(final VehicleBaseForm screen) {
		// Shown directly on the EDT. Otherwise the show is queued with callSerially and this
		// returns before the screen appears.
		if (Display.getInstance().isEdt()) {
			screen.show();
		} else {
			Display.getInstance().callSerially(new Runnable() {
				public void run() {
					screen.show();
				}
			});
		}
	}
}
