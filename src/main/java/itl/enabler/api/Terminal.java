package itl.enabler.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/// <summary>
/// Represents a CRIND terminal
/// </summary>
public class Terminal extends ForecourtItem {

    /// <summary>
    /// Terminal friendly name
    /// </summary>
    private String name;
    /// <summary>
    /// Terminal Friendly name
    /// </summary>
    public String getName() {
        return name;
    }

    /// <summary>
    /// Time of last connection to the Forecourt
    /// </summary>
    private Date lastConnect;
    /// <summary>
    /// Time of last connection to the Forecourt
    /// </summary>
    public Date getLastConnect() {
        return lastConnect;
    }

    /// <summary>
    /// Is the terminal Online at present
    /// </summary>
    private boolean online;
    /// <summary>
    /// Is the terminal Online at present
    /// </summary>
    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        // getName() may be null before any Name element has been parsed, and then prints as "null".
        return String.format("Terminal %d : %s, : %s", getId(), getName(),
                isOnline() ? "Online" : "Offline");
    }

    /// <summary>
    /// The characteristics of this terminal
    /// </summary>
    private TerminalPermissions permissions = new TerminalPermissions();
    /// <summary>
    /// The characteristics of this terminal
    /// </summary>
    public TerminalPermissions getPermissions() {
        return permissions;
    }

    /// <summary>
    /// Delegate for Terminal events
    /// </summary>
    public interface TerminalEventListener extends EventListener {
        /**
         * Raised only when a Status event changes the online flag, not when lastConnect alone
         * changes or when parseXml runs.
         */
        public void OnTerminalStatus(EventObject source);
    }

    /// <summary>
    /// Event raised when the terminal information changes
    /// </summary>
    private java.util.ArrayList<TerminalEventListener> terminalEventListeners = new java.util.ArrayList<>();
    /// <summary>
    /// Call to add an event listener to the terminal event
    /// </summary>
    public void addTerminalEventListener(TerminalEventListener ev) {
        // Listeners are never removed and duplicates are kept, so a listener added twice is called
        // twice per event.
        terminalEventListeners.add(ev);
    }

    /// <summary>
    /// Send a message to the CRIND.
    /// </summary>
    /// <param name="code">This is the message code that is returned to the CRIND with the ack</param>
    /// <param name="message">The text message to be displayed on the CRIND</param>
    public void SendMessage(int code, String message) throws EnablerException {
        // The message is addressed by the terminal's ID, and waits MSG_WAIT_ACK milliseconds for
        // the acknowledgement.
        forecourt.broadcastMessage(id, code, message, MSG_WAIT_ACK);
    }

    //internal methods

    /// <summary>
    /// The default message wait time for receiving an ack from the CRIND.
    /// </summary>
    private final int MSG_WAIT_ACK = 5000;
    /// <summary>
    /// Constructor requiring Forecourt object
    /// </summary>
    Terminal(Forecourt forecourt) {
        super(forecourt);
    }
    /// <summary>
    /// Internal method to parse terminal details passed in terminal message
    /// </summary>
    @Override
    boolean parseXml(Element elementRoot) {
        // The result is true only if an ID child was seen; the other fields are still updated from
        // whatever children are present.
        boolean valid = false;

        // A root with any other name leaves every field untouched and reports the data as invalid.
        if (!elementRoot.getNodeName().equals("TerminalData")) return valid;

        // Only direct child elements are matched here, so nested Permissions entries go to
        // ParsePermissions instead of this loop.
        List<Element> elements = XmlUtil.getChildrenByTagName(elementRoot, "*");

        for (int index = 0; index < elements.size(); index++) {
            Element element = elements.get(index);
            String elename = element.getNodeName();
            // Tag names are compared ignoring case here but exactly in ParsePermissions, so
            // "connect" would be skipped there.
            if (elename.equalsIgnoreCase("ID")) {
                id = XmlUtil.readElementContentAsInt(element);
                valid = true;
            } else if (elename.equalsIgnoreCase("Name")) {
                name = XmlUtil.readElementContentAsString(element);
            } else if (elename.equalsIgnoreCase("Number")) {
                number = XmlUtil.readElementContentAsInt(element);
            } else if (elename.equalsIgnoreCase("OnLine")) {
                online = XmlUtil.readElementContentAsBool(element);
            } else if (elename.equalsIgnoreCase("LastConnect")) {
                lastConnect = XmlUtil.readElementContentAsDate(element);
            } else if (elename.equalsIgnoreCase("Permissions")) {
                // Permissions are written into the existing object, so flags missing from this
                // message keep their earlier values.
                ParsePermissions(element);
            }
        }

        return valid;
    }

    /**
     * Private so that online changes only through parseXml or parseEvent, which is what decides
     * when the event fires.
     */
    private void setOnline(boolean online) {
        this.online = online;
    }

    /// <summary>
    /// Parse the passed permissions node
    /// </summary>
    void ParsePermissions(Element elementRoot) {
        List<Element> elements = XmlUtil.getChildrenByTagName(elementRoot, "*");

        for (int index = 0; index < elements.size(); index++) {
            Element element = elements.get(index);
            String elename = element.getNodeName();
            if (elename.equals("Connect")) {
                permissions.setConnect(XmlUtil.readElementContentAsBool(element));
            } else if (elename.equals("Control")) {
                permissions.setControl(XmlUtil.readElementContentAsBool(element));
            } else if (elename.equals("PriceChange")) {
                permissions.setPriceChange(XmlUtil.readElementContentAsBool(element));
            } else if (elename.equals("ModeChange")) {
                permissions.setModeChange(XmlUtil.readElementContentAsBool(element));
            } else if (elename.equals("Configure")) {
                permissions.setConfigure(XmlUtil.readElementContentAsBool(element));
            }
        }
    }
    /// <summary>
    /// Internal method. Raise the OnTerminalStatus event
    /// </summary>
    private void fireOnTerminalStatus() {
        EventObject ev = new EventObject(this);
        // Listeners are called in the order they were added, on the thread that parses the event.
        for (int i = 0; i < terminalEventListeners.size(); i++) {
            TerminalEventListener el = terminalEventListeners.get(i);
            try {
                // An exception from one listener is discarded so the remaining listeners still get
                // the event.
                el.OnTerminalStatus(ev);
            } catch (Exception ex) {
            } //for safety catch exceptions
        }
    }
    /// <summary>
    /// Internal method to parse the terminal event
    /// </summary>
    void parseEvent(String termEventType, Element eleTermEvent) {
        // Only the "Status" event type is handled; other types are ignored without error.
        if (termEventType.equalsIgnoreCase("Status")) {
            //OnLine, LastConnect
            NodeList nodes = eleTermEvent.getElementsByTagName("*");
            // The first two descendant elements are taken by position as OnLine and LastConnect,
            // whatever their tag names; with fewer than two the event is ignored.
            if (nodes.getLength() >= 2) {
                Element eleOnline = (Element) nodes.item(0);
                Element eleLastConnect = (Element) nodes.item(1);
                boolean online = XmlUtil.readElementContentAsBool(eleOnline);
                // lastConnect is stored even when the online flag is unchanged, but no event fires
                // for that alone.
                lastConnect = XmlUtil.readElementContentAsDate(eleLastConnect);
                // The event fires only on a real transition, so a repeated Online or Offline
                // status raises no notification.
                if (isOnline() != online) {
                    setOnline(online);
                    fireOnTerminalStatus();
                }
            }
        }
    }

}
