/*
 * Holds two filter chains for a Serializable message set: an output chain run by sendMessageSet
 * and an input chain run by getMessageSet. Each chain is built through LCFilterFactory from an
 * ordered list of filter ids. The output chain runs doFilter from first to last. The input chain
 * is stored reversed and undone from its tail, so its doUnFilter calls run in the order the ids
 * were given. A chain must be set before registering or resetting on it, because those calls start
 * at chainStart.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class LCMessageTunnel implements Serializable {
  public static final boolean SERVER = true;
  public static final boolean CLIENT = false;

  class LCFilterChain implements Serializable {
    /**
     * When true, filter runs forward from chainStart; when false, it unwinds from chainEnd.
     */
    private boolean doFilter;
    /**
     * Maps each id to every filter instance with that id, so a repeated id keeps all its instances
     * for getFilters.
     */
    private HashMap messageFilters;
    private LCMessageFilter chainStart;
    private LCMessageFilter chainEnd;
    LCFilterChain(boolean doFilter) {
      messageFilters = new HashMap();
      this.doFilter = doFilter;
    }

    void setChain(String[] filterIds) {
      // Rebuilding discards the previous chain. With an empty id array, chainStart stays null and
      // filter returns its input unchanged.
      chainStart = null;
      messageFilters.clear();
      int i = 0;
      while (i < filterIds.length) {
        LCMessageFilter nextFilter = LCFilterFactory.getFilter(filterIds[i]);
        nextFilter.setTunnel(LCMessageTunnel.this);

        if (chainStart == null) {
          chainStart = nextFilter;
          chainEnd = nextFilter;
        }
        else {
          // setNextFilter walks to the tail, so each new filter is appended last and linked back
          // to the one before it.
          chainStart.setNextFilter(nextFilter);
          chainEnd = nextFilter;
        }

        if (messageFilters.containsKey(nextFilter.getId())) {
          ( (Collection) messageFilters.get(nextFilter.getId())).add(nextFilter);
        }
        else {
          Collection newList = new ArrayList();
          newList.add(nextFilter);
          messageFilters.put(nextFilter.getId(), newList);
        }

        i++;
      }
    }

    Serializable filter(Serializable source) {
      if (chainStart != null) {
        if (doFilter) {
          return chainStart.filter(source);
        }
        else {
          return chainEnd.unFilter(source);
        }
      }
      else {
        // When no chain is set, messages pass through unchanged.
        return source;
      }
    }

    Object[] getFilters(String filterId) {
      if (messageFilters.containsKey(filterId)) {
        return ( (Collection) messageFilters.get(filterId)).toArray();
      }
      else {
        return new ArrayList().toArray();
      }
    }

    String[] getFilterIds() {
      return (String[]) chainStart.getIds().toArray(new String[0]);
    }

    String getFilterIdString() {
      StringBuffer result = new StringBuffer();
      // Example: ids COMPRESS then STATEFULKEEPER give "COMPRESS->STATEFULKEEPER". For the input
      // chain, the string shows the stored, reversed order.
      Object[] filterIds = chainStart.getIds().toArray();

      for(int i=0;i<filterIds.length;i++) {
        result.append(filterIds[i]);
        if (i<filterIds.length-1) {
          result.append("->");
        }
      }

      return result.toString();
    }

    public void registProvider(String filterId, LCFilterResourceProvider provider) {
      chainStart.registProvider(filterId, provider);
    }

    public void registConsumer(String filterId, LCFilterResourceConsumer consumer) {
      chainStart.registConsumer(filterId, consumer);
    }

    public void resetProvider() {
      chainStart.resetProvider();
    }

    public void resetConsumer() {
      chainStart.resetConsumer();
    }
  }

  private LCFilterChain inputChain = new LCFilterChain(false);
  private LCFilterChain outputChain = new LCFilterChain(true);

  public void setInputChain(String[] filterIds) {
    // Reverses the ids because the input chain is undone from chainEnd. Example:
    // {SENDSERVERSIDEINFO, COMPRESS} is stored as COMPRESS->SENDSERVERSIDEINFO, and unFilter
    // undoes SENDSERVERSIDEINFO first.
    int i = filterIds.length-1;
    int j = 0;
    String[] buffer = new String[filterIds.length];
    while(i >= 0) {
      buffer[j] = filterIds[i];
      i--;
      j++;
    }

    inputChain.setChain(buffer);
  }

  public void setOutputChain(String[] filterIds) {
    outputChain.setChain(filterIds);
  }

  public Serializable  getMessageSet(Serializable messageSet) {
    return inputChain.filter(messageSet);
  }

  public Serializable sendMessageSet(Serializable messageSet) {
    return outputChain.filter(messageSet);
  }

  Object[] getFilterFromInputChain(String filterId) {
    return inputChain.getFilters(filterId);
  }

  public Object[] getFilterFromOutputChain(String filterId) {
    return outputChain.getFilters(filterId);
  }

  public String getInputChainString() {
    return inputChain.getFilterIdString();
  }

  public String getOutputChainString() {
    return outputChain.getFilterIdString();
  }

  public void registInput(String filterId, LCFilterResourceProvider provider) {
    inputChain.registProvider(filterId, provider);
  }

  public void registInput(String filterId, LCFilterResourceConsumer consumer) {
    inputChain.registConsumer(filterId, consumer);
  }

  public void registOutput(String filterId, LCFilterResourceProvider provider) {
    outputChain.registProvider(filterId, provider);
  }

  public void registOutput(String filterId, LCFilterResourceConsumer consumer) {
    outputChain.registConsumer(filterId, consumer);
  }

  public void resetInputProvider() {
    inputChain.resetProvider();
  }

  public void resetInputConsumer() {
    inputChain.resetConsumer();
  }

  public void resetOutputProvider() {
    outputChain.resetProvider();
  }

  public void resetOutputConsumer() {
    outputChain.resetConsumer();
  }
}
