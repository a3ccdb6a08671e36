/*
 * Checks conversions between camel-case names, hyphenated XML names and readable captions; an
 * uppercase run such as SObject stays one word.
 */
package com.calralia.connectors.testdata.utils;

import org.junit.Assert;
import org.junit.Test;

public class UtilsTestCase {

    @Test
    public void devKitNames() {
        Assert.assertEquals("get-user-info", Utils.camelCaseToXmlName("getUserInfo"));
        Assert.assertEquals("describe-sobject", Utils.camelCaseToXmlName("describeSObject"));
        Assert.assertEquals("getUserInfo", Utils.xmlNameToCamelCase("get-user-info"));
        Assert.assertEquals("Get user info", Utils.toHumanReadable("get-user-info"));
    }
}
