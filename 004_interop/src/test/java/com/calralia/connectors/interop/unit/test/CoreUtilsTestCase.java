/*
 * Checks that CoreUtils writes a list of jar dependencies into a Maven pom file on disk, and that
 * it throws when the pom does not exist. Setup builds one system-path jar, and the first test
 * rewrites originalPom.xml in place. It then reads that file and expectedPom.xml with the Maven
 * model reader, sorts both dependency lists and compares them entry by entry. Teardown restores
 * the pom from a backup copy after each test, so the tests need that backup and must run from the
 * module directory, since every path is relative.
 */
package com.calralia.connectors.interop.unit.test;

import com.calralia.connectors.interop.swtbot.util.CoreUtils;
import com.calralia.connectors.testdata.model.JarDependency;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CoreUtilsTestCase {

    private List<JarDependency> jars = new LinkedList<>();
    /**
     * Orders by group id, artifact id and scope joined into one string, so a missing scope is
     * joined as the text null instead of failing; both lists end up in the same order whatever
     * order the pom uses.
     */
    private Comparator<Dependency> dependencyComparator = new Comparator<Dependency>() {

        @Override
        public int compare(Dependency o1, Dependency o2) {
            String id1 = o1.getGroupId() + o1.getArtifactId() + o1.getScope();
            String id2 = o2.getGroupId() + o2.getArtifactId() + o2.getScope();
            return id1.compareTo(id2);
        }

    };

    @Before
    public void setup() {
        // JUnit 4 makes a new test instance per test method, so the list holds exactly this one
        // jar in each test.
        JarDependency j = new JarDependency();
        j.setSystemPath("/my/test/path");
        j.setGroupId("org.group.id");
        j.setArtifactId("test-artifact");
        jars.add(j);
    }

    @After
    public void teardown() throws IOException {
        // The test rewrites originalPom.xml, so putting the backup back here keeps each run
        // starting from the same input.
        new File("src/test/resources/originalPom.xml").delete();
        FileUtils.copyFile(new File("src/test/resources/originalPom.xml.bckp"), new File(
                "src/test/resources/originalPom.xml"));
    }

    @Test
    public void testJarInstalation() throws XmlPullParserException, FileNotFoundException, IOException {
        CoreUtils.installJarsInMuleProjectPom(new File("src/test/resources/originalPom.xml"), jars);
        List<Dependency> result = getPomDependencies(new FileReader("src/test/resources/originalPom.xml"));
        List<Dependency> expected = getPomDependencies(new FileReader("src/test/resources/expectedPom.xml"));
        // Sorting both lists lets the index-by-index loop below ignore the order in which the poms
        // list their dependencies.
        Collections.sort(result, dependencyComparator);
        Collections.sort(expected, dependencyComparator);
        // Checking sizes first keeps result.get(i) from running past the end of a shorter result
        // list.
        Assert.assertEquals(expected.size(), result.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEqualsDependency(expected.get(i), result.get(i));
        }
    }

    @Test(expected = RuntimeException.class)
    public void testMissingPomIsNotReportedAsUpdated() {
        CoreUtils.installJarsInMuleProjectPom(new File("src/test/resources/missingPom.xml"), jars);
    }

    /**
     * The reader is closed in the finally block even when parsing throws.
     */
    private List<Dependency> getPomDependencies(FileReader file) throws IOException, XmlPullParserException {
        MavenXpp3Reader reader = new MavenXpp3Reader();
        try {
            Model pom = reader.read(file);
            return pom.getDependencies();
        } finally {
            file.close();
        }
    }

    /**
     * Only artifact id, group id, system path and scope are compared, so a difference in version
     * would not fail the test.
     */
    private void assertEqualsDependency(Dependency exp, Dependency res) {
        Assert.assertEquals(exp.getArtifactId(), res.getArtifactId());
        Assert.assertEquals(exp.getGroupId(), res.getGroupId());
        Assert.assertEquals(exp.getSystemPath(), res.getSystemPath());
        Assert.assertEquals(exp.getScope(), res.getScope());
    }

}
