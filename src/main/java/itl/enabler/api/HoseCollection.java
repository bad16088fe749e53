package itl.enabler.api;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A collection of Hoses associated with a pump (see itl.enabler.api.Pump)
 */
public class HoseCollection implements Iterable<Hose> {

    /**
     * Number of Hoses in the collection
     * @return The number of Hoses in the collection
     */
    public int getCount() {
        return hoses.size();
    }

    /**
     * Gets the Hose at the specified index.
     * @param index The 0-based index in the Hoses collection
     * @return The Hose at the specified index.
     */
    public Hose getByIndex(int index)
    {
        // Copies the values on every call, so index access is linear; prefer iterator() in loops.
        Hose[] tmpArray = hoses.values().toArray(new Hose[hoses.size()]);
        try {
                return tmpArray[index];
        }
        catch (RuntimeException e)
        {
                // Out-of-range or negative index yields null instead of an exception.
                return null;
        }
    }

    /**
     * Gets the Hose with the specified Hose number.
     * @param num The Hose number
     * @return The Hose with the specified Hose number.
     */
    public Hose getByNumber(int num) {
        return hoses.get(num);
    }

    /**
     * Gets an iterator over the elements (Hoses) in this collection (in the order of Hose numbers).
     * @return An iterator over the elements (Hoses) in this collection
     */
    public Iterator<Hose> iterator() {
        return hoses.values().iterator();
    }

    public void addHoseCollectionEventListener(HoseCollectionEventListener ev) {
        hoseCollectionEventListeners.add(ev);
    }

    void addHose(int key, Hose hose) {
        // Every added hose forwards its totals event here, so collection listeners receive the
        // Hose as the event source.
        hose.addHoseEventListener(new Hose.HoseEventListener() {
            public void OnTotalsChanged(EventObject ev) { fireOnTotalsChanged(ev); }
        });
        // Reusing a key replaces the hose, but the old hose's forwarding listener stays attached.
        hoses.put(key, hose);
    }

    void removeHose(int key) {
        // Removing does not detach the forwarding listener from the hose.
        hoses.remove(key);
    }

    void clearAll() {
        hoses.clear();
    }


    private TreeMap<Integer, Hose> hoses = new TreeMap<Integer, Hose>();
    private ArrayList<HoseCollectionEventListener> hoseCollectionEventListeners = new ArrayList<HoseCollectionEventListener>();

    // Fire the OnTotalsChanged event
    private void fireOnTotalsChanged(EventObject ev)
    {
        for(int i=0;i<hoseCollectionEventListeners.size();i++)
        {
            HoseCollectionEventListener el = hoseCollectionEventListeners.get(i);
            try {
                el.OnTotalsChanged(ev);
            }
            catch(Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    /**
     * Listener for OnTotalsChanged event for a collection of Hoses
     */
    public static interface HoseCollectionEventListener extends EventListener {
        /**
         * This event occurs when one of the hose totalisers on the hose collection changes.
         * The object passed to the event handler will be of type itl.enabler.api.Hose
         * @param ev The event
         */
        void OnTotalsChanged(EventObject ev);
    }

}
