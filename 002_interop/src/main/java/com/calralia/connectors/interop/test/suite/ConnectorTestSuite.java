/*
 * Declares the JUnit suite that runs the connectivity, datamapper and XML generation test classes,
 * and holds the run-wide settings those tests read. Each setting is a static field filled from
 * system properties through SuiteUtils when the class loads. Fields initialise in textual order,
 * so inputFiles must come before the two file paths read from it. Computing logLevel also applies
 * that level to log4j as a side effect.
 */
package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.test.testcase.ConnectivityTestCases;
import com.calralia.connectors.interop.test.testcase.DatamapperTestCases;
import com.calralia.connectors.interop.test.testcase.XmlGenerationTestCases;

import java.util.Map;

import org.apache.log4j.Level;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ ConnectivityTestCases.class, DatamapperTestCases.class, XmlGenerationTestCases.class })
/**
 * <h1><Strong> Description </Strong></h1>
 * </br>
 * <h2>All global configuration and constants are defined in this class. This
 * class is the entry point for the running test suite. </h2>
 *
 */
public class ConnectorTestSuite {

	public static final Level logLevel = SuiteUtils.setEnviromentLogLevel();
	public static final Integer defaultPlayBackDelay = SuiteUtils.getDefaultPlaybackDelay();
	public static final Map<String, String> inputFiles = SuiteUtils.getInputFiles();
	public static final String connectorTestDataFile = inputFiles.get(SuiteUtils.CONNECTOR_TESTDATA_FILE);
	public static final String connectorOverridesFile = inputFiles.get(SuiteUtils.CONNECTOR_OVERRIDES_FILE);
	// Boolean.valueOf is true only for "true" in any letter case. An unset or "null" property
	// therefore gives true, while text such as "yes" gives false.
	public static Boolean runConnectivity = Boolean.valueOf(SuiteUtils.getSystemProperty(SuiteUtils.RUN_CONNECTIVITY_TESTS, Boolean.TRUE.toString()));
	public static Boolean runDMapper = Boolean.valueOf(SuiteUtils.getSystemProperty(SuiteUtils.RUN_DMAPPER_TESTS, Boolean.TRUE.toString()));
	public static Boolean runXML = Boolean.valueOf(SuiteUtils.getSystemProperty(SuiteUtils.RUN_XML_TESTS, Boolean.TRUE.toString()));

	static {
		// Runs after every static field above is set, so these constructors, called with null
		// arguments, see the finished settings.
		new ConnectivityTestCases(null);
		new DatamapperTestCases(null, null);
		new XmlGenerationTestCases(null, null);
	}

}
