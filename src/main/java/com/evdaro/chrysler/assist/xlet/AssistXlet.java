/*
 * Runs the Assist application under the Xlet lifecycle. initXlet saves the context, gets the
 * inter-Xlet registry and binds the LWUIT Display to the context's container in pure-touch mode.
 * It then queues UI start-up on the Display thread, which applies the theme, gives the registry to
 * the communication manager outside the emulator and shows the main screen. Context, registry and
 * the paused flag are static, so other classes reach them through getContext, isPaused and
 * startXletTerminationSequence. Pausing while no call is active ends the Xlet.
 */
package com.evdaro.chrysler.assist.xlet;

import com.evdaro.chrysler.assist.communications.AssistCallManager;
import com.evdaro.chrysler.assist.communications.AssistCommunicationManager;
import com.evdaro.chrysler.assist.gui.AssistScreenManager;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.sdp.AssistUplinkMessageSender;
import com.evdaro.chrysler.common.gui.ResourceManager;
import com.sun.lwuit.Display;

import java.awt.Container;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.microedition.xlet.ixc.IxcRegistry;

import kona.logger.Log;
import kona.platform.PlatformInfo;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

public class AssistXlet implements Xlet {
	
	public static final String TAG = "AssistXlet";
	public static final Level LOGLVL = Level.DEBUG;

	private static boolean paused = false;
	private static IxcRegistry _registry;
	private Thread interXletThread;
	private static XletContext _context = null;	
    protected static Logger _logger = Log.createLogger(TAG);

	public static XletContext getContext() {
		return _context;
	}
	
	private void startAssist(){
		 // callSerially runs this block on the Display's own thread, so Display.init in initXlet
		 // must already have run.
		 Display.getInstance().callSerially(new Runnable() {
		 		public void run() {
 			ResourceManager.ApplyTheme();
				if(!PlatformInfo.isRunningInEmulator()){
					AssistCommunicationManager.setRegistry(_registry);
				}
				System.out.println("Display.getInstance().callSerially - IN screen loading");
				AssistScreenManager scrMgr = AssistScreenManager.getInstance();
				scrMgr.gotoScreen(AssistScreenManager.SCREEN_MAIN);
				System.out.println("Display.getInstance().callSerially - after screen loading");
         	}
			});
	}
	
    /**
     * Ends the call, the uplink sender and communications in that order, waits two seconds, then
     * reports the Xlet destroyed. It relies on initXlet having set _context.
     */
    public static void startXletTerminationSequence(){
    	AssistCallManager.getInstance().terminate();
		_logger.log(LOGLVL, "startXletTerminationSequence - after termninating call");
    	AssistUplinkMessageSender.getInstance().terminate();
    	AssistCommunicationManager.clean();
    	try{
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		_context.notifyDestroyed(); 
    }
	
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		_logger.log(LOGLVL, "destroyXlet - after termninating call");
		AssistCallManager.getInstance().terminate();
	}

	public void initXlet(XletContext context) throws XletStateChangeException {
		_logger.log(LOGLVL, "initXlet - at start");
		_context = context;
		
			// This call sits outside the try, so only the container steps below lead to the
			// state-change failure.
			_registry = IxcRegistry.getRegistry(_context);
			_logger.log(LOGLVL, "initXlet - after getRegistry");
		
		try {
			_logger.log(LOGLVL, "initXlet - VKB Initialized");
			Container c = context.getContainer();
			c.setVisible(true);
			Display.init(c);
			
			// Use pure touch - no navigation will be used.
			Display.getInstance().setPureTouch(true);
			Display.getInstance().setThirdSoftButton(false);
		} catch (UnavailableContainerException ex) {
			ex.printStackTrace();
			_logger.error("AssistXlet initXlet - UnavailableContainerException" + ex.getMessage());
			destroyXlet(true);
			throw new XletStateChangeException();
		}
		startAssist();
		_logger.log(LOGLVL, "initXlet - at end");
	}

	public void pauseXlet() {
		paused = true;
		// While a call is active the Xlet only records the pause instead of asking to be
		// destroyed.
		if(false == MainLandingScreen.getOnCall())
		{	
			_context.notifyDestroyed();
		}
	}
		
	public void startXlet() throws XletStateChangeException {
		_logger.log(LOGLVL, "startXlet - at start");
		paused = false;
		_logger.log(LOGLVL, "startXlet - at end");
	}
	
	public static boolean isPaused(){
		return paused;
	}
}
