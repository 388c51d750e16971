package com.valmelia.sdp.sdptuclient.factory;

import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.sdp.common.factory.SDPFactory;
import com.valmelia.sdp.common.properties.SDPCommonProperties;

import kona.logger.Log;

import net.sf.microlog.core.Logger;

/**
A factory of factories. Returns the production factory, or the emulation
factory when the API is emulated.
 */
public class SDPClientFactoryOfFactories {
	private static Logger logger = Log.createLogger(SDPClientFactoryOfFactories.class.getName());
    /**
     * Private constructor prevents instantiation from outside.
     */
    private SDPClientFactoryOfFactories() {}
    
    /**
     * Instantiates the new factories on first access.
     */
    static class FactoriesLoader {
        /**
         * Real production factory.
         */
        private final static SDPFactory prodFactory =
                new ProductionSDPClientFactory();
    }
    
    public static SDPFactory getSDPClientFactory(){
    	// The emulation flag is read again on every call.
    	return getSDPClientFactory(SDPCommonProperties.isAPIEmulated());
    }
    
    /**
    Method getSDPClientFactory.

    @return SDPFactory
     */
    static SDPFactory getSDPClientFactory(boolean emulated) {

        if( emulated ) {
			try {
				// The class is loaded by name, so the emulator does not need to be present in
				// production builds. A new instance is created on each call.
				Class clazz = Class.forName("com.valmelia.factoryemulator.EmulationSDPClientFactory");
				return (SDPFactory) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				logger.error("",e);
				throw new SDPClientRuntimeException(e);
			} catch (InstantiationException e) {
				logger.error("",e);
				throw new SDPClientRuntimeException(e);
			} catch(Throwable e) { 
				logger.error("",e);
				throw new SDPClientRuntimeException(e);
			}
        }
        else {
              // Touching FactoriesLoader triggers its class initialization. The production factory
              // is therefore built once, on first use and under the JVM class-init lock, and never
              // on the emulated path.
              return FactoriesLoader.prodFactory;
        }
    }

}
