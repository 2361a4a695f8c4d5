package andon.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo's XML data read as the demo screens read it (namespace-aware SAX). */
@RunWith(RobolectricTestRunner.class)
public class XMLContentHandlerTest {

	/** A member's name with an escaped character, which the parser hands over in pieces. */
	@Test
	public void textWithAnEscapedCharacterIsKeptWhole() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLContentHandler handler = new XMLContentHandler();
		String xml = "<userlist><person><name>Ann &amp; Bob</name></person></userlist>";
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);

		assertEquals("Ann & Bob", handler.getUserList().peek().getName());
	}
}
