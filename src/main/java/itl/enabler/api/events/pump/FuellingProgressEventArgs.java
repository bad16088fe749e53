/*
 * Event data reporting a pump number plus value, volume and volume2 doubles, all fixed at
 * construction.
 */
package itl.enabler.api.events.pump;

import java.util.EventObject;

public class FuellingProgressEventArgs extends EventObject {

    private int pumpNumber;
    private double value;
    private double volume;
    private double volume2;

    public int getPumpNumber() {
        return pumpNumber;
    }

    public double getValue() {
        return value;
    }

    public double getVolume() {
        return volume;
    }

    public double getVolume2() {
        return volume2;
    }

    /**
     * All four figures are stored exactly as given, with no range check; the setters are
     * package-private, so listeners outside this package can only read the figures.
     */
    public FuellingProgressEventArgs(Object source, int pumpNumber, double value, double volume, double volume2) {
        super(source);
        this.pumpNumber = pumpNumber;
        this.value = value;
        this.volume = volume;
        this.volume2 = volume2;
    }

    void setPumpNumber(int pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    void setValue(double value) {
        this.value = value;
    }

    void setVolume(double volume) {
        this.volume = volume;
    }

    void setVolume2(double volume2) {
        this.volume2 = volume2;
    }
}
