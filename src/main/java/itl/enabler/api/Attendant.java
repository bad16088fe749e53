package itl.enabler.api;

import itl.enabler.api.events.attendant.AttendantLogOnOffEventArgs;
import itl.enabler.api.events.attendant.AttendantStatusEventArgs;
import itl.enabler.api.events.types.AttendantPeriodState;
import itl.enabler.api.events.types.AttendantStatusEventType;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Attendant is the class representing an attendant on the forecourt.<br>
 * Access to the forecourt's attendants is provided through the Attendants collection in the Forecourt object.<br>
 */
public class Attendant extends ForecourtItem {

	/**
	 * The attendant's login identifier, name and password.
	 */
	private String logOnID, name, password;
	/**
	 * Why the attendant is blocked from performing any actions (0 = not blocked), and the attendant's tag ID.
	 */
	private int blockReason, tagID;
	/**
	 * The attendants current period state.
	 */
	private AttendantPeriodState periodState;
	/**
	 * The current period.
	 */
	private int currentPeriodID;
	/**
	 * The attendant's amounts for the current period, one per payment type.
	 */
	private List<AttendantPaymentType> paymentTypes = new ArrayList<AttendantPaymentType>();

	/**
	 * Shows the name followed by the login ID in brackets; either may print as "null" if parseXml
	 * never read that element.
	 */
	@Override
	public String toString() {
		return String.format("%s (%s)", name, logOnID);
	}
	
	
	/**
	 * Returns the attendant's login identifier.
	 */
	public String getLogOnID() {
		return logOnID;
	} //direct read access

	/**
	 * Get the attendants full name.
	 */
	public String getName() {
		return name;
	} //direct read access

	/**
	 * Gets the attendants password.
	 */
	public String getPassword() {
		return password;
	} //direct read access

	/**
	 * Returns why the attendant is blocked from performing any actions (0 = not blocked).
	 * @return the block reason
	 */
	public int getBlockReason() {
		return blockReason;
	} //direct read access

	/**
	 * Gets the attendants tag ID.
	 */
	public int getTagID() {
		return tagID;
	} //direct read access

	/**
	 * The attendants current period state.
	 * @return AttendantPeriodState
	 */
	public AttendantPeriodState getPeriodState() {
		return periodState;
	} // direct read access

	/**
	 * True if the attendant's period is currently reconciled.
	 * @return true if Reconciled
	 */
	public boolean isReconciled() {
		return periodState == AttendantPeriodState.RECONCILED;
	} // direct read access

	/**
	 * True if the attendant is currently blocked.
	 * @return true if blocked
	 */
	public boolean isBlocked() {
		// Any non-zero block reason counts as blocked, including negative values.
		return blockReason != 0;
	} // direct read access

	/**
	 * Returns the current period id.
	 * @return periodId
	 */
	public int getCurrentPeriodID() {
		return currentPeriodID;
	} // direct read access

	/**
	 * Returns the attendant's amounts for the current period, one per payment type.
	 * @return the payment types
	 */
	public List<AttendantPaymentType> getPaymentTypes() {
		return paymentTypes;
	} // direct read access


	/**
	 * Blocks all actions using this attendant for the given reason.
	 * @param reasonCode
	 */
	public void block(long reasonCode) throws EnablerException {
		// The reason code is sent as a long even though the stored block reason is an int.
		ApiParam[] pars = new ApiParam[] { new ApiParam("ReasonCode", reasonCode) };
		sendAttendantCommand("Block", pars);
	}

	/**
	 * Removes any block on performing actions against this attendant.
	 */
	public void unblock() throws EnablerException {
		// Passes no extra parameters; sendAttendantCommand still adds the attendant ID.
		sendAttendantCommand("Unblock", null);
	}

	/**
	 * Closes the attendants current period.
	 */
	public void CloseCurrentPeriod() throws EnablerException {
		sendAttendantCommand("ClosePeriod", null);
	}

	/**
	 * Requests that the attendant's period goes to the reconciled state.
	 */
	public void Reconcile() throws EnablerException {
		// The command word sent is "Reconciled", not "Reconcile".
		sendAttendantCommand("Reconciled", null);
	}

	/**
	 * Logs this attendant on to the specified pump.
	 * @param pumpNumber
	 */
	public void logOnPump(int pumpNumber) throws EnablerException {
		ApiParam[] pars = new ApiParam[] { new ApiParam("PumpID", pumpNumber) };
		sendAttendantCommand("LogonPump", pars);
	}

	/**
	 * Logs this attendant off the specified pump.
	 * @param pumpNumber
	 */
	public void logOffPump(int pumpNumber) throws EnablerException {
		ApiParam[] pars = new ApiParam[] { new ApiParam("PumpID", pumpNumber) };
		sendAttendantCommand("LogoffPump", pars);
	}

	//*
	//	* Listener interface for 'Attendant' events triggered by 'Attendant' objects.<br>
	//	*
	public static interface AttendantEventListener extends EventListener {
		void onLogOn(AttendantLogOnOffEventArgs ev);
		void onLogOff(AttendantLogOnOffEventArgs ev);
		void onPeriodStateChange(EventObject ev);
		void onInitialFloatRequired(EventObject ev);
		void onStatusChanged(AttendantStatusEventArgs ev);
	} //AttendantEventListener

	//*
	//	* Empty implementation of AttendantEventListener, so only the needed events have to be overridden.<br>
	//	*
	public static class AttendantEventAdapter implements AttendantEventListener {
		public void onLogOn(AttendantLogOnOffEventArgs ev) {}
		public void onLogOff(AttendantLogOnOffEventArgs ev) {}
		public void onPeriodStateChange(EventObject ev) {}
		public void onInitialFloatRequired(EventObject ev) {}
		public void onStatusChanged(AttendantStatusEventArgs ev) {}
	}; //AttendantEventAdapter

	/**
	 * Adds a listener for attendant events.
	 * @param listener
	 */
	public void addEventListener(AttendantEventListener listener) {
		// Listeners are never removed and duplicates are kept, so adding the same listener twice
		// delivers each event twice.
		attendantEventListeners.add(listener);
	}

	Attendant(Forecourt forecourt) {
		super(forecourt);
	}

	@Override
	boolean parseXml(Element elementRoot) {
		// Returns false when the root is not AttendantData or when no ID child is present; fields
		// read before that point are still updated.
		boolean valid = false; // only valid once an ID element has been read
		if (!elementRoot.getNodeName().equals("AttendantData"))
			return valid; // (valid will be false)
		//
		// Iterate through elements
		List<Element> elements = XmlUtil.getChildrenByTagName(elementRoot, "*");
		// Elements are matched independently, so a repeated element overwrites the earlier value
		// and unknown elements are ignored.
		for (int index = 0; index < elements.size(); index++) {
			Element element = elements.get(index);
			String elename = element.getNodeName();
			if (elename.equals("ID")) {
				id = XmlUtil.readElementContentAsInt(element);
				valid = true;
			}
			if (elename.equals("BlockReason")) {
				blockReason = XmlUtil.readElementContentAsInt(element);
			}
			if (elename.equals("LogonID")) {
				logOnID = XmlUtil.readElementContentAsString(element);
			}
			if (elename.equals("Name")) {
				name = XmlUtil.readElementContentAsString(element);
			}
			if (elename.equals("Number")) {
				number = XmlUtil.readElementContentAsInt(element);
			}
			if (elename.equals("Password")) {
				password = XmlUtil.readElementContentAsString(element);
			}
			if (elename.equals("PeriodState")) {
				// The state arrives as an integer and is mapped by ordinal, so the enum order must
				// match the numbering the Enabler sends.
				periodState = AttendantPeriodState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
			}
			if (elename.equals("PeriodID"))
			{
				currentPeriodID = XmlUtil.readElementContentAsInt(element);
			}
			if (elename.equals("Tag")) {
				tagID = XmlUtil.readElementContentAsInt(element);
			}
			if (elename.equals("PaymentTypes")) {
				paymentTypes = new ArrayList<AttendantPaymentType>();
				for (Element elePaymentType : XmlUtil.getChildrenByTagName(element, "PaymentType")) {
					AttendantPaymentType paymentType = new AttendantPaymentType(this,
							XmlUtil.readElementContentAsInt(XmlUtil.getChildrenByTagName(elePaymentType, "ID").get(0)));
					for (Element eleAmount : XmlUtil.getChildrenByTagName(elePaymentType, "*")) {
						String amountName = eleAmount.getNodeName();
						if (amountName.equals("InitialFloat")) {
							paymentType.initialFloat = XmlUtil.readElementContentAsDouble(eleAmount);
						}
						if (amountName.equals("SafeDrop")) {
							paymentType.totalOfSafeDrops = XmlUtil.readElementContentAsDouble(eleAmount);
						}
						if (amountName.equals("NumberSafeDrop")) {
							paymentType.numberOfSafeDrops = XmlUtil.readElementContentAsDouble(eleAmount);
						}
						if (amountName.equals("AmountCounted")) {
							paymentType.amountCounted = XmlUtil.readElementContentAsDouble(eleAmount);
						}
						if (amountName.equals("AmountCalculated")) {
							paymentType.amountCalculated = XmlUtil.readElementContentAsDouble(eleAmount);
						}
					}
					paymentTypes.add(paymentType);
				}
			}
		}
		return valid;
	} //ParseXml

	/**
	 * Event types are matched without regard to case; an unknown type does nothing and fires no
	 * event.
	 */
	void parseEvent(String eventType, Element elementRoot) {
		if (eventType.equalsIgnoreCase("Logon")) {
			// Zero stays in place when the event carries no PumpNumber or TagID element.
			int pumpNumber = 0;
			int tagID = 0;
			//
			// Iterate through the childnodes to get the elements
			List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot, "*");
			for (int index = 0; index < eleChildren.size(); index++) {
				Element element = eleChildren.get(index);
				String elename = element.getNodeName();
				if (elename.equals("PumpNumber")) {
					pumpNumber = XmlUtil.readElementContentAsInt(element);
				}
				if (elename.equals("TagID")) {
					tagID = XmlUtil.readElementContentAsInt(element);
				}
			}
			// Runs once, after the loop, with the PumpNumber the event carries.
			forecourt.getPumps().getByNumber(pumpNumber).setAttendant(this);
			// Listeners are told only after the pump has been assigned this attendant, so they see
			// the new assignment.
			fireLogOnEvent(pumpNumber, tagID);
		}
		if (eventType.equalsIgnoreCase("Logoff")) {
			int pumpNumber = 0;
			int tagID = 0;
			//
			// Iterate through the childnodes to get the elements
			List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot, "*");
			for (int index = 0; index < eleChildren.size(); index++) {
				Element element = eleChildren.get(index);
				String elename = element.getNodeName();
				if (elename.equals("PumpNumber")) {
					pumpNumber = XmlUtil.readElementContentAsInt(element);
				}
				if (elename.equals("TagID")) {
					tagID = XmlUtil.readElementContentAsInt(element);
				}
			}
			forecourt.getPumps().getByNumber(pumpNumber).setAttendant(null);
			fireLogOffEvent(pumpNumber, tagID);
		}
		if (eventType.equalsIgnoreCase("PeriodStateChange")) {
			// With no State element the new state is NONE, which still fires a change if the
			// current state differs.
			AttendantPeriodState newPeriodState = AttendantPeriodState.NONE;
			//
			// Iterate through the childnodes to get the elements
			List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot, "*");
			for (int index = 0; index < eleChildren.size(); index++) {
				Element element = eleChildren.get(index);
				String elename = element.getNodeName();
				if (elename.equals("State")) {
					newPeriodState = AttendantPeriodState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
				}
			}
			// Fires only on a real change, so repeating the same state sends no event.
			if (newPeriodState != periodState) {
				periodState = newPeriodState;
				firePeriodStateChangeEvent();
			}
		}
		if (eventType.equalsIgnoreCase("Status")) {
			//
			// Iterate through the childnodes to get the elements
			List<Element> eleChildren = XmlUtil.getChildrenByTagName(elementRoot, "*");
			for (int index = 0; index < eleChildren.size(); index++) {
				Element element = eleChildren.get(index);
				String elename = element.getNodeName();
				if (elename.equals("BlockReason")) {
					blockReason = XmlUtil.readElementContentAsInt(element);
				}
			}
			// Fires even when no BlockReason element was present and the block reason did not
			// change.
			fireStatusChangedEvent(AttendantStatusEventType.BLOCKING);
		}
		if (eventType.equalsIgnoreCase("InitialFloatRequired")) {
			fireInitialFloatRequiredEvent();
		}
	} //parseEvent

	/**
	 * Every attendant command carries this attendant's ID first, followed by the command word and
	 * its own parameters.
	 */
	void sendAttendantCommand(String command, ApiParam[] apiPars) throws EnablerException {
		ApiParam[] commandPars = new ApiParam[] { new ApiParam("ID", getId()) };
		forecourt.getApiParser().sendReceiveCommand("AttendantCommand", commandPars, command, apiPars);
	}



// Events 
	/**
	 * The list of attendant event listeners
	 */
	private ArrayList<AttendantEventListener> attendantEventListeners = new ArrayList<AttendantEventListener>();

	/**
	 * Notifies the listeners that the attendant logged on to a pump.
	 * @param evPumpNumber
	 * @param evTagID
	 */
	private void fireLogOnEvent(int evPumpNumber, int evTagID) {
		AttendantLogOnOffEventArgs evArgs =new AttendantLogOnOffEventArgs(this, evPumpNumber, evTagID);
		// Each listener runs in its own try block, so one that throws neither stops the others nor
		// reaches the event parser.
		for (int i = 0; i < attendantEventListeners.size(); i++) {
			AttendantEventListener evListener = attendantEventListeners.get(i);
			try {
				evListener.onLogOn(evArgs);
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * Notifies the listeners that the attendant logged off a pump.
	 * @param evPumpNumber
	 * @param evTagID
	 */
	private void fireLogOffEvent(int evPumpNumber, int evTagID) {
		AttendantLogOnOffEventArgs evArgs =new AttendantLogOnOffEventArgs(this, evPumpNumber, evTagID);
		for (int i = 0; i < attendantEventListeners.size(); i++) {
			AttendantEventListener evListener = attendantEventListeners.get(i);
			try {
				evListener.onLogOff(evArgs);
			} catch (Exception ex) {
			}
		}
	}
	/** 
	 * Notifies the listeners that the period state changed.
	 */
	private void firePeriodStateChangeEvent() {
		// The event carries no state; listeners read getPeriodState() from the source.
		EventObject evObject = new EventObject(this);
		for (int i = 0; i < attendantEventListeners.size(); i++) {
			AttendantEventListener evListener = attendantEventListeners.get(i);
			try {
				evListener.onPeriodStateChange(evObject);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Notifies the listeners that the attendant needs an initial float.
	 */
	private void fireInitialFloatRequiredEvent() {
		EventObject evObject = new EventObject(this);
		for (int i = 0; i < attendantEventListeners.size(); i++) {
			AttendantEventListener evListener = attendantEventListeners.get(i);
			try {
				evListener.onInitialFloatRequired(evObject);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Notifies the listeners that the attendant's status changed.
	 * @param status
	 */
	private void fireStatusChangedEvent(AttendantStatusEventType status) {
		AttendantStatusEventArgs evArgs = new AttendantStatusEventArgs(this, status); 
		for (int i = 0; i < attendantEventListeners.size(); i++) {
			AttendantEventListener evListener = attendantEventListeners.get(i);
			try {
				evListener.onStatusChanged(evArgs);
			} catch (Exception ex) {
			}
		}
	}

}
