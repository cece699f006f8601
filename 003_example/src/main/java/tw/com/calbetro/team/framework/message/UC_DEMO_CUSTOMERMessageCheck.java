package tw.com.calbetro.team.framework.message;

/**
 * Message check of the example's use case UC_DEMO_CUSTOMER: a customer query needs CUSTOMERID.
 */
public class UC_DEMO_CUSTOMERMessageCheck extends LCBaseMessageCheck {

    public void checkInputQRYCUSTOMER() {
        // Runs only for QRYCUSTOMER, whose LIKE pattern comes from CUSTOMERID.
        super.checkAttributeAndValueExistent("CUSTOMERID");
    }
}
