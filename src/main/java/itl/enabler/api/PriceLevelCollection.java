package itl.enabler.api;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * A collection of PriceLevels
 */
public class PriceLevelCollection implements Iterable<PriceLevel> {

    /**
     * Number of PriceLevels in the collection
     * @return The number of PriceLevels in the collection
     */
    public int getCount() 
    {
        return priceLevels.size();
    }

    /**
     * Gets the price level at the specified index.
     * @param index The 0-based index in the PriceLevel collection
     * @return The PriceLevel at the specified index.
     */
    public PriceLevel getByIndex(int index)
    {
       PriceLevel[] tmpArray = priceLevels.values().toArray(new PriceLevel[priceLevels.size()]);
    // Unlike the other collections this throws on a bad index instead of returning null; each call
    // copies all values.
    return tmpArray[index];
    }

    /**
     * Gets the PriceLevel with the specified number.
     * @param number The PriceLevel number
     * @return The PriceLevel with the specified number.
     */
    public PriceLevel getByNumber(int number)
    {
        return priceLevels.get( number );
    }

    /**
     * Gets an iterator over the elements (PriceLevels) in this collection (in the order of PriceLevel numbers).
     * @return An iterator over the elements (PriceLevels) in this collection
     */
    public Iterator<PriceLevel> iterator()
    {
        return priceLevels.values().iterator();
    }

    void addPriceLevel(int key, PriceLevel priceLevel)
    {
        priceLevels.put(key, priceLevel);
    }

    void removePriceLevel(int key)
    {
            priceLevels.remove(key);
    }

    void clearAll()
    {
            priceLevels.clear();
    }

    private TreeMap<Integer, PriceLevel> priceLevels = new TreeMap<Integer, PriceLevel>();
}
