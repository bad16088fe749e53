/*
 * Asks the forecourt for hardware interface data by building DataRequest messages through its XML
 * processor and turning each reply into an EnablerInterface. GetConfiguredInterfaces calls
 * GetInterface once per candidate ID and keeps only interfaces not reported as NotConfigured.
 */
package itl.enabler.api;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class HardwareInf {
	Forecourt forecourt;

    public HardwareInf(Forecourt forecourt) {
		this.forecourt = forecourt;
	}
    
	/**
	 * The type is sent as its enum ordinal, and any result code other than OK becomes an
	 * EnablerException carrying the response message.
	 */
	public EnablerInterface GetInterface (EnablerInterface.EnablerInterfaceType Type, int ID) throws EnablerException {
		ApiParam[] Pars =  {	new ApiParam("Type", Type.ordinal()),
						        new ApiParam("ID", ID)};
		APIXmlProcessor ApiXmlProc = forecourt.getAPIXMLProcessor();
		
		EnablerRequest ERequest = ApiXmlProc.buildRequest("DataRequest", "DataResponse", 
				                                          "ForecourtRequest", null, "GetInterfaceData", Pars);
		
		EnablerResponse EResponse = ApiXmlProc.sendReceiveAPI(ERequest);
		
		if (EResponse.ResultCode != ApiResult.OK) {
			throw new EnablerException(EResponse.ResultCode, EResponse.ResultMessage);
		}
		EnablerInterface enablerInterface = new EnablerInterface();
		
        List<Element> ifaces = XmlUtil.getChildrenByTagName(EResponse.ResponseNode, "InterfaceData");
        // Only the first InterfaceData child is parsed; with no such child, get(0) throws
        // IndexOutOfBoundsException before parsing starts.
        if (!enablerInterface.ParseXml(ifaces.get(0))) {
        	throw new EnablerException(ApiResult.RESPONSE_XML_ERROR,"Error parsing interface response");
        }
		
		return enablerInterface;
	}
	
	public EnablerInterface[] GetConfiguredInterfaces (EnablerInterface.EnablerInterfaceType Type) throws EnablerException  {
		List<EnablerInterface> configured = new ArrayList<EnablerInterface>();
		EnablerInterface enablerInterface;
		// Probes IDs 0 through 4 in turn; an exception from any single probe ends the whole scan.
		for (int id = 0; id < 5; id++) {
			enablerInterface = this.GetInterface(Type, id);
			if (enablerInterface.getStatus() != EnablerInterface.EnablerInterfaceStatus.NotConfigured)
				configured.add(enablerInterface);			
		}
		return configured.toArray(new EnablerInterface[0]);
	}

}
