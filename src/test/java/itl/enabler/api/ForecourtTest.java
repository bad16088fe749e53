/*
 * Drives the Forecourt client against a live server link opened by the inherited connect helper:
 * logon and site loading, background logon, logoff and a lost server, site lights and mode,
 * configuration notices, transaction lookup, terminal messages, stopping the site, trace levels,
 * hardware, device events, fallback and terminal presence. Each test hooks listeners that push
 * what they hear into the shared events queue, starts an action, then blocks in await until a
 * matching item arrives. Only then does it read the state that item should have changed. Listeners
 * go on before the action they watch, as an event raised earlier would never reach the queue.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itl.enabler.api.EnablerInterface.EnablerInterfaceStatus;
import itl.enabler.api.EnablerInterface.EnablerInterfaceType;
import itl.enabler.api.events.forecourt.ConfigChangeEventArgs;
import itl.enabler.api.events.forecourt.ConnectCompletedEventArgs;
import itl.enabler.api.events.forecourt.ForecourtStatusEventArgs;
import itl.enabler.api.events.forecourt.MessageReceivedEventArgs;
import itl.enabler.api.events.forecourt.ServerJournalEventArgs;
import itl.enabler.api.events.forecourt.TagReadEventArgs;
import itl.enabler.api.events.types.ForecourtStatusEventType;
import itl.enabler.api.events.types.TransactionEventType;
import itl.enabler.api.states.UPSBatteryState;
import itl.enabler.api.states.UPSPowerState;
import itl.enabler.api.types.ActionType;
import itl.enabler.api.types.DataType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ForecourtTest extends StandInTest {

	/** Queues the forecourt's events; a lost server is queued as "server", a power event as its UPS states then. */
	void listen(Forecourt forecourt) {
		// Only these eight overridden callbacks queue anything; every other adapter callback keeps
		// its default.
		forecourt.addForecourtEventListener(new Forecourt.ForecourtEventAdapter() {
			public void onServerJournalEvent(ServerJournalEventArgs ev) { events.add(ev); }
			// The event object is replaced by the string "server" so tests can wait for it with
			// "server"::equals.
			public void onServerEvent(EventObject ev) { events.add("server"); }
			public void onMessageReceivedEvent(MessageReceivedEventArgs ev) { events.add(ev); }
			public void onStatusChangeEvent(ForecourtStatusEventArgs ev) { events.add(ev); }
			public void onConfigChangeEvent(ConfigChangeEventArgs ev) { events.add(ev); }
			public void onConnectAsyncResultEvent(ConnectCompletedEventArgs ev) { events.add(ev); }
			public void onTagReadEvent(TagReadEventArgs ev) { events.add(ev); }
			public void onServerPowerEvent(EventObject ev) {
				// The UPS states are read from getUPS when the callback runs, not from the event;
				// hearsForecourtDeviceEvents expects this text to equal BATTERY and LOW joined by
				// a space.
				events.add(forecourt.getUPS().getPowerState() + " " + forecourt.getUPS().getBatteryState());
			}
		});
	}

	/**
	 * True at the first file in the log directory whose contents hold text, false if none does or
	 * the directory is empty; a missing directory makes Files.list throw, failing the calling
	 * test.
	 */
	static boolean logHolds(String text) throws IOException {
		try (Stream<Path> logs = Files.list(Paths.get("c:\\Enabler\\log"))) {
			for (Path log : (Iterable<Path>) logs::iterator) {
				if (new String(Files.readAllBytes(log)).contains(text)) return true;
			}
		}
		return false;
	}

	@Test
	void logsOnAndLoadsTheSite() throws Exception {
		// Every assertion below reads data loaded by this logon as terminal 1, with no event
		// awaited.
		Forecourt forecourt = connect(1);
		assertTrue(forecourt.isConnected());
		assertEquals("Stand-in Service Station", forecourt.getSiteName());
		Pump pump = forecourt.getPumps().getByNumber(1);
		assertEquals(2, forecourt.getPumps().getCount());
		assertEquals(2, pump.getHoses().getCount());
		assertEquals("Unleaded 91", pump.getHoses().getByNumber(1).getGrade().getName());
		assertEquals(2.0, forecourt.getGrades().getById(1).getPrice(2));
		assertEquals(12000.0, forecourt.getTanks().getById(2).getTheoreticalVolume());
		assertEquals("Bob", forecourt.getAttendants().getById(2).getName());
		assertEquals(12, forecourt.getTerminals().getById(2).getNumber());
		assertEquals(2, forecourt.getSiteProfiles().getCount());
		assertEquals("Card", forecourt.getSettings().getPriceLevels().getByNumber(2).getName());
		assertEquals(30, forecourt.getSettings().getMonitorTimeout());
		assertEquals(1, forecourt.getFallback().getActiveClientCount());
		assertEquals("Enabler stand-in", forecourt.getServerInformation().getServerName());
		assertTrue(forecourt.getTerminal().isOnline());
		assertEquals("Attended", forecourt.getCurrentMode().getName());
	}

	@Test
	void refusesABadOrDoubleLogon() throws Exception {
		assertRefused(ApiResult.BAD_TERMINAL_NUMBER, () -> connect(5));
		connect(1);
		// A second logon with an id that is already logged on is refused rather than allowed to
		// replace the first.
		assertRefused(ApiResult.TERMINAL_ID_ALREADY_LOGGED_ON, () -> connect(1));
	}

	@Test
	void logsOnInTheBackground() throws Exception {
		// Built by hand, not through connect, so the listener is on before logon; the test puts it
		// in forecourts itself.
		Forecourt forecourt = new Forecourt();
		forecourts.add(forecourt);
		listen(forecourt);
		// connectAsync returns at once; the result code arrives later in a
		// ConnectCompletedEventArgs.
		forecourt.connectAsync("localhost", 2, "Test 2", "", true);
		assertEquals(ApiResult.OK, await(ConnectCompletedEventArgs.class, ev -> true).getConnectResult());
		assertEquals(2, forecourt.getPumps().getCount());
		assertEquals(2, forecourt.getCurrentTerminalId());
	}

	@Test
	void logsOffAndHearsOfALostServer() throws Exception {
		Forecourt leaving = connect(1);
		Forecourt staying = connect(2);
		listen(staying);
		leaving.disconnect("going home");
		assertFalse(leaving.isConnected());
		assertEquals(0, leaving.getPumps().getCount());
		assertFalse(staying.getTerminals().getById(1).isOnline());
		// Stopping the server reaches the staying forecourt through onServerEvent, queued as
		// "server"; only after that does isConnected read false.
		server.stop();
		await(String.class, "server"::equals);
		assertFalse(staying.isConnected());
	}

	@Test
	void aLostLinkEndsAWait() throws Exception {
		Forecourt forecourt = connect(1);
		listen(forecourt);
		Pump pump = forecourt.getPumps().getByNumber(1);
		server.freeze();
		// The request runs on the common pool so this thread stays free; an EnablerException
		// becomes its result code instead of failing the future.
		CompletableFuture<ApiResult> waiting = CompletableFuture.supplyAsync(() -> {
			try {
				pump.setDisplayText("never answered");
				return ApiResult.OK;
			} catch (EnablerException ex) {
				return ex.getResultCode();
			}
		});
		// Not done after 300 ms shows the call is still waiting for a reply while the server is
		// frozen.
		Thread.sleep(300);
		assertFalse(waiting.isDone());
		server.stop();
		// Stopping the server must release the waiter with DISCONNECT_FROM_SERVER; otherwise get
		// throws TimeoutException after 10 seconds.
		assertEquals(ApiResult.DISCONNECT_FROM_SERVER, waiting.get(10, TimeUnit.SECONDS));
		await(String.class, "server"::equals);
		assertRefused(ApiResult.NOT_CONNECT_TO_PUMP_SERVER, () -> pump.setDisplayText("too late"));
	}

	@Test
	void setsSiteLightsAndMode() throws Exception {
		Forecourt forecourt = connect(1);
		listen(forecourt);
		// Each setter is followed by an await on its own status event type before the getter is
		// read, the point at which the test expects the new value.
		forecourt.setPumpLights(false);
		await(ForecourtStatusEventArgs.class, ev -> ev.getEventType() == ForecourtStatusEventType.PUMP_LIGHTS);
		assertFalse(forecourt.getPumpLightState());
		forecourt.setCurrentMode(2);
		await(ForecourtStatusEventArgs.class, ev -> ev.getEventType() == ForecourtStatusEventType.CURRENT_MODE_ID);
		assertEquals("Self serve", forecourt.getCurrentMode().getName());
		assertRefused(ApiResult.REQUESTED_ITEM_NOT_FOUND, () -> forecourt.setCurrentMode(9));
	}

	@Test
	void announcesAConfigChange() throws Exception {
		Forecourt forecourt = connect(1);
		listen(forecourt);
		// This forecourt also hears its own notice and drops pump 2, so getById(2) is null until
		// the ADD notice below restores it as "Pump 2".
		forecourt.notifyChange(ActionType.DELETE, DataType.PUMP, 2);
		ConfigChangeEventArgs change = await(ConfigChangeEventArgs.class, ev -> true);
		assertEquals(ActionType.DELETE, change.getActionType());
		assertEquals(DataType.PUMP, change.getDataType());
		assertEquals(2, change.getId());
		assertNull(forecourt.getPumps().getById(2));
		forecourt.notifyChange(ActionType.ADD, DataType.PUMP, 2);
		await(ConfigChangeEventArgs.class, ev -> ev.getActionType() == ActionType.ADD);
		assertEquals("Pump 2", forecourt.getPumps().getById(2).getName());
		Grade grade = forecourt.getGrades().getById(1);
		forecourt.notifyChange(ActionType.UPDATE, DataType.GRADE, 1);
		await(ConfigChangeEventArgs.class, ev -> ev.getActionType() == ActionType.UPDATE);
		// An UPDATE leaves the same Grade object in place, so references held before the change
		// stay valid.
		assertSame(grade, forecourt.getGrades().getById(1));
	}

	@Test
	void findsATransaction() throws Exception {
		Forecourt forecourt = connect(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		Transaction sale = completedSale(pump);
		assertSame(sale, forecourt.getTransactionById(sale.getId()));
		assertSame(sale, forecourt.getTransactionByReference("REF-1"));
		// A second terminal builds its own Transaction for the same id, so fields are compared by
		// value, not identity.
		Transaction remote = connect(2).getTransactionById(sale.getId());
		assertEquals("REF-1", remote.getClientReference());
		assertEquals(sale.getDeliveryData().getMoney(), remote.getDeliveryData().getMoney());
		assertNull(forecourt.getTransactionById(9999));
		assertNull(forecourt.getTransactionByReference("nobody"));
	}

	@Test
	void sendsAMessageToATerminal() throws Exception {
		Forecourt sender = connect(1);
		Forecourt other = connect(3);
		listen(connect(2));
		sender.getTerminals().getById(2).SendMessage(7, "Pump 1 needs help");
		MessageReceivedEventArgs message = await(MessageReceivedEventArgs.class, ev -> true);
		assertEquals(1, message.getSourceTerminalId());
		assertEquals(7, message.getNotificationID());
		assertEquals("Pump 1 needs help", message.getNotificationString());
		other.addForecourtEventListener(new Forecourt.ForecourtEventAdapter() {
			public void onMessageReceivedEvent(MessageReceivedEventArgs ev) { events.add("to 3: " + ev.getNotificationString()); }
		});
		// The first argument picks the receiver: "second" goes to terminal 2 only, so the first
		// "to 3" string queued must be "third".
		sender.broadcastMessage(2, 8, "second", 0);
		sender.broadcastMessage(3, 9, "third", 0);
		assertEquals("to 3: third", await(String.class, ev -> ev.startsWith("to 3")));
		// With target -99 the test checks only that the text reaches the log files.
		sender.broadcastMessage(-99, 0, "noted locally only", 0);
		assertTrue(logHolds("noted locally only"));
	}

	@Test
	void stopsTheForecourtAndFreesLocksAndReserves() throws Exception {
		Forecourt forecourt = connect(1);
		listen(forecourt);
		Pump one = forecourt.getPumps().getByNumber(1);
		Pump two = forecourt.getPumps().getByNumber(2);
		listen(one);
		one.authoriseNoLimits("", "", 0);
		awaitStatus("1 DELIVERING");
		forecourt.stop();
		awaitStatus("1 DELIVERY_STOPPED");
		assertTrue(await(ServerJournalEventArgs.class, ev -> true).getMessage().contains("stopped"));
		Transaction sale = await(TransactionEventType.COMPLETED);
		// The sale is locked and pump 2 then reserved so removeLocksAndReserve has one lock and
		// one reservation to undo.
		sale.getLock();
		await(TransactionEventType.LOCKED);
		listen(two);
		two.reserve("", "R2", false);
		await(TransactionEventType.RESERVED);
		// One call frees both: UNLOCKED for pump 1's sale and CLEARED for pump 2's reservation,
		// leaving pump 2 no current transaction.
		forecourt.removeLocksAndReserve();
		await(TransactionEventType.UNLOCKED);
		await(TransactionEventType.CLEARED);
		assertFalse(sale.isLocked());
		assertNull(two.getCurrentTransaction());
	}

	@Test
	void logsAtTheChosenLevel() throws Exception {
		Forecourt forecourt = new Forecourt();
		forecourts.add(forecourt);
		forecourt.setDebugMode(false);
		forecourt.connect("localhost", 1, "Logger", "", true);
		assertEquals(Forecourt.LogLevel.NORMAL, forecourt.getTraceLevel());
		// The logon line, naming the terminal, its id in braces and the host, is already in the
		// log files when connect returns.
		assertTrue(logHolds("Terminal Logger {1} connecting to localhost"));
		forecourt.setTraceLevel(Forecourt.LogLevel.DETAIL);
		assertEquals(Forecourt.LogLevel.DETAIL, forecourt.getTraceLevel());
		forecourt.setDebugMode(true);
		assertEquals(Forecourt.LogLevel.DEBUG, forecourt.getTraceLevel());
	}

	@Test
	void readsTheHardwareInterfaces() throws Exception {
		HardwareInf hardware = connect(1).getHardwareInfo();
		EnablerInterface pci = hardware.GetInterface(EnablerInterfaceType.PCI, 0);
		assertEquals(EnablerInterfaceStatus.OK, pci.getStatus());
		assertEquals(EnablerInterfaceType.PCI, pci.getType());
		assertNotNull(pci.getFirmwareVersion());
		assertNotNull(pci.getSerialNumber());
		assertEquals(EnablerInterfaceStatus.NotConfigured, hardware.GetInterface(EnablerInterfaceType.EIC, 3).getStatus());
		EnablerInterface[] configured = hardware.GetConfiguredInterfaces(EnablerInterfaceType.EIC);
		assertEquals(1, configured.length);
		assertEquals(0, configured[0].getID());
	}

	@Test
	void hearsForecourtDeviceEvents() throws Exception {
		Forecourt forecourt = connect(1);
		listen(forecourt);
		// server.type feeds one device line to the server; the assertions read its fields as
		// reader 3, tag 4567, pump 1, attendant 2 and tag present.
		server.type("tag 3 4567 1 2 1");
		TagReadEventArgs tag = await(TagReadEventArgs.class, ev -> true);
		assertEquals(4567, tag.getTagId());
		assertEquals(3, tag.getTagReaderID());
		assertEquals(1, tag.getPumpNumber());
		assertEquals(2, tag.getAttendantId());
		assertEquals(Boolean.TRUE, tag.getTagPresent());
		server.type("power 1 2");
		// The tag line after "power 1 2" gives the queue a known next item, so a repeated power
		// event would show up ahead of it.
		server.type("tag 4 1 0 0 0");
		assertEquals(UPSPowerState.BATTERY + " " + UPSBatteryState.LOW, await(String.class, ev -> true));
		// poll returns null after 10 seconds of silence, which assertInstanceOf rejects; finding
		// the tag event here proves the power line raised one power event only.
		Object next = events.poll(10, TimeUnit.SECONDS);
		assertEquals(Boolean.FALSE, assertInstanceOf(TagReadEventArgs.class, next, "one power event per message").getTagPresent());
	}

	@Test
	void switchesManualFallback() throws Exception {
		Fallback fallback = connect(1).getFallback();
		fallback.addFallbackEventListener(new Fallback.FallBackModeEventListener() {
			public void onModeChange(EventObject ev) { events.add(ev); }
			public void onActiveClientChange(EventObject ev) { }
		});
		fallback.setManualFallback(true);
		// The mode-change event is matched by its source being this Fallback; active-client
		// changes are ignored.
		await(EventObject.class, ev -> ev.getSource() == fallback);
		assertTrue(fallback.isManualFallbackState());
	}

	@Test
	void hearsOtherTerminalsComeAndGo() throws Exception {
		Forecourt forecourt = connect(1);
		List<Terminal> changed = new CopyOnWriteArrayList<>();
		forecourt.getTerminals().addTerminalCollectionEventListener(ev -> {
			changed.add((Terminal) ev.getSource());
			events.add(ev);
		});
		assertTrue(forecourt.getTerminal().getPermissions().isConnect());
		Terminal three = forecourt.getTerminals().getById(3);
		assertFalse(three.isOnline());
		Forecourt other = connect(3);
		await(EventObject.class, ev -> three.isOnline());
		assertNotNull(three.getLastConnect());
		other.disconnect("bye");
		await(EventObject.class, ev -> !three.isOnline());
		// Exactly two changes, logon and logoff, both carrying the same Terminal object that
		// getById returned.
		assertEquals(List.of(three, three), changed);
	}
}
