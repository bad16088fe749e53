/*
 * Holds the details of a transaction's last authorisation. Transaction.parseXml fills it from the
 * AuthorisationData element through the package-private setters, and the public getters expose the
 * values. getTerminal resolves the stored terminal ID through the forecourt's terminal collection
 * only when it is called.
 */
package itl.enabler.api;

import itl.enabler.api.reasons.AuthoriseReason;

import org.joda.time.DateTime;

/**
 * Data for the last transaction authorisation
 */
public class TransactionAuthoriseData {
    private Forecourt forecourt;

    private int terminalID;

    /// <summary>
    /// The Terminal that has authorised this transaction
    /// </summary>
    public Terminal getTerminal() {
        try {
            // The lookup runs on every call, so it reflects the collection's current contents; an
            // ID not in the map, such as an unset zero, gives null.
            return forecourt.getTerminals().getById(terminalID);
        } catch (Exception ex) {
            return null;
        }
    }

    private AuthoriseReason authoriseReason;
    public AuthoriseReason getAuthoriseReason() {
        return authoriseReason;
    }

    private DateTime authoriseDateTime;
    public DateTime getAuthoriseDateTime() {
        return authoriseDateTime;
    }

    private int priceLevel;

    public int getPriceLevel() {
        return priceLevel;
    }

    private double moneyLimit;
    public double getMoneyLimit() {
        return moneyLimit;
    }

    private double quantityLimit;
    public double getQuantityLimit() {
        return quantityLimit;
    }

    //internal methods

    void setAuthoriseReason(int reason) {
        // Only the enum from AuthoriseReason.lookupAsOrdinal is kept, not the raw integer.
        this.authoriseReason = AuthoriseReason.lookupAsOrdinal(reason);
    }

    void setAuthoriseDateTime(DateTime authoriseDateTime) {
        this.authoriseDateTime = authoriseDateTime;
    }

    void setMoneyLimit(double moneyLimit) {
        this.moneyLimit = moneyLimit;
    }

    void setQuantityLimit(double quantityLimit) {
        this.quantityLimit = quantityLimit;
    }

    void setTerminalID(int terminalID) {
        this.terminalID = terminalID;
    }

    void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    /**
     * Transaction's constructor passes its own forecourt here, and getTerminal depends on it.
     */
    TransactionAuthoriseData(Forecourt forecourt) {
        this.forecourt = forecourt;
    }
}
