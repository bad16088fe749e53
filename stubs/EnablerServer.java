/*
 * Stand-in for the Enabler forecourt controller, for development and tests only: it is not the
 * real server and commands no pumps. It listens on port 2322 of this machine, speaks the wire
 * format of shared/PROTOCOL.md, serves one small site kept in memory, answers every request from
 * that state and raises the events that follow from each command. An authorisation runs a short
 * simulated delivery. Device happenings are typed on standard input, one line each:
 *   tag READER TAG PUMP ATTENDANT PRESENT    raises a forecourt TagRead
 *   power POWERSTATE BATTERYSTATE            raises a ServerPowerEvent
 *
 * Run: java stubs/EnablerServer.java
 */

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class EnablerServer {

	static final int PORT = 2322;
	/** Delivery pace: a wait before the hose is lifted, then this many progress steps. */
	static final int STEP_MS = 250, STEPS = 4;
	/** A delivery with no limit fuels this many litres. */
	static final double DEFAULT_QUANTITY = 5.0;
	/** Pump states (PumpState ordinals). */
	static final int LOCKED = 4, DELIVERING = 9, PAUSED = 11, STOPPED = 12;
	/** Transaction states. */
	static final int RESERVED = 2, CANCELLED = 3, AUTHORISED = 4, FUELLING = 5, COMPLETED = 6, CLEARED = 7;
	/** Delivery types (DeliveryTypes ordinals). */
	static final int CURRENT = 1, STACKED = 2, REINSTATED = 15;
	/** Completion reasons. */
	static final int NORMAL = 3, STOPPED_BY_CLIENT = 5, STOPPED_BY_LIMIT = 6;
	/** Tank alarm indexes: low volume alarm, high volume alarm, low volume warning. */
	static final int LOW_ALARM = 4, HIGH_ALARM = 6, LOW_WARNING = 10;

	static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class Grade {
		int id;
		String name, code;
		int blocked;
		double[] prices;
	}

	static class Tank {
		int id, gradeId, blocked;
		String name;
		boolean gauged, autoBlocking;
		double capacity, volume, lowAlarm, lowWarning, highAlarm;
		boolean[] alarms = new boolean[50];
	}

	static class Hose {
		int id, number, gradeId, tankId, blocked;
		double moneyTotal, quantityTotal;
	}

	static class Pump {
		int id, state = LOCKED, blocked, level1 = 1, level2 = 2, attendantId, hoseNumber;
		String name, displayText = "";
		boolean lights = true;
		List<Hose> hoses = new ArrayList<>();
		Sale current;
		LinkedList<Sale> stack = new LinkedList<>();
	}

	static class Attendant {
		int id, tag, blockReason, periodState = 1, periodId;
		String name, logonId;
		double initialFloat, safeDrops, safeDropCount, counted, takings;
	}

	static class Terminal {
		int id;
		boolean online;
		Date lastConnect = new Date();
	}

	static class Sale {
		int id, pumpId, hoseId, gradeId, attendantId, state, type = CURRENT, lockedBy, reservedBy, reservedType;
		int terminalId, priceLevel = 1, deliveryId, completionReason, clearedBy;
		String clientActivity, clientReference;
		double moneyLimit, quantityLimit, unitPrice, money, quantity, moneyTotal, quantityTotal;
		Date reservedAt, authorisedAt, completedAt, clearedAt;
		boolean stopped;
		List<Integer> allowedGrades = new ArrayList<>();
	}

	class Client implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		Terminal terminal;
		String session = "";
		boolean subscribed, paused;
		int eventSequence;
		List<String> queued = new ArrayList<>();

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void send(String body) {
			String message = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Operation>" + body + "</Operation>";
			synchronized (out) {
				try {
					out.writeInt(message.length());
					out.writeShort(0);
					out.writeBytes(message);
					out.flush();
				} catch (IOException ex) {
					// the reader sees the closed link
				}
			}
		}

		void event(String event) {
			if (!subscribed) return;
			if (paused) {
				queued.add(event);
			} else {
				send("<Events>" + el("Sequence", ++eventSequence) + event + "</Events>");
			}
		}

		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					int length = in.readInt();
					in.readUnsignedShort();
					byte[] body = new byte[length];
					in.readFully(body);
					Element request = firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(new String(body, StandardCharsets.ISO_8859_1)))).getDocumentElement());
					synchronized (EnablerServer.this) {
						answer(this, request);
					}
				}
			} catch (Exception ex) {
				// link closed
			}
			synchronized (EnablerServer.this) {
				clients.remove(this);
				if (terminal != null) {
					logOff(this);
				}
			}
		}
	}

	final Map<Integer, Grade> grades = new LinkedHashMap<>();
	final Map<Integer, Tank> tanks = new LinkedHashMap<>();
	final Map<Integer, Pump> pumps = new LinkedHashMap<>();
	final Map<Integer, Attendant> attendants = new LinkedHashMap<>();
	final Map<Integer, Terminal> terminals = new LinkedHashMap<>();
	final Map<Integer, Sale> sales = new LinkedHashMap<>();
	final List<Client> clients = new ArrayList<>();
	final String[] modes = { "Attended", "Self serve" };
	final String[][] priceLevels = { { "Cash", "Cash price" }, { "Card", "Card price" } };
	final long started = System.currentTimeMillis();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	int currentMode = 1, maxStackSize = 2, nextSaleId = 100, nextDeliveryId = 1, nextJournalId = 1, sessions;
	boolean pumpLights = true, manualFallback;
	/** Events raised while a request is handled go out after its response. */
	List<Object[]> pending;

	EnablerServer() {
		for (int g = 1; g <= 2; g++) {
			Grade grade = new Grade();
			grade.id = g;
			grade.name = g == 1 ? "Unleaded 91" : "Diesel";
			grade.code = g == 1 ? "U91" : "DSL";
			grade.prices = g == 1 ? new double[] { 2.1, 2.0 } : new double[] { 1.9, 1.8 };
			grades.put(g, grade);
			Tank tank = new Tank();
			tank.id = g;
			tank.gradeId = g;
			tank.name = "Tank " + g;
			tank.gauged = g == 1;
			tank.capacity = 20000;
			tank.volume = 12000;
			tank.lowAlarm = 1000;
			tank.lowWarning = 2000;
			tank.highAlarm = 19000;
			tanks.put(g, tank);
			Pump pump = new Pump();
			pump.id = g;
			pump.name = "Pump " + g;
			for (int h = 1; h <= 2; h++) {
				Hose hose = new Hose();
				hose.id = g * 10 + h;
				hose.number = h;
				hose.gradeId = h;
				hose.tankId = h;
				hose.moneyTotal = 1000 * g;
				hose.quantityTotal = 500 * g;
				pump.hoses.add(hose);
			}
			pumps.put(g, pump);
			Attendant attendant = new Attendant();
			attendant.id = g;
			attendant.name = g == 1 ? "Alice" : "Bob";
			attendant.logonId = "A" + g;
			attendant.tag = 1000 + g;
			attendant.periodId = g;
			attendants.put(g, attendant);
		}
		for (int t = 1; t <= 4; t++) {
			Terminal terminal = new Terminal();
			terminal.id = t;
			terminals.put(t, terminal);
		}
	}

	public static void main(String[] args) throws IOException {
		EnablerServer server = new EnablerServer();
		Thread console = new Thread(server::readConsole);
		console.setDaemon(true);
		console.start();
		try (ServerSocket listener = new ServerSocket(PORT)) {
			System.out.println("Enabler stand-in listening on port " + PORT);
			while (true) {
				Client client = server.new Client(listener.accept());
				synchronized (server) {
					server.clients.add(client);
				}
				new Thread(client).start();
			}
		}
	}

	/*
	 * Requests
	 */

	void answer(Client client, Element request) {
		String name = request.getNodeName();
		if (name.equals("EventAcknowledge")) return;
		String kind = name.equals("Login") ? "LoginResponse" : name.equals("Logout") ? "LogoutResponse"
				: name.equals("DataRequest") ? "DataResponse" : "CommandResponse";
		String sequence = text(request, "SequenceNumber");
		pending = new ArrayList<>();
		int code = 0;
		String message = "", body = "";
		try {
			if (!name.equals("Login") && client.terminal == null) throw new Refused(7, "Not logged on");
			body = handle(client, name, request);
		} catch (Refused ex) {
			code = ex.code;
			message = ex.getMessage();
		} catch (Exception ex) {
			code = 85;
			message = "Bad request: " + ex;
		}
		client.send("<" + kind + ">" + (sequence == null ? "" : el("SequenceNumber", sequence)) + el("Result", code)
				+ el("Message", message) + body + "</" + kind + ">");
		List<Object[]> raised = pending;
		pending = null;
		for (Object[] event : raised) {
			raiseTo((Integer) event[0], (String) event[1]);
		}
		if (name.equals("EventsCommand") && !client.paused) {
			for (String event : client.queued) {
				client.event(event);
			}
			client.queued.clear();
		}
	}

	String handle(Client client, String name, Element request) throws Refused {
		Element command = null;
		for (Element child : children(request)) {
			String childName = child.getNodeName();
			if (!childName.matches("SessionID|SequenceNumber|ID|PumpID|TerminalID") || name.equals("Login") || name.equals("Logout")) {
				command = child;
				break;
			}
		}
		String cmd = command == null ? "" : command.getNodeName();
		switch (name) {
			case "Login":
				return login(client, request);
			case "Logout":
				logOff(client);
				return "";
			case "Heartbeat":
				return "";
			case "EventsCommand":
				for (Element child : children(request)) {
					if (child.getNodeName().equals("Subscribe")) client.subscribed = true;
					if (child.getNodeName().equals("Pause")) client.paused = true;
					if (child.getNodeName().equals("Resume")) client.paused = false;
				}
				return "";
			case "DataRequest":
				return data(cmd.equals("ForecourtRequest") ? firstChild(command) : command);
			case "ForecourtCommand":
				forecourtCommand(client, cmd, command);
				return "";
			case "PumpCommand":
				pumpCommand(client, pump(intOf(request, "ID")), cmd, command);
				return "";
			case "GradeCommand":
				gradeCommand(item(grades, intOf(request, "ID")), cmd, command);
				return "";
			case "TankCommand":
				tankCommand(item(tanks, intOf(request, "ID")), cmd, command);
				return "";
			case "AttendantCommand":
				attendantCommand(item(attendants, intOf(request, "ID")), cmd, command);
				return "";
			case "TransactionCommand":
				transactionCommand(client, item(sales, intOf(request, "ID")), cmd, command);
				return "";
			default:
				throw new Refused(62, "Not implemented: " + name);
		}
	}

	String login(Client client, Element request) throws Refused {
		Terminal terminal = terminals.get(intOf(request, "TerminalID"));
		if (terminal == null) throw new Refused(8, "Bad terminal number");
		if (terminal.online) throw new Refused(6, "Terminal ID already logged on");
		terminal.online = true;
		terminal.lastConnect = new Date();
		client.terminal = terminal;
		client.session = "S" + (++sessions);
		raise(terminalStatus(terminal));
		return el("SessionID", client.session);
	}

	void logOff(Client client) {
		client.terminal.online = false;
		raise(terminalStatus(client.terminal));
		client.terminal = null;
		client.subscribed = false;
	}

	String data(Element request) throws Refused {
		int id = request.getElementsByTagName("ID").getLength() > 0 ? intOf(request, "ID") : 0;
		switch (request.getNodeName()) {
			case "GetForecourtData":
				StringBuilder site = new StringBuilder(forecourtData()).append(systemData());
				for (int m = 1; m <= modes.length; m++) site.append(modeData(m));
				for (Grade grade : grades.values()) site.append(gradeData(grade));
				for (Tank tank : tanks.values()) site.append(tankData(tank));
				for (Attendant attendant : attendants.values()) site.append(attendantData(attendant));
				for (Terminal terminal : terminals.values()) site.append(terminalData(terminal));
				for (Pump pump : pumps.values()) site.append(pumpData(pump));
				return site.toString();
			case "GetPumpData":
				return pumpData(pump(id));
			case "GetGradeData":
				return gradeData(item(grades, id));
			case "GetTankData":
				return tankData(item(tanks, id));
			case "GetAttendantData":
				return attendantData(item(attendants, id));
			case "GetTerminalData":
				return terminalData(item(terminals, id));
			case "GetModeData":
				if (id < 1 || id > modes.length) throw new Refused(82, "No mode " + id);
				return modeData(id);
			case "GetTransactionData":
				String reference = text(request, "ClientReference");
				for (Sale sale : sales.values()) {
					if (sale.id == id || (id == 0 && reference != null && reference.equals(sale.clientReference))) {
						return saleData(sale);
					}
				}
				return "";
			case "GetInterfaceData":
				int type = intOf(request, "Type");
				return "<InterfaceData>" + el("ID", id) + el("Type", type) + el("Status", id == 0 ? 2 : 0)
						+ (id == 0 ? el("FirmwareVersion", "1.0." + type) + el("SerialNumber", "SN" + type + "000" + id) : "") + "</InterfaceData>";
			default:
				throw new Refused(62, "Not implemented: " + request.getNodeName());
		}
	}

	void forecourtCommand(Client client, String cmd, Element command) throws Refused {
		switch (cmd) {
			case "SetPumpLights":
				pumpLights = intOf(command) != 0;
				raise("<ForecourtEvent><Status>" + el("PumpLights", pumpLights ? 1 : 0) + "</Status></ForecourtEvent>");
				break;
			case "SetMode":
				int mode = intOf(command, "Mode");
				if (mode < 1 || mode > modes.length) throw new Refused(82, "No mode " + mode);
				currentMode = mode;
				raise("<ForecourtEvent><Status>" + el("CurrentModeID", mode) + "</Status></ForecourtEvent>");
				break;
			case "NotifyChange":
				int action = intOf(command, "ActionType");
				String change = action == 2 ? "Delete" : action == 3 ? "Add" : "Update";
				raise("<ForecourtEvent><" + change + ">" + el("DataType", text(command, "DataType")) + el("id", text(command, "DataID"))
						+ "</" + change + "></ForecourtEvent>");
				break;
			case "SendClientMessage":
				int target = intOf(command, "TerminalID");
				if (!terminals.containsKey(target)) throw new Refused(8, "Bad terminal number");
				pending.add(new Object[] { target, "<TerminalEvent>" + el("TerminalID", target) + "<TerminalMessage>"
						+ el("SourceTerminalID", client.terminal.id) + el("Code", text(command, "Code")) + el("Message", text(command, "Message"))
						+ "</TerminalMessage></TerminalEvent>" });
				break;
			case "Stop":
				for (Pump pump : pumps.values()) {
					if (pump.state == DELIVERING || pump.state == PAUSED) stopDelivery(pump);
				}
				raise("<ForecourtEvent><Journal>" + el("ID", nextJournalId++) + el("Type", 1) + el("Level", 2) + el("DeviceType", 100)
						+ el("DeviceID", 0) + el("DeviceNumber", 0) + el("Message", "Forecourt stopped by terminal " + client.terminal.id)
						+ "</Journal></ForecourtEvent>");
				break;
			case "RemoveLocksAndReserve":
				for (Pump pump : pumps.values()) {
					List<Sale> held = new ArrayList<>(pump.stack);
					if (pump.current != null) held.add(pump.current);
					for (Sale sale : held) {
						if (sale.lockedBy != 0) {
							sale.lockedBy = 0;
							raise(transactionEvent(pump, "Unlocked", el("ID", sale.id)));
						}
					}
					if (pump.current != null && pump.current.state == RESERVED) clearSale(pump, pump.current, 0, client);
				}
				break;
			case "SetManualFallback":
				manualFallback = intOf(command, "State") != 0;
				raise("<FallbackEvent>" + el("State", manualFallback ? 1 : 0) + "</FallbackEvent>");
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	void pumpCommand(Client client, Pump pump, String cmd, Element command) throws Refused {
		boolean delivering = pump.state == DELIVERING || pump.state == PAUSED;
		switch (cmd) {
			case "Authorise":
				authorise(client, pump, command);
				break;
			case "CancelAuthorise":
				if (pump.current == null || pump.current.state != AUTHORISED) throw new Refused(93, "Pump not authorised");
				if (pump.current.hoseId != 0) throw new Refused(68, "Delivery already started");
				clearSale(pump, pump.current, 0, client);
				break;
			case "Reserve":
				if (pump.current != null) throw new Refused(14, "Pump has a current transaction");
				Sale sale = newSale(pump, client);
				sale.state = RESERVED;
				sale.reservedBy = client.terminal.id;
				sale.reservedAt = new Date();
				sale.clientActivity = text(command, "ClientActivity");
				sale.clientReference = text(command, "ClientReference");
				String type = text(command, "XType");
				sale.reservedType = type == null || Integer.parseInt(type) < 2 ? 0 : Integer.parseInt(type) - 1;
				pump.current = sale;
				raise(transactionEvent(pump, "Reserved", saleData(sale)));
				break;
			case "CancelReserve":
				if (pump.current == null || pump.current.state != RESERVED) throw new Refused(27, "Pump not reserved");
				clearSale(pump, pump.current, 0, client);
				break;
			case "Pause":
				if (pump.state != DELIVERING) throw new Refused(delivering ? 95 : 81, delivering ? "Already paused" : "Pump not delivering");
				setState(pump, PAUSED);
				break;
			case "Resume":
				if (pump.state != PAUSED) throw new Refused(94, "Pump not paused");
				setState(pump, DELIVERING);
				notifyAll();
				break;
			case "Stop":
			case "Abort":
				if (!delivering) throw new Refused(81, "Pump not delivering");
				stopDelivery(pump);
				if (cmd.equals("Abort")) {
					raise(pumpEvent(pump, "<Journal>" + el("ID", nextJournalId++) + el("Type", 2) + el("Level", 2)
							+ el("Message", "Delivery aborted by terminal " + client.terminal.id) + "</Journal>"));
				}
				break;
			case "StackCurrentTransaction":
				if (pump.current == null) throw new Refused(10, "No current transaction");
				if (pump.current.state != COMPLETED) throw new Refused(22, "Transaction cannot be stacked");
				if (pump.stack.size() >= maxStackSize) throw new Refused(11, "Stack full");
				pump.current.type = STACKED;
				pump.stack.addFirst(pump.current);
				raise(transactionEvent(pump, "Stacked", el("ID", pump.current.id) + el("StackCount", pump.stack.size())));
				pump.current = null;
				break;
			case "LogManualTransaction":
				Hose hose = hose(pump, intOf(command, "HoseNumber"));
				if (pump.stack.size() >= maxStackSize) throw new Refused(11, "Stack full");
				Sale manual = newSale(pump, client);
				manual.state = COMPLETED;
				manual.type = STACKED;
				manual.hoseId = hose.id;
				manual.gradeId = hose.gradeId;
				manual.deliveryId = nextDeliveryId++;
				manual.money = doubleOf(command, "Value");
				manual.quantity = doubleOf(command, "Volume");
				manual.unitPrice = doubleOf(command, "UnitPrice");
				manual.priceLevel = intOf(command, "PriceLevel");
				manual.moneyTotal = hose.moneyTotal = doubleOf(command, "ValueTotal");
				manual.quantityTotal = hose.quantityTotal = doubleOf(command, "VolumeTotal");
				manual.completedAt = new Date();
				manual.completionReason = NORMAL;
				pump.stack.addFirst(manual);
				raise(transactionEvent(pump, "Reinstated", saleData(manual)));
				break;
			case "Block":
			case "Unblock":
				pump.blocked = cmd.equals("Block") ? 1 : 0;
				raise(pumpEvent(pump, "<Status>" + el("Blocked", pump.blocked) + "</Status>"));
				break;
			case "SetData":
				pump.displayText = text(command, "DisplayText");
				raise(pumpEvent(pump, "<Status>" + el("DisplayText", pump.displayText) + "</Status>"));
				break;
			case "SetPumpLights":
				pump.lights = intOf(command) != 0;
				raise(pumpEvent(pump, "<Status>" + el("PumpLights", pump.lights ? 1 : 0) + "</Status>"));
				break;
			case "SetPriceLevel":
				int level = intOf(command, "Level"), mapLevel = intOf(command, "MapLevel");
				if ((level != 1 && level != 2) || mapLevel < 0 || mapLevel > priceLevels.length) throw new Refused(85, "Invalid price level");
				if (level == 1) pump.level1 = mapLevel;
				else pump.level2 = mapLevel;
				raise(pumpEvent(pump, "<Status>" + el("PriceLevel" + level, mapLevel) + "</Status>"));
				break;
			case "HoseBlock":
				Hose blocked = null;
				for (Hose h : pump.hoses) {
					if (h.id == intOf(command, "HoseID")) blocked = h;
				}
				if (blocked == null) throw new Refused(18, "Invalid hose");
				blocked.blocked = intOf(command, "Block") != 0 ? 16 : 0;
				raise(pumpEvent(pump, "<Hose Id=\"Block\">" + el("HoseNumber", blocked.number) + el("Reason", blocked.blocked) + "</Hose>"));
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	void authorise(Client client, Pump pump, Element command) throws Refused {
		if (pump.blocked != 0) throw new Refused(74, "Pump is blocked");
		if (pump.state != LOCKED || (pump.current != null && pump.current.state != RESERVED)) throw new Refused(23, "Pump not available");
		Sale sale = pump.current != null ? pump.current : newSale(pump, client);
		for (Element grade : children(firstChild(command, "AllowedGrades"))) {
			sale.allowedGrades.add(Integer.parseInt(grade.getTextContent().trim()));
		}
		Hose hose = null;
		for (Hose h : pump.hoses) {
			if (hose == null && h.blocked == 0 && (sale.allowedGrades.isEmpty() || sale.allowedGrades.contains(h.gradeId))) hose = h;
		}
		if (hose == null) throw new Refused(75, "All selected hoses blocked");
		sale.state = AUTHORISED;
		sale.authorisedAt = new Date();
		sale.terminalId = client.terminal.id;
		sale.attendantId = intOf(command, "AttendantID");
		if (text(command, "ClientActivity") != null) sale.clientActivity = text(command, "ClientActivity");
		if (text(command, "ClientReference") != null) sale.clientReference = text(command, "ClientReference");
		if (text(command, "MoneyLimit") != null) sale.moneyLimit = doubleOf(command, "MoneyLimit");
		if (text(command, "QuantityLimit") != null) sale.quantityLimit = doubleOf(command, "QuantityLimit");
		if (text(command, "PriceLevel") != null) sale.priceLevel = intOf(command, "PriceLevel");
		sale.gradeId = hose.gradeId;
		sale.unitPrice = grades.get(hose.gradeId).prices[sale.priceLevel - 1];
		pump.current = sale;
		raise(transactionEvent(pump, "Authorised", saleData(sale)));
		Hose delivered = hose;
		new Thread(() -> deliver(pump, sale, delivered)).start();
	}

	/** Runs on its own thread: the short delivery that follows an authorisation. */
	void deliver(Pump pump, Sale sale, Hose hose) {
		double target = DEFAULT_QUANTITY;
		if (sale.moneyLimit > 0 || sale.quantityLimit > 0) {
			target = Math.min(sale.moneyLimit > 0 ? sale.moneyLimit / sale.unitPrice : Double.MAX_VALUE,
					sale.quantityLimit > 0 ? sale.quantityLimit : Double.MAX_VALUE);
		}
		try {
			Thread.sleep(STEP_MS);
			synchronized (this) {
				if (pump.current != sale || sale.state != AUTHORISED) return;
				sale.hoseId = hose.id;
				sale.deliveryId = nextDeliveryId++;
				pump.hoseNumber = hose.number;
				raise(pumpEvent(pump, "<Hose Id=\"Lifted\">" + el("HoseNumber", hose.number) + "</Hose>"));
				setState(pump, DELIVERING);
				sale.state = FUELLING;
				raise(transactionEvent(pump, "Fuelling", saleData(sale)));
			}
			for (int step = 1; step <= STEPS; step++) {
				Thread.sleep(STEP_MS);
				synchronized (this) {
					while (pump.state == PAUSED) wait();
					if (sale.stopped) break;
					sale.quantity = round(target * step / STEPS, 1000);
					sale.money = round(sale.quantity * sale.unitPrice, 100);
					raise(pumpEvent(pump, "<FuellingProgress>" + el("Value", sale.money) + el("Quantity", sale.quantity)
							+ el("Quantity2", 0.0) + "</FuellingProgress>"));
				}
			}
		} catch (InterruptedException ex) {
			return;
		}
		synchronized (this) {
			if (sale.moneyLimit > 0 && !sale.stopped) sale.money = Math.min(sale.money, sale.moneyLimit);
			sale.completionReason = sale.stopped ? STOPPED_BY_CLIENT : (sale.moneyLimit > 0 || sale.quantityLimit > 0) ? STOPPED_BY_LIMIT : NORMAL;
			sale.state = COMPLETED;
			sale.completedAt = new Date();
			sale.moneyTotal = hose.moneyTotal = round(hose.moneyTotal + sale.money, 100);
			sale.quantityTotal = hose.quantityTotal = round(hose.quantityTotal + sale.quantity, 1000);
			if (attendants.containsKey(sale.attendantId)) attendants.get(sale.attendantId).takings += sale.money;
			raise(transactionEvent(pump, "Completed", saleData(sale)));
			setVolume(tanks.get(hose.tankId), tanks.get(hose.tankId).volume - sale.quantity);
			raise(pumpEvent(pump, "<Hose Id=\"Replaced\">" + el("HoseNumber", hose.number) + "</Hose>"));
			pump.hoseNumber = 0;
			setState(pump, LOCKED);
		}
	}

	void stopDelivery(Pump pump) {
		pump.current.stopped = true;
		setState(pump, STOPPED);
		notifyAll();
	}

	void gradeCommand(Grade grade, String cmd, Element command) throws Refused {
		switch (cmd) {
			case "Block":
			case "Unblock":
				grade.blocked = cmd.equals("Block") ? 1 : 0;
				raise("<GradeEvent>" + el("ID", grade.id) + "<Status>" + el("Blocked", grade.blocked) + "</Status></GradeEvent>");
				break;
			case "SetPrices":
				int level = Integer.parseInt(command.getAttribute("PriceLevel"));
				if (level < 1 || level > grade.prices.length) throw new Refused(85, "Invalid price level");
				grade.prices[level - 1] = Double.parseDouble(firstChild(command, "UnitPrice").getTextContent().trim());
				raise("<GradeEvent>" + el("ID", grade.id) + "<PriceChange>" + prices(grade, level) + "</PriceChange></GradeEvent>");
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	void tankCommand(Tank tank, String cmd, Element command) throws Refused {
		switch (cmd) {
			case "Block":
			case "Unblock":
				tank.blocked = cmd.equals("Block") ? 1 : 0;
				raise(tankEvent(tank, "<Status>" + el("Blocked", tank.blocked) + "</Status>"));
				break;
			case "AutoBlocking":
				tank.autoBlocking = intOf(command) != 0;
				raise(tankEvent(tank, "<Status>" + el("AutoBlocking", tank.autoBlocking ? 1 : 0) + "</Status>"));
				break;
			case "SetTheoreticalVolume":
				double volume = Double.parseDouble(command.getTextContent().trim());
				if (volume < 0 || volume > tank.capacity) throw new Refused(85, "Volume out of range");
				setVolume(tank, volume);
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	/** Raises Level (and GaugeLevel for a gauged tank), and Alarm for each alarm the volume crosses. */
	void setVolume(Tank tank, double volume) {
		tank.volume = round(volume, 1000);
		raise(tankEvent(tank, "<Level><LevelData>" + el("TheoreticalVolume", tank.volume) + "</LevelData></Level>"));
		if (tank.gauged) raise(tankEvent(tank, "<GaugeLevel>" + gaugeData(tank) + "</GaugeLevel>"));
		boolean[] now = new boolean[tank.alarms.length];
		now[LOW_ALARM] = tank.volume < tank.lowAlarm;
		now[LOW_WARNING] = tank.volume < tank.lowWarning;
		now[HIGH_ALARM] = tank.volume > tank.highAlarm;
		for (int alarm = 0; alarm < now.length; alarm++) {
			if (now[alarm] != tank.alarms[alarm]) {
				tank.alarms[alarm] = now[alarm];
				raise(tankEvent(tank, "<Alarm>" + el("AlarmNumber", alarm) + el("Status", now[alarm] ? 1 : 0) + "</Alarm>"));
			}
		}
	}

	void attendantCommand(Attendant attendant, String cmd, Element command) throws Refused {
		switch (cmd) {
			case "Block":
			case "Unblock":
				attendant.blockReason = cmd.equals("Block") ? intOf(command, "ReasonCode") : 0;
				raise(attendantEvent(attendant, "<Status>" + el("BlockReason", attendant.blockReason) + "</Status>"));
				break;
			case "ClosePeriod":
				if (attendant.periodState != 1) throw new Refused(85, "Period not open");
				setPeriodState(attendant, 2);
				break;
			case "Reconciled":
				if (attendant.periodState != 2) throw new Refused(63, "Attendant period not closed");
				setPeriodState(attendant, 3);
				break;
			case "LogonPump":
				Pump pump = pump(intOf(command, "PumpID"));
				if (attendant.blockReason != 0) throw new Refused(96, "Attendant blocked");
				if (pump.attendantId != 0) throw new Refused(39, "Pump already logged on");
				pump.attendantId = attendant.id;
				raise(attendantEvent(attendant, "<Logon>" + el("PumpNumber", pump.id) + el("TagID", attendant.tag) + "</Logon>"));
				if (attendant.initialFloat == 0)
					raise(attendantEvent(attendant, "<InitialFloatRequired>" + el("PeriodID", attendant.periodId) + "</InitialFloatRequired>"));
				break;
			case "LogoffPump":
				Pump from = pump(intOf(command, "PumpID"));
				if (from.attendantId != attendant.id) throw new Refused(41, "Attendant not logged on to pump");
				from.attendantId = 0;
				raise(attendantEvent(attendant, "<Logoff>" + el("PumpNumber", from.id) + el("TagID", attendant.tag) + "</Logoff>"));
				break;
			case "SetAmounts":
				if (text(command, "InitialFloat") != null) attendant.initialFloat = doubleOf(command, "InitialFloat");
				if (text(command, "AmountCounted") != null) attendant.counted = doubleOf(command, "AmountCounted");
				if (text(command, "SafeDrop") != null) {
					attendant.safeDrops += doubleOf(command, "SafeDrop");
					attendant.safeDropCount++;
				}
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	void setPeriodState(Attendant attendant, int state) {
		attendant.periodState = state;
		raise(attendantEvent(attendant, "<PeriodStateChange>" + el("State", state) + "</PeriodStateChange>"));
	}

	void transactionCommand(Client client, Sale sale, String cmd, Element command) throws Refused {
		Pump pump = pumps.get(sale.pumpId);
		int caller = client.terminal.id;
		switch (cmd) {
			case "GetLock":
				if (sale.lockedBy == caller) throw new Refused(35, "Transaction already locked by you");
				if (sale.lockedBy != 0) throw new Refused(1, "Transaction already locked");
				sale.lockedBy = caller;
				raise(transactionEvent(pump, "Locked", el("ID", sale.id) + el("LockedBy", caller)));
				break;
			case "ReleaseLock":
				if (sale.lockedBy == 0) throw new Refused(2, "Transaction not locked");
				if (sale.lockedBy != caller) throw new Refused(3, "Transaction not locked by you");
				sale.lockedBy = 0;
				raise(transactionEvent(pump, "Unlocked", el("ID", sale.id)));
				break;
			case "Clear":
				if (sale.lockedBy != caller) throw new Refused(3, "Transaction not locked by you");
				if (sale.state != COMPLETED) throw new Refused(4, "Cannot clear a transaction in this state");
				clearSale(pump, sale, intOf(command, "Type"), client);
				break;
			case "Reinstate":
				if (sale.state != CLEARED) throw new Refused(46, "Transaction not found among cleared sales");
				if (pump.stack.size() >= maxStackSize) throw new Refused(11, "Stack full");
				sale.state = COMPLETED;
				sale.type = REINSTATED;
				sale.lockedBy = text(command, "Lock") != null ? intOf(command, "Lock") : 0;
				pump.stack.addFirst(sale);
				raise(transactionEvent(pump, "Reinstated", saleData(sale)));
				break;
			default:
				throw new Refused(62, "Not implemented: " + cmd);
		}
	}

	/** Settles a sale (or cancels a reservation or authorisation) and raises Cleared. */
	void clearSale(Pump pump, Sale sale, int type, Client client) {
		sale.state = sale.state == COMPLETED ? CLEARED : CANCELLED;
		sale.type = type;
		sale.lockedBy = 0;
		sale.clearedBy = client.terminal.id;
		sale.clearedAt = new Date();
		if (pump.current == sale) pump.current = null;
		pump.stack.remove(sale);
		raise(transactionEvent(pump, "Cleared", el("ID", sale.id) + el("Type", type)));
	}

	Sale newSale(Pump pump, Client client) {
		Sale sale = new Sale();
		sale.id = nextSaleId++;
		sale.pumpId = pump.id;
		sale.terminalId = client.terminal.id;
		sales.put(sale.id, sale);
		return sale;
	}

	void setState(Pump pump, int state) {
		pump.state = state;
		raise(pumpEvent(pump, "<Status>" + el("State", state) + "</Status>"));
	}

	/*
	 * Device happenings from standard input
	 */

	void readConsole() {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line; (line = console.readLine()) != null;) {
				String[] word = line.trim().split("\\s+");
				synchronized (this) {
					if (word[0].equals("tag") && word.length == 6) {
						raise("<ForecourtEvent><TagRead>" + el("TagID", word[2]) + el("TagPresent", word[5]) + el("TagReaderID", word[1])
								+ el("PumpNumber", word[3]) + el("AttendantID", word[4]) + "</TagRead></ForecourtEvent>");
					} else if (word[0].equals("power") && word.length == 3) {
						raise("<ServerEvent><ServerPowerEvent>" + el("PowerState", word[1]) + el("BatteryState", word[2])
								+ "</ServerPowerEvent></ServerEvent>");
					} else {
						System.out.println("unknown line: " + line);
					}
				}
			}
		} catch (IOException ex) {
			// standard input closed
		}
	}

	/*
	 * Events
	 */

	void raise(String event) {
		if (pending != null) {
			pending.add(new Object[] { 0, event });
		} else {
			raiseTo(0, event);
		}
	}

	/** Sends an event to every logged-on client, or only to the given terminal. */
	void raiseTo(int terminal, String event) {
		for (Client client : clients) {
			if (client.terminal != null && (terminal == 0 || client.terminal.id == terminal)) client.event(event);
		}
	}

	String pumpEvent(Pump pump, String kind) {
		return "<PumpEvent>" + el("PumpNumber", pump.id) + kind + "</PumpEvent>";
	}

	String transactionEvent(Pump pump, String id, String body) {
		return pumpEvent(pump, "<Transaction Id=\"" + id + "\">" + body + "</Transaction>");
	}

	String tankEvent(Tank tank, String kind) {
		return "<TankEvent>" + el("TankID", tank.id) + kind + "</TankEvent>";
	}

	String attendantEvent(Attendant attendant, String kind) {
		return "<AttendantEvent>" + el("AttendantID", attendant.id) + kind + "</AttendantEvent>";
	}

	String terminalStatus(Terminal terminal) {
		return "<TerminalEvent>" + el("TerminalID", terminal.id) + "<Status>" + el("OnLine", terminal.online ? 1 : 0)
				+ el("LastConnect", date(terminal.lastConnect)) + "</Status></TerminalEvent>";
	}

	/*
	 * Data records
	 */

	String forecourtData() {
		StringBuilder data = new StringBuilder("<ForecourtData>").append(el("SiteName", "Stand-in Service Station"))
				.append(el("AutoModeChange", 0)).append(el("CurrentModeID", currentMode)).append(el("MaxStackSize", maxStackSize))
				.append(el("PumpLights", pumpLights ? 1 : 0)).append(el("ReserveTimeout", 60)).append(el("AuthoriseTimeout", 120))
				.append(el("MonitorTimeout", 30)).append(el("FuellingTimeout", 300));
		for (int level = 1; level <= priceLevels.length; level++) {
			data.append("<PriceLevel level=\"" + level + "\" name=\"" + priceLevels[level - 1][0] + "\" description=\""
					+ priceLevels[level - 1][1] + "\"/>");
		}
		return data.append("<Fallback>").append(el("Mode", 0)).append(el("ActiveClients", clients.size()))
				.append(el("ManualFallbackState", manualFallback ? 1 : 0)).append("</Fallback></ForecourtData>").toString();
	}

	String systemData() {
		return "<SystemData>" + el("ServerName", "Enabler stand-in") + el("ServerVersion", "1.0") + el("ServerRelease", "0")
				+ el("ServerPlatform", System.getProperty("os.name")) + el("ServerPlatformVersion", System.getProperty("os.version"))
				+ el("ServerUptime", (System.currentTimeMillis() - started) / 1000) + el("ServerStatus", 0) + el("APIVersion", "1.0")
				+ "</SystemData>";
	}

	String modeData(int mode) {
		return "<ModeData>" + el("ID", mode) + el("Number", mode) + el("Name", modes[mode - 1]) + el("AttendantAllowed", mode == 1 ? 1 : 0)
				+ el("AutoAuthorise", mode - 1) + el("StackingAllowed", 1) + el("MaxStackSize", maxStackSize) + "</ModeData>";
	}

	String gradeData(Grade grade) {
		StringBuilder data = new StringBuilder("<GradeData>").append(el("ID", grade.id)).append(el("Number", grade.id))
				.append(el("Name", grade.name)).append(el("Code", grade.code)).append(el("Type", 1)).append(el("UnitOfMeasure", 1))
				.append(el("Blocked", grade.blocked)).append(el("PriceLevelCount", grade.prices.length));
		for (int level = 1; level <= grade.prices.length; level++) {
			data.append(prices(grade, level));
		}
		return data.append("</GradeData>").toString();
	}

	String prices(Grade grade, int level) {
		return "<Prices level=\"" + level + "\"><UnitPrice Ratio=\"0.0\">" + grade.prices[level - 1] + "</UnitPrice></Prices>";
	}

	String tankData(Tank tank) {
		StringBuilder data = new StringBuilder("<TankData>").append(el("ID", tank.id)).append(el("Number", tank.id))
				.append(el("Name", tank.name)).append(el("Description", "Grade " + tank.gradeId + " tank")).append(el("Capacity", tank.capacity))
				.append(el("Grade", tank.gradeId)).append(el("AutoBlocking", tank.autoBlocking ? 1 : 0)).append(el("Blocked", tank.blocked))
				.append(el("TheoreticalVolume", tank.volume)).append(el("TankType", tank.gauged ? 2 : 1)).append(el("ConnectionType", 0))
				.append("<AlarmConfiguration>").append(el("HighVolumeAlarm", tank.highAlarm)).append(el("LowVolumeAlarm", tank.lowAlarm))
				.append(el("LowVolumeWarning", tank.lowWarning)).append("</AlarmConfiguration><AlarmStatus>");
		for (int alarm : new int[] { LOW_ALARM, HIGH_ALARM, LOW_WARNING }) {
			data.append("<Alarm Index=\"" + alarm + "\">" + (tank.alarms[alarm] ? 1 : 0) + "</Alarm>");
		}
		data.append("</AlarmStatus>");
		if (tank.gauged) data.append(gaugeData(tank));
		return data.append("</TankData>").toString();
	}

	String gaugeData(Tank tank) {
		return "<GaugeData>" + el("LastReading", date(new Date())) + el("Level", round(tank.volume / tank.capacity * 2500, 10))
				+ el("Volume", tank.volume) + el("Ullage", round(tank.capacity - tank.volume, 1000)) + el("Temperature", 15.0)
				+ el("ProbeStatus", 2) + el("ProbeNumber", tank.id) + "</GaugeData>";
	}

	String attendantData(Attendant attendant) {
		return "<AttendantData>" + el("ID", attendant.id) + el("Number", attendant.id) + el("Name", attendant.name)
				+ el("LogonID", attendant.logonId) + el("Password", "") + el("BlockReason", attendant.blockReason)
				+ el("PeriodState", attendant.periodState) + el("PeriodID", attendant.periodId) + el("Tag", attendant.tag)
				+ "<PaymentTypes><PaymentType>" + el("ID", 1) + el("InitialFloat", attendant.initialFloat) + el("SafeDrop", attendant.safeDrops)
				+ el("NumberSafeDrop", attendant.safeDropCount) + el("AmountCounted", attendant.counted)
				+ el("AmountCalculated", round(attendant.initialFloat + attendant.takings - attendant.safeDrops, 100))
				+ "</PaymentType></PaymentTypes></AttendantData>";
	}

	String terminalData(Terminal terminal) {
		return "<TerminalData>" + el("ID", terminal.id) + el("Number", terminal.id + 10) + el("Name", "POS " + terminal.id)
				+ el("OnLine", terminal.online ? 1 : 0) + el("LastConnect", date(terminal.lastConnect)) + "<Permissions>" + el("Connect", 1)
				+ el("Control", 1) + el("PriceChange", 1) + el("ModeChange", 1) + el("Configure", terminal.id == 1 ? 1 : 0)
				+ "</Permissions></TerminalData>";
	}

	String pumpData(Pump pump) {
		StringBuilder data = new StringBuilder("<PumpData>").append(el("ID", pump.id)).append(el("Number", pump.id))
				.append(el("Name", pump.name)).append(el("State", pump.state)).append(el("Blocked", pump.blocked))
				.append(el("PumpLights", pump.lights ? 1 : 0)).append(el("PriceLevel1", pump.level1)).append(el("PriceLevel2", pump.level2))
				.append(el("PriceChangeStatus", 0)).append(el("AttendantID", pump.attendantId)).append(el("CurrentHoseNumber", pump.hoseNumber))
				.append(el("FuelFlow", pump.state == DELIVERING ? 1 : 0)).append(el("DisplayText", pump.displayText))
				.append("<CurrentMode>").append(modeData(currentMode)).append("</CurrentMode>");
		if (pump.current != null) data.append("<CurrentTransaction>").append(saleData(pump.current)).append("</CurrentTransaction>");
		data.append("<TransactionStack>");
		for (Sale sale : pump.stack) data.append(saleData(sale));
		data.append("</TransactionStack><Hoses>");
		for (Hose hose : pump.hoses) {
			data.append("<HoseData>").append(el("ID", hose.id)).append(el("Number", hose.number)).append(el("GradeID", hose.gradeId))
					.append(el("Blocked", hose.blocked)).append(el("Tank1ID", hose.tankId)).append(el("Tank2ID", 0))
					.append(el("MoneyTotal", hose.moneyTotal)).append(el("QuantityTotal", hose.quantityTotal)).append(el("QuantityTotal2", 0.0))
					.append("</HoseData>");
		}
		return data.append("</Hoses></PumpData>").toString();
	}

	String saleData(Sale sale) {
		StringBuilder data = new StringBuilder("<FuelTransactionData>").append(el("ID", sale.id)).append(el("PumpID", sale.pumpId))
				.append(el("HoseID", sale.hoseId)).append(el("AttendantID", sale.attendantId)).append(el("State", sale.state))
				.append(el("Type", sale.type)).append(el("LockedByID", sale.lockedBy)).append(el("ReservedByID", sale.reservedBy))
				.append(el("ReservedType", sale.reservedType)).append(el("Errors", 0)).append(el("CompletionReason", sale.completionReason))
				.append(el("ClearedByID", sale.clearedBy)).append(el("ClientActivity", sale.clientActivity))
				.append(el("ClientReference", sale.clientReference));
		if (sale.completedAt != null) {
			data.append(el("Age", (System.currentTimeMillis() - sale.completedAt.getTime()) / 1000)).append(el("CompletedDateTime", date(sale.completedAt)));
		}
		if (sale.reservedAt != null) data.append(el("ReservedDateTime", date(sale.reservedAt)));
		if (sale.clearedAt != null) data.append(el("ClearedDateTime", date(sale.clearedAt)));
		if (sale.authorisedAt != null) {
			data.append("<AuthorisationData>").append(el("TerminalID", sale.terminalId)).append(el("DateTime", date(sale.authorisedAt)))
					.append(el("Reason", 1)).append(el("PriceLevel", sale.priceLevel)).append(el("MoneyLimit", sale.moneyLimit))
					.append(el("QuantityLimit", sale.quantityLimit)).append("</AuthorisationData>");
		}
		return data.append("<DeliveryData>").append(el("DeliveryID", sale.deliveryId)).append(el("GradeID", sale.gradeId))
				.append(el("UnitPrice", sale.unitPrice)).append(el("Money", sale.money)).append(el("Quantity", sale.quantity))
				.append(el("MoneyTotal", sale.moneyTotal)).append(el("QuantityTotal", sale.quantityTotal))
				.append("</DeliveryData></FuelTransactionData>").toString();
	}

	/*
	 * Helpers
	 */

	<T> T item(Map<Integer, T> items, int id) throws Refused {
		T item = items.get(id);
		if (item == null) throw new Refused(82, "Requested item " + id + " not found");
		return item;
	}

	Pump pump(int id) throws Refused {
		if (!pumps.containsKey(id)) throw new Refused(20, "Invalid pump number " + id);
		return pumps.get(id);
	}

	Hose hose(Pump pump, int number) throws Refused {
		for (Hose hose : pump.hoses) {
			if (hose.number == number) return hose;
		}
		throw new Refused(18, "Invalid hose number " + number);
	}

	String date(Date date) {
		return dateFormat.format(date);
	}

	static double round(double value, int scale) {
		return Math.round(value * scale) / (double) scale;
	}

	static String el(String name, Object value) {
		if (value == null) return "<" + name + "/>";
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<>();
		if (parent == null) return children;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) children.add((Element) child);
		}
		return children;
	}

	static Element firstChild(Element parent) {
		List<Element> children = children(parent);
		return children.isEmpty() ? null : children.get(0);
	}

	static Element firstChild(Element parent, String name) {
		for (Element child : children(parent)) {
			if (child.getNodeName().equals(name)) return child;
		}
		return null;
	}

	/** The text of a child element, or null when it is missing or empty. */
	static String text(Element parent, String name) {
		Element child = firstChild(parent, name);
		return child == null || child.getTextContent().trim().isEmpty() ? null : child.getTextContent().trim();
	}

	static int intOf(Element parent, String name) {
		String text = text(parent, name);
		return text == null ? 0 : Integer.parseInt(text);
	}

	static int intOf(Element element) {
		return Integer.parseInt(element.getTextContent().trim());
	}

	static double doubleOf(Element parent, String name) {
		String text = text(parent, name);
		return text == null ? 0 : Double.parseDouble(text);
	}
}
