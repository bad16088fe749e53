package itl.enabler.api;

import itl.enabler.api.events.pump.FuellingProgressEventArgs;
import itl.enabler.api.events.pump.JournalEventArgs;
import itl.enabler.api.events.pump.PumpHoseEventArgs;
import itl.enabler.api.events.pump.PumpStatusEventArgs;
import itl.enabler.api.events.pump.PumpTransactionEventArgs;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of pumps
 */
public class PumpCollection implements Iterable<Pump>{

    /**
     * Number of pumps in the collection.
     *
     * @return The number of pumps in the collection.
     */
    public int getCount() {
        return pumpsByNum.size();
    }

    /**
     * Gets the pump at the specified index.
     *
     * @param index The 0-based index in the Pumps collection.
     * @return The Pump at the specified index.
     */
    public Pump getByIndex(int index) {
        // Copies all pumps per call, in pump-number order; a bad index returns null.
        Pump[] tmpArray = pumpsByNum.values().toArray(new Pump[pumpsByNum.size()]);
        try {
            return tmpArray[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Gets the Pump with the specified Pump number.
     *
     * @param num The Pump number.
     * @return The Pump with the specified Pump number.
     */
    public Pump getByNumber(int num) {
        return pumpsByNum.get(num);
    }


    public Pump getById(int id) {
        return pumpsById.get(id);
    }

    /**
     * Gets an iterator over the elements (pumps) in this collection (in the order of Pump numbers).
     *
     * @return An iterator over the elements (Pumps) in this collection.
     */
    public Iterator<Pump> iterator() {
        return pumpsByNum.values().iterator();
    }

    /**
     * Listener for events of the pumps in the collection.
     */
    public static interface PumpCollectionEventListener extends EventListener {

        /**
         * This event occurs when a hose event status has changed on any pump associated with the collection
         *
         * @param ev The event argument with the event information.
         */
        void onHoseEvent(PumpHoseEventArgs ev);

        /**
         * This event occurs when fuelling progress is updated. It occurs for all pumps in the collection.
         *
         * @param ev The event argument with the event information.
         */
        void onFuellingProgress(FuellingProgressEventArgs ev);

        /**
         * This event occurs when a pump status has changed.
         *
         * @param ev The event argument with the event information.
         */
        void onStatusChange(PumpStatusEventArgs ev);

        /**
         * This event occurs when pump prices have changed.
         *
         * @param ev The event argument with the event information.
         */
        void onPriceChange(EventObject ev);

        /**
         * This event occurs when the pump journal contents change.
         *
         * @param ev The event argument with the event information.
         */
        void onJournalEvent(JournalEventArgs ev);

        /**
         * This event occurs on a transaction event on a pump in the collection
         *
         * @param ev The event argument with the event information.
         */
        void onTransactionEvent(PumpTransactionEventArgs ev);
    }


    /**
     * Empty implementations so callers override only the events they need.
     */
    public static class PumpCollectionEventAdapter implements PumpCollectionEventListener {
        @Override
        public void onHoseEvent(PumpHoseEventArgs ev) {
        }

        @Override
        public void onFuellingProgress(FuellingProgressEventArgs ev) {
        }

        @Override
        public void onStatusChange(PumpStatusEventArgs ev) {
        }

        @Override
        public void onPriceChange(EventObject ev) {
        }

        @Override
        public void onJournalEvent(JournalEventArgs ev) {
        }

        @Override
        public void onTransactionEvent(PumpTransactionEventArgs ev) {
        }
    }

    public void addPumpCollectionEventListener(PumpCollectionEventListener ev) {
        pumpCollectionEventListeners.add(ev);
    }

    void addPump(Pump pump) {
        // The forwarding listener bubbles every pump event to the collection's listeners; it is
        // never removed, even by removeById or clearAll.
        pump.addPumpEventListener(new Pump.PumpEventListener() {
            @Override
            public void onTransactionEvent(PumpTransactionEventArgs ev) {
                fireOnTransactionEvent(ev);
            }

            @Override
            public void onStatusChange(PumpStatusEventArgs ev) {
                fireOnStatusChange(ev);
            }

            @Override
            public void onPriceChange(EventObject ev) {
                fireOnPriceChange(ev);
            }

            @Override
            public void onJournalEvent(JournalEventArgs ev) {
                fireOnJournalEvent(ev);
            }

            @Override
            public void onHoseEvent(PumpHoseEventArgs ev) {
                fireOnHoseEvent(ev);
            }

            @Override
            public void onFuellingProgress(FuellingProgressEventArgs ev) {
                fireOnFuellingProgress(ev);
            }
        });
        // Number and id must be set before adding, since both maps are keyed on them at this
        // moment; a later change leaves stale keys.
        pumpsByNum.put(pump.getNumber(), pump);
        pumpsById.put(pump.getId(), pump);
    }


    /**
     * Looks up by id first to find the number, keeping both maps in step; an unknown id does
     * nothing.
     */
    void removeById(int id) {
        Pump pump = pumpsById.get(id);
        if (pump != null) {
            pumpsById.remove(id);
            pumpsByNum.remove(pump.getNumber());
        }
    }

    void clearAll() {
        pumpsByNum.clear();
        pumpsById.clear();
    }

    private Map<Integer, Pump> pumpsByNum = new TreeMap<Integer, Pump>();
    private Map<Integer, Pump> pumpsById = new HashMap<Integer, Pump>();
    private ArrayList<PumpCollectionEventListener> pumpCollectionEventListeners = new ArrayList<PumpCollectionEventListener>();

    // Fire the OnFuellingProgress event
    private void fireOnFuellingProgress(FuellingProgressEventArgs eventArgs) {
        // Each listener is called inside its own try so an exception in one does not stop delivery
        // to the rest; the same pattern applies to every fire method below.
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onFuellingProgress(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    // Fire the OnHoseEvent event
    private void fireOnHoseEvent(PumpHoseEventArgs eventArgs) {
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onHoseEvent(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    // Fire the OnJournalEvent event
    private void fireOnJournalEvent(JournalEventArgs eventArgs) {
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onJournalEvent(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    // Fire the OnPriceChange event
    private void fireOnPriceChange(EventObject eventArgs) {
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onPriceChange(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    // Fire the OnStatusChange event
    private void fireOnStatusChange(PumpStatusEventArgs eventArgs) {
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onStatusChange(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    // Fire the OnTransactionEvent event
    private void fireOnTransactionEvent(PumpTransactionEventArgs eventArgs) {
        for (int i = 0; i < pumpCollectionEventListeners.size(); i++) {
            PumpCollectionEventListener eventListener = pumpCollectionEventListeners.get(i);
            try {
                eventListener.onTransactionEvent(eventArgs);
            } catch (Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }
}
