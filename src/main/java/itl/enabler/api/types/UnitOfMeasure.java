package itl.enabler.api.types;

/**
 * Unit of measure of a grade
 *
 */
public enum UnitOfMeasure {

	/**
	 * Quantities are in litres
	 */
	LITRES(1);

	private int value = 1;

	UnitOfMeasure(int unit)
	{
		this.value = unit;
	}

	/**
	 * getValue
	 * @return unit of measure
	 */
	public int getValue()
	{
		return this.value;
	}

	/**
	 * @param unit a unit of measure int value
	 */
	public void setValue(int unit)
	{
		this.value = unit;
	}

}
