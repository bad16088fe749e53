package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class EventRulesTest {

	static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
	}

	@Test
	void attendantLogonFindsItsPumpWhateverTheChildOrder() throws Exception {
		Forecourt forecourt = new Forecourt();
		assertTrue(forecourt.getAPIXMLProcessor().parseForecourtConfig(xml("<DataResponse>"
				+ "<AttendantData><ID>1</ID><Number>1</Number><Name>Alice</Name></AttendantData>"
				+ "<PumpData><ID>1</ID><Number>1</Number><Name>Pump 1</Name><State>4</State></PumpData></DataResponse>")));
		Attendant attendant = forecourt.getAttendants().getById(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		attendant.parseEvent("Logon", xml("<Logon><TagID>1001</TagID><PumpNumber>1</PumpNumber></Logon>"));
		assertSame(attendant, pump.getAttendant());
		attendant.parseEvent("Logoff", xml("<Logoff><TagID>1001</TagID><PumpNumber>1</PumpNumber></Logoff>"));
		assertNull(pump.getAttendant());
	}
}
