/*
 * Maps single characters to key symbol names through one static table filled when the class loads.
 * Keys are whole strings, so a lookup must pass exactly one character. Characters absent from the
 * table, such as any letter or digit, and longer strings like "ab" return null, so callers need
 * their own handling for those.
 */
package com.telvator.streaming.client.control;

import java.util.HashMap;
import java.util.Map;

public final class KeySymNames 
{
    /**
     * A plain map that is written only in the static block, so after class loading it is a fixed
     * table that is only read.
     */
    private static Map keySyms = new HashMap();    
    
    static
    {               
        // Printable ASCII characters without an obvious name
        keySyms.put(" ", "space");
        keySyms.put("!", "exclam");
        keySyms.put("\"", "quotedbl");
        keySyms.put("#", "numbersign");
        keySyms.put("$", "dollar");
        keySyms.put("&", "ampersand");
        keySyms.put("'", "apostrophe");
        keySyms.put("(", "parenleft");
        keySyms.put(")", "parenright");
        keySyms.put("*", "asterisk");
        keySyms.put("+", "plus");
        keySyms.put(",", "comma");
        keySyms.put("-", "minus");
        keySyms.put(".", "period");
        keySyms.put("/", "slash");
        keySyms.put(":", "colon");
        keySyms.put(";", "semicolon");
        keySyms.put("<", "less");
        keySyms.put("=", "equal");
        keySyms.put(">", "greater");
        keySyms.put("@", "at");
        keySyms.put("[", "bracketleft");
        keySyms.put("\\", "backslash");
        keySyms.put("]", "bracketright");
        keySyms.put("^", "asciicircum");
        keySyms.put("_", "underscore");
        keySyms.put("`", "grave");
        keySyms.put("{", "braceleft");
        keySyms.put("}", "braceright");
        keySyms.put("~", "asciitilde");
    
        // Control characters
        keySyms.put("\b", "BackSpace");
        keySyms.put("\r", "Return");
        keySyms.put("\t", "Tab");
    
        // Remaining punctuation and currency symbols
        keySyms.put("%", "percent");
        keySyms.put("?", "question");
        keySyms.put("|", "bar");
        // Non-ASCII keys are written as Unicode escapes so the table does not depend on the source
        // file's encoding.
        keySyms.put("\u00a3", "sterling");
        keySyms.put("\u00a5", "yen");
        keySyms.put("\u20ac", "EuroSign");
    }
    
    /**
     * Returns the name for an exact key, e.g. "&" gives "ampersand" and "\r" gives "Return";
     * anything else gives null.
     */
    public static String getKeySymName(String keySym)
    {
        return (String) keySyms.get(keySym);
    }
}
