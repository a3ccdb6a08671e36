/*
 * Reads key=value lines from a classpath resource into a map and resolves strings written as
 * ${key} against it. The resource-name constructor loads the map once; if the resource is absent
 * it only logs a warning and the map stays empty. resolvePlaceHolder goes through hasPlaceHolder,
 * and both derive the key with getPlaceHolderKey.
 */
package com.calralia.connectors.interop.model.wrapper;

import com.calralia.connectors.interop.exception.TestDataParserException;

import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class CredentialsWrapper {

    private static Pattern placeHolderPattern = Pattern.compile("\\$\\{(.+)\\}");

    private final Logger logger = LogManager.getLogger(CredentialsWrapper.class);

    private final Map<String, String> properties = new HashMap<String, String>();

    public CredentialsWrapper() {
        placeHolderPattern = Pattern.compile("\\$\\{(.+)\\}");
    }

    public CredentialsWrapper(String credentialsName) throws TestDataParserException {
        placeHolderPattern = Pattern.compile("\\$\\{(.+)\\}");
        InputStream credsIS = Thread.currentThread().getContextClassLoader().getResourceAsStream(credentialsName);
        if (credsIS != null) {
            parseProperties(credsIS);
        } else {
            logger.warn(new StringBuilder("Unnable to find credentials file in classpath :: ").append(credentialsName).toString());
        }
    }

    @SuppressWarnings("unchecked")
    private void parseProperties(InputStream credsIS) throws TestDataParserException {
        try {
            List<String> lines = IOUtils.readLines(credsIS, "UTF-8");
            for (String line : lines) {
                // Splits at the first '=': "pass=a=b" stores key "pass" with value "a=b". Lines
                // lacking '=' or starting with it are skipped, and a repeated key keeps its last
                // value.
                int indexOfEqual = line.indexOf("=");
                if (indexOfEqual > 0) {
                    properties.put(line.substring(0, indexOfEqual), line.substring(indexOfEqual + 1));
                }
            }
        } catch (UncheckedIOException e) {
            throw new TestDataParserException(e);
        } finally {
            // Closes the stream whether reading succeeds or fails.
            IOUtils.closeQuietly(credsIS);
        }
    }

    public String resolvePlaceHolder(String placeHolder) {
        // With properties {user=bob}, "${user}" gives "bob", while "${pw}" or "user" gives "", so
        // unknown placeholders yield an empty string rather than null.
        return hasPlaceHolder(placeHolder) ? properties.get(getPlaceHolderKey(placeHolder)) : "";
    }

    public boolean hasPlaceHolder(String placeHolder) {
        String key = getPlaceHolderKey(placeHolder);
        if (!StringUtils.isEmpty(key) && properties.containsKey(key)) {
            return true;
        }
        return false;
    }

    private String getPlaceHolderKey(String placeHolder) {
        String key = "";
        if (!StringUtils.isBlank(placeHolder)) {
            Matcher propertyMatcher = placeHolderPattern.matcher(placeHolder);
            // matches() needs the whole string to be a placeholder, so "x${user}" yields an empty
            // key; the greedy group takes everything between "${" and the last "}".
            if (propertyMatcher.matches() && propertyMatcher.groupCount() > 0) {
                key = propertyMatcher.group(1);
            }
        }
        return key;
    }

}
