/*
 * Writes credential lines of the form key=value to a file opened for appending. A caller gets a
 * writer from getFileWriter, calls writeCredential for each wrapped attribute, then calls
 * closeFile. deleteOldCredentialsFile removes an earlier file so that appending starts from empty.
 */
package com.calralia.connectors.interop.parser;

import com.calralia.connectors.interop.model.wrapper.AttributeWrapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public class ParserUtils {

    /**
     * Creates the file if it is missing and opens it in append mode. On any IOException it returns
     * null instead of throwing.
     */
    public static FileWriter getFileWriter(String credentialsName) {
        File file = new File(credentialsName);
        FileWriter fw = null;
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(file, true);
        } catch (IOException ignored) {
        }
        return fw;
    }

    public static void writeCredential(FileWriter fw, AttributeWrapper wrappedAttribute) {
        // Attributes with a null or empty value write nothing.
        if (StringUtils.isNotEmpty(wrappedAttribute.getValue())) {
            try {
                // Strips the ${...} wrapper from the placeholder, so "${db.user}" becomes
                // "db.user" and the line written is "db.user=" followed by the value. Inner text
                // with characters other than letters, digits or dots is left unchanged.
                String value = wrappedAttribute.getPlaceHolder().replaceAll("(\\$\\{)([a-zA-Z0-9.]*)(\\})", "$2");
                fw.write(value + "=" + wrappedAttribute.getValue());
                // %n writes the platform line separator. Flushing after each line pushes the entry
                // to the file straight away.
                fw.write(String.format("%n"));
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected static void deleteOldCredentialsFile(String credentialsName) {
        File file = new File(credentialsName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void closeFile(FileWriter fw) {
        try {
            // Close failures are swallowed.
            fw.close();
        } catch (IOException ignored) {
        }
    }

}
