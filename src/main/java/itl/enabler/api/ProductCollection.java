package itl.enabler.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection of product ids
 */
public class ProductCollection implements Iterable<Integer> {

    /**
     * Number of products in the collection.
     * @return The number of products in the collection.
     */
    public int getCount() {
        return products.size();
    }

    /**
     * Gets the product id at the specified index.
     * @param index The 0-based index in the Product collection.
     * @return The product id at the specified index.
     */
    public int getByIndex(int index) {
        // Throws IndexOutOfBoundsException for a bad index; the stored Integer is unboxed on
        // return.
        return products.get( index );
    }

    /**
     * Add product id.
     * @param id GradeID of product to add.
     */
    public void addProduct(int id) {
        products.add(id);
    }

    /**
     * Clear all products.
     */
    public void clearAll() {
        products.clear();
    }

    /**
     * Gets an iterator over the elements (Product id) in this collection (in the order added).
     * @return An iterator over the elements (Product ids) in this collection
     */
    public Iterator<Integer> iterator() {
        return products.iterator();
    }


    private List<Integer> products = new ArrayList<Integer>();

}
