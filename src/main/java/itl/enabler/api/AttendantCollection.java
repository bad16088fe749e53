package itl.enabler.api;

import itl.enabler.api.events.attendant.AttendantLogOnOffEventArgs;
import itl.enabler.api.events.attendant.AttendantStatusEventArgs;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * AttendantCollection is the collection class for 'Attendant' objects.<br>
 * The Attendant objects are accessed from the 'Attendants' property of the Forecourt object via an enumerator, or by index.<br>
 */
public class AttendantCollection  implements Iterable<Attendant> {

	/**
	 * Returns the number of attendants.
	 */
	public int getCount() {
		// The count comes from the number map, so two attendants sharing a number count as one.
		return attendantsByNum.size();
	}

	// Returns the attendant at the given position in number order, or null if out of range.
	public Attendant getByIndex(int index) {
		// Copies every value on each call, so looping with getByIndex over n attendants costs O(n
		// squared); the iterator avoids the copies.
		Attendant tmpArray[]= attendantsByNum.values().toArray(new Attendant[attendantsByNum.size()]);
		try {
			// An index below zero or at least getCount() returns null instead of throwing.
			return tmpArray[index];
		} catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	//Get the attendant for the specified number.
	public Attendant getByNumber(int num) {
		return attendantsByNum.get(num);
	} 

	//Get the attendant for the specified id.
	public Attendant getById(int id) {
		return attendantsById.get(id);
	} 

	public Iterator<Attendant> iterator() {
		// The TreeMap yields attendants in ascending number order, the same order getByIndex uses.
		return attendantsByNum.values().iterator();
	} 

	//**
	//* Listener interface for 'Attendant' events passed on by the collection.<br>
	//*
	public static interface AttendantCollectionEventListener  extends EventListener {
		void onStatusChanged(AttendantStatusEventArgs ev);
		void onPeriodStateChange(EventObject ev);
		void onLogOn(AttendantLogOnOffEventArgs ev);
		void onLogOff(AttendantLogOnOffEventArgs ev);
		void onInitialFloatRequired(EventObject ev);
	} //AttendantCollectionEventListener

	//**
	//* Empty implementation of AttendantCollectionEventListener, so only the needed events have to be overridden.<br>
	//*
	public static class AttendantCollectionEventAdapter  implements AttendantCollectionEventListener {
		public void onStatusChanged(AttendantStatusEventArgs ev) {}
		public void onPeriodStateChange(EventObject ev) {}
		public void onLogOn(AttendantLogOnOffEventArgs ev) {}
		public void onLogOff(AttendantLogOnOffEventArgs ev) {}
		public void onInitialFloatRequired(EventObject ev) {}
	}; //AttendantCollectionEventAdapter


	/**
	 * Adds a listener for attendant collection events.
	 * @param ev An event listener
	 */
	public void addAttendantCollectionEventListener(AttendantCollectionEventListener ev) {
		attendantCollectionEventListeners.add(ev);
	}

	/**
	 * Adds a forwarding listener that is never removed, so adding the same attendant again doubles
	 * every forwarded event.
	 */
	void addAttendant(Attendant attendant) {
		// pass the attendant's events on to the collection's listeners
		attendant.addEventListener(new Attendant.AttendantEventListener()  {
			public void onStatusChanged(AttendantStatusEventArgs evArgs)	{ fireOnStatusChanged(evArgs); }
			public void onPeriodStateChange(EventObject evArgs)	{ fireOnPeriodStateChange(evArgs); }
			public void onLogOn(AttendantLogOnOffEventArgs evArgs)	{ fireOnLogOn(evArgs); }
			public void onLogOff(AttendantLogOnOffEventArgs evArgs)	{ fireOnLogOff(evArgs); }
			public void onInitialFloatRequired(EventObject evArgs)	{ fireOnInitialFloatRequired(evArgs); }
		});
		// Number and ID must be set before this call, since both become keys and later changes do
		// not re-key the maps.
		attendantsByNum.put(attendant.getNumber(), attendant);
		attendantsById.put(attendant.getId(), attendant);
	}

	/**
	 * An unknown ID is ignored; the attendant's forwarding listener stays attached.
	 */
	void removeById(int id) {
		Attendant attendant = attendantsById.get(id);
		if (attendant != null) {
			attendantsById.remove(id);
			attendantsByNum.remove(attendant.getNumber());
		}
	}

	/**
	 * Clears both maps but leaves the forwarding listeners on the old attendant objects.
	 */
	void clearAll() {
		attendantsByNum.clear();
		attendantsById.clear();
	}


	/**
	 * Ordered by number so that iteration and getByIndex give a stable order.
	 */
	private Map<Integer, Attendant> attendantsByNum = new TreeMap<Integer, Attendant>();
	private Map<Integer, Attendant> attendantsById = new HashMap<Integer, Attendant>();



// Events
	/**
	 * The list of attendant collection event listeners
	 */
	private ArrayList<AttendantCollectionEventListener> attendantCollectionEventListeners = new ArrayList<AttendantCollectionEventListener>();

	private void fireOnStatusChanged(AttendantStatusEventArgs evArgs) {
		// Exceptions from a collection listener are swallowed, so the remaining listeners still
		// run.
		for (int i = 0; i < attendantCollectionEventListeners.size(); i++) {
			AttendantCollectionEventListener evListener = attendantCollectionEventListeners.get(i);
			try {
				evListener.onStatusChanged(evArgs);
			} catch (Exception ex) {
			}
		}
	}

	private void fireOnPeriodStateChange(EventObject evObject) {
		for (int i = 0; i < attendantCollectionEventListeners.size(); i++) {
			AttendantCollectionEventListener evListener = attendantCollectionEventListeners.get(i);
			try {
				evListener.onPeriodStateChange(evObject);
			} catch (Exception ex) {
			}
		}
	}
	private void fireOnLogOff(AttendantLogOnOffEventArgs evArgs) {
		for (int i = 0; i < attendantCollectionEventListeners.size(); i++) {
			AttendantCollectionEventListener evListener = attendantCollectionEventListeners.get(i);
			try {
				evListener.onLogOff(evArgs);
			} catch (Exception ex) {
			}
		}
	}

	private void fireOnLogOn(AttendantLogOnOffEventArgs evArgs) {
		for (int i = 0; i < attendantCollectionEventListeners.size(); i++) {
			AttendantCollectionEventListener evListener = attendantCollectionEventListeners.get(i);
			try {
				evListener.onLogOn(evArgs);
			} catch (Exception ex) {
			}
		}
	}

	private void fireOnInitialFloatRequired(EventObject evObject) {
		for (int i = 0; i < attendantCollectionEventListeners.size(); i++) {
			AttendantCollectionEventListener evListener = attendantCollectionEventListeners.get(i);
			try {
				evListener.onInitialFloatRequired(evObject);
			} catch (Exception ex) {
			}
		}
	}

}
