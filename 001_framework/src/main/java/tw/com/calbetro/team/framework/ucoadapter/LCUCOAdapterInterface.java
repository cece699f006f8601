package tw.com.calbetro.team.framework.ucoadapter;

import java.io.Serializable;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;

/**
 * Formalize the required behaviors from an adapter to communicate with UCO.
 * 
 */
public interface LCUCOAdapterInterface extends Serializable {

	/**
	 * <pre>
	 * The method implement the communication between different UCO. 
	 *  The return object Serializable is the output from the called UCO.
	 *  
	 *  @param caller the uco name who does the call out.
     *  @param statefulKeeper use it when the request interact with user-specific data.
     *  @param fqnUCO the full qualified name of the uco.
     *  @param ucoAction the action want to perform.
     *  @param ucoInput input containing the necessary information to perform action.
	 * 
     *  @return Serializable output from the call UCO.
     * 
     *  @throws LCServiceLocatorException
     *  @throws java.lang.Throwable
     * </pre>
	 */
	Serializable send(String caller, LCStatefulKeeper statefulKeeper, String fqnUCO, String ucoAction, Serializable ucoInput)
			throws LCServiceLocatorException, java.lang.Throwable;

} // end interface
