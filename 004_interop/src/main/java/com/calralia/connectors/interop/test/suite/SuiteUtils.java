package com.calralia.connectors.interop.test.suite;

import com.calralia.connectors.interop.exception.InteropTestSuiteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 
 * This class is responsible to handle all the process related to
 * the Input files (Testdata), it can take the file paths from system properties
 * or from the default input folder.
 *
 */
class SuiteUtils {
	/**
	 * Loaded from the context class loader, so the schema must be on the test classpath rather
	 * than in the input folder.
	 */
	private static final String SCHEMA_NAME = "testData-schema.xsd";

	private static final String PROJECT_ROOT_PATH_KEY = "projectRootPath"; 
	/**
	 * A regex matched against the whole file name by String.matches, so for example
	 * "sfdc-override.xml" matches.
	 */
	private static final String OVERRIDES_FILE_FORMAT = ".*-override?.xml";
	
	/**
	 * Resolved against the project root path, which defaults to the working directory ".".
	 */
	private static final String RELATIVE_INPUT_DIRECTORY = "src/test/resources/input/";
	
	// Environment Variables
	// Each string must match with a system property entered via Maven or JUnit Configuration
	static final String RUN_CONNECTIVITY_TESTS = "runConnectivityTests";
	static final String RUN_DMAPPER_TESTS = "runDatamapperTests";
	static final String RUN_XML_TESTS = "runXmlTests";
	static final String RUN_DATASENSE_TEST = "runDataSenseTests";
	static final String RUN_OAUTH_TESTS = "runOAuthTests";
	static final String GLOBAL_LOG_LEVEL = "globalLogLevel";
	static final String PLAYBACK_DELAY = "playbackDelay";
	
	// File property keys
	static final String CONNECTOR_TESTDATA_FILE = "connectorTestDataFile";
	static final String CONNECTOR_OVERRIDES_FILE = "connectorOverridesFile";
		
	/**
	 * Reads the playback delay from the system property, 0 when it is not set.
	 */
	static final Integer getDefaultPlaybackDelay() {
		// A value that is not a whole number throws NumberFormatException here rather than falling
		// back to 0.
		return Integer.parseInt(getSystemProperty(PLAYBACK_DELAY, "0"));
	}
			
	/**
	 * Gets the given system property, when it is not found
	 * returns empty string. 
	 */
	static final String getSystemProperty(String name) {
		return getSystemProperty(name, "");
	}
	
	/**
	 * Gets the given system property. Default value is returned when it is not set or is "null". 
	 */
	static final String getSystemProperty(String name, String defaultVal) {
		// A property set to the literal text "null" is treated the same as an unset property.
		return (propertyIsNull(name)) ? defaultVal : System.getProperty(name);
	}
			
	/**
	 * Reads from enviromental variables, and sets the new log level
	 * for all loggers. 
	 */
	static final Level setEnviromentLogLevel() {
		// Log4j maps a name it does not recognise to DEBUG, so a mistyped level turns logging up
		// instead of failing.
		Level global = Level.toLevel(getSystemProperty(GLOBAL_LOG_LEVEL, Level.INFO.toString()));
		
		// The root is set as well, because loggers created after this call have no level of their
		// own and inherit it from the root.
		LogManager.getRootLogger().setLevel(global);
		// Only loggers that already exist are returned.
		Enumeration<? extends Logger> loggers = LogManager.getLoggerRepository().getCurrentLoggers();
		while (loggers.hasMoreElements()) {
		   loggers.nextElement().setLevel(global);
		}
		
		return global;
	}
	
	/**
	 * Wrapper to check which is the way to get the path to the files
	 * 	1 - Getting the path from system properties
	 *  2 - Getting the path checking the 'src/test/resources/input' folder
	 */
	static final Map<String, String> getInputFiles() {
		// Both properties must be set to use them. If only one is set, it is ignored and both
		// files are taken from the input directory.
		if (propertyIsNull(CONNECTOR_TESTDATA_FILE) || propertyIsNull(CONNECTOR_OVERRIDES_FILE)) {
			return getInputFilesPathFromInputDirectory();
		} else {
			return getInputFilesPathFromSystemProperties();
		}
	}

	/**
	 * Takes the paths of the basic and overrides testdata files from the system properties
	 * and validates them against the schema.
	 */	
	private static final Map<String, String> getInputFilesPathFromSystemProperties() {
		String basicTestDataPath = getSystemProperty(CONNECTOR_TESTDATA_FILE);
		String overridesTestDataPath = getSystemProperty(CONNECTOR_OVERRIDES_FILE);
				
		return validateTestDataFilesWithSchema(basicTestDataPath, overridesTestDataPath);
	}

	/**
	 * Check for files in the directory that follows the naming convention
	 * 	- Is the first XML file ending with -override
	 * 	- The file that has the same name as the override BUT without -override is the basic testdata.
	 * 	
	 *  Return the path of the two valid files or throw exceptions when validations fail.
	 */
	private static final Map<String, String> getInputFilesPathFromInputDirectory() {
		String projectRootPath = getSystemProperty(PROJECT_ROOT_PATH_KEY, ".");
				
		String overridesFile = findOverridesFileInInputPath(projectRootPath);
		String basicDataFile = getBasicNameFromOverridesName(overridesFile);
		
		// The basic name is blank only when no overrides file was found, so this check in effect
		// reports a missing overrides file.
		if (StringUtils.isBlank(basicDataFile) || StringUtils.isBlank(overridesFile)) {
			throw new InteropTestSuiteException("TestData file matching \'" + OVERRIDES_FILE_FORMAT
					+ "\' not found in input directory :: " + RELATIVE_INPUT_DIRECTORY);
		}
		
		String basicTestDataPath;
		String overridesTestDataPath;
		
		try {
			// Canonical paths are returned, so callers get absolute paths even when the root is
			// ".".
			basicTestDataPath = new File(projectRootPath, RELATIVE_INPUT_DIRECTORY + basicDataFile).getCanonicalPath();
			overridesTestDataPath = new File(projectRootPath, RELATIVE_INPUT_DIRECTORY + overridesFile).getCanonicalPath();				
		} catch (IOException e) {
			throw new InteropTestSuiteException("An error occurred while loading the testdata input files :: " + e.getMessage(), e);
		}
		
		return validateTestDataFilesWithSchema(basicTestDataPath, overridesTestDataPath);
	}
		
	/**
	 * Check for the Overrides file name
	 */
	private static String findOverridesFileInInputPath(String projectRootPath) {
		String overridesFile = "";
		File input = new File(projectRootPath, RELATIVE_INPUT_DIRECTORY);
		// listFiles returns null when the directory is missing or is not a directory. In that case
		// "" is returned and the caller throws.
		if(input.listFiles() != null) {
			// The listing order is not guaranteed, so with several matching files the chosen one
			// can differ between systems.
			for(File temp : input.listFiles()) {
				if(temp.getName().matches(OVERRIDES_FILE_FORMAT)){
					overridesFile = temp.getName();
					break;
				}
			}
		}
		
		return overridesFile;
	}
	
	/**
	 * Get the basic file name from the Overrides one. It is the same without the "-override"
	 */
	private static String getBasicNameFromOverridesName(String overridesName) {
		if (StringUtils.isBlank(overridesName)) {
			return "";
		}
		
		// The name is cut at the last hyphen, so "my-conn-override.xml" gives "my-conn.xml", while
		// earlier hyphens are kept.
		return overridesName.substring(0, overridesName.lastIndexOf("-")).concat(".xml");
	}
	
	/**
	 * Validate the files given against the schema in the resources folder.
	 * 
	 * Note: First of all, it check the schema format itself.
	 */
	private static Map<String, String> validateTestDataFilesWithSchema(String basicTestDataPath, String overridesTestDataPath) {
		// A new validator is built on every call and used for both files. The basic file is
		// validated first, and the first failure stops the second check.
		javax.xml.validation.Validator validator = getXmlValidator();
		
		try {
			validator.validate(new StreamSource(basicTestDataPath));
			validator.validate(new StreamSource(overridesTestDataPath));
		} catch (IOException e) {
			throw new InteropTestSuiteException("An error occurred while validating the input files :: " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new InteropTestSuiteException("An error occurred while validating the input files :: " + e.getMessage(), e);
		}
				
		Map<String, String> files = new HashMap<String, String>();
		files.put(CONNECTOR_TESTDATA_FILE, basicTestDataPath);
		files.put(CONNECTOR_OVERRIDES_FILE, overridesTestDataPath);
			
		// The keys reuse the system property names, so both lookup paths return the same shape.
		// The map cannot be modified.
		return Collections.unmodifiableMap(files);
	}
	
	/**
	 * Instantiate a new xml validator containing the schema loaded from
	 * resources folder. 
	 */
	private static Validator getXmlValidator() {
		// The schema stream is closed when the block ends, after the schema has been built from
		// it.
		try (InputStream schemaStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(SCHEMA_NAME)) {
		    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		    Schema schema = factory.newSchema( new StreamSource( schemaStream ));
		    return schema.newValidator();
		    
		} catch (IOException e) {
			throw new InteropTestSuiteException("An error occurred while retrieving the schema for validation :: " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new InteropTestSuiteException("An error occurred while retrieving the schema for validation :: " + e.getMessage(), e);
		}
	}
	
	private static final boolean propertyIsNull(String name) {
		// True when the property is absent or equals "null".
		return !(System.getProperty(name) != null && !System.getProperty(name).equals("null"));
	}
}
