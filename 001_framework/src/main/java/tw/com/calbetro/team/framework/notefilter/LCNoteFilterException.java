/*
 * Exception type for loading and validating note filters; every constructor passes its arguments
 * to the matching LCException overload. Constructors that take a description, with or without a
 * cause, also store NoteFilterErrorMessage: either the description alone, or the description
 * followed by ": " and the cause's toString. The overloads that take an LCRuntimeException or a
 * placeholder HashMap leave that field null. So getNoteFilterErrorMessage returns null for
 * exceptions built that way, which includes every exception the other note filter classes shown
 * here throw.
 */
package tw.com.calbetro.team.framework.notefilter;

import java.util.HashMap;

import tw.com.calbetro.team.framework.exception.LCException;
import tw.com.calbetro.team.framework.exception.LCRuntimeException;

public class LCNoteFilterException extends LCException
{
    /**
     * Stays null unless one of the description-only or description-plus-cause constructors set it.
     */
    protected String NoteFilterErrorMessage;

    public LCNoteFilterException(Class inputClass, String returnMsg, String description)
    {
        super(inputClass, returnMsg, description);
        NoteFilterErrorMessage=description;
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description)
    {
        super(inputObject, returnMsg, description);
        NoteFilterErrorMessage=description;
    }

    public LCNoteFilterException(Class inputClass, String returnMsg, String description, Exception ex)
    {
        super(inputClass, returnMsg, description, ex);
        // ex must be non-null, since its toString is appended after ": ".
        NoteFilterErrorMessage=description+": "+ ex.toString();
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description, Exception ex)
    {
        super(inputObject, returnMsg, description, ex);
        NoteFilterErrorMessage=description+": "+ ex.toString();
    }

    public LCNoteFilterException(Class inputClass, String returnMsg, String description, LCException ex)
    {
        super(inputClass, returnMsg, description, ex);
        NoteFilterErrorMessage=description+": "+ ex.toString();
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description, LCException ex)
    {
        super(inputObject, returnMsg, description, ex);
        NoteFilterErrorMessage=description+": "+ ex.toString();
    }

    /**
     * Unlike the other cause-taking constructors, this one does not set NoteFilterErrorMessage.
     */
    public LCNoteFilterException(Object inputObject, String returnMsg, String description, LCRuntimeException ex)
    {
        super(inputObject, returnMsg, description, ex);
    }

    /**
     * Callers in this package fill the map with keys "#1" to "#4" as message placeholders.
     */
    public LCNoteFilterException(Class inputClass, String returnMsg, String description, HashMap returnMsgMap)
    {
        super(inputClass, returnMsg, description, returnMsgMap);
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description, HashMap returnMsgMap)
    {
        super(inputObject, returnMsg, description, returnMsgMap);
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description, Exception ex, HashMap returnMsgMap)
    {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }

    public LCNoteFilterException(Object inputObject, String returnMsg, String description, LCException ex, HashMap returnMsgMap)
    {
        super(inputObject, returnMsg, description, ex, returnMsgMap);
    }
    
    public String getNoteFilterErrorMessage()
    {
        return NoteFilterErrorMessage;
    }
}
