package itl.enabler.api;

/**
 * A price level of the site, as configured in the forecourt data.
 */
public class PriceLevel {

	private int level;
	private String name;
	private String description;

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Package-private and without setters, so a PriceLevel is fixed once built.
	 */
	PriceLevel(int level, String name, String description) {
		this.level = level;
		this.name = name;
		this.description = description;
	}
}
