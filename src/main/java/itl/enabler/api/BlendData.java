package itl.enabler.api;

	/**
	 * The data associated with a blend component
	 *
	 */
public class BlendData {

    /**
     * The blend ratio as a fraction.
     *
     */
	private double ratio;
    public double getRatio() { return ratio; }
    /**
     * The delivery data for the base1 component.
     * 
     */
    private DeliveryData base1;
    public DeliveryData getBase1() { return base1; }
    /**
     * The delivery data for the base2 component.
     * 
     */
    private DeliveryData base2;
    public DeliveryData getBase2() { return base2; }
    void setRatio(double ratio) {
    	this.ratio = ratio;
    }
    void setBase1(DeliveryData base1) {
    	this.base1 = base1;
    }
    void setBase2(DeliveryData base2) {
    	this.base2 = base2;
    }

    /**
     * Both components start as empty delivery records that share the same forecourt, so the
     * getters never return null unless a setter passes null.
     */
    public BlendData(Forecourt forecourt) {
    	base1 = new DeliveryData(forecourt);
    	base2 = new DeliveryData(forecourt);
    }

}
