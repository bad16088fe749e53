/*
 * Drives site-wide objects over a live logon: grade blocking and prices, tank blocks, auto
 * blocking, volumes, gauge readings and alarms, attendant logon, blocking, period close and
 * reconcile, and attendant cash amounts. As in the other tests, each change is followed by an
 * await on the event it raises before the new state is read. A second connection is used where the
 * test must show the value reached the server.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itl.enabler.api.events.attendant.AttendantLogOnOffEventArgs;
import itl.enabler.api.events.attendant.AttendantStatusEventArgs;
import itl.enabler.api.events.grade.GradePriceChangeEventArgs;
import itl.enabler.api.events.grade.GradeStatusEventArgs;
import itl.enabler.api.events.tank.TankAlarmEventArgs;
import itl.enabler.api.events.tank.TankStatusEventArgs;
import itl.enabler.api.events.types.AttendantPeriodState;
import itl.enabler.api.events.types.GradeStatusEventType;
import itl.enabler.api.events.types.TankStatusEventType;
import itl.enabler.api.reasons.TankBlockedReasons;
import itl.enabler.api.states.TankProbeStatus;
import itl.enabler.api.types.GaugeAlarmType;

import java.util.EventObject;

import org.junit.jupiter.api.Test;

class SiteTest extends StandInTest {

	@Test
	void blocksAGradeAndSetsItsPrices() throws Exception {
		Forecourt forecourt = connect(1);
		Grade grade = forecourt.getGrades().getById(1);
		grade.addGradeEventListener(new Grade.GradeEventAdapter() {
			// Grade status events are heard on the grade itself, price changes on the collection.
			public void OnGradeStatus(GradeStatusEventArgs ev) { events.add(ev); }
		});
		forecourt.getGrades().addGradeCollectionEventListener(new GradeCollection.GradeCollectionEventAdapter() {
			public void OnPriceChange(GradePriceChangeEventArgs ev) { events.add(ev); }
		});
		grade.setBlocked(true);
		assertEquals(GradeStatusEventType.BLOCKED, await(GradeStatusEventArgs.class, ev -> true).getEventType());
		assertTrue(grade.isBlocked());
		grade.setPrice(1, 2.25);
		GradePriceChangeEventArgs change = await(GradePriceChangeEventArgs.class, ev -> true);
		assertEquals(1, change.getPriceLevel());
		assertEquals(2.25, change.getUnitPrice());
		assertEquals(2.25, grade.getPrice(1));
		// The level 2 blend prices are changed in the returned collection and then written back
		// with setBlendPrices, which raises a price change for level 2.
		GradePriceCollection prices = grade.getBlendPrices(2);
		prices.getByIndex(0).setPrice(1.95);
		grade.setBlendPrices(2, prices);
		assertEquals(2, await(GradePriceChangeEventArgs.class, ev -> true).getPriceLevel());
		assertEquals(1.95, grade.getPrice(2));
		// Terminal 2 reads 2.25, so the level 1 price is held by the server, not just by this
		// client.
		assertEquals(2.25, connect(2).getGrades().getById(1).getPrice(1));
	}

	@Test
	void setsTankBlocksAndVolumes() throws Exception {
		Forecourt forecourt = connect(1);
		Tank tank = forecourt.getTanks().getById(1);
		assertTrue(tank.isGauged());
		assertFalse(forecourt.getTanks().getById(2).isGauged());
		tank.addTankEventListener(new Tank.TankEventListener() {
			// The level and gauge listeners queue the tank's volumes as text read when the
			// callback runs, so "level 1500.0" shows the new theoretical volume.
			public void onLevelChanged(EventObject ev) { events.add("level " + tank.getTheoreticalVolume()); }
			public void onGaugeLevelChanged(EventObject ev) { events.add("gauge " + tank.getGaugeReading().getVolume()); }
			public void onAlarm(TankAlarmEventArgs ev) { events.add(ev); }
			public void onStatusChanged(TankStatusEventArgs ev) { events.add(ev); }
		});
		tank.setBlock(true);
		await(TankStatusEventArgs.class, ev -> ev.getEventType() == TankStatusEventType.BLOCKED);
		// A manual block is listed among the tank's blocked reasons as MANUAL.
		assertTrue(tank.getBlockedReasons().contains(TankBlockedReasons.MANUAL));
		tank.setAutoBlocking(true);
		await(TankStatusEventArgs.class, ev -> ev.getEventType() == TankStatusEventType.AUTO_BLOCKING);
		assertTrue(tank.isAutoBlocking());
		// Setting 1500 raises a level change, a gauge change and a LOW_LIMIT_WARNING alarm with
		// status true; a negative volume is refused as invalid.
		tank.setTheoreticalVolume(1500);
		await(String.class, "level 1500.0"::equals);
		await(String.class, "gauge 1500.0"::equals);
		assertEquals(TankProbeStatus.ONLINE, tank.getGaugeReading().getProbeStatus());
		TankAlarmEventArgs alarm = await(TankAlarmEventArgs.class, ev -> true);
		assertEquals(GaugeAlarmType.LOW_LIMIT_WARNING.getValue(), alarm.getAlarmType());
		assertTrue(alarm.isStatus());
		assertTrue(tank.getAlarm(GaugeAlarmType.LOW_LIMIT_WARNING.getValue()));
		assertRefused(ApiResult.INVALID_PARAMETER, () -> tank.setTheoreticalVolume(-1));
	}

	@Test
	void managesAttendants() throws Exception {
		Forecourt forecourt = connect(1);
		Attendant attendant = forecourt.getAttendants().getById(1);
		Pump pump = forecourt.getPumps().getByNumber(1);
		forecourt.getAttendants().addAttendantCollectionEventListener(new AttendantCollection.AttendantCollectionEventAdapter() {
			public void onStatusChanged(AttendantStatusEventArgs ev) { events.add(ev); }
			// Period changes queue attendant 1's state whatever the event's source, so the awaits
			// below match on CLOSED and RECONCILED.
			public void onPeriodStateChange(EventObject ev) { events.add(attendant.getPeriodState()); }
			public void onLogOn(AttendantLogOnOffEventArgs ev) { events.add(ev); }
			public void onLogOff(AttendantLogOnOffEventArgs ev) { events.add(ev); }
			public void onInitialFloatRequired(EventObject ev) { events.add("float " + ((Attendant) ev.getSource()).getId()); }
		});
		attendant.logOnPump(1);
		// Logging on to pump 1 also raises the initial-float event for attendant 1, and the pump
		// then returns the same Attendant object.
		assertEquals(1, await(AttendantLogOnOffEventArgs.class, ev -> true).getPumpNumber());
		await(String.class, "float 1"::equals);
		assertSame(attendant, pump.getAttendant());
		// A second attendant cannot take a pump already held.
		assertRefused(ApiResult.PUMP_ALREADY_LOGGED_ON, () -> forecourt.getAttendants().getById(2).logOnPump(1));
		attendant.logOffPump(1);
		await(AttendantLogOnOffEventArgs.class, ev -> true);
		assertNull(pump.getAttendant());
		attendant.block(5);
		await(AttendantStatusEventArgs.class, ev -> true);
		assertEquals(5, attendant.getBlockReason());
		// Block reason 5 is kept, and a blocked attendant cannot log on.
		assertRefused(ApiResult.ATTENDANT_BLOCKED, () -> attendant.logOnPump(2));
		attendant.unblock();
		await(AttendantStatusEventArgs.class, ev -> true);
		assertFalse(attendant.isBlocked());
		// Reconciling needs a closed period: refused first, then allowed after CloseCurrentPeriod.
		assertRefused(ApiResult.ATTENDANT_PERIOD_NOT_CLOSED, attendant::Reconcile);
		attendant.CloseCurrentPeriod();
		await(AttendantPeriodState.class, AttendantPeriodState.CLOSED::equals);
		attendant.Reconcile();
		await(AttendantPeriodState.class, AttendantPeriodState.RECONCILED::equals);
		assertTrue(attendant.isReconciled());
	}

	@Test
	void keepsAttendantAmounts() throws Exception {
		AttendantPaymentType cash = connect(1).getAttendants().getById(2).getPaymentTypes().get(0);
		cash.setInitialFloat(100.0);
		// Safe drops add up: 20.0 then 30.0 give a total of 50.0 over 2 drops, as terminal 2 reads
		// back; the calculated amount comes to 50.0.
		cash.setTotalOfSafeDrops(20.0);
		cash.setTotalOfSafeDrops(30.0);
		cash.setAmountCounted(55.5);
		AttendantPaymentType reread = connect(2).getAttendants().getById(2).getPaymentTypes().get(0);
		assertEquals(cash.getId(), reread.getId());
		assertEquals(100.0, reread.getInitialFloat());
		assertEquals(50.0, reread.getTotalOfSafeDrops());
		assertEquals(2.0, reread.getNumberOfSafeDrops());
		assertEquals(55.5, reread.getAmountCounted());
		assertEquals(50.0, reread.getAmountCalculated());
	}
}
