/*
 * Supplies a Serializable resource to a filter; providers are registered per filter id.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;

public interface LCFilterResourceProvider
    extends Serializable {

  public Serializable getResource();
}
