package itl.enabler.api.types;

/**
 * The ways a transaction can be settled when it is cleared
 *
 */
public enum TransactionClearTypes {

	/**
	 * normal sale, paid for
	 */
	NORMAL(DeliveryTypes.NORMAL),
	/**
	 * flow test, fuel returned to the tank
	 */
	TEST(DeliveryTypes.TEST),
	/**
	 * drive off, not paid for
	 */
	DRIVE_OFF(DeliveryTypes.DRIVE_OFF);

	private DeliveryTypes deliveryType;

	TransactionClearTypes(DeliveryTypes deliveryType)
	{
		this.deliveryType = deliveryType;
	}

	/**
	 * @return the delivery type the cleared sale takes, as its ordinal
	 */
	public int getClearType()
	{
		// The ordinal of DeliveryTypes is sent, so reordering the DeliveryTypes constants changes
		// what the server receives.
		return deliveryType.ordinal();
	}

}
