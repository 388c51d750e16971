package com.evdaro.chrysler.assist.data;

import com.evdaro.chrysler.assist.communications.AssistCallManager;
import com.evdaro.chrysler.assist.gui.Messages;
import com.evdaro.chrysler.assist.gui.screen.MainLandingScreen;
import com.evdaro.chrysler.assist.xlet.AssistXlet;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import kona.logger.Log;
import kona.speech.tts.Synthesizer;

import konax.automotive.ComponentManager;
import konax.automotive.UnsupportedComponentException;
import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * Watches the power-mode sensor. Ignition off with no call ends the app. Ignition off during a
 * call starts a one-second timer that warns and then ends the call. Ignition back on during that
 * call cancels the timer.
 */
public class IgnitionStateListener implements DataListener 
{
	public static final Level LOGLVL = SharedConstants.LOGLVL ;
	
	public static final String TAG = "IgnitionStateListener" ;

    private static String deadManWarning = Messages.getString("MainLandingScreen.DeadManWarning") ;

	/**
	 * Ticks every second while the ignition is off during an active call and
	 * ends the call once the allowed time has run out.
	 */
	class IGNTimerTask extends TimerTask
	{
		/**
		 * Moves only forward, TTS_NOT_FIRED_YET to TTS_FIRED to SHUTDOWN_SEQUENCE_INITIATED, so
		 * the warning and the shutdown each run at most once per timer.
		 */
		private int shutdownState ;

        public IGNTimerTask()
		{
			shutdownState = SharedConstants.TTS_NOT_FIRED_YET ;
			System.out.println("IGNTimerTask initiated");
		}
		
		public void run() 
		{
			_logger.log(SharedConstants.LOGLVL, " This sentence should appear every second.") ;

			long now = System.currentTimeMillis() ;
			
	
			 // Elapsed time is taken from the wall clock, so the thresholds hold even if ticks run
			 // late. The warning fires at 900000 - 90000 = 810000 ms after the timer started.
			 if(((now - initialTime) >= 900000-90000) && SharedConstants.TTS_NOT_FIRED_YET==shutdownState )//15 mins - 1.5 mins
			 { 
				 shutdownState = SharedConstants.TTS_FIRED ;		
				 textToSpeech.speak(deadManWarning);
			}
			else
			{
				// Shutdown fires at 900000 - 15000 = 885000 ms and only after the warning has
				// fired. The else means both never happen in the same tick.
				if( ((now - initialTime) >= (900000-15000)) && (SharedConstants.TTS_FIRED == shutdownState) )
				{
                     //turn off ign related timers as well.. 
					shutdownState = SharedConstants.SHUTDOWN_SEQUENCE_INITIATED ;
					AssistCallManager.getInstance().terminate();
                    MainLandingScreen.setOnCall(false);
					// Cancels the Timer that runs this task and resets initialTime to -1, so no
					// later tick repeats the sequence.
					turnOffIGNBasedTimer();              		
					sensorConnection.removeDataListener();
					AssistCallManager.getInstance().notifyStateChange(AssistCallManager.getInstance().getCallObj() ,
	                		0, 3, 0);
				}
			}	

		}
	}

	/**
	 * Static and shared by all instances. It is true from turnOnIGNBasedTimer until
	 * turnOffIGNBasedTimer.
	 */
	public static volatile boolean ignOffActvCallCloseAppTimerRunning = false;
	
	/**
	 * Written on the sensor thread and read on the timer thread. -1 means no timer is running.
	 */
	private volatile long initialTime ;

    SensorConnection sensorConnection = null;

    protected static Logger _logger = Log.createLogger(TAG);

    
	/**
	 * dataReceived starts a timer only while the running flag is false, so this normally holds at
	 * most one Timer, at index 0.
	 */
	private Vector ignTimerVector;


	private Synthesizer textToSpeech ;

    /**
     * Last power mode that passed through the ON or OFF/LOCK branch of dataReceived. Accessory and
     * unknown readings leave it unchanged.
     */
    private static int _ignitionState = SharedConstants.IGNITION_STATE_UNSET;

	public IgnitionStateListener()
	{
		ignTimerVector = new Vector(2,2);
		textToSpeech=Synthesizer.getInstance();
		 initialTime = -1 ;
		
		System.out.println("IgnitionStateListener constructor" );
		
     String componentName = SharedConstants.POWERMODE_SENSOR_NAME ;
		
		try 
        {
	        //get the power mode sensor
            ComponentManager componentManager = new ComponentManager();
	        sensorConnection = (SensorConnection) componentManager.getComponent(componentName);
	    	
			// get the current reading for the sensor if the connection is idle
	    	if(sensorConnection.getState() == 1)
	        {              
	            _logger.log(SharedConstants.LOGLVL, "initSensor - for component name [" + componentName + "] - capturing initial sensor values");
	
                // collect the sensor data from the Data array returned from method getData()
	            dataReceived(sensorConnection, sensorConnection.getData(1), false);
            }
            _logger.log(SharedConstants.LOGLVL, "initSensor - for component name [" + componentName + "] - register sensor listener");

            // From here on, readings arrive through dataReceived on the sensor's thread.
            sensorConnection.setDataListener(this, 1);
        }
        catch(UnsupportedComponentException uce) 
        {
        	//	It is ok if the component isn't present.
        }
        catch(IllegalStateException ise)
        {
            _logger.log(SharedConstants.LOGLVL, " ctor - received IllegalStateException for component name [" + componentName + "]",ise) ;
        }
        catch(IOException ioe)
        {
            _logger.log(SharedConstants.LOGLVL, " ctor - received IOException for component name [" + componentName + "]",ioe) ;
        }
	}
	
	
	
	/**
	 * Data listener callback method
	 */
	public void dataReceived(SensorConnection sensor, Data [] data, boolean error)
	{
		_logger.log(LOGLVL, "IgnitionStateListener Callback called for sensor change...");		
			
			// Readings from any sensor whose description does not start with "PowerMode" are
			// ignored.
			if(sensor.getSensorInfo().getDescription().startsWith("PowerMode"))
			{					
				// Uses the first int of the first Data element; data must be non-empty.
				int powerMode = data[0].getIntValues()[0];
				_logger.log(LOGLVL, "IgnitionStateListener IGN event received.... Value is " + powerMode);
				
				
				switch(powerMode)
				{
					case SharedConstants.IGNITION_STATE_RUN:
					case SharedConstants.IGNITION_STATE_START:
						// IF THE TIMER IS NOT RUNNING, AND IGNITION JUST CAME ON NOTHING TO BE DONE...
						if( (false == ignOffActvCallCloseAppTimerRunning) && (!MainLandingScreen.getOnCall()) )
						{
							
							System.out.println(" Current state is IGN 'ON'. No need to do anything if timer isn't running and app is not in a call.");						
							return;
						}
						else if( (true == ignOffActvCallCloseAppTimerRunning) && (MainLandingScreen.getOnCall()) )
						{
							System.out.println(" Current state is IGN 'ON'. Timer is running and app is in a call.");
							// ignOffActvCallCloseAppTimerRunning && IS on call = then if it wasn't ON earlier and the 
							// ignition just turned on, abort the timer. Call continues						
							
							
							if ( ( _ignitionState != SharedConstants.IGNITION_STATE_RUN ) && ( _ignitionState != SharedConstants.IGNITION_STATE_START ))
							{
								System.out.println(" So if it wasn't ON earlier and the ignition just turned on, abort the timer. Call continues");
								turnOffIGNBasedTimer();
							}
						}							

						break;
					case SharedConstants.IGNITION_STATE_LOCK:
					case SharedConstants.IGNITION_STATE_OFF:
						System.out.println(" Current state is 'OFF'. next, check call state.");	
						
						// If the Assist application is not currently on call then close the app when the ign goes to off
						if(!MainLandingScreen.getOnCall() )
						{
						   if(false==ignOffActvCallCloseAppTimerRunning)
				           {
						        System.out.println(" IGN just TURNED to off and active call was not going on. Shutting down Assist.");
						        AssistXlet.startXletTerminationSequence();

				           }
					       else
				           { 
					       		System.out.println(" Why is the timerRunningFlag set to true?? IGN is off, not in active call!");
				           } 
						}
						else // Active call is going on...
						{  
							System.out.println(" Current state is now 'OFF'. In an active call. If no timers are running, start timer");
				  			// Keeps repeated OFF or LOCK readings from stacking a second timer.
				  			if(false==ignOffActvCallCloseAppTimerRunning) // Active call is going on, no timers running, so start timer...
				  			{
		  						System.out.println("Timer wasnt running. Start it.");
								turnOnIGNBasedTimer();
				  			}
						}						

						break;
					// Returns before setIgnitionState, so no timer is started or stopped and the
					// stored state keeps its previous value.
					case SharedConstants.IGNITION_STATE_ACCESSORY:
					case SharedConstants.IGNITION_STATE_OFF_AND_ACCESSORY:
					case SharedConstants.IGNITION_STATE_SIGNAL_NOT_AVAILABLE:
					default:		// IGNITION_STATE_UNSET:
						return;
				}
				
				// Reached only from the ON and OFF/LOCK branches; the early returns above skip it.
				setIgnitionState(powerMode);
				
			}
	}
	
	
	/**
	 * used internally by dataReceived() to set the local state.
	 *
	 * @param ignitionState
	 **/
	public static void setIgnitionState(int ignitionState) 
	{
	// Any code not listed is stored as IGNITION_STATE_UNSET.
	switch(ignitionState)
	{
		case SharedConstants.IGNITION_STATE_LOCK:
		case SharedConstants.IGNITION_STATE_OFF:
		case SharedConstants.IGNITION_STATE_ACCESSORY:
		case SharedConstants.IGNITION_STATE_OFF_AND_ACCESSORY:
		case SharedConstants.IGNITION_STATE_RUN:
		case SharedConstants.IGNITION_STATE_START:  
		case SharedConstants.IGNITION_STATE_SIGNAL_NOT_AVAILABLE:
			_ignitionState = ignitionState;
			break;
		case SharedConstants.IGNITION_STATE_UNSET:
		default:
			_ignitionState = SharedConstants.IGNITION_STATE_UNSET;
			break;
	}

	}
	
	/**
	 * Synchronized with turnOnIGNBasedTimer, so a stop and a start cannot interleave on the vector
	 * or the flag.
	 */
	public synchronized void turnOffIGNBasedTimer() 
	{
		if (ignTimerVector.isEmpty())
			return; // the timer thread and the sensor thread may both stop it
		Timer oldTimer = (Timer) ignTimerVector.elementAt(0); 			
		oldTimer.cancel(); 
		//Change the ign based timer running flag to false...
		ignOffActvCallCloseAppTimerRunning = false;
		System.out.println(" Stopping the IGN timer at time = " +System.currentTimeMillis());	
		initialTime=-1;		
	    ignTimerVector.removeElementAt(0);
        oldTimer=null;
	}
	
    /**
     * Does not cancel an existing timer; callers check the running flag first. initialTime is set
     * before scheduling so the first tick measures from now.
     */
    public synchronized void turnOnIGNBasedTimer() 
	{
    	//reset the deadmantimer position ...
		initialTime = System.currentTimeMillis() ;
		
		System.out.println("about to init the ign timer..");
		Timer newTimer = new Timer() ;
		TimerTask timerTask = new IGNTimerTask();
		
		System.out.println(" Starting the IGN timer at init time = " +initialTime);
	
		// Fixed-rate scheduling runs delayed ticks back to back to catch up; the wall-clock checks
		// make this harmless.
		newTimer.scheduleAtFixedRate(timerTask, 1 * 10 * 1, 1 * 1000 * 1); //initial wait of 10ms, and 1 second period
		ignTimerVector.insertElementAt(newTimer, 0);  // just one timer for the ignition...
		ignOffActvCallCloseAppTimerRunning = true;	
    }
	
}
