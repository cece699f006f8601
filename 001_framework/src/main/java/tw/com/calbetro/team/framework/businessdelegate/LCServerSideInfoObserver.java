package tw.com.calbetro.team.framework.businessdelegate;

/**
 * 用來觀察伺服器端資訊是否更新.
 * <p>
 */
public interface LCServerSideInfoObserver
{
    /**
     * 被 LCServerSideInfoSubject 通知可進行接收最新資訊的動作.
     */
    public void update(LCServerSideInfoSubject serverSideInfoSubject);
}
