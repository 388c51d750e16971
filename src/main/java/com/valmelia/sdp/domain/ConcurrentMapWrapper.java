/*
 * Makes a backport ConcurrentHashMap serializable. The map field is transient, and writeObject and
 * readObject stream it as an entry count followed by key and value pairs. The remaining methods
 * pass straight through to the map.
 */
package com.valmelia.sdp.domain;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConcurrentMapWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field initializers do not run on deserialization, so after readObject this would be null
     * unless readObject builds a fresh map.
     */
    private transient ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();

    public Object put(Object key, Object value) {
        return concurrentHashMap.put(key, value);
    }

    public Object get(Object key) {
        return concurrentHashMap.get(key);
    }

    public int size() {
        return concurrentHashMap.size();
    }

    public Object remove(Object key) {
        return concurrentHashMap.remove(key);

    }

    public Set entrySet() {
        return concurrentHashMap.entrySet();
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        // The count written first tells how many pairs follow; each pair is read as key then
        // value, the same order writeObject uses.
        int size = in.readInt();
        concurrentHashMap = new ConcurrentHashMap();
        for (int i = 0; i < size; i++) {
            Object key = in.readObject();
            Object value = in.readObject();
            concurrentHashMap.put(key, value);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The layout is an int count, then key, value, key, value; for example two entries give 2,
        // k1, v1, k2, v2.
        out.writeInt(concurrentHashMap.size());

        Set mapEntrySet = concurrentHashMap.entrySet();
        for (Iterator mapEntrySetIter = mapEntrySet.iterator(); mapEntrySetIter
                .hasNext();) {
            Map.Entry entry = (Map.Entry) mapEntrySetIter.next();
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }

}
