package tw.com.calbetro.team.vocabulary;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * One parsed row of VocabularyList.csv.
 */
public class LCVocabularyData {

    /**
     * 語系ID <p>
     */
    private String languageID                 = null;
    /**
     * 語系名稱 <p>
     */
    private String languageName               = null;
    /**
     * 語系字型 <p>
     */
    private String languageFont               = null;
    /**
     * 語系檔路徑 <p>
     */
    private String languageFilePath           = null;
    /**
     * 語系檔索引 <p>
     */
    private int    languageFileIndex;
    /**
     * 語系URL <p>
     */
    private URL    languagePropertiesURL      = null;
    /**
     * 語系檔編碼 <p>
     */
    private String languagePropetiesEncoding  = null;
    /**
     * 是否為預設語系 <p>
     */
    private boolean isDefaultLanguage;
    /**
     * 是否為預設載入語系 <p>
     */
    private boolean isDefaultLodingLanguage;

    /**
     * 建構子(語系資料) <p>
     * 
     * @param lanaguageData String 語系資料
     */
    public LCVocabularyData(String lanaguageData) {
        super();
        this.initLanguageData(lanaguageData);
    }

    /**
     * 取得語系檔索引 <p>
     * 
     * @return int 語系檔索引
     */
    public int getLanguageFileIndex() {
        return languageFileIndex;
    }

    /**
     * 取得語系檔路徑 <p>
     * 
     * @return String 語系檔路徑
     */
    public String getLanguageFilePath() {
        return languageFilePath;
    }

    /**
     * 取得語系ID <p>
     * 
     * @return String 語系ID
     */
    public String getLanguageID() {
        return languageID;
    }

    /**
     * 取得語系名稱 <p>
     * 
     * @return String 語系名稱
     */
    public String getLanguageName() {
        return languageName;
    }

    /**
     * 取得語系字型 <p>
     * 
     * @return String 語系字型
     */
    public String getLanguageFont() {
        return languageFont;
    }

    /**
     * 取得語系URL <p>
     * 
     * @return URL 語系URL
     */
    public URL getLanguagePropertiesURL() {
        return languagePropertiesURL;
    }

    /**
     * 取得語系Properties編碼 <p>
     * 
     * @return String 語系Properties編碼
     */
    public String getLanguagePropetiesEncoding() {
        return languagePropetiesEncoding;
    }

    /**
     * 是否為預設語系 <p>
     * 
     * @return boolean 是否為預設語系
     */
    public boolean isDefaultLanaguage() {
        return isDefaultLanguage;
    }

    /**
     * 是否為預設載入語系 <p>
     * 
     * @return boolean 是否為預設載入語系
     */
    public boolean isDefaultLodingLanaguage() {
        return isDefaultLodingLanguage;
    }

    /**
     * 是否為語系URL檔 <p>
     * 
     * @return boolean 是否為語系URL檔
     */
    public boolean isLanguagePropertiesURLFile() {
        return languagePropertiesURL != null;
    }

    /**
     * 設定是否為預設語系 <p>
     * 
     * @param isDefaultLanguage
     */
    public void setDefaultLanguage(boolean isDefaultLanguage) {
        this.isDefaultLanguage = isDefaultLanguage;
    }

    /**
     * 設定是否為預設載入語系 <p>
     * 
     * @param isDefaultLodingLanguage
     */
    public void setDefaultLodingLanguage(boolean isDefaultLodingLanguage) {
        this.isDefaultLodingLanguage = isDefaultLodingLanguage;
    }

    /**
     * 設定語系檔索引 <p>
     * 
     * @param languageFileIndex int 語系檔索引
     */
    public void setLanguageFileIndex(int languageFileIndex) {
        this.languageFileIndex = languageFileIndex;
    }

    /**
     * 設定語系檔路徑 <p>
     * 
     * @param languageFilePath String 語系檔路徑
     */
    public void setLanguageFilePath(String languageFilePath) {
        this.languageFilePath = languageFilePath;
    }

    /**
     * 設定語系ID <p>
     * 
     * @param languageID String 語系ID
     */
    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }

    /**
     * 設定語系名稱 <p>
     * 
     * @param languageName String 語系名稱
     */
    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * 設定語系URL檔路徑 <p>
     * 
     * @param languagePropertiesURL URL 語系URL
     */
    public void setLanguagePropertiesURL(URL languagePropertiesURL) {
        this.languagePropertiesURL = languagePropertiesURL;
    }

    /**
     * 設定語系Properties檔的編碼 <p>
     * 
     * @param languagePropetiesEncoding String 語系Properties檔的編碼
     */
    public void setLanguagePropetiesEncoding(String languagePropetiesEncoding) {
        this.languagePropetiesEncoding = languagePropetiesEncoding;
    }

    /**
     * 顯示語系名稱 <p>
     * 
     * @return String 語系名稱
     */
    @Override
    public String toString() {
        return languageName;
    }

    /**
     * 初始化語系資料 <p>
     * 
     * @param languageData String 語系資料
     */
    private void initLanguageData(String languageData) {
        // Expects nine comma-separated fields in this order: ID, name, font, file path, file
        // index, URL, encoding, default flag, loading flag. Fewer fields throw
        // NoSuchElementException. StringTokenizer merges consecutive commas, so an empty field
        // shifts the later fields instead of reading as blank; that is why "N" and "null" are used
        // as placeholders.
        StringTokenizer token = new StringTokenizer(languageData, ",");
        this.languageID = token.nextToken().trim();
        this.languageName = token.nextToken().trim();
        this.languageFont = token.nextToken().trim();
        // "N" in the font field stands for no font and is stored as null.
        if (this.languageFont.equals("N")) this.languageFont = null;
        this.languageFilePath = token.nextToken().trim();
        // Must be an integer, or NumberFormatException aborts the whole row.
        this.languageFileIndex = Integer.parseInt(token.nextToken().trim());
        String url = token.nextToken().trim();
        // A malformed URL is only printed and leaves the URL null, so this language then loads
        // from the class-path properties file instead.
        if (url.length() > 0 && !url.equals("null")) {
            try {
                this.languagePropertiesURL = new URL(url);
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        }
        this.languagePropetiesEncoding = token.nextToken().trim();
        // The flag tokens are trimmed like the other fields, so " Y" with a space reads as true.
        this.isDefaultLanguage = token.nextToken().trim().equalsIgnoreCase("Y");
        this.isDefaultLodingLanguage = token.nextToken().trim().equalsIgnoreCase("Y");
    }

}
