/*
 * Holds server identity and version details read from a SystemData XML element, plus an uptime
 * that keeps advancing locally after it is read. parseXML fills the fields from matching child
 * elements and records a monotonic clock mark when the uptime arrives. getServerUptime then adds
 * the seconds elapsed since that mark, so callers see a current figure without asking the server
 * again.
 */
package itl.enabler.api;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerInformation {

    private String serverName;
    private String serverVersion;
    private String serverPlatform;
    private String serverPlatformVersion;
    /**
     * Uptime in seconds as reported by the server at the moment uptimeOffset was taken.
     */
    private int serverUptime;
    /**
     * System.nanoTime() value captured when serverUptime was parsed; it only serves as a base for
     * elapsed-time differences.
     */
    private long uptimeOffset;
    private String apiVersion;

    /**
     * Name of the First Enabler version
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Version of the First Enabler
     */
    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * Platform (operating system) information
     */
    public String getServerPlatform() {
        return serverPlatform;
    }

    /**
     * Version of the platform
     */
    public String getServerPlatformVersion() {
        return serverPlatformVersion;
    }

    /**
     * Returns the server uptime at this moment, in seconds
     */
    public int getServerUptime() {
        // Elapsed nanoseconds are truncated to whole seconds, so 1.9 s adds 1. For example, an
        // uptime of 3600 parsed 90 s ago returns 3690.
        int offset = (int) TimeUnit.SECONDS.convert(System.nanoTime() - uptimeOffset, TimeUnit.NANOSECONDS);
        return serverUptime + offset;
    }

    /**
     * First Enabler API version
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * Returns false without touching any field unless the root is named exactly SystemData. Child
     * tags match case-insensitively, and fields whose elements are absent keep their earlier
     * values.
     */
    boolean parseXML(Element elementRoot) {
        if (!elementRoot.getNodeName().equals("SystemData"))
            return false;

        NodeList listNode = elementRoot.getChildNodes();
        for (int i = 0; i < listNode.getLength(); i++) {
            // Text and other non-element children are skipped.
            if (listNode.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element eleSystemData = (Element) listNode.item(i);

                if (eleSystemData.getNodeName().equalsIgnoreCase("ServerName")) {
                    serverName = XmlUtil.readElementContentAsString(eleSystemData);
                }

                if (eleSystemData.getNodeName().equalsIgnoreCase("ServerVersion")) {
                    serverVersion = XmlUtil.readElementContentAsString(eleSystemData);
                }

                if (eleSystemData.getNodeName().equalsIgnoreCase("ServerPlatform")) {
                    serverPlatform = XmlUtil.readElementContentAsString(eleSystemData);
                }

                if (eleSystemData.getNodeName().equalsIgnoreCase("ServerPlatformVersion")) {
                    serverPlatformVersion = XmlUtil.readElementContentAsString(eleSystemData);
                }

                if (eleSystemData.getNodeName().equalsIgnoreCase("ServerUptime")) {
                    serverUptime = XmlUtil.readElementContentAsInt(eleSystemData);
                    // Taken right after the value is stored, so the time added by getServerUptime
                    // counts from this parse.
                    uptimeOffset = System.nanoTime();
                }

                if (eleSystemData.getNodeName().equalsIgnoreCase("APIVersion")) {
                    apiVersion = XmlUtil.readElementContentAsString(eleSystemData);
                }
            }
        }

        return true;
    }

}
