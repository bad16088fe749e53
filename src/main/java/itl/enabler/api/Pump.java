/*
 * Represents one forecourt pump: it mirrors the pump's state from server XML, sends pump commands,
 * and passes changes on to registered listeners. parseXml loads a full snapshot and rebuilds the
 * hose collection and the completed-transaction stack. parseEvent applies incremental event
 * messages to the same fields and then fires the matching listener callback. currentTransaction,
 * stack, hoses, currentHose and state are shared by both parsers, so events that look up hoses or
 * update a transaction depend on an earlier snapshot or event having filled them. Every command
 * except authorisation goes through simplePumpCommand, which adds the pump ID to a "PumpCommand"
 * request sent by the forecourt's API parser.
 */
package itl.enabler.api;

import itl.enabler.api.events.pump.FuellingProgressEventArgs;
import itl.enabler.api.events.pump.JournalEventArgs;
import itl.enabler.api.events.pump.PumpHoseEventArgs;
import itl.enabler.api.events.pump.PumpStatusEventArgs;
import itl.enabler.api.events.pump.PumpTransactionEventArgs;
import itl.enabler.api.events.types.EventLevel;
import itl.enabler.api.events.types.HoseEventType;
import itl.enabler.api.events.types.PumpStatusEventType;
import itl.enabler.api.events.types.TransactionEventType;
import itl.enabler.api.reasons.PumpBlockedReasons;
import itl.enabler.api.states.PriceChangeStatus;
import itl.enabler.api.states.PumpState;
import itl.enabler.api.types.DeliveryTypes;
import itl.enabler.api.types.ReservedType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pump
 *
 * Enabler Pump object
 *
 */
public class Pump extends ForecourtItem {

    /**
     * Module tag passed as the first argument to every Forecourt.log call in this class, so log
     * lines from pumps can be told apart.
     */
    private static final String MODULE = "Pump";
    
    /**
     * Gets Pump State as string
     * @param state the pump state
     * @return the state as a string
     */
    public static String getPumpStateString(PumpState state)
    {
        // Looks up the display text in Forecourt.apiResources using the enum constant's name as
        // the key, so renaming a PumpState constant changes which resource is found.
        return Forecourt.apiResources.getPumpStateString(state.name());   
    }

    /**
     * Pump as a string
     * @return The pump as a string "pumpName (number)"
     */
    @Override
    public String toString() {
        // For example, a pump named "Front" with number 4 gives "Front (4)"; before a Name element
        // has been parsed, pumpName is null and String.format renders it as "null".
        return String.format("%s (%s)", pumpName, number);
    }

    /**
     * The attendant logged into this Pump in and attendant pump environment
     *
     * @return returns null if there is no attendant
     */
    public Attendant getAttendant() {
        // Filled in by parseXml from the AttendantID element or by setAttendant; an AttendantID of
        // zero or less sets it back to null.
        return attendant;
    }

    /**
     * Checks that there are none blocked reasons
     * @return returns true if blocked if not returns false
     */
    public boolean isBlocked() {
        // Returns false only when the set holds exactly NOT_BLOCKED. Both the initial empty set
        // and a set holding NOT_BLOCKED plus another reason count as blocked.
        return !EnumSet.of(PumpBlockedReasons.NOT_BLOCKED).equals(blockedReasons);
    }

    /**
     * Provides reason pump is blocked
     * @return block reason
     */
    public EnumSet<PumpBlockedReasons> getBlockedReason() {
        // Returns the field itself rather than a copy, so changes made by a caller also change
        // this pump's set. The set is replaced whenever a Blocked element is parsed.
        return blockedReasons;
    }

    /**
     * Gets pump current profile
     * @return profile
     */
    public Profile getCurrentProfile() {
        // Null until a CurrentMode element arrives. Each arrival replaces the previous Profile
        // with a new object built by parseMode.
        return mode;
    }

    /**
     * the pumps name as displayed on the api.
     *
     * @return pump name
     */
    public String getName() {
        return pumpName;
    }

    /**
     * The pumps last set display text
     * @return returns the pumps display text
     */
    public String getDisplayText() {
        // Starts as an empty string and is replaced by DisplayText elements in snapshots and in
        // Status events.
        return displayText;
    }

    /**
     * collection containing all this pumps hoses
     *
     * @return hoses in a collection
     */
    public HoseCollection getHoses() {
        // The same collection object is kept for the pump's lifetime, but each parseXml call
        // clears it and refills it from the Hoses element.
        return hoses;
    }

    /**
     * Pump's current (selected)
     *
     * @return NULL if no hose is selected
     */
    public Hose getCurrentHose() {
        // Set by parseXml only when the state is CALLING or later in the enum order, set by Lifted
        // and HoseChange hose events, and cleared by Replaced.
        return currentHose;
    }

    /**
     * The current transaction for this Pump
     *
     * @return NULL if no transaction is currently available
     */
    public Transaction getCurrentTransaction() {
        // Replaced by Reserved, Authorised, Fuelling and Completed transaction events, and set to
        // null when it is Stacked or Cleared.
        return currentTransaction;
    }

    /**
     * Get if pump has a current transaction
     * @return true if there is a current transaction
     */
    public boolean isCurrentTransaction() {
        return this.currentTransaction != null;
    }

    /**
     * Price change status of a pump
     *
     * @return see enabler.api.pricechangestatus
     */
    public PriceChangeStatus getPriceChangeStatus() {
        // Updated by PriceChangeStatus elements in snapshots and by the Event child of PriceChange
        // events.
        return priceChangeStatus;
    }

    /**
     * Pump completed transaction stack
     * @return the transaction stack
     */
    public TransactionCollection getTransactionStack() {
        // Cleared and refilled by each parseXml call. Reinstated and Stacked events insert into
        // it, and Cleared removes from it when the cleared ID is not the current transaction.
        return stack;
    }

    /**
     * Gets the state of the pump
     *
     * @return see enabler.api.PumpState
     */
    public PumpState getState() {
        return state;
    }

    /**
     * Gets Price map for level
     * @param Level 1or2
     * @return Maps 1 to 1-5, 2 to 1-5 or zero
     */
    public int getPriceLevelMapping(int Level) {
        // Only levels 1 and 2 are mapped. Any other argument, for example 3, reaches the throw and
        // raises an IllegalArgumentException with no message.
        if (Level == 1) {
            return priceLevel1;
        } else if (Level == 2) {
            return priceLevel2;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Pump lights on and off
     *
     * @return true if the pump lights are on
     */
    public Boolean isPumpLightsOn() {
        // The Boolean stays null until a PumpLights value is parsed, so a caller that unboxes the
        // result before then gets a NullPointerException.
        return pumpLights;
    }

    /**
     * Indicates if the pump is currently delivering fuel (flowing)
     * @return True if fuel is flowing
     */
    public boolean isFuelFlow() {
        return fuelFlow;
    }

    /**
     * Set the price level mapping of a pump level to a level
     *
     * @param level Level, 1or2 NOT level 3
     * @param mapLevel 0 disables or 1to5 sets map to pump level
     * @throws EnablerException
     */
    public void setPriceLevelMapping(int level, int mapLevel) throws EnablerException {
        // Both values are sent as decimal strings with no range check here, so any level and map
        // level reach the server as given.
        ApiParam[] pars = new ApiParam[2];
        pars[0] = new ApiParam("Level", Integer.toString(level));
        pars[1] = new ApiParam("MapLevel", Integer.toString(mapLevel));
        simplePumpCommand("SetPriceLevel", pars);
    }

    /**
     * Allows enabling and disabling of internal pump lights
     * @param pumpLights true to switch the lights on
     * @throws EnablerException
     */
    public void setPumpLightsOn(Boolean pumpLights) throws EnablerException {
        ApiParam[] pars = new ApiParam[1];
        // The lights flag is sent as 1 or 0 in a SetPumpLights parameter, and the command name
        // passed on is null. A null argument fails with a NullPointerException while unboxing,
        // before anything is sent.
        pars[0] = new ApiParam("SetPumpLights", (pumpLights ? 1 : 0));
        simplePumpCommand(null, pars);
    }

    /**
     * Block or unblock a pump.
     *
     * @param blockState true to block, false to unblock
     * @param reasonMessage The reason for blocking this pump which is dislayed
     * on the pump.
     *
     * @throws EnablerException
     */
    public void setBlock(boolean blockState, String reasonMessage) throws EnablerException {
        // When the reason is null or empty, the parameter array stays null and the request carries
        // no ReasonMessage.
        ApiParam[] apiParams = null;
        if (reasonMessage != null && reasonMessage.length() > 0) {
            apiParams = new ApiParam[1];
            apiParams[0] = new ApiParam("ReasonMessage", reasonMessage);
        }
        if (blockState) {
            simplePumpCommand("Block", apiParams);
        } else {
            simplePumpCommand("Unblock", apiParams);
        }
    }

    /**
     * Set pumps display text
     * @param text Text to display
     * @throws EnablerException
     */
    public void setDisplayText(String text) throws EnablerException {
        ApiParam[] apiParams = new ApiParam[1];
        apiParams[0] = new ApiParam("DisplayText", text);
        simplePumpCommand("SetData", apiParams);
    }

    /**
     * Pumps reserve a pump for a customer.
     *
     * @param clientActivity string, passed onto client
     * @param clientReference optional string, used to link a transaction
     * @param clearIfZero if no delivered is made and the customer drives off,
     * reservation is released.
     * @throws EnablerException
     */
    public void reserve(String clientActivity, String clientReference, Boolean clearIfZero) throws EnablerException {
        // clientActivity is trimmed, so a null value throws a NullPointerException before any
        // request is sent. The same happens for a null clearIfZero while it is unboxed to 1 or 0.
        // clientReference is passed on untrimmed.
        simplePumpCommand("Reserve", new ApiParam[]{
            new ApiParam("ClientActivity", clientActivity.trim()),
            new ApiParam("ClientReference", clientReference),
            new ApiParam("ClearIfZero", (clearIfZero ? 1 : 0))});
    }

    /**
     * Pumps reserve a pump for a customer.The reserve type can be set to
     * attended or unattended.
     *
     * @param clientActivity string, passed onto client
     * @param clientReference optional string, used to link a transaction
     * @param clearIfZero if no delivered is made and the customer drives off,
     * reservation is released.
     * @param reservedType attended or unattended
     * @throws EnablerException
     */
    public void reserve(String clientActivity, String clientReference, Boolean clearIfZero, ReservedType reservedType) throws EnablerException {
        // Same request as the three-argument overload, with the reservation type's getValue()
        // result added as the XType parameter.
        simplePumpCommand("Reserve", new ApiParam[]{
            new ApiParam("ClientActivity", clientActivity.trim()),
            new ApiParam("ClientReference", clientReference),
            new ApiParam("ClearIfZero", (clearIfZero ? 1 : 0)),
            new ApiParam("XType", reservedType.getValue())});
    }

    /**
     * Cancels a pumps reservation
     *
     * @throws EnablerException
     */
    public void cancelReserve() throws EnablerException {
        simplePumpCommand("CancelReserve", null);
    }

    /**
     * Authorise for a customer with limits.
     *
     * @param clientActivity optional string, passed onto client
     * @param clientRef optional string, used to link a transaction
     * @param AttendantID attendant ID or zero
     * @param limits the authorisation limits
     * @throws EnablerException
     */
    public void authoriseWithLimits(String clientActivity, String clientRef, int AttendantID, PumpAuthoriseLimits limits) throws EnablerException {
        // Authorisation does not use simplePumpCommand. The parser builds a dedicated request from
        // this pump's id, the attendant and the limits, and sendReceiveAPIEx sends it.
        EnablerRequest ERequest = forecourt.getApiParser().pumpAuthoriseRequest(id, AttendantID, clientActivity, clientRef, limits);
        forecourt.getApiParser().sendReceiveAPIEx(ERequest);
    }

    /**
     * Authorise for a customer no limits
     *
     * @param clientActivity optional string, passed onto client
     * @param clientRef optional string, used to link a transaction
     * @param AttendantID attendant ID or zero
     * @throws EnablerException
     */
    public void authoriseNoLimits(String clientActivity, String clientRef, int AttendantID) throws EnablerException {
        // A default-constructed PumpAuthoriseLimits object is used as the limits argument.
        authoriseWithLimits(clientActivity, clientRef, AttendantID, new PumpAuthoriseLimits());
    }

    /**
     * Cancels a pumps authorisation
     *
     * @throws EnablerException
     */
    public void cancelAuthorise() throws EnablerException {
        simplePumpCommand("CancelAuthorise", null);
    }

    /**
     * Pause a pump's delivery
     *
     * @throws EnablerException
     */
    public void pauseDelivery() throws EnablerException {
        simplePumpCommand("Pause", null);
    }

    /**
     * Resume a pump's delivery
     *
     * @throws EnablerException
     */
    public void resumeDelivery() throws EnablerException {
        simplePumpCommand("Resume", null);
    }

    /**
     * Stop a pump's delivery
     *
     * @throws EnablerException
     */
    public void stop() throws EnablerException {
        simplePumpCommand("Stop", null);
    }

    /**
     * Aborts a pumps delivery
     *
     * @throws EnablerException
     */
    public void abortDelivery() throws EnablerException {
        simplePumpCommand("Abort", null);
    }

    /**
     * Requests the pump stack it's current transaction.
     *
     * @throws EnablerException
     */
    public void stackCurrentTransaction() throws EnablerException {
        simplePumpCommand("StackCurrentTransaction", null);
    }

    /**
     * Creates a manual transaction which is stored in the stack.
     *
     * @param hoseNum the hose number
     * @param value the amount of currency
     * @param volume the volume in a none blended sale. Volume1
     * @param volume2 Base2 Volume
     * @param unitPrice the unit price
     * @param priceLevel Level of price 1-3
     * @param valueTotal value total
     * @param volumeTotal volume total
     * @param volumeTotal2 volume on base2
     * @throws EnablerException
     */
    public void logManualTransaction(int hoseNum, double value, double volume, double volume2, double unitPrice, int priceLevel, double valueTotal, double volumeTotal, double volumeTotal2) throws EnablerException {
        // Each figure goes into its own named parameter in the order shown. No values are checked
        // here, for example that priceLevel is between 1 and 3.
        simplePumpCommand("LogManualTransaction", new ApiParam[]{
            new ApiParam("HoseNumber", hoseNum),
            new ApiParam("Value", value),
            new ApiParam("Volume", volume),
            new ApiParam("Volume2", volume2),
            new ApiParam("UnitPrice", unitPrice),
            new ApiParam("PriceLevel", priceLevel),
            new ApiParam("ValueTotal", valueTotal),
            new ApiParam("VolumeTotal", volumeTotal),
            new ApiParam("VolumeTotal2", volumeTotal2)
        });
    }

    /**
     * Implements every callback with an empty body, so a subclass overrides only the events it
     * needs.
     */
    public static class PumpEventAdapter implements PumpEventListener {

        @Override
        public void onHoseEvent(PumpHoseEventArgs ev) {
        }

        @Override
        public void onFuellingProgress(FuellingProgressEventArgs ev) {
        }

        @Override
        public void onStatusChange(PumpStatusEventArgs ev) {
        }

        @Override
        public void onPriceChange(EventObject ev) {
        }

        @Override
        public void onJournalEvent(JournalEventArgs ev) {
        }

        @Override
        public void onTransactionEvent(PumpTransactionEventArgs ev) {
        }
    }

    /**
     * Callbacks run synchronously, on the thread that calls parseXml or parseEvent, through the
     * private fire methods below.
     */
    public static interface PumpEventListener extends EventListener {

        void onHoseEvent(PumpHoseEventArgs ev);

        void onFuellingProgress(FuellingProgressEventArgs ev);

        void onStatusChange(PumpStatusEventArgs ev);

        void onPriceChange(EventObject ev);

        void onJournalEvent(JournalEventArgs ev);

        void onTransactionEvent(PumpTransactionEventArgs ev);
    }

    public void addPumpEventListener(PumpEventListener ev) {
        // Listeners are kept in an ArrayList, so adding the same listener twice makes it receive
        // each event twice.
        pumpEventListeners.add(ev);
    }

    public void removeEventListener(PumpEventListener ev) {
        // ArrayList.remove removes only the first matching entry, so a listener added twice needs
        // two removals.
        pumpEventListeners.remove(ev);
    }

    @Override
    boolean parseXml(Element elementRoot) {
        // The result becomes true only if a Number element is found; the return value reports
        // whether the snapshot described a usable pump.
        boolean validPump = false;
        // -1 marks that no CurrentHoseNumber element was seen. The hose is resolved only after the
        // loop, because State and Hoses may appear after it.
        int HoseNumber = -1;
        // Saved so that a single STATE status event can be fired after the whole snapshot is
        // applied, if the state changed.
        PumpState savedState = state;
        // Hoses and stacked transactions are rebuilt from scratch, so entries missing from this
        // snapshot do not survive it.
        hoses.clearAll();
        stack.clearAll();
        NodeList listNode = elementRoot.getChildNodes();
        // Only element children are handled, and tag names are matched case-insensitively.
        // Unrecognised elements are skipped without error.
        for (int i = 0; i < listNode.getLength(); i++) {
            if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element elePumpData = (Element) listNode.item(i);
                if (elePumpData.getNodeName().equalsIgnoreCase("Blocked")) {
                    // The integer is decoded by PumpBlockedReasons.parseReasons into a set of
                    // reasons, which replaces the previous set.
                    blockedReasons = PumpBlockedReasons.parseReasons(XmlUtil.readElementContentAsInt(elePumpData));
                } else if (elePumpData.getNodeName().equalsIgnoreCase("ID")) {
                    setID(XmlUtil.readElementContentAsInt(elePumpData));
                } else if (elePumpData.getNodeName().equalsIgnoreCase("Number")) {
                    setNumber(XmlUtil.readElementContentAsInt(elePumpData));
                    // The only place validPump is set, so a snapshot without a Number element is
                    // reported as invalid even if every other field parsed.
                    validPump = true;
                } else if (elePumpData.getNodeName().equalsIgnoreCase("Name")) {
                    pumpName = XmlUtil.readElementContentAsString(elePumpData).trim();
                } else if (elePumpData.getNodeName().equalsIgnoreCase("CurrentModeID") || elePumpData.getNodeName().equalsIgnoreCase("ReservedByID")) {
                    //Ignored
                } else if (elePumpData.getNodeName().equalsIgnoreCase("CurrentHoseNumber")) {
                    HoseNumber = XmlUtil.readElementContentAsInt(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("ReservedState")) {
                    //Ignored
                } else if (elePumpData.getNodeName().equalsIgnoreCase("PriceLevel1")) {
                    // The short cast keeps only the low 16 bits, so the stored mapping always
                    // falls in the range -32768 to 32767.
                    priceLevel1 = (short) XmlUtil.readElementContentAsInt(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("PriceLevel2")) {
                    priceLevel2 = (short) XmlUtil.readElementContentAsInt(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("PriceChangeStatus")) {
                    // The numeric code is turned into an enum constant by its position, through
                    // lookupAsOrdinal.
                    priceChangeStatus = PriceChangeStatus.lookupAsOrdinal(XmlUtil.readElementContentAsInt(elePumpData));
                } else if (elePumpData.getNodeName().equalsIgnoreCase("PumpLights")) {
                    pumpLights = XmlUtil.readElementContentAsBool(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("State")) {
                    // Overwrites state while savedState keeps the previous value for the change
                    // check after the loop.
                    state = PumpState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(elePumpData));
                } else if (elePumpData.getNodeName().equalsIgnoreCase("AttendantID")) {
                    int AttendantID = XmlUtil.readElementContentAsInt(elePumpData);
                    // Positive IDs are resolved against the forecourt's attendant collection, so
                    // attendants have to be loaded before pump snapshots for the lookup to find
                    // them.
                    if (AttendantID > 0) {
                        attendant = getForecourt().getAttendants().getById(AttendantID);
                    } else {
                        attendant = null;// No attendant
                    }
                } else if (elePumpData.getNodeName().equalsIgnoreCase("CurrentTransaction")) {
                    // parseTransaction returns null when FuelTransactionData is missing, so this
                    // can clear the current transaction.
                    currentTransaction = parseTransaction(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("FuelFlow")) {
                    fuelFlow = XmlUtil.readElementContentAsBool(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("TransactionStack")) {
                    // The "*" pattern takes every child element whatever its tag. Each child
                    // becomes a Transaction appended to the stack in document order.
                    List<Element> listFuelTrans = XmlUtil.getChildrenByTagName(elePumpData, "*");
                    for (int j = 0; j < listFuelTrans.size(); j++) {
                        Transaction transaction = new Transaction(this.forecourt);
                        transaction.parseXml(listFuelTrans.get(j));
                        stack.addTransaction(transaction);
                    }
                } else if (elePumpData.getNodeName().equalsIgnoreCase("CurrentMode")) {
                    // Builds a new Profile from the first child element of CurrentMode.
                    parseMode(elePumpData);
                } else if (elePumpData.getNodeName().equalsIgnoreCase("Hoses")) {
                    //Parse out all the hoses
                    NodeList listHoseData = elePumpData.getChildNodes();
                    for (int k = 0; k < listHoseData.getLength(); k++) {
                        if (listHoseData.item(k).getNodeType() == Node.ELEMENT_NODE) {
                            // Each hose is told its owning pump's id. A hose whose parseXml
                            // returns false is dropped, and the rest are stored by their own
                            // number.
                            Hose NewHose = new Hose(forecourt, id);//new hose object
                            //Hose parsing failed don't add to the hose collection
                            if (NewHose.parseXml((Element) listHoseData.item(k))) {
                                hoses.addHose(NewHose.number, NewHose);
                            }
                        }
                    }
                } else if (elePumpData.getNodeName().equalsIgnoreCase("DisplayText")) {
                    // Unlike Name, the display text is stored untrimmed.
                    displayText = XmlUtil.readElementContentAsString(elePumpData);
                }
            }
        }
        //Set current hose only when the pump is calling or beyond, otherwise null
        if (state.ordinal() >= PumpState.CALLING.ordinal() && HoseNumber >= 0) {
            currentHose = hoses.getByNumber(HoseNumber);
        } else {
            currentHose = null;
        }
        // Only a state change is reported for a snapshot. Changes to other fields, such as lights
        // or blocked reasons, fire no event here.
        if (state != savedState) {
            fireOnStatusChangeEvent(PumpStatusEventType.STATE);
        }
        return validPump;
    }

    /**
     * Dispatches on the event type string. Each branch updates the pump's fields first and then
     * notifies listeners, so callbacks already see the new values. Unknown types are logged and
     * ignored.
     */
    void parseEvent(String pumpEventType, Element eleEvent) {
        String message, message1;
        // Starts at 1 on every call and is only changed by a ReservedState element in the same
        // Status message, so it affects State handling only when it comes before State in that
        // message.
        int reservedState = 1;
        NodeList listNode;
        switch (pumpEventType) {
            case "Hose": {
                // Stays 0 if the first child element is not HoseNumber, and that 0 is then used
                // for lookups and reported to listeners.
                int hoseNumber = 0;
                //Get hose number
                Element eleHoseNumber = XmlUtil.getFirstChildElement(eleEvent);
                //CHeck elemen name is HoseNumber, should be but could have changed!
                if (eleHoseNumber.getNodeName().equalsIgnoreCase("HoseNumber")) {
                    hoseNumber = XmlUtil.readElementContentAsInt(eleHoseNumber);
                }
                HoseEventType hoseType;
                //Get hose event from ID
                String HoseEventID = eleEvent.getAttribute("Id");
                // A missing Id attribute or an unrecognised value goes to the default branch,
                // which logs and returns without firing an event.
                switch (HoseEventID) {
                    case "Lifted":
                        hoseType = HoseEventType.LIFTED;
                        // Lifting selects the hose by its number within this pump's collection.
                        currentHose = hoses.getByNumber(hoseNumber);
                        break;
                    case "Replaced":
                        hoseType = HoseEventType.REPLACED;
                        currentHose = null;
                        break;
                    case "LeftOut":
                        // LeftOut and DeliveryGradeTimeout only report the event; they do not
                        // change the selected hose.
                        hoseType = HoseEventType.LEFT_OUT;
                        break;
                    case "Block":
                        hoseType = HoseEventType.BLOCK;
                        int blockReason = 0;
                        // Expects a Reason child: with an empty list, get(0) throws
                        // IndexOutOfBoundsException.
                        List<Element> eleListChild = XmlUtil.getChildrenByTagName(eleEvent, "Reason");
                        blockReason = XmlUtil.readElementContentAsInt(eleListChild.get(0));
                        Hose hose = hoses.getByNumber(hoseNumber);
                        // The reason is stored only on a hose this pump knows, but the BLOCK event
                        // is fired in either case.
                        if (hose != null) {
                            hose.setBlockedReasons(blockReason);
                        }

                        break;
                    case "DeliveryGradeTimeout":
                        hoseType = HoseEventType.DELIVERY_GRADE_TIMEOUT;
                        break;
                    case "HoseChange":
                        hoseType = HoseEventType.HOSE_CHANGE;
                        // A hose change moves the selection to the reported hose without a
                        // separate lift event.
                        currentHose = hoses.getByNumber(hoseNumber);
                        break;
                    default:
                        message = "Pump Hose event : " + HoseEventID + " invalid ID";
                        Forecourt.log.writeNormal(MODULE, message);
                        // Returning here keeps the fire call below from running for an unknown
                        // hose event.
                        return;
                }
                fireOnHoseEvent(hoseType, hoseNumber);
            }
            break;
            case "FuellingProgress": {
                // Any of the three figures missing from the message is reported as 0.0.
                double value = 0.0;
                double quantity = 0.0;
                double quantity2 = 0.0;

                listNode = eleEvent.getChildNodes();
                for (int i = 0; i < listNode.getLength(); i++) {
                    if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element eleFuelProg = (Element) listNode.item(i);
                        if (eleFuelProg.getNodeName().equalsIgnoreCase("Value")) {
                            value = XmlUtil.readElementContentAsDouble(eleFuelProg);
                        }
                        if (eleFuelProg.getNodeName().equalsIgnoreCase("Quantity")) {
                            quantity = XmlUtil.readElementContentAsDouble(eleFuelProg);
                        }
                        if (eleFuelProg.getNodeName().equalsIgnoreCase("Quantity2")) {
                            quantity2 = XmlUtil.readElementContentAsDouble(eleFuelProg);
                        }
                    }
                }
                // Writes straight into the current transaction's delivery data, so the pump must
                // already have a current transaction, from a snapshot or an earlier transaction
                // event, when progress arrives.
                currentTransaction.getDeliveryData().setMoney(value);
                currentTransaction.getDeliveryData().setQuantity(quantity);
                currentTransaction.getDeliveryData().setQuantity2(quantity2);
                //Update base quantity
                if (quantity2 > 0.0) {
                    currentTransaction.getBlendData().getBase2().setQuantity(quantity2);
                    currentTransaction.getBlendData().getBase1().setQuantity((quantity - quantity2));
                }
                // Passes the pump's number, not its id, to listeners along with the three figures.
                fireOnFuellingProgressEvent(getNumber(), value, quantity, quantity2);
            }
            break;
            case "Status": {
                PumpStatusEventType eventType = PumpStatusEventType.STATE;
                // Each child is handled on its own, so one Status message can fire several status
                // events, one for each changed element.
                boolean fireEvent = true;

                listNode = eleEvent.getChildNodes();
                for (int i = 0; i < listNode.getLength(); i++) {
                    if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element eleStatus = (Element) listNode.item(i);
                        // Reset for each element, so one element's suppression does not carry over
                        // to the next.
                        fireEvent = true;
                        if (eleStatus.getNodeName().equalsIgnoreCase("State")) {
                            int newState = XmlUtil.readElementContentAsInt(eleStatus);
                            //A LOCKED state while reserved state is 5 or 13 fires a LOCKED event,
                            //then the pump is treated as BUSY
                            if (PumpState.lookupAsOrdinal(newState) == PumpState.LOCKED
                                    && (reservedState == 5 || reservedState == 13)) {
                                // In this reserved case listeners see two STATE events: first
                                // LOCKED, then, through the comparison below, the state for BUSY's
                                // ordinal, which the pump keeps.
                                state = PumpState.lookupAsOrdinal(newState);
                                fireOnStatusChangeEvent(PumpStatusEventType.STATE);
                                newState = PumpState.BUSY.ordinal();
                            }
                            // Repeating the current state fires nothing.
                            if (state != PumpState.lookupAsOrdinal(newState)) {
                                state = PumpState.lookupAsOrdinal(newState);
                                eventType = PumpStatusEventType.STATE;
                            } else {
                                //no change in state
                                fireEvent = false;
                            }
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("ReservedState")) {
                            // Kept only in the local variable for this message and never reported
                            // on its own.
                            reservedState = XmlUtil.readElementContentAsInt(eleStatus);
                            fireEvent = false;
                            //Pump blocked
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("Blocked")) {
                            blockedReasons = PumpBlockedReasons.parseReasons(XmlUtil.readElementContentAsInt(eleStatus));
                            eventType = PumpStatusEventType.BLOCKED;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("PumpLights")) {
                            // Here the lights arrive as an integer where any non-zero value means
                            // on, while parseXml reads the same element as a boolean.
                            pumpLights = XmlUtil.readElementContentAsInt(eleStatus) != 0;
                            eventType = PumpStatusEventType.PUMP_LIGHTS;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("PriceLevel1")) {
                            // Stored without the short cast that parseXml applies.
                            priceLevel1 = XmlUtil.readElementContentAsInt(eleStatus);
                            eventType = PumpStatusEventType.PRICE_LEVEL1;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("PriceLevel2")) {
                            priceLevel2 = XmlUtil.readElementContentAsInt(eleStatus);
                            eventType = PumpStatusEventType.PRICE_LEVEL2;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("CurrentMode")) {
                            parseMode(eleStatus);
                            eventType = PumpStatusEventType.CURRENT_MODE;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("FuelFlow")) {
                            fuelFlow = XmlUtil.readElementContentAsBool(eleStatus);
                            eventType = PumpStatusEventType.FUEL_FLOW;
                        } else if (eleStatus.getNodeName().equalsIgnoreCase("DisplayText")) {
                            // No new eventType is set here, so the event reuses the type of the
                            // previous element in the message, or STATE if none. For example,
                            // Blocked followed by DisplayText fires BLOCKED twice.
                            displayText = XmlUtil.readElementContentAsString(eleStatus);
                            fireEvent = true;
                        } else {
                            // Unrecognised children change nothing and fire no event.
                            fireEvent = false;
                        }

                        if (fireEvent) {
                            fireOnStatusChangeEvent(eventType);
                        }
                    }
                }
            }
            break;
            case "PriceChange":
                // If several Event children are present, the last one wins. The price change event
                // fires once even when no Event child exists.
                listNode = eleEvent.getChildNodes();
                for (int i = 0; i < listNode.getLength(); i++) {
                    if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element elePriceChange = (Element) listNode.item(i);
                        if (elePriceChange.getNodeName().equalsIgnoreCase("Event")) {
                            priceChangeStatus = PriceChangeStatus.lookupAsOrdinal(XmlUtil.readElementContentAsInt(elePriceChange));
                        }
                    }
                }
                fireOnPriceChangeEvent();
                break;
            case "Journal": {
                // Missing children leave these defaults, so a journal event is always fired, with
                // ID and type -1 when absent.
                int ID = -1;
                int type = -1;
                EventLevel level = EventLevel.INFORMATION;
                message = "";

                listNode = eleEvent.getChildNodes();
                for (int i = 0; i < listNode.getLength(); i++) {
                    if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element eleJournal = (Element) listNode.item(i);
                        if (eleJournal.getNodeName().equalsIgnoreCase("ID")) {
                            ID = XmlUtil.readElementContentAsInt(eleJournal);
                        }
                        if (eleJournal.getNodeName().equalsIgnoreCase("Type")) {
                            type = XmlUtil.readElementContentAsInt(eleJournal);
                        }
                        if (eleJournal.getNodeName().equalsIgnoreCase("Level")) {
                            level = EventLevel.lookupAsOrdinal(XmlUtil.readElementContentAsInt(eleJournal));
                        }
                        if (eleJournal.getNodeName().equalsIgnoreCase("Message")) {
                            message = XmlUtil.readElementContentAsString(eleJournal);
                        }
                    }
                }
                fireOnJournalEvent(ID, type, level, message);
            }
            break;
            case "Transaction": {
                TransactionEventType transEventType = TransactionEventType.UNLOCKED;
                Transaction transaction = null;
                int transID = 0;
                // Cleared only by the ClientActivity branch; together with a non-null transaction
                // it decides whether an event fires.
                boolean validTransaction = true;

                String transactionEvent = eleEvent.getAttribute("Id");
                Element eleTransID;//element, transaction is first child element in all event xml
                switch (transactionEvent) {
                    case "Reserved": {
                        transEventType = TransactionEventType.RESERVED;
                        // Reserved, Authorised, Fuelling and Completed each replace the current
                        // transaction with a newly parsed object. They expect FuelTransactionData
                        // to be present, because getId is called on the result.
                        currentTransaction = parseTransaction(eleEvent);
                        transaction = currentTransaction;
                        transID = currentTransaction.getId();
                    }
                        break;
                    case "Reinstated":
                        transEventType = TransactionEventType.REINSTATED;
                        // A reinstated transaction goes into the stack and leaves the current
                        // transaction as it was.
                        transaction = parseTransaction(eleEvent);
                        transID = transaction.getId();
                        stack.insertTransaction(transaction);
                        break;
                    case "Authorised": {
                        transEventType = TransactionEventType.AUTHORISED;
                        currentTransaction = parseTransaction(eleEvent);
                        transaction = currentTransaction;
                        transID = currentTransaction.getId();
                    }
                        break;
                    case "Completed": {
                        transEventType = TransactionEventType.COMPLETED;
                        currentTransaction = parseTransaction(eleEvent);
                        transaction = currentTransaction;
                        transID = currentTransaction.getId();
                        //Set the new totals of the hose
                        if (currentTransaction != null && currentTransaction.getHose() != null) {
                            Hose hose = currentTransaction.getHose();
                            hose.setNewTotals(currentTransaction.getDeliveryData().getMoneyTotal(),
                                    currentTransaction.getDeliveryData().getQuantityTotal(), currentTransaction.getBlendData().getBase2().getQuantityTotal());
                        }
                    }
                        break;
                    case "Fuelling": {
                        transEventType = TransactionEventType.FUELLING;
                        currentTransaction = parseTransaction(eleEvent);
                        transaction = currentTransaction;
                        transID = currentTransaction.getId();
                    }
                        break;
                    case "Locked": {
                        transEventType = TransactionEventType.LOCKED;
                        // The transaction ID comes from the first child element and the locker
                        // from the element after it.
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);
                        //Get locker ID
                        Element eleLockedBy = XmlUtil.getNextSiblingElement(eleTransID);
                        // If the second element is not LockedBy, the transaction stays null and no
                        // event is fired.
                        if (eleLockedBy.getNodeName().equalsIgnoreCase("LockedBy")) {
                            int LockedBy = XmlUtil.readElementContentAsInt(eleLockedBy);
                            // The current transaction is checked first, then the stack. An ID
                            // found in neither leaves the transaction null, so no event is fired.
                            if (currentTransaction != null && currentTransaction.getId() == transID) {
                                currentTransaction.setLockedByID(LockedBy);
                                transaction = currentTransaction;
                            } else {
                                transaction = getTransactionStack().getById(transID);
                                if (transaction != null) {
                                    transaction.setLockedByID(LockedBy);
                                }
                            }
                        }
                    }
                        break;
                    case "Unlocked":
                        transEventType = TransactionEventType.UNLOCKED;
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);
                        if (currentTransaction != null && currentTransaction.getId() == transID) {
                            // -1 is the value this class stores to mark a transaction as not
                            // locked.
                            currentTransaction.setLockedByID(-1);
                            transaction = currentTransaction;
                        } else {
                            transaction = getTransactionStack().getById(transID);
                            if (transaction != null) {
                                transaction.setLockedByID(-1);
                            }
                        }
                        break;
                    case "Stacked": {
                        transEventType = TransactionEventType.STACKED;
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);

                        //Get Stacked Count
                        Element eleStackCount = XmlUtil.getNextSiblingElement(eleTransID);
                        // The second child holds the server's stack count, which is compared with
                        // the local count once the transaction has moved.
                        int StackCount = XmlUtil.readElementContentAsInt(eleStackCount);
                        // Both log-only cases leave the transaction null, so no STACKED event is
                        // fired.
                        if (this.currentTransaction == null) {
                            Forecourt.log.writeNormal(MODULE, "Transaction Stacked, no current transaction");
                        } else if (this.currentTransaction.getId() != transID) {
                            Forecourt.log.writeNormal(MODULE, "Transaction Stacked, not valid trans id");
                        } else {
                            // Moves the current transaction into the stack and clears it. A count
                            // that differs from the server's is only logged, for example "count
                            // miss match 3!=2", and is not corrected.
                            stack.insertTransaction(currentTransaction);
                            transaction = currentTransaction;
                            currentTransaction = null;
                            //Check the local stack count matches the reported count
                            if (StackCount != stack.getCount()) {
                                message = "Transaction Stacked, count miss match " + StackCount + "!=" + stack.getCount();
                                Forecourt.log.writeNormal(MODULE, message);
                            }
                        }
                    }
                        break;
                    case "Cleared": {
                        transEventType = TransactionEventType.CLEARED;
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        // The second child holds the delivery type, which is applied only when the
                        // cleared ID matches the current transaction.
                        Element eleType = XmlUtil.getNextSiblingElement(eleTransID);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);

                        //Check cleared is current transaction, this shouldn't be the case
                        //but just in case
                        if (currentTransaction != null && currentTransaction.getId() == transID) {
                            currentTransaction.setDeliveryType(DeliveryTypes.lookupAsOrdinal(XmlUtil.readElementContentAsInt(eleType)));
                            transaction = currentTransaction;
                            currentTransaction = null;
                        } else {
                            // For a stacked transaction, the removed object is still passed to
                            // listeners, but its delivery type is not updated.
                            transaction = stack.getById(transID);
                            if (transaction != null) {
                                stack.removeTransaction(transID);
                            }
                        }
                    }
                        break;
                    case "NotTaken":
                        transEventType = TransactionEventType.NOT_TAKEN;
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);
                        // NotTaken changes no state. It is reported only for the current
                        // transaction, and any other ID fires nothing.
                        if (currentTransaction != null && currentTransaction.getId() == transID) {
                            transaction = currentTransaction;
                        }
                        break;
                    case "ClientActivity": {
                        transEventType = TransactionEventType.CLIENT_ACTIVITY_CHANGED;
                        eleTransID = XmlUtil.getFirstChildElement(eleEvent);
                        transID = XmlUtil.readElementContentAsInt(eleTransID);

                        Element eleClientActivity = XmlUtil.getNextSiblingElement(eleTransID);
                        // When the second element is not ClientActivity, nothing is updated and
                        // the transaction stays null, so no event fires.
                        if (eleClientActivity.getNodeName().equalsIgnoreCase("ClientActivity")) {
                            String clientActivity = XmlUtil.readElementContentAsString(eleClientActivity);
                            if (currentTransaction != null && currentTransaction.getId() == transID) {
                                transaction = currentTransaction;
                                transaction.setClientActivity(clientActivity);
                            } else {
                                transaction = getTransactionStack().getById(transID);
                                if (transaction != null) {
                                    transaction.setClientActivity(clientActivity);
                                } else {
                                    // Marks a ClientActivity event whose ID matches neither the
                                    // current nor any stacked transaction.
                                    validTransaction = false;
                                }
                            }
                        }
                    }
                        break;
                    default:
                        // Unknown transaction event IDs return before the debug log and before any
                        // event is fired.
                        message = "Transaction  " + transactionEvent + "  " + "is invalid";
                        Forecourt.log.writeNormal(MODULE, message);
                        return;
                }
                // Logged for every recognised transaction event, including ones that end up firing
                // nothing.
                message1 = "Pump parse transaction event type  " + transEventType.toString();
                Forecourt.log.writeDebug(MODULE, message1);
                //Only fire for a valid, resolved transaction
                if (validTransaction && transaction != null) {
                    fireOnTransactionEvent(transEventType, transID, transaction);
                }
            }
            break;
            default:
                // Unknown event types are logged at normal level and otherwise ignored.
                message1 = "Unknown pump event  : " + pumpEventType;
                Forecourt.log.writeNormal(MODULE, message1);
                break;
        }
    }

    /**
     * Wraps this pump's id as the "ID" parameter of a "PumpCommand" request and passes on the
     * command name and parameters unchanged, so both may be null.
     */
    void simplePumpCommand(String command, ApiParam[] pars) throws EnablerException {
        ApiParam[] commandPars = new ApiParam[1];
        commandPars[0] = new ApiParam("ID", getId());
        forecourt.getApiParser().sendReceiveCommand("PumpCommand", commandPars, command, pars);
    }

    //Set attendant
    void setAttendant(Attendant attendant) {
        // Package-private, so attendant assignment from outside the package goes through the API
        // rather than this setter.
        this.attendant = attendant;
    }

    /**
     * Package-private, so pumps are created inside this package and then filled in by parseXml.
     */
    Pump(Forecourt forecourt) {
        super(forecourt);
    }
    /**
     * Registration order is the order of notification. The fire methods walk this list by index.
     */
    private ArrayList<PumpEventListener> pumpEventListeners = new ArrayList<>();
    /**
     * Null until a snapshot or transaction event supplies one, and again after it is stacked or
     * cleared.
     */
    private Transaction currentTransaction = null;
    private TransactionCollection stack = new TransactionCollection();
    private String pumpName;
    /**
     * Price level mappings for pump levels 1 and 2, returned by getPriceLevelMapping.
     */
    private int priceLevel1;
    private int priceLevel2;
    /**
     * Null until the first PumpLights value is parsed.
     */
    private Boolean pumpLights;
    /**
     * Stays NOT_INSTALLED until a State element is parsed.
     */
    private PumpState state = PumpState.NOT_INSTALLED; //default to not installed
    /**
     * Starts empty, which isBlocked reports as blocked until a Blocked element supplies a set.
     */
    private EnumSet<PumpBlockedReasons> blockedReasons = EnumSet.noneOf(PumpBlockedReasons.class);
    private Hose currentHose = null;
    private HoseCollection hoses = new HoseCollection();
    /**
     * IDLE until a price change status is parsed.
     */
    private PriceChangeStatus priceChangeStatus = PriceChangeStatus.IDLE;
    private Attendant attendant = null;
    /**
     * The pump's current profile, replaced by parseMode.
     */
    private Profile mode = null;
    private boolean fuelFlow = false;
    private String displayText = "";

    /**
     * Parses only the first FuelTransactionData child into a new Transaction. Without one, it logs
     * the pump number and returns null, which callers store or dereference.
     */
    private Transaction parseTransaction(Element event) {
        Transaction transaction = null;
        List<Element> nodeList = XmlUtil.getChildrenByTagName(event, "FuelTransactionData");
        if (nodeList.size() > 0) {
            transaction = new Transaction(forecourt);
            transaction.parseXml(nodeList.get(0));
        } else {
            Forecourt.log.writeNormal(MODULE,
                    "%d : %s", getNumber(), "FuelTransactionData missing");
        }
        return transaction;
    }

    /**
     * Creates a new Profile on every call rather than updating the old one, so references held by
     * callers keep the previous profile.
     */
    private void parseMode(Element eleRoot) {
        Element eleModeData = XmlUtil.getFirstChildElement(eleRoot);
        mode = new Profile(forecourt);
        mode.parseXml(eleModeData);
    }

    /**
     * Builds one argument object shared by all listeners. An exception from a listener is caught
     * and discarded, so the remaining listeners are still called and parsing continues.
     */
    private void fireOnHoseEvent(HoseEventType hoseType, int hoseNumber) {
        PumpHoseEventArgs eventArgs = new PumpHoseEventArgs(this, hoseType, hoseNumber);
        // The size is read again on each pass, so a listener added during a callback is called in
        // the same dispatch.
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onHoseEvent(eventArgs);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same dispatch pattern as the hose event, carrying the pump number and the three progress
     * figures.
     */
    private void fireOnFuellingProgressEvent(int number, double value, double quantity, double quantity2) {
        FuellingProgressEventArgs eventArgs = new FuellingProgressEventArgs(this, number, value, quantity, quantity2);
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onFuellingProgress(eventArgs);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Carries only the event type; listeners read the changed value back from the pump itself.
     */
    private void fireOnStatusChangeEvent(PumpStatusEventType eventType) {
        PumpStatusEventArgs eventArgs = new PumpStatusEventArgs(this, eventType);
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onStatusChange(eventArgs);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uses a plain EventObject whose source is this pump; the new status is read through
     * getPriceChangeStatus.
     */
    private void fireOnPriceChangeEvent() {
        EventObject ev = new EventObject(this);
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onPriceChange(ev);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same dispatch pattern, carrying the journal ID, type, level and message as parsed, including
     * the defaults.
     */
    private void fireOnJournalEvent(int ID, int type, EventLevel eventLevel, String message) {
        JournalEventArgs eventArgs = new JournalEventArgs(this, ID, type, eventLevel, message);
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onJournalEvent(eventArgs);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Passes both the transaction ID and the resolved transaction object; parseEvent calls this
     * only when that object is non-null.
     */
    private void fireOnTransactionEvent(TransactionEventType eventType, int transID, Transaction transaction) {
        PumpTransactionEventArgs eventArgs = new PumpTransactionEventArgs(this, eventType, transID, transaction);
        for (int i = 0; i < pumpEventListeners.size(); i++) {
            PumpEventListener eventListener = pumpEventListeners.get(i);
            try {
                eventListener.onTransactionEvent(eventArgs);
            } catch (Exception ex) {
            }
        }
    }
}
