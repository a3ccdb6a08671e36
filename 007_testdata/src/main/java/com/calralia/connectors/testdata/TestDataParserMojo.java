/*
 * Maven goal that builds a connector test-data XML document from generated build output and writes
 * it twice. execute fills in defaults for the output name and directory, then calls
 * findEditorsAndSchemaFiles, which must run first because it sets schemaFile and editorsFile. One
 * TestData object is then filled in order: the schema parser creates it, the editors parser
 * updates it, and the annotations parser adds connector and per-processor properties. The object
 * is written with JAXB to the output file, then given the credentials file and written again to an
 * override file.
 */
package com.calralia.connectors.testdata;

import com.calralia.connectors.testdata.exceptions.TestDataMojoException;
import com.calralia.connectors.testdata.model.Processor;
import com.calralia.connectors.testdata.model.ProcessorProperties;
import com.calralia.connectors.testdata.model.TestData;
import com.calralia.connectors.testdata.parsers.AnnotationsXmlParser;
import com.calralia.connectors.testdata.parsers.ConnectorSchemaParser;
import com.calralia.connectors.testdata.parsers.StudioEditorsXmlParser;
import com.calralia.connectors.testdata.utils.DocumentHandler;

import java.io.File;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

/**
 * Goal which triggers the generation of the new TestData file
 * 
 * @goal generate
 */
public class TestDataParserMojo extends AbstractMojo {
    /**
     * Log level; "debug" enables debug logging.
     * 
     * @parameter expression="${logLevel}"
     */
    private String logLevel;
    
    /**
     * Location of the credentials file.
     * 
     * @parameter expression="${credentialsFile}"
     */
    private String credentialsFile;
	
	/**
     * Location of the annotations processor output file.
     * 
     * @parameter expression="${annotationsLog}"
     */
    private String annotationsFile;

	/**
	 * Location of the output file.
	 * 
	 * @parameter expression="${outputFile}"
	 */
	private String outputFile;

	/**
	 * Build target directory.
	 * 
	 * @parameter expression="${project.build.directory}"
	 */
	private String targetDir;

	/**
	 * Directory of the output files.
	 * 
	 * @parameter expression="${outputDir}"
	 */
	private String outputDir;
	
	/**
	 * Set only by findEditorsAndSchemaFiles; each stays null if no matching file is found and is
	 * then passed as null to its parser constructor.
	 */
	private File schemaFile = null;
	private File editorsFile = null;

	/**
	 * {@inheritDoc}
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		try {
		    // Debug logging turns on through either Maven's own debug flag or the logLevel
		    // parameter equal to "debug".
		    if(getLog().isDebugEnabled() || "debug".equals(logLevel))
		        Logger.getRootLogger().setLevel(Level.DEBUG);

            // Null or empty parameters fall back to defaults, so with neither set the output goes
            // to ./src/test/resources/output.xml.
            outputFile = (outputFile == null || outputFile.equals("")) ? "output.xml" : outputFile;
            outputDir = (outputDir == null || outputDir.equals("")) ? "./src/test/resources" : outputDir;
            DocumentHandler.setOutputPath(outputDir);
            
            getLog().info("=================================================");
            getLog().info("******** Begin Parsing of TestData files ********");
            getLog().info("=================================================");

            //Find the paths of the schema and editors file
            findEditorsAndSchemaFiles();
            
            getLog().info("** Parsing Schema file ");
            ConnectorSchemaParser connectorSchemaParser = new ConnectorSchemaParser(schemaFile);
            connectorSchemaParser.parseRootElementNodesDefinitions();
            // The schema parser creates the TestData object; every later step only modifies this
            // same instance.
            TestData testData = connectorSchemaParser.getConnectorTestData();
            
            getLog().info("** Parsing Editors file ");
            StudioEditorsXmlParser studioEditorsXmlParser = new StudioEditorsXmlParser(editorsFile);
            studioEditorsXmlParser.updateTestData(testData);

            getLog().info("** Parsing Annotations Processor output file ");
            AnnotationsXmlParser annotationsXMLParser = new AnnotationsXmlParser(annotationsFile);
            testData.setProperties(annotationsXMLParser.getConnectorProperties());
            Map<String,ProcessorProperties> processorsProperties = annotationsXMLParser.getProcessorsProperties();
            // A processor whose name has no entry in the annotations map keeps whatever properties
            // it already had.
            for (Processor processor : testData.getProcessors())
                if (processorsProperties.containsKey(processor.getName()))
                    processor.setProperties(processorsProperties.get(processor.getName()));
		    
            getLog().info("** Export Basic Testdata file: " + outputFile);
            // The one marshaller is reused for both writes, and both files are formatted and
            // resolved relative to outputDir.
            Marshaller marshaller = JAXBContext.newInstance(TestData.class).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(testData, new File(outputDir, outputFile));
            
            getLog().info("** Export Overrides Testdata file");
            // The credentials file is set only after the basic file has been written, so only the
            // override file contains it.
            testData.getGlobalConfig().setCredentialsFile(credentialsFile);
            // The pattern matches an optional ".xml" at the end of the name, so "output.xml"
            // becomes "output-override.xml" and "data" becomes "data-override.xml".
            marshaller.marshal(testData, new File(outputDir, outputFile.replaceFirst("(\\.xml)?$", "-override.xml")));

            getLog().info("=================================================");
            getLog().info("=================================================");
		} catch (Exception e) {
		    // Any exception from locating, parsing or marshalling is logged and rethrown wrapped
		    // in TestDataMojoException, with its message kept.
		    getLog().error(e.toString());
			throw new TestDataMojoException(e.getMessage(), e);
		}
	}

    private void findEditorsAndSchemaFiles() {
        getLog().debug("*** Path to META-INF :: " + targetDir + "/generated-sources/mule/META-INF");
        String xsdName = "";
        File metaInf = new File(targetDir + "/generated-sources/mule/META-INF");
	    // Each file whose name contains ".xsd" replaces the previous match, so with several schema
	    // files the last one listed wins, and listFiles gives no fixed order.
	    for(File temp : metaInf.listFiles()){
	        if(temp.isFile()){
	            getLog().debug("*** File in META :: " + temp.getName());
	            if(temp.getName().contains(".xsd")){
	                xsdName = temp.getName();
	                schemaFile = temp;
	            }
	        }
	    }
	    // The editors directory name comes from the schema name, so "mule-foo.xsd" gives "foo".
	    String editorsDirectory = xsdName.replace("mule-", "").replace(".xsd", "");
	    File mule = new File(targetDir + "/generated-sources/mule");
	    // Only the subdirectory whose name equals editorsDirectory is searched, one level deep,
	    // for a file named exactly editors.xml.
	    for(File temp : mule.listFiles()){
	        if(temp.isDirectory()){
	            if(temp.getName().equals(editorsDirectory)){
	                for(File inner : temp.listFiles()){
	                    getLog().debug("*** File in mule :: " + inner.getName());
	                    if(inner.getName().equals("editors.xml")){
	                        editorsFile = inner;
	                    }
	                }
	            }
	        }
	    }
    }
}
