package tw.com.calbetro.team.ucoadapter;

import java.io.Serializable;

import javax.naming.InitialContext;

import tw.com.calbetro.team.example.LCExampleUCOHome;
import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.locator.LCCoreServiceLocatorDispenser;
import tw.com.calbetro.team.framework.locator.LCServiceLocatorException;
import tw.com.calbetro.team.framework.ucoadapter.LCUCOAdapterInterface;
import tw.com.calbetro.team.framework.uco.LCUCOObject;

/**
 * Adapter of the example's UCO "LCExampleUCO": the subsystem facade hands each request to it, and it
 * calls the use-case bean found in the subsystem's JNDI environment under the UCO's name (the
 * adapter's class name without "Adapter").
 */
public class LCExampleUCOAdapter implements LCUCOAdapterInterface {

    public Serializable send(String caller, LCStatefulKeeper statefulKeeper, String fqnUCO, String ucoAction,
            Serializable ucoInput) throws LCServiceLocatorException, Throwable {
        // JNDI names are taken from the caller's subsystem environment.
        InitialContext context = new InitialContext(
                LCCoreServiceLocatorDispenser.getCoreServiceLocator().getSubSystemEnvironment(caller));
        // The trailing "Adapter" is cut: LCExampleLoginUCOAdapter looks up LCExampleLoginUCO.
        String ucoName = getClass().getSimpleName().replaceAll("Adapter$", "");
        LCExampleUCOHome home = (LCExampleUCOHome) context.lookup(ucoName);
        // A new bean for each request; the session's state travels in statefulKeeper.
        LCUCOObject uco = home.create();
        return uco.process(statefulKeeper, fqnUCO, ucoAction, ucoInput);
    }
}
