/*
 * Holds a resource fixed at construction and returns that same reference on each getResource call.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;

public class LCResProviderWrapper
    implements LCFilterResourceProvider {

  private Serializable resource;

  public LCResProviderWrapper(Serializable resource) {
    this.resource = resource;
  }

  public Serializable getResource() {
    return this.resource;
  }
}
