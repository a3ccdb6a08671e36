/*
 * Reads suite settings from JVM system properties, treats a missing property and the literal text
 * "null" alike as unset, and supplies defaults. It also sets log4j levels. It finds the connector
 * test data and override files either from properties or by scanning the input directory. Every
 * method is static, and ConnectorTestSuite's static fields use them.
 */
package com.calralia.connectors.interop.test.suite;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

class SuiteUtils {
	/**
	 * The "?" makes the final e optional and the unescaped dot matches any character, so both
	 * "x-override.xml" and "x-overrid.xml" match.
	 */
	private static final String OVERRIDE_FILE_FORMAT = ".*-override?.xml";
	private static final String RELATIVE_INPUT_DIRECTORY = "src/main/resources/input/";
	static final String RUN_CONNECTIVITY_TESTS = "runConnectivityTests";
	static final String RUN_DMAPPER_TESTS = "runDatamapperTests";
	static final String RUN_XML_TESTS = "runXmlTests";
	static final String GLOBAL_LOG_LEVEL = "globalLogLevel";
	static final String PLAYBACK_DELAY = "playbackDelay";
	static final String CONNECTOR_TESTDATA_FILE = "connectorTestDataFile";
	static final String CONNECTOR_OVERRIDES_FILE = "connectorOverridesFile";

	static final Integer getDefaultPlaybackDelay(){
		// An unset property gives 0; non-numeric text throws NumberFormatException while the suite
		// class loads.
		return Integer.parseInt(getSystemProperty(PLAYBACK_DELAY,"0"));
	}

	static final Level setEnviromentLogLevel(){
		Level global = Level.INFO;
		String logProperty = System.getProperty(GLOBAL_LOG_LEVEL);
		// Level.toLevel returns DEBUG for a name it does not recognise.
		if(logProperty != null && !logProperty.equals("null")){
			global = Level.toLevel(System.getProperty(GLOBAL_LOG_LEVEL));
		}
	    Logger.getRootLogger().setLevel(global);
		for(String category : new String[]{
						"org.eclipse.swtbot.swt.finder.widgets",
						"org.eclipse.swtbot.swt.finder.finders", 
						"org.eclipse.swtbot.swt.finder.keyboard"
				}){
			Logger.getLogger(category).setLevel(global);
		}
		return global;
	}


	static final Map<String,String> getInputFiles(){
		Map<String,String> files = new HashMap<String, String>();

		// If either file property is unset, both paths come from the directory scan, even when the
		// other one was given.
		if(propertyIsNull(CONNECTOR_TESTDATA_FILE) || propertyIsNull(CONNECTOR_OVERRIDES_FILE)){
			String projectRootPath = getSystemProperty("projectRootPath");
			String dataFile = "";
			String overridesFile = "";
			File input = new File(RELATIVE_INPUT_DIRECTORY);
			// The directory is resolved against the working directory, but the stored paths are
			// built under projectRootPath. listFiles returns null for a missing directory, which
			// makes this loop throw.
			for(File temp : input.listFiles()){
				// With several matches the last file listed wins. With none, both names stay
				// empty.
				if(temp.getName().matches(OVERRIDE_FILE_FORMAT)){
					overridesFile = temp.getName();
					// Cuts at the last hyphen, e.g. "conn-override.xml" gives "conn.xml".
					dataFile = (temp.getName().substring(0, temp.getName().lastIndexOf("-"))).concat(".xml");
				}
			}
			try {
				files.put(CONNECTOR_TESTDATA_FILE, new File(projectRootPath,RELATIVE_INPUT_DIRECTORY + dataFile).getCanonicalPath());
				files.put(CONNECTOR_OVERRIDES_FILE, new File(projectRootPath,RELATIVE_INPUT_DIRECTORY + overridesFile ).getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
				// Rethrows unchecked with only the message, so suite initialisation fails.
				throw new RuntimeException(e.getMessage());
			}
		}else{
			files.put(CONNECTOR_TESTDATA_FILE, getSystemProperty(CONNECTOR_TESTDATA_FILE));
			files.put(CONNECTOR_OVERRIDES_FILE, getSystemProperty(CONNECTOR_OVERRIDES_FILE));
		}

		return Collections.unmodifiableMap(files);


	}


	private static final boolean propertyIsNull(String name){
		if(System.getProperty(name) == null || System.getProperty(name).equals("null")){
			return true;
		}else{
			return false;
		}
	}

	static final String getSystemProperty(String name,String defaultVal){
		return propertyIsNull(name) ? defaultVal : System.getProperty(name);
	}

	static final String getSystemProperty(String name){
		return getSystemProperty(name,"");
	}
}
