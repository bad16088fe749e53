/*
 * Stores the settings of one profile read from a ModeData XML element: a name, a set of boolean
 * permissions and flags, a maximum stack size, an allowed-days bit field and a start time.
 * parseXml fills the package-visible fields, and the public getters expose them; the forecourt
 * passed to the constructor goes to ForecourtItem, and parseXml also sets the inherited id and
 * number.
 */
package itl.enabler.api;

import java.util.List;

import org.w3c.dom.Element;

public class Profile extends ForecourtItem {

    /**
     * Shows only the name, which prints as null until a Name child has been parsed.
     */
    @Override
    public String toString() {
        return "Profile [name=" + name + "]";
    }

    String name;

    public String getName() {
            return name;
    }

    boolean attendantAllowed;

    public boolean isAttendantAllowed() {
            return attendantAllowed;
    }

    boolean autoAuthorise;

    public boolean isAutoAuthorise() {
            return autoAuthorise;
    }

    boolean autoStack;

    public boolean isAutoStack() {
            return autoStack;
    }

    boolean  monitor ;

    public boolean isMonitor() {
            return monitor;
    }

    boolean stackingAllowed;

    public boolean isStackingAllowed() {
            return stackingAllowed;
    }

    boolean simpleAuthAllowed;

    public boolean isSimpleAuthAllowed() {
            return simpleAuthAllowed;
    }

    boolean reserveAuthAllowed;

    public boolean isReserveAuthAllowed() {
            return reserveAuthAllowed;
    }

    boolean fallbackAllowed;

    public boolean isFallbackAllowed() {
            return fallbackAllowed;
    }

    boolean autoFallbackAllowed;

    public boolean isAutoFallbackAllowed() {
            return autoFallbackAllowed;
    }

    boolean lights;

    public boolean isLights() {
            return lights;
    }

    int maxStackSize;

    public int getMaxStackSize() {
            return maxStackSize;
    }

    int allowedDays = 2047; // bit settings for day of week when profile is valid, default = 0x7FF
    public int getAllowedDays() {
        return allowedDays;
    }

    int startTime = 0; // start time when the profile is valid, default 0
    public int getStartTime() {
        return startTime;
    }

    /**
     * Matches the root name and every child tag case-insensitively and skips unknown tags. Any
     * setting whose tag is absent keeps its earlier value, so a repeated parse updates only what
     * the XML carries.
     */
    @Override
    boolean parseXml(Element elementRoot) {
        boolean valid = false;
        // Check to see if this is the correct element
        if (elementRoot.getNodeName().equalsIgnoreCase("ModeData")) {
            // Parse each node in turn
            List<Element> eleNodes = XmlUtil.getChildrenByTagName(elementRoot, "*");
            // Children are handled in document order, so if a tag appears twice the later value
            // wins.
            for(int i=0;i<eleNodes.size();i++)
            {
                Element element = eleNodes.get(i);
                String eleName = element.getNodeName();
                if (eleName.equalsIgnoreCase("ID"))
                {
                        // This shouldn't change!
                        id = XmlUtil.readElementContentAsInt(element);
                        // Seeing either ID or Number is enough to make the result true; the other
                        // settings, present or not, do not affect it.
                        valid = true;
                }
                else if (eleName.equalsIgnoreCase("Number"))
                {
                        // This shouldn't change!
                        number = XmlUtil.readElementContentAsInt(element);
                        valid = true;
                }
                else if (eleName.equalsIgnoreCase("Name"))
                {
                        name = XmlUtil.readElementContentAsString(element);
                }
                else if (eleName.equalsIgnoreCase("AttendantAllowed"))
                {
                        attendantAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("AutoAuthorise"))
                {
                        autoAuthorise = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("AutoStack"))
                {
                        autoStack = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("Monitor"))
                {
                        monitor = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("StackingAllowed"))
                {
                        stackingAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("MaxStackSize"))
                {
                        maxStackSize = XmlUtil.readElementContentAsInt(element);
                }
                else if (eleName.equalsIgnoreCase("SimpleAuthAllowed"))
                {
                        simpleAuthAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("ReserveAuthAllowed"))
                {
                        reserveAuthAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("FallbackAllowed"))
                {
                        fallbackAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("AutoFallbackAllowed"))
                {
                        autoFallbackAllowed = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("Lights"))
                {
                        lights = XmlUtil.readElementContentAsBool(element);
                }
                else if (eleName.equalsIgnoreCase("AllowedDays"))
                {
                        // Replaces the 2047 default only when this tag is present; otherwise the
                        // default or an earlier parsed value stays.
                        allowedDays = XmlUtil.readElementContentAsInt(element);
                }
                else if (eleName.equalsIgnoreCase("StartTime"))
                {
                        // Like AllowedDays, the zero default survives any parse that lacks this
                        // tag.
                        startTime = XmlUtil.readElementContentAsInt(element);
                }
            }
        }
        // When the root is not ModeData this is still false and no field has been changed.
        return valid;
    }

    /**
     * Only the forecourt is set here; id, number and all settings stay at their defaults until
     * parseXml runs.
     */
    Profile(Forecourt forecourt) {
        super(forecourt);
    }

}
