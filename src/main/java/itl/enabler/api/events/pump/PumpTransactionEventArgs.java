package itl.enabler.api.events.pump;

import itl.enabler.api.Transaction;
import itl.enabler.api.events.types.TransactionEventType;

import java.util.EventObject;

/**
 * Carries a transaction event. The ID and the Transaction object are stored separately and are not
 * checked against each other.
 */
public class PumpTransactionEventArgs extends EventObject {
    private TransactionEventType eventType;
    private int transactionID;
    private Transaction transaction;

    public TransactionEventType getEventType() {
        return eventType;
    }

    /**
     * The getter is spelled getTransactionId, while the field is named transactionID.
     */
    public int getTransactionId() {
        return transactionID;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setEventType(TransactionEventType eventType) {
        this.eventType = eventType;
    }

    public void setTransactionId(int transactionId) {
        this.transactionID = transactionId;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * When an Event occurs, transaction details will be passed
     * @param source Event source
     * @param eventType type of event being fired
     * @param transactionID ID of the transaction
     * @param transaction object containing transaction details
     */
    public PumpTransactionEventArgs(Object source, TransactionEventType eventType,
                                    int transactionID, Transaction transaction) {
        // EventObject rejects a null source, but a null transaction is stored as given.
        super(source);

        this.eventType = eventType;
        this.transactionID = transactionID;
        this.transaction = transaction;
   }

}
