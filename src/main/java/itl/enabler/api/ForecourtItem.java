/*
 * Base for forecourt objects with an ID and a number, both -1 until set, that subclasses fill from
 * XML through parseXml.
 */
package itl.enabler.api;

import org.w3c.dom.Element;

public abstract class ForecourtItem
{
    Forecourt forecourt;

    public Forecourt getForecourt ()
    {
        return forecourt;
    }

    public int getId ()
    {
        return id;
    }

    public int getNumber ()
    {
        return number;
    }

    void setID (int id)
    {
        this.id = id;
    }

    void setNumber (int number)
    {
        this.number = number;
    }

    abstract boolean parseXml (Element node);

    ForecourtItem (Forecourt forecourt)
    {
        this.forecourt = forecourt;
    }

    int id = -1;
    int number = -1;
}
