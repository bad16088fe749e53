/*
 * Checks the XML that buildRequest produces: how sub, command and parameters nest, how attributes
 * and nested parameters are written, and how text is escaped.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class APIXmlProcessorTest {

	/**
	 * Taken from a Forecourt that never connects; buildRequest only writes XML, so no link is
	 * needed.
	 */
	private final APIXmlProcessor processor = new Forecourt().getAPIXMLProcessor();

	private String expected(EnablerRequest request, String body) {
		// HDR expands to an empty SessionID, because no login has happened, and to the request's
		// own sequence number.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Operation>" + body.replace("HDR",
				"<SessionID></SessionID><SequenceNumber>" + request.RequestNumber + "</SequenceNumber>") + "</Operation>";
	}

	@Test
	void requestsNestAsTheProtocolSays() {
		// With no sub element, the command nests directly inside the request element, and a null
		// parameter array writes nothing.
		EnablerRequest stop = processor.buildRequest("ForecourtCommand", null, null, null, "Stop", null);
		assertEquals(expected(stop, "<ForecourtCommand>HDR<Stop></Stop></ForecourtCommand>"), stop.ToXMLString());

		// The third argument holds attributes. SetPrices gets PriceLevel="2", and its nested
		// UnitPrice gets Ratio="0.0" around the text 1.5.
		ApiParam[] prices = { new ApiParam("SetPrices",
				new ApiParam[] { new ApiParam("UnitPrice", 1.5, new ApiParam[] { new ApiParam("Ratio", 0.0) }) },
				new ApiParam[] { new ApiParam("PriceLevel", 2) }) };
		EnablerRequest grade = processor.buildRequest("GradeCommand", null, null, new ApiParam[] { new ApiParam("ID", 1) }, null, prices);
		assertEquals(expected(grade, "<GradeCommand>HDR<ID>1</ID><SetPrices PriceLevel=\"2\"><UnitPrice Ratio=\"0.0\">1.5</UnitPrice></SetPrices></GradeCommand>"),
				grade.ToXMLString());

		EnablerRequest data = processor.buildRequest("DataRequest", "DataResponse", "ForecourtRequest", null, "GetTransactionData",
				new ApiParam[] { new ApiParam("ClientReference", "a<b&\"c\""), new ApiParam("Empty", null) });
		// The characters <, & and " are escaped in element text, and the null parameter becomes an
		// empty element.
		assertEquals(expected(data, "<DataRequest>HDR<ForecourtRequest><GetTransactionData><ClientReference>a&lt;b&amp;&quot;c&quot;</ClientReference>"
				+ "<Empty></Empty></GetTransactionData></ForecourtRequest></DataRequest>"), data.ToXMLString());
	}
}
