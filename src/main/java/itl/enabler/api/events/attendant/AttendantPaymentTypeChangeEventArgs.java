/*
 * Event payload with an amount type code, an amount and a payment type code. It has no setters, so
 * all three values are fixed when the constructor runs. The codes stay plain ints with no mapping
 * here.
 */
package itl.enabler.api.events.attendant;

import java.util.EventObject;

@SuppressWarnings("serial")
public class AttendantPaymentTypeChangeEventArgs extends EventObject {
	/**
	 * Amount type
	 */
	private int amountType; 	
	
	/**
	 * The current amount 
	 */
	private double amount;

	/**
	 * The payment type
	 */
	private int paymentType;

	
	public AttendantPaymentTypeChangeEventArgs(Object source, int amountType, double amount, int paymentType) {
		super(source); 
		this.amountType = amountType;
		this.amount = amount;
		this.paymentType = paymentType;
	}

	public int getAmountType() {
		return amountType;
	}

	public double getAmount() {
		return amount;
	}

	public int getPaymentType() {
		return paymentType;
	} 
}
