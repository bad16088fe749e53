package itl.enabler.api;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Response fields are filled in by the parser. ResultMessage starts empty rather than null.
 */
public class EnablerResponse
{
    public ApiResult ResultCode;
    public String ResultMessage;

    /** This flag is set if another message will follow the one we have just processed */
    public boolean MoreToCome = false;

    public Document ResponseDoc;

    public Element ResponseNode;

    EnablerResponse()
    {
        ResultMessage = "";
    }
}
