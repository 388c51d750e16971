/*
 * Builds the kXML DOM for the power-state message and serializes it to a string. Both public
 * methods create the document through createPowerStateElement and write it with a KXmlSerializer
 * into an in-memory stream. The document holds PowerState with a name child, then a
 * pollingModeSchedule child that holds one pollingMode per array entry, kept in array order.
 */
package com.valmelia.sdp.pollingmodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

 class XMLCreator {
     
     /**
     * Builds the power state document with no polling modes, i.e. an "ON"
     * power state.
     * 
     * @throws IOException
     */
    public  String powerStateOnToString() throws IOException {
         KXmlSerializer serializer = null;
         ByteArrayOutputStream baos = null;
         try {
            org.kxml2.kdom.Document doc = createPowerStateElement(null);
    
            baos = new ByteArrayOutputStream();
            serializer = new KXmlSerializer();
    
            serializer.setOutput(baos, "UTF-8");
    
            doc.write(serializer);
            return baos.toString();
         } finally {
            serializer.flush();
            baos.close();
         }
    }
    
    public  String powerStateToString(DataPollingModesHolderConverter[] pollingModes)
            throws IOException {
         KXmlSerializer serializer = null;
         ByteArrayOutputStream baos = null;
         
         try {
            org.kxml2.kdom.Document doc = createPowerStateElement(pollingModes);
    
            baos = new ByteArrayOutputStream();
            serializer = new KXmlSerializer();
    
            serializer.setOutput(baos, "UTF-8");
    
            doc.write(serializer);
            return baos.toString();
         } finally {
            if (serializer != null) {
                serializer.flush();
                baos.close();
            }
         }
        
    }
    
    protected Document createPowerStateElement(
            DataPollingModesHolderConverter[] pollingModes) {
        Document document = new Document();
        int powerStateElementChildCount = 0;
        Element powerStateElement = document.createElement("", "PowerState");
        powerStateElement.setName("PowerState");
        document.addChild(Node.ELEMENT, powerStateElement);
    
        Element nameElement = document.createElement("", "name");
        // Example: null gives ON with an empty schedule. A zero-length array gives OFF, also with
        // no pollingMode children.
        String value = (pollingModes == null) ? "ON" : "OFF";
        nameElement.addChild(0, Node.TEXT, value);
        powerStateElement.addChild(powerStateElementChildCount++, Node.ELEMENT,
                nameElement);
    
        // The count, now 1, is passed by value, so the schedule becomes the second child of
        // PowerState.
        addPollingModeScheduleElement(
                powerStateElementChildCount, document, powerStateElement,
                pollingModes);
    
        return document;
    }

    private  void addPollingModeScheduleElement(
            int powerStateElementChildCount, Document document,
            Element powerStateElement,
            DataPollingModesHolderConverter[] pollingModes) {
        Element pollingModeScheduleElement = document.createElement("",
                "PollingModeSchedule");
        // setName replaces the name given to createElement, so the tag that is written is
        // pollingModeSchedule.
        pollingModeScheduleElement.setName("pollingModeSchedule");
        powerStateElement.addChild(powerStateElementChildCount++, Node.ELEMENT,
                pollingModeScheduleElement);
    
        if (pollingModes == null) {
            return;
        }
    
        // go in reverse order; each entry is inserted at the front
        Integer pollingModeElementScheduleChildCount = 0;
        // The counter is a boxed Integer passed by value, so the callee's ++ never reaches this
        // variable and every pollingMode goes in at index 0. For entries A, B, C the inserts run
        // C, then B, then A, which leaves the order A, B, C.
        for (int i = pollingModes.length - 1; i >= 0; i--) {
            DataPollingModesHolderConverter data = pollingModes[i];
            addPollingModeElementAsChild(document,
                    pollingModeElementScheduleChildCount,
                    pollingModeScheduleElement, data.getStarttime(),
                    Integer.toString(data.getAwakeTimeInSeconds()),
                    Integer.toString(data.getIntervalInSeconds()));
        }
    }

    private static void addPollingModeElementAsChild(Document document,
            Integer pollingModeElementScheduleChildCount,
            Element pollingModeScheduleElement, String firstWakeupTimeValue,
            String awakeTimeValue, String wakeupIntervalValue) {
        Element pollingModeElement = document.createElement("", "pollingMode");
        pollingModeElement.setName("pollingMode");
        pollingModeScheduleElement.addChild(pollingModeElementScheduleChildCount++, Node.ELEMENT,
                pollingModeElement);
    
        // Each child below is inserted at index 0, so later ones land in front. The written order
        // is firstWakeupTime, awakeTime, wakeupInterval.
        Element wakeupIntervalElement = document.createElement("",
                "wakeupInterval");
        wakeupIntervalElement.setName("wakeupInterval");
        wakeupIntervalElement.addChild(0, Node.TEXT, wakeupIntervalValue);
        pollingModeElement.addChild(0, Node.ELEMENT, wakeupIntervalElement);
    
        Element awakeTimeElement = document.createElement("", "awakeTime");
        awakeTimeElement.setName("awakeTime");
        awakeTimeElement.addChild(0, Node.TEXT, awakeTimeValue);
        pollingModeElement.addChild(0, Node.ELEMENT, awakeTimeElement);
    
        Element firstWakeupTimeElement = document.createElement("",
                "firstWakeupTime");
        firstWakeupTimeElement.setName("firstWakeupTime");
        firstWakeupTimeElement.addChild(0, Node.TEXT, firstWakeupTimeValue);
        pollingModeElement.addChild(0, Node.ELEMENT, firstWakeupTimeElement);
    
    }
    
}
