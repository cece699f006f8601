package tw.com.calbetro.team.ucoadapter;

/**
 * Adapter of the example's login UCO "LCExampleLoginUCO".
 */
public class LCExampleLoginUCOAdapter extends LCExampleUCOAdapter {
}
