/*
 * Builds and sends one service-use log record for a finished service call, and returns whether the
 * logging service reported success. The public sendServiceUseLog fills a parameter map with
 * caller, timing and success fields. It adds an XML list of trace-field values read from the
 * call's parameter or response, and a log XML whose content depends on the tenant's per-service
 * mode. The map then goes to the private overload, which sends it through
 * LCInternalBusinessDelegate to UC_ADM_UL_SERVICEUSELOG.CRTSERVICEUSELOG. Any exception in either
 * stage is rethrown as LCDomainException with code LCNEO00111.
 */
package tw.com.calbetro.team.framework.utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import tw.com.calbetro.team.framework.businessdelegate.LCInternalBusinessDelegate;
import tw.com.calbetro.team.framework.domain.LCDomainException;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.LCMessageSet;
import tw.com.calbetro.team.framework.message.transfer.LCMessageSetXmlTransfer;

public final class LCServiceUseLogSender implements Serializable {

   private LCServiceUseLogSender() {

   }

   public static boolean sendServiceUseLog(LCServiceUseLogInfo serviceUseLogInfo,
                                           String useCaseName,
                                           String messageSetName,
                                           LCMessageSet parameter,
                                           LCMessageSet response,
                                           String startDateTimeString,
                                           String endDateString,
                                           String processTime,
                                           String senderAccount,
                                           String hostInfo,
                                           String tenantId,
                                           LCStatefulKeeper sfk) throws LCDomainException {

      // Keys here are the field names the CRTSERVICEUSELOG service reads; a trace XML and a log
      // XML string are added further down.
      HashMap param = new HashMap();

      try {

         param.put("SENDERACCOUNT", senderAccount);
         param.put("HOSTINFO", hostInfo);
         param.put("SERVICECOMPONENTID", useCaseName);
         param.put("SERVICEID", messageSetName);
         param.put("EXECUTIONSTARTTIME", startDateTimeString);
         param.put("EXECUTIONENDTIME", endDateString);
         param.put("EXECUTIONSECONDS", processTime);
         // A null response throws a NullPointerException here, and the catch below turns it into
         // LCDomainException.
         param.put("ISEXECUTIONSUCCESS", (response.isSuccess()) ? "Y" : "N");
         param.put("SENDERTENANTID", tenantId);

         // Both tenant configuration maps are keyed by this name, for example "UC_ADM.QRYLIST" for
         // use case UC_ADM and message set QRYLIST.
         String oneServiceFullName = useCaseName + "." + messageSetName;

         // 產生TraceField的Java XML字串
         HashMap traceFieldMap = serviceUseLogInfo.getTraceFieldMap(tenantId);

         // A service with no trace configuration gets no TRACEFIELDJAVAXMLSTRING entry at all.
         if (traceFieldMap.containsKey(oneServiceFullName) == true) {

            HashMap currentTraceFieldMap = new HashMap();
            ArrayList oneList = (ArrayList) traceFieldMap.get(oneServiceFullName);
            ArrayList newList = new ArrayList();

            for (int i = 0; i < oneList.size(); i++) {

               // Each detail map is copied before TRACEFIELDVALUE is set, so the tenant's
               // configuration maps are left unchanged.
               HashMap newDetailMap = new HashMap();
               HashMap oneDetailMap = (HashMap) oneList.get(i);

               newDetailMap.putAll(oneDetailMap);

               String sendInOrReturn = (String) oneDetailMap.get("SENDINPARAMORSENDRETURNPARAM");
               String traceFieldValue = "";
               String traceFieldKey = (String) oneDetailMap.get("TRACEFIELDKEY");

               // The value comes from the input parameters or from the response, depending on the
               // configured side; any other setting leaves the value as "".
               if ("SendInPARAM".equals(sendInOrReturn))
                  traceFieldValue = (String) parameter.get(traceFieldKey);
               else if ("SendReturnPARAM".equals(sendInOrReturn))
                  traceFieldValue = (String) response.get(traceFieldKey);

               newDetailMap.put("TRACEFIELDVALUE", traceFieldValue);
               newList.add(newDetailMap);
            }

            // All detail maps are wrapped under "DATA" and serialized as one UTF-8 XML document.
            currentTraceFieldMap.put("DATA", newList);
            param.put("TRACEFIELDJAVAXMLSTRING",
                      LCMessageSetXmlTransfer.messageSet2XML("utf-8",
                                                             currentTraceFieldMap));
         }

         // 產生服務使用的LOG XML
         HashMap serviceToLogMap = serviceUseLogInfo.getServiceToLogMap(tenantId);

         String xmltag = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
         String serviceTag = "<ServiceComponent>" + useCaseName + "</ServiceComponent>"
                             + "<Service>" + messageSetName + "</Service>";
         String useLogOpenTag = "<ServiceuUseLog>";
         String useLogCloseTag = "</ServiceuUseLog>";
         String inputOpenTag = "<Input_MessageSetXML>";
         String inputCloseTag = "</Input_MessageSetXML>";
         String inputTag = "<Input_MessageSetXML/>";
         String outputOpenTag = "<Output_MessageSetXML>";
         String outputCloseTag = "</Output_MessageSetXML>";
         String outputTag = "<Output_MessageSetXML/>";
         // The buffer starts with the XML declaration, so when the mode is missing or unknown the
         // log string is only that declaration.
         StringBuffer resultXml = new StringBuffer(xmltag);

         // "B" writes both the input and output message sets, "P" writes only the input with an
         // empty output element, and "R" writes an empty input element with the output.
         if ("B".equals(serviceToLogMap.get(oneServiceFullName))) {

            resultXml.append(useLogOpenTag)
                .append(serviceTag)
                .append(inputOpenTag)
                .append(getXML(parameter))
                .append(inputCloseTag)
                .append(outputOpenTag)
                .append(getXML(response))
                .append(outputCloseTag)
                .append(useLogCloseTag);

         } else if ("P".equals(serviceToLogMap.get(oneServiceFullName))) {

            resultXml.append(useLogOpenTag)
                .append(serviceTag)
                .append(inputOpenTag)
                .append(getXML(parameter))
                .append(inputCloseTag)
                .append(outputTag)
                .append(useLogCloseTag);

         } else if ("R".equals(serviceToLogMap.get(oneServiceFullName))) {

            resultXml.append(useLogOpenTag)
                .append(serviceTag)
                .append(inputTag)
                .append(outputOpenTag)
                .append(getXML(response))
                .append(outputCloseTag)
                .append(useLogCloseTag);

         } else if ("N".equals(serviceToLogMap.get(oneServiceFullName))) {

            // The buffer is replaced, not appended to, so mode "N" stores an empty string, without
            // even the declaration.
            resultXml = new StringBuffer();
         }

         param.put("USELOGXMLSTRING", resultXml.toString());
      } catch (Exception e) {

         HashMap rtnMsgM = new HashMap();

         rtnMsgM.put("#1", "服務使用紀錄");

         throw new LCDomainException(LCServiceUseLogSender.class,
                                     "LCNEO00111", "sendServiceUseLog", rtnMsgM);
      }

      // Sending happens outside the try block, so the overload's own LCDomainException reaches the
      // caller unchanged.
      return sendServiceUseLog(param, sfk);
   }

   /**
    * Turns a message set into an XML fragment that can sit inside the log elements, by cutting off
    * the fixed-length declaration that toXML emits first.
    */
   private synchronized static String getXML(LCMessageSet msg) {

      String responseMsg = msg.toXML();

      // 去掉開頭的XML宣告
      responseMsg = responseMsg.substring(38);

      return responseMsg;
   }

   /**
    * Sends the prepared map through a new delegate that carries the caller's stateful keeper. It
    * returns true only when the logging service's response is successful, and false otherwise.
    */
   private static boolean sendServiceUseLog(HashMap param,
                                            LCStatefulKeeper sfk) throws LCDomainException {

      boolean returnvalue = false;

      try {

         LCInternalBusinessDelegate businessDelegate = new LCInternalBusinessDelegate(sfk);

         LCMessageSet response = new LCMessageSet(businessDelegate.send("UC_ADM_UL_SERVICEUSELOG",
                                                                        "CRTSERVICEUSELOG",
                                                                        param));

         if (response.isSuccess()) {
            returnvalue = true;
         }

         return returnvalue;
      } catch (Exception e) {

         HashMap rtnMsgM = new HashMap();

         rtnMsgM.put("#1", "服務使用紀錄");

         throw new LCDomainException(LCServiceUseLogSender.class,
                                     "LCNEO00111", "sendServiceUseLog", rtnMsgM);
      }
   }

}
