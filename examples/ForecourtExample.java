/*
 * Example point-of-sale program: logs on to the forecourt controller on the host named on the
 * command line, prints the site, authorises pump 1 for $10.00, follows the sale to its end, then
 * locks and clears it and logs off. See README.md for how to run it against the stand-in server.
 */

import itl.enabler.api.Forecourt;
import itl.enabler.api.Grade;
import itl.enabler.api.Hose;
import itl.enabler.api.Pump;
import itl.enabler.api.PumpAuthoriseLimits;
import itl.enabler.api.Tank;
import itl.enabler.api.Transaction;
import itl.enabler.api.events.pump.FuellingProgressEventArgs;
import itl.enabler.api.events.pump.PumpHoseEventArgs;
import itl.enabler.api.events.pump.PumpTransactionEventArgs;
import itl.enabler.api.events.types.TransactionEventType;
import itl.enabler.api.types.TransactionClearTypes;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ForecourtExample {

	public static void main(String[] args) throws Exception {
		// With no argument, the program connects to localhost.
		String host = args.length > 0 ? args[0] : "localhost";
		Forecourt forecourt = new Forecourt();
		// Logs on as terminal 1, named Example POS, with an empty password, before anything is
		// read from the forecourt.
		forecourt.connect(host, 1, "Example POS", "", true);
		System.out.println("Connected to " + forecourt.getSiteName());

		for (Pump pump : forecourt.getPumps()) {
			System.out.println(pump + ": " + Pump.getPumpStateString(pump.getState()));
			for (Hose hose : pump.getHoses()) {
				System.out.println("  hose " + hose.getNumber() + ": " + hose.getGrade().getName());
			}
		}
		for (Grade grade : forecourt.getGrades()) {
			// Each price comes from getPrice(1) and is printed to three decimals, followed by the
			// site's unit-price sign.
			System.out.printf("%s: %.3f %s%n", grade.getName(), grade.getPrice(1), Forecourt.getFuellingSignString("UnitPrice"));
		}
		for (Tank tank : forecourt.getTanks()) {
			System.out.printf("%s: %.0f %s%n", tank, tank.getTheoreticalVolume(), Forecourt.getFuellingSignString("Quantity"));
		}

		// Pump 1 is found by its number, not its ID.
		Pump pump = forecourt.getPumps().getByNumber(1);
		// Starts with no permits. The listener releases one each time a transaction completes or
		// is cleared, and the main thread blocks on it.
		Semaphore saleEnds = new Semaphore(0);
		// Registered before the pump is authorised, so the completion event of a quick sale cannot
		// arrive before there is a listener to release the semaphore.
		pump.addPumpEventListener(new Pump.PumpEventAdapter() {
			@Override
			public void onHoseEvent(PumpHoseEventArgs ev) {
				System.out.println("Hose " + ev.getHoseNumber() + " " + ev.getEventType());
			}

			@Override
			public void onFuellingProgress(FuellingProgressEventArgs ev) {
				System.out.printf("  %.2f %s  %.3f %s%n", ev.getValue(), Forecourt.getFuellingSignString("Money"), ev.getVolume(),
						Forecourt.getFuellingSignString("Quantity"));
			}

			@Override
			public void onTransactionEvent(PumpTransactionEventArgs ev) {
				System.out.println("Transaction " + ev.getTransactionId() + " " + ev.getEventType());
				// Both COMPLETED and CLEARED release a permit. The first wait below ends on
				// completion, and the second ends on the cleared event.
				if (ev.getEventType() == TransactionEventType.COMPLETED || ev.getEventType() == TransactionEventType.CLEARED) {
					saleEnds.release();
				}
			}
		});

		PumpAuthoriseLimits limits = new PumpAuthoriseLimits();
		// Only the money limit is set. pumpAuthoriseRequest leaves out zero limits, so the request
		// carries MoneyLimit 10.0 with AllowedGrades All.
		limits.setValue(10.00);
		pump.authoriseWithLimits("Example sale", "EX-1", 0, limits);
		// If the sale has not ended within 30 seconds, the program throws without clearing the
		// sale or logging off.
		if (!saleEnds.tryAcquire(30, TimeUnit.SECONDS)) throw new IllegalStateException("The sale did not complete");

		Transaction sale = pump.getCurrentTransaction();
		System.out.printf("Sale %d: %.2f for %.3f%n", sale.getId(), sale.getDeliveryData().getMoney(), sale.getDeliveryData().getQuantity());
		// The sale is locked first and then cleared as a normal, paid sale.
		sale.getLock();
		sale.clear(TransactionClearTypes.NORMAL);
		// Waits up to ten seconds for the CLEARED event. The result is not checked, so the program
		// logs off either way.
		saleEnds.tryAcquire(10, TimeUnit.SECONDS);

		forecourt.disconnect("Example done");
		System.exit(0);
	}
}
