package tw.com.calbetro.team.ucoadapter;

/**
 * Adapter of the example's service-use log UCO "LCExampleLogUCO".
 */
public class LCExampleLogUCOAdapter extends LCExampleUCOAdapter {
}
