package tw.com.calbetro.team.vocabulary;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * Runs against the packaged jar (failsafe), because LCVocabulary finds its list by opening its own jar.
 */
public class LCVocabularyIT {

    @After
    public void backToDefault() {
        LCVocabulary.changeLanguage("zh_TW");
    }

    @Test
    public void looksUpCodesAndSwitchesLanguage() {
        assertEquals("zh_TW", LCVocabulary.getCurrentLanguageTypeID());
        assertEquals("新增成功", LCVocabulary.getDisplayString("LCNEO02916"));

        LCVocabulary.changeLanguageByName("English");
        assertEquals("en_US", LCVocabulary.getCurrentLanguageTypeID());
        assertEquals("Created", LCVocabulary.getDisplayString("LCNEO02916"));
    }
}
