/*
 * Keeps a client-side model of a fuel forecourt and handles the exchange with the server that
 * fills it. The model holds collections of attendants, pumps, grades, tanks, site profiles and
 * terminals, plus settings, fallback, UPS and server information. Requests go out as XML through
 * an APIXmlProcessor built on a single APIConnection. connect opens the link, logs in, subscribes
 * to events, clears the collections and loads configuration, in that order. The package-private
 * parseXml and parseEvent read XML elements into the shared fields currentModeID and pumpLights,
 * and each fire method passes changes to every registered ForecourtEventListener.
 */
package itl.enabler.api;

import itl.enabler.api.events.forecourt.ConfigChangeEventArgs;
import itl.enabler.api.events.forecourt.ConnectCompletedEventArgs;
import itl.enabler.api.events.forecourt.ForecourtStatusEventArgs;
import itl.enabler.api.events.forecourt.MessageReceivedEventArgs;
import itl.enabler.api.events.forecourt.ServerJournalEventArgs;
import itl.enabler.api.events.forecourt.TagReadEventArgs;
import itl.enabler.api.events.types.EventLevel;
import itl.enabler.api.events.types.ForecourtStatusEventType;
import itl.enabler.api.states.UPSBatteryState;
import itl.enabler.api.states.UPSPowerState;
import itl.enabler.api.types.ActionType;
import itl.enabler.api.types.DataType;
import itl.enabler.api.types.DeviceType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Forecourt 
{
    public enum SecurityMode
    {
        AUTOMATIC,
        NOSECURITY,
        ONLYSECURE
    };
    
    /**
     * Public trace levels that getTraceLevel and setTraceLevel map one-to-one onto ELog.LogLevel.
     */
    public enum LogLevel
    {
    	NORMAL,
    	DEBUG,
    	DETAIL
    }
    
    public AttendantCollection getAttendants()
    {
        return attendants;
    }
    
    public PumpCollection getPumps()
    {
        return pumps;
    }

    public GradeCollection getGrades()
    {
        return grades;
    }

    public TankCollection getTanks()
    {
        return tanks;
    }

    public SiteProfileCollection getSiteProfiles()
    {
        return siteProfiles;
    }

    public TerminalCollection getTerminals()
    {
        return terminals;
    }
    
    public HardwareInf getHardwareInfo() 
    {
    	return hardwareInfo;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public ServerInformation getServerInformation()
    {
        return serverInformation;
    }

    /**
     * currentModeID stays 0 (the int default) until a CurrentModeID value arrives from
     * configuration or a Status event, so the lookup uses 0 before then.
     */
    public Profile getCurrentMode()
    {
        return siteProfiles.getById(currentModeID);
    }

    public GlobalSettings getSettings()
    {
        return settings;
    }

    public int getCurrentTerminalId()
    {
        return currentTerminalId;
    }

    /**
     * currentTerminalId is -1 until connect succeeds, so this lookup uses -1 before a successful
     * connect.
     */
    public Terminal getTerminal()
    {
        return terminals.getById(currentTerminalId);
    }
    
    public Fallback getFallback()
    {
        return fallback;
    }
    
    public UPS getUPS()
    {
       return ups;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public boolean isLocal()
    {
        return apiConnection.isLocal();
    }

    public String getConnectionAddress()
    {
        return apiConnection.getConnectionAddress();
    }

    public boolean isSecure()
    {
        return apiConnection.isSecure();
    }

    public boolean isConnected()
    {
        return apiConnection.isOpen();
    }

    /**
     * Returns the last PumpLights value read from configuration or a Status event, not the value
     * most recently passed to setPumpLights.
     */
    public boolean getPumpLightState()
    {
        return pumpLights;
    }
    

    /**
     * Sends 1 for on and 0 for off and leaves the local pumpLights field unchanged. The field
     * changes only when the server reports PumpLights back.
     */
    public void setPumpLights(boolean pumpLights) throws EnablerException
    {
      ApiParam[] pars = {	new ApiParam("SetPumpLights",(pumpLights ? 1 : 0))};
            sendForecourtCommand(null, pars);
    }

    /**
     * Only sends a SetMode command. currentModeID changes only when the server reports the new
     * mode in configuration or a Status event.
     */
    public void setCurrentMode(int modeId) throws EnablerException
    {
    	setMode(modeId);
    }
    
    /**
     * Passes the flag to the processor and the connection, then sets the log level. A DETAIL level
     * chosen through setTraceLevel is replaced by DEBUG or NORMAL here.
     */
    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode ;
        apiXMLProcessor.setDebugMode(debugMode);
        apiConnection.setDebugMode(debugMode);
        if ( debugMode ) {
        	log.setCurrLogLevel(ELog.LogLevel.DEBUG);
        }
        else {
        	log.setCurrLogLevel(ELog.LogLevel.NORMAL);
        }
    }

    /**
     * Any ELog level other than DEBUG or DETAIL is reported as NORMAL.
     */
    public LogLevel getTraceLevel() {
    	switch ( log.getCurrLogLevel() ) {
    	case DEBUG:
        	return LogLevel.DEBUG;
    	case DETAIL:
        	return LogLevel.DETAIL;
    	}
    	return LogLevel.NORMAL;
    }
    
    /**
     * NORMAL and any unlisted level fall to the default branch. A null level throws
     * NullPointerException, because Java switches on enums dereference the value.
     */
    public void setTraceLevel(LogLevel level) 
    {
        switch(level) 
        {
			case DEBUG:
				log.setCurrLogLevel(ELog.LogLevel.DEBUG);
				break;
			case DETAIL:
				log.setCurrLogLevel(ELog.LogLevel.DETAIL);
				break;
			default:
				log.setCurrLogLevel(ELog.LogLevel.NORMAL);
				break;
        }
    }
    
    /**
     * connect calls this first, so a DETAIL level set before connecting is replaced by NORMAL or
     * DEBUG.
     */
    void setTraceLevel() {
        // Follows debugMode as setDebugMode does: off gives NORMAL, on gives DEBUG.
        switch(isDebugMode() ? 1 : 0) 
        {
			case 0:
				log.setCurrLogLevel(ELog.LogLevel.NORMAL);
				break;
			case 1:
				log.setCurrLogLevel(ELog.LogLevel.DEBUG);
				break;
			default: break;
        }
    }
    
    
    /**
     * Java runs field initializers before the constructor body, so apiConnection already exists
     * when the processor is built on it.
     */
    public Forecourt()
    {
        // creating the XML processor on top of the connection
        apiXMLProcessor = new APIXmlProcessor(this, apiConnection);
        fallback = new Fallback(this);
        
        // adding event on disconnect
        apiConnection.addApiConnectionListener(new APIConnectionEventAdapter()
        {
        	@Override 
        	public void onDisconnectEvent(EventObject e) {
        		// Every disconnect the connection reports reaches listeners as onServerEvent, with
        		// a new EventObject whose source is this Forecourt.
        		fireOnServerEvent();
      }});
        
        // adding event when response is read
        apiXMLProcessor.addAPIXMLProcEventListener(new APIXmlProcessor.APIXmlProcEventListener()
        {
			// Later configuration chunks pass the same checks as the first response: a non-OK
			// result or a parse failure closes the connection and throws.
			@Override
			public void onMoreResponseEvent(APIXmlProcessor.MoreResponseEventArgs evArgs) throws EnablerException {
				// send the Response Node to the parse configuration
				parseConfigResponse(evArgs.getResult());	
			}});
	}

    /**
     * Provides empty bodies for all eight callbacks, so a client can override only the ones it
     * needs.
     */
    static public class ForecourtEventAdapter implements ForecourtEventListener  {
		@Override
		public void onServerJournalEvent(ServerJournalEventArgs evArgs) {
			
		}

		@Override
		public void onServerEvent(EventObject eventObject) {
			
		}

		@Override
		public void onMessageReceivedEvent(MessageReceivedEventArgs evArgs) {
			
		}

		@Override
		public void onStatusChangeEvent(ForecourtStatusEventArgs evArgs) {
			
		}

		@Override
		public void onServerPowerEvent(EventObject eventObject) {
			
		}

		@Override
		public void onConfigChangeEvent(ConfigChangeEventArgs evArgs) {
			
		}

		@Override
		public void onConnectAsyncResultEvent(ConnectCompletedEventArgs evArgs) {
			
		}

		@Override
		public void onTagReadEvent(TagReadEventArgs evArgs) {
			
		}
    	
    };
    
    /**
     * Listeners are kept in an ArrayList, so a listener added twice is called twice.
     * ArrayList.remove(Object) drops only its first occurrence.
     */
    public void addForecourtEventListener(ForecourtEventListener eventListener) {
    	forecourtEventListeners.add(eventListener);
    }
    
    public void removeEventListener(ForecourtEventListener eventListener) {
    	forecourtEventListeners.remove(eventListener);
    }
    
    /**
     * Blocks until the sequence open, login, subscribe, clear collections, load configuration and
     * resume events has finished, or throws EnablerException at the first failing step.
     */
    public void connect(final String serverAddress, final int terminalId, final String terminalName, final String password, final Boolean active) throws EnablerException
    {
        // setting trace level
        setTraceLevel();
    	// The timestamp is formatted with apiCulture, the fixed en-NZ locale, so month and day
    	// names do not depend on the JVM default locale.
    	String startTime = String.format("Time : %s", new SimpleDateFormat("dd-MM-yyy 'at' HH:mm:ss", getApiCulture()).format(new Date()));
        log.writeNormal("\n\n**************", "Logging started at "+ startTime);
        log.writeNormal(MODULE, String.format("Terminal %s {%d} connecting to %s",terminalName,terminalId,serverAddress));
        try
        {
        	// connecting to server address
            boolean isConnected = apiConnection.openConnection(serverAddress);
            
            // A false return from openConnection becomes NOT_CONNECT_TO_PUMP_SERVER. The catch
            // below rewraps it with the same code.
            if(!isConnected)
            {
            	throw new EnablerException(ApiResult.NOT_CONNECT_TO_PUMP_SERVER, "Error connecting to pump server");
            }
            
            // sending login request
            EnablerRequest Erequest = apiXMLProcessor.loginRequest(terminalId, terminalName, password, active, debugMode);
            EnablerResponse EResponse = apiXMLProcessor.sendReceiveAPI(Erequest);
            
            // The server's own result code and message are carried into the exception, so callers
            // see the reason the server gave for refusing login.
            if (EResponse.ResultCode != ApiResult.OK)
            {
            	EnablerException ex = new EnablerException(EResponse.ResultCode, EResponse.ResultMessage);
            	log.writeNormal(MODULE, ex.toString());
                // The connection is closed here because login was refused.
                apiConnection.disconnect();
                throw ex;
            }
            
            // response login message
            if (!apiXMLProcessor.responseLogin(EResponse))
            {
                apiConnection.disconnect();
                throw new EnablerException(ApiResult.RESPONSE_XML_ERROR, "Error parsing logon response");
            }
            
            log.writeNormal(MODULE, "Connect - subscribe events");
            // subcribing events
            apiXMLProcessor.subscribeEvents(apiEvents);
            
            // clearing all collection
            clearAllCollections();
            
            // getting forecourt data
            log.writeNormal(MODULE, "Connect - request forecourt data");
            // The configuration timeout applies only to the forecourt data request and is switched
            // back off after events resume.
            apiConnection.setUseConfigTimeout(true);
            EResponse = apiXMLProcessor.sendReceiveAPI(apiXMLProcessor.forecourtDataRequest());
            parseConfigResponse(EResponse);
            log.writeNormal(MODULE, "Connect - resuming events" );
            apiXMLProcessor.resumeEvents();
            apiConnection.setUseConfigTimeout(false);
        }
        catch (EnablerException ex)
        {
        	// Every EnablerException is logged and rethrown as a new exception with the same code
        	// and message. Other exception types propagate unchanged.
        	log.writeNormal(MODULE, String.format("Connect/login exception:%d, Mess:%s",ex.getResultCode().getValue(), ex.getMessage()));
        	throw new EnablerException(ex.getResultCode(), ex.getMessage());
        }
        // setting currentTerminal id
        currentTerminalId = terminalId;
    }

    /**
     * Both failure paths disconnect before throwing, so a caller that catches the exception is
     * left with a closed connection.
     */
    private void parseConfigResponse(EnablerResponse EResponse)throws EnablerException {
    	// response config data message
        if (EResponse.ResultCode != ApiResult.OK)
        {
            apiConnection.disconnect();
            throw new EnablerException(EResponse.ResultCode, EResponse.ResultMessage);
        }
        if (!apiXMLProcessor.parseForecourtConfig(EResponse.ResponseNode))
        {
            apiConnection.disconnect();
            throw new EnablerException(ApiResult.RESPONSE_XML_ERROR, "Error parsing config response");
        }
    }
    
    /**
     * Runs connect on a new thread and returns at once. The outcome reaches callers only through
     * onConnectAsyncResultEvent, which is raised on that worker thread.
     */
    public void connectAsync(final String serverAddress, final int terminalId, final String terminalName, final String password, final Boolean active)
    {
    	String startTime = String.format("Time : %s", new SimpleDateFormat("dd-MM-yyy 'at' HH:mm:ss", getApiCulture()).format(new Date()));
        log.writeNormal("\n\n**************", "Logging started at "+ startTime);
        log.writeNormal(MODULE, String.format("Terminal %s {%d} connecting to %s. Active : %s",terminalName,terminalId,serverAddress, (active ? "YES" : "NO")));
        Thread connectThread = new Thread(
                new Runnable()
                {			
        			@Override
                    public void run() 
        			{
                        // Stays OK when connect returns normally. Only an EnablerException
                        // replaces it with the failure code.
                        ApiResult connectResult = ApiResult.OK;

                        try
                        {
                            connect(serverAddress, terminalId, terminalName, password, active);
                        }
                        catch (EnablerException ex)
                        {
                            connectResult = ex.getResultCode();
                        }
                        log.writeNormal(MODULE, String.format("Connect Async result (%d): %s", connectResult.getValue(), getResultString(connectResult)));
                        
                        // firing the connect as sync result event
                        fireOnConnectAsyncResultEvent(connectResult);
        }});
        // starting the thread
        connectThread.start();
        log.writeNormal(MODULE, "Connect Async thread closed");
    }

    /**
     * Does nothing beyond logging when the connection is not open. A failed or rejected logout is
     * ignored so that the collections are still cleared and the socket closed.
     */
    public void disconnect(String message)
    {
    	log.writeNormal(MODULE, String.format("Terminal {%d} disconnecting : %s",getCurrentTerminalId(),message));
        if (apiConnection.isOpen())
        {
            try
            {
                EnablerResponse EResponse = apiXMLProcessor.sendReceiveAPI(apiXMLProcessor.logoutRequest(message));
                if (!apiXMLProcessor.responseLogout(EResponse))
                {
                }
            }
            catch (EnablerException ex)
            {
            }

            // Exceptions from clearing or closing are swallowed, so disconnect never throws to its
            // caller.
            try
            {
                clearAllCollections();

                // The connection is checked again because the logout exchange came first, so
                // disconnect is called only on a connection that is still open.
                if (apiConnection.isOpen())
                {
                    apiConnection.disconnect();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * ActionType and DataType are both sent by their own getValue().
     */
    public void notifyChange(ActionType actionType, DataType dataType, int dataId) throws EnablerException
    {
        // sending forecourt command here
  	    ApiParam[] pars = {	new ApiParam("ActionType",actionType.getValue()),
  	    					new ApiParam("DataType", dataType.getValue()),
  	    					new ApiParam("DataID", dataId)};
  	    // Sent as a NotifyChange ForecourtCommand with the ActionType, DataType and DataID
  	    // parameters in that order, and no local state is updated.
  	    apiXMLProcessor.sendReceiveCommand("ForecourtCommand",null, "NotifyChange", pars);
    }
    
    /**
     * Searches pumps in collection order, checking each pump's current transaction before its
     * stack, and returns the first match. The server is asked only when no pump holds the
     * reference.
     */
    public Transaction getTransactionByReference(String clientReference) throws EnablerException
    {
        for (Pump pump : pumps)
        {
            if (pump.isCurrentTransaction())
            {
                Transaction currTransaction = pump.getCurrentTransaction();

                // Objects.equals lets a null clientReference match a current transaction whose
                // reference is also null without throwing.
                if (Objects.equals(currTransaction.getClientReference(), clientReference))
                {
                    return currTransaction;
                }
            }

            // The null check below treats a null result from getByReference as no match on this
            // pump.
            Transaction transaction = pump.getTransactionStack().getByReference(clientReference);

            if (transaction != null)
            {
                return transaction;
            }
        }

        // Passes id -1 so transactionRequest sends the ClientReference parameter instead of an ID.
        return transactionRequest(-1, clientReference);
    }
    
    /**
     * Uses the same search order as getTransactionByReference, comparing ids with == and asking
     * the server only when no pump holds the id.
     */
    public Transaction getTransactionById(int id) throws EnablerException
    {
        for (Pump pump : pumps)
        {
            if (pump.isCurrentTransaction())
            {
                Transaction currTransaction = pump.getCurrentTransaction();

                if (currTransaction.getId() == id)
                {
                    return currTransaction;
                }
            }

            Transaction transaction = pump.getTransactionStack().getById(id);

            if (transaction != null)
            {
                return transaction;
            }
        }

        // For id 0 or below, transactionRequest falls back to sending ClientReference, and here
        // that is null.
        return transactionRequest(id, null);
    }
    
    /**
     * Chooses the key by id: for example, id 42 sends ID=42, while id 0 or -1 sends
     * ClientReference. Returns null when the response holds no transaction and throws
     * RESPONSE_XML_ERROR when parsing fails.
     */
    private Transaction transactionRequest(int id, String clientReference) throws EnablerException
    {
        // creating parameters for request
    	ApiParam[] Pars ;
    	if ( id > 0 ) {
    		Pars = new ApiParam[]{new ApiParam("ID",id)};
    	}
    	else {
    		Pars = new ApiParam[]{new ApiParam("ClientReference",clientReference)};
    	}
    	// sending and receiving data
  	    EnablerResponse ERes = apiXMLProcessor.sendReceiveData("ForecourtRequest",null, "GetTransactionData", Pars);
  	    // getElementsByTagName matches at any depth below the response node, and only the first
  	    // FuelTransactionData found is parsed.
  	    NodeList transNodes = ERes.ResponseNode.getElementsByTagName("FuelTransactionData");
        if (transNodes.getLength() == 0) return null;
        // found a Transaction
        Transaction Trans = new Transaction(this);
        if ( ! Trans.parseXml( (Element) transNodes.item(0) ) ) { 
        	throw new EnablerException(ApiResult.RESPONSE_XML_ERROR, "Error parsing Transaction");
        }
        return Trans;
    }
    
    /**
     * terminalId -99 only writes notificationString to the log under the name External and sends
     * nothing. Any other id sends a SendClientMessage command with TerminalID, Code, Message and
     * Wait.
     */
    public void broadcastMessage(int terminalId, int notificationId, String notificationString, int wait) throws EnablerException{
        if(terminalId == -99) {	// local notification
         	log.writeNormal("External", notificationString); 
        }
        else {
        	ApiParam[] pars = { new ApiParam("TerminalID",terminalId),
        						new ApiParam("Code", notificationId),
        						new ApiParam("Message", notificationString),
        						new ApiParam("Wait",wait)
        	};
        	EnablerRequest ERequest = apiXMLProcessor.buildRequest("ForecourtCommand",null, "SendClientMessage", pars, null, null);
        	apiXMLProcessor.sendReceiveAPIEx(ERequest);
        	
        }
    }
    
    /**
     * Sends a Stop ForecourtCommand with no parameters, through the same buildRequest and
     * sendReceiveAPIEx path as removeLocksAndReserve.
     */
    public void stop() throws EnablerException {
    	EnablerRequest ERequest = apiXMLProcessor.buildRequest("ForecourtCommand",null, "Stop", null, null, null);
    	apiXMLProcessor.sendReceiveAPIEx(ERequest);    
    }
    
    public void removeLocksAndReserve() throws EnablerException
    {
    	EnablerRequest ERequest = apiXMLProcessor.buildRequest("ForecourtCommand",null, "RemoveLocksAndReserve", null, null, null);
    	apiXMLProcessor.sendReceiveAPIEx(ERequest);    
    }
    
    
    /**
     * Static and backed by the shared apiResources, so it works without an instance or a
     * connection.
     */
    public static String getResultString(ApiResult resultCode)
    {
        return apiResources.getApiResultString(resultCode.getValue());
    }

    /**
     * Also static, reading the sign text from the shared apiResources.
     */
    public static String getFuellingSignString(String signType)
    {
        return apiResources.getFuellingSign(signType);
    }
    

    // internal methods
    void setAttendants(AttendantCollection attendants)
    {
        this.attendants = attendants;
    }

    void setPumps(PumpCollection pumps)
    {
        this.pumps = pumps;
    }

    void setGrades(GradeCollection grades)
    {
        this.grades = grades;
    }

    void setTanks(TankCollection tanks)
    {
        this.tanks = tanks;
    }

    void setSiteProfiles(SiteProfileCollection siteProfiles)
    {
        this.siteProfiles = siteProfiles;
    }

    void setTerminals(TerminalCollection terminals)
    {
        this.terminals = terminals;
    }

    void setFallback(Fallback fallback)
    {
        this.fallback = fallback;
    }
    
    /**
     * Returns the same processor instance as the public getAPIXMLProcessor.
     */
    APIXmlProcessor getApiParser()
    {
        return apiXMLProcessor;
    }
    
    /**
     * Ignores any root not named ForecourtData, compared case-insensitively.
     * getElementsByTagName("*") returns every descendant in document order, so a matching name at
     * any depth is applied, and a later duplicate overwrites an earlier one.
     */
    void parseXml(Element rootElement) 
    {
    	if(!(rootElement.getNodeName().equalsIgnoreCase("ForecourtData"))) return;
    	// clearing the current price level
        settings.priceLevels.clearAll();
    	NodeList nodes = rootElement.getElementsByTagName("*");
    	Element element;
    	String name;
    	for ( int i = 0; i < nodes.getLength(); i++ ) {
    		element = (Element)(nodes.item(i));
    		name = element.getNodeName();   		
    		if ( name.equalsIgnoreCase("AutoModeChange") ) {
    			settings.setAutoModeChange(XmlUtil.readElementContentAsBool(element));
    		}
    		else if ( name.equalsIgnoreCase("CurrentModeID") ) {
    			currentModeID = XmlUtil.readElementContentAsInt(element);
    		}
    		else if ( name.equalsIgnoreCase("MaxStackSize") ) {
    			settings.setMaxStackSize(XmlUtil.readElementContentAsInt(element));
    		}
    		else if ( name.equalsIgnoreCase("PumpLights") ) {
    			pumpLights = XmlUtil.readElementContentAsBool(element);
    		}
    		else if ( name.equalsIgnoreCase("SiteName") ) {
    			siteName = XmlUtil.readElementContentAsString(element);
    		}
    		else if ( name.equalsIgnoreCase("ReserveTimeout") ) {
    			settings.setReserveTimeout(XmlUtil.readElementContentAsInt(element));
    		}
    		else if ( name.equalsIgnoreCase("AuthoriseTimeout") ) {
    			settings.setAuthoriseTimeout(XmlUtil.readElementContentAsInt(element));
    		}
    		else if ( name.equalsIgnoreCase("MonitorTimeout") ) {
    			settings.setMonitorTimeout(XmlUtil.readElementContentAsInt(element));
    		}
    		else if ( name.equalsIgnoreCase("FuellingTimeout") ) {
    			settings.setFuellingTimeout(XmlUtil.readElementContentAsInt(element));
    		}
    		
    		else if ( name.equalsIgnoreCase("PriceLevel") ) {
    			// A missing or non-numeric level attribute makes Integer.parseInt throw
    			// NumberFormatException, and nothing in this method catches it.
    			int priceNumber = Integer.parseInt(element.getAttribute("level"));
    			String priceName = element.getAttribute("name");
    			String priceDescription = element.getAttribute("description");
    			
    			PriceLevel priceLevel = new PriceLevel(priceNumber,priceName,priceDescription);
    			
    			// clearing the price levels if the price levels number has started again
    			if(priceNumber == 1) settings.priceLevels.clearAll();
    			
    			settings.priceLevels.addPriceLevel(priceNumber, priceLevel);
    		}
    		else if ( name.equalsIgnoreCase("Fallback")) {
    			// The whole Fallback element goes to fallback.parseXML. Its own descendants are
    			// still visited by this loop too.
    			fallback.parseXML(element);
    		}
    	}
    
    }
    
    void parseSystemInfoXml(Element element) {
    	serverInformation.parseXML(element);
    }
    
    
    /**
     * Chooses a branch by event type, compared case-insensitively, and ignores unknown types. Each
     * branch reads only the direct children of the event element.
     */
    void parseEvent(String eventType, Element eleEvent) {
		if ( eventType.equalsIgnoreCase("Status") ) {
			List<Element> eleChild = XmlUtil.getChildrenByTagName(eleEvent, "*");
			 Element element;
			 String name;
			for ( int i = 0 ; i < eleChild.size(); i++) {
				element = eleChild.get(i);
				name = element.getNodeName();   	
				  // called when pump lights changes state
	            if(name.equalsIgnoreCase("PumpLights")) {
	            	boolean pumpLights = XmlUtil.readElementContentAsBool(element);   
	                // An event fires only on a real change: with pumpLights already true, an
	                // incoming true fires nothing, while false updates the field and then fires.
	                if (this.pumpLights != pumpLights) {
	                	// The field is updated before firing, so a handler that calls
	                	// getPumpLightState or getCurrentMode sees the new value.
	                	this.pumpLights = pumpLights;
	                	fireOnStatusChangeEvent(ForecourtStatusEventType.PUMP_LIGHTS);
	                }
	            }
	            if(name.equalsIgnoreCase("CurrentModeID")) {
	                int modeID = XmlUtil.readElementContentAsInt(element);
	                if (currentModeID != modeID) {
	                	currentModeID = modeID;
	                	fireOnStatusChangeEvent(ForecourtStatusEventType.CURRENT_MODE_ID);
	                }
	            }	            
			}
		}    
        else if (eventType.equalsIgnoreCase("ServerPowerEvent")) {
			// Each state is converted from its integer by lookupAsOrdinal. A child that is absent
			// leaves that UPS state unchanged.
			List<Element> eleChild = XmlUtil.getChildrenByTagName(eleEvent, "*");
			 Element element;
			 String name;
			for ( int i = 0 ; i < eleChild.size(); i++) {
				element = eleChild.get(i);
				name = element.getNodeName();  
				if(name.equalsIgnoreCase("PowerState")) {
					ups.setPowerState(UPSPowerState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element)));
				}
				if(name.equalsIgnoreCase("BatteryState")) {
					ups.setBatteryState(UPSBatteryState.lookupAsOrdinal(XmlUtil.readElementContentAsInt(element)));
				}
        }	 	            
			// Fired once, after both states of the message are applied.
			fireOnServerPowerEvent();
		}   
		else if(eventType.equalsIgnoreCase("Journal")) {	
	    	// A child missing from the Journal event leaves its default of 0, or null for message,
	    	// and that default is what reaches listeners.
	    	int journalEventType = 0;
	    	int level = 0;
	    	int deviceType = 0;
	    	int deviceID = 0; 
	    	int deviceNumber = 0;
	    	String message = null;
	    	// when the Journal event has occurred
			List<Element> eleChild = XmlUtil.getChildrenByTagName(eleEvent, "*");
			 Element element;
			 String name;
			for ( int i = 0 ; i < eleChild.size(); i++) {
				element = eleChild.get(i);
				name = element.getNodeName();  
				if(name.equalsIgnoreCase("Type")) {
					journalEventType = XmlUtil.readElementContentAsInt(element);
				}
				else if(name.equalsIgnoreCase("Level")) {
					level = XmlUtil.readElementContentAsInt(element);
				}
				else if(name.equalsIgnoreCase("DeviceType")) {
					deviceType = XmlUtil.readElementContentAsInt(element);
				}
				else if(name.equalsIgnoreCase("DeviceID")) {
					deviceID = XmlUtil.readElementContentAsInt(element);
				}
				else if(name.equalsIgnoreCase("DeviceNumber")) {
					deviceNumber = XmlUtil.readElementContentAsInt(element);
				}
				else if(name.equalsIgnoreCase("Message")) {
					// The message text is trimmed, so surrounding whitespace from the XML is
					// dropped.
					message = XmlUtil.readElementContentAsString(element).trim();
				}		
			}	   
			// firing even when journal event happens
			fireOnServerJournalEvent(journalEventType,level,deviceType,deviceID,deviceNumber,message);
		} 
        else if (eventType.equalsIgnoreCase("TagRead")) {
        	// As with Journal, a TagRead child that is absent keeps its default of 0, false or
        	// null.
        	int tagID = 0;
        	String tagData = null;
        	boolean tagPresent = false;
        	int tagReaderID = 0;
        	int pumpNumber = 0;
        	int attendantID = 0;
        	
			List<Element> eleChild = XmlUtil.getChildrenByTagName(eleEvent, "*");
			 Element element;
			 String name;
			for ( int i = 0 ; i < eleChild.size(); i++) {
				element = eleChild.get(i);
				name = element.getNodeName();  
				if(name.equalsIgnoreCase("TagID")) {
					tagID = XmlUtil.readElementContentAsInt(element);
				} else if(name.equalsIgnoreCase("TagData")) {
					tagData = XmlUtil.readElementContentAsString(element).trim();
				}	else if(name.equalsIgnoreCase("TagPresent")) {
					tagPresent = XmlUtil.readElementContentAsBool(element);
				} else if(name.equalsIgnoreCase("TagReaderID")) {
					tagReaderID = XmlUtil.readElementContentAsInt(element);
				} else if(name.equalsIgnoreCase("PumpNumber")) {
					pumpNumber = XmlUtil.readElementContentAsInt(element);
				} else if(name.equalsIgnoreCase("AttendantID")) {
					attendantID = XmlUtil.readElementContentAsInt(element);
				}
			}	    		
			fireOnTagReadEvent(tagID,tagData,tagPresent,tagReaderID,pumpNumber,attendantID);
		} 
		return;
	}
    
    
    /**
     * Each listener is called in registration order with the same arguments object. A listener's
     * exception is printed and does not stop the others. size() is re-read on each pass, so a
     * listener added during dispatch is also called.
     */
    void fireOnMessageReceivedEvent(int sourceTerminalId, int notificationID, String notification) {
    	MessageReceivedEventArgs eventArgs = new MessageReceivedEventArgs(this, sourceTerminalId, notificationID, notification);
        for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try  {
        		eventListener.onMessageReceivedEvent(eventArgs);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }

    /**
     * Unlike fireOnMessageReceivedEvent, this builds a new arguments object for each listener.
     */
    void fireOnConfigChangeEvent(ActionType actionType, DataType dataType,int id) 
    {
        for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
        	ConfigChangeEventArgs evArgs = new ConfigChangeEventArgs(this, actionType, dataType, id);
           	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
         	try   {
       		eventListener.onConfigChangeEvent(evArgs);
         	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
        
    }
    

    /**
     * Static, so every Forecourt instance shares one log. Its name includes the id of the thread
     * that initialized the class.
     */
    static final ELog log = new ELog("EnbApiJava" + Long.toString(Thread.currentThread().getId()));
    /**
     * Shared by all instances and by the static lookups getResultString and getFuellingSignString.
     */
    static final ApiResources apiResources = new ApiResources();
    private static final String MODULE = "Forecourt";
    
    /**
     * Read by every fire method and changed by addForecourtEventListener and removeEventListener.
     */
    private ArrayList<ForecourtEventListener> forecourtEventListeners = new ArrayList<ForecourtEventListener>();
    private AttendantCollection attendants = new AttendantCollection();
    private PumpCollection pumps = new PumpCollection();
    private GradeCollection grades = new GradeCollection();
    private TankCollection tanks = new TankCollection();
    private SiteProfileCollection siteProfiles = new SiteProfileCollection();
    private TerminalCollection terminals = new TerminalCollection();
    private HardwareInf hardwareInfo = new HardwareInf(this);
    private String siteName;
    private ServerInformation serverInformation = new ServerInformation();

    /**
     * Set from configuration and from Status events, and read by getCurrentMode.
     */
    private int currentModeID;
    private GlobalSettings settings = new GlobalSettings();
    private APIConnection apiConnection = new APIConnection();
    private APIXmlProcessor apiXMLProcessor;
    
    public APIXmlProcessor getAPIXMLProcessor() {
		return apiXMLProcessor;
	}

	/**
	 * Passed to subscribeEvents during connect.
	 */
	private APIEvents apiEvents = new APIEvents();

    // -1 until a connect has succeeded
    private int currentTerminalId = -1;
    /**
     * Shares its update rule with currentModeID: set from configuration and updated from Status
     * events only when the value differs.
     */
    private boolean pumpLights;
    private Fallback fallback;
    private UPS ups = new UPS();
    /**
     * Fixed to English, New Zealand, and used for the log timestamps written by connect and
     * connectAsync.
     */
    private Locale apiCulture = new Locale("en","nz");
    private boolean debugMode;

    // private methods
    private void sendForecourtCommand(String command, ApiParam[] apiPars ) throws EnablerException {
  	    			apiXMLProcessor.sendReceiveCommand("ForecourtCommand",null, command, apiPars);
    }
    
    /**
     * The mode id is sent as the single Mode parameter of a SetMode command.
     */
    private void setMode(int modeID) throws EnablerException {
    	ApiParam[] pars = {	new ApiParam("Mode",modeID)};
    	sendForecourtCommand("SetMode", pars);
    }
    
    /**
     * Clears the six entity collections only. settings, fallback, ups, serverInformation, siteName
     * and the two shared state fields keep their values.
     */
    private void clearAllCollections()
    {
        attendants.clearAll();
        pumps.clearAll();
        grades.clearAll();
        siteProfiles.clearAll();
        tanks.clearAll();
        terminals.clearAll();
    }

    /**
     * The raw level and device type integers are converted by lookupAsOrdinal before one arguments
     * object is built and shared by all listeners.
     */
    private void fireOnServerJournalEvent(int evType, int evLevel, int devType, int devID, int devNumber,String message)
    {
    	EventLevel eventLevel = EventLevel.lookupAsOrdinal(evLevel);
    	DeviceType deviceType = DeviceType.lookupAsOrdinal(devType);
    	ServerJournalEventArgs eventArgs = new ServerJournalEventArgs(this, evType, eventLevel,deviceType,devID,devNumber,message);
        for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
        		eventListener.onServerJournalEvent(eventArgs);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }    	
    }
    
    /**
     * A new EventObject is built for each listener, and a failing listener does not stop the rest.
     */
    private void fireOnServerEvent() {
    	for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
    		EventObject eventObject = new EventObject(this);
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
     		eventListener.onServerEvent(eventObject);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }
    /**
     * Each listener gets its own ForecourtStatusEventArgs naming which status field changed.
     */
    private void fireOnStatusChangeEvent(ForecourtStatusEventType eventType) {
    	for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
    		ForecourtStatusEventArgs eventArgs = new ForecourtStatusEventArgs(this,eventType);
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
        		eventListener.onStatusChangeEvent(eventArgs);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }

    /**
     * Carries no arguments, so listeners read the new states through getUPS.
     */
    private void fireOnServerPowerEvent()
    {
    	for(int i = 0; i < forecourtEventListeners.size(); i++)
        {	
    		EventObject eventObject = new EventObject(this);
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
        		eventListener.onServerPowerEvent(eventObject);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    	
    }
    
    /**
     * Reports OK or the failure code from connectAsync, on the worker thread that ran connect.
     */
    private void fireOnConnectAsyncResultEvent(ApiResult connectResult)
    {
    	ConnectCompletedEventArgs eventArgs = new ConnectCompletedEventArgs(this, connectResult);
        for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
        		eventListener.onConnectAsyncResultEvent(eventArgs);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }
    }
    
    /**
     * The arguments are built once and shared by all listeners, with tagData possibly null when
     * the event had no TagData child.
     */
    private void fireOnTagReadEvent(int tagID, String tagData,Boolean tagPresent, int tagReaderID, int pumpNumber,int attendantID )
    {    	
    	TagReadEventArgs eventArgs = new TagReadEventArgs(this, tagID, tagData, tagPresent,tagReaderID	, pumpNumber, attendantID);
        for(int i = 0; i < forecourtEventListeners.size(); i++)
        {
        	ForecourtEventListener eventListener = forecourtEventListeners.get(i);
        	try {
        		eventListener.onTagReadEvent(eventArgs);
        	}  catch(Exception ex) {
        		ex.printStackTrace();
        	}
        }    	 	
    }
    
    /**
     * The same locale used for connect's log timestamps.
     */
    Locale getApiCulture() 
    {
    	return apiCulture;
    }
    
    // inner interfaces
    public interface ForecourtEventListener extends EventListener
    {
        /**
         * Raised when the connection reports a disconnect. The argument's source is the Forecourt.
         */
        void onServerEvent(EventObject arg);

        void onStatusChangeEvent(ForecourtStatusEventArgs evArgs);
        void onServerJournalEvent(ServerJournalEventArgs evArgs);
        void onMessageReceivedEvent(MessageReceivedEventArgs evArgs);
        /**
         * Raised once per ServerPowerEvent, after the UPS states have been updated.
         */
        void onServerPowerEvent(EventObject arg);
        void onConfigChangeEvent(ConfigChangeEventArgs evArgs);
        void onConnectAsyncResultEvent(ConnectCompletedEventArgs evArgs);
        void onTagReadEvent(TagReadEventArgs evArgs);
    }
    
}
