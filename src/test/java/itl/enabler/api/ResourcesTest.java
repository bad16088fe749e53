/*
 * Checks static text lookups: every ApiResult and PumpState must have text not starting with "!",
 * while a fuelling-sign key with no text comes back wrapped in exclamation marks, as "!Volume!"
 * shows.
 */
package itl.enabler.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import itl.enabler.api.states.PumpState;

import org.junit.jupiter.api.Test;

class ResourcesTest {

	@Test
	void textsForCodesComeFromTheBundles() {
		assertEquals("Pump is blocked", Forecourt.getResultString(ApiResult.PUMP_IS_BLOCKED));
		assertEquals("Delivering", Pump.getPumpStateString(PumpState.DELIVERING));
		assertEquals("$", Forecourt.getFuellingSignString("Money"));
		for (ApiResult result : ApiResult.values()) {
			assertFalse(Forecourt.getResultString(result).startsWith("!"), result.name());
		}
		for (PumpState state : PumpState.values()) {
			assertFalse(Pump.getPumpStateString(state).startsWith("!"), state.name());
		}
		assertEquals("!Volume!", Forecourt.getFuellingSignString("Volume"));
	}
}
