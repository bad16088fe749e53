package itl.enabler.api;

import itl.enabler.api.events.grade.GradePriceChangeEventArgs;
import itl.enabler.api.events.grade.GradeStatusEventArgs;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>Grade collection and grade events.</p>
 */
public class GradeCollection implements Iterable<Grade> {

	/**
	 * The number of configured Grade objects.
	 */
	public int getCount() {
		return gradesByNum.size();
	}

	/**
	 * Get a grade by index (0 to n-1).
	 * @param index
	 * @return <code>null</code> if invalid index, or a populated {@link Grade} object.
	 */
	public Grade getByIndex(int index) {
		// Index order follows grade number, because gradesByNum is a TreeMap; the array is rebuilt
		// on every call.
		Grade[] tmpArray = gradesByNum.values().toArray(new Grade[gradesByNum.size()]);
		try {
			return tmpArray[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	/**
	 * Get a grade by number.
	 * @param num
	 * @return <code>null</code> if grade number is not found, or a populated {@link Grade} object.
	 */
	public Grade getByNumber(int num) {
		return gradesByNum.get(num);
	}
	
	/**
	 * Get a grade by ID.
	 * @param id
	 * @return <code>null</code> if grade id is not found, or a populated {@link Grade} object.
	 */
	public Grade getById(int id) {
		return gradesById.get(id);
	}

	/**
	 * Provides an iterator to enumerate this collection.
	 */
	@Override
	public Iterator<Grade> iterator() {
		return gradesByNum.values().iterator();
	}

	
	/**
	 * Provides empty implementations of the
	 * <code>GradeCollectionEventListener</code> methods.
	 */
	public static class GradeCollectionEventAdapter implements GradeCollectionEventListener {
		@Override public void OnGradeStatus(GradeStatusEventArgs ev) {}
		@Override public void OnPriceChange(GradePriceChangeEventArgs ev) {}
	}

	/**
	 * Raised on a grade status change or grade price change.
	 * 
	 * <p>The object implementing <code>GradeCollectionEventListener</code>
	 * can use this as a Listener to grade events raised
	 * by a <code>GradeCollection</code>.</p> <p>It is recommended that
	 * <code>this</code> is used as
	 * the Listener class, so will need to implement the <code>GradeCollectionEventListener</code> methods,
	 * at a minimum. Alternatively a custom <code>GradeCollectionEventListener</code> class can be developed,
	 * or the smallest subset of methods needed can be implemented using a
	 * {@link GradeCollection.GradeCollectionEventAdapter}.</p>
	 */
	public interface GradeCollectionEventListener extends EventListener {
		/**
		 * Grade status has changed.
		 * @param ev Event arguments
		 *
		 */
		public void OnGradeStatus(GradeStatusEventArgs ev);

		/**
		 * A grade price has changed.
		 * @param ev Event arguments
		 */
		public void OnPriceChange(GradePriceChangeEventArgs ev);
	}

	/**
	 * Adds a listener to be notified when events occur in any grade in the collection.
	 * 
	 * @param ev eg this which implement the {@link GradeCollectionEventListener} interface
	 */	
	public void addGradeCollectionEventListener(GradeCollectionEventListener ev) {
		gradeCollectionEventListeners.add(ev);
	}

	/* Package only grade collection edit methods */

	/* Package-restricted entry point for adding Grade to collection, as it will also add an event listener. */
	void addGrade(Grade grade) {
		// Each grade forwards its events to this collection's listeners, so subscribing here
		// covers every grade added.
		grade.addGradeEventListener( new Grade.GradeEventListener() {
			@Override
			public void OnPriceChange(GradePriceChangeEventArgs ev) {
				fireOnPriceChange(ev);
			}
			@Override
			public void OnGradeStatus(GradeStatusEventArgs ev) {
				fireOnGradeStatus(ev);
			}			
		});
		// Both maps must stay in step; a grade reusing an existing number or ID replaces the
		// earlier entry in that map only.
		gradesByNum.put(grade.getNumber(), grade);
		gradesById.put(grade.getId(), grade);
	}
	
	void removeById(int id) {
		// The number to remove is read from the stored grade, since the two maps use different
		// keys.
		Grade grade = gradesById.get(id);
		if (grade != null) {
			gradesById.remove(id);
			gradesByNum.remove(grade.getNumber());
		}
	}

	void clearAll() {
		// Grade-level listeners added by addGrade stay on the grade objects; only the lookups are
		// cleared.
		gradesByNum.clear();
		gradesById.clear();
	}

	/* Fields */
	
	private Map<Integer, Grade> gradesByNum = new TreeMap<Integer, Grade>();
	private Map<Integer, Grade> gradesById = new HashMap<Integer, Grade>();
	
	/* Events */
	
	private ArrayList<GradeCollectionEventListener> gradeCollectionEventListeners = new ArrayList<>();
	
	private void fireOnPriceChange(GradePriceChangeEventArgs ev) {
		// Listener exceptions are swallowed so one failing listener cannot stop delivery to the
		// others.
		for (int i = 0; i < this.gradeCollectionEventListeners.size(); i++) {
			GradeCollectionEventListener el = this.gradeCollectionEventListeners.get(i);
			try {
				el.OnPriceChange(ev);
			} catch (Exception ex) {
				/* Catch all exceptions from event calls */
			}
		}
	}
	
	private void fireOnGradeStatus(GradeStatusEventArgs ev) {
		for (int i = 0; i < this.gradeCollectionEventListeners.size(); i++) {
			GradeCollectionEventListener el = this.gradeCollectionEventListeners.get(i);
			try {
				el.OnGradeStatus(ev);
			} catch (Exception ex) {
				/* Catch all exceptions from event calls */
			}
		}
	}
	
}
