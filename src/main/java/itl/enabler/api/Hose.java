package itl.enabler.api;

import itl.enabler.api.reasons.HoseBlockedReasons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Forecourt hose belonging to one pump, holding ids of its grade and tanks plus totaliser values;
 * related objects are looked up through the forecourt on each call rather than held directly.
 */
public class Hose extends ForecourtItem {

    /**
     * Id of parent pump
     */
    private int pumpId;

    /**
     * Id of tank associated with the hose
     */
    private int tank1Id;

    /**
     * Id of second tank associated with the hose (0 or less if not used)
     */
    private int tank2Id;

    /**
     * Hose quantity totaliser
     */
    private double quantityTotal;

	/**
	 * Second hose quantity totaliser
	 */
	private double quantityTotal2;
	
    /**
     * Monetary value totaliser
     */
    private double moneyTotal;

    /**
     * Grade Id of hose
     */
    private int gradeId;

    /**
     * Gets the pump associated with the Hose
     * @return The pump associated with the Hose
     */
    public Pump getPump() {
        // Looks up by id, not number, so the result depends on the forecourt's current pump
        // collection and may be null if the pump was removed.
        return forecourt.getPumps().getById(pumpId);
    }

    public Grade getGrade() {
        return forecourt.getGrades().getById(gradeId);
    }

    public Tank getTank1() {
        return forecourt.getTanks().getById(tank1Id);
    }

    public Tank getTank2() {
        // A tank 2 id of zero or less means no second tank, so callers get null without a lookup.
        if (tank2Id <= 0) return null;
        return forecourt.getTanks().getById(tank2Id);
    }

    public boolean isBlocked() {
        // Blocked means anything other than exactly the single NOT_BLOCKED flag, so an empty set
        // also counts as blocked, as does NOT_BLOCKED combined with another reason.
        return !EnumSet.of(HoseBlockedReasons.NOT_BLOCKED).equals(blockedReasons);
    }

    /**
     * Gets the monetary totaliser for the hose.
     * @return The monetary totaliser for the hose
     */
    public double getMoneyTotal() {
        return moneyTotal;
    }

    /**
     * Gets the hose quantity totaliser.
     * @return The hose quantity totaliser
     */
    public double getQuantityTotal() {
        return quantityTotal;
    }

    /**
     * Gets the second hose quantity totaliser.
     * @return The second hose quantity totaliser
     */
    public double getQuantityTotal2() {
        return quantityTotal2;
    }

    /**
     * Flags set if hose is blocked
     * @return Flags set if hose is blocked
     */
    public EnumSet<HoseBlockedReasons> getBlockedReasons() {
        return blockedReasons;
    }

    /**
     * Blocks or unblocks the hose
     * @param blocked True to block the hose, False to unblock the hose
     * @throws itl.enabler.api.EnablerException
     */
    public void setBlocked(boolean blocked)
            throws EnablerException
    {
            // Sent through the parent pump, so this throws if getPump() returns null; the local
            // blocked flags are not changed here and only update when setBlockedReasons is called.
            getPump().simplePumpCommand("HoseBlock", new ApiParam[] { new ApiParam("HoseID", Integer.toString(id)), new ApiParam("Block", blocked ? "1" : "0") });
    }

    /**
     * Add a listener for the OnTotalsChanged event for the Hose - when new totals are set.
     * The object passed to the event handler as sender parameter will be of type itl.enabler.api.Hose.
     * @param ev An event lister to be added
     */
    public void addHoseEventListener(HoseEventListener ev) {
        hoseEventListeners.add( ev );
    }


    /**
     * Package-private so only API code creates hoses; the remaining fields stay at their defaults
     * until parseXml succeeds.
     */
    Hose(Forecourt forecourt, int pumpId) {
        super(forecourt);
        this.pumpId = pumpId;
    }

    @Override
    boolean parseXml(Element elementRoot)
    {

        // Default all child entries to false - we must receive values for all children
        boolean[] valid = new boolean[9];
        // One flag per expected child; a slot stays false if its child has an unrecognised name,
        // so a duplicate or unknown tag fails the parse even when the count is right.
        Arrays.fill(valid, false);

        // Check to see if this is the correct element
        if (elementRoot.getNodeName().equals("HoseData"))
        {
            // Get all child nodes - they must all be elements for this to be correct
            List<Element> eleNodes = XmlUtil.getChildrenByTagName(elementRoot, "*");

            // Parse XML into HoseData - if it fails we will exit out with false
            // Parse each node in turn
            if (eleNodes.size() != 9)
            {
                // Exactly nine children are required, so an extra or missing element rejects the
                // whole record.
                return false;
            }
            // Flags are indexed by position rather than by name, so any order is accepted, but two
            // children with the same name leave another slot unset; fields read before a failure
            // stay overwritten.
            for (int index = 0; index < eleNodes.size(); index++)
            {
                Element element = eleNodes.get(index);
                String name = element.getNodeName();
                if (name.equalsIgnoreCase("ID"))
                {
                    id = XmlUtil.readElementContentAsInt(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("GradeID"))
                {
                    gradeId = XmlUtil.readElementContentAsInt(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("Number"))
                {
                    number = XmlUtil.readElementContentAsInt(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("Blocked"))
                {
                    blockedReasons = HoseBlockedReasons.parseReasons(XmlUtil.readElementContentAsInt(element));
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("Tank1ID"))
                {
                    tank1Id = XmlUtil.readElementContentAsInt(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("Tank2ID"))
                {
                    tank2Id = XmlUtil.readElementContentAsInt(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("QuantityTotal"))
                {
                    quantityTotal = XmlUtil.readElementContentAsDouble(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("MoneyTotal"))
                {
                    moneyTotal = XmlUtil.readElementContentAsDouble(element);
                    valid[index] = true;
                }
                else if (name.equalsIgnoreCase("QuantityTotal2"))
                {
                    quantityTotal2 = XmlUtil.readElementContentAsDouble(element);
                    valid[index] = true;
                }
            }
        }

        // If vector contains false anywhere return false to indicate incomplete HoseData returned
        for (boolean entryValid : valid)
        {
            if (!entryValid)
            {
                return false;
            }
        }
        // Also reached with every flag false when the root is not HoseData, which returns false.
        return true;
    }

    /**
     * All three totals are stored before listeners are notified, so handlers see a consistent set
     * of values.
     */
    void setNewTotals(double moneyTotal, double quantityTotal, double quantityTotal2) {
        this.moneyTotal = moneyTotal;
        this.quantityTotal = quantityTotal;
        this.quantityTotal2 = quantityTotal2;
        fireOnTotalsChangedEvent();
    }

    @Override
    public String toString() {
        // Throws if the grade id does not resolve to a grade.
        return String.format("%d : %s", getGrade().getId(), getGrade().getName());
    }

    void setBlockedReasons(int reasons) {
        blockedReasons = HoseBlockedReasons.parseReasons(reasons);
    }

    /**
     * Starts empty, which isBlocked reports as blocked until reasons are parsed.
     */
    private EnumSet<HoseBlockedReasons> blockedReasons = EnumSet.noneOf(HoseBlockedReasons.class);
    private ArrayList<HoseEventListener> hoseEventListeners = new ArrayList<HoseEventListener>();

    // Fire the OnTotalsChanged event
    private void fireOnTotalsChangedEvent() {
        EventObject ev = new EventObject(this);
        // Indexed loop with per-listener try, so one failing handler does not stop the rest from
        // being notified.
        for(int i=0;i<hoseEventListeners.size();i++) {
            HoseEventListener el = hoseEventListeners.get(i);
            try {
                el.OnTotalsChanged(ev);
            }
            catch(Exception ex) {
                // Do nothing here as if one event subscriber fails we wish to continue
                // to event the other subscribers
            }
        }
    }

    /**
     * Listener for OnTotalsChanged event for a Hose
     */
    public static interface HoseEventListener extends EventListener {

        /**
         * This event occurs when the hose totaliser changes.
         * The object passed to the event handler will be of type itl.enabler.api.Hose
         * @param ev The event
         */
        void OnTotalsChanged(EventObject ev);

    }
}
