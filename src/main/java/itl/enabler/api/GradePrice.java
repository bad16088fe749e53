/*
 * Holds one unit price together with the blend ratio it applies to; Grade stores ratio 0.0 when no
 * Ratio attribute is given.
 */
package itl.enabler.api;

public class GradePrice {
	
	double ratio;
	double price;
	
	/* Getters */
	public Double getRatio() {
		return this.ratio;
	}
	
	/**
	 * Returned boxed as Double; comparing it with a double operand unboxes it.
	 */
	public Double getPrice() {
		return this.price;
	}
	
	/* Setters */
	/* package */ void setRatio(double ratio) {
		this.ratio = ratio;
	}
	
	/* package */ void setPrice(double price) {
		this.price = price;
	}
	
	/* Constructor */
	GradePrice(double ratio, double price) {
		this.ratio = ratio;
		this.price = price;
	}
}
