package tw.com.calbetro.team.ucoadapter;

/**
 * Adapter of the example's admin UCO "LCExampleAdminUCO".
 */
public class LCExampleAdminUCOAdapter extends LCExampleUCOAdapter {
}
