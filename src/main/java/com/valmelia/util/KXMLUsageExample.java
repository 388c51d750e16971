/*
 * Standalone demonstration that builds a kDOM document for a power-state schedule and prints it as
 * UTF-8 XML on standard output. main creates a PowerState root. Helper methods then attach a name
 * child holding OFF and a pollingModeSchedule child with three pollingMode entries, each carrying
 * firstWakeupTime, awakeTime and wakeupInterval text elements. Child positions are passed down as
 * index arguments, and the callees increment only their own copies.
 */
package com.valmelia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class KXMLUsageExample {
    public static void main(String args[]) {
        Document document = new Document();
        
        createPowerStateElement(document);
        printXMLDocumentAsString(document);
    }

    private static Element createPowerStateElement(Document document) {
        Integer powerStateElementChildCount = 0;
        Element powerStateElement = document.createElement("", "PowerState") ;
        powerStateElement.setName("PowerState");
        document.addChild(Node.ELEMENT, powerStateElement);
        
        // Post-increment passes 0 to the name helper and leaves 1 here, so the schedule becomes
        // the second child of PowerState.
        addNameElementAsChild(powerStateElementChildCount++, document, powerStateElement);
        addPollingModeScheduleElement(powerStateElementChildCount, document, powerStateElement);
        
        return powerStateElement;
    }

    private static void printXMLDocumentAsString(Document document) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        KXmlSerializer serializer = new KXmlSerializer();
        try {
            // An IOException while serializing is printed, and whatever bytes reached the stream
            // are still printed below.
            serializer.setOutput(baos, "UTF-8");
            document.write(serializer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // toString decodes the UTF-8 output with the platform default charset.
        System.out.println(baos.toString());
    }

    private static void addPollingModeScheduleElement(
            int powerStateElementChildCount, Document document,
            Element powerStateElement) {
        Integer pollingModeElementScheduleChildCount = 0;
        Element pollingModeScheduleElement = document.createElement("", "PollingModeSchedule") ;
        // setName replaces the name passed to createElement, so the tag written is
        // pollingModeSchedule.
        pollingModeScheduleElement.setName("pollingModeSchedule");
        // powerStateElementChildCount is a copy; this increment does not reach
        // createPowerStateElement.
        powerStateElement.addChild(powerStateElementChildCount++, Node.ELEMENT, pollingModeScheduleElement);
        
        String firstWakeupTimeValue = "2011-11-11T11:32:27.037-08:00";
        String awakeTimeValue = "120";
        String wakeupIntervalValue = "1800";
        // The three entries get schedule indexes 0, 1 and 2 from this method's own counter; the
        // callee's increment of its parameter does not change it.
        addPollingModeElementAsChild(document,
                pollingModeElementScheduleChildCount++,
                pollingModeScheduleElement, firstWakeupTimeValue,
                awakeTimeValue, wakeupIntervalValue);
        
        firstWakeupTimeValue = "2011-11-18T11:32:27.037-08:00";
        awakeTimeValue = "120";
        wakeupIntervalValue = "3600";
        addPollingModeElementAsChild(document,
                pollingModeElementScheduleChildCount++,
                pollingModeScheduleElement, firstWakeupTimeValue,
                awakeTimeValue, wakeupIntervalValue);
        
        firstWakeupTimeValue = "2011-11-25T11:32:27.037-08:00";
        awakeTimeValue = "0";
        wakeupIntervalValue = "0";
        addPollingModeElementAsChild(document,
                pollingModeElementScheduleChildCount++,
                pollingModeScheduleElement, firstWakeupTimeValue,
                awakeTimeValue, wakeupIntervalValue);
    }

    private static void addPollingModeElementAsChild(
            Document document,
            Integer pollingModeElementScheduleChildCount,
            Element pollingModeScheduleElement, String firstWakeupTimeValue,
            String awakeTimeValue, String wakeupIntervalValue) {
        // Inserts the pollingMode element at the given index of the schedule before filling it.
        // Each value element then gets its text at child index 0 and is appended, keeping the
        // order firstWakeupTime, awakeTime, wakeupInterval.
        Element pollingModeElement = document.createElement("", "pollingMode");
        pollingModeElement.setName("pollingMode");
        pollingModeScheduleElement.addChild(pollingModeElementScheduleChildCount++, Node.ELEMENT, pollingModeElement);

        Element firstWakeupTimeElement = document.createElement("", "firstWakeupTime");
        firstWakeupTimeElement.setName("firstWakeupTime");
        firstWakeupTimeElement.addChild(0, Node.TEXT, firstWakeupTimeValue);
        pollingModeElement.addChild(Node.ELEMENT, firstWakeupTimeElement);
        
        Element awakeTimeElement = document.createElement("","awakeTime");
        awakeTimeElement.setName("awakeTime");
        awakeTimeElement.addChild(0, Node.TEXT, awakeTimeValue);
        pollingModeElement.addChild(Node.ELEMENT, awakeTimeElement);
        
        Element wakeupIntervalElement = document.createElement("","wakeupInterval");
        wakeupIntervalElement.setName("wakeupInterval");
        wakeupIntervalElement.addChild(0, Node.TEXT, wakeupIntervalValue);
        pollingModeElement.addChild(Node.ELEMENT, wakeupIntervalElement);
    }

    private static void addNameElementAsChild(int powerStateElementChildCount, Document document,
            Element powerStateElement) {
        // Unlike the other elements, this one gets no setName call and keeps the name given to
        // createElement.
        Element nameElement = document.createElement("","name");
        nameElement.addChild(0, Node.TEXT, "OFF");
        powerStateElement.addChild(powerStateElementChildCount++, Node.ELEMENT, nameElement);
    }
}
