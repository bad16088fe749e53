package itl.enabler.api;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/// <summary>
/// Contains a list of all the Enabler Forecourt Terminals
/// </summary>
public class TerminalCollection implements Iterable<Terminal> {

    /**
     * A TreeMap keeps terminals ordered by ascending ID, which fixes the order for getByIndex and
     * iteration.
     */
    private Map<Integer, Terminal> terminalsById = new TreeMap<Integer, Terminal>();

    //public members

    /// <summary>
    /// Returns the number of Terminal objects in the collection
    /// </summary>
    public int getCount () {
        return terminalsById.size();
    }

    /// <summary>
    /// Return the index Terminal from the collection. This may not be the terminal with ID number=index
    /// </summary>
    public Terminal getByIndex(int index) {
        // The values are copied into a fresh array on every call, so looping over all indexes
        // costs quadratic time.
        Terminal[] tmpArray = terminalsById.values().toArray(new Terminal[terminalsById.size()]);
        try {
            return tmpArray[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /// <summary>
    /// Return the Terminal object from the collection for the Terminal with the required ID
    /// </summary>
    public Terminal getById(int id) {
        return terminalsById.get(id);
    }

    @Override
    public Iterator<Terminal> iterator() {
        return terminalsById.values().iterator();
    }

    /// <summary>
    /// This delegate is used for terminal status changes
    /// </summary>
    public interface TerminalCollectionEventListener extends EventListener {
        /**
         * The event source is the Terminal whose online status changed, not this collection.
         */
        public void OnTerminalStatus(EventObject source);
    }

    /// <summary>
    /// Event raised when any terminal status changes.
    /// </summary>
    private java.util.ArrayList<TerminalCollectionEventListener> terminalCollectionEventListeners = new java.util.ArrayList<>();
    /// <summary>
    /// Call to add an event listener to the terminals event
    /// </summary>
    public void addTerminalCollectionEventListener(TerminalCollectionEventListener ev) {
        terminalCollectionEventListeners.add(ev);
    }

    /// <summary>
    /// internal method to add a terminal
    /// </summary>
    void addTerminal(Terminal terminal) {
        // A listener is added to the terminal on each call, so adding the same terminal twice
        // makes its status changes reach the collection listeners twice.
        terminal.addTerminalEventListener((source) -> {
            fireOnTerminalStatus(source.getSource());
        }   );

        // The ID must already be parsed, since it is the map key; a second terminal with the same
        // ID replaces the first.
        terminalsById.put(terminal.getId(), terminal);
    }

    /// <summary>
    /// internal method to remove a terminal by ID
    /// </summary>
    void removeById(int id) {
        Terminal terminal = terminalsById.get(id);
        if (terminal != null) {
            terminalsById.remove(id);
        }
    }

    /// <summary>
    /// internal method to remove all terminals (used when message restart received)
    /// </summary>
    void clearAll() {
        // Terminal objects keep their forwarding listeners after removal, so callers still holding
        // a removed terminal can still trigger collection events.
        terminalsById.clear();
    }
    //internal methods

    /// <summary>
    /// internal method to raise the OnTerminalStatus OnTerminalCollection Event
    /// </summary>
    private void fireOnTerminalStatus(Object sender){
        EventObject ev = new EventObject(sender);
        for(int i=0;i<terminalCollectionEventListeners.size();i++)
        {
            TerminalCollectionEventListener el = terminalCollectionEventListeners.get(i);
            try
            {
                // An exception from one listener is discarded so the remaining listeners are still
                // notified.
                el.OnTerminalStatus(ev);
            }catch(Exception ex){}//for safety catch exceptions
        }
    }
}
