package tw.com.calbetro.team.framework.locator;

/** Observer role by Observer Desigh Pattern 
     should be coding to implement LCDeployFileLoader class
     
     This is an observable role's observer,it need to be
     "added" to an observerable
     
     it is OK to both "add" and "remove" switch by customer
     */
public interface LCDeployFileLoaderObserver
{
    /**
     * Update for observer responsibility.
     * 
     * @param subject
     */
    public void update(LCDeployFileLoader subject);
}
