/*
 * Ordered lists of filter ids for building LCMessageTunnel chains. Each id must equal a getId
 * value registered in LCFilterFactory, or getFilter throws LCNEO08884. Order matters: an output
 * chain runs doFilter from first to last, and an input chain runs doUnFilter in the listed order.
 */
package tw.com.calbetro.team.framework.message.tunnel;

public class LCTunnelConfig {

  /**
   * As an output chain this runs MSGSET2HASHMAP, then COMPRESS, then GETSERVERSIDEINFO.
   * getOutputChainString then shows "MSGSET2HASHMAP->COMPRESS->GETSERVERSIDEINFO".
   */
  public final static String[] sendOut_SessBusDele = {"MSGSET2HASHMAP",
                                                      "COMPRESS",
                                                      "GETSERVERSIDEINFO"};

  public final static String[] sendIn_SessFacad_fromSessBusDele = {"GETSERVERSIDEINFO"};

  public final static String[] sendIn_SubSysFacad = {"COMPRESS"};

  public final static String[] sendOut_UCOBean = {"MSGSET2HASHMAP",
                                                  "COMPRESS",
                                                  "STATEFULKEEPER"};

  public final static String[] sendIn_SessFacad_fromSubSysFacad = {"STATEFULKEEPER"};

  public final static String[] sendOut_SessFacad = {"MSGSET2HASHMAP",
                                                    "SENDSERVERSIDEINFO"};

  /**
   * As an input chain this is stored as COMPRESS->SENDSERVERSIDEINFO, but unFilter still undoes
   * SENDSERVERSIDEINFO first and COMPRESS second.
   */
  public final static String[] sendIn_SessBusDele = {"SENDSERVERSIDEINFO",
                                                     "COMPRESS"};

  public final static String[] sendOut_InterBusDele = {"MSGSET2HASHMAP",
                                                       "COMPRESS"};

  public final static String[] sendIn_InterBusDele = {"STATEFULKEEPER",
                                                      "COMPRESS"};

  public final static String[] sendOut_WebsBusDele = {"MSGSET2HASHMAP",
                                                      "COMPRESS"};

  public final static String[] sendIn_WebsBusDele = {"STATEFULKEEPER",
                                                     "COMPRESS"};

  /**
   * Several lists, such as this one and sendBatchTOut_SessBusDele, hold the same ids but are
   * separate arrays, so editing one leaves the others unchanged.
   */
  public final static String[] sendBatchOut_SessBusDele = {"MSGSET2HASHMAP",
                                                           "COMPRESS"};

  public final static String[] sendBatchIn_SessFacad_fromSessBusDele = {"COMPRESS",
                                                                        "SFSENDBATCH"};

  /**
   * Holds the same ids as sendBatchIn_SessFacad_fromSend, in the opposite order.
   */
  public final static String[] sendBatchOut_toSend = {"MESSAGESETCHECK",
                                                      "COMPRESS"};

  public final static String[] sendBatchIn_SessFacad_fromSend = {"COMPRESS",
                                                                 "MESSAGESETCHECK"};

  public final static String[] sendBatchOut_SessFacad = {"MSGSET2HASHMAP",
                                                         "COMPRESS"};

  public final static String[] sendBatchIn_SessBusDele = {"COMPRESS"};

  public final static String[] sendBatchTOut_SessBusDele = {"MSGSET2HASHMAP",
                                                            "COMPRESS"};

  public final static String[] sendBatchTIn_SessFacad_fromSessBusDele = {"COMPRESS",
                                                                         "SFSENDBATCH"};

  /**
   * With one id, the chain's head and tail are the same filter, so both directions touch only
   * BATCHTMESSAGESETCHECK.
   */
  public final static String[] sendBatchTOut_forSubRequest = {
      "BATCHTMESSAGESETCHECK"};

    public final static String[] sendBatchTOut_toSubSysFacad = {"MSGSET2HASHMAP",
        "COMPRESS"};

    public final static String[] sendBatchTIn_SubSysFacad = {"COMPRESS",
        "SFSENDBATCH"};

    public final static String[] sendBatchTOut_SubSysFacad_toSend = {
        "MESSAGESETCHECK"};

    /**
     * ADDBATCHRESPONSE appears only in this list among these arrays.
     */
    public final static String[] sendBatchTIn_SubSysFacad_fromSend = {"STATEFULKEEPER",
        "COMPRESS",
        "ADDBATCHRESPONSE"};

  public final static String[] sendBatchTOut_SubSysFacad = {"MSGSET2HASHMAP",
                                                            "STATEFULKEEPER"};

  public final static String[] sendBatchTIn_fromSubSysFacad = {"STATEFULKEEPER"};

  public final static String[] sendBatchTOut_SessFacad = {"MSGSET2HASHMAP",
                                                          "COMPRESS"};

  public final static String[] sendBatchTIn_SessBusDele = {"COMPRESS"};

  public final static String[] sendBatchTIn_Mediator_fromWebBusDele = {
      "SFSENDBATCH"};

  public final static String[] sendBatchTIn_WebsBusDele = {"COMPRESS",
                                                           "STATEFULKEEPER"};

  /**
   * As an input chain this is stored as MESSAGESETCHECK->COMPRESS->STATEFULKEEPER and undone as
   * STATEFULKEEPER, then COMPRESS, then MESSAGESETCHECK.
   */
  public final static String[] sendBatchIn_Mediator_fromSend = {
      "STATEFULKEEPER",
      "COMPRESS",
      "MESSAGESETCHECK"};

  public final static String[] sendBatchOut_Mediator = {"MSGSET2HASHMAP",
                                                        "COMPRESS",
                                                        "STATEFULKEEPER"};

  public final static String[] sendBatchIn_WebsBusDele = {"STATEFULKEEPER",
                                                          "COMPRESS"};

}
