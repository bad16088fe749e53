/*
 * Mirrors the fallback state reported for the forecourt: mode, active client count and the manual
 * fallback flag. parseXML loads a full Fallback element without notifying anyone. parseEvent
 * applies a FallbackEvent element and notifies listeners only for values that actually changed.
 * setManualFallback does not touch local state; it sends a SetManualFallback command through the
 * forecourt's API parser, which may throw EnablerException.
 */
package itl.enabler.api;

import itl.enabler.api.states.FallbackMode;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Fallback
{
    /**
     * Both callbacks get an EventObject whose source is this Fallback, so listeners read the new
     * values from its getters.
     */
    public interface FallBackModeEventListener extends EventListener
    {
        void onModeChange(EventObject event);
        void onActiveClientChange(EventObject event);
    }

    public int getActiveClientCount()
    {
        return activeClients;
    }

    public boolean isManualFallbackState()
    {
        return manualFallbackState;
    }

    public FallbackMode getMode()
    {
        return mode;
    }

    public void setManualFallback(boolean state) throws EnablerException
    {
        // The flag is sent as 1 or 0 under the State parameter.
        ApiParam pars[] = new ApiParam[] { new ApiParam("State", state?1:0) };
        sendFallbackCommand("SetManualFallback", pars);
    }

    public void addFallbackEventListener(FallBackModeEventListener ev)
    {
        // Duplicates are not checked, so a listener added twice is called twice per event.
        fallBackEventListeners.add(ev);
    }

    public void removeEventListener(FallBackModeEventListener ev)
    {
        fallBackEventListeners.remove(ev);
    }

    /**
     * These package-private setters change state without firing any listener event.
     */
    void setActiveClients(int activeClients)
    {
        this.activeClients = activeClients;
    }

    void setManualFallbackState(boolean manualFallbackState)
    {
        this.manualFallbackState = manualFallbackState;
    }

    void setMode(FallbackMode mode)
    {
        this.mode = mode;
    }

    boolean parseXML(Element elementRoot)
    {
        // The root name must be exactly Fallback, while child names match case-insensitively. Any
        // other root returns false and changes nothing.
        if (!elementRoot.getNodeName ().equals ("Fallback"))
        {
            return false;
        }

        NodeList listNode = elementRoot.getChildNodes ();
        for (int i = 0; i < listNode.getLength (); i++)
        {
            // Only element children are read; text and whitespace nodes between them are skipped.
            if (listNode.item (i).getNodeType () == Node.ELEMENT_NODE)
            {
                Element eleFallBackData = (Element) listNode.item (i);
                if (eleFallBackData.getNodeName ().equalsIgnoreCase ("Mode"))
                {
                    mode = FallbackMode.lookupAsOrdinal (XmlUtil.readElementContentAsInt (eleFallBackData));
                }
                else if (eleFallBackData.getNodeName ().equalsIgnoreCase ("ActiveClients"))
                {
                    activeClients = XmlUtil.readElementContentAsInt (eleFallBackData);
                }
                else if (eleFallBackData.getNodeName ().equalsIgnoreCase ("ManualFallbackState"))
                {
                    manualFallbackState = XmlUtil.readElementContentAsBool (eleFallBackData);
                }
            }
        }

        return true;

    }
    void parseEvent(Element elementRoot)
    {
        // Events with any other root name are dropped without notice.
        if (!elementRoot.getNodeName ().equals ("FallbackEvent"))
        { // Ignore event
            return;
        }

        NodeList listNode = elementRoot.getChildNodes ();
        for (int i = 0; i < listNode.getLength (); i++)
        {
            if (listNode.item (i).getNodeType () == Node.ELEMENT_NODE)
            {
                Element eleEventData = (Element) listNode.item (i);
                if (eleEventData.getNodeName ().equalsIgnoreCase ("Mode"))
                {
                    FallbackMode newMode = FallbackMode.lookupAsOrdinal (XmlUtil.readElementContentAsInt (eleEventData));
                    // Each value is compared with the stored one, and a listener is called only on
                    // a real change, so a repeated event fires nothing.
                    if (newMode != mode)
                    { // mode change event occurred
                        mode = newMode;
                        fireOnModeChangeEvent();
                    }
                }
                else if (eleEventData.getNodeName ().equalsIgnoreCase ("ActiveClients"))
                {
                    int newActiveClients = XmlUtil.readElementContentAsInt (eleEventData);
                    if (newActiveClients != activeClients)
                    { // Active Client event occurred
                        activeClients = newActiveClients;
                        fireOnActiveClientChangeEvent();
                    }
                }
                else if (eleEventData.getNodeName ().equalsIgnoreCase ("State"))
                {
                    // The event names the manual fallback flag State, where parseXML reads
                    // ManualFallbackState. A change is reported through onModeChange, since the
                    // listener interface has no separate callback for it.
                    boolean newState = XmlUtil.readElementContentAsBool (eleEventData);
                    if (newState != manualFallbackState)
                    { // Manual fallback state changed
                        manualFallbackState = newState;
                        fireOnModeChangeEvent();
                    }
                }
            }
        }
    }

    Fallback(Forecourt forecourt)
    {
        this.forecourt = forecourt;
    }

    private ArrayList<FallBackModeEventListener> fallBackEventListeners = new ArrayList<FallBackModeEventListener> ();

    private Forecourt forecourt;

    private int activeClients;

    private boolean manualFallbackState;

    private FallbackMode mode;

    private void fireOnModeChangeEvent()
    {
        EventObject ev = new EventObject (this);
        // Listeners run in registration order on the caller's thread. An exception from one is
        // swallowed so the rest still run.
        for (int i = 0; i < fallBackEventListeners.size (); i++)
        {
            FallBackModeEventListener eventListener = fallBackEventListeners.get (i);
            try
            {
                eventListener.onModeChange (ev);
            }
            catch (Exception e)
            { // Catch exception from listener.Ignore.
            }
        }
    }

    private void fireOnActiveClientChangeEvent()
    {
        EventObject ev = new EventObject (this);
        for (int i = 0; i < fallBackEventListeners.size (); i++)
        {
            FallBackModeEventListener eventListener = fallBackEventListeners.get (i);
            try
            {
                eventListener.onActiveClientChange (ev);
            }
            catch (Exception e)
            { // Catch exception from listener.Ignore.
            }
        }
    }

    private void sendFallbackCommand(String command, ApiParam[] pars) throws EnablerException
    {
        // Any EnablerException from the API parser reaches the caller of setManualFallback.
        forecourt.getApiParser ().sendReceiveCommand ("ForecourtCommand", null, command, pars);
    }

}
