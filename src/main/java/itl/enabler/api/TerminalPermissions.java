package itl.enabler.api;

/// <summary>
/// Contains the capabilities of the CRIND terminal
/// </summary>
public class TerminalPermissions {

    private boolean connect;
    public boolean isConnect() {
        return connect;
    }
    private boolean control;
    public boolean isControl() {
        return control;
    }
    private boolean priceChange;
    public boolean isPriceChange() {
        return priceChange;
    }
    private boolean modeChange;
    public boolean isModeChange() {
        return modeChange;
    }

    private boolean configure;
    public boolean isConfigure() {
        return configure;
    }

    //internal methods
    /// <summary>
    /// Set ability to connect to Forecourt
    /// </summary>
    void setConnect(boolean connect) {
        this.connect = connect;
    }
    /// <summary>
    /// Set ability to control the pumps
    /// </summary>
    void setControl(boolean control) {
        this.control = control;
    }
    /// <summary>
    /// Set ability of the terminal to make price changes.
    /// </summary>
    void setPriceChange(boolean priceChange) {
        this.priceChange = priceChange;
    }
    /// <summary>
    /// Set ability of the terminal to change mode.
    /// </summary>
    void setModeChange(boolean modeChange)
    {
        this.modeChange = modeChange;
    }
    /// <summary>
    /// Set ability of the terminal to do a configuration update.
    /// </summary>
    void setConfigure(boolean configure)
    {
        this.configure = configure;
    }
}
