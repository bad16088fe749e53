package itl.enabler.api;

/**
 * The attendants summary data for the current period split by payment type.
 */
public class AttendantPaymentType {

	/**
	 * This period's payment totals.
	 */
	double initialFloat, totalOfSafeDrops, numberOfSafeDrops, amountCounted, amountCalculated;

	/**
	 * The Attendant this payment type belongs to.
	 */
	private Attendant attendant;

	/**
	 * The (payment type) id for this AttendantPaymentType object as used by the Enabler to identify it.
	 */
	private int id;

	/**
	 * Gets the amount the attendant should have for this payment type.
	 */
	public double getAmountCalculated() {
		return amountCalculated;
	}

	/**
	 * Gets the counted amount for this payment type for the current period.
	 */
	public double getAmountCounted() {
		return amountCounted;
	}

	/**
	 * Sets the counted amount for the payment type and sends it to the Enabler.
	 */
	public void setAmountCounted(double value) throws EnablerException {
		// The local value is set before sending, so it stays changed even when the send throws.
		amountCounted = value; 
		sendSetAmounts("AmountCounted", value);
	}

	/**
	 * Returns the number of safe drops for this payment type for the current period.
	 */
	public double getNumberOfSafeDrops() {
		return numberOfSafeDrops;
	}

	/**
	 * Returns the total for the attendants safe drops for this payment type for the current period.
	 */
	public double getTotalOfSafeDrops() {
		return totalOfSafeDrops;
	}

	/**
	 * Records one more safe drop of the given amount and sends it to the Enabler.
	 */
	public void setTotalOfSafeDrops(double value) throws EnablerException {
		// Adds to the running total instead of replacing it: two calls with 20.0 and 30.0 give a
		// total of 50.0 and a drop count of 2.
		totalOfSafeDrops += value;
		numberOfSafeDrops += 1;
		// Only the single drop amount is sent, not the new total.
		sendSetAmounts("SafeDrop", value);
	}

	/**
	 * Stores the value locally before sending, so it stays changed if the send fails.
	 */
	public void setInitialFloat(double value) throws EnablerException {
		initialFloat = value;
		sendSetAmounts("InitialFloat", value);
	}
	public double getInitialFloat() {
		return initialFloat;
	}


	/**
	 * Returns the id used by the Enabler to identify this payment type.
	 */
	public int getId() {
		return id;
	}

	AttendantPaymentType(Attendant attendant, int id) {
		this.attendant = attendant;
		this.id = id;
	}

	/**
	 * Sends the supplied value to the Enabler.
	 * @param type
	 * @param value
	 */
	private void sendSetAmounts(String type, double value) throws EnablerException {
		// The amount type becomes the parameter name, such as "SafeDrop", inside a SetAmounts
		// command for the owning attendant.
		ApiParam[] Pars = new ApiParam[] { new ApiParam(type, value)};
		attendant.sendAttendantCommand("SetAmounts", Pars);
	}

}
