/*
 * Loads items through parseForecourtConfig, as a data response would, then feeds events straight
 * to parseEvent to check how the items react. One test checks that an attendant logon links the
 * attendant to a pump and that a logoff removes the link. The other checks which status-change
 * types a pump reports when its state is unchanged.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import itl.enabler.api.events.pump.PumpStatusEventArgs;
import itl.enabler.api.events.types.PumpStatusEventType;

class EventRulesTest {

	/**
	 * Parses the text and returns its document element, the form parseForecourtConfig and
	 * parseEvent take.
	 */
	static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
	}

	@Test
	void attendantLogonFindsItsPumpWhateverTheChildOrder() throws Exception {
		Forecourt forecourt = new Forecourt();
		// The attendant record comes before the pump record in the data response.
		assertTrue(forecourt.getAPIXMLProcessor().parseForecourtConfig(xml("<DataResponse>"
				+ "<AttendantData><ID>1</ID><Number>1</Number><Name>Alice</Name></AttendantData>"
				+ "<PumpData><ID>1</ID><Number>1</Number><Name>Pump 1</Name><State>4</State></PumpData></DataResponse>")));
		Attendant attendant = forecourt.getAttendants().getById(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		// Logon names pump 1, so the pump must then report this same attendant. Logoff for the
		// same pump must clear it.
		attendant.parseEvent("Logon", xml("<Logon><TagID>1001</TagID><PumpNumber>1</PumpNumber></Logon>"));
		assertSame(attendant, pump.getAttendant());
		attendant.parseEvent("Logoff", xml("<Logoff><TagID>1001</TagID><PumpNumber>1</PumpNumber></Logoff>"));
		assertNull(pump.getAttendant());
	}

	@Test
	void pumpStatusReportsEachChangeAfterAnUnchangedState() throws Exception {
		Forecourt forecourt = new Forecourt();
		assertTrue(forecourt.getAPIXMLProcessor().parseForecourtConfig(xml("<DataResponse>"
				+ "<PumpData><ID>1</ID><Number>1</Number><Name>Pump 1</Name><State>4</State></PumpData></DataResponse>")));
		Pump pump = forecourt.getPumps().getByNumber(1);
		List<PumpStatusEventType> types = new ArrayList<>();
		pump.addPumpEventListener(new Pump.PumpEventAdapter() {
			public void onStatusChange(PumpStatusEventArgs ev) { types.add(ev.getEventType()); }
		});
		// State 4 matches the configured state. The listener is expected to get exactly BLOCKED
		// then PUMP_LIGHTS, with no entry for the state.
		pump.parseEvent("Status", xml("<Status><State>4</State><ReservedState>0</ReservedState><Blocked>1</Blocked><PumpLights>0</PumpLights></Status>"));
		assertEquals(List.of(PumpStatusEventType.BLOCKED, PumpStatusEventType.PUMP_LIGHTS), types);
		assertTrue(pump.isBlocked());
	}
}
