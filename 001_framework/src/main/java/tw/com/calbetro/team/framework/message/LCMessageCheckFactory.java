/*
 * Turns a use-case name into an LCMessageCheck by building a class name in this package, loading
 * it through the context class loader and calling its no-arg constructor. A class that cannot be
 * found yields null. A class that exists but is not an LCMessageCheck, or cannot be created or
 * accessed, raises LCMessageCheckException.
 */
package tw.com.calbetro.team.framework.message;

public class LCMessageCheckFactory {
	
	public LCMessageCheckFactory(){
		
	}
	public LCMessageCheck createMessageCheckObject(String useCaseName) throws LCMessageCheckException{
		// For useCaseName "Order" the class looked up is
		// "tw.com.calbetro.team.framework.message.OrderMessageCheck".
		String className="tw.com.calbetro.team.framework.message."+useCaseName+"MessageCheck";
		Object messageCheck = newInstance(className);
		// useCaseName 的MessageSet check檢查器未繼承LCMessageCheck class!
		if (messageCheck!=null && !(messageCheck instanceof LCMessageCheck)) 
			throw new LCMessageCheckException(this,null,useCaseName+" 的MessageSet check檢查器未繼承LCMessageCheck class!");
		// When the class was not found, messageCheck is null; that passes the check above and is
		// returned as null, so callers must test for it.
		return (LCMessageCheck)messageCheck;
	}
	
	private Object newInstance(String actionName) throws LCMessageCheckException{
		Object instance = null;
				
				try{
					Class classDefinition;
									
					classDefinition=Class.forName(actionName,false,Thread.currentThread().getContextClassLoader());
									
					instance=classDefinition.newInstance();
				}
				
				catch (ClassNotFoundException e){
					// 找不到對應的MessageCheck class時回傳null
					return instance;
				}
				catch (InstantiationException e){
					// 產生MessageCheck instance的過程中發生錯誤
					throw new LCMessageCheckException(this,null,"Factory產生MessageCheck instance的過程中發生錯誤",e);
				}
				catch (IllegalAccessException e){
					// 找尋MessageCheck instance的過程中發生非法存取
					throw new LCMessageCheckException(this,null,"Factory找尋MessageCheck instance的過程中發生非法存取",e);
				}
						
				return instance;
			
			}
}
