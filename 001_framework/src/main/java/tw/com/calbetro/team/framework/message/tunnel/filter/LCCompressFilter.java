/*
 * Compresses and then encrypts each outgoing object into a byte array. On the way back a byte
 * array is decrypted and then decompressed into the object. Input that is not a byte[] is returned
 * unchanged on the way back.
 */
package tw.com.calbetro.team.framework.message.tunnel.filter;

import java.io.Serializable;

import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilter;
import tw.com.calbetro.team.framework.message.tunnel.LCMessageFilterException;
import tw.com.calbetro.team.framework.utility.LCDataSecurity;
import tw.com.calbetro.team.framework.utility.LCLogger;
import tw.com.calbetro.team.framework.utility.LCSerializableObjectCompressor;
import tw.com.calbetro.team.framework.utility.LCSystemUtilityException;

/**
 * <p>Description: 此物件為LNFX專為物件壓縮及解壓縮而設計的filter</p>
 * @remark: 請注意, 這個物件的壓縮/解壓縮只應在訊息通訊的「最後一哩」才進行,確保從外界重組
 * 此物件的物件都在最終目的地的JVM中是進入的同一個ClassLoader!
 */

public class LCCompressFilter extends LCMessageFilter {

  /**
   * 初始化此物件
   */
  public LCCompressFilter() {
  }

  protected void setId() {
    this.filterId = "COMPRESS";
  }

  /**
   * 執行過濾, 過濾時壓縮並加密外界物件
   * @param source Serializable
   * @return Serializable
   */
  protected Serializable doFilter(Serializable source) {
  	try {
      byte[] compressedByte = LCSerializableObjectCompressor.compressToBytes(source);
      compressedByte = LCDataSecurity.encrypt(compressedByte);
      return compressedByte;
  	} catch (LCSystemUtilityException e) {
  		LCLogger.warn(this, "物件壓縮過濾器進行壓縮動作時發生錯誤: " + e.toString());
      // Only an error whose text contains the non-Serializable marker is rethrown. Any other
      // failure sends the original object uncompressed, and doUnFilter then passes it through
      // because it is not a byte[].
      if (e.toString().indexOf("非Serializable") > 0)
        throw e;
      else
        return source;
    }
  }

  /**
   * 執行過濾, 過濾時將加密壓縮的位元組解密並解壓縮成真實的Serializable物件
   * @param target Serializable
   * @return Serializable
   */
  protected Serializable doUnFilter(Serializable target) {
    if (target instanceof byte[]) {
      try {
					byte[] decryptedBytes = LCDataSecurity.decrypt((byte[]) target);
					Serializable result = LCSerializableObjectCompressor
							.decompressFromBytes(decryptedBytes);
					return result;
				}
				catch (ClassNotFoundException e) {
					// A class in the stream that this JVM cannot load is reported as a filter
					// exception with code LCNEO08984.
					throw new LCMessageFilterException(
							this,
							"LCNEO08984",
							"外界傳入的MessageSet中包裝了不存在於中間層的物件, 例如: tw.com.calbetro.team"
									+ ".LcDateTextField這類自製而非JDK內建的物件", e);
				}
    }
    else {
      return target;
    }
  }



}
