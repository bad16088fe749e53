/*
 * Holds one tank gauge reading: level, volumes, temperature, ullage, water, density, probe number
 * and probe status. Public getters expose the values, and the package-private fields can be set
 * directly by other code in the package. Until filled, the numbers are zero, lastReading is null
 * and probeStatus is NOT_CONFIGURED.
 */
package itl.enabler.api;

import itl.enabler.api.states.TankProbeStatus;

import java.util.Date;

public class GaugeData
{
    public Date getLastReading ()
    {
        return lastReading;
    }

    public double getLevel ()
    {
        return level;
    }

    public double getVolume ()
    {
        return volume;
    }

    public double getNonCompensatedVolume ()
    {
        return nonCompensatedVolume;
    }

    public double getTemperature ()
    {
        return temperature;
    }

    public double getUllage ()
    {
        return ullage;
    }

    public double getWaterLevel ()
    {
        return waterLevel;
    }

    public double getWaterVolume ()
    {
        return waterVolume;
    }

    public int getDensity ()
    {
        return density;
    }

    public TankProbeStatus getProbeStatus ()
    {
        return probeStatus;
    }

    public int getProbeNumber ()
    {
        return probeNumber;
    }

    Date lastReading;
    double level;
    double volume;
    double nonCompensatedVolume;
    double temperature;
    double ullage;
    double waterLevel;
    double waterVolume;
    int density;
    TankProbeStatus probeStatus = TankProbeStatus.NOT_CONFIGURED;
    int probeNumber;
}
