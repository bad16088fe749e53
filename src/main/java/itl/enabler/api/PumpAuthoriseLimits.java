/*
 * Holds the limits for a pump authorisation (value, quantity, products, level and two timeouts) as
 * plain mutable fields with getters and setters.
 */
package itl.enabler.api;

public class PumpAuthoriseLimits {

    private double value;
    public double getValue() {
        return value;
    }

    private double quantity;
    public double getQuantity() {
        return quantity;
    }

    private ProductCollection products;
    public ProductCollection getProducts() {
        return products;
    }

    private int level;
    public int getLevel() {
        return level;
    }

    private int authoriseTimeout;
    public int getAuthoriseTimeout() {
            return authoriseTimeout;
    }

    private int fuellingTimeout;
    public int getFuellingTimeout() {
        return fuellingTimeout;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setProducts(ProductCollection products) {
        this.products = products;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAuthoriseTimeout(int authoriseTimeout) {
        this.authoriseTimeout = authoriseTimeout;
    }

    public void setFuellingTimeout(int fuellingTimeout) {
        this.fuellingTimeout = fuellingTimeout;
    }

    /**
     * getProducts returns an empty collection rather than null until setProducts replaces it.
     */
    public PumpAuthoriseLimits() {
        initAuthoriseData();
    }

    // Initialise the authorise class members
    private void initAuthoriseData()
    {
        // Value, quantity and level go through the setters; both timeouts keep the int default of
        // zero.
        setValue( 0 );
        setQuantity(0);
        setLevel(0);
        products = new ProductCollection();
    }

}
