package tw.com.calbetro.team.framework.message;

import java.util.HashMap;

import tw.com.calbetro.team.framework.message.checktype.LCTypeCheckElement;

/**
 * <code>LCTypeCheckElementFactory </code>
 * 
 * <pre>
 * <b>Project: TEAM</b>
 * <b>Description: </b>
 * 尋找 <code>LCTypeCheckElement</code> 實作的class,
 * loading並產生實作class的instance
 * </pre>
 * 
 * @see tw.com.calbetro.team.framework.message.LCMessageSet
 * 
 */
public class LCTypeCheckElementFactory {

    /**
     * Eager singleton; instances are shared, so check elements must tolerate reuse from any
     * caller.
     */
    private static LCTypeCheckElementFactory singleton = new
        LCTypeCheckElementFactory();

    private HashMap checkElementPool = new HashMap();

    /**
     * Private constructor to prevent this class instantiated directly by others.
     */
    private LCTypeCheckElementFactory() {
    }

    /**
     * Get singleton instance of this factory.
     * 
     * @return LCTypeCheckElementFactory
     */
    public static LCTypeCheckElementFactory getInstance() {
        return singleton;
    }

    /**
     * Get the <code>LCTypeCheckElement</code> instance by element type.
     * 
     * @param elementType
     *            String
     * @throws LCMessageCheckException
     * @return LCTypeCheckElement
     */
    public synchronized LCTypeCheckElement
            getMessageCheckElement(String elementType) throws LCMessageCheckException {

        // Synchronized, so lookup and insert happen as one step and each type is created at most
        // once.
        if (checkElementPool.containsKey(elementType)) {
            return (LCTypeCheckElement) checkElementPool.get(elementType);
        }
        LCTypeCheckElement checkElement = null;
        try {
            // Example: "Date" gives "tw.com.calbetro.team.framework.message.checktype.LCDateTypeCheck".
            String className = "tw.com.calbetro.team.framework.message.checktype.LC" +
                elementType + "TypeCheck";
            checkElement = (LCTypeCheckElement) newInstance(className);
        }
        catch (ClassNotFoundException ex) {
            throw new LCMessageCheckException(this, null,
                "框架尚不支援" + elementType + "這種Type的資料check(您可以自行擴充)", ex);
        }
        // Only successful loads are cached; failures retry on each call.
        checkElementPool.put(elementType, checkElement);
        return checkElement;
    }

    /**
     * 產生新<code>LCTypeCheckElement</code> type instance.
     * 
     * @param actionName
     * @throws LCMessageCheckException
     * @throws ClassNotFoundException
     * @return Object
     */
    private Object
            newInstance(String actionName) throws LCMessageCheckException,
            ClassNotFoundException {

        Object instance = null;

        try {
            // Loads through the thread context class loader without static initialization;
            // newInstance runs it and needs a public no-argument constructor.
            Class classDefinition =
                Class.forName(actionName, false, Thread.currentThread()
                    .getContextClassLoader());
            instance = classDefinition.newInstance();
            // Rejects classes that load but do not implement LCTypeCheckElement, before the
            // caller's cast.
            if (instance != null && ! (instance instanceof LCTypeCheckElement)) {
                throw new LCMessageCheckException(this, null,
                    "有找到class但未實作LcTypeCheckElement!");
            }
            return instance;
        }
        catch (InstantiationException e) {
            throw new LCMessageCheckException(this, null,
                "Factory產生TypeCheckElement instance的過程中發生Exctption", e);
        }
        catch (IllegalAccessException e) {
            throw new LCMessageCheckException(this, null,
                "Factory找尋TypeCheckElement instance的過程中發生非法存取", e);
        }
    }
}
