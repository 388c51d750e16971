/*
 * Wraps a DSPT message with a send delay so it can wait in a DelayQueue and be retried. getDelay
 * counts down from the time of the last scheduling, compareTo orders messages by remaining delay,
 * and reschedule asks the RetryStrategy for the next wait in seconds. The message, the timing
 * fields and the strategy are transient. writeObject and readObject save the timing as two longs
 * and the message as bytes from the DSPT coder, but do not save the strategy, so a deserialized
 * message has none until setRetryStrategy is called.
 */
package com.valmelia.sdp.domain;

import com.valmelia.sdp.sdptuclient.ProjectSDPClientFactory;
import com.valmelia.sdp.sdptuclient.RetryStrategy;
import com.wirelesscar.ngtp.dspt.api.DecodeException;
import com.wirelesscar.ngtp.dspt.api.DsptMessage;
import com.wirelesscar.ngtp.dspt.api.DsptUplinkMessage;
import com.wirelesscar.ngtp.dspt.api.MessageCoder;
import com.wirelesscar.ngtp.dspt.api.MessageCount;

import edu.emory.mathcs.backport.java.util.concurrent.Delayed;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.IOException;
import java.io.Serializable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class DelayedMessage implements Delayed, Serializable, SDPMessage {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory
            .getLogger(DelayedMessage.class);

    /**
     * Guards delay and startimeMilliseconds in getDelay, compareTo and both serialization hooks;
     * as a non-transient field it is restored by defaultReadObject before readObject locks on it.
     */
    public SerializableLock lock = new SerializableLock();
    /**
     * Milliseconds; it starts at 0, so a new message is due at once until reschedule sets a delay.
     */
    private transient long delay;
    private transient long startimeMilliseconds;
    private transient DsptMessage message;
    private final static TimeUnit units = TimeUnit.MILLISECONDS;
    private String dsptEventLocation;
    private String dsptEventId;
    private String smsDownlinkCount;
    private String sendUrlAddress;
    private transient RetryStrategy retryStrategy;

    public String getDsptEventUrlLocation() {
        return dsptEventLocation;
    }

    public void setDsptEventUrlLocation(String dsptEventLocation) {
        this.dsptEventLocation = dsptEventLocation;
    }

    public DelayedMessage(DsptMessage message) {
        this.message = message;
        startimeMilliseconds = System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */

    public int compareTo(Object o) {
        DelayedMessage obj = (DelayedMessage) o;

        long thisDelay = -1;

        long otherDelay = -1;

        // Both remaining delays are read under this message's lock, and each getDelay call also
        // takes its own message's lock.
        synchronized (lock) {
            thisDelay = getDelay(units);
            otherDelay = obj.getDelay(units);
        }

        // return the short one at the head...
        int returnValue;

        // The shorter remaining delay sorts first, so the queue head is the message due soonest;
        // for example 2000 ms against 5000 ms gives -1.
        if (thisDelay < otherDelay) {
            returnValue = -1;
        } else if (thisDelay > otherDelay) {
            returnValue = 1;
        } else {
            returnValue = 0;
        }
        return returnValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * edu.emory.mathcs.backport.java.util.concurrent.Delayed#getDelay(edu.emory
     * .mathcs.backport.java.util.concurrent.TimeUnit)
     */

    public long getDelay(TimeUnit timeunit) {
        long currentTimeMillis = System.currentTimeMillis();
        long currentdelay = -1;
        synchronized (lock) {
            // Time elapsed since this message was added...
            long delta = currentTimeMillis - startimeMilliseconds;
            currentdelay = delay - delta;
        }
        // if expired, return zero
        if (currentdelay >= 0) {
            return timeunit.convert(currentdelay, units);
        } else {
            return 0;
        }

    }

    /**
     * Without a strategy curDelay stays 0, so the message becomes due immediately. If retry
     * returns 30, delay becomes 30000 ms counted from now. A negative value leaves the timing
     * untouched and is returned so the caller can see the retry limit was passed.
     */
    public int reschedule() {
        int curDelay = 0;

        if (retryStrategy != null) {
            curDelay = retryStrategy.retry();
        }
        // the negative value indicates we have exceeded the retry threshold.
        if (curDelay >= 0) {
            startimeMilliseconds = System.currentTimeMillis();
            delay = units.convert(curDelay, TimeUnit.SECONDS);
            logger.debug("rechedule:delay: " + delay);

        }
        return curDelay;
    }

    public DsptMessage getDsptMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The message count may be null, in which case both counts print as 0.
        MessageCount mc = message.getMessageCount();
        int uplinkCount = mc == null ? 0 : mc.getUplinkCount();
        int downlinkCount = mc == null ? 0 : mc.getDownlinkCount();
        StringBuilder sb = new StringBuilder();
        sb.append("Service type: " + message.getServiceType());
        sb.append("; ");
        sb.append("isEventBackendInitiated: "
                + message.isEventBackendInitiated());
        sb.append("; ");
        sb.append("getMobileDeviceIdentifier: "
                + message.getMobileDeviceIdentifier());
        sb.append("; ");
        sb.append("getVin: " + message.getVin());
        sb.append("; ");
        sb.append("getEventCreationTime: " + message.getEventCreationTime());
        sb.append("; ");
        sb
                .append("getMessageCreationTime: "
                        + message.getMessageCreationTime());
        sb.append("; ");
        sb.append("dsptEventId: " + dsptEventId);
        sb.append("; ");
        sb.append("EventLocation: " + dsptEventLocation);
        sb.append("; ");
        sb.append("UplinkCount: " + uplinkCount);
        sb.append("; ");
        sb.append("DownlinkCount: " + downlinkCount);

        return sb.toString();
    }

    /**
     * After the default fields (lock and the strings), writes delay and start time as two longs,
     * then the coder's byte encoding of the message. Any coder failure is logged and rethrown as
     * an IOException, so serializing the whole object fails.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws IOException {

        MessageCoder coder = ProjectSDPClientFactory.getDSPTMessageCoder();
        // Perform the default serialization first
        s.defaultWriteObject();

        // The transient timing fields and the message are written by hand
        synchronized (lock) {
            s.writeLong(delay);
            s.writeLong(startimeMilliseconds);
        }
        try {

            byte[] bytes = coder.encode(message);
            s.writeObject(bytes);
        } catch (Throwable e) {
            logger.error("", e);
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Reads in the same order as writeObject. The start time is the saved absolute clock value, so
     * time spent in storage counts against the delay, and a message stored long enough comes back
     * already due.
     */
    private void readObject(java.io.ObjectInputStream s) throws IOException,
            ClassNotFoundException {
        MessageCoder coder = ProjectSDPClientFactory.getDSPTMessageCoder();
        // Perform the default de-serialization first
        s.defaultReadObject();

        // We had to write the message as a byte[]
        synchronized (lock) {
            delay = s.readLong();
            startimeMilliseconds = s.readLong();
        }
        byte[] bytes = (byte[]) s.readObject();

        try {
            message = coder.decode(bytes);
        } catch (DecodeException e) {
            throw new IOException(e.getMessage());
        } catch (Throwable e) {
            logger.error("", e);
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Setting this will tell the sdp client *not* to send an ACK message back
     * for the payload.
     * 
     * @param isStateless
     */
    public void setStateless(boolean isStateless) {
        message.setStateless(isStateless);
    }
    
    /**
     * The cast throws ClassCastException when the wrapped message is not an uplink message.
     */
    public void setCrqmRequest(boolean isCrqmRequest) {  

        ((DsptUplinkMessage)message).setCrqmRequest(isCrqmRequest);  

    }  


    public void setRetryStrategy(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    public boolean haveRetryStrategy() {
        return retryStrategy != null;
    }

    /**
     * Returns 0 when no strategy is set, for example right after deserialization.
     */
    public int getNumberOfTries() {
        if (retryStrategy == null)
            return 0;
        return retryStrategy.getCount();
    }

    /**
     * Set the number of attempts remaining to post this payload.
     * 
     * @param num
     *            number of attempts
     */
    public void setAttempts(int num) {
        // Without a strategy the count is only logged and then dropped, so call setRetryStrategy
        // first.
        if (retryStrategy != null) {
            retryStrategy.setAttempts(num);
        } else {
            logger.debug("Cannot setAttempts: strategy is null!!!");
        }
    }

    public void setDsptEventId(String dsptEventid) {
        this.dsptEventId = dsptEventid;
    }

    public String getDsptEventId() {
        return dsptEventId;
    }

    public void setSMSDownlinkCount (String downlinkCount) {
        this.smsDownlinkCount = downlinkCount;
    }

    public String getSMSDownlinkCount() {
        return smsDownlinkCount;
    }

    public void setUrlAddress(String urlAddress) {
        this.sendUrlAddress = urlAddress;
    }

    public String getUrlAddress() {
        return sendUrlAddress;
    }
    
    /**
     * True only when a message is present and its service type equals the bootstrapping type.
     */
    public boolean isBootstrapping() {
        boolean isBootstrapping = false;
        DsptMessage msg = getDsptMessage();
        if(msg != null && msg.getServiceType() == ServiceType.BOOTSTRAPPING.getType()){
            isBootstrapping = true;
        }
        return isBootstrapping;
    }
    
    

}
