package com.evdaro.chrysler.assist.sdp;

import com.valmelia.sdp.common.EventHandle;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.impl.WCarSvcVersion;
import com.evdaro.chrysler.assist.communications.AssistCommunicationManager;
import com.evdaro.chrysler.assist.data.SharedConstants;
import com.wirelesscar.ngtp.svc.api.EncodeException;
import com.wirelesscar.ngtp.svc.api.MessageCoder;
import com.wirelesscar.ngtp.svc.api.MessageCoderFactory;
import com.wirelesscar.ngtp.svc.api.SvcUplinkMessage;
import com.wirelesscar.ngtp.svc.api.TyreStatus;
import com.wirelesscar.ngtp.svc.api.VehicleStatus;
import com.wirelesscar.ngtp.svc.api.Version;
import com.wirelesscar.ngtp.svc.api.Waypoint;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import kona.logger.Log;

import konax.automotive.ComponentManager;
import konax.automotive.UnsupportedComponentException;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * Builds one uplink message from vehicle sensor readings and the current location, then sends it
 * over SDP as a stateful event. It is started as a Runnable. terminate() sets a cancel flag, and
 * that flag is checked before each major step. A cancel surfaces here as InterruptedException,
 * which run() catches.
 */
public class AssistUplinkMessageSender implements Runnable, Serializable  {

    public static final String TAG = "AssistUplinkMessageSender";
    private static final boolean IS_TEST = true; // set this flag to true for testing
    private static final String BatteryVoltage = "Battery";
    private static final String Odometer = "Odometer";
    private static final String TirePressureFrontLeft = "TirePressFL";
    private static final String TirePressureFrontRight = "TirePressFR";
    private static final String TirePressureRearLeft = "TirePressRL";
    private static final String TirePressureRearRight = "TirePressRR";
    private static final String FuelLevel = "AvgFuelLevel";

    private static final long serialVersionUID = 1L;

    public static final Level LOGLVL = SharedConstants.LOGLVL;
    protected static Logger _logger = Log.createLogger(TAG);
    /**
     * Set by terminate() and cleared again in run() after the InterruptedException it causes. It
     * is checked before building the status, before the waypoints and before sending.
     */
    private boolean cancelled = false;

    /**
     * Handle of the most recently created stateful event; terminate() ends this one. It stays set
     * after a send completes.
     */
    private EventHandle sdpEventHandle;
    private SDPClientLocator _sdpClientLocator;
    private Version _svcVersion;

    /**
     * Static, so one service type is shared by every instance. run() reads it through
     * getServiceType().
     */
    private static int assistServiceType;

    ComponentManager componentManager = new ComponentManager();
    /**
     * Scratch fields that every sensor getter overwrites. After a call they hold only the last
     * reading taken.
     */
    SensorConnection sconn;
    Data[] sensorData;
    Data channelData;
    /**
     * Reading settings shared by all getters: take one sample and use the first channel and the
     * first sample. channelNumber is one-based, so channelNumber - 1 = 0 indexes sensorData, and
     * specificSampleNumber = 0 indexes the values of that channel.
     */
    int numberOfSamples = 1;
    int specificSampleNumber = 0;
    int channelNumber = 1;

    private static AssistUplinkMessageSender instance;

    /**
     * Creates an instance lazily. The constructor also assigns instance, so this returns whichever
     * sender was built most recently.
     */
    public static AssistUplinkMessageSender getInstance() {

        if (instance == null) {
            instance = new AssistUplinkMessageSender();
        }
        return instance;
    }

    /**
     *  Default constructor
     */
    public AssistUplinkMessageSender() {
        cancelled = false;
        // Every new object replaces the shared instance, including objects created outside
        // getInstance().
        instance = this;
     }

    /**
     * Function to set the value of the Project Assist service type
     * @param serviceType The service type we need to service
     */
    public static void setServiceType(int serviceType) {

        assistServiceType = serviceType;

    }

    /**
     * Function to return the value of the project Assist service type
     * @return serviceType The internal variable : service type we are going to service
     */
    public static int getServiceType() {

        return assistServiceType;
    }

    /**
     * sendAssistCompleteUplinkMessage<br />
     * <br />
     * This method creates a VehicleStatus and Waypoint object from the collected data
     * and uses that along with the value of wasSuccessful to send an uplink message
     * to the telematics unit. <br />
     *
     * @param wasSuccessful Value is true if we were able to make a successful call
     * , else returns false
     * @param assistServiceType The service type the stateful event is created for
     */
    public void sendAssistCompletedUplinkMessage(boolean wasSuccessful, int assistServiceType) throws InterruptedException {

        // Used only for the log line after the catches. Encoding and sending failures never leave
        // this method, so the caller sees a normal return.
        boolean exceptionFlag = false;

        if (!cancelled) {

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - at start - wasSuccessful [" + wasSuccessful + "] - assistServiceType ["
                    + assistServiceType + "]");

            // Status is built first, then waypoints. Each of these throws InterruptedException if
            // a cancel has arrived, so nothing is encoded or sent after terminate().
            VehicleStatus vehicleStatus = constructVehicleStatus();

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - after constructVehicleStatus");

            Waypoint waypoints[] = constructWaypoint();

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - after constructWaypoint");

            MessageCoder coder = MessageCoderFactory.getDefaultMessageCoder();

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - message coder instantiated");

            SvcUplinkMessage msg = coder.createUplinkMessage();

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - after SVC uplink msg created");

            msg.setVehicleStatus(vehicleStatus);

            _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - after msg.setVehicleStatus");

            // waypoints[0] is null only when constructWaypoint caught an exception. When no valid
            // fix was obtained it holds an empty Waypoint, which is not null and is still set on
            // the message.
            if (waypoints[0] == null) {

                _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - waypoints item is null - we don't set this value in the message if we can't get a location fix");

            } else {

                msg.setWaypoints(waypoints);
            }

            // set the "boolean wasSuccessful" value in the msg.ApplicationAck
            msg.setApplicationAck(new java.lang.Boolean(wasSuccessful));

            // Second cancel check. Building the status and waiting for location fixes can take
            // seconds, so terminate() may have been called in the meantime.
            if (!cancelled) {

                try {

                    _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - before encoding");

                    byte[] data = coder.encode(msg);

                    _logger.log(LOGLVL, "sendAssistCompleteUplinkMessage - after encoding");

                    // A new locator and a new stateful event are obtained for each send. The
                    // locator field is assigned before the handle, so terminate() finds a locator
                    // whenever the handle is set.
                    _sdpClientLocator = ProjectAssistFactory.getSDPClientLocator(AssistCommunicationManager.getRegistry(), null);
                    // The parameter assistServiceType shadows the static field of the same name;
                    // this uses the value passed in.
                    sdpEventHandle = _sdpClientLocator.getSDPClient().createStatefulEvent(assistServiceType);

                    _logger.log(Level.DEBUG,"AssistUplinkMessageSender send started");

                    _sdpClientLocator.getSDPClient().sendDataTU(sdpEventHandle, data, WCarSvcVersion.getDefaultWCarSvcVersion());

                    _logger.log(Level.DEBUG,"AssistUplinkMessageSender send completed");

                } catch (EncodeException ee) {

                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - Error: EncodingException");

                    exceptionFlag = true;

                } catch (java.rmi.RemoteException re) {

                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - Error: RemoteException" + re);
                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - Error: RemoteException" + re.getCause());

                    exceptionFlag = true;

                }  catch (com.valmelia.sdp.common.SDPClientException sce) {

                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - Error: SDPClientException");

                    exceptionFlag = true;

                } catch (IllegalArgumentException iae)  {

                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - Error: IllegalArgumentException", iae);

                    exceptionFlag = true;

                } catch (java.lang.Exception e) {

                    _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " sendAssistCompleteUplinkMessage - some other exception  ", e);

                    exceptionFlag = true;

                }

                // After any caught exception, the method still returns normally; this log line is
                // the only trace the failure leaves.
                if ( exceptionFlag )
                    _logger.log(LOGLVL,"An exception has occured. "
                            + "Hence default number will be called for service type - [" +  assistServiceType + "]");

            } else {
                throw new InterruptedException();
            }

        } else {
            throw new InterruptedException();
        }

    }

    /**
     * constructs and returns a new VehicleStatus object from the collected data
     * @return VehicleStatus vehicleStatus The VehicleStatus object
     */
    private VehicleStatus constructVehicleStatus() throws InterruptedException {

        // Created before the cancel check so that the catch block can return a partially filled
        // object instead of null.
        VehicleStatus vehicleStatus = new VehicleStatus();


        if (!cancelled ) {

            _logger.log(LOGLVL, "constructVehicleStatus - connecting sensors");

            try {

                // Every value getter returns null on failure, so the matching VehicleStatus field
                // is set to null rather than to a default.
                vehicleStatus.setBatteryVoltage(getBatteryVoltage());

                vehicleStatus.setOdometer(getOdometer());
                vehicleStatus.setFuelAmount(getFuelLevel());



                // Set the values of the tyre status to construct a "TyreStatus" object && set it within the vehicleStatus
                // variable

                TyreStatus tyreStatus = new TyreStatus();

                // Each tyre getter returns 32767 after any failure, so a reading equal to 32767 is
                // left unset in TyreStatus. Each getter runs twice per tyre, once for this check
                // and once for the value, so the sensor is read a second time and the stored value
                // comes from that second read.
                if (getTirePressureFrontLeft() != 32767) {

                    tyreStatus.setFrontLeftPressure(getTirePressureFrontLeft());
                }
                if (getTirePressureFrontRight() != 32767) {

                    tyreStatus.setFrontRightPressure(getTirePressureFrontRight());
                }
                if (getTirePressureRearLeft() != 32767) {

                    tyreStatus.setRearLeftPressure(getTirePressureRearLeft());
                }
                if (getTirePressureRearRight() != 32767) {

                    tyreStatus.setRearRightPressure(getTirePressureRearRight());

                }

                vehicleStatus.setTyreStatus(tyreStatus);

            } catch (Exception e) {

                // The sensor getters catch their own exceptions, so this catch only sees failures
                // from the VehicleStatus or TyreStatus calls. The status is returned as filled so
                // far, which can mean without tyre status.
                _logger.log(SharedConstants.ERROR_LOGLVL, TAG + " constructVehicleStatus - going to throw Int Exception");

                _logger.error("constructVehicleStatus - received Exception", e);
                return vehicleStatus;
            }
        } else {
            throw new InterruptedException();
        }

        return vehicleStatus;
    }

    /**
     * getBatteryVoltage<br />
     * <br />
     * This method returns the battery voltage from the Param Data
     * in case an exception is thrown it returns a null value
     * <br />
     *
     * @return Float Voltage The Battery voltage reported
     */
    private Float getBatteryVoltage() {

        _logger.log(LOGLVL, "getBatteryVoltage - In method");

        Float batteryVoltage = new Float(0.0);

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(BatteryVoltage);
            _logger.log(LOGLVL, "getBatteryVoltage - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL,"getBatteryVoltage - after getting sensor data");
            channelData = sensorData[channelNumber - 1];
            // new Float(double) narrows the reading to float precision.
            batteryVoltage = new java.lang.Float(channelData.getDoubleValues()[specificSampleNumber]);
            _logger.log(LOGLVL,"getBatteryVoltage - batteryVoltage = " + batteryVoltage);

        } catch (UnsupportedComponentException uce){

            // when we are testing w/out sensor support we use a hardcoded value
            _logger.log(LOGLVL,"getBatteryVoltage - testing values without sensor support - returning a hardcoded voltage value of 11.9");
            batteryVoltage = new java.lang.Float(11.9);

            _logger.error(TAG + " getBatteryVoltage - received UnsupportedComponentException");

            exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getBatteryVoltage - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getBatteryVoltage - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getBatteryVoltage - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getBatteryVoltage - received Exception", e);

            exceptionFlag = true;
        }
        finally {

            // Whenever any catch above ran, the result becomes null, whatever value was assigned
            // in that catch. The caller then passes null to the VehicleStatus setter.
            if ( exceptionFlag)
                batteryVoltage = null;
        }
        return batteryVoltage;
    }

    /**
     * getOdometer<br />
     * <br />
     * This method returns the odometer reading from the Param Data as an Integer
     * in case an exception is thrown it returns a null value so that we don't
     * send that in the Uplink message
     * <br />
     *
     * @return Integer Odometer The Odometer reading
     */
    private Integer getOdometer() {

        Integer odometer = new Integer(0);

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(Odometer);
            _logger.log(LOGLVL, "getOdometer - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL,"getOdometer - received sensorData.length = " + sensorData.length);
            channelData = sensorData[channelNumber - 1];
            // The cast truncates toward zero, so a reading of 1234.9 becomes 1234.
            odometer = new java.lang.Integer((int)channelData.getDoubleValues()[specificSampleNumber]);
            _logger.log(LOGLVL, "getOdometer - odometer = " + odometer);

        } catch (UnsupportedComponentException uce){

            // when we are testing w/out sensor support we use a hardcoded value
            _logger.log(LOGLVL,"getOdometer - testing values without sensor support - returning a hardcoded odometer value of 123456");
            odometer = new java.lang.Integer(123456);

            _logger.error(TAG + " getOdometer - received UnsupportedComponentException");

            exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getOdometer - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getOdometer - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getOdometer - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getOdometer - received Exception", e);

            exceptionFlag = true;
        }
        finally {

            if ( exceptionFlag)
                odometer = null;
        }

        return odometer;
    }

    /**
     * getFuelLevel<br />
     * <br />
     * This method returns the fuel level in a Java float object
     * in case an exception is thrown it returns a null value
     * <br />
     *
     * @return Float fuellevel value in Average Fuel Used
     */
    private Float getFuelLevel() {

        Float fuelAmount = new java.lang.Float(0.0);

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(FuelLevel);
            _logger.log(LOGLVL, "getFuelLevel - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL, "getFuelLevel - got sensor data   =  " + sensorData.length);

            // the fuelAmount passed as an arg to the VehicleStatus method is a Float type object
            // so we make sure that we convert the primitive type double we get from sensorData as a Java object
            fuelAmount = new Float(sensorData[(channelNumber - 1)].getDoubleValues()[specificSampleNumber]);
            _logger.log(LOGLVL, "getFuelLevel - fuelAmount = " + fuelAmount);

        } catch (UnsupportedComponentException uce){

            // when we are testing w/out sensor support we use a hardcoded value
            _logger.log(LOGLVL,"getFuelLevel - testing values without sensor support - returning a hardcoded fuel level value of 18.0");
            fuelAmount = new java.lang.Float(18.0);

            _logger.error(TAG + " getFuelLevel - received UnsupportedComponentException");

            exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getFuelLevel - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getFuelLevel - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getFuelLevel - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getFuelLevel - received Exception", e);

            exceptionFlag = true;
        }
        finally {

            if ( exceptionFlag)
                fuelAmount = null;
        }

        return fuelAmount;
    }

    /**
     * This method is where we try and get the tyre pressure value for the front left tyre
     * @return int frontLeftTirePres The pressure value
     */
    private int getTirePressureFrontLeft() {

        // Returned as 0 only if the read succeeds without setting a value. After any caught
        // exception, the finally block below gives 32767, the marker that constructVehicleStatus
        // filters out.
        int frontLeftTirePres = 0;

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(TirePressureFrontLeft);
            _logger.log(LOGLVL, "getTirePressureFrontLeft - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL, "getTirePressureFrontLeft - got sensor data   =  " + sensorData.length);
            // Tyre pressures are read with getIntValues, unlike the battery, odometer and fuel
            // readings, which use getDoubleValues.
            frontLeftTirePres = sensorData[(channelNumber - 1)].getIntValues()[specificSampleNumber];
            _logger.log(LOGLVL, "getTirePressureFrontLeft - tirePressure FL = " + frontLeftTirePres);

        } catch (UnsupportedComponentException exception){

                frontLeftTirePres = 48;

                _logger.log(LOGLVL,"getTirePressureFrontLeft - testing values without sensor support - returning a hardcoded FL tire pressure value of " + frontLeftTirePres);

                _logger.error(TAG + " getTirePressureFrontLeft - received UnsupportedComponentException");

                exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getTirePressureFrontLeft - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getTirePressureFrontLeft - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getTirePressureFrontLeft - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getTirePressureFrontLeft - received Exception", e);

            exceptionFlag = true;
        }
        finally {
            // send back a hardcoded value of 32767 if we get an exception
            if (exceptionFlag)
                frontLeftTirePres = 32767;
        }

        return frontLeftTirePres;
    }

    /**
     * This method is where we try and get the tyre pressure value for the front right tyre
     * @return int frontRightTirePres The pressure value
     */
    private int getTirePressureFrontRight() {

        int frontRightTirePres = 0;

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(TirePressureFrontRight);
            _logger.log(LOGLVL, "getTirePressureFrontRight - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL, "getTirePressureFrontRight - got sensor data   =  " + sensorData.length);
            frontRightTirePres = sensorData[(channelNumber - 1)].getIntValues()[specificSampleNumber];
            _logger.log(LOGLVL, "getTirePressureFrontRight - tirePressure FR = " + frontRightTirePres);

        } catch (UnsupportedComponentException exception){

                frontRightTirePres = 47;

                _logger.log(LOGLVL,"getTirePressureFrontRight - testing values without sensor support - returning a hardcoded FR tire pressure value of " + frontRightTirePres);

                _logger.error(TAG + " getTirePressureFrontRight - received UnsupportedComponentException");

                exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getTirePressureFrontRight - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getTirePressureFrontRight - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getTirePressureFrontRight - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getTirePressureFrontRight - received Exception", e);

            exceptionFlag = true;
        }
        finally {

            // send back a hardcoded value of 32767 if we get an exception
            if (exceptionFlag)
                frontRightTirePres = 32767;
        }

        return frontRightTirePres;
    }

    /**
     * This method is where we try and get the tyre pressure value for the rear left tyre
     * @return int rearLeftTirePres The pressure value
     */
    private int getTirePressureRearLeft() {

        int rearLeftTirePres = 0;

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(TirePressureRearLeft);
            _logger.log(LOGLVL, "getTirePressureRearLeft - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL, "getTirePressureRearLeft - got sensor data   =  " + sensorData.length);
            rearLeftTirePres = sensorData[(channelNumber - 1)].getIntValues()[specificSampleNumber];
            _logger.log(LOGLVL, "getTirePressureRearLeft - tirePressure RL = " + rearLeftTirePres);

        } catch (UnsupportedComponentException exception){

                rearLeftTirePres = 46;

                _logger.log(LOGLVL,"getTirePressureRearLeft - testing values without sensor support - returning a hardcoded RL tire pressure value of " + rearLeftTirePres);

                _logger.error(TAG + " getTirePressureRearLeft - received UnsupportedComponentException");

                exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getTirePressureRearLeft - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getTirePressureRearLeft - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getTirePressureRearLeft - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getTirePressureRearLeft - received Exception", e);

            exceptionFlag = true;
        }
        finally {
            // send back a hardcoded value of 32767 if we get an exception
            if (exceptionFlag)
                rearLeftTirePres = 32767;
        }

        return rearLeftTirePres;
    }

    /**
     * This method is where we try and get the tyre pressure value for the rear right tyre
     * @return int rearRightTirePres The pressure value
     */
    private int getTirePressureRearRight() {

        int rearRightTirePres = 0;

        boolean exceptionFlag = false;

        try {

            sconn = (SensorConnection) componentManager.getComponent(TirePressureRearRight);
            _logger.log(LOGLVL, "getTirePressureRearRight - obtained sensor connection");
            sensorData = sconn.getData(numberOfSamples);
            _logger.log(LOGLVL, "getTirePressureRearRight - got sensor data   =  " + sensorData.length);
            rearRightTirePres = sensorData[(channelNumber - 1)].getIntValues()[specificSampleNumber];
            _logger.log(LOGLVL, "getTirePressureRearRight - tirePressure RR = " + rearRightTirePres);

        } catch (UnsupportedComponentException exception){

                rearRightTirePres = 45;

                _logger.log(LOGLVL,"getTirePressureRearLeft - testing values without sensor support - returning a hardcoded Rr tire pressure value of " + rearRightTirePres);

                _logger.error(TAG + " UnsupportedComponentException");

                exceptionFlag = true;

        } catch (java.io.IOException ioe) {

            _logger.error(TAG + " getTirePressureRearLeft - received IOException", ioe);

            exceptionFlag = true;

        } catch (java.lang.IllegalStateException ise) {

            _logger.error(TAG + " getTirePressureRearLeft - received IllegalStateException", ise);

            exceptionFlag = true;

        }  catch (java.lang.IllegalArgumentException iae)  {

            _logger.error(TAG + " getTirePressureRearLeft - received IllegalArgumentException", iae);

            exceptionFlag = true;

        } catch (java.lang.Exception e) {

            _logger.error(TAG + " getTirePressureRearLeft - received Exception", e);

            exceptionFlag = true;
        }
        finally {
            // send back a hardcoded value of 32767 if we get an exception
            if (exceptionFlag)
                rearRightTirePres = 32767;
        }

        return rearRightTirePres;
    }


    /**
     * constructWaypoint method<br />
     * <br />
     * In this method, we instantiate a Waypoint object using a WGS84 pos
     * that we get from the LocationProvider
     * The will give us the Latitude and Longitude for the Waypoint
     * we then simply return this to be included in the message
     * <br />
     *
     * @return Waypoint[] w The waypoint object containing the current location info
     */
    private Waypoint[] constructWaypoint() throws InterruptedException {

        // The array always has exactly one entry. Index 0 stays null only if an exception escapes
        // the try below.
        Waypoint waypoints[] = new Waypoint[1];

        if (!cancelled ) {

            try {

                // getLatitude and getLongitude return -1 when no valid value could be obtained
                if ( getLatitude() != -1 && getLongitude() != -1 ) {

                    // Each of getLatitude and getLongitude asks the provider for a new fix with a
                    // 3 second timeout. The check above and this constructor call both getters, so
                    // this step can wait for up to four fixes. The stored pair can also come from
                    // later fixes than the ones that were checked.
                    waypoints[0] = new Waypoint(getLatitude(), getLongitude());

                } else {

                    // Reached when either getter returned -1. The empty Waypoint goes to the
                    // caller as a non-null entry, so it is included in the message.
                    waypoints[0] = new Waypoint();
                }
                _logger.log(LOGLVL,"constructWaypoint - after location was set");

            } catch (java.lang.Exception e){

                _logger.error(TAG + " constructWaypoint - problems with Location provider", e);
                // we don't care if we cannot get the coordinates here
                // waypoints[0] stays null and the caller handles that as a valid case

            }

        } else {
            _logger.log(LOGLVL,"constructWaypoint - going to throw Int Exception");
            // Thrown before any location request is made, so a cancelled send does not wait on
            // location timeouts.
            throw new InterruptedException();
        }

        return waypoints;
    }

    /**
     * getLatitude<br />
     * <br />
     * This method returns the latitude of the current location provided by
     * the LocationProvider. By default we use LocationProvider.getInstance(null)
     * to get the first of the locationProviders present
     * if we encounter an exception then we return the latitude to have a value of -1
     * this is a quick way for us to identify when a valid latitude has not been obtained
     * <br />
     *
     * @return double latitude float value of Latitude
     */
    private double getLatitude() {

        // Stays 0 when the provider returns no qualified coordinates. 0 is not -1, so
        // constructWaypoint treats it as a valid latitude.
        double latitude = 0;

        boolean exceptionFlag = false;

        Criteria criteria = new Criteria();

        try {

            // getInstance(null) requests a provider without any selection criteria.
            LocationProvider locationProvider = LocationProvider.getInstance(null);

            _logger.log(LOGLVL, "getLatitude - got location provider");

            if ( locationProvider != null ) {

                _logger.log(LOGLVL,"getLatitude - location provider not null - state [" + locationProvider.getState() + "]");
            }

            // timeout in seconds
            Location location = locationProvider.getLocation(3);

            QualifiedCoordinates coords = location.getQualifiedCoordinates();

            if ( coords != null ) {

                latitude = coords.getLatitude();
                _logger.log(LOGLVL, "getLatitude - latitude = " + latitude);

            }

        } catch (javax.microedition.location.LocationException le){

            _logger.error(TAG + " getLatitude - problems with Location provider", le);

            exceptionFlag = true;

        } catch (InterruptedException ie) {

            _logger.error(TAG + " getLatitude - received InterruptedException", ie);

            exceptionFlag = true;

        }
        finally {

            // -1 is the failure marker that constructWaypoint tests for. Only LocationException
            // and InterruptedException set it; any other exception propagates to the caller.
            if ( exceptionFlag)
                latitude = -1;
        }

        return latitude;
    }

    /**
     * getLongitude<br />
     * <br />
     * This method returns the longitude of the current location provided by
     * the LocationProvider. By default we use LocationProvider.getInstance(null)
     * to get the first of the locationProviders present<br />
     * in case an exception is thrown we return -1 for longitude
     * <br />
     *
     * @return double longitude float value of Longitude
     */
    private double getLongitude() {

        // Stays 0 when the provider is null or the coordinates are null. 0 passes the -1 check in
        // constructWaypoint.
        double longitude = 0;

        // will be used to decide if we need to instantiate the longitude to -1
        // so that condition checks don't fail
        boolean exceptionFlag = false;

        Criteria criteria = new Criteria();

        try {

            _logger.log(LOGLVL,"getLongitude");

            LocationProvider locationProvider = LocationProvider.getInstance(null);

            _logger.log(LOGLVL,"getLongitude - got location provider instance ");

            if ( locationProvider != null ) {

                _logger.log(LOGLVL,"getLongitude - location provider not null - state [" + locationProvider.getState() + "]");

                // timeout in seconds
                Location location = locationProvider.getLocation(3);

                QualifiedCoordinates coords = location.getQualifiedCoordinates();

                if ( coords != null ) {

                    longitude = coords.getLongitude();
                    _logger.log(LOGLVL, "getLongitude - longitude = " + longitude);

                }
            }

        } catch (javax.microedition.location.LocationException le){

            _logger.error(TAG + " getLongitude - problems with Location provider", le);

            exceptionFlag = true;

        } catch (InterruptedException ie) {

            _logger.error(TAG + " getLongitude - received InterruptedException", ie);

            exceptionFlag = true;

        }
        finally {

            if ( exceptionFlag)
                longitude = -1;
        }

        return longitude;
    }

    /**
     * Thread Worker Method.<br />
     *
     * To be called when the worker thread is started.
     *
     * It invokes sendAssistCompletedUplinkMessage() with the current service type.
     */
    public void run()  {

        if ( Thread.currentThread() == null ) {

            _logger.log(LOGLVL,"AssistUplinkMessageSender uplink thread is null");

            return;
        }


        // If the flag is already set when run() starts, nothing is sent and the flag stays set.
        if (!this.cancelled) {

            try {
                
                _logger.log(LOGLVL,TAG + " " + "calling method to send the uplink message:START");

                // make the call to the method that has been created for sending the uplink msg.
                sendAssistCompletedUplinkMessage(true, getServiceType());

                _logger.log(LOGLVL,TAG + " " + "called method to send the uplink message:END");

            } catch (InterruptedException ie) {

                _logger.error(TAG + " run - in InterruptedException");
                // Clearing the flag lets a later run() on the same instance send again.
                ie.printStackTrace();
                // reset the cancelled flag after the interruption
                this.cancelled = false;

            }
        }
    }

    /**
     * This method terminates the worker thread
     */

    public void terminate() {

        // The flag is set first so that an in-flight send stops at its next check. The event is
        // ended only if a send has already created one.
        cancelled = true;

        if ( sdpEventHandle !=  null )

            try {

                _sdpClientLocator.getSDPClient().terminateEvent(sdpEventHandle);

            } catch (RemoteException e) {

                e.printStackTrace();

            } catch (SDPClientException e) {

                e.printStackTrace();
            }
    }
}
