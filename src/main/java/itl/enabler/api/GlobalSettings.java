/*
 * Holds forecourt-wide settings: the automatic mode change flag, the maximum stack size, the
 * reserve, authorise, monitor, fuelling and not-taken timeouts, and the price levels. Getters are
 * public and setters package-private, so only code in this package can change the values. Until
 * set, the flag is false and the numbers are zero.
 */
package itl.enabler.api;

public class GlobalSettings
{
    public boolean isAutoModeChange ()
    {
        return autoModeChange;
    }

    public int getMaxStackSize ()
    {
        return maxStackSize;
    }

    public int getReserveTimeout ()
    {
        return reserveTimeout;
    }

    public int getAuthoriseTimeout ()
    {
        return authoriseTimeout;
    }

    public int getMonitorTimeout ()
    {
        return monitorTimeout;
    }

    public int getFuellingTimeout ()
    {
        return fuellingTimeout;
    }

    public int getNotTakenTimeout ()
    {
        return notTakenTimeout;
    }

    public PriceLevelCollection getPriceLevels ()
    {
        return priceLevels;
    }

    void setAutoModeChange (boolean autoModeChange)
    {
        this.autoModeChange = autoModeChange;
    }

    void setMaxStackSize (int maxStackSize)
    {
        this.maxStackSize = maxStackSize;
    }

    void setReserveTimeout (int reserveTimeout)
    {
        this.reserveTimeout = reserveTimeout;
    }

    void setAuthoriseTimeout (int authoriseTimeout)
    {
        this.authoriseTimeout = authoriseTimeout;
    }

    void setMonitorTimeout (int monitorTimeout)
    {
        this.monitorTimeout = monitorTimeout;
    }

    void setFuellingTimeout (int fuellingTimeout)
    {
        this.fuellingTimeout = fuellingTimeout;
    }

    void setNotTakenTimeout (int notTakenTimeout)
    {
        this.notTakenTimeout = notTakenTimeout;
    }

    /**
     * getPriceLevels returns this same collection object rather than a copy, so changes made
     * through it are seen by every holder of this settings object.
     */
    PriceLevelCollection priceLevels = new PriceLevelCollection ();

    private boolean autoModeChange;
    private int maxStackSize;
    private int reserveTimeout;
    private int authoriseTimeout;
    private int monitorTimeout;
    private int fuellingTimeout;
    private int notTakenTimeout;

}
