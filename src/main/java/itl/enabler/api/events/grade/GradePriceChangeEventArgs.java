/*
 * Carries a grade's unit price, price level and index as event data on top of EventObject. Public
 * getters read the values, and the setters are package-private, so only code in this package can
 * change them after construction.
 */
package itl.enabler.api.events.grade;

import java.util.EventObject;

public class GradePriceChangeEventArgs extends EventObject {

    private int gradeID;
    private int priceLevel;
    private double unitPrice;
    private int index;


    public int getGradeID() {
        return gradeID;
    }

    public int getPriceLevel() {
        return priceLevel;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public int getIndex() {
        return index;
    }

    void setGradeID(int gradeID) {
        this.gradeID = gradeID;
    }

    void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * The arguments run gradeID, priceLevel, index, unitPrice, so index comes before unitPrice,
     * unlike the field order; EventObject throws IllegalArgumentException for a null source.
     */
    public GradePriceChangeEventArgs(Object source, int gradeID, int priceLevel, int index, double unitPrice) {
        super(source);
        this.gradeID = gradeID;
        this.priceLevel = priceLevel;
        this.unitPrice = unitPrice;
        this.index = index;
    }
}
