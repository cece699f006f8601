/*
 * Seeds the PostgreSQL tenant with orders N-1, N-2 and N-3 and a note UI ORDERNOTE with one item,
 * COLOR. It adds a note filter NFORDER on the key ORDERS with three condition fields, plus notes
 * for N-1 (COLOR red, description urgent) and N-2 (COLOR blue, description normal). N-3 has no
 * note. Each query asks QRYORDERS for N-% with the filter and UI named. Conditions go in keys made
 * of NOTEFILTER_, an optional MIN or MAX, and a field's sequence number. clean removes the seeded
 * rows after all tests.
 */
package tw.com.calbetro.team.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import tw.com.calbetro.team.framework.businessdelegate.LCSessionBusinessDelegate;
import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * The note filter, run by the use-case bean on the orders of the PostgreSQL tenant: an order is
 * kept or dropped by the items and descriptions of its note.
 */
public class LCNoteFilterTest {

    /**
     * Shared by all tests and logged in once, in start.
     */
    private static LCSessionBusinessDelegate session;

    /**
     * Runs raw SQL on the PostgreSQL tenant as postgres with an empty password, outside the
     * framework.
     */
    private static void sql(String... statements) throws Exception {
        try (Connection conn = DriverManager.getConnection(LCExampleHost.PG_URL, "postgres", "")) {
            for (String statement : statements)
                conn.createStatement().execute(statement);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        LCExampleHost.start(new File("target/test-home"));
        session = new LCSessionBusinessDelegate(LCExampleHost.clientEnvironment(LCExampleHost.PG_TENANT, "pg-tenant"));
        session.send("UC_ADM_LO_USERLOGIN", "QRYUSERLOGIN", LCExampleHost.request(LCExampleHost.PG_TENANT, "demo"));
        // Field 0001 is an AssignFilter on item IT1 (COLOR). Field 0002 is a MINMAXFilter and 0003
        // a LikeFilter, both on the note's first counterpart description. Each note points to its
        // order by COUNTERPART, which holds the order's SYSID.
        sql("INSERT INTO DEMOORDER (SYSID, ORDERNO, CUSTOMERID) VALUES ('NO1', 'N-1', 'C001'), ('NO2', 'N-2', 'C001'), ('NO3', 'N-3', 'C002')",
                "INSERT INTO LCNMNOTEUI (SYSID, NOTEUIID) VALUES ('UI1', 'ORDERNOTE')",
                "INSERT INTO LCNMNOTEUIITEM (SYSID, NOTEUI, SEQUENCENO, ITEMNAME, ITEMTYPE) VALUES ('IT1', 'UI1', '0001', 'COLOR', 'Alphabetic')",
                "INSERT INTO LCNMNOTEFILTER (SYSID, NOTEFILTERID, EXECUTIONDATAKEY, ISNOTEFILTEREXECUTION) VALUES ('NF1', 'NFORDER', 'ORDERS', 'Y')",
                "INSERT INTO LCNMNOTEFILTERNOTEUI (SYSID, NOTEFILTER, NOTEUI) VALUES ('NFU1', 'NF1', 'UI1')",
                "INSERT INTO LCNMNOTEFILTERCONDITIONFIELD (SYSID, NOTEFILTERDETAIL, SEQUENCENO, CONDITIONFIELDSOURCE, NOTEUIDETAIL,"
                        + " FILTERACTIONTYPE) VALUES ('NC1', 'NFU1', '0001', 'NoteUIDetailSequenceNO', 'IT1', 'AssignFilter'),"
                        + " ('NC2', 'NFU1', '0002', 'CounterpartDescriptOne', NULL, 'MINMAXFilter'),"
                        + " ('NC3', 'NFU1', '0003', 'CounterpartDescriptOne', NULL, 'LikeFilter')",
                "INSERT INTO LCNMNOTE (SYSID, NOTEID, COUNTERPART, NOTEUI, COUNTERPARTDESCRIPTONE) VALUES"
                        + " ('N1', 'NOTE1', 'NO1', 'UI1', 'urgent'), ('N2', 'NOTE2', 'NO2', 'UI1', 'normal')",
                "INSERT INTO LCNMNOTEVARIITEM (SYSID, NOTE, ITEMNAME, ALPHABETICITEMVALUE) VALUES ('V1', 'N1', 'COLOR', 'red'),"
                        + " ('V2', 'N2', 'COLOR', 'blue')");
    }

    @AfterClass
    public static void clean() throws Exception {
        // Deletes in the reverse order of seeding, and removes only the N- orders.
        sql("DELETE FROM LCNMNOTEVARIITEM", "DELETE FROM LCNMNOTE", "DELETE FROM LCNMNOTEFILTERCONDITIONFIELD",
                "DELETE FROM LCNMNOTEFILTERNOTEUI", "DELETE FROM LCNMNOTEFILTER", "DELETE FROM LCNMNOTEUIITEM",
                "DELETE FROM LCNMNOTEUI", "DELETE FROM DEMOORDER WHERE ORDERNO LIKE 'N-%'");
    }

    /**
     * The conditions are put last, so they can add to the fixed keys or replace them.
     */
    private static LCMessageSet query(Map conditions) throws Exception {
        LCMessageSet request = LCExampleHost.request(LCExampleHost.PG_TENANT, "demo");
        request.put("ORDERNO", "N-%");
        request.put("NOTEFILTER_NOTEFILTERID", "NFORDER");
        request.put("NOTEFILTER_NOTEUIID", "ORDERNOTE");
        request.putAll(conditions);
        return (LCMessageSet) session.send("UC_DEMO_CUSTOMER", "QRYORDERS", request);
    }

    /**
     * Returns the ORDERNO of each row the filter kept, in the order of the answer.
     */
    private static List orderNos(Map conditions) throws Exception {
        LCMessageSet answer = query(conditions);
        List orderNos = new ArrayList();
        for (Object row : (List) answer.get("ORDERS"))
            orderNos.add(((HashMap) row).get("ORDERNO"));
        return orderNos;
    }

    @Test
    public void ordersAreKeptByTheirNotes() throws Exception {
        // The value red, green on 0001 keeps only N-1, whose COLOR is red. The pattern norm* on
        // 0003 keeps only N-2, whose description is normal.
        assertEquals(List.of("N-1"), orderNos(Map.of("NOTEFILTER_0001", "red, green")));
        assertEquals(List.of("N-2"), orderNos(Map.of("NOTEFILTER_0003", "norm*")));
    }

    @Test
    public void onlyAnUpperBoundKeepsOrdersWithoutANote() throws Exception {
        // Field 0002 compares descriptions. MIN p keeps urgent (N-1). MAX p keeps normal (N-2) and
        // also N-3, which has no note. MIN a with MAX p keeps only normal.
        assertEquals(List.of("N-1"), orderNos(Map.of("NOTEFILTER_MIN0002", "p")));
        assertEquals(List.of("N-2", "N-3"), orderNos(Map.of("NOTEFILTER_MAX0002", "p")));
        assertEquals(List.of("N-2"), orderNos(Map.of("NOTEFILTER_MIN0002", "a", "NOTEFILTER_MAX0002", "p")));
    }

    @Test
    public void conditionsThatDoNotFitTheFilterAreRefused() throws Exception {
        // 0001 is an AssignFilter, so a MIN prefix does not fit it, and 12 is not the sequence
        // number of any seeded field. Both requests fail rather than ignore the key.
        assertFalse(query(Map.of("NOTEFILTER_MIN0001", "a")).isSuccess());
        assertFalse(query(Map.of("NOTEFILTER_12", "a")).isSuccess());
    }
}
