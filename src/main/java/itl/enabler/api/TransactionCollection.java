package itl.enabler.api;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * A collection containing all open transactions present on and reported by the Enabler lib
 */
public class TransactionCollection implements Iterable<Transaction> {

    /**
     * A Vector synchronises single calls, but looping over the list is not atomic with changes to
     * it.
     */
    private List<Transaction> transactions = new Vector<>();

    //public members

    /**
     * The total number of In Progress transactions present.
     */
    public int getCount() {
        return transactions.size();
    }

    /**
     * Gets a transaction object from the collection according to its index position
     */
    public Transaction getByIndex(int index) {
        try {
            return transactions.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Get a transaction according to its ID as stored by the Enabler
     */
    public Transaction getById(int ID) {
        // This is a linear search; with duplicate IDs the first match by position is returned.
        for (Transaction transaction : transactions)
            if (transaction.getId() == ID)
                return transaction;

        return null;
    }

    public Transaction getByReference(String clientReference) {
        // Objects.equals matches null to null, so a null reference finds the first transaction
        // that has no client reference.
        for (Transaction transaction : transactions)
            if (Objects.equals(transaction.getClientReference(), clientReference))
                return transaction;

        return null;
    }

    /**
     * Permit the iteration of the list of transactions
     */
    @Override
    public Iterator<Transaction> iterator() {
        return transactions.iterator();
    }

    //internal methods

    void addTransaction(Transaction transaction) {
        transactions.add(transaction);
    }

    void insertTransaction(Transaction transaction) {
        // Inserting at position 0 moves every other transaction up by one index, which changes
        // what getByIndex returns.
        transactions.add(0, transaction);
    }

    void removeTransaction(int ID) {
        // Only the first transaction with this ID is removed; an unknown ID is ignored.
        Transaction transaction = getById(ID);
        if (transaction != null)
            transactions.remove(transaction);
    }

    void clearAll() {
        transactions.clear();
    }

}
