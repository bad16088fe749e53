/*
 * Drives single pumps and their sales over a live logon: authorising with and without limits,
 * refusals for busy, blocked or unreserved pumps, reserving, pausing, stopping and aborting,
 * stacking, manual sales, pump and hose settings, sale locks, clearing and reinstating, and
 * reading a finished sale's data. Each step that changes server state is followed by an await on
 * the event it should raise before the result is asserted. Refusals are checked through
 * assertRefused against a named result code.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itl.enabler.api.events.pump.FuellingProgressEventArgs;
import itl.enabler.api.events.pump.JournalEventArgs;
import itl.enabler.api.events.pump.PumpHoseEventArgs;
import itl.enabler.api.events.pump.PumpTransactionEventArgs;
import itl.enabler.api.events.types.HoseEventType;
import itl.enabler.api.events.types.TransactionEventType;
import itl.enabler.api.reasons.AuthoriseReason;
import itl.enabler.api.reasons.CompletionReason;
import itl.enabler.api.states.TransactionState;
import itl.enabler.api.types.DeliveryTypes;
import itl.enabler.api.types.ReservedType;
import itl.enabler.api.types.TransactionClearTypes;

import org.junit.jupiter.api.Test;

class PumpTest extends StandInTest {

	@Test
	void authorisesASaleAndWatchesIt() throws Exception {
		Forecourt forecourt = connect(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		listen(pump);
		// Transaction events are also heard at the collection level, tagged "collection", so the
		// test sees them reach both pump and collection listeners.
		forecourt.getPumps().addPumpCollectionEventListener(new PumpCollection.PumpCollectionEventAdapter() {
			public void onTransactionEvent(PumpTransactionEventArgs ev) { events.add("collection " + ev.getEventType()); }
		});
		Hose hose = pump.getHoses().getByNumber(2);
		double moneyTotal = hose.getMoneyTotal();
		PumpAuthoriseLimits limits = new PumpAuthoriseLimits();
		limits.setValue(10.0);
		// A value limit of 10.0 restricted to product 2; the sale is expected to stop at exactly
		// that value.
		limits.getProducts().addProduct(2);
		pump.authoriseWithLimits("paying at till", "SALE-14", 0, limits);
		await(String.class, "collection AUTHORISED"::equals);
		assertEquals("SALE-14", await(TransactionEventType.AUTHORISED).getClientReference());
		assertEquals(2, await(PumpHoseEventArgs.class, ev -> ev.getEventType() == HoseEventType.LIFTED).getHoseNumber());
		awaitStatus("1 DELIVERING");
		await(TransactionEventType.FUELLING);
		assertTrue(await(FuellingProgressEventArgs.class, ev -> true).getValue() > 0);
		Transaction sale = await(TransactionEventType.COMPLETED);
		assertEquals(10.0, sale.getDeliveryData().getMoney());
		// 10.0 at a unit price of 1.9 is 5.263157…, reported as 5.263.
		assertEquals(5.263, sale.getDeliveryData().getQuantity());
		assertEquals(1.9, sale.getDeliveryData().getUnitPrice());
		assertEquals(moneyTotal + 10.0, hose.getMoneyTotal());
		await(PumpHoseEventArgs.class, ev -> ev.getEventType() == HoseEventType.REPLACED);
		awaitStatus("1 LOCKED");
		// Tank 2 loses exactly the delivered 5.263 from its 12000.0 starting volume, which ties
		// hose 2 to tank 2 on this site.
		assertEquals(12000 - 5.263, forecourt.getTanks().getById(2).getTheoreticalVolume());
		// Once the pump settles at LOCKED the finished sale is still its current transaction, the
		// same object the event gave.
		assertSame(sale, pump.getCurrentTransaction());
	}

	@Test
	void refusesBlockedOrBusyPumpsAndCancels() throws Exception {
		Forecourt forecourt = connect(1);
		Pump one = forecourt.getPumps().getByNumber(1);
		// Pump 1 holding a completed sale is reported as not available for a new authorisation.
		completedSale(one);
		assertRefused(ApiResult.PUMP_NOT_AVAILABLE, () -> one.authoriseNoLimits("", "", 0));
		Pump two = forecourt.getPumps().getByNumber(2);
		listen(two);
		two.setBlock(true, "closed");
		awaitStatus("2 BLOCKED");
		assertRefused(ApiResult.PUMP_IS_BLOCKED, () -> two.authoriseNoLimits("", "", 0));
		two.setBlock(false, null);
		// Unblocking is awaited under the same "2 BLOCKED" status text as blocking.
		awaitStatus("2 BLOCKED");
		two.authoriseNoLimits("", "", 0);
		two.cancelAuthorise();
		// Cancelling before delivery clears the transaction, whose state in the CLEARED event is
		// still AUTHORISED.
		assertEquals(TransactionState.AUTHORISED, await(TransactionEventType.CLEARED).getState());
		assertNull(two.getCurrentTransaction());
	}

	@Test
	void reservesAPump() throws Exception {
		Pump pump = connect(1).getPumps().getByNumber(2);
		listen(pump);
		pump.reserve("waiting", "RES-15", true);
		Transaction reserved = await(TransactionEventType.RESERVED);
		assertEquals(TransactionState.RESERVED, reserved.getState());
		assertEquals("RES-15", pump.getCurrentTransaction().getClientReference());
		assertRefused(ApiResult.HAS_CURRENT_TRANSACTION, () -> pump.reserve("again", "", false));
		pump.cancelReserve();
		await(TransactionEventType.CLEARED);
		assertNull(pump.getCurrentTransaction());
		// The four-argument overload records the reservation type, read back through the history
		// data.
		pump.reserve("prepay", "RES-15b", false, ReservedType.PREPAY);
		assertEquals(ReservedType.PREPAY, await(TransactionEventType.RESERVED).getHistoryData().getReservedType());
		// Pump 1 has no reservation, so cancelling it from terminal 2 is refused with
		// NOT_RESERVED.
		assertRefused(ApiResult.NOT_RESERVED, () -> connect(2).getPumps().getByNumber(1).cancelReserve());
	}

	@Test
	void controlsADelivery() throws Exception {
		Forecourt forecourt = connect(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		assertRefused(ApiResult.PUMP_NOT_DELIVERING, pump::pauseDelivery);
		listen(pump);
		pump.authoriseNoLimits("", "", 0);
		awaitStatus("1 DELIVERING");
		pump.pauseDelivery();
		awaitStatus("1 DELIVERY_PAUSED");
		assertRefused(ApiResult.PUMP_ALREADY_PAUSED, pump::pauseDelivery);
		pump.resumeDelivery();
		awaitStatus("1 DELIVERING");
		// stop ends the delivery as STOPPED_BY_CLIENT; the pump then passes through
		// DELIVERY_STOPPED to LOCKED, after which resuming is refused as not paused.
		pump.stop();
		awaitStatus("1 DELIVERY_STOPPED");
		Transaction sale = await(TransactionEventType.COMPLETED);
		assertEquals(CompletionReason.STOPPED_BY_CLIENT, sale.getHistoryData().getCompletionReason());
		awaitStatus("1 LOCKED");
		assertRefused(ApiResult.PUMP_NOT_PAUSED, pump::resumeDelivery);
		Pump two = forecourt.getPumps().getByNumber(2);
		listen(two);
		two.authoriseNoLimits("", "", 0);
		awaitStatus("2 DELIVERING");
		// An abort is reported through a pump journal entry containing "aborted" and still
		// completes the sale.
		two.abortDelivery();
		assertTrue(await(JournalEventArgs.class, ev -> true).getMessage().contains("aborted"));
		await(TransactionEventType.COMPLETED);
	}

	@Test
	void stacksTheCurrentSale() throws Exception {
		Pump pump = connect(1).getPumps().getByNumber(1);
		Transaction sale = completedSale(pump);
		// Stacking moves the sale off the pump into its transaction stack under the same id; with
		// no current sale left, a second stack is refused.
		pump.stackCurrentTransaction();
		assertSame(sale, await(TransactionEventType.STACKED));
		assertNull(pump.getCurrentTransaction());
		assertSame(sale, pump.getTransactionStack().getById(sale.getId()));
		assertRefused(ApiResult.NO_CURRENT_TRANSACTION, pump::stackCurrentTransaction);
	}

	@Test
	void logsAManualSale() throws Exception {
		Pump pump = connect(1).getPumps().getByNumber(2);
		listen(pump);
		// A manual sale arrives as a REINSTATED transaction and goes straight onto the pump's
		// stack, so the count is 1.
		pump.logManualTransaction(1, 21.0, 10.0, 0, 2.1, 1, 2100.0, 1010.0, 0);
		Transaction manual = await(TransactionEventType.REINSTATED);
		assertEquals(21.0, manual.getDeliveryData().getMoney());
		assertEquals(1, pump.getTransactionStack().getCount());
		assertEquals(1, manual.getHose().getNumber());
		assertRefused(ApiResult.INVALID_HOSE_NUMBER, () -> pump.logManualTransaction(7, 1, 1, 0, 1, 1, 1, 1, 0));
	}

	@Test
	void changesPumpAndHoseSettings() throws Exception {
		Pump pump = connect(1).getPumps().getByNumber(1);
		listen(pump);
		pump.setBlock(true, "out of order");
		awaitStatus("1 BLOCKED");
		assertTrue(pump.isBlocked());
		pump.setDisplayText("Back soon");
		// The predicate tests the pump's display text rather than the queued string.
		await(String.class, ev -> "Back soon".equals(pump.getDisplayText()));
		pump.setPumpLightsOn(false);
		awaitStatus("1 PUMP_LIGHTS");
		assertFalse(pump.isPumpLightsOn());
		// Price level 2 on this pump is mapped to 1 and announced by a PRICE_LEVEL2 status;
		// mapping level 3 is refused.
		pump.setPriceLevelMapping(2, 1);
		awaitStatus("1 PRICE_LEVEL2");
		assertEquals(1, pump.getPriceLevelMapping(2));
		assertRefused(ApiResult.INVALID_PARAMETER, () -> pump.setPriceLevelMapping(3, 1));
		Hose hose = pump.getHoses().getByNumber(2);
		hose.setBlocked(true);
		assertEquals(2, await(PumpHoseEventArgs.class, ev -> ev.getEventType() == HoseEventType.BLOCK).getHoseNumber());
		assertTrue(hose.isBlocked());
	}

	@Test
	void locksASale() throws Exception {
		Forecourt forecourt = connect(1);
		Transaction sale = completedSale(forecourt.getPumps().getByNumber(1));
		sale.getLock();
		await(TransactionEventType.LOCKED);
		assertTrue(sale.isLocked());
		// getLockedBy returns this forecourt's own Terminal object.
		assertSame(forecourt.getTerminal(), sale.getLockedBy());
		Transaction seenByTwo = connect(2).getTransactionById(sale.getId());
		// Terminal 2 can neither take the lock nor release one it does not hold.
		assertRefused(ApiResult.TRANSACTION_ALREADY_LOCKED, seenByTwo::getLock);
		assertRefused(ApiResult.TRANSACTION_NOT_LOCKED_BY_YOU, seenByTwo::releaseLock);
		sale.releaseLock();
		await(TransactionEventType.UNLOCKED);
		assertFalse(sale.isLocked());
		assertNull(sale.getLockedBy());
	}

	@Test
	void settlesOrReinstatesASale() throws Exception {
		Pump pump = connect(1).getPumps().getByNumber(1);
		Transaction sale = completedSale(pump);
		// Clearing requires the caller to hold the lock.
		assertRefused(ApiResult.TRANSACTION_NOT_LOCKED_BY_YOU, () -> sale.clear(TransactionClearTypes.NORMAL));
		sale.getLock();
		sale.clear(TransactionClearTypes.DRIVE_OFF);
		assertEquals(DeliveryTypes.DRIVE_OFF, await(TransactionEventType.CLEARED).getDeliveryType());
		assertNull(pump.getCurrentTransaction());
		// Reinstating brings the cleared sale back unlocked, onto the pump's stack under the same
		// id rather than as current transaction.
		sale.reinstate();
		Transaction reinstated = await(TransactionEventType.REINSTATED);
		assertEquals(sale.getId(), reinstated.getId());
		assertSame(reinstated, pump.getTransactionStack().getById(sale.getId()));
		assertFalse(reinstated.isLocked());
		reinstated.getLock();
		reinstated.clear(TransactionClearTypes.NORMAL);
		await(TransactionEventType.CLEARED);
		assertEquals(0, pump.getTransactionStack().getCount());
		// reinstateAndLock does both in one step; the lock belongs to terminal 1.
		reinstated.reinstateAndLock();
		assertEquals(1, await(TransactionEventType.REINSTATED).getLockedByID());
	}

	@Test
	void readsASale() throws Exception {
		Forecourt forecourt = connect(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		listen(pump);
		PumpAuthoriseLimits limits = new PumpAuthoriseLimits();
		limits.setQuantity(3.0);
		limits.setLevel(2);
		// A quantity limit of 3.0 at price level 2 gives a sale of 6.0, that is 2.0 per unit at
		// that level, ending as STOPPED_BY_LIMIT.
		pump.authoriseWithLimits("", "SALE-22", 1, limits);
		Transaction sale = await(TransactionEventType.COMPLETED);
		assertEquals(3.0, sale.getDeliveryData().getQuantity());
		assertEquals(6.0, sale.getDeliveryData().getMoney());
		assertEquals("Unleaded 91", sale.getDeliveryData().getGrade().getName());
		assertEquals(3.0, sale.getAuthoriseData().getQuantityLimit());
		assertEquals(2, sale.getAuthoriseData().getPriceLevel());
		assertEquals(AuthoriseReason.CLIENT, sale.getAuthoriseData().getAuthoriseReason());
		assertSame(forecourt.getTerminal(), sale.getAuthoriseData().getTerminal());
		TransactionHistory history = sale.getHistoryData();
		assertEquals(CompletionReason.STOPPED_BY_LIMIT, history.getCompletionReason());
		assertNotNull(history.getAuthoriseDateTime());
		assertNotNull(history.getCompletedDateTime());
		assertTrue(history.getAge() >= 0);
		assertEquals(TransactionState.COMPLETED, sale.getState());
		assertSame(pump.getHoses().getByNumber(1), sale.getHose());
		assertSame(pump, sale.getPump());
		assertEquals("Alice", sale.getAttendant().getName());
	}
}
