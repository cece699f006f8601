/*
 * A filter hands a Serializable resource to this; consumers are registered per filter id.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;

public interface LCFilterResourceConsumer extends Serializable {
  public void putResource(Serializable resource);
}
