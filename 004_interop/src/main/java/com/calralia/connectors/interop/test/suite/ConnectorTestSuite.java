package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.test.testcase.ConnectivityTestCases;
import com.calralia.connectors.interop.test.testcase.DataSenseTestCases;
import com.calralia.connectors.interop.test.testcase.DatamapperTestCases;
import com.calralia.connectors.interop.test.testcase.OAuthTestCases;
import com.calralia.connectors.interop.test.testcase.XmlGenerationTestCases;

import java.util.Map;

import org.apache.log4j.Level;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * 
 * This class is responsible for decide which data set should be used (unless the
 * path is provided as parameters), 
 * validate the XML testdata file, select which test cases will be executed and
 * suit them in order. 
 * Some of the validations need to be done only once, i.e. once the XML's are
 * wrong there is no sense in trying to execute the test cases.
 * 
 *
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
	ConnectivityTestCases.class,
	OAuthTestCases.class,
	DataSenseTestCases.class,
	DatamapperTestCases.class,
	XmlGenerationTestCases.class
	})

public class ConnectorTestSuite {
	/*
	 * Initialize all the variables in order:
	 * 1 - Set the log level
	 * 2 - Global Replay Delay
	 * 3 - Get Input files and validate them against the schema
	 * 4 - Set which test suites should be run:
	 * 		4.1 - To run them by default leave the following values unchanged
	 * 		4.2 - To change the values from the Maven command use the
	 * 			  corresponding property.
	 * 		4.3 - To change the values from a JUnit Parameterized run Configuration
	 * 			  use the VM Arguments for the required test suite.
	 *     By default all the suites are enabled:  
	 */
	static {
		//Set log level first thing, so we get proper output from the rest of the initializations
		logLevel = SuiteUtils.setEnviromentLogLevel();
		
		/*
		 * Sets the default delay between keystrokes.
		 * Default time is 0 ms, set the property playbackDelay to use different values.
		 */
		defaultPlayBackDelay = SuiteUtils.getDefaultPlaybackDelay();
		
		//Retrieve input files paths from environment or from the input folder.
		inputFiles = SuiteUtils.getInputFiles();
		connectorTestDataFile = ConnectorTestSuite.inputFiles.get(SuiteUtils.CONNECTOR_TESTDATA_FILE);
		connectorOverridesFile = ConnectorTestSuite.inputFiles.get(SuiteUtils.CONNECTOR_OVERRIDES_FILE);
		
		// Connectivity Test flag, default is true.
		runConnectivity = Boolean.valueOf(
				SuiteUtils.getSystemProperty(SuiteUtils.RUN_CONNECTIVITY_TESTS, Boolean.TRUE.toString()));
		
		// Datamapper Test flag, default is true.
		runDMapper = Boolean.valueOf(
				SuiteUtils.getSystemProperty(SuiteUtils.RUN_DMAPPER_TESTS, Boolean.TRUE.toString()));
		
		// XML Test flag, default is true.
		runXML = Boolean.valueOf(
				SuiteUtils.getSystemProperty(SuiteUtils.RUN_XML_TESTS, Boolean.TRUE.toString()));
		
		// DataSense Test flag, default is true.
		runDataSense = Boolean.valueOf(
				SuiteUtils.getSystemProperty(SuiteUtils.RUN_DATASENSE_TEST, Boolean.TRUE.toString()));
		
		// OAuth Test flag, default is true.
		runOAuth = Boolean.valueOf(
				SuiteUtils.getSystemProperty(SuiteUtils.RUN_OAUTH_TESTS, Boolean.TRUE.toString()));
		
		// Instantiate each test case class once so it is loaded after the suite settings.
		new ConnectivityTestCases(null);
		new DatamapperTestCases(null, null);
		new XmlGenerationTestCases(null, null);
		new OAuthTestCases(null);
		new DataSenseTestCases(null);
	}

	public static final Level logLevel;
	public static final Integer defaultPlayBackDelay;
	
	public static final Map<String, String> inputFiles; // Map which contains the inputfile paths
	
	public static final String connectorTestDataFile; // Path to the basic testdata file
	public static final String connectorOverridesFile; // Path to the overrides testdata file
	
	// Instances flags
	public static Boolean runConnectivity;
	public static Boolean runDMapper;
	public static Boolean runXML;
	public static Boolean runDataSense;
	public static Boolean runOAuth;
}
