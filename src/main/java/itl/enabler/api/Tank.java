/*
 * Models one tank: its configuration, block state, alarm flags and gauge readings, all held
 * locally. parseXml fills this state from TankData XML, and parseEvent updates it as tank events
 * arrive. parseEvent changes the stored state first and then notifies the registered
 * TankEventListeners; each call is shielded, so one failing listener cannot stop the rest. Setters
 * such as setBlock do not change local fields; they send a TankCommand carrying the tank ID
 * through the forecourt's API parser, and the new state reaches this object only through a later
 * parse or event. Grade and strapped tank are resolved by ID through the forecourt each time they
 * are read.
 */
package itl.enabler.api;

import itl.enabler.api.events.tank.TankAlarmEventArgs;
import itl.enabler.api.events.tank.TankStatusEventArgs;
import itl.enabler.api.events.types.TankConnectionType;
import itl.enabler.api.events.types.TankStatusEventType;
import itl.enabler.api.reasons.TankBlockedReasons;
import itl.enabler.api.states.TankProbeStatus;
import itl.enabler.api.types.TankType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Tank extends ForecourtItem {

    @Override
    public String toString() {
        // Formats as the name followed by the number in brackets; a tank named T1 with number 3
        // prints "T1 (3)".
        return String.format("%s (%d)", name, number);
    }

    private String name;
    private String description;
    private double capacity;
    private double diameter;
    private double theoreticalVolume;
    /**
     * Grade ID, resolved to a Grade through the forecourt on each getGrade call rather than held
     * as a reference.
     */
    private int gradeID;
    private boolean autoBlocking;

    /**
     * Tank name as reported in XML
     */
    public String getName() {
        return name;
    }

    /**
     * Tank description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The tank grade
     */
    public Grade getGrade() {
        return forecourt.getGrades().getById(gradeID);
    }

    public boolean isAutoBlocking() {
        return autoBlocking;
    }

    public boolean isBlocked() {
        // True unless the reason set is exactly {NOT_BLOCKED}. Any other set, including the empty
        // set the field starts with, reports blocked.
        return !EnumSet.of(TankBlockedReasons.NOT_BLOCKED).equals(blockedReasons);
    }

    public EnumSet<TankBlockedReasons> getBlockedReasons() {
        // Returns the stored set, not a copy. Parsing reassigns the field to the set that
        // parseReasons returns.
        return blockedReasons;
    }

    public boolean isGauged() {
        return (tankType == TankType.GAUGED);
    }

    /**
     * Method used to obtain the tank level.
     */
    public TankType getTankType() {
        return tankType;
    }

    /**
     * Tank connection type
     */
    public TankConnectionType getTankConnectionType() {
        return tankConnectionType;
    }

    /**
     * Strapped tank
     */
    public Tank getStrappedTank() {
        // strappedTankID starts at 0, so until a StrappedTankID element is parsed the lookup uses
        // ID 0.
        return forecourt.getTanks().getById(strappedTankID);
    }

    public double getCapacity() {
        return capacity;
    }

    public double getDiameter() {
        return diameter;
    }

    public double getTheoreticalVolume() {
        return theoreticalVolume;
    }

    /**
     * Sends only a SetTheoreticalVolume parameter with no command name. The local
     * theoreticalVolume stays unchanged until a parse or a Level event stores a new value.
     */
    public void setTheoreticalVolume(double newTheoreticalVolume) throws EnablerException {
        ApiParam[] apiParam = new ApiParam[1];
        apiParam[0] = new ApiParam("SetTheoreticalVolume", newTheoreticalVolume);
        sendTankCommand(null, apiParam);
    }

    public TankAlarmConfigurationData getAlarmConfiguration() {
        return alarmConfiguration;
    }

    public GaugeData getGaugeReading() {
        // Returns the live GaugeData instance. parseGaugeData writes into this same object, so a
        // held reference shows later readings.
        return gaugeData;
    }

    /**
     * Returns the state of the given tank alarm.
     *
     * @param alarmNumber 0-based alarm index
     */
    public boolean getAlarm(int alarmNumber) throws EnablerException {
        // Valid indexes are 0 to MAX_ALARM - 1 (0..49). Anything else raises INVALID_PARAMETER
        // instead of an array exception.
        if ((alarmNumber >= 0) && (alarmNumber < MAX_ALARM)) {
            return alarmStatus[alarmNumber];
        } else {
            throw new EnablerException(ApiResult.INVALID_PARAMETER, "Invalid alarm index");
        }
    }

    /**
     * Block
     *
     * @param block - true = blocked, false = unblocked
     */
    public void setBlock(boolean block) throws EnablerException {
        // Block and Unblock are sent as command names with no extra parameters. isBlocked changes
        // only when a later Blocked value is parsed.
        if (block) {
            sendTankCommand("Block", null);
        } else {
            sendTankCommand("Unblock", null);
        }
    }

    public void setAutoBlocking(boolean blocking) throws EnablerException {
        ApiParam[] apiParam = new ApiParam[1];
        // The flag is sent as 1 or 0. The local autoBlocking field changes only through parseXml
        // or a Status event.
        apiParam[0] = new ApiParam("AutoBlocking", (blocking == true ? 1 : 0));
        sendTankCommand(null, apiParam);
    }

    /**
     * Empty implementations of every callback, so a subclass overrides only the events it needs.
     */
    public static class TankEventAdapter implements TankEventListener {
        @Override
        public void onLevelChanged(EventObject ev) {
        }

        @Override
        public void onGaugeLevelChanged(EventObject ev) {
        }

        @Override
        public void onAlarm(TankAlarmEventArgs ev) {
        }

        @Override
        public void onStatusChanged(TankStatusEventArgs ev) {
        }
    }

    public interface TankEventListener extends EventListener {
        /**
         * Event Level Changed
         */
        void onLevelChanged(EventObject ev);

        /**
         * Event GaugeLevel Changed
         */
        void onGaugeLevelChanged(EventObject ev);

        /**
         * Event ALARM
         */
        void onAlarm(TankAlarmEventArgs ev);

        /**
         * Tank Status Changed
         */
        void onStatusChanged(TankStatusEventArgs ev);
    }

    /**
     * Listeners are kept and notified in registration order; the same listener added twice is
     * called twice per event.
     */
    public void addTankEventListener(TankEventListener ev) {
        tankEventListeners.add(ev);
    }

    /**
     * ArrayList.remove(Object) takes out only the first matching entry.
     */
    public void removeEventListener(TankEventListener ev) {
        tankEventListeners.remove(ev);
    }

    Tank(Forecourt forecourt) {
        super(forecourt);
    }

    @Override
    boolean parseXml(Element elementRoot) {
        boolean valid = false;
        if (!elementRoot.getNodeName().equals("TankData")) {
            return valid;
        }

        // Child names are matched exactly and case-sensitively; unrecognised names are skipped.
        List<Element> elements = XmlUtil.getChildrenByTagName(elementRoot, "*");

        for (int index = 0; index < elements.size(); index++) {
            Element element = elements.get(index);
            String elename = element.getNodeName();
            if (elename.equals("ID")) {
                id = XmlUtil.readElementContentAsInt(element);
                valid = true;
            } else if (elename.equals("Number")) {
                number = XmlUtil.readElementContentAsInt(element);
            } else if (elename.equals("Description")) {
                description = XmlUtil.readElementContentAsString(element);
            } else if (elename.equals("Capacity")) {
                capacity = XmlUtil.readElementContentAsDouble(element);
            } else if (elename.equals("Diameter")) {
                diameter = XmlUtil.readElementContentAsDouble(element);
            } else if (elename.equals("Grade")) {
                gradeID = XmlUtil.readElementContentAsInt(element);
            } else if (elename.equals("AutoBlocking")) {
                autoBlocking = XmlUtil.readElementContentAsBool(element);
            } else if (elename.equals("Blocked")) {
                blockedReasons = TankBlockedReasons.parseReasons(XmlUtil.readElementContentAsInt(element));
            } else if (elename.equals("Name")) {
                name = XmlUtil.readElementContentAsString(element);
            } else if (elename.equals("TheoreticalVolume")) {
                theoreticalVolume = XmlUtil.readElementContentAsDouble(element);
            } else if (elename.equals("TankType")) {
                tankType = TankType.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
            } else if (elename.equals("ConnectionType")) {
                tankConnectionType = TankConnectionType.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
            } else if (elename.equals("StrappedTankID")) {
                strappedTankID = XmlUtil.readElementContentAsInt(element);
            } else if (elename.equals("AlarmConfiguration")) {
                // getElementsByTagName("*") walks all descendants, not just direct children, so
                // deeper configuration elements are still read.
                NodeList configNodes = element.getElementsByTagName("*");
                for (int j = 0; j < configNodes.getLength(); j++) {
                    Element eleConfig = (Element) configNodes.item(j);
                    // This local name shadows the tank's name field, so reading alarm
                    // configuration never overwrites the tank name.
                    String name = eleConfig.getNodeName();
                    if (name.equals("HighVolumeAlarm")) {
                        alarmConfiguration.highVolumeAlarm = XmlUtil.readElementContentAsDouble(eleConfig);
                    } else if (name.equals("HighVolumeWarning")) {
                        alarmConfiguration.highVolumeWarning = XmlUtil.readElementContentAsDouble(eleConfig);
                    } else if (name.equals("HighWaterAlarm")) {
                        alarmConfiguration.highWaterAlarm = XmlUtil.readElementContentAsDouble(eleConfig);
                    } else if (name.equals("LowVolumeAlarm")) {
                        alarmConfiguration.lowVolumeAlarm = XmlUtil.readElementContentAsDouble(eleConfig);
                    } else if (name.equals("LowVolumeWarning")) {
                        alarmConfiguration.lowVolumeWarning = XmlUtil.readElementContentAsDouble(eleConfig);
                    }
                }
            } else if (elename.equals("AlarmStatus")) {
                // Every flag is cleared first, so any alarm not listed in this AlarmStatus element
                // ends up false.
                for (int k = 0; k < alarmStatus.length; k++) {
                    alarmStatus[k] = false;
                }
                NodeList alarmNodes = element.getElementsByTagName("Alarm");
                for (int x = 0; x < alarmNodes.getLength(); x++) {
                    Element alarmElement = (Element) alarmNodes.item(x);
                    String sIndex = alarmElement.getAttribute("Index");
                    // Alarm elements without an Index attribute are skipped. A non-numeric Index
                    // makes Integer.parseInt throw NumberFormatException out of parseXml.
                    if (!sIndex.isEmpty()) {
                        int alarmIndex = Integer.parseInt(sIndex);
                        Boolean alarmState = XmlUtil.readElementContentAsBool(alarmElement);
                        // Indexes outside 0..49 are ignored rather than stored.
                        if ((alarmIndex >= 0) && (alarmIndex < MAX_ALARM)) {
                            alarmStatus[alarmIndex] = alarmState;
                        }
                    }
                }
            } else if (elename.equals("GaugeData")) {
                parseGaugeData(element);
            }
        }
        return valid;
    }

    /**
     * Updates only the gaugeData fields whose elements appear, leaving the others at their last
     * values. It is called both from parseXml and for GaugeLevel events.
     */
    void parseGaugeData(Element elementRoot) {
        List<Element> nodes = XmlUtil.getChildrenByTagName(elementRoot, "*");

        for (int index = 0; index < nodes.size(); index++) {
            Element element = nodes.get(index);
            String name = element.getNodeName();
            if (name.equals("LastReading")) {
                gaugeData.lastReading = XmlUtil.readElementContentAsDate(element);
            } else if (name.equals("Level")) {
                gaugeData.level = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("Volume")) {
                gaugeData.volume = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("NonCompensatedVolume")) {
                gaugeData.nonCompensatedVolume = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("Temperature")) {
                gaugeData.temperature = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("Ullage")) {
                gaugeData.ullage = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("WaterLevel")) {
                gaugeData.waterLevel = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("WaterVolume")) {
                gaugeData.waterVolume = XmlUtil.readElementContentAsDouble(element);
            } else if (name.equals("Density")) {
                // Density is read as an integer, unlike the other measurements.
                gaugeData.density = XmlUtil.readElementContentAsInt(element);
            } else if (name.equals("ProbeStatus")) {
                gaugeData.probeStatus = TankProbeStatus.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element));
            } else if (name.equals("ProbeNumber")) {
                gaugeData.probeNumber = XmlUtil.readElementContentAsInt(element);
            }
        }

    }

    /**
     * Handles one tank event, with the type matched case-insensitively. State is updated before
     * listeners fire, so a callback that reads the tank sees the new values.
     */
    void parseEvent(String tankEventType, Element eleTankEvent) {
        if (tankEventType.equalsIgnoreCase("Alarm")) {
            List<Element> nodes = XmlUtil.getChildrenByTagName(eleTankEvent, "*");

            if (nodes.size() >= 2) {
                // Children are taken by position, first the alarm number and then its state,
                // whatever their tag names.
                Element eleAlarmNo = nodes.get(0);
                Element eleStatus = nodes.get(1);

                int alarmNo = XmlUtil.readElementContentAsInt(eleAlarmNo);
                boolean status = XmlUtil.readElementContentAsBool(eleStatus);

                if (alarmNo >= 0 && alarmNo < MAX_ALARM) {
                    // Fires only on a real change. A repeat of alarm 3's current state updates
                    // nothing and notifies nobody.
                    if (alarmStatus[alarmNo] != status) {
                        alarmStatus[alarmNo] = status;
                        fireOnAlarmEvent(alarmNo, status);
                    }
                }
            }
        } else if (tankEventType.equalsIgnoreCase("GaugeLevel")) {
            // Only the first GaugeData child is used; with none, nothing is parsed or fired.
            List<Element> nodes = XmlUtil.getChildrenByTagName(eleTankEvent, "GaugeData");

            if (nodes.size() >= 1) {
                Element eleGaugeData = nodes.get(0);

                parseGaugeData(eleGaugeData);
                fireOnGaugeLevelChangedEvent();
            }
        } else if (tankEventType.equalsIgnoreCase("Level")) {
            // TheoreticalVolume is looked for under the event's first child element, one level
            // deeper than the other event types read.
            List<Element> volumeNodes = XmlUtil.getChildrenByTagName(XmlUtil.getFirstChildElement(eleTankEvent), "TheoreticalVolume");
            if (volumeNodes.size() >= 1) {
                Element eleTheoVol = volumeNodes.get(0);
                theoreticalVolume = XmlUtil.readElementContentAsDouble(eleTheoVol);

                fireOnLevelChangedEvent();
            }
        } else if (tankEventType.equalsIgnoreCase("Status")) {
            List<Element> nodes = XmlUtil.getChildrenByTagName(eleTankEvent, "*");
            // Blocked and AutoBlocking each fire their own status event, and each fires even when
            // the value is unchanged.
            for (int index = 0; index < nodes.size(); index++) {
                Element element = nodes.get(index);
                String name = element.getNodeName();
                if (name.equals("Blocked")) {
                    blockedReasons = TankBlockedReasons.parseReasons(XmlUtil.readElementContentAsInt(element));
                    fireOnStatusChanged(TankStatusEventType.BLOCKED);
                } else if (name.equals("AutoBlocking")) {
                    autoBlocking = XmlUtil.readElementContentAsBool(element);
                    fireOnStatusChanged(TankStatusEventType.AUTO_BLOCKING);
                }
            }
        }
    }

    private EnumSet<TankBlockedReasons> blockedReasons = EnumSet.noneOf(TankBlockedReasons.class);
    private TankType tankType = TankType.MANUAL_DIP;

    private TankConnectionType tankConnectionType = TankConnectionType.NONE;

    private int strappedTankID = 0;

    private TankAlarmConfigurationData alarmConfiguration = new TankAlarmConfigurationData();

    /**
     * Upper bound on alarm indexes (0..49), shared by alarmStatus, getAlarm, parseXml and alarm
     * events.
     */
    private final int MAX_ALARM = 50;
    private boolean[] alarmStatus = new boolean[MAX_ALARM];

    private GaugeData gaugeData = new GaugeData();

    private ArrayList<TankEventListener> tankEventListeners = new ArrayList<TankEventListener>();

    private void fireOnLevelChangedEvent() {
        // A fresh event is built for each firing, with this tank as source, and all listeners of
        // that firing share it.
        EventObject ev = new EventObject(this);
        for (int i = 0; i < tankEventListeners.size(); i++) {
            TankEventListener el = tankEventListeners.get(i);
            // An exception from one listener is swallowed so the remaining listeners still run.
            try {
                el.onLevelChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnGaugeLevelChangedEvent() {
        EventObject ev = new EventObject(this);
        for (int i = 0; i < tankEventListeners.size(); i++) {
            TankEventListener el = tankEventListeners.get(i);
            try {
                el.onGaugeLevelChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnAlarmEvent(int alarmType, boolean status) {
        TankAlarmEventArgs ev = new TankAlarmEventArgs(this, alarmType, status);
        for (int i = 0; i < tankEventListeners.size(); i++) {
            TankEventListener el = tankEventListeners.get(i);
            try {
                el.onAlarm(ev);
            } catch (Exception ex) {
            }
        }
    }

    private void fireOnStatusChanged(TankStatusEventType eventType) {
        TankStatusEventArgs ev = new TankStatusEventArgs(this, eventType);
        for (int i = 0; i < tankEventListeners.size(); i++) {
            TankEventListener el = tankEventListeners.get(i);
            try {
                el.onStatusChanged(ev);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Every command carries the tank ID. Either command or apiPars may be null, as
     * setTheoreticalVolume and setBlock pass them, and an EnablerException from the exchange
     * propagates to the caller.
     */
    private void sendTankCommand(String command, ApiParam[] apiPars) throws EnablerException {
        ApiParam[] commandPars = new ApiParam[1];
        commandPars[0] = new ApiParam("ID", id);
        forecourt.getApiParser().sendReceiveCommand("TankCommand", commandPars, command, apiPars);
    }

}
