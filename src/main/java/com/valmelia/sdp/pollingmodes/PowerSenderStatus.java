/*
 * A fixed set of three send outcomes, built once in the static block. The private constructor
 * allows no other instances, so results can be compared by reference.
 */
package com.valmelia.sdp.pollingmodes;

public class PowerSenderStatus {

    public static final PowerSenderStatus SUCCESS;
    public static final PowerSenderStatus FAIL_DO_RETRY;
    public static final PowerSenderStatus FAIL_NO_RETRY;

    private String status;

    public String getStatus() {
        return status;
    }
   
    static{
        SUCCESS = new PowerSenderStatus("SUCCESS");
        FAIL_DO_RETRY = new PowerSenderStatus("FAIL_DO_RETRY");
        FAIL_NO_RETRY = new PowerSenderStatus("FAIL_NO_RETRY");
    }
    
    private PowerSenderStatus(String status){
        this.status = status;
    }
}
