/*
 * Runs a chain of checkers over one HashMap request or response. checkInputMessage and
 * checkOutputMessage store the map as checkTarget and clear checkResult. They then use reflection
 * to call the subclass's public no-argument checkInputALL or checkOutputALL, followed by
 * checkInput<messageName> or checkOutput<messageName>. Next they pass the same map to the next
 * checker and join both results with a space. The protected helpers, called from those subclass
 * methods, read checkTarget and append problem text to checkResult instead of throwing; a null
 * result means every check passed. Both fields are per-instance state overwritten by each call, so
 * an instance holds the state of one check at a time.
 */
package tw.com.calbetro.team.framework.message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.calbetro.team.framework.message.checkelement.LCMessageCheckElement;
import tw.com.calbetro.team.framework.message.checktype.LCTypeCheckElement;

/**
 * 約束:若有子類別繼承這個類別，checkInput,checkOutput,checkInputALL和checkOutputALL這四方法為
 * 系統內部呼叫的法法，請勿在實作程式時加以呼叫
 *
 * @see tw.com.calbetro.team.framework.message.LCMessageSet
 * @see tw.com.calbetro.team.framework.message.LCMessageSetWrapper
 * <p>
 * 運用Decorator Design Pattern，多個LCMessageCheck透過registerNextMessageCheck串接，依序進行檢查
 */
public abstract class LCMessageCheck {

    /**
     * Next checker in the chain; null ends the chain and makes this checker's result the final
     * part of the joined text.
     */
    private LCMessageCheck nextLcMessageCheck;
    // 如果有違反檢查內容，回傳可能會產生異常的原因，無此為null
    private String checkResult;
    // 執行檢查的HashMap物件
    private HashMap checkTarget;


    public LCMessageCheck() {
        this.nextLcMessageCheck = null;
        this.checkResult = null;
        this.checkTarget = null;
    }

    public LCMessageCheck(LCMessageCheck nextLcMessageCheck) {
        this.nextLcMessageCheck = nextLcMessageCheck;
        this.checkResult = null;
        this.checkTarget = null;
    }

    /**
     * 給Decorator類別使用，註冊下一個檢查角色工作
     */
    public void registerNextMessageCheck(LCMessageCheck nextLcMessageCheck) {
        // Skips a checker whose class matches this one, then walks to the tail by recursion.
        // Because each node repeats the class test, a checker whose class matches any checker
        // already in the chain is dropped without notice. For example, with A→B, registering C
        // walks to B and sets B's next to C.
        if (!nextLcMessageCheck.getClass().getName().equals(this.getClass().getName())) {
            if (this.nextLcMessageCheck == null) {
                this.nextLcMessageCheck = nextLcMessageCheck;
            } else {
                this.nextLcMessageCheck.registerNextMessageCheck(nextLcMessageCheck);
            }
        }
    }

    /**
     * 給Decorator類別使用，看是否有下一個檢查角色
     */
    public boolean haveNextMessageCheck() {
        if (this.nextLcMessageCheck == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 輸入電文訊息的檢查模板，本身與後續檢查角色的結果會串接在一起回應
     *
     * @param messageName
     * @param param
     * @return 如果沒有錯誤發生回應null，否則給一個錯誤定義代碼或訊息
     */
    public final String checkInputMessage(String messageName, Object param)
            throws LCMessageCheckException {
        String nextCheckResult = null;
        // Cleared first so that text from an earlier run on this instance doesn't leak into this
        // result.
        this.checkResult = null;
        // A non-HashMap param, null included, throws before any check of this checker or of later
        // checkers runs.
        if ((param instanceof HashMap)) {
            this.checkTarget = ((HashMap) param);
            // This checker's own checks run before the next checker's, so its text comes first in
            // the joined result.
            this.inputCheckBySubClass(messageName);
            if (this.nextLcMessageCheck != null) {
                // The same map object travels down the chain, so every checker inspects the
                // identical request.
                nextCheckResult = this.nextLcMessageCheck.checkInputMessage(messageName, this.checkTarget);
            }
        } else {
            throw new LCMessageCheckException(this, null, "Input check result:  Client input message isn't a HashMap object!!");
        }
        // Both parts present are joined with one space, e.g. "A" and "B" give "A B"; a single part
        // is returned alone, and none gives null.
        if ((this.checkResult != null) && (nextCheckResult != null)) {
            return this.checkResult + " " + nextCheckResult;
        }
        if ((this.checkResult == null) && (nextCheckResult != null)) {
            return nextCheckResult;
        }
        if ((this.checkResult != null) && (nextCheckResult == null)) {
            return this.checkResult;
        }//checkResult==null && nextCheckResult==null
        return null;
    }

    /**
     * 輸出電文訊息的檢查模板，本身與後續檢查角色的結果會串接在一起回應
     *
     * @param messageName
     * @param response
     * @return 如果沒有錯誤發生回應null，否則給一個錯誤定義代碼或訊息
     */
    public final String checkOutputMessage(String messageName,
                                           Object response) throws LCMessageCheckException {
        // Same template as checkInputMessage, but it runs checkOutputALL and
        // checkOutput<messageName> and recurses with checkOutputMessage.
        String nextCheckResult = null;
        this.checkResult = null;
        if ((response instanceof HashMap)) {
            this.checkTarget = ((HashMap) response);
            this.outputCheckBySubClass(messageName);
            if (this.nextLcMessageCheck != null) {
                nextCheckResult = this.nextLcMessageCheck.checkOutputMessage(messageName, this.checkTarget);
            }
        } else {
            throw new LCMessageCheckException(this, null, "Input check result:  Client input message isn't a HashMap object!!");
        }
        if ((this.checkResult != null) && (nextCheckResult != null)) {
            return this.checkResult + " " + nextCheckResult;
        }
        if ((this.checkResult == null) && (nextCheckResult != null)) {
            return nextCheckResult;
        }
        if ((this.checkResult != null) && (nextCheckResult == null)) {
            return this.checkResult;
        }//checkResult==null && nextCheckResult==null
        return null;
    }

    //如果有子類別繼承LCMessageCheck.java這個類別，並定義checkInputALL這個方法
    //boolean代表:true->有依約束實作checkInputALL方法;false->沒有實作checkInputALL方法
    private boolean inputALLCheckBySubClass() throws LCMessageCheckException {
        boolean returnValue = false;
        Class childClass = this.getClass();
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method checkAllMethod;
        try {
            // getMethod finds only public methods, inherited ones included, so a subclass of
            // LCBaseMessageCheck picks up its checkInputALL. Only an absent method is ignored; an
            // exception thrown inside the check arrives wrapped in InvocationTargetException and
            // is rethrown as LCMessageCheckException.
            checkAllMethod = childClass.getMethod("checkInputALL", parameterTypes);
            if (checkAllMethod != null) {
                checkAllMethod.invoke(this, arguments);
            }
            returnValue = true;
        } catch (NoSuchMethodException e) {
            //子類別沒有定義這個方法時不處理
        } catch (IllegalAccessException e) {
            throw new LCMessageCheckException(this, null, "非法存取check這個message input的method", e);
        } catch (InvocationTargetException e) {
            throw new LCMessageCheckException(this, null, "請求method進行input check失敗(子類別check function有誤)", e);
        }
        return returnValue;
    }

    private void inputCheckBySubClass(String messageName)
            throws LCMessageCheckException {
        boolean checkALLreturn = false;
        Class childClass = this.getClass();
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method checkMethod = null;
        try {
            // The ALL check always runs before the per-message one, and it handles its own
            // missing-method case, so its absence still lets the per-message lookup run.
            checkALLreturn = this.inputALLCheckBySubClass();
            // The method name is built from messageName, e.g. "Login" looks up a public
            // checkInputLogin(); when it is absent, only the ALL check applies.
            checkMethod = childClass.getMethod("checkInput" + messageName, parameterTypes);
            if (checkMethod != null) {
                checkMethod.invoke(this, arguments);
            }
        } catch (NoSuchMethodException e) {
            //子類別沒有定義這個方法時不處理
        } catch (IllegalAccessException e) {
            throw new LCMessageCheckException(this, null, "非法存取check這個message input的method" + e);
        } catch (InvocationTargetException e) {
            throw new LCMessageCheckException(this, null, "請求method進行input check失敗(子類別check function有誤)" + e);
        }
    }

    //如果有子類別繼承LCMessageCheck.java這個類別，並定義checkOutputALL這個方法
    //boolean代表:true->有依約束實作checkOutputALL方法;false->沒有實作checkOutputALL方法
    private boolean outputALLCheckBySubClass() throws LCMessageCheckException {
        boolean returnValue = false;
        Class childClass;
        childClass = this.getClass();
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method checkAllMethod;
        try {
            // Mirrors inputALLCheckBySubClass: a missing public checkOutputALL is ignored, while a
            // failure inside it is wrapped and rethrown.
            checkAllMethod = childClass.getMethod("checkOutputALL", parameterTypes);
            if (checkAllMethod != null) {
                checkAllMethod.invoke(this, arguments);
            }
            returnValue = true;
        } catch (NoSuchMethodException e) {
            //子類別沒有定義這個方法時不處理
        } catch (IllegalAccessException e) {
            throw new LCMessageCheckException(this, null, "非法存取check這個message output的method", e);
        } catch (InvocationTargetException e) {
            throw new LCMessageCheckException(this, null, "請求method進行output check失敗(子類別check function有誤)", e);
        }
        return returnValue;
    }

    private void outputCheckBySubClass(String messageName)
            throws LCMessageCheckException {
        boolean checkALLreturn = false;
        Class childClass = this.getClass();
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method checkMethod = null;
        try {
            checkALLreturn = this.outputALLCheckBySubClass();
            // E.g. messageName "Login" looks up a public checkOutputLogin() with no parameters;
            // when it is absent, only checkOutputALL has run.
            checkMethod = childClass.getMethod("checkOutput" + messageName, parameterTypes);
            if (checkMethod != null) {
                checkMethod.invoke(this, arguments);
            }
        } catch (NoSuchMethodException e) {
            //子類別沒有定義這個方法時不處理
        } catch (IllegalAccessException e) {
            throw new LCMessageCheckException(this, null, "非法存取check這個message output的method", e);
        } catch (InvocationTargetException e) {
            throw new LCMessageCheckException(this, null, "請求method進行output check失敗(子類別check function有誤)", e);
        }
    }

    /**
     * 共同單元,檢查HashMap中的attribute是否存在
     * 集體檢查mandatory的屬性
     *
     * @param attribute         這隻資料型態是attribute
     * 例如要求有BRANCHCODE這個attribute
     *                          就帶入BRANCHCODE這個String吧
     * @return boolean 固定回傳true，檢查出的問題記錄在檢查結果中
     */
    protected boolean checkAttributeAndValueExistent(String attribute) {
        try {
            // The factory picks an element checker suited to the type of checkTarget, and that
            // checker reports a missing attribute by throwing.
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory
                    .getInstance().getMessageCheckElement(this.checkTarget);
            nextCheck.checkMembersExistent(this, this.checkTarget, attribute);
        } catch (LCMessageCheckException ex) {
            // Entries here start with "** " and no line separator, so they run on directly after
            // any earlier text.
            if (this.checkResult == null) {
                this.checkResult = "** " + ex.toString();
            } else {
                this.checkResult = this.checkResult + "** " + ex.toString();
            }
        }
        return true;
    }

    /**
     * 共同單元,檢查HashMap中的attribute是否存在且值與 傳入的匹配值相符
     *
     * @param attribute  屬性名稱
     * @param matchValue 允許的值:可能允許多個值
     * @return boolean 相符:true; 不相符:false;
     */
    protected boolean checkAttributeAndValueMatch(String attribute, Object[] matchValue) {
        // The existence check always passes this test, so the value comparison runs even for a
        // missing attribute. inputValue may then be null, and then matches no allowed value.
        if (this.checkAttributeAndValueExistent(attribute)) {
            // The value is read straight from the top-level map, so attribute is a plain key, not
            // a path.
            Object inputValue = this.checkTarget.get(attribute);
            for (int i = 0; i < matchValue.length; i++) {
                if (matchValue[i].equals(inputValue)) {
                    return true;
                }
            }
            // A missing attribute therefore yields two entries: the existence entry and this
            // mismatch entry.
            if (this.checkResult == null) {
                this.checkResult = System.getProperty("line.separator") + "** " + attribute + " value didn't match our constraint! **";
            } else {
                this.checkResult = this.checkResult + System.getProperty("line.separator") + "** " + attribute + " value didn't match our constraint! **";
            }
        }
        return false;
    }

    /**
     * 共同單元,檢查HashMap中的attribute是否存在且值與 傳入的型態相同
     *
     * @param attribute 屬性名稱
     * @param matchType 允許的型態:例如 String.class;
     * @return boolean 相符:true; 不相符:false;
     */
    protected boolean checkAttributeAndTypeMatch(String attribute, Class matchType) {
        if (this.checkAttributeAndValueExistent(attribute)) {
            Object inputValue = this.checkTarget.get(attribute);
            // isInstance is false for null, so a missing value is recorded as a mismatch too. An
            // Integer checked against String.class fails the same way.
            if (matchType.isInstance(inputValue)) {
                return true;
            } else {
                if (this.checkResult == null) {
                    this.checkResult = System.getProperty("line.separator") + "** " + attribute + " value didn't match our constraint! **";
                } else {
                    this.checkResult = this.checkResult + System.getProperty("line.separator") + "** " + attribute + " value didn't match our constraint! **";
                }
            }
        }
        return false;
    }

    /**
     * 共同元件，檢查HashMap中的collection的每個HashMap成員中
     * 的attribute是否存在且值不為null，可定義多個
     *
     * @param collectionName 例如要求有BRANCHCODE這個collection的所有元素都有ACCNO這個屬性
     *                       就帶入BRANCHCODE這個String吧
     * @param attributes     每個成員都必須具備的屬性名稱
     * @return boolean 通過:true; 未通過:false;
     */
    protected boolean checkHashSetCollectionElementExistent(String collectionName, String[] attributes) {
        // A collection that is absent passes; only one that is present is inspected.
        if (this.checkTarget.containsKey(collectionName)) {
            Object target = this.checkTarget.get(collectionName);
            if ((target instanceof java.util.Collection)) {
                Collection targetCollection = (Collection) target;
                Iterator iterator = targetCollection.iterator();
                while (iterator.hasNext()) {
                    // Each element must be a HashMap; any other element throws ClassCastException
                    // out of this method instead of being recorded.
                    HashMap targetMap = (HashMap) iterator.next();
                    for (int i = 0; i < attributes.length; i++) {
                        // The first attribute that is missing or null records one entry and
                        // returns false right away, so later attributes and later elements go
                        // unchecked.
                        if (targetMap.containsKey(attributes[i])) {
                            if (targetMap.get(attributes[i]) != null) {
                                //這個屬性檢查通過
                            } else {
                                if (this.checkResult == null) {
                                    this.checkResult = System.getProperty("line.separator") + "** no " + attributes[i] + " value **";
                                } else {
                                    this.checkResult = this.checkResult + System.getProperty("line.separator") + "** no " + attributes[i]
                                            + " value **";
                                }
                                return false;
                            }
                        } else {
                            if (this.checkResult == null) {
                                this.checkResult = System.getProperty("line.separator") + "** "
                                        + attributes[i] + " attribute didn't in " + collectionName + " collection! **";
                            } else {
                                this.checkResult = this.checkResult + System.getProperty("line.separator") + "** " + attributes[i]
                                        + " attribute didn't in " + collectionName + " collection! **";
                            }
                            return false;
                        }
                    }
                }
            } else {
                // E.g. a String stored under collectionName fails here, because only a Collection
                // can be walked.
                if (this.checkResult == null) {
                    this.checkResult = System.getProperty("line.separator") + "** " + collectionName + " is not a Collection type! **";
                } else {
                    this.checkResult = this.checkResult + System.getProperty("line.separator") + "** " + collectionName + " is not a Collection type! **";
                }
                return false;
            }
        }
        return true;
    }


    /**
     * 共同元件，檢查資料成員的存在性
     *
     * @param elementName String 欲尋找的物件屬性或集合名稱，以root為起點
     * @param attributes  由逗號分割的屬性路徑設定，用來進行屬性存在之檢查
     */
    protected void checkMembersExistent(String elementName, String attributes) {
        // The split doesn't trim, so "A, B" yields the paths "A" and " B", the second with a
        // leading space.
        String[] attributesPaths = attributes.split(",");
        try {
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory
                    .getInstance().getMessageCheckElement(this.checkTarget);
            // Every value reached by the elementName path is gathered, so a path through a
            // collection can give several elements.
            Object[] elementsArray = nextCheck.getElement(this.checkTarget, elementName).toArray();
            if (elementsArray.length == 0) {
                // When nothing is found, one entry names elementName and no attribute path is
                // tried.
                this.canNotFind(elementName);
            } else {
                for (int i = 0; i < elementsArray.length; i++) {
                    for (int j = 0; j < attributesPaths.length; j++) {
                        // Each path is checked against each found element, using a checker chosen
                        // for that element's own type; this checker is passed along so that
                        // problems land in checkResult.
                        LCMessageCheckElement nextCollection = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(elementsArray[i]);
                        nextCollection.checkMembersExistent(this, elementsArray[i], attributesPaths[j]);
                    }
                }
            }
        } catch (LCMessageCheckException ex) {
            this.haveException(ex);
        }
    }


    /**
     * 共同元件，非必要檢查資料成員的存在性
     *
     * @param elementName String 欲尋找的物件屬性路徑或集合名稱，以root為起點
     * @param attributes  若元素有多個，由逗號分割的屬性路徑設定，用來進行屬性存在之檢查
     */
    protected void checkOptionalMembersExistent(String elementName, String attributes) {
        String[] attributesPaths = attributes.split(",");
        try {
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory
                    .getInstance().getMessageCheckElement(this.checkTarget);
            // Same lookup and per-element path check as checkMembersExistent. A missing path is
            // not recorded on its own; only an element that lacks every listed path is reported.
            Object[] elementsArray = nextCheck.getElement(this.checkTarget, elementName).toArray();
            if (elementsArray.length == 0) {
                // The element itself is still required; only the listed paths inside it are
                // optional.
                this.canNotFind(elementName);
            } else {
                for (int i = 0; i < elementsArray.length; i++) {
                    java.util.ArrayList notFoundAttributes = new java.util.ArrayList();
                    for (int j = 0; j < attributesPaths.length; j++) {
                        LCMessageCheckElement nextCollection = LCMessageCheckElementFactory.getInstance().getMessageCheckElement(elementsArray[i]);
                        // The reference comparison works because a recorded problem always
                        // replaces checkResult with a new String, including the change from null
                        // to text.
                        String checkResultBefore = this.checkResult;
                        nextCollection.checkMembersExistent(this, elementsArray[i], attributesPaths[j]);
                        // the element checker recorded this path as missing: take it back and count it
                        if (this.checkResult != checkResultBefore) {
                            this.checkResult = checkResultBefore;
                            notFoundAttributes.add(attributesPaths[j]);
                        }
                    }
                    // E.g. with paths "A,B", an element that lacks both records one entry naming
                    // "A,B", while an element that has only B records nothing.
                    if (notFoundAttributes.size() == attributesPaths.length) {
                        this.canNotFindOptional(attributes);
                    }
                }
            }
        } catch (LCMessageCheckException ex) {
            this.haveException(ex);
        }
    }

    /**
     * 共同元件，檢查資料成員的存在性(一個條件一個動作檢查)，用來進行不同電文格式的檢查
     *
     * @param targetElement String 欲檢查的元件(指定值所在的元件超經位置)
     * @param targetValue   String 目標元件裡的值(inteater值須改為相符的字串形式)
     * @param attributes    若元素有多個，由逗號分割的屬性路徑設定，用來進行屬性存在之檢查
     */
    protected void ifThanCheckMembersExistent(String targetElement, String targetValue, String attributes) {
        String[] attributesPaths = attributes.split(",");
        try {
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory
                    .getInstance().getMessageCheckElement(this.checkTarget);
            Object[] elementsArray = nextCheck.
                    getElement(this.checkTarget, targetElement).toArray();
            // Only the first value found at targetElement is compared, as a string. For example,
            // the Integer 1 matches "1". An empty lookup does not meet the condition, so nothing
            // further is checked.
            if (elementsArray.length > 0 && String.valueOf(elementsArray[0]).equals(targetValue)) {
                for (int j = 0; j < attributesPaths.length; j++) {
                    // The paths are resolved from the root map, not from targetElement.
                    nextCheck.checkMembersExistent(this, this.checkTarget, attributesPaths[j]);
                }
            }
        } catch (LCMessageCheckException ex) {
            this.haveException(ex);
        }
    }


    /**
     * 共同元件，檢查資料成員的型態正確性
     *
     * @param targetElement String 欲檢查的元件(指定值所在的元件超經位置)
     * @param targetType    String 資料型態檢核的種類
     * @param argsString    String 相關的參數設定值
     */
    protected void checkDataType(String targetElement,
                                 String targetType, String argsString) {
        try {
            LCMessageCheckElement nextCheck = LCMessageCheckElementFactory
                    .getInstance().getMessageCheckElement(this.checkTarget);
            Object[] elementsArray = nextCheck.getElement(this.checkTarget, targetElement).toArray();
            // The type checker is chosen by the targetType name, and argsString is passed to it
            // unchanged.
            LCTypeCheckElement typeCheck = LCTypeCheckElementFactory.getInstance().getMessageCheckElement(targetType);
            for (int j = 0; j < elementsArray.length; j++) {
                // Every value found is checked, and a path that finds nothing checks and records
                // nothing. A nonzero code marks a failure.
                int dataCheckResult = typeCheck.dataCheck(this, targetElement, elementsArray[j], argsString);
                if (dataCheckResult != 0) {
                    this.notMatchType(targetElement, targetType, dataCheckResult, argsString);
                }
            }
        } catch (LCMessageCheckException ex) {
            this.haveException(ex);
        }
    }

    /**
     * 取得目前進行檢查的HashMap物件
     */
    public HashMap getCheckTarget() {
        // Holds the map of the current or most recent check; it is null before the first check.
        return this.checkTarget;
    }

    /**
     * 針對checkMembersExistent函數，記錄檢核結果
     */
    public void canNotFind(String elementName) {
        // Entries begin with the line separator, so each recorded problem sits on its own line.
        if (this.checkResult == null) {
            this.checkResult = System.getProperty("line.separator") + "** Cann't find " + elementName + " value **";
        } else {
            this.checkResult = this.checkResult + System.getProperty("line.separator") + "** Cann't find " + elementName + " value **";
        }
    }

    public void canNotFindOptional(String elementNames) {
        if (this.checkResult == null) {
            // elementNames is the whole comma-separated list, so one entry covers every optional
            // path of an element.
            this.checkResult = System.getProperty("line.separator") + "** Cann't find " + elementNames + " optional value **";
        } else {
            this.checkResult = this.checkResult + System.getProperty("line.separator") + "** Cann't find " + elementNames
                    + " optional value **";
        }
    }

    public void haveException(Exception ex) {
        if (this.checkResult == null) {
            // Like the existence check, this entry starts with "** " and no line separator.
            this.checkResult = "** " + ex.toString();
        } else {
            this.checkResult = this.checkResult + "** " + ex.toString();
        }
    }

    public void haveException(String exString) {
        if (this.checkResult == null) {
            // Same format as haveException(Exception), but it takes ready-made text.
            this.checkResult = "** " + exString;
        } else {
            this.checkResult = this.checkResult + "** " + exString;
        }
    }

    public void notMatchType(String elementName, String matchType,
                             int dataCheckResult, String argsString) {
        // Code -1 records a failed data-type check.
        if (dataCheckResult == -1) {
            if (this.checkResult == null) {
                this.checkResult = System.getProperty("line.separator") + "** "
                        + elementName + "的值未通過" + matchType + "這種資料型態的檢核**";
            } else {
                this.checkResult = this.checkResult + System.getProperty("line.separator") + "** "
                        + elementName + "的值未通過" + matchType + "這種資料型態的檢核**";
            }
        }
        // Code -2 records a failed content restriction and quotes argsString. Any other nonzero
        // code records nothing.
        if (dataCheckResult == -2) {
            if (this.checkResult == null) {
                this.checkResult = System.getProperty("line.separator") + "** "
                        + elementName + "的值未通過資料內容限制的檢核, 檢核字串參數:\"" + argsString + "\" **";
            } else {
                this.checkResult = this.checkResult + System.getProperty("line.separator") + "** "
                        + elementName + "的值未通過資料內容限制的檢核, 檢核字串參數:\"" + argsString + "\" **";
            }
        }
    }
}
