/*
 * Holds the identity and state of one interface, filled from an XML element by ParseXml and
 * exposed through getters. ParseXml walks the direct child elements, matches each by tag name and
 * stores its content; unknown tags are ignored.
 */
package itl.enabler.api;

import java.util.List;

import org.w3c.dom.Element;

public class EnablerInterface
{

    public enum EnablerInterfaceStatus
    {
        NotConfigured, NotInstalled, OK
    };

    public enum EnablerInterfaceType
    {
        PCI, EIC
    };

    public int getID ()
    {
        return id;
    }

    public EnablerInterfaceType getType ()
    {
        return interfaceType;
    }

    public EnablerInterfaceStatus getStatus ()
    {
        return status;
    }

    public String getFirmwareVersion ()
    {
        return firmwareVersion;
    }

    public String getSerialNumber ()
    {
        return serialNumber;
    }

    /**
     * Returns true when an ID or Status child was seen, even if the other children are absent.
     * Type, FirmwareVersion and SerialNumber alone leave the result false.
     */
    boolean ParseXml (Element rootNode)
    {
        boolean Valid = false;

        List<org.w3c.dom.Element> childElements = XmlUtil.getChildrenByTagName (rootNode, "*"); //$NON-NLS-1$
        for (int pos = 0; pos < childElements.size (); pos++)
        {
            Element ele = childElements.get (pos);

            switch (ele.getNodeName ())
            {
                case "ID": //$NON-NLS-1$
                    id = XmlUtil.readElementContentAsInt (ele);
                    Valid = true;
                    break;
                case "Status": //$NON-NLS-1$
                    // Status and Type arrive as ordinals, so 0 maps to NotConfigured or PCI. An
                    // ordinal outside the enum throws ArrayIndexOutOfBoundsException.
                    status = EnablerInterfaceStatus.values ()[XmlUtil.readElementContentAsInt (ele)];
                    Valid = true;
                    break;
                case "Type": //$NON-NLS-1$
                    interfaceType = EnablerInterfaceType.values ()[XmlUtil.readElementContentAsInt (ele)];
                    break;
                case "FirmwareVersion": //$NON-NLS-1$
                    firmwareVersion = XmlUtil.readElementContentAsString (ele);
                    break;
                case "SerialNumber": //$NON-NLS-1$
                    serialNumber = XmlUtil.readElementContentAsString (ele);
                    break;
            }
        }

        return Valid;
    }

    
    private int id;
    /**
     * Type stays EIC when the XML has no Type element, while status stays null when Status is
     * absent.
     */
    private EnablerInterfaceType interfaceType = EnablerInterfaceType.EIC;
    private EnablerInterfaceStatus status;
    private String firmwareVersion;
    private String serialNumber;

}
