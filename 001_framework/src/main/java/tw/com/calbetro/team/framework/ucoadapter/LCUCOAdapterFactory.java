package tw.com.calbetro.team.framework.ucoadapter;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCj2eeFrameworkException;

/**
 * This class is the Factory for LCUCOAdapterInterface.
 * 
 */
public class LCUCOAdapterFactory {

	// the single instance of this factory.
	private static LCUCOAdapterFactory singleton = new LCUCOAdapterFactory();

	// A HashMap(ucoAdapterPool) object for instance of LCUCOAdapterInterface.
	private HashMap ucoAdapterPool = new HashMap();

	/*
	 * The method is private constructor, do nothing.
	 */
	private LCUCOAdapterFactory() {
		// do nothing.
	} // end method

	/**
	 * The method for get instance.
	 */
	public static LCUCOAdapterFactory getInstance() {
		// return LCUCOAdapterFactory's instance.
        return singleton;
	} // end method

	/**
	 * The method for get UCOAdapterInterface via the uco name argument.
	 */
	public LCUCOAdapterInterface getUCOAdapter(String ucoName) throws LCj2eeFrameworkException {

		// to get LCUCOAdapterInterface via the argument.
		LCUCOAdapterInterface ucoAdapter = null;

		// to get the ADAPTER in the ucoAdapterPool.
		synchronized (ucoAdapterPool) {

			// get the ucoAdapter from ucoAdapterPool.
			ucoAdapter = (LCUCOAdapterInterface) ucoAdapterPool.get(ucoName);

		} // end synchronized

		// the ADAPTER is not in the ucoAdapterPool.
		if (ucoAdapter == null) {

			// to create UCOAdapter.
			ucoAdapter = createUCOAdapter(ucoName);

			// the UCOAdapter exists.
			if (ucoAdapter != null) {

				// to put key and Adapter to ucoAdapterPool.
				synchronized (ucoAdapterPool) {
					// Two threads that miss the cache for the same name can each build an adapter,
					// and the later put replaces the earlier one in the pool. The instance that
					// was returned to the first caller is then never cached. Creation runs outside
					// the lock, so a slow constructor does not block lookups of other names. A
					// null result from creation is never stored, so that name is retried on the
					// next call. Because the class name is built as
					// "tw.com.calbetro.team.ucoadapter." + ucoName + "Adapter", an input of "Order"
					// loads tw.com.calbetro.team.ucoadapter.OrderAdapter. The class is loaded
					// through the thread's context class loader without running static
					// initializers first. Any class that is found but does not implement
					// LCUCOAdapterInterface is rejected with LCj2eeFrameworkException. Missing
					// classes, inaccessible constructors and failed instantiation are all wrapped
					// the same way, so callers of getUCOAdapter see only that one checked
					// exception type.
					ucoAdapterPool.put(ucoName, ucoAdapter);
				} // end synchronized

			} // end if

		} // end if

		// return the LCUCOAdapterInterface Object.
		return ucoAdapter;

	} // end method

	/**
	 * This method is for create LCUCOAdapterInterface via uco name, for each
	 * uco name there has been an adapter implement the
	 * tw.com.calbetro.team.framework.ucoadapter.LCUCOAdapterInterface inside,
	 * the naming methodology use to find the corresponding adapter from UCO
	 * name is simply using "tw.com.calbetro.team.ucoadapter." + uco name + "Adapter"
	 */
	private LCUCOAdapterInterface createUCOAdapter(String ucoName) throws LCj2eeFrameworkException {

		// to get the proper package via the uco name.
		String className = "tw.com.calbetro.team.ucoadapter." + ucoName + "Adapter";

		// to create the adapter using the required class name.
		return (LCUCOAdapterInterface) newInstance(className);

	} // end method

	/**
	 * This method is for create LCUCOAdapterInterface via action name, throws
	 * LCj2eeFrameworkException if fail.
	 */
	private Object newInstance(String actionName) throws LCj2eeFrameworkException {

		// to create UCOAdapterInterface instance via the actionName.
		Object instance = null;

		// try to create LCUCOAdapterInterface instance via actionName.
		try {

			// get class definition.
			Class classDefinition = Class.forName(actionName, false, Thread.currentThread().getContextClassLoader());

			// loading the action instance.
			instance = classDefinition.newInstance();

			// the action instance exists but does not implement
			// LCUCOAdapterInterface interface.
			if (instance != null && !(instance instanceof LCUCOAdapterInterface)) {

				// throw out the thrown object.
				throw new LCj2eeFrameworkException(
						this,
						null,
						"LCUCOAdapterFactory 找不到這個 UCO 的 UCOAdapter(請通知範例系統部署者) : 有找到 class 但未繼承 LCUCOAdapterInterface interface!");

			} // end if

		} // end try
		// the thrown object is InstantiationException type.
		catch (InstantiationException e) {

			// throw out the new thrown object.
			throw new LCj2eeFrameworkException(this, null, "LCUCOAdapterFactory 產生 UCOAdapter 的過程中發生Exctption", e);

		} // end catch
		// the thrown object is IllegalAccessException type.
		catch (IllegalAccessException e) {

			// throw out the new thrown object.
			throw new LCj2eeFrameworkException(this, null, "LCUCOAdapterFactory 找尋 UCOAdapter 的過程中發生非法存取", e);

		} // end catch
		// the thrown object is ClassNotFoundException type.
		catch (ClassNotFoundException e) {

			// throw out the new thrown object.
			throw new LCj2eeFrameworkException(this, null, "LCUCOAdapterFactory 找不到這個 UCO (請通知範例系統部署者)", e);

		} // end catch

		// return the Object of LCUCOAdapterInterface.
		return instance;

	} // end method

} // end LCUCOAdapterFactory
