/*
 * Builds a call-status alert dialog whose content depends on the icon type: an outgoing call, a
 * call in progress with a running clock, or an end-of-call summary. The static diff holds the
 * elapsed call time, so a duration measured by the in-progress dialog can be shown by the end
 * dialog it creates when closed. In the in-progress case a java.util.Timer runs CallTimerTask once
 * a second; each tick computes the elapsed time, builds new labels and hands them to the LWUIT UI
 * thread through callSerially. Dialogs built with selfDestroy schedule a three-second task in
 * onShow that clears the on-call state, starts xlet termination and disposes the dialog, and
 * dispose cancels whatever Timer clock holds.
 */
package com.evdaro.chrysler.assist.gui;

import com.evdaro.chrysler.assist.communications.AssistCallManager;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.xlet.AssistXlet;
import com.evdaro.chrysler.common.gui.IconAlertDialog;
import com.evdaro.chrysler.common.gui.ResourceManager;
import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

public class CallDialog extends IconAlertDialog{

	/**
	 * Middle area of the dialog; each timer tick adds a newly built label container to its center.
	 */
	Container middleContainer;
	String message;
	boolean isRunning=true;
	/**
	 * Wall-clock milliseconds taken when the in-progress dialog is built; every tick measures
	 * elapsed time from it.
	 */
	long initialTime;
	/**
	 * Elapsed call time in milliseconds, shared by all instances; -1 means no measured duration.
	 * It is written on the timer thread and read on the UI thread, which is why it is volatile.
	 */
	static volatile long diff = -1;
	Timer clock;
	/**
	 * When true, the in-progress close handler freezes the duration and cancels clock before
	 * opening the end dialog.
	 */
	boolean timer=false;
	/**
	 * When true, onShow schedules the dialog to dismiss itself and end the xlet after three
	 * seconds.
	 */
	boolean close=false;
	
	public static final Level LOGLVL = SharedConstants.LOGLVL;
	
	public static final String TAG = "CallDialog";
	
	/**
	 * Kept so the in-progress close handler can pass the same service text to the end-call dialog
	 * it creates.
	 */
	public String serviceTypeText;


    protected static Logger _logger = Log.createLogger(TAG);

    /**
     * Loaded once when the class is initialised and shared by the outgoing and in-progress layouts
     * and every timer tick.
     */
    private static String disconnectWarning =  Messages.getString("MainLandingScreen.DisconnWarning");

    /**
     * constructor to call Parent for initialization and set title and/or label
     */
    public CallDialog(final int iconType, String title, String text, boolean timerReqd, boolean selfDestroy) {
        super(iconType, title);
        
        serviceTypeText = text;
        timer=timerReqd;
        close=selfDestroy;
        
        
        Label warningLabel = null;
        Label blankLine = null;
        Label centerName = null;
        Label timerText = null;
        Container threeLableContainer = null;
        Container fourLableContainer = null;
        
        // An icon type matching none of these cases keeps only what the parent constructor built.
        switch (iconType) {
        
        case SharedConstants.OUTGOING_CALL_ICON_TYPE:
        	
           
            
            // The button label is set before the button is looked up below, so the listener is
            // attached to the relabelled button.
            setButtonText(SharedConstants.OUTGOING_CALL_CLOSE_BUTTON);
            threeLableContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
            
            centerName = new Label (serviceTypeText);
            centerName.setAlignment(Component.CENTER);
            centerName.getStyle().setFont(ResourceManager.getModalFont());
            warningLabel = new Label (disconnectWarning);
            warningLabel.setAlignment(Component.CENTER);
            warningLabel.getStyle().setFont(ResourceManager.getModalFont());
            blankLine = new Label (" ");
            blankLine.setAlignment(Component.CENTER);
            blankLine.getStyle().setFont(ResourceManager.getModalFont());
            
            threeLableContainer.addComponent(centerName);
            threeLableContainer.addComponent(warningLabel);
            threeLableContainer.addComponent(blankLine);
            
            middleContainer = getMiddleContainer();
            
            middleContainer.addComponent(BorderLayout.CENTER,threeLableContainer);
            
            // Assumes the parent's bottom container holds a container whose first child is the
            // close button; a different layout would make these casts fail.
            Container c = (Container)getBottomContainer().getComponentAt(0);
            Button b = (Button)c.getComponentAt(0);
            b.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                	_logger.log(LOGLVL,
                    "CallDialog Close button clicked on Calling Dialog - Need to terminate call");
                    // The call is ended before the dialog goes and the on-call flag is cleared,
                    // and xlet termination is started last.
                    AssistCallManager.getInstance().terminate();
                    CallDialog.this.dispose();
                    MainLandingScreen.setOnCall(false);
                    AssistXlet.startXletTerminationSequence();                    
 
                }

            });
        	
        	
            break;
            
        case SharedConstants.ON_CALL_ICON_TYPE:
        	
         
            	setButtonText(SharedConstants.CALL_IN_PROGRESS_CLOSE_BUTTON);
            	
            	final CallTimerTask timerTask = new CallTimerTask();
                clock = new Timer();
                middleContainer = getMiddleContainer();
                message = text; 
                
                // Until the first tick a second from now, the timer label shows the fixed "00:00".
                initialTime = System.currentTimeMillis();
                String time = new SimpleDateFormat("mm:ss").format(new Date(initialTime));
                _logger.debug("initial time is "+time);
                

                fourLableContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
                
                centerName = new Label (message);
                centerName.setAlignment(Component.CENTER);
                centerName.getStyle().setFont(ResourceManager.getModalFont());
                warningLabel = new Label (disconnectWarning);
                warningLabel.setAlignment(Component.CENTER);
                warningLabel.getStyle().setFont(ResourceManager.getModalFont());
                timerText = new Label ("00:00");
                timerText.setAlignment(Component.CENTER);
                timerText.getStyle().setFont(ResourceManager.getModalFont());
                
                fourLableContainer.addComponent(centerName);
                fourLableContainer.addComponent(warningLabel);
                fourLableContainer.addComponent(timerText);
                
                middleContainer.addComponent(BorderLayout.CENTER,fourLableContainer);
                
                // Fixed-rate scheduling keeps ticks near whole seconds from start even if one run
                // is late; the task runs on the Timer's own thread.
                clock.scheduleAtFixedRate(timerTask, 1000, 1000);
                

                
                Container cont = (Container)getBottomContainer().getComponentAt(0);
                Button btn = (Button)cont.getComponentAt(0);
                btn.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                    	_logger.log(LOGLVL,
                        "CallDialog Close button clicked on Call In Progress Dialog - Need to terminate call");
                    	
                    	_logger.log(LOGLVL,
                        "CallDialog timer is : "+timer+"  and the time diff is : "+diff);
                    	
                        // The duration already in diff is left for the end dialog, and clock is
                        // cancelled so no later tick can change it.
                        if(timer){
                        CallDialog.setTime(diff);
                        clock.cancel();
                        }
                        
                        CallDialog.this.dispose();
                        
                        // The end dialog reads diff in its constructor, so it must be created
                        // here, after the clock has stopped; selfDestroy true makes it close after
                        // three seconds.
                        CallDialog newDialog = new CallDialog(SharedConstants.END_CALL_ICON_TYPE, SharedConstants.CALL_DONE_MSG_HEADER, serviceTypeText, true, true);
                        newDialog.showCVPDialogModeless();

                        
                        MainLandingScreen.getInstance().resetDialogFlags();
                        MainLandingScreen.getInstance().setEndCallDialogFlag();
                        // The call is terminated only after the summary dialog is showing and the
                        // landing screen flags are updated.
                        AssistCallManager.getInstance().terminate();

                    }

                });
            	
            	
            	
            break;
            
        case SharedConstants.END_CALL_ICON_TYPE:
            
            _logger.debug("CallDialog in end ");
        
            String finalText = null;
            // This local shadows the static field. The static value is read here and then reset to
            // -1, so a later end dialog cannot show a stale duration.
            long diff = CallDialog.getTime();
            
            // This log line formats in the default time zone, so it can differ from the text shown
            // to the user.
            _logger.debug("CallDialog the time to be displayed on end is : "+(new SimpleDateFormat("mm:ss")).format(new Date(diff)));
            
            CallDialog.setTime(-1);
            // With no measured duration, finalText stays null.
            if(diff != -1){
            	
            	SimpleDateFormat format = null;
            	// Example: diff 754000 gives 754000 / 3600000 = 0, so "mm:ss" shows "12:34"; diff
            	// 3725000 gives 1, so "HH:mm:ss" shows "01:02:05".
            	if((diff / (60 * 60 * 1000)) < 1){
                	format = new SimpleDateFormat("mm:ss");
                }else{
                    format = new SimpleDateFormat("HH:mm:ss");
                }
            	format.setTimeZone(TimeZone.getTimeZone("GMT")); // a duration, not a time of day
            	
            	String displayTime = format.format(new Date(diff));
                
                finalText = text+"\n"+displayTime;
            }
            
            TextArea message = new TextArea(finalText);
            message.getStyle().setFont(ResourceManager.getModalFont());
            message.setAlignment(Component.CENTER); 
         
            getMiddleContainer().addComponent(BorderLayout.CENTER,message);
            
            Container ctr = (Container)getBottomContainer().getComponentAt(0);
            Button button = (Button)ctr.getComponentAt(0);
            // With the button hidden, only the self-destroy timer started in onShow can close this
            // dialog.
            button.setVisible(false);
            
            break;
            
        }
        

    }
    
    
    public static long getTime(){
    	return diff;
    }
    
    public static void setTime(long timeDiff){
    	diff = timeDiff;
    }
    
    /**
     * Inner class, so each tick reads the owning dialog's initialTime, message and
     * middleContainer.
     */
    class CallTimerTask extends TimerTask {

        private String currentTime;
        
        public void run() {
        	
        	// diff is updated on every tick even while the xlet is paused, so the duration keeps
        	// counting; only the on-screen refresh is skipped.
        	long now = System.currentTimeMillis();
        	diff = now-initialTime;
        	
        	SimpleDateFormat format = null;
            // Same one-hour threshold as the end dialog, so both switch to hours at the same
            // point.
            if((now - initialTime) / (60 * 60 * 1000) < 1){
            	format = new SimpleDateFormat("mm:ss");
            }else{
                format = new SimpleDateFormat("HH:mm:ss");
            }
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            currentTime = format.format(new Date(diff));
        	
        	 if(!AssistXlet.isPaused()){

        		 
        		 // Labels are built on the timer thread, and only the change to the visible dialog
        		 // is passed to the UI thread.
        		 final Container fourLableContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        		 
        		 Label centerName = new Label (message);
        		 centerName.setAlignment(Component.CENTER);
        		 centerName.getStyle().setFont(ResourceManager.getModalFont());
        		 Label warningLabel = new Label (disconnectWarning);
        		 warningLabel.setAlignment(Component.CENTER);
        		 warningLabel.getStyle().setFont(ResourceManager.getModalFont());
        		 Label timerText = new Label (currentTime);
        		 timerText.setAlignment(Component.CENTER);
        		 timerText.getStyle().setFont(ResourceManager.getModalFont());
        		 
        		 fourLableContainer.addComponent(centerName);
        		 fourLableContainer.addComponent(warningLabel);
        		 fourLableContainer.addComponent(timerText);
        		 
        		 // the dialog's components are changed on the UI thread only
        		 Display.getInstance().callSerially(new Runnable() {
        			 public void run() {
        				 middleContainer.addComponent(BorderLayout.CENTER,fourLableContainer);
        				 middleContainer.repaint();
        			 }
        		 });
        	     
        	 } 
        	
            
        }

    }
    



    /**
     * superclass overwrite to add/modify owner specific actions
     */
    public void onShow() {
    	
    	_logger.log(LOGLVL, "CallDialog in OnShow");
    	
    	if(close){
    	// One-shot task running on the Timer thread three seconds after the dialog is shown.
    	final TimerTask task = new TimerTask(){

    		@Override
    		public void run() {
    			_logger.log(LOGLVL, "CallDialog in onShow - Popup will call terminate of call");

    	        MainLandingScreen.setOnCall(false);
    	        // Cleared so a later end dialog does not pick up this call's duration.
    	        diff = -1;
                AssistXlet.startXletTerminationSequence(); 
    			// Disposing from inside the task cancels its own Timer; under Timer.cancel rules
    			// the running task still finishes.
    			CallDialog.this.dispose();
    			
    		}
    		
    	};
        clock = new Timer(); // cancelled by dispose()
        // 3 * 1000 = 3000 ms, one run only.
        clock.schedule(task, 3*1000);
        }
       

    }


    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setMessage(String message) {
        super.setText(message);
    }

    public void setIcon(int iconType) {

        super.setIcon(iconType);

    }
    
    /**
     * Only checked when the in-progress close button is pressed, so a change takes effect on the
     * next press.
     */
    public void setTimerReqd(boolean flag){
    	timer = flag;
    }
    
    /**
     * Read in onShow, so it must be set before the dialog is shown to have any effect.
     */
    public void setSelfDestroy(boolean flag){
    	close = flag;
    }

    /**
     * superclass overwrite to add/modify owner specific actions
     */
    public void dispose() {
        _logger.log(LOGLVL, "CallDialog in call dialog dispose ");
        // Stops either the per-second tick or a pending self-destroy task, whichever Timer clock
        // currently holds.
        if (clock != null)
            clock.cancel();

        super.dispose();

    }
    
}
