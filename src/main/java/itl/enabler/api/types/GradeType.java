package itl.enabler.api.types;

/**
 * Grade type
 *
 */
public enum GradeType {

	/**
	 * Base grade, delivered from one tank
	 */
	BASE(1),
	/**
	 * Blend of two base grades
	 */
	BLEND(2);

	private int value = 1;

	GradeType(int type)
	{
		this.value = type;
	}

	/**
	 * getValue
	 * @return grade type
	 */
	public int getValue()
	{
		return this.value;
	}

	/**
	 * @param type a grade type int value
	 */
	public void setValue(int type)
	{
		this.value = type;
	}

}
