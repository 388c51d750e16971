package com.valmelia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KXMLUsageExampleTest {

	@Test
	public void printsPowerStateWithNameAndThreePollingModes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			KXMLUsageExample.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(out.toByteArray()));
		Element root = doc.getDocumentElement();
		assertEquals("PowerState", root.getTagName());
		assertEquals("OFF", root.getElementsByTagName("name").item(0).getTextContent());
		assertEquals(3, root.getElementsByTagName("pollingMode").getLength());
		assertEquals("1800", ((Element) root.getElementsByTagName("pollingMode").item(2))
				.getElementsByTagName("wakeupInterval").item(0).getTextContent());
	}
}
