/*
 * Keeps an ordered list of ratio and price entries for one price level, which Grade fills while
 * parsing and reads by position or by ratio.
 */
package itl.enabler.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GradePriceCollection implements Iterable<GradePrice>{
	
	/* Fields */
	private List<GradePrice> ratioPricesCollection = new ArrayList<>();
	
	public int getCount() {
		return ratioPricesCollection.size();
	}	
	
	public GradePrice getByIndex(int index) {
		return ratioPricesCollection.get(index);
	}	
	
	/**
	 * Matches on exact double equality and returns the first hit, or null when no entry has that
	 * ratio.
	 */
	public GradePrice getByKey(double ratio) {
		for (int index = 0; index < ratioPricesCollection.size(); index++) {
			if (ratio == ratioPricesCollection.get(index).getRatio()) {
				return ratioPricesCollection.get(index);
			}
		}
		return null;
	}
	
	@Override
	public Iterator<GradePrice> iterator() {
		return ratioPricesCollection.iterator();
	}
	
	/* Package only grade price collection edit methods */
	void addGradePrice(GradePrice gradePrice) {
		ratioPricesCollection.add(gradePrice);
	}
	
	void removeGradePrice(GradePrice gradePrice) {
		ratioPricesCollection.remove(gradePrice);
	}
	
	void clearAll() {
		ratioPricesCollection.clear();
	}
	
	/**
	 * Hands out the live list rather than a copy, so Grade's price-change parsing updates entries
	 * in place.
	 */
	List<GradePrice> getRatioPricesCollection() {
		return ratioPricesCollection;
	}	
}
