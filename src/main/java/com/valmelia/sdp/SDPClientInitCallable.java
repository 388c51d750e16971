/*
 * Wraps SDP client module creation in a Callable that SDPClientXlet submits to its init executor;
 * the call's result becomes that Future's value.
 */
package com.valmelia.sdp;

import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

import javax.microedition.xlet.ixc.IxcRegistry;

public class SDPClientInitCallable implements Callable {
    private IxcRegistry registry;

    public SDPClientInitCallable(IxcRegistry registry) {
      this.registry = registry;
    }

    public Object call() throws Exception {
      return ProjectSDPClientFactory.getSDPClientModule(registry);
    }

}
