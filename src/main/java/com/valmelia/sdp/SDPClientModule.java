/*
 * Builds and tears down the SDP client. initModule wires the wakeup and power sensors, the polling
 * state machine and the factory-supplied receiver, sender, event manager and client, then asks the
 * life-cycle listeners found in the registry to refresh their client reference. Teardown runs in a
 * fixed order: destroy the client, wait past one poll timeout, unbind the client and invalidate
 * listener references, then shut down the factory's executors. Any failure in initModule runs that
 * same teardown before the exception leaves. The constructor calls initModule, so building an
 * instance either yields an initialized module or throws.
 */
package com.valmelia.sdp;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.sdp.common.LifeCycleListener;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.XletModule;
import com.valmelia.sdp.domain.BootstrappingManager;
import com.valmelia.sdp.pollingmodes.DispatcherNotifier;
import com.valmelia.sdp.pollingmodes.StateMachineDriver;
import com.valmelia.sdp.sdptuclient.EventHandlerListenerLocator;
import com.valmelia.sdp.sdptuclient.OnOffControlManager;
import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;
import com.valmelia.sdp.sdptuclient.SDPClientImpl;
import com.valmelia.sdp.sdptuclient.SDPEventManager;
import com.valmelia.sdp.sdptuclient.SMSReceiver;
import com.valmelia.sdp.sdptuclient.TUReceiver;
import com.valmelia.sdp.sdptuclient.TUSender;
import com.valmelia.sdp.sensors.PowerStateLocator;
import com.valmelia.sdp.sensors.SensorDataMonitor;
import com.valmelia.sdp.sensors.SensorLocator;
import com.valmelia.sdp.sensors.SensorMonitorListener;
import com.valmelia.sdp.sensors.WakeupStateLocator;
import com.valmelia.util.SDPClientProperties;
import com.valmelia.util.SDPClientXletProperties;
import com.valmelia.util.Utilities;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import konax.automotive.PowerMode;
import konax.sensors.SensorConnection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SDPClientModule implements XletModule {
  private static Logger logger = LoggerFactory.getLogger(SDPClientModule.class);
  /**
   * Registry names starting with this prefix count as life-cycle listeners; for example
   * "LifeCycleListener:nav" matches, while the client's own
   * "SDP:com.valmelia.sdp.common.SDPClient" binding does not.
   */
  private static final String LCL_PREFIX = "LifeCycleListener:";

  /**
   * Stays null until initModule reaches the factory call; after an early failure,
   * cleanRegistryNotifyClients checks for null, and in destroyNoShutdown the resulting exception
   * is caught and logged.
   */
  private SDPClientImpl sdpClient;
  private Registry registry;
  private TUReceiver tuReceiver;
  private StateMachineDriver stateMachineDriver; 
  /**
   * Set only after every initModule step succeeds, so a failed attempt leaves it false and a later
   * call starts over; volatile so a value set on one thread is seen by initModule on another.
   */
  private volatile boolean isInitialized;
  
  /**
   * Constructor based on given <code>Registry</code>
   * @param registry
   * @throws SDPClientException
   */

  public SDPClientModule(Registry registry) throws SDPClientException {
    // Assigned before initModule because initModule and its helpers read the registry.
    this.registry = registry;
    logger.debug("registry : " + registry);
    // Init failures leave the constructor after cleanup has run, so no instance is returned.
    initModule();
  }
  
  /**
   * Full teardown; unlike destroyNoShutdown it also shuts the factory executors down, after which
   * they accept no new tasks.
   */
  public void destroyModule() {
    long time = System.currentTimeMillis();
    logger.info("destroyModule called at " + Utilities.convertToDateTime(time));
    cleanup();
  }

  /**
   * Each executor is shut down in its own try block, so an exception from one getter or shutdown
   * call does not stop the rest; shutdown() lets already submitted tasks run but does not wait for
   * them.
   */
  private void shutDownExecutors() {
    try {
      ExecutorService es = ProjectSDPClientFactory.getEventMgrExecutor();
      es.shutdown();
      logger.debug("EventMgrExecutor shutdown successfully");
    } catch (Throwable e) {
      logger.error("Failed to shutdown EventMgrExecutor.\n", e);
    }
    try {
      ExecutorService onOffControlExecutor = ProjectSDPClientFactory.getOnOffControlExecutor();
      onOffControlExecutor.shutdown();
      logger.debug("OnOffControlExecutor shutdown successfully");
    } catch (Throwable e) {
      logger.error("Failed to shutdown OnOffControlExecutor.\n", e);
    }
    try {
      ExecutorService tuSenderExecutor = ProjectSDPClientFactory.getTUSenderExecutor();
      tuSenderExecutor.shutdown();
      logger.debug("TUSenderExecutor shutdown successfully");
    } catch (Throwable e) {
      logger.error("Failed to shutdown TUSenderExecutor.\n", e);
    }

    try {
      ExecutorService readSMSExecutor = ProjectSDPClientFactory.getSMSReceiverExecutor();
      readSMSExecutor.shutdown();
      logger.debug("ReadSMSExecutor shutdown successfully");
    } catch (Throwable e) {
      logger.error("Failed to shutdown ReadSMSExecutor.\n", e);
    }
    try {
      ProjectSDPClientFactory.getListenerStatusNotificationExecutor().shutdown();
    } catch (Throwable e) {
      logger.error("Failed to shutdown TuLogsExecutor.\n", e);
    }
    try {
      ProjectSDPClientFactory.getPowerStateExecutor().shutdown();
    } catch (Throwable e) {
      logger.error("Failed to shutdown PowerStateExecutor.\n", e);
    }
    try {
      ExecutorService es = ProjectSDPClientFactory.getRecordStoreAccessExecutor();
      es.shutdown();
      logger.debug("RecordStoreAccessExecutor shutdown successfully");
    } catch (Throwable e) {
      logger.error("Failed to shutdown RecordStoreAccessExecutor.\n", e);
    }
  }

  /**
   * The client is destroyed, unbound and its listeners invalidated while the executors are still
   * running; only then are the executors shut down.
   */
  private void cleanup() {
    destroyNoShutdown();
    shutDownExecutors();
  }

  /**
   * Public so a caller can stop the client while leaving the executors running.
   */
  public void destroyNoShutdown() {
    try {
      sdpClient.destroy();
      // The pause is 1.2 times the poll timeout, truncated to long; for example a 5000 ms poll
      // timeout gives a 6000 ms sleep on the calling thread.
      long timeoutMs = (long) (1.2 * SDPClientProperties.getPollTimeoutMs());
      Thread.sleep(timeoutMs);
    } catch (Throwable e) {
      logger.error("destroyNoShutdown failed", e);
    } finally {
      // Runs even if destroy or the sleep throws, so the client is still unbound and listeners
      // still invalidated.
      cleanRegistryNotifyClients();
    }
  }

  /*
   * Initializes the SDPClient; does nothing if it has already been initialized.
   * 
   */
  public void initModule() throws SDPClientException {

    // Repeat calls after a successful init are no-ops.
    if (isInitialized) {
      logger.debug("SDPClient has been already initialized - not initializing again!!!");
      return;
    }
    try {
      Date date = new Date();
      DateFormat df = DateFormat.getDateTimeInstance();
      logger.info("\n\nStarting Xlet SDPClient (SDPClientXlet), Version " + SDPClientXletProperties.getXletVersion()
          + " on " + df.format(date));
      
      // The wakeup-reason and power-mode sensors feed two locators that SensorDataMonitor
      // combines.
      SensorConnection wakeupSensor = SensorLocator.getWakeupReasonSensor();
      WakeupStateLocator wakeupStateLocator = new WakeupStateLocator(wakeupSensor);
      // create powerstatelocator 
      PowerMode powerModeSensor = FactoryOfFactories.getSDPClientFactory().getPowerModeSensor();
      PowerStateLocator powerStateLocator = new PowerStateLocator(powerModeSensor);
      SensorDataMonitor sensorDataMonitor = new SensorDataMonitor(wakeupStateLocator, powerStateLocator);
      
      DispatcherNotifier dispatcherNotifier = new DispatcherNotifier();
      stateMachineDriver = new StateMachineDriver();
      // The driver notifies the dispatcher of polling-state changes; the driver itself is added
      // below as a sensor listener.
      stateMachineDriver.addPollingStateListener(dispatcherNotifier);

      // One receiver instance is shared by the sender, the SMS receiver and the client, and
      // getTUReceiver exposes it.
      tuReceiver = ProjectSDPClientFactory.getTUReceiver();

      // One event manager instance goes to the sender, the on/off control manager, the client and,
      // after a cast, the sensor monitor.
      SDPEventManager sdpEventManager = ProjectSDPClientFactory.getSDPEventManagerImpl();

      TUSender tuSender = ProjectSDPClientFactory.getTUSender(tuReceiver, sdpEventManager);
      SMSReceiver smsReceiver = ProjectSDPClientFactory.getSMSReceiverImpl(tuReceiver);
      EventHandlerListenerLocator listenerLocator = ProjectSDPClientFactory.getEventHandlerListenerLocatorImpl();
      OnOffControlManager onOffControlMgr = ProjectSDPClientFactory.getOnOffControlManager(sdpEventManager);
      sdpClient = ProjectSDPClientFactory.getSDPClientImpl(tuReceiver, tuSender, smsReceiver, sdpEventManager,
          listenerLocator, onOffControlMgr);

      // Must run before refreshSDPClientReferences, which needs sdpClient because
      // lookupLifeCycleListeners registers each listener key with it.
      sdpClient.init(registry);
          
      // refresh SDPClient references as soon as SDPClient object is available
      refreshSDPClientReferences();

      BootstrappingManager bootstrappingManager = ProjectSDPClientFactory.getBootstrappingManager(sdpClient);
      // If the factory's event manager does not implement SensorMonitorListener, this cast throws
      // ClassCastException, which lands in the Throwable branch and is wrapped.
      sensorDataMonitor.addSensorMonitorListener((SensorMonitorListener) sdpEventManager);
      sensorDataMonitor.addSensorMonitorListener(bootstrappingManager);
      sensorDataMonitor.addSensorMonitorListener(stateMachineDriver); 
      // read sensor data and store them
      sensorDataMonitor.readData();
      // Comes after all three listeners are added and after the initial readData call.
      sensorDataMonitor.setDataListeners();
      
      isInitialized = true;
      logger.info("SDPClient Initialized successfully!");
      
    } catch (SDPClientException e) {
      logger.error("Exception occured during Initialization", e);
      cleanup();
      throw e;
    } catch (Throwable e) {
      logger.error("Exception occured during Initialization", e);
      cleanup();
      throw new SDPClientException(e);
    } 
  }
  
  /**
   * Null until initModule has fetched the receiver from the factory.
   */
  public TUReceiver getTUReceiver() {
    return tuReceiver;
  }

  private void saveState() {
    stateMachineDriver.saveState();
  }

  /**
   * Scans every name bound in the registry, keeps those with LCL_PREFIX and also registers each
   * one with sdpClient; it returns the names, not the bound objects, and an empty registry gives
   * an empty list.
   */
  private ArrayList lookupLifeCycleListeners() throws AccessException, RemoteException, SDPClientException {
    logger.debug("registry in lookupLifeCycleListeners: " + registry);
    String[] allBoundObjectKeys = registry.list();
    ArrayList lclList = new ArrayList();
    for (int i = 0; i < allBoundObjectKeys.length; i++) {
      if (allBoundObjectKeys[i].startsWith(LCL_PREFIX)) {
        lclList.add(allBoundObjectKeys[i]);
        sdpClient.addLifeCycleListener(allBoundObjectKeys[i]);
      }
    }
    return lclList;
  }

  public ArrayList getRegisteredServiceTypes() {
    // Throws NullPointerException if initModule has not yet created sdpClient.
    return sdpClient.getRegisteredServiceTypes();
  }

  /**
   * Refresh SDPClient references in LifeCycleListeners
   * 
   * @throws RemoteException
   * @throws SDPClientException
   * @throws NotBoundException
   */
  protected void refreshSDPClientReferences() throws RemoteException, SDPClientException, NotBoundException {
    // Each name is looked up again; if it was unbound since the scan, NotBoundException ends the
    // loop and, from initModule, fails initialization, and an exception from one listener likewise
    // skips the remaining ones.
    ArrayList lifecycleListeners = lookupLifeCycleListeners();
    logger.debug("Found LCLs: " + lifecycleListeners.size());
    for (int i = 0; i < lifecycleListeners.size(); i++) {
      String lclKey = (String) lifecycleListeners.get(i);
      LifeCycleListener lcl = (LifeCycleListener) registry.lookup(lclKey);
      logger.debug("Calling refreshSDPClientReference on " + lclKey);
      lcl.refreshSDPClientReference();
    }
  }

  /**
   * Unbinds the SDPClient from the registry and invalidates the SDPClient references held by LifeCycleListeners.
   */
  private void cleanRegistryNotifyClients() {
    // The binding name is fixed; an unbind failure is only logged and listener invalidation still
    // goes ahead.
    if (registry != null) {
      logger.debug("Cleaning up, unbinding SDP:com.valmelia.sdp.common.SDPClient");
      try {
        registry.unbind("SDP:com.valmelia.sdp.common.SDPClient");
        logger.info("SDPClient UN-BINDED to IXC registry successfully!");
      } catch (Throwable e) {
        logger.error("Error while unbinding SDPClient:\n" + e);
      }
    }
    if (sdpClient != null) {
      // Uses the listeners recorded in sdpClient rather than a fresh registry scan; each
      // invalidation has its own try block, so one failing listener does not skip the others.
      Map.Entry[] entries = sdpClient.getMappedLifeCycleListeners();
      for (int i = 0; i < entries.length; i++) {
        try {
          ((LifeCycleListener) entries[i].getValue()).invalidateSDPClientReference();
        } catch (Throwable e) {
          logger.error("Failed to invalidateSDPClientReference " + i, e);
        }
      }
    }
  }



  public void startModule() throws SDPClientException {
    // Only logs; all setup happens in initModule.
    logger.info("SDPClient In startXlet");
  }

  public void pauseModule() {
    logger.info("SDPClient In pauseXlet");
  }

}
