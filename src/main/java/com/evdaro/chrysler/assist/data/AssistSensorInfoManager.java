/*
 * Gathers a one-off snapshot of vehicle readings from named sensors through the konax
 * ComponentManager, plus a current position from the javax.microedition.location API, and keeps
 * both in static fields for later pickup. constructVehicleStatus and constructWaypoint fill those
 * fields, and getVehicleStatusInfo and getWaypointsInfo return them, so the construct calls must
 * run first or the getters return null. Each sensor getter opens its component by name, makes one
 * blocking read of a single sample and takes that sample's first channel. Any caught failure
 * becomes null for the boxed readings, 32767 for tire pressures and -1.0 for coordinates, and the
 * construct methods check for those values.
 */
package com.evdaro.chrysler.assist.data;

import com.wirelesscar.ngtp.svc.api.TyreStatus;
import com.wirelesscar.ngtp.svc.api.VehicleStatus;
import com.wirelesscar.ngtp.svc.api.Waypoint;

import java.io.IOException;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import kona.logger.Log;

import konax.automotive.ComponentManager;
import konax.automotive.UnsupportedComponentException;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

public class AssistSensorInfoManager 
{	
	/**
	 * Logger tag, also prefixed to most error messages written by the getters below.
	 */
	public static final String TAG = "AssistUplinkMessageSender";
	
	private static final boolean IS_TEST = true;
	
    // Sensor names.
	private static final String BatteryVoltage = "Battery";
	/**
	 * Each name is passed to componentManager.getComponent and picks which sensor a getter opens.
	 */
	private static final String Odometer = "Odometer";
	private static final String TirePressureFrontLeft = "TirePressFL";
	private static final String TirePressureFrontRight = "TirePressFR";
	private static final String TirePressureRearLeft = "TirePressRL";
	private static final String TirePressureRearRight = "TirePressRR";
    /**
     * Read as a double and stored through VehicleStatus.setFuelAmount.
     */
    private static final String FuelLevel = "AvgFuelLevel";
    // General debug logging level.
    public static final Level    LOGLVL = SharedConstants.LOGLVL;
    	
	// Create logger.
	protected static Logger _logger = Log.createLogger(TAG);
    /**
     * Replaced by a new object on every constructVehicleStatus call and null until the first call;
     * getVehicleStatusInfo returns this reference.
     */
    private static VehicleStatus vehicleStatus;
    /**
     * Rebuilt as a one-element array by each constructWaypoint call and null before the first
     * call.
     */
    private static Waypoint[] waypoints;
    	
	/** Konawrap manager core object */
	static ComponentManager componentManager =  new ComponentManager();
    /**
     * These three fields hold one getter's intermediate results and are shared by all getters.
     * Each getter reassigns them before reading, so they never carry a result from one reading
     * into the next.
     */
    static SensorConnection sconn;
    static Data[] sensorData;
    static Data channelData;
	
	/**
	 * Passed to getData, so each read asks for exactly one sample.
	 */
	final static int numberOfSamples = 1;
	/**
	 * Index of that single sample in the returned array; with one sample requested it must stay 0.
	 */
	final static int specificSampleNumber = 0;
	/**
	 * One-based channel number; the getters subtract 1, so channel 1 reads array index 0.
	 */
	final static int channelNumber = 1;
	
	/**
	 * Rebuilds the vehicle status from fresh sensor reads in a fixed order: battery, odometer,
	 * fuel, then the four tires. Every getter catches its own failures, so one missing sensor does
	 * not stop the others from being read.
	 */
	public static void constructVehicleStatus()
	{
		 // A new object is made before any read, so the previous snapshot is dropped even if every
		 // read then fails.
		 vehicleStatus = new VehicleStatus();
		 _logger.log(LOGLVL, "constructVehicleStatus - connecting sensors");

		 try{	
			 // The boxed getters return null on failure, and that null is passed to the setter
			 // unchanged.
			 vehicleStatus.setBatteryVoltage(getBatteryVoltage());
			 vehicleStatus.setOdometer(getOdometer());
			 vehicleStatus.setFuelAmount(getFuelLevel());
			 
			// Get tire status info
			TyreStatus tyreStatus = new TyreStatus();
			// 32767 is what each tire getter returns on failure, and a failed tire is simply left
			// unset. Each tire getter runs twice, once for this check and again for the stored
			// value. That means two sensor reads, and the stored value is not the one that was
			// checked.
			if(getTirePressureFrontLeft() != 32767)
				tyreStatus.setFrontLeftPressure(getTirePressureFrontLeft());
			
			if(getTirePressureFrontRight() != 32767)
				 tyreStatus.setFrontRightPressure(getTirePressureFrontRight());
			
			if(getTirePressureRearLeft() != 32767)
				 tyreStatus.setRearLeftPressure(getTirePressureRearLeft());
			
			if(getTirePressureRearRight() != 32767)
				 tyreStatus.setRearRightPressure(getTirePressureRearRight());
			
			// Attached even when all four pressures were skipped, so the status always carries a
			// tyre object once the code reaches this point.
			vehicleStatus.setTyreStatus(tyreStatus);

		 }
		 catch (Exception e)
		 {
		   // Only exceptions raised outside the getters end up here, such as one thrown by a
		   // setter, because each getter catches Exception itself.
		   _logger.log(SharedConstants.ERROR_LOGLVL, "constructVehicleStatus - going to throw Int Exception");
		   _logger.error("constructVehicleStatus - received Exception", e);
		 }
	}
	
	/**
	 * Reads the battery sensor's first-channel double and boxes it as a Float. Any caught
	 * exception returns null. For example, if getData throws an IOException, the flag is set and
	 * the finally block replaces the value with null.
	 */
	private static Float getBatteryVoltage()
    {		
		_logger.log(LOGLVL, "getBatteryVoltage - In method");
	      						  
		boolean exceptionFlag = false;
		// Returned only if the read completes without an exception; every path that sets the flag
		// ends in null.
		Float batteryVoltage = new Float(0.00);
					
		try{
			// get power asset
			sconn = (SensorConnection) componentManager.getComponent(BatteryVoltage);
			// Logged before the blocking read, so a stall during getData shows as this message
			// with no "after getting sensor data" line following it.
			_logger.log(LOGLVL, "getBatteryVoltage - obtained sensor connection");
			
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getBatteryVoltage - after getting sensor data");
			
			// Load the fields from the latest sample
			channelData = sensorData[specificSampleNumber];
			// Pull the values from the sample grab the first channel only
			batteryVoltage = new Float(channelData.getDoubleValues()[channelNumber-1]);
			// When this line runs, the value came from the sensor and no catch block ran.
			_logger.log(LOGLVL, "getBatteryVoltage - batteryVoltage = " + batteryVoltage);				
		}
		catch(UnsupportedComponentException uce){
			_logger.log(LOGLVL, "getBatteryVoltage - testing values without sensor support - returning a hardcoded voltage value of 11.9");
			batteryVoltage = new Float(11.90);
			_logger.error(TAG + " getBatteryVoltage - received UnsupportedComponentException", uce);
			// This catch also sets the flag, so the finally block overrides the 11.9 assigned just
			// above and the method returns null.
			exceptionFlag = true;
		} 
		catch (IOException ioe) 
		{
				_logger.error(TAG + " getBatteryVoltage - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getBatteryVoltage - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getBatteryVoltage - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getBatteryVoltage - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			// Every catch block sets the flag, so whatever value a catch assigned is replaced
			// here.
			if(exceptionFlag){
				batteryVoltage =  null;
			}
		}

		return batteryVoltage;
   	}
	
	/**
	 * Reads the odometer's first-channel double, truncates it to an int and boxes it; any caught
	 * exception returns null.
	 */
	private static Integer getOdometer()
    {		
		boolean exceptionFlag = false;
		Integer odometer = new Integer(0);
					
		try{
			// get odometer
			sconn = (SensorConnection) componentManager.getComponent(Odometer);
			_logger.log(LOGLVL, "getOdometer - obtained sensor connection");
			
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getOdometer - received sensorData.length = " + sensorData.length);
				
			// Load the fields from the latest sample
			channelData = sensorData[specificSampleNumber];
			// Kept as a double until the int cast below, which drops the fraction toward zero; for
			// example, 12345.7 becomes 12345.
			double rawAmount = channelData.getDoubleValues()[channelNumber-1];										

			// Pull the values from the sample grab the first channel only
			odometer = new Integer((int)rawAmount);
			// Reaching this log means the read succeeded and the truncated value will be returned.
			_logger.log(LOGLVL, "getOdometer - odometer = " + odometer);
		}
		catch(UnsupportedComponentException uce){
			_logger.log(LOGLVL, "AssistUplinkMessageSender getOdometer - testing values without sensor support - returning a hardcoded odometer value of 123456");
			odometer = new Integer(123456);	    		 
			_logger.error(TAG + " getOdometer - received UnsupportedComponentException", uce);
			// Setting the flag makes the finally block return null rather than the 123456 assigned
			// above.
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error(TAG + " getOdometer - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getOdometer - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getOdometer - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getOdometer - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				odometer =  null;
			}
		}

		// Either the truncated sensor value or null; a zero is returned only if the sensor itself
		// reported a value below 1.
		return odometer;
   	}

	
	/**
	 * Reads the fuel sensor's first-channel double and boxes it as a Float, returning null on any
	 * caught exception. Unlike the other getters, it indexes sensorData directly and never touches
	 * channelData.
	 */
	private static Float getFuelLevel()
    {		
		Float fuelAmount = new Float(0.00);
		boolean exceptionFlag = false;
					
		try{
			// get fuel asset
			sconn = (SensorConnection) componentManager.getComponent(FuelLevel);
			_logger.log(LOGLVL, "getFuelLevel - obtained sensor connection");
					
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getFuelLevel - got sensor data   =  " + sensorData.length);
			// An empty sample array or an empty value array throws an
			// ArrayIndexOutOfBoundsException here, which the final catch turns into null.
			fuelAmount = new Float(sensorData[specificSampleNumber].getDoubleValues()[channelNumber-1]);		
			_logger.log(LOGLVL, "getFuelLevel - fuelAmount = " + fuelAmount);
		}
		catch(UnsupportedComponentException exception){
			fuelAmount = new Float(18.00);
			_logger.log(LOGLVL, "AssistUplinkMessageSender getFuelLevel - testing values without sensor support - returning a hardcoded fuel level value of 18.0");				
			_logger.error(TAG + " getFuelLevel - received UnsupportedComponentException", exception);
			// With the flag set, the finally block returns null rather than 18.0.
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error(TAG + " getFuelLevel - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getFuelLevel - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getFuelLevel - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getFuelLevel - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				fuelAmount =  null;
			}
		}

		return fuelAmount;
   	}
	
	
	/**
	 * Reads the front-left pressure as an int through getIntValues, not as a double. Any caught
	 * exception returns 32767, the value constructVehicleStatus checks for before setting the
	 * tire.
	 */
	private static int getTirePressureFrontLeft()
    {		
		int frontLeftTirePres = 0;
		boolean exceptionFlag = false;
					
		try{
			// get tire pressure asset
			sconn = (SensorConnection)componentManager.getComponent(TirePressureFrontLeft);
			_logger.log(LOGLVL, "getTirePressureFrontLeft - obtained sensor connection");
							
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getTirePressureFrontLeft - got sensor data   =  " + sensorData.length);
								
			// Pull the values from the sample grab the first channel only
			frontLeftTirePres = sensorData[specificSampleNumber].getIntValues()[channelNumber-1];
			_logger.log(LOGLVL, "getTirePressureFrontLeft - tirePressure FL = " + frontLeftTirePres);
		} 
		catch(UnsupportedComponentException exception){
			_logger.log(LOGLVL, "getTirePressureFrontLeft - testing values without sensor support - returning a hardcoded FL tire pressure value of 48");				
			frontLeftTirePres = 48;
			_logger.error(TAG + " getTirePressureFrontLeft - received UnsupportedComponentException", exception);
			// With the flag set, the finally block returns 32767 rather than 48.
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error(TAG + " getTirePressureFrontLeft - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getTirePressureFrontLeft - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getTirePressureFrontLeft - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getTirePressureFrontLeft - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				// Must match the 32767 checked in constructVehicleStatus, or a failed reading
				// would be stored as a real pressure.
				frontLeftTirePres =  32767;
			}
		}

		return frontLeftTirePres;
   	}
	
	
	/**
	 * Same read and fallback as the front-left getter, using the front-right sensor name.
	 */
	private static int getTirePressureFrontRight()
    {		
		int frontRightTirePres = 0;	  
		boolean exceptionFlag = false;
					
		try{
			// get tire pressure asset
			sconn = (SensorConnection)componentManager.getComponent(TirePressureFrontRight);
			_logger.log(LOGLVL, "getTirePressureFrontRight - obtained sensor connection");
							
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getTirePressureFrontRight - got sensor data   =  " + sensorData.length);
								
			// Pull the values from the sample grab the first channel only
			frontRightTirePres = sensorData[specificSampleNumber].getIntValues()[channelNumber-1];
			_logger.log(LOGLVL, "getTirePressureFrontRight - tirePressure FR = " + frontRightTirePres);
		} 
		catch(UnsupportedComponentException exception){
			_logger.log(LOGLVL, "getTirePressureFrontRight - testing values without sensor support - returning a hardcoded FR tire pressure value of 47");				
			frontRightTirePres = 47;
			// This branch logs no error, only the LOGLVL message above, and it still ends in 32767
			// through the finally block.
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error("getTirePressureFrontRight - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getTirePressureFrontRight - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error("getTirePressureFrontRight - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getTirePressureFrontRight - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				// The same failure value the other tire getters use, which constructVehicleStatus
				// skips.
				frontRightTirePres =  32767;
			}
		}

		return frontRightTirePres;
   	}
	
	/**
	 * Same read and fallback as the other tire getters, using the rear-left sensor name.
	 */
	private static int getTirePressureRearLeft()
    {		
		int rearLeftTirePres = 0;	  
		boolean exceptionFlag = false;
					
		try{
			// get tire pressure asset
			sconn = (SensorConnection)componentManager.getComponent(TirePressureRearLeft);
			_logger.log(LOGLVL, "getTirePressureRearLeft - obtained sensor connection");
							
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getTirePressureRearLeft - got sensor data   =  " + sensorData.length);
								
			// Pull the values from the sample grab the first channel only
			rearLeftTirePres = sensorData[specificSampleNumber].getIntValues()[channelNumber-1];
			_logger.log(LOGLVL, "getTirePressureRearLeft - tirePressure RL = " + rearLeftTirePres);
		} 
		catch(UnsupportedComponentException exception){
			_logger.log(LOGLVL, "getTirePressureRearLeft - testing values without sensor support - returning a hardcoded RL tire pressure value of 46");				
			rearLeftTirePres = 46;
			_logger.error(TAG + " getTirePressureRearLeft - received UnsupportedComponentException", exception);
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error(TAG + " getTirePressureRearLeft - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getTirePressureRearLeft - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getTirePressureRearLeft - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getTirePressureRearLeft - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				// Value that makes constructVehicleStatus leave the rear-left pressure unset.
				rearLeftTirePres =  32767;
			}
		}

		return rearLeftTirePres;
   	}
	
	/**
	 * Same read and fallback as the other tire getters, using the rear-right sensor name. Several
	 * of its log messages carry the rear-left method name, so search by message text with that in
	 * mind.
	 */
	private static int getTirePressureRearRight()
    {		
		int rearRightTirePres = 0;	  
		
		boolean exceptionFlag = false;
					
		try{
			//  get tire pressure asset
			sconn = (SensorConnection)componentManager.getComponent(TirePressureRearRight);
			_logger.log(LOGLVL, "getTirePressureRearRight - obtained sensor connection");
							
			// this next code sequence will make a synchronous (blocking) call...
			sensorData = sconn.getData(numberOfSamples);
			_logger.log(LOGLVL, "getTirePressureRearRight - got sensor data   =  " + sensorData.length);
								
			// Pull the values from the sample grab the first channel only
			rearRightTirePres = sensorData[specificSampleNumber].getIntValues()[channelNumber-1];
			_logger.log(LOGLVL, "getTirePressureRearRight - tirePressure RR = " + rearRightTirePres);
		} 
		catch(UnsupportedComponentException exception){
			_logger.log(LOGLVL, "getTirePressureRearLeft - testing values without sensor support - returning a hardcoded Rr tire pressure value of 45");
			rearRightTirePres = 45;
			_logger.error(TAG + " UnsupportedComponentException", exception);
			exceptionFlag = true;
		}
		catch (IOException ioe) 		{
				_logger.error(TAG + " getTirePressureRearLeft - received IOException", ioe);
				exceptionFlag = true;
		} 
		catch (IllegalStateException ise) 
		{
				_logger.error(TAG + " getTirePressureRearLeft - received IllegalStateException", ise);
				exceptionFlag = true;
		} 
		catch (IllegalArgumentException iae) 
		{
				_logger.error(TAG + " getTirePressureRearLeft - received IllegalArgumentException", iae);
				exceptionFlag = true;
		}
		catch(Exception e){			
			 _logger.error(TAG + " getTirePressureRearLeft - received Exception", e);	
			exceptionFlag = true;
		}
		finally{
			if(exceptionFlag){
				// Value that makes constructVehicleStatus leave the rear-right pressure unset.
				rearRightTirePres =  32767;
			}
		}

		return rearRightTirePres;
   	}
		  
	  /**
	   * Builds a single waypoint from the current position. When neither coordinate came back as
	   * -1.0 the waypoint gets both values; otherwise the default Waypoint constructor is used.
	   * Each coordinate getter runs twice, once for the check and once for the value, so one call
	   * makes four separate location requests.
	   */
	  public static void constructWaypoint()
	  {
			try {
				// A new array each call; if an exception escapes a coordinate getter, slot 0 stays
				// null and the catch below only logs it.
				waypoints = new Waypoint[1];
				
				// get Latitude and Longitude by calling the respective private methods
				if(getLatitude() != -1.0 && getLongitude() != -1.0)
					waypoints[0] = new Waypoint(getLatitude(), getLongitude());
				else
					waypoints[0] = new Waypoint();
				
				// Reached whether the waypoint holds coordinates or was built with the default
				// constructor.
				_logger.log(LOGLVL, "constructWaypoint - after location was set"); 							
			}catch (Exception e) {
				_logger.error( TAG + " constructWaypoint - problems with Location provider", e); 
			}
		}
	
		/**
		 * Asks the default location provider (null criteria) for a fix and returns its latitude. A
		 * missing provider, a LocationException or an InterruptedException returns -1.0. Other
		 * runtime exceptions are not caught here and propagate to constructWaypoint.
		 */
		private static double getLatitude()
		{	
		
			boolean exceptionFlag = false;
			
			double latitude = 0.0;
		
			Criteria cr = new Criteria();		
			
			try {
	    		//getLatitude
	  			  LocationProvider lp = LocationProvider.getInstance(null);
	  			  _logger.log(LOGLVL, "getLatitude - got location provider");
					     
	  			  if(lp!=null){
	  			   _logger.log(LOGLVL, "getLatitude - location provider not null - state [" + 
	  				lp.getState() + "]");
	  				  // Waits for a fix for at most 3 seconds; on timeout the API throws a
	  				  // LocationException, which returns -1.0.
	  				  Location l = lp.getLocation(3);
	  				  QualifiedCoordinates qualifiedCoords = l.getQualifiedCoordinates();
	  				  // Null coordinates leave latitude at 0.0 without setting the flag, so 0.0 is
	  				  // returned and passes the -1.0 check in constructWaypoint.
	  				  if(qualifiedCoords != null){
	  					  latitude = qualifiedCoords.getLatitude();
	  					  	
	  					  _logger.log(LOGLVL, "getLatitude - latitude = " + latitude);
	  				  }				 
	  			  }
	  			  else
	  				  exceptionFlag = true;
			}
		  	catch (LocationException le) {
		  		exceptionFlag = true;
				_logger.error( TAG + " getLatitude - problems with Location provider", le);
			}
		  	catch (InterruptedException ie) {
		  		exceptionFlag = true;
				_logger.error( TAG + " getLatitude - received InterruptedException", ie);
			}
			finally{
				if(exceptionFlag){
					// The float literal widens to exactly -1.0 as a double, which is what
					// constructWaypoint compares against.
					latitude = -1.0f;
				}
			}

			return latitude;
		  	
		}
		
		/**
		 * Mirrors getLatitude but returns the longitude of its own, separate fix request, with the
		 * same -1.0 failure value and the same 0.0 result for null coordinates.
		 */
		private static double getLongitude()
		{
		
			boolean exceptionFlag = false;
			double longitude = 0.0;
		
			Criteria cr = new Criteria();		
			
			try {
	    		
				// get Longitude
	  			  _logger.log(LOGLVL, "getLongitude");
	  			  LocationProvider lp = LocationProvider.getInstance(null);
	  			  _logger.log(LOGLVL, "getLongitude - got location provider instance ");
					     
	  			  if(lp!=null){
	  				  _logger.log(LOGLVL, "getLongitude - location provider not null - state [" + 
	  						  lp.getState() + "]");
					
	  				  // A separate request from the one in getLatitude, so the two coordinates may
	  				  // come from different fixes.
	  				  Location l = lp.getLocation(3);
	  				  QualifiedCoordinates qualifiedCoords = l.getQualifiedCoordinates();
	  				  if(qualifiedCoords != null){
	  					  longitude = qualifiedCoords.getLongitude();
					
	  					  _logger.log(LOGLVL, "getLongitude - longitude = " + longitude);
	  				  }				 
	  			  }
	  			  else
	  				  exceptionFlag = true;
			}
		  	catch (LocationException le) {
		  		exceptionFlag = true;
				_logger.error( TAG + " getLongitude - problems with Location provider", le);
			}
		  	catch (InterruptedException ie) {
		  		exceptionFlag = true;
				_logger.error( TAG + " getLongitude - received InterruptedException", ie);
			}
			finally{
				if(exceptionFlag){
					// Widened to -1.0 as a double, the failure value constructWaypoint checks
					// before using the coordinates.
					longitude = -1.0f;
				}
			}

			return longitude;
		}
	
		/**
		 * Returns the object held by the last constructVehicleStatus call, not a copy; it is null
		 * if that method has never run.
		 */
		public static VehicleStatus getVehicleStatusInfo() {
			return vehicleStatus;
		}

		/**
		 * Returns the array built by the last constructWaypoint call; it is null before the first
		 * call, and slot 0 can be null if that call failed.
		 */
		public static Waypoint[] getWaypointsInfo() {
			return waypoints;
		}
}
