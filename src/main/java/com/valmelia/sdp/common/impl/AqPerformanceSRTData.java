/*
 * Holds one performance sample: an attribute id plus either an int or a double value, with a type
 * tag telling which one was set. All constructors are private, so instances come only from the
 * three static factories, each of which maps onto one constructor.
 */
package com.valmelia.sdp.common.impl;

import kona.performancesrt.PerformanceSRTData;

public class AqPerformanceSRTData implements PerformanceSRTData {
    private int attribute;
    private int dataType;
    /**
     * These defaults stay in place for whichever value a factory does not set; for example
     * getDoublePerformanceSRTData(3, 1.0) still reports getIntValue() as 255.
     */
    private int intValue = 255;
    private double doubleValue = 25.5d;

    private AqPerformanceSRTData(int attribute, int intValue){
        dataType = 0;
        this.intValue = intValue;
        this.attribute = attribute;
    }
    private AqPerformanceSRTData(int attribute, double doubleValue){
        dataType = 1;
        this.doubleValue = doubleValue;
        this.attribute = attribute;
    }
    
    /**
     * dataType keeps its field default of 0, the same tag the int constructor sets, so a default
     * sample reads as an int sample with value 255 and double 25.5.
     */
    private AqPerformanceSRTData(int attribute){
        this.attribute = attribute;
    }

    public static AqPerformanceSRTData getDefaultPerformanceSRTData(int attribute) {
        return  new AqPerformanceSRTData(attribute);
    }
    
    public static AqPerformanceSRTData getDoublePerformanceSRTData(int attribute, double doubleValue) {
        return  new AqPerformanceSRTData(attribute,doubleValue);
    }
    
    public static  AqPerformanceSRTData getIntPerformanceSRTData(int attribute, int intValue) {
        return  new AqPerformanceSRTData(attribute,intValue); 
    }
    
    /**
     * @see kona.performancesrt.PerformanceSRTData#getAttribute()
     */
    public int getAttribute() {
        return attribute;
    }

    /**
     * @see kona.performancesrt.PerformanceSRTData#getDataType()
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * @see kona.performancesrt.PerformanceSRTData#getDoubleValue()
     */
    public double getDoubleValue() {
        return doubleValue;
    }

    /**
     * @see kona.performancesrt.PerformanceSRTData#getIntValue()
     */
    public int getIntValue() {
        return intValue;
    }


}
