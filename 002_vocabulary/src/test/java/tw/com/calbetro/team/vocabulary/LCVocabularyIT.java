/*
 * Integration test of LCVocabulary's process-wide language state. It looks up display strings by
 * code in zh_TW and English and switches language by name and by index. It checks that an unknown
 * code is echoed back unchanged and that #n placeholders are filled from a map or from an array.
 */
package tw.com.calbetro.team.vocabulary;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

/**
 * Runs against the packaged jar (failsafe), because LCVocabulary finds its list by opening its own jar.
 */
public class LCVocabularyIT {

    @After
    public void backToDefault() {
        // The current language is static state, so resetting it after each test keeps the next
        // test starting in zh_TW.
        LCVocabulary.changeLanguage("zh_TW");
    }

    @Test
    public void looksUpCodesAndSwitchesLanguage() {
        assertEquals("zh_TW", LCVocabulary.getCurrentLanguageTypeID());
        assertEquals("新增成功", LCVocabulary.getDisplayString("LCNEO02916"));

        LCVocabulary.changeLanguageByName("English");
        assertEquals("en_US", LCVocabulary.getCurrentLanguageTypeID());
        assertEquals("Created", LCVocabulary.getDisplayString("LCNEO02916"));
        LCVocabulary.changeLanguage(0);
        assertEquals("zh_TW", LCVocabulary.getCurrentLanguageTypeID());
        assertEquals("NO.SUCH.KEY", LCVocabulary.getDisplayString("NO.SUCH.KEY"));
    }

    @Test
    public void placeholdersTakeTheirParameters() {
        HashMap params = new HashMap();
        params.put("#1", "LCNEO09835");
        params.put("#2", "SERVICEFILTER_MIN0001");
        params.put("#3", "LCNEO10139");
        assertEquals("服務過濾條件《SERVICEFILTER_MIN0001》缺少值", LCVocabulary.getDisplayString("LCNEO00024", params));
        // The $1 inside the value shows up literally, so parameter text is not read as a regex
        // group reference.
        assertEquals("服務過濾條件《X$1》缺少值",
                LCVocabulary.getDisplayString("LCNEO00024", new String[] { "LCNEO09835", "X$1", "LCNEO10139" }));

        params.put("#2", null);
        // A null parameter is written as the word null with a space on each side.
        assertEquals("服務過濾條件《 null 》缺少值", LCVocabulary.getDisplayString("LCNEO00024", params));
    }
}
