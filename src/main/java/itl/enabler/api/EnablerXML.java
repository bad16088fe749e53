/*
 * Holds the fixed names used to build and read Enabler XML messages, as package-private
 * compile-time String constants plus one int, so only code in itl.enabler.api can refer to them.
 * Nothing here runs and nothing changes at run time, so there is no state to share and no call
 * order to keep. Each group begins with a name declared static final, such as E_LOGIN, E_DATA_REQ,
 * E_EV, the *DATA groups and the *_CMD groups, and the constants after it share its prefix. The
 * same text often appears in several groups, so choose a constant by the group being handled, not
 * by its text alone.
 */
package itl.enabler.api;

// XML element and attribute names used by the Enabler XML API
class EnablerXML {
 
    /**
     * Every value in this class is a compile-time constant, so the compiler copies the text into
     * each class that refers to it; after changing a value, recompile those classes as well, or
     * they keep the old text.
     */
    static  final String ITL_ENABLER_XML_ROOT 		      = "Operation";
  
    /**
     * static final and final static, both used in this class, mean the same thing in Java, so the
     * mixed modifier order carries no meaning; the E_LOGIN_* names that follow hold the values
     * that go with a login.
     */
    static  final String E_LOGIN     	  	       	      = "Login";
            final static String E_LOGIN_VER			      = "Version";
            final static String E_LOGIN_TERM_ID		      = "TerminalID";
            final static String E_LOGIN_TERM_NAME  		  = "TerminalName";
            final static String E_LOGIN_ACTIV      		  = "Active";
            final static String E_LOGIN_PSWD  			  = "Password";
            final static String E_LOGIN_RESN_MSG 		  = "ReasonMessage";
            final static String E_LOGIN_NO_TIMEOUT        = "NoTimeout";
  
    /**
     * E_LOGOUT_SES_ID and E_DATA_REQ_RESP_SES_ID both read SessionID, and E_LOGOUT_MSG and
     * E_DATA_REQ_RESP_MSG both read Message, so swapping them would not change the output; still
     * use the one from the group of the message being handled.
     */
    static  final String E_LOGOUT                         = "Logout";  
            final static String E_LOGOUT_SES_ID           = "SessionID";
            final static String E_LOGOUT_MSG  			  = "Message";
              
    /**
     * These two response names get no constants of their own; any values they carry have to be
     * named from the login and logout groups above.
     */
    static  final String E_LOGIN_RESP                     = "LoginResponse";
    static  final String E_LOGOUT_RESP                    = "LogoutResponse";
          
    /**
     * Each Get* name below matches by subject one of the *DATA groups further down, for example
     * E_GET_GRADE_DATA and E_GRADEDATA, E_GET_TANK_DATA and E_TANKDATA.
     */
    static  final String E_DATA_REQ                       = "DataRequest";
            final static String E_GET_FORCRT_DATA         = "GetForecourtData"; 
                      /**
                       * The deeper indentation of E_FORCRT_REQ, and of E_GET_STACK_DATA and
                       * E_GET_HOSE_DATA under E_PUMP_REQ, is only layout; Java gives it no
                       * meaning, so nothing checks that grouping.
                       */
                      final static String E_FORCRT_REQ	  = "ForecourtRequest";                        
            final static String E_PUMP_REQ                = "PumpRequest";                       
               	      final static String E_GET_STACK_DATA      = "GetStackData";
               	      final static String E_GET_HOSE_DATA       = "GetHoseData";
            final static String E_GET_ATT_DATA            = "GetAttendantData";            
            final static String E_GET_TRANS_DATA          = "GetTransactionData";
                      /**
                       * Upper-case ID here and in most groups, while E_DATA_REQ_RESP_ID and
                       * E_EV_FORCRT_ID use id and the pump hose and transaction events use Id; XML
                       * names are case-sensitive, so these three spellings are three different
                       * names.
                       */
                      final static String E_GET_TRANS_ID      = "ID";
					  final static String E_GET_TRANS_CLIENT_REF  = "ClientReference";                     
            final static String E_GET_GRADE_DATA          = "GetGradeData";
            final static String E_GET_PMP_DATA            = "GetPumpData";
            final static String E_GET_MODE_DATA           = "GetModeData";
            final static String E_GET_TANK_DATA           = "GetTankData";
            final static String E_GET_TERM_DATA           = "GetTerminalData";
            final static String E_GET_SYS_DATA            = "GetSystemData";
            final static String E_GET_INTRFAC_DATA        = "GetInterfaceData";           
         
    /**
     * SequenceNumber here, EventSequenceNumber in E_EV_ACK_SEQ and Sequence in E_EV_SEQ are three
     * separate texts, so sequence values for data responses and for events cannot share one
     * constant.
     */
    static  final String E_DATA_REQ_RESP                  = "DataResponse";
            final static String E_DATA_REQ_RESP_SEQ_NUM   = "SequenceNumber";
            final static String E_DATA_REQ_RESP_RES       = "Result";
            final static String E_DATA_REQ_RESP_MSG       = "Message"; 
            final static String E_DATA_REQ_RESP_MORE      = "More";
            final static String E_DATA_REQ_RESP_SES_ID    = "SessionID";
            final static String E_DATA_REQ_RESP_ID        = "id";
         
    static  final String E_EV             			      = "Events";   
            /**
             * Same text as E_HRTBT_CMD; both constants exist so that sending and receiving code
             * can each name its own side while producing identical XML.
             */
            final static String E_HRTBT      			  = "Heartbeat";
   
    static  final String E_CMD            			      = "Command";       
            final static String E_CMD_RESP      		  = "CommandResponse";
            
    /**
     * The event type names from E_EV_ATT to E_EV_TERM come after E_EV_SEQ; their fields follow
     * further down under matching prefixes such as E_EV_ATT_*, E_EV_PMP_* and E_EV_TANK_*.
     */
    static  final String E_EV_ACK      			          = "EventAcknowledge";
            final static String E_EV_ACK_SEQ        	  = "EventSequenceNumber";
            final static String E_EV_SEQ  				  = "Sequence";
              final static String E_EV_ATT 	   			  = "AttendantEvent";   
              final static String E_EV_FALBCK   		  = "FallbackEvent";   
              final static String E_EV_FORCRT  			  = "ForecourtEvent";  
              final static String E_EV_GRADE             = "GradeEvent"; 
              final static String E_EV_PMP   			  = "PumpEvent";
              final static String E_EV_SRVR				  = "ServerEvent";
                /**
                 * Same text as E_EV_FORCRT_SERV_PWR in the forecourt event group, so
                 * ServerPowerEvent can be named from either group; E_EV_FORCRT_PWR_STATE and
                 * E_EV_FORCRT_BAT_STATE give its fields.
                 */
                final static String E_EV_SRVR_PWR         = "ServerPowerEvent";
              final static String E_EV_TANK				  = "TankEvent";  
              final static String E_EV_TERM 			  = "TerminalEvent";
          
                 
         	  /**
         	   * Logon and Logoff each carry a PumpNumber and a TagID; the LOGON and LOGOFF
         	   * constants hold identical text, so either pair yields the same XML, but keeping
         	   * them apart lets one change without the other.
         	   */
         	  final static String E_EV_ATT_ID     			  = "AttendantID";
         	  final static String E_EV_ATT_LOGON	    	  = "Logon";                      	  
                  final static String E_EV_ATT_LOGON_PMP_NO    = "PumpNumber";
                  final static String E_EV_ATT_LOGON_PMP_TAG_ID  = "TagID"; 
         	  final static String E_EV_ATT_LOGOFF	  	  = "Logoff";                      	  
                  final static String E_EV_ATT_LOGOFF_PMP_NO    = "PumpNumber";
                  final static String E_EV_ATT_LOGOFF_PMP_TAG_ID  = "TagID"; 
         	  /**
         	   * Status appears twice in this group, as E_EV_ATT_LVL_ALRT_STATUS and
         	   * E_EV_ATT_STATUS_CHNG, and BlockReason twice as well; the texts match, so telling a
         	   * level alert from a status change has to rest on the enclosing element, not on
         	   * these names.
         	   */
         	  final static String E_EV_ATT_LVL_ALRT    	  = "LevelAlert";                      	  
                  final static String E_EV_ATT_LVL_ALRT_STATUS = "Status";
                  final static String E_EV_ATT_LVL_ALRT_RESN   = "BlockReason"; 
           	  final static String E_EV_ATT_PRD_STATE_CHNG = "PeriodStateChange";                         
         		  final static String E_EV_ATT_PRD_STATE_STATE = "State";
    	      final static String E_EV_ATT_STATUS_CHNG    = "Status";
                  final static String E_EV_ATT_STATUS_RESN   = "BlockReason";  
              /**
               * InitialFloatRequired is paired with a PeriodID, the same text as E_ATTDATA_PRD_ID
               * in the attendant data group.
               */
              final static String E_EV_ATT_INIT_FLOAT     = "InitialFloatRequired"; 
                  final static String E_EV_ATT_INIT_FLOAT_ID = "PeriodID";          
              /**
               * NumberSafeDrops here ends in s, while E_ATTDATA_PAYTYPE_NUM_OF_SAFE_DROP reads
               * NumberSafeDrop; because XML names must match exactly, the event constant and the
               * data constant cannot stand in for each other.
               */
              final static String E_EV_ATT_PAYTYPE		  = "PaymentTypeChange";
                  final static String E_EV_ATT_PAYTYPE_ID    = "ID";
                  final static String E_EV_ATT_PAYTYPE_INIT_FLOAT = "InitialFloat";
                  final static String E_EV_ATT_PAYTYPE_SAFE_DROP  = "SafeDrop";
                  final static String E_EV_ATT_PAYTYPE_NUM_SAFE_DROP  = "NumberSafeDrops";
                  final static String E_EV_ATT_PAYTYPE_AMT_COUNTD     = "AmountCounted";
                  final static String E_EV_ATT_PAYTYPE_AMT_CAL        = "AmountCalculated";
         
         /**
          * The fallback event fields use the prefix E_EV_FALBAK, unlike E_EV_FALBCK and
          * E_FORCRTDATA_FALBCK; the manual state is State here but ManualFallbackState in
          * E_FORCRTDATA_FALBCK_MANUALSTATE, while Mode and ActiveClients match the forecourt data
          * names.
          */
         final static String E_EV_FALBAK_MODE     		      = "Mode";   
         final static String E_EV_FALBAK_ACTV_CLIENT     	  = "ActiveClients";  
         final static String E_EV_FALBAK_MANUAL_STATE     	  = "State";
         
         /**
          * E_EV_FORCRT_ID is lower-case id, unlike the ID used for grade and journal fields in the
          * events nearby.
          */
         final static String E_EV_FORCRT_TYPE          	  = "Type";
         final static String E_EV_FORCRT_ID		          = "id";
              final static String E_EV_FORCRT_ADD		  = "Add";
              final static String E_EV_FORCRT_UPDATE	  = "Update";
              final static String E_EV_FORCRT_DEL		  = "Delete"; 
         /**
          * PumpLights and CurrentModeID here have the same text as E_FORCRTDATA_PMP_LITS and
          * E_FORCRTDATA_CUR_MODE_ID, so forecourt status events and forecourt data use the same
          * field names.
          */
         final static String E_EV_FORCRT_STATUS    	  	  = "Status";
            final static String E_EV_FORCRT_PMP_LITS      = "PumpLights";
            final static String E_EV_FORCRT_CURR_MODE_ID  = "CurrentModeID";
         final static String E_EV_FORCRT_SERV_PWR  	  	  = "ServerPowerEvent";  
             final static String E_EV_FORCRT_PWR_STATE    = "PowerState";
             final static String E_EV_FORCRT_BAT_STATE    = "BatteryState";
           /**
            * The forecourt journal adds DeviceType, DeviceID and DeviceNumber to the ID, Type,
            * Level and Message that E_EV_PMP_JRNL_* also has; the shared four have identical text
            * in both groups.
            */
           final static String E_EV_FORCRT_JRN  	  	  = "Journal";
               final static String E_EV_FORCRT_JRN_ID        = "ID";
               final static String E_EV_FORCRT_JRN_TYPE      = "Type";
               final static String E_EV_FORCRT_JRN_LVL       = "Level";
               final static String E_EV_FORCRT_JRN_DEV_TYPE  = "DeviceType";
               final static String E_EV_FORCRT_JRN_DEV_ID    = "DeviceID"; 
               final static String E_EV_FORCRT_JRN_DEV_NUM   = "DeviceNumber"; 
               final static String E_EV_FORCRT_JRN_MSG       = "Message"; 
           /**
            * TagPresent is named by E_EV_FORCRT_TAG_EXIST; the other tag fields keep names close
            * to their text, and PumpNumber and AttendantID match the pump and attendant event
            * constants.
            */
           final static String E_EV_FORCRT_TAG_READ  = "TagRead";     
              final static String E_EV_FORCRT_TAG_ID      = "TagID"; 
              final static String E_EV_FORCRT_TAG_DATA    = "TagData"; 
              final static String E_EV_FORCRT_TAG_EXIST   = "TagPresent"; 
              final static String E_EV_FORCRT_TAG_RDR_ID  = "TagReaderID"; 
              final static String E_EV_FORCRT_TAG_PMP_NO  = "PumpNumber";
              final static String E_EV_FORCRT_TAG_ATT_ID  = "AttendantID";
            
         /**
          * The grade price change uses lower-case level, as do E_GRADEDATA_PRICES_LVL and
          * E_FORCRTDATA_PRICE_LVL_NO, while E_PMP_SET_PRICE_LVL_LVL uses Level; pick the constant
          * from the group in hand, since the two casings are different XML names.
          */
         final static String E_EV_GRADE_ID                = "ID";
         final static String E_EV_GRADE_TYPE			  = "Type";
            final static String E_EV_GRADE_STATUS		  = "Status";
              final static String E_EV_GRADE_STATUS_BLK    = "Blocked";          
            final static String E_EV_GRADE_PRICE_CHNG     = "PriceChange";
              final static String E_EV_GRADE_PRICE_CHNG_PRICES    = "Prices";
            	final static String E_EV_GRADE_PRICE_CHNG_LVL        = "level";
            	final static String E_EV_GRADE_PRICE_CHNG_UNITPR     = "UnitPrice";
            	final static String E_EV_GRADE_PRICE_CHNG_RATIO      = "Ratio";
              
        /**
         * Pump events have the most fields in this class; the hose, progress, status, price
         * change, journal and transaction subgroups each keep their own prefix under E_EV_PMP.
         */
        final static String E_EV_PMP_NO            	      = "PumpNumber";   
        final static String E_EV_PMP_TYPE                 = "Type";
        final static String E_EV_PMP_HOSE                 = "Hose";
          /**
           * Id here is mixed case, the third spelling besides ID and id; E_EV_PMP_TRANS_ID uses it
           * as well.
           */
          final static String E_EV_PMP_HOSE_ID                 = "Id";
          final static String E_EV_PMP_HOSE_NUM                = "HoseNumber";
          final static String E_EV_PMP_HOSE_LIFT               = "Lifted";
          final static String E_EV_PMP_HOSE_REP                = "Replaced";
          final static String E_EV_PMP_HOSE_LEFT_OUT           = "LeftOut";
          final static String E_EV_PMP_HOSE_BLK                = "Block";
          final static String E_EV_PMP_HOSE_DEL_GRAD_TIMOUT    = "DeliveryGradeTimeout";
          final static String E_EV_PMP_HOSE_CHANGE             = "HoseChange";
          final static String E_EV_PMP_HOSE_BLK_RESN           = "Reason";
        /**
         * Quantity2 sits beside Quantity, just as E_HOSEDATA_QUANT_TOT2 and
         * E_PMP_LOGMANUAL_DEL_VOL2 sit beside their single forms.
         */
        final static String E_EV_PMP_FUEL_PROG            = "FuellingProgress";  
          final static String E_EV_PMP_FUEL_PROG_VAL          = "Value";  
          final static String E_EV_PMP_FUEL_PROG_QUANT        = "Quantity"; 
          final static String E_EV_PMP_FUEL_PROG_QUANT2       = "Quantity2"; 
        /**
         * Most pump status names, such as PriceLevel1, PriceLevel2, ReservedState, PumpLights,
         * FuelFlow and DisplayText, have the same text as the E_PMPDATA_* constants, so a status
         * event and pump data use matching field names.
         */
        final static String E_EV_PMP_STATUS	              = "Status"; 
          final static String E_EV_PMP_STATUS_STATE           = "State";
          final static String E_EV_PMP_STATUS_RESV_STATE      = "ReservedState";
          final static String E_EV_PMP_STATUS_BLK             = "Blocked";
          final static String E_EV_PMP_STATUS_PMP_LIT         = "PumpLights";
          final static String E_EV_PMP_STATUS_PRICE_LVL1      = "PriceLevel1";
          final static String E_EV_PMP_STATUS_PRICE_LVL2      = "PriceLevel2";
          final static String E_EV_PMP_STATUS_CURR_MODE       = "CurrentMode";
          final static String E_EV_PMP_STATUS_FUEL_FLOW       = "FuelFlow";
          final static String E_EV_PMP_STATUS_DISPLAYTEXT     = "DisplayText";
        /**
         * PriceChange is also the text of E_EV_GRADE_PRICE_CHNG, E_TERMDATA_PERM_PRICE_CHNG and,
         * for the attendant group, nothing; the pump form adds only an Event field.
         */
        final static String E_EV_PMP_PRICE_CHNG           = "PriceChange";
          final static String E_EV_PMP_PRICE_CHNG_EV          = "Event";
        final static String E_EV_PMP_JRNL                 = "Journal";
			 final static String E_EV_PMP_JRNL_ID                = "ID";
			 final static String E_EV_PMP_JRNL_TYPE              = "Type";
			 final static String E_EV_PMP_JRNL_LVL               = "Level";
			 final static String E_EV_PMP_JRNL_MSG               = "Message";
        /**
         * The names from Reserved to ClientActivity under the transaction are all separate texts,
         * so each can be matched on its own; Locked comes with a LockedBy field.
         */
        final static String E_EV_PMP_TRANS                = "Transaction";
          final static String E_EV_PMP_TRANS_ID               = "Id";
          final static String E_EV_PMP_TRANS_RESV             = "Reserved";
          final static String E_EV_PMP_TRANS_AUTH             = "Authorised";
          final static String E_EV_PMP_TRANS_FUEL             = "Fuelling";
          final static String E_EV_PMP_TRANS_COMPLT           = "Completed";
          final static String E_EV_PMP_TRANS_RESINSTATE       = "Reinstated";  
          final static String E_EV_PMP_TRANS_LOCK             = "Locked";
          final static String E_EV_PMP_TRANS_LOCK_BY          = "LockedBy";
          final static String E_EV_PMP_TRANS_UNLOCK           = "Unlocked";
          final static String E_EV_PMP_TRANS_STACK            = "Stacked";
          final static String E_EV_PMP_TRANS_CLEAR            = "Cleared";
          final static String E_EV_PMP_TRANS_NOT_TAKEN        = "NotTaken";
          final static String E_EV_PMP_TRANS_CLIENT_ACT       = "ClientActivity";
          
		/**
		 * GaugeData here has the same text as the top-level E_GAUGEDATA, and TheoreticalVolume the
		 * same as E_TANKDATA_TH_VOL, but the value under LevelData is the shorter Theoretical.
		 */
		final static String E_EV_TANK_ID 			  = "TankID";
		final static String E_EV_TANK_TYPE				  = "Type";
          final static String E_EV_TANK_ALRM 			  = "Alarm";
          final static String E_EV_TANK_GAUGE_LVL		  = "GaugeLevel";
          final static String E_EV_TANK_LEVEL 			  = "Level";
          final static String E_EV_TANK_TH_VOL 			  = "TheoreticalVolume";
          final static String E_EV_TANK_STATUS			  = "Status";
          final static String E_EV_TANK_GAUGE_DATA		  = "GaugeData";
          final static String E_EV_TANK_LVL_DATA		  = "LevelData";
            final static String E_EV_TANK_LVL_DATA_TH_VOL = "Theoretical";
          final static String E_EV_TANK_STATUS_BLK 		  = "Blocked";
          final static String E_EV_TANK_STATUS_AUTOBLK 	  = "AutoBlocking";
          
        /**
         * Terminal messages name their sender SourceTerminalID, while E_FORCRT_SEND_MSG_ID, used
         * when sending, is TerminalID; Code and Message match in both.
         */
        final static String E_EV_TERM_ID 				  = "TerminalID";
        final static String E_EV_TERM_TYPE				  = "Type";
        final static String E_EV_TERM_STATUS			  = "Status";
          final static String E_EV_TERM_MSG  			  = "TerminalMessage";    	        	        	
              final static String E_EV_TERM_MSG_ID                = "SourceTerminalID";
              final static String E_EV_TERM_MSG_CODE              = "Code";
              final static String E_EV_TERM_MSG_STR               = "Message";
            
    /**
     * The payment type fields repeat those of E_EV_ATT_PAYTYPE_* with the same text, except the
     * safe drop count, which differs by a trailing s.
     */
    static  final String E_ATTDATA  				      = "AttendantData"; 
            final static String E_ATTDATA_PAYTYPES		  = "PaymentTypes";
              final static String E_ATTDATA_PAYTYPES_PAYMNT_TYPE = "PaymentType";
              final static String E_ATTDATA_PAYTYPE_ID           = "ID";
              final static String E_ATTDATA_PAYTYPE_INIT_FLOAT   = "InitialFloat";
              final static String E_ATTDATA_PAYTYPE_SAFE_DROP    = "SafeDrop";
              final static String E_ATTDATA_PAYTYPE_NUM_OF_SAFE_DROP = "NumberSafeDrop";
              final static String E_ATTDATA_PAYTYPE_AMT_COUNTED      = "AmountCounted";
              final static String E_ATTDATA_PAYTYPE_AMT_CALC         = "AmountCalculated";
            final static String E_ATTDATA_BLK_RESN        = "BlockReason";
            final static String E_ATTDATA_ID              = "ID";
            final static String E_ATTDATA_LOGON_ID        = "LogonID";
            final static String E_ATTDATA_NAME            = "Name";
            final static String E_ATTDATA_NUM             = "Number";
            final static String E_ATTDATA_PSWD            = "Password";
            final static String E_ATTDATA_PRD_STATE       = "PeriodState"; 
            final static String E_ATTDATA_PRD_ID          = "PeriodID";
        
            /**
             * Tag stands apart from the other attendant data names and has no fields of its own in
             * this class.
             */
            final static String E_ATTDATA_TAG             = "Tag";
  
    /**
     * The four time-out names here, ReserveTimeout, AuthoriseTimeout, MonitorTimeout and
     * FuellingTimeout, include two that E_PMP_AUTH_TIMEOUT and E_PMP_FUEL_TIMEOUT repeat in the
     * pump command group.
     */
    static  final String E_FORCRTDATA 	              	  = "ForecourtData"; 
            final static String E_FORCRTDATA_FALBCK              = "Fallback";
              final static String E_FORCRTDATA_FALBCK_MODE            = "Mode";
              final static String E_FORCRTDATA_FALBCK_ACTIVCLIENT     = "ActiveClients";
              final static String E_FORCRTDATA_FALBCK_MANUALSTATE     = "ManualFallbackState";
            final static String E_FORCRTDATA_AUTO_MODE_CHNG  = "AutoModeChange";
                final static String E_FORCRTDATA_CUR_MODE_ID    = "CurrentModeID";
            final static String E_FORCRTDATA_MAX_STACK_SIZE  = "MaxStackSize";    
            final static String E_FORCRTDATA_PMP_LITS        = "PumpLights"; 
            final static String E_FORCRTDATA_SITE_NAME       = "SiteName"; 
            final static String E_FORCRTDATA_RESV_TIME_OUT   = "ReserveTimeout";    
            final static String E_FORCRTDATA_AUTH_TIME_OUT   = "AuthoriseTimeout";    
            final static String E_FORCRTDATA_MONITOR_TIME_OUT = "MonitorTimeout";          
            final static String E_FORCRTDATA_FUEL_TIME_OUT    = "FuellingTimeout"; 
            final static String E_FORCRTDATA_PRICE_LVL        = "PriceLevel"; 
             /**
              * The price level fields are all lower-case, unlike the capitalised names around
              * them.
              */
             final static String E_FORCRTDATA_PRICE_LVL_NO   = "level";
             final static String E_FORCRTDATA_PRICE_LVL_NAME = "name";    
             final static String E_FORCRTDATA_PRICE_LVL_DESC = "description";             
    /**
     * FuelTransactionData has no field constants of its own here, nor do InterfaceData and
     * ModeData further down.
     */
    static  final String E_FUELTRANSDATA                 = "FuelTransactionData"; 
    /**
     * Same text as E_EV_TANK_GAUGE_DATA, so gauge data appears under the same name on its own and
     * inside a tank event.
     */
    static  final String E_GAUGEDATA                     = "GaugeData"; 
            final static String E_GAUGEDATA_LAST_READ        = "LastReading";
            final static String E_GAUGEDATA_LVL              = "Level";
            final static String E_GAUGEDATA_VOL              = "Volume";
            final static String E_GAUGEDATA_NON_COMP_VOL     = "NonCompensatedVolume";
            final static String E_GAUGEDATA_TEMP             = "Temperature";
            final static String E_GAUGEDATA_ULLAGE           = "Ullage";
            final static String E_GAUGEDATA_WATER_LVL        = "WaterLevel";
            final static String E_GAUGEDATA_WATER_VOL        = "WaterVolume";
            final static String E_GAUGEDATA_DENSITY          = "Density";
            final static String E_GAUGEDATA_PROBE_STATUS     = "ProbeStatus";
            final static String E_GAUGEDATA_PROBE_NUM        = "ProbeNumber";
    
    /**
     * The indentation puts BlendRatio, Code, DeliveryTimeout, Grade1 and Grade2 under
     * AllocationLimitType, but that is only layout; Java treats all of them as equal members of
     * the class.
     */
    static  final String E_GRADEDATA            = "GradeData";
            final static String E_GRADEDATA_ALLOC_LIMIT                 = "AllocationLimit";
            final static String E_GRADEDATA_ALLOC_TYPE                  = "AllocationLimitType";
              final static String E_GRADEDATA_BLEND_RATIO                 = "BlendRatio";
              final static String E_GRADEDATA_CODE                        = "Code";
              final static String E_GRADEDATA_DEL_TIME_OUT                = "DeliveryTimeout";
              final static String E_GRADEDATA_GRADE1                      = "Grade1";
              final static String E_GRADEDATA_GRADE2                      = "Grade2";
            final static String E_GRADEDATA_ID                          = "ID";
            final static String E_GRADEDATA_NUM                         = "Number";
            final static String E_GRADEDATA_BLK                         = "Blocked";
            final static String E_GRADEDATA_NAME                        = "Name";
            final static String E_GRADEDATA_TYPE                        = "Type";
            final static String E_GRADEDATA_UNIT_OF_MEAS                = "UnitOfMeasure";
            final static String E_GRADEDATA_PRICE_LVL_COUNT             = "PriceLevelCount";
            final static String E_GRADEDATA_PRICE_PROF_ID               = "PriceProfileID";
            final static String E_GRADEDATA_PRICE_SIGN_SEG              = "PriceSignSegment";
            final static String E_GRADEDATA_PRICES                      = "Prices";
              final static String E_GRADEDATA_PRICES_UNIT_PRICE           = "UnitPrice";
              final static String E_GRADEDATA_PRICES_LVL                  = "level";
              final static String E_GRADEDATA_PRICES_UNITPR_RATIO         = "Ratio";
    
    /**
     * Tank1ID and Tank2ID here, and QuantityTotal with QuantityTotal2, follow the same pairing as
     * Quantity and Quantity2 in the pump fuelling progress event.
     */
    static  final String E_HOSEDATA             = "HoseData";
            final static String E_HOSEDATA_GRADE_ID                     = "GradeID";
            final static String E_HOSEDATA_ID                           = "ID";
            final static String E_HOSEDATA_BLK                          = "Blocked";
            final static String E_HOSEDATA_NUM                          = "Number";
            final static String E_HOSEDATA_TANK1_ID                     = "Tank1ID";
            final static String E_HOSEDATA_TANK2_ID                     = "Tank2ID";
            final static String E_HOSEDATA_MONEY_TOT                    = "MoneyTotal";
            final static String E_HOSEDATA_QUANT_TOT                    = "QuantityTotal";
            final static String E_HOSEDATA_QUANT_TOT2					= "QuantityTotal2";
            /**
             * Unlike every other constant in the class this is an int, so it cannot be passed
             * where a String name is expected.
             */
            final static int    E_HOSEDATA_COUNT						= 9;
          
    static  final String E_INTRFACDATA          = "InterfaceData";
    static  final String E_MODEDATA   	        = "ModeData";
    /**
     * CurrentModeID and CurrentMode are both present, with different text, so they are separate
     * names.
     */
    static  final String E_PUMPDATA             = "PumpData";
	        final static String E_PMPDATA_ATT_ID  				= "AttendantID";
	        final static String E_PMPDATA_CURR_MODE_ID			= "CurrentModeID";
	        final static String E_PMPDATA_NAME        			= "Name";
	        final static String E_PMPDATA_ID            		= "ID";
	        final static String E_PMPDATA_NUM          			= "Number";
	        final static String E_PMPDATA_PRICE_LVL1   			= "PriceLevel1";		        
	        final static String E_PMPDATA_PRICE_LVL2   			= "PriceLevel2";
	        final static String E_PMPDATA_PRICE_CHNG_STATUS		= "PriceChangeStatus";
	        final static String E_PMPDATA_PMP_LITS   			= "PumpLights";
	        final static String E_PMPDATA_RESV_STATE			= "ReservedState";
	        final static String E_PMPDATA_BLCK					= "Blocked";
	        final static String E_PMPDATA_STATE					= "State";
	        final static String E_PMPDATA_CURR_HOSE_NUM			= "CurrentHoseNumber";
	        final static String E_PMPDATA_CURR_TRANS			= "CurrentTransaction";
	        final static String E_PMPDATA_FUEL_FLOW				= "FuelFlow";
	        final static String E_PMPDATA_TRANS_STACK			= "TransactionStack";
	        final static String E_PMPDATA_CURR_MODE				= "CurrentMode";
	        final static String E_PMPDATA_HOSES					= "Hoses";
	        final static String E_PMPDATA_DISPLAYTEXT			= "DisplayText";
	        
        
    /**
     * The five permission names Connect, Control, PriceChange, ModeChange and Configure come under
     * Permissions; PriceChange has the same text as the grade and pump price change events.
     */
    static  final String E_TERMDATA             = "TerminalData";
	        final static String E_TERMDATA_ID          	      = "ID";
	        final static String E_TERMDATA_NAME          	  = "Name";
	        final static String E_TERMDATA_NUM           	  = "Number";
	        final static String E_TERMDATA_ONLINE        	  = "OnLine";
	        final static String E_TERMDATA_LAST_CONN          = "LastConnect";
	        final static String E_TERMDATA_PERM        		  = "Permissions";
	            final static String E_TERMDATA_PERM_CONN        		= "Connect";
	            final static String E_TERMDATA_PERM_CONTROL     		= "Control";
	            final static String E_TERMDATA_PERM_PRICE_CHNG  		= "PriceChange";
	            final static String E_TERMDATA_PERM_MODE_CHNG   		= "ModeChange";
	            final static String E_TERMDATA_PERM_CONFIG      	    = "Configure";
    /**
     * The alarm and warning names are separate texts, so high and low volume alarms and warnings
     * can each be told apart; AlarmStatus carries Alarm and Index.
     */
    static  final String E_TANKDATA             = "TankData";
	        final static String E_TANKDATA_ID                   = "ID";
	        final static String E_TANKDATA_NUM                  = "Number";
	        final static String E_TANKDATA_DESC                 = "Description";
            final static String E_TANKDATA_CAPACITY             = "Capacity";
            final static String E_TANKDATA_DIA                  = "Diameter";
            final static String E_TANKDATA_GRADE                = "Grade";
            final static String E_TANKDATA_AUTO_BLCK            = "AutoBlocking";
            final static String E_TANKDATA_BLCK                 = "Blocked";
            final static String E_TANKDATA_NAME                 = "Name";
            final static String E_TANKDATA_TH_VOL               = "TheoreticalVolume";
            final static String E_TANKDATA_TANK_TYPE            = "TankType";
            final static String E_TANKDATA_CONN_TYPE            = "ConnectionType";
            final static String E_TANKDATA_STRAPPED_TANK_ID     = "StrappedTankID";
            final static String E_TANKDATA_ALRM_CONFIG          = "AlarmConfiguration";
            final static String E_TANKDATA_ALRM_HIGH_VOL        = "HighVolumeAlarm";
            final static String E_TANKDATA_WAR_HIGH_VOL         = "HighVolumeWarning";
            final static String E_TANKDATA_ALRM_HIGH_WATER      = "HighWaterAlarm";
            final static String E_TANKDATA_ALRM_LOW_VOL         = "LowVolumeAlarm";
            final static String E_TANKDATA_WAR_LOW_VOL          = "LowVolumeWarning";
            final static String E_TANKDATA_ALRM_STATUS          = "AlarmStatus";
                final static String E_TANKDATA_ALRM_STATUS_ALRM     = "Alarm";
                final static String E_TANKDATA_ALRM_STATUS_INDEX    = "Index";
    /**
     * ServerPlatformVersion and APIVersion are two separate names, kept apart from ServerVersion
     * and ServerRelease.
     */
    static  final String E_SYSDATA              = "SystemData";
            final static String E_SYSDATA_SERV_NAME      = "ServerName";
            final static String E_SYSDATA_SERV_VER       = "ServerVersion";
            final static String E_SYSDATA_SERV_REL       = "ServerRelease";
            final static String E_SYSDATA_SERV_PLTFRM    = "ServerPlatform";
            final static String E_SYSDATA_SERV_PLTFRM_VER      = "ServerPlatformVersion";
            final static String E_SYSDATA_SERV_UPTIME    = "ServerUptime";
            final static String E_SYSDATA_SERV_STATUS    = "ServerStatus";
            final static String E_SYSDATA_API_VER        = "APIVersion"; 

    /**
     * This has the same text as E_HRTBT. Used as a command, it is sent by the client rather than
     * received.
     */
    static  final String E_HRTBT_CMD                               = "Heartbeat";
      
    /**
     * Attendant commands use ReasonCode for blocking, where pump commands use ReasonMessage;
     * LogonPump and LogoffPump take a PumpID, not the PumpNumber used by attendant events.
     */
    static  final String E_ATT_CMD                                 = "AttendantCommand";
            final static String E_ATT_BLK                          = "Block";
              final static String E_ATT_BLK_RESN_CODE                   = "ReasonCode";
            final static String E_ATT_UNBLK                        = "Unblock";
            final static String E_ATT_CLOSE_PRD                    = "ClosePeriod";
            final static String E_ATT_SET_AMT                      = "SetAmounts";
              final static String E_ATT_SET_AMT_INIT_FLOAT             = "InitialFloat";
              final static String E_ATT_SET_AMT_SAFE_DROP              = "SafeDrop";
              final static String E_ATT_SET_AMT_AMT_COUNTED            = "AmountCounted";
            final static String E_ATT_LOGON_FORCRT                 = "LogonForecourt";
            final static String E_ATT_LOGOFF_FORCRT                = "LogoffForecourt";
            final static String E_ATT_LOGON_PMP                   = "LogonPump";
              final static String E_ATT_LOGON_PMP_ID                  = "PumpID";
            final static String E_ATT_LOGOFF_PMP                  = "LogoffPump";
             final static String E_ATT_LOGOFF_PMP_ID                  = "PumpID";
            final static String E_ATT_RECONCILED                   = "Reconciled";
        
    /**
     * Subscribe comes with the subject names All, Server, Pump, Tank, Attendant, Message,
     * Forecourt, Power, Terminal, Grade and Fallback; Pause and Resume share text with E_PMP_PAUSE
     * and E_PMP_RESUME.
     */
    static  final String E_EV_CMD                                  = "EventsCommand";
            final static String E_EV_SBSCRB                        = "Subscribe";
              final static String E_EV_SBSCRB_ALL                       = "All";
              final static String E_EV_SBSCRB_NONE                      = "";
              final static String E_EV_SBSCRB_SERV                      = "Server";
              final static String E_EV_SBSCRB_PMP                       = "Pump";        
              final static String E_EV_SBSCRB_TANK                      = "Tank";
              final static String E_EV_SBSCRB_ATT                       = "Attendant";        
              final static String E_EV_SBSCRB_MSG                       = "Message";
              final static String E_EV_SBSCRB_FORCRT                    = "Forecourt";
              final static String E_EV_SBSCRB_PWR                       = "Power";
              final static String E_EV_SBSCRB_TERM                      = "Terminal";          
              final static String E_EV_SBSCRB_GRADE                     = "Grade";
              final static String E_EV_SBSCRB_FALBCK                    = "Fallback";
            final static String E_EV_PAUSE                         = "Pause";
            final static String E_EV_RESUME                        = "Resume";
        
    /**
     * NotifyChange takes ActionType, DataType and DataID; SetManualFallback takes a State, the
     * same text as E_EV_FALBAK_MANUAL_STATE.
     */
    static  final String E_FORCRT_CMD                              = "ForecourtCommand"; 
            final static String E_FORCRT_STOP  	                   = "Stop";  
            final static String E_FORCRT_SEND_MSG                  = "SendClientMessage";          	
                final static String E_FORCRT_SEND_MSG_ID 		     = "TerminalID";
                final static String E_FORCRT_SEND_MSG_CODE           = "Code";
                final static String E_FORCRT_SEND_MSG_STR            = "Message";
                final static String E_FORCRT_SEND_MSG_WAIT           = "Wait";
            final static String E_FORCRT_NOTIFY_CHANGE             = "NotifyChange"; 
                final static String E_FORCRT_ACTION_TYPE             = "ActionType"; 
                final static String E_FORCRT_DATA_TYPE               = "DataType"; 
                final static String E_FORCRT_DATA_ID                 = "DataID";           
            final static String E_FORCRT_RMV_LOCK_RESV             = "RemoveLocksAndReserve"; 
            final static String E_FORCRT_SET_PMP_LITS              = "SetPumpLights";
            final static String E_FORCRT_SET_MODE                  = "SetMode";
                final static String E_FORCRT_MODE                    = "Mode";
            final static String E_FORCRT_SET_MANUAL_FALBCK         = "SetManualFallback";
              final static String E_FORCRT_SET_MANUAL_FALBCK_STATE   = "State";
            
    /**
     * Block and Unblock here have the same text as in the pump, tank and attendant command groups,
     * so which object is meant can only come from the enclosing command name.
     */
    static  final String E_GRADE_CMD                               = "GradeCommand"; 
            final static String E_GRADE_ID                         = "ID";
            final static String E_GRADE_SETPRICE                   = "SetPrices";
              final static String E_GRADE_SETPRICE_UNIT_PRICE        = "UnitPrice";
              final static String E_GRADE_SETPRICE_UNIT_PRICE_RATIO  = "Ratio";
            final static String E_GRADE_BLK                        = "Block";
            final static String E_GRADE_UNBLK                      = "Unblock";
            final static String E_GRADE_PRICE_LEVEL                = "PriceLevel";
        
    /**
     * ClientReference has the same text as E_GET_TRANS_CLIENT_REF, and ClientActivity the same as
     * E_EV_PMP_TRANS_CLIENT_ACT.
     */
    static  final String E_PMP_CMD         		        = "PumpCommand";  
            final static String E_PMP_ID				= "ID";
            final static String E_PMP_NO			    = "PumpNumber";
            final static String E_PMP_CLIENT_ACT		= "ClientActivity";
            final static String E_PMP_CLIENT_REF        = "ClientReference";
            final static String E_PMP_PRICE_LVL			= "PriceLevel";
            final static String E_PMP_UNIT_PRICE		= "UnitPrice";
            final static String E_PMP_MONEY_LMT			= "MoneyLimit";
            final static String E_PMP_QUANT_LMT			= "QuantityLimit";
            final static String E_PMP_AUTH_TIMEOUT 		= "AuthoriseTimeout";
            final static String E_PMP_FUEL_TIMEOUT 		= "FuellingTimeout";
        
            /**
             * AllowedGrades takes Grade entries or All, and AttendantID has the same text as
             * E_PMPDATA_ATT_ID.
             */
            final static String E_PMP_AUTH 				= "Authorise";
	            final static String E_PMP_AUTH_GRADS	      = "AllowedGrades";
		            final static String E_PMP_AUTH_GRAD_NAM       = "Grade";
		            final static String E_PMP_AUTH_GRAD_ALL       = "All";
	            final static String E_PMP_AUTH_ATT_ID         = "AttendantID";
            
            final static String E_PMP_CANCEL_AUTH 		= "CancelAuthorise";
            /**
             * E_PMP_RSRV_TYPE holds XType, which does not follow the constant name; use the
             * constant, not a text built from its name.
             */
            final static String E_PMP_RSRV			    = "Reserve";
	            final static String E_PMP_RSRV_CLR_IF_ZERO    = "ClearIfZero";
          	    final static String E_PMP_RSRV_TYPE           = "XType";
            
            final static String E_PMP_CANCEL_RSRV 		= "CancelReserve";
            /**
             * Block and Unblock both take ReasonMessage, the same text as E_LOGIN_RESN_MSG.
             */
            final static String E_PMP_BLK				= "Block";
            final static String E_PMP_BLK_RESN        	= "ReasonMessage";
            final static String E_PMP_UNBLK				= "Unblock"; 
            final static String E_PMP_UNBLK_RESN      	= "ReasonMessage";
            final static String E_PMP_STOP				= "Stop";
            
            final static String E_PMP_PAUSE				= "Pause";
            final static String E_PMP_RESUME			= "Resume";
            /**
             * The manual transaction names use Value and Volume where hose data uses MoneyTotal
             * and QuantityTotal, so they cannot be swapped for hose data names.
             */
            final static String E_PMP_LOGMANUAL_DEL		= "LogManualTransaction";  
            	final static String E_PMP_LOGMANUAL_DEL_HOSE_ID = "HoseID";
            	final static String E_PMP_LOGMANUAL_DEL_HOSE_NUM= "HoseNumber";
	  			final static String E_PMP_LOGMANUAL_DEL_VAL     = "Value";
            	final static String E_PMP_LOGMANUAL_DEL_VOL		= "Volume";       	
            	final static String E_PMP_LOGMANUAL_DEL_VOL2    = "Volume2";
	  			final static String E_PMP_LOGMANUAL_DEL_VAL_TOT = "ValueTotal";
            	final static String E_PMP_LOGMANUAL_DEL_VOL_TOT = "VolumeTotal";
            	final static String E_PMP_LOGMANUAL_DEL_VOL_TOT2= "VolumeTotal2";
            final static String E_PMP_ABORT				= "Abort";
            final static String E_PMP_STAK_CURR_TRANS   = "StackCurrentTransaction";
            final static String E_PMP_SET_PMP_LITS		= "SetPumpLights";
            final static String E_PMP_SET_PRICE_LVL     = "SetPriceLevel";
              final static String E_PMP_SET_PRICE_LVL_LVL     = "Level";
              final static String E_PMP_SET_PRICE_LVL_MAP_LVL = "MapLevel";
            /**
             * HoseBlock has a field Block, the same text as E_PMP_BLK, so the two are told apart
             * only by whether they sit inside HoseBlock.
             */
            final static String E_PMP_HOSE_BLK          = "HoseBlock";
              final static String E_PMP_HOSE_BLK_ID           = "HoseID";
              final static String E_PMP_HOSE_BLK_BLK          = "Block"; 
            final static String E_PMP_SETDATA           = "SetData";
        
    /**
     * SetTheoreticalVolume matches none of the TheoreticalVolume names elsewhere, and AutoBlocking
     * matches E_TANKDATA_AUTO_BLCK and E_EV_TANK_STATUS_AUTOBLK.
     */
    static  final String E_TANK_CMD        		        = "TankCommand";
            final static String E_TANK_ID				= "ID";
            final static String E_TANK_SET_TH_VOL		= "SetTheoreticalVolume";        
            final static String E_TANK_BLK              = "Block";
            final static String E_TANK_AUTOBLK          = "AutoBlocking"; 
            final static String E_TANK_UNBLK			= "Unblock";
    static  final String E_TERM_CMD        		        = "TerminalCommand";
    /**
     * PumpID and TerminalID here have the same text as E_ATT_LOGON_PMP_ID and
     * E_FORCRT_SEND_MSG_ID.
     */
    static  final String E_TRANS_CMD        		    = "TransactionCommand";
            final static String E_TRANS_ID     			= "ID";
            final static String E_TRANS_PMP_ID 			= "PumpID";
        
            final static String E_TRANS_TERM_ID 		= "TerminalID";
            
            final static String E_TRANS_GET_LOCK		= "GetLock";
            final static String E_TRANS_REL_LOCK		= "ReleaseLock";
            final static String E_TRANS_CLR				= "Clear";
	            final static String E_TRANS_CLR_TYPE	    = "Type";
                
            /**
             * Reinstate has its own ID alongside DeliveryID and Lock, with the same text as
             * E_TRANS_ID, so either constant yields the same XML.
             */
            final static String E_TRANS_REINSTATE		= "Reinstate";
	            final static String E_TRANS_REINSTATE_ID     = "ID";
	            final static String E_TRANS_REINSTATE_DEL_ID = "DeliveryID";
	            final static String E_TRANS_REINSTATE_LOCK   = "Lock";
  
}
