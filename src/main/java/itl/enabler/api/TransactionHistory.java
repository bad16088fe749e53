package itl.enabler.api;

import itl.enabler.api.reasons.CompletionReason;
import itl.enabler.api.states.TransactionState;
import itl.enabler.api.types.ReservedType;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/** 
 * Represents the history of the transaction
 */
public class TransactionHistory 
{     	
	/**
	 * Used only to resolve the stored terminal IDs into Terminal objects, so it must be set before
	 * getReservedByID or getClearedByID is called.
	 */
	Forecourt forecourt; 
	
	/** 
	 * The terminal that started the sale, when the sale started and the type of reservation.
	 */ 
	private int reservedByID; 
	private DateTime reservedDateTime; 
	private ReservedType reservedType;   
	
	/** 
	 * The date and time the sale was authorised.
	 */ 
	private DateTime authoriseDateTime; 
	
	/** 
	 * The terminal ID and date and time of the clear.
	 */ 
	private int clearedByID; 
	private DateTime clearedDateTime; 
	
	/** 
	 * The date and time the transaction completed.
	 */ 
	private DateTime completedDateTime; 
	
	/** 
	 * The reason the forecourt gave for the sale completion. 
	 */ 
	private CompletionReason completionReason; 
	
	/** 
	 * Represents age of data
	 */
	private int age; 
	
	/** 
	 * Represents last age update of data
	 */
	private DateTime ageLastUpdated; 
		
	/**
	 * Represents last age state
	 */
	private TransactionState ageState; 
	
	/** 
	 * The datetime the sale was reserved
	 */ 
	public DateTime getReservedDateTime() {
		return reservedDateTime;
	}

	/** 
	 * The type of transaction that started this reservation
	 */ 
	public ReservedType getReservedType() {
		return reservedType;
	}

	/** 
	 * The datetime the sale was authorised
	 */ 
	public DateTime getAuthoriseDateTime() {
		return authoriseDateTime;
	}
	
	/** 
	 * The datetime the sale was completed
	 */ 
	public DateTime getCompletedDateTime() {
		return completedDateTime;
	}
	
	/** 
	 * The datetime the sale was cleared
	 */ 
	public DateTime getClearedDateTime() {		
		return clearedDateTime;
	}
	
	/** 
	 * The forecourt's reason for completing this sale
	 */ 
	public CompletionReason getCompletionReason() {
		return completionReason;
	}

	/** 
	 * The terminal that reserved the sale, or null if there is none
	 */ 
	public Terminal getReservedByID() {
		// IDs of zero or below mean no terminal reserved the sale, so no lookup is attempted.
		if(reservedByID <= 0) {
			return null;
		}
		return forecourt.getTerminals().getById(reservedByID);
	}
	
	/** 
	 * The terminal that cleared the sale, or null if there is none
	 */ 
	public Terminal getClearedByID() {
		// As with the reserving terminal, zero or a negative ID means the sale was not cleared by
		// a terminal.
		if(clearedByID <= 0) {
			return null;
		}
		return forecourt.getTerminals().getById(clearedByID);
	}

	/**
	 * Age in seconds of the data represented by this transaction.
	 * Before the transaction is COMPLETED the age is 0. While it is COMPLETED,
	 * the seconds elapsed since the last age update are added to the stored age.
	 * In any later state the stored age is returned unchanged.
	 * @return age represents age of data represented by this transaction
	 */
	public int getAge() {
		int computedAge = 0;
		// Comparison is by the state's numeric value, so this relies on the states being numbered
		// in the order a transaction passes through them.
		if(ageState.getState() < TransactionState.COMPLETED.getState()) {
			computedAge = 0;
		} else if(ageState.getState() == TransactionState.COMPLETED.getState()) {
			// Counts whole seconds from the last age update to now; for example an update 90
			// seconds ago with a stored age of 10 gives 100. ageLastUpdated must be set while the
			// state is COMPLETED.
			Period CalcAge = new Period(ageLastUpdated, new DateTime(), PeriodType.seconds());
			computedAge = CalcAge.getSeconds() + age;
		} else {
			computedAge = age;
		}
		return computedAge;
	}
	
	void setAge(int age) {
		this.age = age;
	}
	
	void setAgeLastUpdatedDateTime(DateTime dateTime) {
		this.ageLastUpdated = dateTime;
	}

	void setAgeState(TransactionState transactionState) {
		this.ageState = transactionState;
	}
	
	void setCompletedDateTime(DateTime completedDateTime) {
		this.completedDateTime = completedDateTime;
	}
	
	void setCompletionReason(int reason) {
		// The raw forecourt value is converted to the enum by ordinal lookup.
		this.completionReason = CompletionReason.lookupAsOrdinal(reason);
	}
	
	
	void setAuthoriseDateTime(DateTime authoriseDateTime) {
		this.authoriseDateTime = authoriseDateTime;
	}
	
	void setReservedByID(int reservedByID) {
		this.reservedByID = reservedByID;
	}

	void setReservedDateTime(DateTime reservedDateTime) {
		this.reservedDateTime = reservedDateTime;
	}

	void setReservedType(int reservedType) {
		// Stored as the enum found by ordinal lookup on the raw forecourt value.
		this.reservedType = ReservedType.lookupAsOrdinal(reservedType);
	}
		
	void setClearedByID(int clearedByID) {
		this.clearedByID = clearedByID;
	}
	
	void setClearedDateTime(DateTime clearedDateTime) {
		this.clearedDateTime = clearedDateTime;
	}

	TransactionHistory(Forecourt forecourt) {
		this.forecourt = forecourt;
	}

}
