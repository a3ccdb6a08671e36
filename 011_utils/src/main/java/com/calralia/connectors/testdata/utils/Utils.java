/*
 * Static helpers that read an element's name attribute and convert between camelCase, dashed XML
 * and capitalised spaced names.
 */
package com.calralia.connectors.testdata.utils;

import org.w3c.dom.Element;

/**
 * Naming helpers: DevKit names a {@code getUserInfo} method {@code get-user-info} in XML and
 * {@code Get user info} in Studio.
 */
public class Utils {

    public static String nameOf(Element element) {
        return element.getAttribute("name");
    }

    public static String camelCaseToXmlName(String camelCaseName) {
        // A dash goes before each capital that follows a lower-case letter or digit, then
        // everything is lower-cased: getUserInfo becomes get-user-info and getURL becomes get-url.
        return camelCaseName.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
    }

    public static String xmlNameToCamelCase(String xmlName) {
        StringBuilder camelCase = new StringBuilder();
        for (String part : xmlName.split("-")) {
            // The first part is kept as is, and empty parts from doubled dashes add nothing:
            // get-user-info becomes getUserInfo.
            camelCase.append(camelCase.length() == 0 || part.isEmpty() ? part
                    : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return camelCase.toString();
    }

    public static String toHumanReadable(String xmlName) {
        String words = xmlName.replace('-', ' ');
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
