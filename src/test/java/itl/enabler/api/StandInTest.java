package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import itl.enabler.api.events.pump.FuellingProgressEventArgs;
import itl.enabler.api.events.pump.JournalEventArgs;
import itl.enabler.api.events.pump.PumpHoseEventArgs;
import itl.enabler.api.events.pump.PumpStatusEventArgs;
import itl.enabler.api.events.pump.PumpTransactionEventArgs;
import itl.enabler.api.events.types.PumpStatusEventType;
import itl.enabler.api.events.types.TransactionEventType;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

/**
 * Each test gets a fresh stand-in server, connects through Forecourt as a calling program does,
 * and awaits the events its listeners put on one queue.
 */
abstract class StandInTest {

	StandIn server;
	final List<Forecourt> forecourts = new ArrayList<>();
	/**
	 * One queue serves all listeners, and awaits take events off it in order, so an event passed
	 * over by one await is gone for the next.
	 */
	final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

	@BeforeEach
	void startServer() throws Exception {
		server = new StandIn();
	}

	@AfterEach
	void stopServer() throws Exception {
		for (Forecourt forecourt : forecourts) {
			forecourt.disconnect("test done");
		}
		server.stop();
	}

	Forecourt connect(int terminalId) throws EnablerException {
		Forecourt forecourt = new Forecourt();
		forecourts.add(forecourt);
		forecourt.connect("localhost", terminalId, "Test " + terminalId, "", true);
		return forecourt;
	}

	/** Waits for the next queued event of the type that matches, passing over the others. */
	<T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
		// One deadline covers the whole wait, so passed-over events do not extend it. Once the
		// deadline is past, poll returns null at once and the loop ends.
		long end = System.currentTimeMillis() + 10000;
		for (Object event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (type.isInstance(event) && match.test(type.cast(event))) return type.cast(event);
		}
		// fail always throws. Its generic return only lets this line type-check as T.
		return fail("no matching " + type.getSimpleName());
	}

	Transaction await(TransactionEventType eventType) throws InterruptedException {
		return await(PumpTransactionEventArgs.class, ev -> ev.getEventType() == eventType).getTransaction();
	}

	/** Waits for a pump status event, given as "pumpNumber STATE_NAME" or "pumpNumber EVENT_TYPE". */
	void awaitStatus(String status) throws InterruptedException {
		await(String.class, status::equals);
	}

	static void assertRefused(ApiResult result, Executable call) {
		assertEquals(result, assertThrows(EnablerException.class, call).getResultCode());
	}

	/** Queues the pump's events; a status change is queued as text, with the state it had then. */
	void listen(Pump pump) {
		pump.addPumpEventListener(new Pump.PumpEventListener() {
			public void onHoseEvent(PumpHoseEventArgs ev) { events.add(ev); }
			public void onFuellingProgress(FuellingProgressEventArgs ev) { events.add(ev); }
			public void onPriceChange(EventObject ev) { events.add(ev); }
			public void onJournalEvent(JournalEventArgs ev) { events.add(ev); }
			public void onTransactionEvent(PumpTransactionEventArgs ev) { events.add(ev); }
			public void onStatusChange(PumpStatusEventArgs ev) {
				events.add(pump.getNumber() + " " + (ev.getEventType() == PumpStatusEventType.STATE ? pump.getState() : ev.getEventType()));
			}
		});
	}

	/** Authorises the pump with no limits and waits for the sale to complete. */
	Transaction completedSale(Pump pump) throws Exception {
		listen(pump);
		pump.authoriseNoLimits("test sale", "REF-" + pump.getNumber(), 0);
		// The sale and the status are awaited in the order they are queued. Awaiting the later one
		// first would pass over the earlier event and drop it.
		Transaction sale = await(TransactionEventType.COMPLETED);
		awaitStatus(pump.getNumber() + " LOCKED");
		return sale;
	}
}
