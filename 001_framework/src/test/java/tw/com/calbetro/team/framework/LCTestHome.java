package tw.com.calbetro.team.framework;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tw.com.calbetro.team.framework.message.LCMessageSet;

/**
 * Test data under LCCLASSPATH of the test JVM's user.home (a build folder, see the pom).
 */
public class LCTestHome {

    public static File envdata() {
        return new File(System.getProperty("user.home"), "LCCLASSPATH/envdata");
    }

    /** Empties LCCLASSPATH; call before any framework class reads it. */
    public static void clean() throws Exception {
        File classpath = new File(System.getProperty("user.home"), "LCCLASSPATH");
        if (classpath.exists())
            Files.walk(classpath.toPath()).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        // Recreates envdata, because write() expects that folder to exist.
        envdata().mkdirs();
    }

    /** A message set with the given top-level entries and a DATA list of rows. */
    public static String xml(Map entries, Map... rows) throws Exception {
        LCMessageSet set = new LCMessageSet();
        set.putAll(entries);
        // Drops the return entries so the file holds only the given entries and DATA.
        set.remove(LCMessageSet.RETURNVALUE);
        set.remove(LCMessageSet.RETURNMSG);
        ArrayList data = new ArrayList();
        for (Map row : rows)
            data.add(new HashMap(row));
        set.put("DATA", data);
        return set.toXML();
    }

    /**
     * Creates or overwrites the file in envdata as UTF-8.
     */
    public static void write(String fileName, String text) throws Exception {
        Files.write(new File(envdata(), fileName).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
