/*
 * initXlet must run first, since every other method reads initFuture and the logger it sets.
 * startXlet, pauseXlet and destroyXlet each block on initFuture.get() until module creation has
 * finished. Start and pause rethrow any failure as the unchecked SDPClientRuntimeException, while
 * destroy only logs it.
 */
package com.valmelia.sdp;

import com.valmelia.sdp.common.SDPClientRuntimeException;

import edu.emory.mathcs.backport.java.util.concurrent.BlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Future;
import edu.emory.mathcs.backport.java.util.concurrent.SynchronousQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.microedition.xlet.ixc.IxcRegistry;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

/**
 * SDPClient Xlet. The SDPClientModule is created asynchronously in initXlet and the other life cycle calls are
 * forwarded to it once it is available.
 */
public class SDPClientXlet implements Xlet {

  private Logger logger;
  private IxcRegistry registry;
  private Future initFuture;
  /**
   * Zero core threads, at most one, and a SynchronousQueue that holds no tasks: the init task runs
   * on a thread that exits after 1 s idle, and a second submit while one is still running is
   * rejected. The executor is static, so all instances share it.
   */
  private static final int corePoolSize = 0;
  private static final int maximumPoolSize = 1;
  private static final long keepAliveTime = 1L;
  private static final BlockingQueue workQueue = new SynchronousQueue();
  private static final ExecutorService initExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
      keepAliveTime, TimeUnit.SECONDS, workQueue);

  public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    logger.debug("In Destroy Xlet");
    SDPClientModule module = null;
    try {
      // If initModule threw, get() throws, the error is logged and nothing more is destroyed,
      // since initModule already ran its own cleanup.
      module = (SDPClientModule) initFuture.get();
      logger.debug("Module from initFuture: " + module);
      if (module != null) {
        module.destroyModule();
      }
      
    } catch (Throwable e) {
      logger.error("Error while destroying module", e);
    }
  }

  public void initXlet(XletContext context) throws XletStateChangeException {
    long beginTimeMs = 0;
    try {
      beginTimeMs = System.currentTimeMillis();
      logger = Log.createLogger(this.getClass().getName());
      registry = IxcRegistry.getRegistry(context);
      SDPClientInitCallable initCallable = new SDPClientInitCallable(registry);
      // submit returns at once; a failure in module creation surfaces only through
      // initFuture.get() in the other life-cycle methods.
      initFuture = initExecutor.submit(initCallable);
    } catch(Throwable e) {
      logger.error("Failed to initXlet", e);
      throw new SDPClientRuntimeException(e);
    } finally {
      // Logs the elapsed time whether or not submission succeeded.
      long exitTimeMs = System.currentTimeMillis();
      logger.debug("Time in SDPClient Xlet init method was in finally: "+(exitTimeMs - beginTimeMs));
    }
  }

  public void pauseXlet() {
    SDPClientModule module = null;
    try {
      // Waits for init to complete; an init failure or an interrupt is rethrown unchecked.
      module = (SDPClientModule) initFuture.get();
      if (module != null) {
        module.pauseModule();
      }
    } catch (Throwable e) {
      logger.error("Error while pausing module", e);
      throw new SDPClientRuntimeException(e);
    }

  }

  public void startXlet() throws XletStateChangeException {
    SDPClientModule module = null;
    try {
      module = (SDPClientModule) initFuture.get();
      if (module != null) {
        // startModule only logs, so this call mostly serves to wait for init to finish.
        module.startModule();
      }
    } catch (Throwable e) {
      logger.error("Error while starting module", e);
      throw new SDPClientRuntimeException(e);
    }

  }
  
}
