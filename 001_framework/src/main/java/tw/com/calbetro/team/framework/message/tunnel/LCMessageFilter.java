/*
 * Abstract base for one step in a doubly linked filter chain. Subclasses supply setId, doFilter
 * and doUnFilter. filter runs this step and then passes its result forward toward the tail.
 * unFilter runs this step and then walks back toward the head, so calling unFilter on the last
 * filter reverses the whole chain. Registering and resetting providers and consumers also spreads
 * forward from whichever filter is called.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.calbetro.team.framework.utility.LCDataSecurityException;

public abstract class LCMessageFilter
    implements Serializable {

  protected LCMessageTunnel messageTunnel;
  protected String filterId;
  protected ArrayList providers;
  protected ArrayList consumers;

  private LCMessageFilter lastFilter;
  private LCMessageFilter nextFilter;

  protected LCMessageFilter() {
    // setId runs inside this constructor, before the subclass's field initializers.
    // Implementations should therefore only assign filterId.
    setId();

    providers = new ArrayList();
    consumers = new ArrayList();
  }

  void setTunnel(LCMessageTunnel messageTunnel) {
    this.messageTunnel = messageTunnel;
  }

  LCMessageFilter setNextFilter(LCMessageFilter nextFilter) {
    // Appending always walks to the current tail. Calling this on head H with A, then with B,
    // gives H->A->B, and H is returned.
    if (this.nextFilter != null) {
      this.nextFilter.setNextFilter(nextFilter);
    }
    else {
      nextFilter.setLastFilter(this);
      this.nextFilter = nextFilter;
    }

    return this;
  }

  protected String getId() {
    return this.filterId;
  }

  protected abstract void setId();

  Serializable filter(Serializable source) {
    Serializable target = null;
    try {
      target = doFilter(source);
      if (nextFilter != null) {
        target = nextFilter.filter(target);
      }
      return target;
    }
    catch (LCDataSecurityException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new LCMessageFilterException(this, "LCNEO08881", "過濾發生錯誤", ex);
    }
  }

  Serializable unFilter(Serializable target) {
    Serializable source = null;
    try {
      source = doUnFilter(target);
      if (lastFilter != null) {
        source = lastFilter.unFilter(source);
      }
      return source;
    }
    catch (LCDataSecurityException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new LCMessageFilterException(this, "LCNEO08881", "反過濾發生錯誤", ex);
    }
  }

  protected abstract Serializable doFilter(Serializable source);

  protected abstract Serializable doUnFilter(Serializable target);

  void setLastFilter(LCMessageFilter lastFilter) {
    this.lastFilter = lastFilter;
  }

  ArrayList getIds() {
    ArrayList result = new ArrayList();
    result.add(filterId);
    if (nextFilter != null) {
      result.addAll(nextFilter.getIds());
    }
    return result;
  }

  public void registProvider(String filterId, LCFilterResourceProvider provider) {
    // Matching is by id, so if several filters in the chain share an id, each of them gets the
    // same provider.
    if (this.filterId.equals(filterId)) {
      providers.add(provider);
    }
    if (nextFilter != null) {
      nextFilter.registProvider(filterId, provider);
    }
  }

  public void registConsumer(String filterId, LCFilterResourceConsumer consumer) {
    if (this.filterId.equals(filterId)) {
      consumers.add(consumer);
    }
    if (nextFilter != null) {
      nextFilter.registConsumer(filterId, consumer);
    }
  }

  public void resetProvider() {
    providers.clear();
    if (nextFilter != null) {
      nextFilter.resetProvider();
    }
  }

  public void resetConsumer() {
    consumers.clear();
    if (nextFilter != null) {
      nextFilter.resetConsumer();
    }
  }
}
