package com.valmelia.sdp.domain;

import com.valmelia.aqcommon.util.RecordStoreKeyEnum;
import com.valmelia.sdp.common.SDPClientRuntimeException;
import com.valmelia.util.SDPClientProperties;

import edu.emory.mathcs.backport.java.util.concurrent.DelayQueue;
import edu.emory.mathcs.backport.java.util.concurrent.Delayed;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * A record store holds this queue as Java serialization. The DelayQueue is transient and is
 * written by hand in writeObject and readObject.
 */
class AqBlockingMessageQueueImpl implements
        com.valmelia.aqcommon.intf.AqBlockingMessageQueue, Serializable {
    private static final long serialVersionUID = -6444646186937161957L;
    private transient DelayQueue queue;
    /**
     * The name is kept instead of the enum so that getQueueType can resolve the key by name after
     * deserialization.
     */
    private String name;
    static final transient Logger logger = LoggerFactory.getLogger(AqBlockingMessageQueueImpl.class);

    public AqBlockingMessageQueueImpl(RecordStoreKeyEnum queueType) {
        super();
        this.name = queueType.getName();
        queue = new DelayQueue();
    }

    public void put(Delayed message) {
        // The capacity is read afresh on each put. A full queue rejects the message with
        // SDPClientRuntimeException instead of blocking.
        checkSize();
        queue.put(message);
    }

    public Delayed poll(long timeout, TimeUnit unit)
        throws InterruptedException {
        // Every element must be a DelayedMessage, because this cast and the cast in writeObject
        // rely on it.
        return (DelayedMessage) queue.poll(timeout, unit);
    }

    public int size() {
        return queue.size();
    }

    public RecordStoreKeyEnum getQueueType() {
        return RecordStoreKeyEnum.getTypeFromName(name);
    }

    /**
     * @throws SDPClientRuntimeException
     */
    private void checkSize() {
        if (queue.size() >= SDPClientProperties.getMessageQueueCapacity()) {
            throw new SDPClientRuntimeException("Message queue full");
        }
    }

    /**
     * Save the state of the object to the stream.
     * @param s is an {@link ObjectOutputStream} stream.
     * @throws IOException is thrown if an error occurred while writing to 
     *     the stream.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {

        // Write out any hidden stuff
        s.defaultWriteObject();
        // write out the number of elements in the blockingQueue
        int qSize = queue.size();
        // The stream format is the element count followed by the elements. readObject must read
        // them in exactly this order.
        s.writeInt(qSize);

        // write out all elements in the blockingQueue
        for (Iterator iter = queue.iterator(); iter.hasNext();) {
            DelayedMessage message = (DelayedMessage) iter.next();
            s.writeObject(message);
        }

    }

    private void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException {
        // Read in any hidden stuff
        s.defaultReadObject();

        // read in the number of elements in the blocking blockingQueue
        // and then all the elements themselves
        int qSize = s.readInt();
        // re-create queue
        queue = new DelayQueue();
        // read the elements from the stream and add them to the queue
        for (int i = 0; i < qSize; i++) {
            DelayedMessage message = (DelayedMessage) s.readObject();
            // Restoring goes through put, so the capacity check applies. A stored queue with more
            // elements than the current capacity fails to deserialize. DelayQueue reorders the
            // elements by remaining delay.
            put(message);
        }
    }
}
