/*
 * Turns API calls into XML request messages, sends them through an APIConnection, and pairs each
 * reply with the caller waiting for it. Replies are matched by sequence number, or by the expected
 * response name when a request carries number 0. Incoming messages arrive on the connection's
 * receive callback. Responses complete a CompletableFuture held in the waiting map. Events and
 * later parts of multi-part responses are queued to one daemon thread, so they run in arrival
 * order. That thread routes each event to the item it names and turns Add, Update and Delete
 * notices into fresh data requests. Event sequence numbers are acknowledged at once with the
 * session ID kept from login.
 */
package itl.enabler.api;

import itl.enabler.api.types.ActionType;
import itl.enabler.api.types.DataType;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The protocol layer between the Forecourt and the APIConnection: builds the XML requests, pairs
 * each response with its request, and hands events and configuration changes to the forecourt
 * items on one dispatch thread.
 */
public class APIXmlProcessor {

	private static final String MODULE = "ApiXmlProc";
	private static final String API_VERSION = "1.0";

	private Forecourt forecourt;
	private APIConnection apiConnection;
	private boolean debugMode;
	/**
	 * Stays empty until a login response supplies one, and a logout resets it to empty. Event
	 * acknowledgements send whatever it holds at that moment.
	 */
	private String sessionID = "";
	/**
	 * Changed only inside the synchronized getNextRequestNumber. Because it is pre-incremented,
	 * the first number handed out is 1.
	 */
	private int requestNumber = 0;
	private ArrayList<APIXmlProcEventListener> apiXmlProcEventListeners = new ArrayList<APIXmlProcEventListener>();
	/**
	 * Callers waiting for a response, keyed by sequence number (the login by its expected response
	 * name).
	 */
	private Map<Object, CompletableFuture<EnablerResponse>> waiting = new ConcurrentHashMap<>();
	/**
	 * Sequence numbers whose further DataResponse parts go to the listeners.
	 */
	private Set<Integer> moreToCome = ConcurrentHashMap.newKeySet();
	/**
	 * Events and further response parts run here, in arrival order, never on the read thread.
	 */
	private ExecutorService dispatcher = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "ApiXmlProc Dispatch Thread");
		// A daemon thread, so the dispatcher does not keep the JVM running after main ends.
		thread.setDaemon(true);
		return thread;
	});

	public APIXmlProcessor(Forecourt forecourt, APIConnection apiConnection) {
		this.forecourt = forecourt;
		this.apiConnection = apiConnection;
		// Registered in the constructor, so every message the connection delivers passes through
		// processMessage.
		apiConnection.addApiConnectionListener(new APIConnectionEventAdapter() {
			@Override
			public void onReceiveEvent(OnReceivedEventArgs evArgs) {
				// ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail on any
				// byte sequence before the XML parser sees the text.
				processMessage(new String(evArgs.getMessage(), StandardCharsets.ISO_8859_1));
			}

			@Override
			public void onDisconnectEvent(EventObject eventObject) {
				// every waiting caller hears of the lost link
				for (Object key : waiting.keySet()) {
					// complete removes each key as it goes, and iterating a ConcurrentHashMap key
					// set tolerates that. Each blocked caller returns DISCONNECT_FROM_SERVER at
					// once instead of waiting out its timeout.
					complete(key, errorResponse(ApiResult.DISCONNECT_FROM_SERVER, "Disconnected from server"));
				}
				// Forgets multi-part tracking, so a leftover sequence number cannot divert a later
				// response to the listeners.
				moreToCome.clear();
			}

			@Override
			public void onSendTimeoutEvent(EventObject eventObject) {
				try {
					// Written straight to the connection rather than through sendReceiveAPI, so
					// nothing waits for the reply. processResponse finds no waiting caller for it
					// and only logs it.
					apiConnection.write(new EnablerRequest(APIXmlProcessor.this, "Heartbeat", "CommandResponse", true).ToXMLString());
				} catch (IOException ex) {
					Forecourt.log.writeNormal(MODULE, "Heartbeat not sent: " + ex.getMessage());
				}
			}
		});
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getSessionID() {
		return sessionID;
	}

	public synchronized int getNextRequestNumber() {
		return ++requestNumber;
	}

	public void addAPIXMLProcEventListener(APIXmlProcEventListener ev) {
		apiXmlProcEventListeners.add(ev);
	}

	public interface APIXmlProcEventListener extends EventListener {
		/**
		 * A further part of a response that said More has arrived.
		 */
		void onMoreResponseEvent(MoreResponseEventArgs evArgs) throws EnablerException;
	}

	@SuppressWarnings("serial")
	public static class MoreResponseEventArgs extends EventObject {
		private EnablerResponse result;

		public EnablerResponse getResult() {
			return result;
		}

		MoreResponseEventArgs(Object source, EnablerResponse result) {
			super(source);
			this.result = result;
		}
	}

	/*
	 * Requests
	 */

	EnablerRequest loginRequest(int terminalId, String terminalName, String password, Boolean active, boolean debugMode) {
		// Parameters sit directly under the request element, with no sub or command element.
		// Booleans go out as 1 or 0; for example, active true writes <Active>1</Active>.
		EnablerRequest request = new EnablerRequest(this, "Login", "LoginResponse", false);
		writeParams(request.xmlWriter, new ApiParam[] {
				new ApiParam("Version", API_VERSION),
				new ApiParam("TerminalID", terminalId),
				new ApiParam("TerminalName", terminalName),
				new ApiParam("Password", password),
				new ApiParam("Active", active ? 1 : 0),
				new ApiParam("NoTimeout", debugMode ? 1 : 0) });
		return request;
	}

	/**
	 * Keeps the SessionID of the login response.
	 * @return false when the response carries no SessionID
	 */
	boolean responseLogin(EnablerResponse response) {
		List<Element> sessionNodes = XmlUtil.getChildrenByTagName(response.ResponseNode, "SessionID");
		// A missing or empty SessionID leaves the previously kept session ID unchanged.
		if (sessionNodes.isEmpty() || XmlUtil.readElementContentAsString(sessionNodes.get(0)) == null) {
			return false;
		}
		sessionID = XmlUtil.readElementContentAsString(sessionNodes.get(0));
		return true;
	}

	EnablerRequest logoutRequest(String message) {
		return buildRequest("Logout", "LogoutResponse", null, null, null, new ApiParam[] { new ApiParam("Message", message) });
	}

	boolean responseLogout(EnablerResponse response) {
		// Cleared before the result is checked, so even a failed logout drops the session ID.
		sessionID = "";
		return response.ResultCode == ApiResult.OK;
	}

	/**
	 * Subscribes to the events the mask names and pauses them until resumeEvents.
	 */
	void subscribeEvents(APIEvents apiEvents) throws EnablerException {
		long mask = apiEvents.getSubscribedEvents();
		List<ApiParam> pars = new ArrayList<>();
		// When every bit of EVENT_ALL is set, a single Subscribe naming the last entry of
		// eventNames replaces the per-event list.
		if ((mask & APIEvents.EVENT_ALL) == APIEvents.EVENT_ALL) {
			pars.add(new ApiParam("Subscribe", APIEvents.eventNames[APIEvents.eventNames.length - 1]));
		} else {
			// Bit i-1 of the mask selects eventNames[i]. For example, mask 0b101 subscribes
			// eventNames[1] and eventNames[3]. Index 0 and the last entry are never sent from this
			// loop.
			for (int i = 1; i < APIEvents.eventNames.length - 1; i++) {
				if ((mask & (1L << (i - 1))) != 0) {
					pars.add(new ApiParam("Subscribe", APIEvents.eventNames[i]));
				}
			}
		}
		// An empty Pause element goes last in the same command, so subscribed events are held
		// until resumeEvents sends Resume.
		pars.add(new ApiParam("Pause", null));
		sendReceiveCommand("EventsCommand", null, null, pars.toArray(new ApiParam[0]));
	}

	void resumeEvents() throws EnablerException {
		sendReceiveCommand("EventsCommand", null, null, new ApiParam[] { new ApiParam("Resume", null) });
	}

	EnablerRequest forecourtDataRequest() {
		return buildRequest("DataRequest", "DataResponse", "GetForecourtData", null, null, null);
	}

	EnablerRequest pumpAuthoriseRequest(int pumpId, int attendantId, String clientActivity, String clientRef, PumpAuthoriseLimits limits) {
		List<ApiParam> pars = new ArrayList<>();
		pars.add(new ApiParam("ClientActivity", clientActivity));
		pars.add(new ApiParam("ClientReference", clientRef));
		pars.add(new ApiParam("AttendantID", attendantId));
		// A zero limit means no limit, so that field is left out. For example, value 10.00 with
		// everything else zero sends ClientActivity, ClientReference, AttendantID, MoneyLimit 10.0
		// and AllowedGrades All.
		if (limits.getValue() != 0) pars.add(new ApiParam("MoneyLimit", limits.getValue()));
		if (limits.getQuantity() != 0) pars.add(new ApiParam("QuantityLimit", limits.getQuantity()));
		if (limits.getLevel() != 0) pars.add(new ApiParam("PriceLevel", limits.getLevel()));
		if (limits.getAuthoriseTimeout() != 0) pars.add(new ApiParam("AuthoriseTimeout", limits.getAuthoriseTimeout()));
		if (limits.getFuellingTimeout() != 0) pars.add(new ApiParam("FuellingTimeout", limits.getFuellingTimeout()));
		// With no products, AllowedGrades carries the text All. Otherwise it holds one nested
		// Grade element per grade ID.
		Object allowedGrades = "All";
		if (limits.getProducts() != null && limits.getProducts().getCount() > 0) {
			List<ApiParam> grades = new ArrayList<>();
			for (int gradeId : limits.getProducts()) {
				grades.add(new ApiParam("Grade", gradeId));
			}
			allowedGrades = grades.toArray(new ApiParam[0]);
		}
		pars.add(new ApiParam("AllowedGrades", allowedGrades));
		// The pump ID sits directly under PumpCommand, beside the Authorise element that holds the
		// other parameters.
		return buildRequest("PumpCommand", "CommandResponse", null, new ApiParam[] { new ApiParam("ID", pumpId) },
				"Authorise", pars.toArray(new ApiParam[0]));
	}

	/**
	 * Writes request, header, [sub], subPars, [command], pars, closing every element it opens.
	 */
	EnablerRequest buildRequest(String request, String expectedResponse, String sub, ApiParam[] subPars, String command, ApiParam[] pars) {
		// Built with true, which (as the tests show) writes the SessionID and SequenceNumber
		// header before anything added here.
		EnablerRequest enablerRequest = new EnablerRequest(this, request, expectedResponse, true);
		ItlXmlWriter xmlWriter = enablerRequest.xmlWriter;
		// subPars are written after sub opens but before command opens, so the sub-parameters sit
		// beside the command, not inside it. The test's <ID>1</ID> before <SetPrices> shows this.
		if (sub != null) xmlWriter.writeStartElement(sub);
		writeParams(xmlWriter, subPars);
		if (command != null) xmlWriter.writeStartElement(command);
		writeParams(xmlWriter, pars);
		// Elements close in the reverse order of opening, so the command element closes inside the
		// sub element.
		if (command != null) xmlWriter.writeEndElement();
		if (sub != null) xmlWriter.writeEndElement();
		return enablerRequest;
	}

	void sendReceiveCommand(String type, ApiParam[] typePars, String command, ApiParam[] pars) throws EnablerException {
		sendReceiveAPIEx(buildRequest(type, "CommandResponse", null, typePars, command, pars));
	}

	EnablerResponse sendReceiveData(String type, ApiParam[] typePars, String request, ApiParam[] pars) throws EnablerException {
		return sendReceiveAPIEx(buildRequest("DataRequest", "DataResponse", type, typePars, request, pars));
	}

	EnablerResponse sendReceiveAPIEx(EnablerRequest request) throws EnablerException {
		EnablerResponse response = sendReceiveAPI(request);
		// Every non-OK code, including the timeout and disconnect codes that sendReceiveAPI makes
		// up itself, becomes an EnablerException.
		if (response.ResultCode != ApiResult.OK) {
			throw new EnablerException(response.ResultCode, response.ResultMessage);
		}
		return response;
	}

	/**
	 * Sends the request and waits, for the connection's receive timeout, for its response.
	 */
	EnablerResponse sendReceiveAPI(EnablerRequest request) throws EnablerException {
		Object key = (request.RequestNumber != 0) ? (Object) request.RequestNumber : request.ExpectedResponse;
		CompletableFuture<EnablerResponse> reply = new CompletableFuture<>();
		// Registered before the write, so a reply that the read thread handles before get() is
		// reached still finds its future.
		waiting.put(key, reply);
		try {
			if (!apiConnection.isOpen()) {
				// Returns an error response instead of throwing; the finally block still removes
				// the entry.
				return errorResponse(ApiResult.NOT_CONNECT_TO_PUMP_SERVER, "Not connected to pump server");
			}
			apiConnection.write(request.ToXMLString());
			// Blocks for the connection's receive timeout, in milliseconds.
			return reply.get(apiConnection.getRxTimeOut(), TimeUnit.MILLISECONDS);
		} catch (IOException ex) {
			return errorResponse(ApiResult.NOT_CONNECT_TO_PUMP_SERVER, ex.getMessage());
		} catch (TimeoutException ex) {
			Forecourt.log.writeNormal(MODULE, "No response to request %s", key);
			return errorResponse(ApiResult.COMMAND_TIMEOUT, "Command timeout");
		} catch (Exception ex) {
			return errorResponse(ApiResult.EXCEPTION, ex.getMessage());
		} finally {
			// The two-argument remove drops the entry only if it still maps to this call's future.
			// A newer request that reuses the key, such as a login keyed by name, is therefore not
			// unregistered here.
			waiting.remove(key, reply);
		}
	}

	/**
	 * Hands each record of the forecourt data response to its parser.
	 * @return false if a record could not be read
	 */
	boolean parseForecourtConfig(Element responseNode) {
		try {
			// "*" selects every child element. parseRecord skips names it does not know.
			for (Element record : XmlUtil.getChildrenByTagName(responseNode, "*")) {
				parseRecord(record);
			}
			return true;
		} catch (Exception ex) {
			Forecourt.log.writeNormal(MODULE, "Config parse exception: " + ex);
			// The first record that throws stops the loop; records parsed before it stay applied.
			return false;
		}
	}

	/*
	 * internal methods
	 */

	private void writeParams(ItlXmlWriter xmlWriter, ApiParam[] pars) {
		if (pars == null) return;
		for (ApiParam par : pars) {
			xmlWriter.writeStartElement(par.name);
			if (par.attributes != null) {
				for (ApiParam attribute : par.attributes) {
					// Attributes are written before any content, while the start tag is still
					// open. For example, PriceLevel 2 gives <SetPrices PriceLevel="2">.
					xmlWriter.writeAttribute(attribute.name, String.valueOf(attribute.param));
				}
			}
			// An ApiParam[] value nests child elements, and null gives an empty element such as
			// <Empty></Empty>. Any other value is written as its String.valueOf text, which the
			// writer escapes.
			if (par.param instanceof ApiParam[]) {
				writeParams(xmlWriter, (ApiParam[]) par.param);
			} else if (par.param != null) {
				xmlWriter.writeCharacters(String.valueOf(par.param));
			}
			xmlWriter.writeEndElement();
		}
	}

	private EnablerResponse errorResponse(ApiResult result, String message) {
		EnablerResponse response = new EnablerResponse();
		response.ResultCode = result;
		response.ResultMessage = message;
		return response;
	}

	private void complete(Object key, EnablerResponse response) {
		// Removing before completing means only the first completion for a key reaches the caller;
		// later ones find nothing and are dropped.
		CompletableFuture<EnablerResponse> reply = waiting.remove(key);
		if (reply != null) {
			reply.complete(response);
		}
	}

	/**
	 * Runs on the read thread: answers waiting callers and queues events for the dispatch thread.
	 */
	private void processMessage(String message) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(message)));
			// The first child element of the document element decides the kind of message. Events
			// are dispatched, any name ending in Response is paired, and anything else is ignored.
			root = XmlUtil.getFirstChildElement(doc.getDocumentElement());
			if (root == null) return;
			if (root.getNodeName().equals("Events")) {
				processEvents(root);
			} else if (root.getNodeName().endsWith("Response")) {
				processResponse(doc, root);
			}
		} catch (Exception ex) {
			Forecourt.log.writeNormal(MODULE, "Bad message: " + ex.getMessage());
			// The sequence number is read from the raw text, so the waiting caller gets
			// RESPONSE_XML_ERROR instead of timing out.
			complete(EnablerRequest.parseSeqNumber(message), errorResponse(ApiResult.RESPONSE_XML_ERROR, "Response XML error"));
		}
	}

	private void processResponse(Document doc, Element root) {
		EnablerResponse response = new EnablerResponse();
		response.ResponseDoc = doc;
		response.ResponseNode = root;
		// Kept as the result when the response has no Result element.
		response.ResultCode = ApiResult.RESPONSE_XML_ERROR;
		int sequenceNumber = 0;
		for (Element element : XmlUtil.getChildrenByTagName(root, "*")) {
			String name = element.getNodeName();
			if (name.equals("SequenceNumber")) {
				sequenceNumber = XmlUtil.readElementContentAsInt(element);
			} else if (name.equals("Result")) {
				response.ResultCode = ApiResult.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
			} else if (name.equals("Message") && XmlUtil.readElementContentAsString(element) != null) {
				response.ResultMessage = XmlUtil.readElementContentAsString(element);
			} else if (name.equals("More")) {
				response.MoreToCome = XmlUtil.readElementContentAsBool(element);
			}
		}
		// A missing sequence number (0) falls back to the response element's name, matching how
		// sendReceiveAPI keys unnumbered requests.
		Object key = (sequenceNumber != 0) ? (Object) sequenceNumber : root.getNodeName();
		// The first part of a multi-part response completes the waiting caller, and its number is
		// then tracked here. For parts of sequence 5 with More 1, 1, 0: the first completes the
		// caller and adds 5, the second goes to the listeners, and the third goes to the listeners
		// and removes 5.
		if (moreToCome.contains(sequenceNumber)) {
			if (!response.MoreToCome) moreToCome.remove(sequenceNumber);
			dispatcher.execute(() -> fireOnMoreResponseEvent(response));
			return;
		}
		if (response.MoreToCome) moreToCome.add(sequenceNumber);
		// The check only logs; complete below then finds no future and does nothing.
		if (!waiting.containsKey(key)) {
			Forecourt.log.writeDetail(MODULE, "Unpaired response " + key);
		}
		complete(key, response);
	}

	private void processEvents(Element eventsNode) throws IOException {
		for (Element element : XmlUtil.getChildrenByTagName(eventsNode, "*")) {
			String name = element.getNodeName();
			if (name.equals("Sequence")) {
				// Acknowledged on the read thread as soon as the Sequence element is seen, before
				// the queued events have been handled.
				EnablerRequest ack = new EnablerRequest(this, "EventAcknowledge", null, false);
				ack.xmlWriter.writeElementString("SessionID", sessionID);
				ack.xmlWriter.writeElementString("EventSequenceNumber", XmlUtil.readElementContentAsString(element));
				apiConnection.write(ack.ToXMLString());
			} else if (!name.equals("Heartbeat")) {
				dispatcher.execute(() -> dispatchEvent(element));
			}
		}
	}

	/**
	 * Runs on the dispatch thread: hands one event to the item it is for.
	 */
	private void dispatchEvent(Element event) {
		try {
			String name = event.getNodeName();
			// The first child is the item's key (a number or an ID), and the next sibling is the
			// event kind, whose name picks the handler.
			Element key = XmlUtil.getFirstChildElement(event);
			Element kind = XmlUtil.getNextSiblingElement(key);
			switch (name) {
				case "PumpEvent":
					// Pumps are looked up by number, while tanks, grades, attendants and terminals
					// are looked up by ID.
					forecourt.getPumps().getByNumber(XmlUtil.readElementContentAsInt(key)).parseEvent(kind.getNodeName(), kind);
					break;
				case "TankEvent":
					forecourt.getTanks().getById(XmlUtil.readElementContentAsInt(key)).parseEvent(kind.getNodeName(), kind);
					break;
				case "GradeEvent":
					forecourt.getGrades().getById(XmlUtil.readElementContentAsInt(key)).parseEvent(kind.getNodeName(), kind);
					break;
				case "AttendantEvent":
					forecourt.getAttendants().getById(XmlUtil.readElementContentAsInt(key)).parseEvent(kind.getNodeName(), kind);
					break;
				case "TerminalEvent":
					// A TerminalMessage becomes a forecourt-level message event built from its
					// SourceTerminalID, Code and Message children. Other kinds go to the terminal
					// with that ID.
					if (kind.getNodeName().equals("TerminalMessage")) {
						forecourt.fireOnMessageReceivedEvent(
								XmlUtil.readElementContentAsInt(XmlUtil.getChildrenByTagName(kind, "SourceTerminalID").get(0)),
								XmlUtil.readElementContentAsInt(XmlUtil.getChildrenByTagName(kind, "Code").get(0)),
								XmlUtil.readElementContentAsString(XmlUtil.getChildrenByTagName(kind, "Message").get(0)));
					} else {
						forecourt.getTerminals().getById(XmlUtil.readElementContentAsInt(key)).parseEvent(kind.getNodeName(), kind);
					}
					break;
				case "FallbackEvent":
					forecourt.getFallback().parseEvent(event);
					break;
				case "ForecourtEvent":
					// For ForecourtEvent the first child is itself the kind, with no separate key
					// element.
					if (key.getNodeName().equals("Add") || key.getNodeName().equals("Update") || key.getNodeName().equals("Delete")) {
						parseConfigChange(key);
					} else {
						forecourt.parseEvent(key.getNodeName(), key);
					}
					break;
				case "ServerEvent":
					forecourt.parseEvent(key.getNodeName(), key);
					break;
				default:
					Forecourt.log.writeNormal(MODULE, "Unknown event: " + name);
			}
		} catch (Exception ex) {
			Forecourt.log.writeNormal(MODULE, "Event not handled: " + ex);
		}
	}

	/**
	 * Updates the collections for an Add, Update or Delete of one item, then tells the forecourt's
	 * listeners.
	 */
	private void parseConfigChange(Element change) throws EnablerException {
		// Any name other than Add or Delete is treated as an Update.
		ActionType action = change.getNodeName().equals("Add") ? ActionType.ADD
				: change.getNodeName().equals("Delete") ? ActionType.DELETE : ActionType.UPDATE;
		DataType dataType = DataType.lookupAsOrdinal(XmlUtil.readElementContentAsInt(XmlUtil.getChildrenByTagName(change, "DataType").get(0)));
		int id = XmlUtil.readElementContentAsInt(XmlUtil.getChildrenByTagName(change, "id").get(0));
		String request = null;
		switch (dataType) {
			case PUMP:
			case PUMPANDHOSES:
				request = "GetPumpData";
				// A Delete removes the item at once and sends no request. Add and Update fetch the
				// record below.
				if (action == ActionType.DELETE) forecourt.getPumps().removeById(id);
				break;
			case GRADE:
				request = "GetGradeData";
				if (action == ActionType.DELETE) forecourt.getGrades().removeById(id);
				break;
			case TANK:
				request = "GetTankData";
				if (action == ActionType.DELETE) forecourt.getTanks().removeById(id);
				break;
			case ATTENDANT:
				request = "GetAttendantData";
				if (action == ActionType.DELETE) forecourt.getAttendants().removeById(id);
				break;
			case TERMINALS:
				request = "GetTerminalData";
				if (action == ActionType.DELETE) forecourt.getTerminals().removeById(id);
				break;
			case PUMPMODE:
			case SITEMODE:
				request = "GetModeData";
				if (action == ActionType.DELETE) forecourt.getSiteProfiles().removeById(id);
				break;
			// Other data types fetch nothing, but listeners are still told of the change.
			default:
				break;
		}
		if (request != null && action != ActionType.DELETE) {
			// Runs on the dispatch thread and blocks it for up to the receive timeout, so queued
			// events wait behind it. The reply is completed on the read thread, so the wait can
			// still end.
			EnablerResponse response = sendReceiveAPIEx(buildRequest("DataRequest", "DataResponse", request, new ApiParam[] { new ApiParam("ID", id) }, null, null));
			// The boolean result is not checked, so listeners hear of the change either way.
			parseForecourtConfig(response.ResponseNode);
		}
		forecourt.fireOnConfigChangeEvent(action, dataType, id);
	}

	/**
	 * Parses one data record into the item already held with its ID, or into a new item added to
	 * its collection.
	 */
	private void parseRecord(Element record) {
		List<Element> idNodes = XmlUtil.getChildrenByTagName(record, "ID");
		// A record with no ID element is looked up with -1.
		int id = idNodes.isEmpty() ? -1 : XmlUtil.readElementContentAsInt(idNodes.get(0));
		switch (record.getNodeName()) {
			case "ForecourtData":
				forecourt.parseXml(record);
				break;
			case "SystemData":
				forecourt.parseSystemInfoXml(record);
				break;
			case "ModeData":
				parseItem(record, forecourt.getSiteProfiles().getById(id), () -> new Profile(forecourt), forecourt.getSiteProfiles()::addProfile);
				break;
			case "GradeData":
				parseItem(record, forecourt.getGrades().getById(id), () -> new Grade(forecourt), forecourt.getGrades()::addGrade);
				break;
			case "TankData":
				parseItem(record, forecourt.getTanks().getById(id), () -> new Tank(forecourt), forecourt.getTanks()::addTank);
				break;
			case "AttendantData":
				parseItem(record, forecourt.getAttendants().getById(id), () -> new Attendant(forecourt), forecourt.getAttendants()::addAttendant);
				break;
			case "TerminalData":
				parseItem(record, forecourt.getTerminals().getById(id), () -> new Terminal(forecourt), forecourt.getTerminals()::addTerminal);
				break;
			case "PumpData":
				parseItem(record, forecourt.getPumps().getById(id), () -> new Pump(forecourt), forecourt.getPumps()::addPump);
				break;
			default:
				break;
		}
	}

	private <T extends ForecourtItem> void parseItem(Element record, T held, Supplier<T> create, Consumer<T> add) {
		// An item already held is updated in place whatever parseXml returns. A new item joins its
		// collection only when parseXml returns true.
		if (held != null) {
			held.parseXml(record);
			return;
		}
		T item = create.get();
		if (item.parseXml(record)) {
			add.accept(item);
		}
	}

	private void fireOnMoreResponseEvent(EnablerResponse response) {
		MoreResponseEventArgs evArgs = new MoreResponseEventArgs(this, response);
		// A listener that throws is logged, and the remaining listeners are still called.
		for (int i = 0; i < apiXmlProcEventListeners.size(); i++) {
			APIXmlProcEventListener el = apiXmlProcEventListeners.get(i);
			try {
				el.onMoreResponseEvent(evArgs);
			} catch (Exception ex) {
				Forecourt.log.writeNormal(MODULE, "More response not handled: " + ex);
			}
		}
	}
}
