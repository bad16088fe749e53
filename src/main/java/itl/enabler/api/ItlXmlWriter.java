package itl.enabler.api;

/**
 * This class provides functionality like XML writer (like System.Xml.XmlWriter ).
 */
class ItlXmlWriter {

    @Override
    public String toString() {
        return xmlString.toString();
    }

    /**
     * Writes a simple element in the format <element>value</element>
     * @param element: Element (or tag) name to write
     * @param value: Element value as string
     */
    void writeElementString( String element, String value ) {
        writeStartElement( element );
        writeCharacters( value );
        writeEndElement();
    }

    /**
     * Writes a standard xml tag  <?xml version='1.0' encoding='UTF-8'?>
     */
    void writeStartDocument() {
        xmlString.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
    }

    /**
     * Starts a newDocument - clears xmlString buffer and resets internal values.
     */
    void newDocument() {
        // Fresh buffer and reset stack so output from a previous document cannot leak into the
        // next.
        xmlString = new StringBuilder();
        stackCount = 0;
        openElement = false;
    }


    /**
     * Writes a start element for <element attributes>
     * @param elementName: Element (or tag) name to write
     */
    void writeStartElement( String elementName ) {
        closeStartifOpen();
        // The stack holds 20 names, so nesting deeper than 20 throws
        // ArrayIndexOutOfBoundsException.
        elementStack[stackCount++] = elementName;
        // The start tag is left open so attributes can follow; the next write closes it with ">".
        xmlString.append( "<" + elementName );
        openElement = true;
    }

    /**
     * Writes an empty element in the format <element/>
     * @param elementName: Element (or tag) name to write
     */
    void writeEmptyElement( String elementName ) {
        closeStartifOpen();
        xmlString.append( "<" + elementName + "/>" );
    }

    /**
     * Writes an end element tag in the format </element>
     */
    void writeEndElement() {
        closeStartifOpen();
        closeLastElement();
    }

    /**
     * Writes an attribute value
     * @param attributeName: Attribute name
     * @param value: value as string
     */
    void writeAttribute( String attributeName, String value ) {
        // Only valid straight after writeStartElement while the tag is still open; called later it
        // lands in text content.
        xmlString.append( " " + attributeName + "=\"" + escape( value ) + "\"" );
    }

    /**
     * Writes a text
     * @param text: Text to write
     */
    void writeCharacters( String text ) {
        closeStartifOpen();
        xmlString.append( escape( text ) );
    }

    /**
     * Finish writing the current document
     */
    void writeEndDocument() {
        // Closes every still-open element innermost first, giving a well-formed end even if
        // callers skipped writeEndElement.
        closeStartifOpen();
        while (stackCount > 0) {
            closeLastElement();
        }
    }

    // internal methods

    // close last element at the stack
    void closeLastElement() {
        if(stackCount>0) {
            stackCount--;
            xmlString.append( "</"  + elementStack[stackCount] + ">" );
        }
    }

    // replaces the characters that XML reserves with their entities
    private static String escape( String text ) {
        return String.valueOf( text ).replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&apos;" );
    }

    // checks openElement and close it if it is TRUE
    void closeStartifOpen() {
        if (openElement) {
            xmlString.append( ">" );
            openElement = false;
        }
    }

    // internal attributes

    private StringBuilder xmlString = new StringBuilder();
    private String[] elementStack = new String[20];
    private int stackCount = 0;
    private boolean openElement = false;

}
