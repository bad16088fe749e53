/*
 * Holds the forecourt's tanks indexed two ways: by number in a TreeMap, which gives
 * ascending-number order for iteration and index access, and by ID in a HashMap for direct lookup.
 * addTank also registers a forwarding listener on each tank. Listeners added here therefore
 * receive level, gauge, alarm and status events from every added tank through one registration.
 * The event objects pass through unchanged, so their source is still the tank that raised them.
 */
package itl.enabler.api;

import itl.enabler.api.events.tank.TankAlarmEventArgs;
import itl.enabler.api.events.tank.TankStatusEventArgs;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TankCollection implements Iterable<Tank> {

    private Map<Integer, Tank> tanksByNum = new TreeMap<Integer, Tank>();
    private Map<Integer, Tank> tanksById = new HashMap<Integer, Tank>();

    /**
     * Number of Tanks.
     */
    public int getCount() {
        return tanksByNum.size();
    }

    /**
     * Index-based, will return null if there is no Tank at the given index.
     */
    public Tank getByIndex(int index) {
        // Copies the values in ascending number order on each call, so index 0 is the
        // lowest-numbered tank. A negative or too-large index is caught and gives null.
        Tank[] tmpArray = tanksByNum.values().toArray(new Tank[tanksByNum.size()]);

        try {
            return tmpArray[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Get Tank by Number.
     */
    public Tank getByNumber(int num) {
        return tanksByNum.get(num);
    }

    /**
     * Get Tank by ID.
     */
    public Tank getById(int id) {
        return tanksById.get(id);
    }

    @Override
    public Iterator<Tank> iterator() {
        return tanksByNum.values().iterator();
    }

    /**
     * Empty implementations of every callback, for subclasses that need only some events.
     */
    public static class TankCollectionEventAdapter implements TankCollectionEventListener {
        @Override
        public void onLevelChanged(EventObject ev) {
        }

        @Override
        public void onGaugeLevelChanged(EventObject ev) {
        }

        @Override
        public void onAlarm(TankAlarmEventArgs ev) {
        }

        @Override
        public void onStatusChanged(TankStatusEventArgs ev) {
        }
    }

    public interface TankCollectionEventListener extends EventListener {
        /**
         * Event Level Changed
         */
        void onLevelChanged(EventObject ev);

        /**
         * Event GaugeLevel Changed
         */
        void onGaugeLevelChanged(EventObject ev);

        /**
         * Event ALARM
         */
        void onAlarm(TankAlarmEventArgs ev);

        /**
         * Tank Status Changed
         */
        void onStatusChanged(TankStatusEventArgs ev);
    }

    /**
     * Listeners run in registration order; the same listener added twice is called twice per
     * event.
     */
    public void addTankCollectionEventListener(TankCollectionEventListener ev) {
        tankCollectionEventListeners.add(ev);
    }

    void addTank(Tank tank) {
        // The anonymous listener relays each tank callback to the matching collection fire method.
        // It is registered before the tank is stored in the maps.
        tank.addTankEventListener(new Tank.TankEventListener() {
            @Override
            public void onStatusChanged(TankStatusEventArgs ev) {
                fireOnStatusChanged(ev);
            }

            @Override
            public void onLevelChanged(EventObject ev) {
                fireOnLevelChanged(ev);
            }

            @Override
            public void onGaugeLevelChanged(EventObject ev) {
                fireOnGaugeLevelChanged(ev);
            }

            @Override
            public void onAlarm(TankAlarmEventArgs ev) {
                fireOnAlarm(ev);
            }
        });

        // A tank sharing a number or ID with an existing entry replaces that entry in the matching
        // map.
        tanksByNum.put(tank.getNumber(), tank);
        tanksById.put(tank.getId(), tank);
    }

    /**
     * Remove a Tank.
     */
    void removeById(int id) {
        // The ID lookup supplies the tank's number, which is needed to remove it from the number
        // map too. An unknown ID does nothing.
        Tank tank = tanksById.get(id);

        if (tank != null) {
            tanksById.remove(id);
            tanksByNum.remove(tank.getNumber());
        }
    }

    /**
     * Remove all Tanks.
     */
    void clearAll() {
        tanksByNum.clear();
        tanksById.clear();
    }

    private ArrayList<TankCollectionEventListener> tankCollectionEventListeners = new ArrayList<TankCollectionEventListener>();

    private void fireOnAlarm(TankAlarmEventArgs ev) {
        for (int i = 0; i < tankCollectionEventListeners.size(); i++) {
            TankCollectionEventListener el = tankCollectionEventListeners.get(i);
            // Each listener's exception is swallowed, so one failure does not stop delivery to the
            // rest.
            try {
                el.onAlarm(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnGaugeLevelChanged(EventObject ev) {
        for (int i = 0; i < tankCollectionEventListeners.size(); i++) {
            TankCollectionEventListener el = tankCollectionEventListeners.get(i);
            try {
                el.onGaugeLevelChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnLevelChanged(EventObject ev) {
        for (int i = 0; i < tankCollectionEventListeners.size(); i++) {
            TankCollectionEventListener el = tankCollectionEventListeners.get(i);
            try {
                el.onLevelChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnStatusChanged(TankStatusEventArgs ev) {
        for (int i = 0; i < tankCollectionEventListeners.size(); i++) {
            TankCollectionEventListener el = tankCollectionEventListeners.get(i);
            try {
                el.onStatusChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

}
