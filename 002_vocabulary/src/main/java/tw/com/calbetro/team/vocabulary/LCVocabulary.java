/*
 * Keeps one process-wide dictionary that maps display keys to text in a chosen language, and lets
 * callers look strings up with optional numbered placeholders. When the class loads, the static
 * block reads a comma-separated language list into three shared tables: one by ID, one from name
 * to ID, and one ordered list with default rows first. By default that list is found inside the
 * jar holding this class. Switching language rebuilds the dictionary in two steps: it loads the
 * default-loading language's properties, then overlays the chosen language's, so keys the chosen
 * language lacks still resolve. Each properties source is either a URL with a local-file fallback
 * or a resource beside this class.
 */
package tw.com.calbetro.team.vocabulary;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.regex.Matcher;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated,
 * and the static block below fills everything in when the class is first used.
 */
public class LCVocabulary {

    /**
     * VocabularyList.csv檔名 <p>
     */
    public static final String VOCABULARYLIST_FILE = "VocabularyList.csv";
    /**
     * 字典表 <p>
     */
    private static HashMap<String, String> vocabulariesMap = new HashMap<String, String>();
    /**
     * VocabularyList.csv檔開啟後的資訊 <p>
     */
    private static final HashMap<String, LCVocabularyData> languageDataMap = new HashMap<String, LCVocabularyData>();
    /**
     * VocabularyList.csv檔開啟後的名稱與ID對應Map;其中Key=語系名稱;value=語系ID <p>
     */
    private static final HashMap<String, String> languageNameIDMap = new HashMap<String, String>();
    /**
     * 預設語系資料 <p>
     */
    private static LCVocabularyData defaultLanguageTypeData = null;
    /**
     * 預設載入語系資料 <p>
     */
    private static LCVocabularyData defaultLoadingLanguageTypeData = null;
    /**
     * 語系資料列表 <p>
     */
    private static final ArrayList<LCVocabularyData> listLanguageDataType = new ArrayList<LCVocabularyData>();
    /**
     * 作業系統名稱 - Windows <p>
     */
    public static final String OS_WINDOWS = "Windows";
    /**
     * 作業系統名稱 - Linux <p>
     */
    public static final String OS_LINUX = "Linux";
    /**
     * 目前的語系資料 <p>
     */
    private static LCVocabularyData currentLanguageTypeData = null;

    /**
     * LCVocabulary建構子 <p>
     */
    private LCVocabulary() {
        super();
    }

    static {
        /** 讀取語系檔資訊 */
        loadVocabularyListFile((String) null);
        /** 設定預設載入的字典 */
        changeLanguage(defaultLoadingLanguageTypeData.getLanguageID());
        /** 如果預設語系跟預設載入語系不同,則修正預設語系為選取語系 */
        if (!defaultLoadingLanguageTypeData.getLanguageID().equals(defaultLanguageTypeData.getLanguageID())) {
            // The first call made the default-loading language current; this second call switches
            // to the default one, so the dictionary is the default-loading base overlaid by the
            // default language. Both flagged rows must exist, since the checks above dereference
            // them and a null there fails class initialization.
            changeLanguage(defaultLanguageTypeData.getLanguageID());
        }
    }

    /**
     * 改變語系 <p>
     * 
     * @param languageTypeIndex int 語系索引
     */
    public static void changeLanguage(int languageTypeIndex) {
        // Indexes the ordered list, where default-flagged rows sit at the front; an out-of-range
        // index throws IndexOutOfBoundsException.
        changeLanguage(listLanguageDataType.get(languageTypeIndex).getLanguageID());
    }

    /**
     * 改變語系 <p>
     * 
     * @param languageTypeID String 語系ID
     */
    public static void changeLanguage(String languageTypeID) {
        // Unforced, so selecting the language that is already current does nothing.
        changeLanguage(languageTypeID, false);
    }

    /**
     * A null ID is ignored; unless forceChange is set or no language is current yet, passing the
     * current ID returns without reloading.
     */
    public static void changeLanguage(String languageTypeID, boolean forceChange) {
        if (languageTypeID != null) {
            if (currentLanguageTypeData == null || forceChange) {
                ;
            } else {
                String oldTypeID = currentLanguageTypeData.getLanguageID();
                if (oldTypeID.equals(languageTypeID)) return;
            }
            // An ID missing from the list sets the current language to null; the dictionary then
            // holds only the default-loading language, and the next unforced call with any ID
            // reloads because no language is current.
            currentLanguageTypeData = getLanguageData(languageTypeID);
            // Clearing first also drops entries added through appendVocabulary or
            // loadLanguage(String, String), not just those of the previous language.
            vocabulariesMap.clear();
            /** 設定預設載入的字典 */
            setVocabulary(vocabulariesMap, languageDataMap.get(defaultLoadingLanguageTypeData.getLanguageID()));
            /** 如果預設載入語系跟載入語系不同,則需重新設定載入語系 */
            if (currentLanguageTypeData != null && !defaultLoadingLanguageTypeData.getLanguageID().equals(currentLanguageTypeData.getLanguageID())) {
                // Loaded second so its entries overwrite the base language's; keys it lacks, or
                // has with empty values, keep the base text. Example: base has ok=OK and
                // cancel=Cancel, chosen has only ok=Confirm, so ok shows Confirm and cancel shows
                // Cancel.
                setVocabulary(vocabulariesMap, languageDataMap.get(languageTypeID));
            }
        }
    }

    /**
     * 以語系名稱改變語系 <p>
     * 
     * @param languageTypeName String 語系名稱
     */
    public static void changeLanguageByName(String languageTypeName) {
        // An unknown name yields a null ID, which changeLanguage ignores, so the language stays as
        // it was.
        changeLanguage(getLanguageTypeID(languageTypeName));
    }

    /**
     * 取得目前語系資料 <p>
     * 
     * @return LCVocabularyData 目前語系資料
     */
    public static LCVocabularyData getCurrentLanguageTypeData() {
        return currentLanguageTypeData;
    }

    /**
     * 取得目前語系ID <p>
     * 
     * @return String 語系ID
     */
    public static String getCurrentLanguageTypeID() {
        // Throws NullPointerException when no language is current, for example after selecting an
        // unknown ID.
        return currentLanguageTypeData.getLanguageID();
    }

    /**
     * 取得預設語系資料 <p>
     * 
     * @return LCVocabularyData 預設語系資料
     */
    public static LCVocabularyData getDefaultLanguageTypeData() {
        return defaultLanguageTypeData;
    }

    /**
     * 取得預設語系名稱 <p>
     * 
     * @return String 語系名稱
     */
    public static String getDefaultSelectedLanguageTypeName() {
        if (defaultLanguageTypeData != null) { return defaultLanguageTypeData.getLanguageName(); }
        return null;
    }

    /**
     * 取得顯示字串 <p>
     * 
     * @param keyString String 鍵字串
     * @return String 字典字串
     */
    public static String getDisplayString(String keyString) {
        // A key with no entry is returned unchanged, so untranslated keys show as the key text
        // itself.
        if (vocabulariesMap.containsKey(keyString)) { return (vocabulariesMap.get(keyString)).toString(); }
        return keyString;
    }

    /**
     * 取得顯示字串 <p>
     * 
     * @param keyString String
     * @param paramMap HashMap
     * @return String
     */
    public static String getDisplayString(String keyString, HashMap paramMap) {
        // Replaces placeholders "#1" to "#n", where n is the map's size, with the map's values
        // under those keys; keys outside that range are never read. Only the first occurrence of
        // each placeholder in the looked-up text is replaced.
        String newString = getDisplayString(keyString);
        if (paramMap != null) {
            if (paramMap != null) {
                int startIndex;
                String mapKey;
                StringBuffer buffer = new StringBuffer(newString);
                // Counts down so longer numbers go first: with ten entries "#10" is replaced
                // before "#1" is searched, otherwise indexOf("#1") would match the start of "#10"
                // and leave a stray "0".
                for (int i = (paramMap.size() - 1); i >= 0; i--) {
                    mapKey = "#" + String.valueOf(i + 1);
                    if (paramMap.get(mapKey) == null) {
                        startIndex = buffer.indexOf(mapKey);
                        if (startIndex >= 0) {
                            // A missing or null value becomes the text " null ", with spaces
                            // around it.
                            buffer.replace(startIndex, startIndex + mapKey.length(), " null ");
                        }
                    } else if (paramMap.get(mapKey) instanceof java.math.BigDecimal) {
                        startIndex = buffer.indexOf(mapKey);
                        if (startIndex >= 0) {
                            // toPlainString avoids exponent form, so new BigDecimal("1E+3")
                            // becomes "1000"; the result is itself looked up, so a number that is
                            // also a dictionary key is translated.
                            buffer.replace(startIndex, startIndex + mapKey.length(), getDisplayString(((BigDecimal) paramMap.get(mapKey)).toPlainString()));
                        }
                    } else {
                        startIndex = buffer.indexOf(mapKey);
                        if (startIndex >= 0) {
                            // The value's toString is passed through the dictionary too, so a
                            // parameter that is a key appears translated.
                            buffer.replace(startIndex, startIndex + mapKey.length(), getDisplayString(paramMap.get(mapKey).toString()));
                        }
                    }
                }
                newString = buffer.toString();
            }
        }
        return newString;
    }

    /**
     * 取得顯示字串 <p>
     * 
     * @param keyString String
     * @param paramStrAry String[]
     * @return String
     */
    public static String getDisplayString(String keyString, String[] paramStrAry) {
        // Array element i fills "#(i+1)"; null elements are skipped, leaving their placeholder in
        // the text.
        String newString = getDisplayString(keyString);
        String mapKey;
        if (paramStrAry != null) {
            for (int i = (paramStrAry.length - 1); i >= 0; i--) {
                if (paramStrAry[i] != null) {
                    mapKey = "#" + String.valueOf(i + 1);
                    // "#" and digits carry no regex meaning, so replaceFirst matches them
                    // literally; quoteReplacement keeps "$" or "\" in the translated value from
                    // being read as group references. Counting down again keeps "#1" from taking
                    // the start of "#10".
                    newString = newString.replaceFirst(mapKey, Matcher.quoteReplacement(getDisplayString(paramStrAry[i])));
                }
            }
        }
        return newString;

    }

    /**
     * 取得語系資料 <p>
     * 
     * @param lanuguageIndex int 語系索引
     * @return LCVocabularyData 語系資訊:語系檔
     */
    public static LCVocabularyData getLanguageData(int lanuguageIndex) {
        return listLanguageDataType.get(lanuguageIndex);
    }

    /**
     * 取得語系資料 <p>
     * 
     * @param languageID String 語系ID
     * @return LCVocabularyData 語系資訊:語系檔
     */
    public static LCVocabularyData getLanguageData(String languageID) {
        // Returns null for an unknown ID rather than throwing.
        if (languageDataMap.containsKey(languageID)) {
            return languageDataMap.get(languageID);
        }
        return null;
    }

    /**
     * 取得語系資料列表:語系檔 <p>
     * 
     * @return List 語系資料列表:語系檔
     */
    public static List<LCVocabularyData> getLanguageDataList() {
        // ArrayList.clone is a shallow copy: callers can reorder or remove items without touching
        // the shared list, but the LCVocabularyData objects themselves are shared.
        return (List) listLanguageDataType.clone();
    }

    /**
     * 取得語言項目名稱列表 <p>
     * 
     * @return List 語言項目名稱列表
     */
    public static List<String> getLanguageNameList() {
        List<String> languageList = new ArrayList<String>();
        int size = listLanguageDataType.size();
        for (int i = 0; i < size; i++) {
            // Names come out in list order, default-flagged rows first, so positions match the
            // indexes that changeLanguage(int) accepts.
            languageList.add((listLanguageDataType.get(i)).getLanguageName());
        }
        return languageList;
    }

    /**
     * 取得語系ID:以索引指定 <p>
     * 
     * @param languageTypeIndex int 語系索引
     * @return String 語系ID
     */
    public static String getLanguageTypeID(int languageTypeIndex) {
        return getLanguageData(languageTypeIndex).getLanguageID();
    }

    /**
     * 取得語系ID:以名稱指定 <p>
     * 
     * @param languageTypeName String 語系名稱
     * @return String 語系ID
     */
    public static String getLanguageTypeID(String languageTypeName) {
        // A name maps to the ID of the last row carrying that name, since later rows overwrite
        // earlier entries.
        if (languageNameIDMap.containsKey(languageTypeName)) { return languageNameIDMap.get(languageTypeName); }
        return null;
    }

    /**
     * 讀取語系檔 <p>
     * 
     * @param filePath String 檔案路徑
     */
    public static void loadVocabularyListFile(String filePath) {
        // A null filePath makes it search the jar holding this class; otherwise the given file is
        // read, as MS950 in both cases. An exception before reading is printed and leaves the
        // tables untouched, while a jar with no matching entry gives a null reader and empties
        // them.
        BufferedReader reader = null;
        try {
            String os = System.getProperty("os.name");
            String path = null;
            String name = null;
            JarEntry en = null;
            JarInputStream jarIn = null;
            if (filePath == null) {
                /** 使用classLoader載入 */
                try {
                    URL url = LCVocabulary.class.getResource("LCVocabulary.class");
                    if (os.indexOf(OS_WINDOWS) >= 0) {
                        // The class URL looks like
                        // "jar:file:/C:/app/x.jar!/tw/.../LCVocabulary.class", whose path is
                        // "file:/C:/app/x.jar!/..."; Windows drops "file:/" to get
                        // "C:/app/x.jar!/...", and Linux keeps a "/" to get "/opt/x.jar!/...". On
                        // other systems path stays null, the indexOf below throws, and the outer
                        // catch prints it.
                        path = url.getPath().replaceAll("file:/", "");
                    } else if (os.indexOf(OS_LINUX) >= 0) {
                        path = url.getPath().replaceAll("file:/", "/");
                    }
                    System.out.println("Vocabulary URL:" + path + "<" + url + ">");
                } catch (Exception coexe) {
                    // Runs only if the lookup above throws; it locates the list file itself as a
                    // resource and strips a "file:\" prefix from its path.
                    File file = new File(LCVocabulary.class.getResource(VOCABULARYLIST_FILE).getFile());
                    if (os.indexOf(OS_WINDOWS) >= 0) {
                        path = file.getPath().replaceAll("file:\\\\", "");
                    } else if (os.indexOf(OS_LINUX) >= 0) {
                        path = file.getPath().replaceAll("file:\\\\", "/");
                    }
                }
                System.out.println("Vocabulary path:" + path);
                // The "!" separates the jar location from the entry inside it; with no "!", index
                // is -1 and substring throws, which sends control to the class-loader fallback
                // below.
                int index = path.indexOf("!");
                try {
                    if (path.indexOf("http:") >= 0) {
                        jarIn = new JarInputStream(new URL(path.substring(0, index)).openStream());
                    } else {
                        // "+" is escaped to "%2B" before decoding because URLDecoder turns "+"
                        // into a space; "%20" still decodes, so "/opt/my%20app/a+b.jar" becomes
                        // "/opt/my app/a+b.jar".
                        jarIn = new JarInputStream(new FileInputStream(URLDecoder.decode(path.substring(0, index).replace("+", "%2B"), "UTF-8")));
                    }
                    // The jar stream is scanned only to learn the entry name; the first entry
                    // whose name contains the list file name wins.
                    while ((en = jarIn.getNextJarEntry()) != null) {
                        name = en.getName();
                        // The list may sit at the jar root or in any folder; it is opened by the
                        // entry's own path.
                        if (name.indexOf(VOCABULARYLIST_FILE) >= 0) {
                            // The leading "/" makes the class resolve the name from the classpath
                            // root rather than this package.
                            reader = new BufferedReader(new InputStreamReader(LCVocabulary.class.getResourceAsStream("/" + name), "MS950"));
                            System.out.println("Loading vocabulary list file: " + en.getName());
                            break;
                        }
                    }
                } catch (Exception jarFileExe) {
                    // Second attempt through the thread's context class loader, scanning the jar
                    // the same way; it drops only the first character before the "!", and failures
                    // here reach the outer catch.
                    URL url = Thread.currentThread().getContextClassLoader().getResource("tw/com/calbetro/team/vocabulary/LCVocabulary.class");
                    System.out.println("ClassLoader get Vocabulary url:" + url);
                    path = url.getFile();
                    System.out.println("ClassLoader get Vocabulary path:" + path);
                    index = path.indexOf("!");
                    jarIn = new JarInputStream(new FileInputStream(URLDecoder.decode(path.substring(1, index).replace("+", "%2B"), "UTF-8")));
                    while ((en = jarIn.getNextJarEntry()) != null) {
                        name = en.getName();
                        if (name.indexOf(VOCABULARYLIST_FILE) >= 0) {
                            reader = new BufferedReader(new InputStreamReader(LCVocabulary.class.getResourceAsStream("/" + name), "MS950"));
                            System.out.println("Loading vocabulary list file: " + en.getName());
                            break;
                        }
                    }
                }
            } else {
                // An explicit path is read directly from the file system.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "MS950"));
            }

            // A null reader, for example when no jar entry matched, still clears the three tables.
            loadVocabularyList(reader);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException iex) {
                    iex.printStackTrace();
                }
            }
        }
    }

    public static void main(String[] args) {
        // Prints only an empty line; running it still triggers the static loading above.
        System.out.println();
    }

    /**
     * 輸出vocabulariesMap到檔案 <p>
     * 
     * @param filePath
     * @exception Exception
     */
    protected static void showAllPropertiesValue(String filePath) throws Exception {
        // Writes the current dictionary in UTF-8 as "key = value" entries, each ended by a lone
        // carriage return, in the HashMap's unspecified order; an existing file is overwritten.
        Object key = null;
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
        /** Stream將vocabularies寫到檔案 */
        Iterator it = vocabulariesMap.keySet().iterator();
        while (it.hasNext()) {
            key = it.next();
            writer.write(key + " = " + vocabulariesMap.get(key) + "\r");
        }
        writer.close();
    }

    /**
     * 載入語系:使用CLASSLOADER;需同時指定路徑 <p>
     * 
     * @param vocabularyMap
     * @param vocabularyData
     */
    private static void loadLanguage(HashMap vocabularyMap, LCVocabularyData vocabularyData) {
        // The resource name is the language ID plus ".properties", resolved relative to this
        // class's package, so ID "en" looks for "tw/com/calbetro/team/vocabulary/en.properties". A
        // missing resource makes getResource return null, and the resulting exception is caught by
        // setVocabulary or getVocabulary.
        String fileName = vocabularyData.getLanguageID() + ".properties";
        String path = LCVocabulary.class.getResource(fileName).getPath().replaceAll("file:/", "");
        System.out.println("Load vocabulary file = " + path);
        // A "!" in the path means the file is inside a jar and can only be read as a stream;
        // otherwise it is opened as a plain file.
        if (path.indexOf("!") > 0) {
            try {
                loadVocabularyData(vocabularyMap, vocabularyData.getLanguagePropetiesEncoding(), LCVocabulary.class.getResourceAsStream(fileName));
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        } else {
            loadLanguageFile(vocabularyMap, new File(path), vocabularyData.getLanguagePropetiesEncoding());
        }
    }

    /**
     * 載入語系 <p>
     * 
     * @param propertiesDirectory String Properties檔案路徑
     * @param languageID String 語言ID
     */
    public static void loadLanguage(String propertiesDirectory, String languageID) {
        // The ID must be in the list; an unknown ID gives null data, and the next line throws
        // outside the try.
        LCVocabularyData vocabularyData = getLanguageData(languageID);
        String fileName = vocabularyData.getLanguageID() + ".properties";
        try {
            // Adds to the live dictionary without clearing it, overwriting equal keys; these
            // entries are lost on the next language change.
            loadVocabularyData(vocabulariesMap, vocabularyData.getLanguagePropetiesEncoding(), new FileInputStream(propertiesDirectory+"/"+fileName));
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * 載入語系:使用URL <p>
     * 
     * @param vocabularyMap
     * @param url
     * @param encoding
     */
    private static void loadLanguage(HashMap vocabularyMap, URL url, String encoding) {
        try {
            // Failures are wrapped and rethrown so the caller can fall back to the local file.
            InputStream in = url.openStream();
            if (in == null) return;
            loadVocabularyData(vocabularyMap, encoding, in);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    /**
     * 載入語系:使用檔案路徑 <p>
     * 
     * @param vocabularyMap
     * @param file
     * @param encoding
     */
    private static void loadLanguageFile(HashMap vocabularyMap, File file, String encoding) {
        try {
            // Errors are printed and swallowed, so a failed read leaves the map as it was.
            InputStream input = new FileInputStream(file);
            if (input == null) return;
            loadVocabularyData(vocabularyMap, encoding, input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 取得字典資料 <p>
     * 
     * @param vocabularyMap
     * @param encoding
     * @param in
     * @exception UnsupportedEncodingException
     * @exception IOException
     */
    private static void loadVocabularyData(HashMap vocabularyMap, String encoding, InputStream in) throws UnsupportedEncodingException, IOException {
        String myString = null;
        int splitPosition;
        String firstPart, secondPart;

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
        for (myString = reader.readLine(); myString != null; myString = reader.readLine()) {
            // Splits at the first "=", so "a = b=c" stores key "a" with value "b=c", both trimmed.
            // Lines without "=", one-character lines and lines starting with "!" or "//" are
            // skipped; a line starting with "#" is not.
            splitPosition = myString.indexOf("=");
            if (splitPosition != -1 && myString.length() > 1 && !myString.startsWith("!") && !myString.startsWith("//")) {
                firstPart = myString.substring(0, splitPosition).trim();
                secondPart = myString.substring(splitPosition + 1).trim();
                /** 避免有建字而不建值 */
                if (secondPart.length() > 0) {
                    // Later lines overwrite earlier ones with the same key, and an empty value
                    // never replaces text the base language already set.
                    vocabularyMap.put(firstPart, secondPart);
                }
            }
        }
        // The stream is closed here, so callers hand over ownership of it.
        in.close();
    }

    /**
     * 載入語系檔 <p>
     * 
     * @param reader BufferedReader 檔讀取器
     * @exception Exception
     */
    private static void loadVocabularyList(BufferedReader reader) throws Exception {
        // Clearing first makes a reload replace the list; the default fields are only assigned
        // below, so they keep their previous values when no row is flagged.
        languageDataMap.clear();
        languageNameIDMap.clear();
        listLanguageDataType.clear();

        LCVocabularyData data = null;
        if (reader != null) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.length() > 1 && !line.startsWith("!") && !line.startsWith("//")) {
                    // Each row is split by LCVocabularyData into comma-separated fields; a row
                    // with too few fields throws, ending the load with the rows read so far.
                    data = new LCVocabularyData(line);
                    // A repeated ID replaces the earlier row in the ID map, but both rows stay in
                    // the ordered list.
                    languageDataMap.put(data.getLanguageID(), data);
                    languageNameIDMap.put(data.getLanguageName(), data.getLanguageID());

                    if (data.isDefaultLanaguage()) {
                        // Default rows go to index 0, so with two such rows the later one ends up
                        // first; it also becomes defaultLanguageTypeData.
                        listLanguageDataType.add(0, data);
                    } else {
                        listLanguageDataType.add(data);
                    }
                    if (data.isDefaultLanaguage()) defaultLanguageTypeData = data;
                    if (data.isDefaultLodingLanaguage()) defaultLoadingLanguageTypeData = data;
                }
            }
        }
    }

    /**
     * 設定字典檔 <p>
     * 
     * @param vocabularyMap HashMap 字典表
     * @param vocabularyData LCVocabularyData 語系資料:語系檔
     */
    private static void setVocabulary(HashMap vocabularyMap, LCVocabularyData vocabularyData) {
        // Tries the URL source first and falls back to languageFilePath only if loading throws.
        // Errors inside loadLanguage(URL) are printed there and passed on, so the fallback runs.
        if (vocabularyData.isLanguagePropertiesURLFile()) {

            try {
                /** 如果是URL */
                System.out.println("Load vocabulary url = " + vocabularyData.getLanguagePropertiesURL());
                loadLanguage(vocabularyMap, vocabularyData.getLanguagePropertiesURL(), vocabularyData.getLanguagePropetiesEncoding());
            } catch (Exception ex) {
                /** 如果URL讀取錯誤,則改用檔案參數讀取 */
                File file = new File(vocabularyData.getLanguageFilePath());
                System.out.println("Load vocabulary file = " + file);
                if (file.exists()) {
                    loadLanguageFile(vocabularyMap, file, vocabularyData.getLanguagePropetiesEncoding());
                } else {
                    System.err.println("The vocabulary file is not found.");
                }
            }
        } else {
            /** 如果不是指定URL */
            try {
                // Failures of the resource load, such as a missing properties resource, are
                // reported with a fixed message, and the map keeps whatever it already held.
                loadLanguage(vocabularyMap, vocabularyData);
            } catch (Exception ex) {
                System.err.println("Load vocabularies file error!");
            }
        }
    }

    /**
     * 移除語系 <p>
     * 
     * @param language String 語系ID
     */
    public static void removeCurrentLanguageListItem(String language) {
        // Removes the first matching row from the ordered list only; the ID and name maps keep it,
        // so changeLanguage(String) can still select it. Returning right after the remove keeps
        // the for-each from continuing over a modified list, which would throw
        // ConcurrentModificationException.
        for (LCVocabularyData data : listLanguageDataType) {
            if (data.getLanguageID().equals(language)) {
                listLanguageDataType.remove(data);
                return;
            }
        }
    }

    /**
     * 取得字典表 - clone型式 <p>
     * 
     * @return HashMap 字典表
     */
    public static HashMap getVocabulariesMap() {
        // Shallow copy, so callers can change the returned map without affecting lookups.
        return (HashMap) vocabulariesMap.clone();
    }
    
    /**
     * 新增字典表 <p>
     * 
     * @param dataMap HashMap 字典表
     */
    public static void appendVocabulary(HashMap dataMap) {
        // Merged entries override loaded ones with the same key until the next language change
        // clears the dictionary.
        vocabulariesMap.putAll(dataMap);
    }
    
    /**
     * 取得指定語系的字典表 <p>
     * 
     * @param vocabularyData LCVocabularyData 語系資料:語系檔
     * @return HashMap 字典表
     */
    public static HashMap getVocabulary(LCVocabularyData vocabularyData) {
        // Same loading steps as setVocabulary but into a fresh map, leaving the shared dictionary
        // and current language untouched; no base language is loaded underneath, so it holds only
        // this language's entries.
        HashMap vocabularyMap = new HashMap();
        if (vocabularyData.isLanguagePropertiesURLFile()) {

            try {
                /** 如果是URL */
                System.out.println("Load vocabulary url = " + vocabularyData.getLanguagePropertiesURL());
                loadLanguage(vocabularyMap, vocabularyData.getLanguagePropertiesURL(), vocabularyData.getLanguagePropetiesEncoding());
            } catch (Exception ex) {
                /** 如果URL讀取錯誤,則改用檔案參數讀取 */
                File file = new File(vocabularyData.getLanguageFilePath());
                System.out.println("Load vocabulary file = " + file);
                if (file.exists()) {
                    loadLanguageFile(vocabularyMap, file, vocabularyData.getLanguagePropetiesEncoding());
                } else {
                    System.err.println("The vocabulary file is not found.");
                }
            }
        } else {
            /** 如果不是指定URL */
            try {
                loadLanguage(vocabularyMap, vocabularyData);
            } catch (Exception ex) {
                System.err.println("Load vocabularies file error!");
            }
        }
      // An empty map comes back when every source fails, since errors are printed rather than
      // thrown.
      return vocabularyMap;
    }
}
