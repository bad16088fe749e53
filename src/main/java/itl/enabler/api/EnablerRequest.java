/*
 * Builds the XML text of one API request. The constructor opens Operation and the named request
 * element, callers add content through the public xmlWriter, and ToXMLString closes the document
 * and returns the text.
 */
package itl.enabler.api;

public class EnablerRequest
{
    private APIXmlProcessor ApiProc;
    public ItlXmlWriter xmlWriter;
    public int RequestNumber;
    public String ExpectedResponse;

    public EnablerRequest(APIXmlProcessor apiProc, String Request, String expectedResponse, boolean sessionHdr)
    {
        ApiProc = apiProc;

        ExpectedResponse = expectedResponse;

        xmlWriter = new ItlXmlWriter();

        xmlWriter.writeStartDocument();

        xmlWriter.writeStartElement("Operation");
        xmlWriter.writeStartElement(Request);
        
        // The session header takes a fresh sequence number from the processor and keeps it in
        // RequestNumber; without the header RequestNumber stays 0.
        if (sessionHdr)
        {
            xmlWriter.writeElementString("SessionID", apiProc.getSessionID());
            RequestNumber = apiProc.getNextRequestNumber();
            xmlWriter.writeElementString("SequenceNumber", String.valueOf(RequestNumber));
        }
    }

    public String ToXMLString()
    {
        xmlWriter.writeEndDocument();

        return xmlWriter.toString();
    }
    static int parseSeqNumber(String xmlSendDoc)
    { // Crude parse seq number
        String patternStart = "<SequenceNumber>";
        String patternEnd = "</SequenceNumber>";
        int seqNumStart = xmlSendDoc.indexOf(patternStart)+patternStart.length();
        int seqNumEnd = xmlSendDoc.indexOf(patternEnd);
        try
        {
            return Integer.parseInt(xmlSendDoc.substring(seqNumStart, seqNumEnd));
        }
        catch (Exception e)
        {
        }
        return 0;
    }
}
