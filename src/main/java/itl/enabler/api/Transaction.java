package itl.enabler.api;

import itl.enabler.api.reasons.TransactionErrors;
import itl.enabler.api.states.TransactionState;
import itl.enabler.api.types.DeliveryTypes;
import itl.enabler.api.types.TransactionClearTypes;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.joda.time.DateTime;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/// <summary> 
/// In general represents a fuelling event although transactions may be generated for other reasons.
/// </summary>
public class Transaction {
    /**
     * Tag used for log entries written by this class.
     */
    private static final String MODULE = "Transaction";
    private Forecourt forecourt;

    /// <summary>
    /// Enabler ID of this transaction
    /// </summary>
    private int id;
    public int getId() {
        return id;
    }

    /// <summary>
    /// Freeform information linked to the transaction, which travels with the transaction
    /// </summary>
    private String clientActivity;
    public String getClientActivity() {
        return clientActivity;
    }

    /// <summary>
    /// Freeform data that described the transaction, which travels with the transaction
    /// </summary>
    private String clientReference;
    public String getClientReference() {
        return clientReference;
    }

    /// <summary>
    /// Current state of the transaction.
    /// </summary>
    private TransactionState state;
    public TransactionState getState() {
        return state;
    }

    private EnumSet<TransactionErrors> transactionErrors =
        EnumSet.noneOf(TransactionErrors.class);
    /// <summary>
    /// Errors reported for this transaction.
    /// </summary>
    public EnumSet<TransactionErrors> getErrors() {
        return transactionErrors;
    }

    /// <summary>
    /// The Attendant for this transaction. Will be null is not attended.
    /// </summary>
    public Attendant getAttendant() {
        // A zero or negative ID means the transaction is unattended.
        if (attendantID <= 0) return null;

        return forecourt.getAttendants().getById(attendantID);
    }

    private int attendantID;

    /// <summary>
    /// Indicates if the transaction is locked 
    /// </summary>
    public Boolean isLocked() {
        // The lock is held when the ID is positive; zero or a negative value means unlocked.
        return lockedByID > 0;
    }

    private int lockedByID;
    public int getLockedByID() {
        return lockedByID;
    }

    /// <summary>
    /// The Terminal that has locked this transaction. Will be null if there is no lock owner.
    /// </summary>
    public Terminal getLockedBy() {
        // A positive ID that is not in the terminal collection also gives null.
        try {
            if (lockedByID <= 0) return null;
            return forecourt.getTerminals().getById(lockedByID);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    private TransactionAuthoriseData authoriseData;
    /// <summary>
    /// Authorisation data - this is populated by (and valid for) State=Authorised 
    /// </summary>
    public TransactionAuthoriseData getAuthoriseData() {
        return authoriseData;
    }

    private TransactionHistory historyData;
    /// <summary>
    /// Historical data - this is populated by (and valid for) State=Completed or Cleared 
    /// </summary>
    public TransactionHistory getHistoryData() {
        return historyData;
    }

    private DeliveryData deliveryData;
    /// <summary>
    /// Data pertaining to deliveries - this is populated by (and valid for) States or types other than Completed or Cleared 
    /// </summary>
    public DeliveryData getDeliveryData() {
        return deliveryData;
    }

    private BlendData blendData;
    /// <summary>
    /// Data pertaining to blended deliveries - this is populated by (and valid for) types which include blends 
    /// </summary>
    public BlendData getBlendData() {
        return blendData;
    }

    private DeliveryTypes deliveryType;
    public DeliveryTypes getDeliveryType() {
        return deliveryType;
    }

    private int hoseID;

    private int pumpID;

    /// <summary>
    /// The Hose that this transaction is reserved for. Will be null if the transaction is not reserved 
    /// </summary>
    public Hose getHose() {
        // A hose is looked up only within the transaction's own pump, so the hose ID must belong
        // to that pump.
        if ((hoseID <= 0) || (getPump() == null))
            return null;

        for (Hose hose : getPump().getHoses())
        {
            if (hose.getId() == hoseID) return hose;
        }

        return null;
    }

    /// <summary>
    /// The Pump that this transaction is reserved for. Will be null if the transaction is not reserved 
    /// </summary>
    public Pump getPump() {
        // Returns whatever the pump collection gives for pumpID, including when pumpID is zero.
        return forecourt.getPumps().getById(pumpID);
    }

    /// <summary>
    /// Attempt to get the transaction lock (gets lock to this CRIND)
    /// </summary>
    public void getLock() throws EnablerException {
        // Sends the command; the lock takes effect only when a later update sets lockedByID.
        sendTransCommand("GetLock", null);
    }

    /// <summary>
    /// Attempt to release the transaction lock if locked by this CRIND
    /// </summary>
    public void releaseLock() throws EnablerException {
        sendTransCommand("ReleaseLock", null);
    }

    /// <summary>
    /// Attempt to clear the transaction
    /// </summary>
    public void clear(TransactionClearTypes withPayment) throws EnablerException {
        // The clear type is the only extra argument; the transaction ID, pump ID and terminal ID
        // are added by sendTransCommand.
        ApiParam[] pars = new ApiParam[1];
        pars[0] = new ApiParam("Type", withPayment.getClearType());

        sendTransCommand("Clear", pars);
    }

    /// <summary>
    /// Attempt to reinstate the transaction
    /// </summary>
    /// <remarks>
    /// This functionality allows the transaction to be re-authorised at the pump (for the hose that it was previously
    /// reserved for) - subject to timeouts and permissions
    /// </remarks>
    public void reinstate() throws EnablerException {
        ApiParam[] pars = new ApiParam[1];
        // The ID is sent here as well, although sendTransCommand also adds an ID parameter.
        pars[0] = new ApiParam("ID",id);
        sendTransCommand("Reinstate", pars);
    }

    /// <summary>
    /// Attempt to reinstate the transaction and lock to the calling terminal
    /// </summary>
    /// <remarks>
    /// This functionality allows the transaction to be re-authorised at the pump (for the hose that it was previously
    /// reserved for) - subject to timeouts and permissions
    /// </remarks>
    public void reinstateAndLock() throws EnablerException {
        ApiParam[] pars = new ApiParam[2];
        pars[0] = new ApiParam("ID",id);
        // The lock goes to the current terminal of this forecourt connection.
        pars[1] = new ApiParam("Lock",forecourt.getCurrentTerminalId());

        sendTransCommand("Reinstate",pars);
    }

    /// <summary>
    /// Sets the freeform information that travels with the transaction
    /// </summary>
    public void setClientActivity(String clientActivity) {
        // The value is set only locally; nothing is sent to the Enabler here.
        this.clientActivity = clientActivity;
    }

    //internal methods

    /// <summary>
    /// Means that the transaction is locked to a given Terminal ID
    /// </summary>
    void setLockedByID(int lockedByID) {
        this.lockedByID = lockedByID;
    }

    void setDeliveryType(DeliveryTypes deliveryType) {
        this.deliveryType = deliveryType;
    }

    Transaction(Forecourt forecourt) {
        this.forecourt = forecourt;
        // The sub-objects are created once and then filled in place by parseXml, so references
        // callers hold stay current across updates.
        deliveryData = new DeliveryData(forecourt);
        authoriseData = new TransactionAuthoriseData(forecourt);
        historyData = new TransactionHistory(forecourt);
        blendData = new BlendData(forecourt);
    }

    Boolean parseXml(Element eleFuelTranData) {
        // The result is true only if an ID element was read; fields parsed before a failure keep
        // their new values.
        boolean isValid = false;
        try {
            List<Element> listNode =
                XmlUtil.getChildrenByTagName(eleFuelTranData, "*");

            for (int i = 0; i < listNode.size(); i++) {
                Element element = listNode.get(i);

                if (element.getNodeName().equalsIgnoreCase("ID")) {
                    id = XmlUtil.readElementContentAsInt(element);
                    isValid = true;
                } else if (element.getNodeName().equalsIgnoreCase("LockedByID")) {
                    lockedByID = XmlUtil.readElementContentAsInt(element);
                } else if (element.getNodeName().equalsIgnoreCase("ReservedByID")) {
                    historyData.setReservedByID(XmlUtil.readElementContentAsInt(element));
                } else if (element.getNodeName().equalsIgnoreCase("PumpID")) {
                    pumpID = XmlUtil.readElementContentAsInt(element);
                } else if (element.getNodeName().equalsIgnoreCase("HoseID")) {
                    hoseID = XmlUtil.readElementContentAsInt(element);
                } else if (element.getNodeName().equalsIgnoreCase("AttendantID")) {
                    attendantID = XmlUtil.readElementContentAsInt(element);
                } else if (element.getNodeName().equalsIgnoreCase("Type")) {
                    // Type and State are sent as ordinals and mapped through lookupAsOrdinal.
                    deliveryType = DeliveryTypes.lookupAsOrdinal(XmlUtil.readElementContentAsInt(
                        element));
                } else if (element.getNodeName().equalsIgnoreCase("Errors")) {
                    // Errors is read as one integer, which parseReasons turns into a set; this
                    // replaces the whole set.
                    transactionErrors =
                            TransactionErrors.parseReasons(XmlUtil.readElementContentAsInt(
                        element));
                } else if (element.getNodeName().equalsIgnoreCase("Age")) {
                    historyData.setAge(XmlUtil.readElementContentAsInt(element));
                    // The time the Age value was received is stored with it so that later readings
                    // can be measured from that moment.
                    historyData.setAgeLastUpdatedDateTime(DateTime.now());
                } else if (element.getNodeName().equalsIgnoreCase("State")) {
                    state = TransactionState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(
                        element));
                    // The state is copied into the history data with the age it goes with.
                    historyData.setAgeState(state);
                } else if (element.getNodeName().equalsIgnoreCase("ClearedByID")) {
                    historyData.setClearedByID(XmlUtil.readElementContentAsInt(element));
                } else if (element.getNodeName().equalsIgnoreCase("ReservedDateTime")) {
                    historyData.setReservedDateTime(new DateTime(XmlUtil.readElementContentAsDate(
                        element)));
                } else if (element.getNodeName().equalsIgnoreCase("ReservedType")) {
                    historyData.setReservedType(XmlUtil.readElementContentAsInt(element));
                } else if (element.getNodeName().equalsIgnoreCase("ClearedDateTime")) {
                    historyData.setClearedDateTime(new DateTime(XmlUtil.readElementContentAsDate(
                        element)));
                } else if (element.getNodeName().equalsIgnoreCase("CompletedDateTime")) {
                    historyData.setCompletedDateTime(new DateTime(XmlUtil.readElementContentAsDate(
                        element)));
                } else if (element.getNodeName().equalsIgnoreCase("CompletionReason")) {
                    historyData.setCompletionReason(XmlUtil.readElementContentAsInt(
                        element));
                } else if (element.getNodeName().equalsIgnoreCase("ClientActivity")) {
                    clientActivity = XmlUtil.readElementContentAsString(element);
                } else if (element.getNodeName().equalsIgnoreCase("ClientReference")) {
                    clientReference = XmlUtil.readElementContentAsString(element);
                } else if (element.getNodeName().equalsIgnoreCase("AuthorisationData")) {
                    List<Element> nodeAuthData =
                        XmlUtil.getChildrenByTagName(element, "*");

                    for (int j = 0; j < nodeAuthData.size(); j++) {
                        Element eleAuthData = nodeAuthData.get(j);

                        if (eleAuthData.getNodeName().equalsIgnoreCase("TerminalID")) {
                            authoriseData.setTerminalID(XmlUtil.readElementContentAsInt(
                                eleAuthData));
                        } else if (eleAuthData.getNodeName().equalsIgnoreCase("DateTime")) {
                            // The same date is read twice, so the authorisation data and the
                            // history data get separate DateTime objects.
                            authoriseData.setAuthoriseDateTime(new DateTime(XmlUtil.readElementContentAsDate(
                                eleAuthData)));
                            historyData.setAuthoriseDateTime(new DateTime(XmlUtil.readElementContentAsDate(
                                eleAuthData)));

                        } else if (eleAuthData.getNodeName().equalsIgnoreCase("Reason")) {
                            authoriseData.setAuthoriseReason(XmlUtil.readElementContentAsInt(
                                eleAuthData));
                        } else if (eleAuthData.getNodeName().equalsIgnoreCase("PriceLevel")) {
                            authoriseData.setPriceLevel(XmlUtil.readElementContentAsInt(
                                eleAuthData));
                        } else if (eleAuthData.getNodeName().equalsIgnoreCase("MoneyLimit")) {
                            authoriseData.setMoneyLimit(XmlUtil.readElementContentAsDouble(
                                eleAuthData));
                        } else if (eleAuthData.getNodeName().equalsIgnoreCase("QuantityLimit")) {
                            authoriseData.setQuantityLimit(XmlUtil.readElementContentAsDouble(
                                eleAuthData));
                        }
                    }
                } else if (element.getNodeName().equalsIgnoreCase("DeliveryData")) {
                    // Delivery fields are written into the existing object; fields missing from a
                    // message keep their old values.
                    parseDeliveryData(element,deliveryData);
                } else if (element.getNodeName().equalsIgnoreCase("BlendData")) {
                    List<Element> nodeBlendData =
                        XmlUtil.getChildrenByTagName(element, "*");

                    for (int k = 0; k < nodeBlendData.size(); k++) {
                        Element eleBlendData = nodeBlendData.get(k);

                        // These are separate if statements rather than else-if, but the three
                        // names differ, so at most one branch runs for each child.
                        if (eleBlendData
                            .getNodeName().equalsIgnoreCase("Ratio")) {
                            blendData.setRatio(XmlUtil.readElementContentAsDouble(eleBlendData));
                        }

                        if (eleBlendData
                            .getNodeName().equalsIgnoreCase("Base1DeliveryData")) {
                            parseDeliveryData(eleBlendData,blendData.getBase1());
                        }

                        if (eleBlendData
                            .getNodeName().equalsIgnoreCase("Base2DeliveryData")) {
                            parseDeliveryData(eleBlendData,blendData.getBase2());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Forecourt.log.writeNormal(MODULE,
                    "Transaction parseXML exception : " + ex.getMessage());
            Forecourt.log.writeNormal(MODULE,
                 "Transaction parseXML Stack : " + Arrays.toString(ex.getStackTrace()));
        }

        return isValid;
    }

    //private methods
    private void parseDeliveryData(Element element,DeliveryData deliveryData) {
        // Unlike the other loops, this walks raw child nodes and skips any that are not elements,
        // such as text and comments.
        NodeList nodeDelData = element.getChildNodes();
        for(int i = 0; i < nodeDelData.getLength(); i++) {
            if(nodeDelData.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element eleDelData = (Element)nodeDelData.item(i);

                if (eleDelData.getNodeName().equalsIgnoreCase("DeliveryID")) {
                    deliveryData.setDeliveryID(XmlUtil.readElementContentAsInt(eleDelData));
                } else if (eleDelData
                    .getNodeName().equalsIgnoreCase("GradeID")) {
                    deliveryData.setGradeID(XmlUtil.readElementContentAsInt(eleDelData));
                } else if (eleDelData
                    .getNodeName().equalsIgnoreCase("UnitPrice")) {
                    deliveryData.setUnitPrice(XmlUtil.readElementContentAsDouble(eleDelData));
                } else if (eleDelData.getNodeName().equalsIgnoreCase("Money")) {
                    deliveryData.setMoney(XmlUtil.readElementContentAsDouble(eleDelData));
                } else if (eleDelData.getNodeName().equalsIgnoreCase("Quantity")) {
                    deliveryData.setQuantity(XmlUtil.readElementContentAsDouble(eleDelData));
                } else if (eleDelData.getNodeName().equalsIgnoreCase("MoneyTotal")) {
                    deliveryData.setMoneyTotal(XmlUtil.readElementContentAsDouble(eleDelData));
                } else if (eleDelData
                    .getNodeName().equalsIgnoreCase("QuantityTotal")) {
                    deliveryData.setQuantityTotal(XmlUtil.readElementContentAsDouble(eleDelData));
                }
            }
        }
    }

    //helper functions
    private void sendTransCommand(String command,ApiParam[] params) throws EnablerException {
        // Every command carries this transaction's ID and pump ID and the current terminal's ID,
        // followed by the command-specific params, which may be null.
        ApiParam[] commandPars = new ApiParam[3];
        commandPars[0] =
                new ApiParam("ID", id);
        commandPars[1] =
                new ApiParam("PumpID", pumpID);
        commandPars[2] =
                new ApiParam("TerminalID", forecourt.getCurrentTerminalId());

        forecourt.getApiParser().sendReceiveCommand("TransactionCommand", commandPars,
            command, params);
    }
}
