/*
 * Records an event as a map of its fields, stamps it with the current date and time, and puts it
 * on the "EVENT_QUEUE_TAKEDOWNEVENT" queue. If queuing throws, the same map goes through the
 * internal business delegate under "UC_EVENT_CRTEVENTDATA" instead. The public overloads only
 * build the map, and the result comes back as a boolean rather than an exception.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.LCMessageSet;

public final class LCEventSender implements Serializable {
	private LCEventSender(){
		
	}
	
	public static boolean sendEvent(String eventTypeID, String eventBody, String useCase, String messageSet, String senderAccount, String hostInfo ){
		// A use case starting with "UC_EVENT_" is refused with false before anything is sent;
		// useCase must not be null, because startsWith is called on it.
		if(useCase.startsWith("UC_EVENT_")){
			return false;
		}
		HashMap param=new HashMap();
		param.put("EVENTTYPEID", eventTypeID);
		param.put("EVENTBODY", eventBody);
		param.put("USECASE", useCase);
		param.put("MESSAGESET", messageSet);
		param.put("SENDERACCOUNT", senderAccount);
		param.put("HOSTINFO", hostInfo);
		return sendEvent(param);
	}
	public static boolean sendEvent(String eventTypeID, LCMessageSet eventBody, String useCase, String messageSet, String senderAccount, String hostInfo ){
		if(useCase.startsWith("UC_EVENT_")){
			return false;
		}
		HashMap param=new HashMap();
		param.put("EVENTTYPEID", eventTypeID);
		// The message set is stored as its XML text, so both overloads put a String under
		// EVENTBODY.
		param.put("EVENTBODY", eventBody.toXML());
		param.put("USECASE", useCase);
		param.put("MESSAGESET", messageSet);
		param.put("SENDERACCOUNT", senderAccount);
		param.put("HOSTINFO", hostInfo);
		
		return sendEvent(param);
	}

	private static boolean sendEvent(HashMap param ){
		boolean returnvalue=false;
		LCTime now=new LCTime();
		// The stamps go into the caller's map itself, so the fallback call below sends the same
		// fields.
		param.put("EVENTDATE", now.getDateString());
		param.put("EVENTTIME", now.getFullTimeString());
		try{
			LCMQSender.getInstance().sendInQueue( "EVENT_QUEUE_TAKEDOWNEVENT", param, javax.jms.Message.DEFAULT_PRIORITY, new Properties() );
			returnvalue=true;
		}catch(Exception ex){
			try{
				LCInternalBusinessDelegate businessDelegate=new LCInternalBusinessDelegate(new LCStatefulKeeper());
				LCMessageSet response=new LCMessageSet(businessDelegate.send("UC_EVENT_CRTEVENTDATA","CRTEVENTDATA", param));
				// The fallback counts only when the returned message set reports success; its
				// exceptions are logged and false is returned.
				if(response.isSuccess())
					returnvalue=true;
			}catch(Exception e){
				LCLogger logger=new LCLogger(LCEventSender.class);
				logger.error("Send Event have some Exceptioin: " + e.toString());
			}catch(Throwable th){
				LCLogger logger=new LCLogger(LCEventSender.class);
				logger.error("Send Event have some Throwable: " + th.toString());
			}
		}
		return returnvalue;
	}
}
