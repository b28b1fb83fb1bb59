/*
 * Returns a ParseObject's string property with surrounding whitespace trimmed, or null when
 * getString returns null for it.
 */
package org.syneza.onlineladakh;

import com.parse.ParseObject;

public class ParseObjectTrim {

    public static String getTrimmedValue(ParseObject item,String property) {
        String value = null;
        if(item.getString(property) != null) {
            value = item.getString(property).trim();
        }else{
            value = item.getString(property);
        }
        return value;
    }
}
