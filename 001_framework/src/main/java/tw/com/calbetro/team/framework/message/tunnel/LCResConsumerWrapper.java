/*
 * Keeps the last resource passed to putResource or to the constructor and returns it from
 * getResource. Each put replaces the earlier value.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;

public class LCResConsumerWrapper
    implements LCFilterResourceConsumer {

  private Serializable resource;

  public LCResConsumerWrapper() {
    resource = null;
  }

  public LCResConsumerWrapper(Serializable resource) {
    this.resource = resource;
  }

  public void putResource(Serializable resource) {
    this.resource = resource;
  }

  public Serializable getResource() {
    return this.resource;
  }
}
