/*
 * Runs as a javac annotation processor that collects connector-level flags and per-method
 * processor details from the round's annotated elements into one TestDataAptResult, then writes it
 * as formatted XML to the source output location. process maps the round's annotation types by
 * qualified name and hands each one to a ConnectorInspector bound to the round. Three
 * inspectConnector calls fill one shared ConnectorProperties, and inspectProcessors supplies the
 * processor entries. exportToFile then marshals the assembled result with JAXB through the Filer.
 */
package com.calralia.connectors.testdata;

import com.calralia.connectors.testdata.inspectors.ConnectorInspector;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ProcessorProperties;
import com.calralia.connectors.testdata.model.TestDataAptResult;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Messager;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;
import javax.tools.FileObject;
import javax.tools.StandardLocation;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SupportedAnnotationTypes({ AnnotationTypes.CONNECTOR_ANNOTATION, AnnotationTypes.CONNECTION_MANAGEMENT_ANNOTATION,
		AnnotationTypes.PROCESSOR_ANNOTATION, AnnotationTypes.OAUTH2_ANNOTATION })
@SupportedSourceVersion(SourceVersion.RELEASE_7)
@SupportedOptions({})
public class TestDataAnnotationsProcessor extends AbstractProcessor implements Processor {
	// Resource name created at the root of the source output location, with an empty package.
	private final String outputFileName = "testdata-annotations-output.xml";
	static final Logger logger = LoggerFactory.getLogger(TestDataAnnotationsProcessor.class);

	@Override
	public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
		//Ignore the second round of processing, in our processors we treat the entire set
		if (annotations.isEmpty()) {
			// Returning false leaves the round's annotations unclaimed, because there is nothing
			// to inspect or export without them.
			return false;
		}

		logger.info("============================================================");
		logger.info("               TestData Annotations Processor               ");
		logger.info("============================================================");

		final Messager messager = processingEnv.getMessager();

		// Annotation types absent from this round are missing keys, so the lookups below give
		// null; inspectConnector returns unchanged on null.
		Map<String, TypeElement> annotationTypeMap = getAnnotationTypeMap(annotations);
		TestDataAptResult aptResult = new TestDataAptResult();

		ConnectorInspector connectorInspector = new ConnectorInspector(messager, roundEnvironment);

		logger.info("** Inspect Connector properties");
		ConnectorProperties connectorInfo = new ConnectorProperties();

		// All three calls write into the same connectorInfo, so flags accumulate across them, and
		// a name found by a later call overwrites one found earlier.
		connectorInspector.inspectConnector(connectorInfo,
				annotationTypeMap.get(AnnotationTypes.CONNECTION_MANAGEMENT_ANNOTATION));
		connectorInspector.inspectConnector(connectorInfo, annotationTypeMap.get(AnnotationTypes.OAUTH2_ANNOTATION));
		connectorInspector.inspectConnector(connectorInfo, annotationTypeMap.get(AnnotationTypes.CONNECTOR_ANNOTATION));

		logger.info("** Inspect Connector Processors");
		// Processor methods are returned as a separate list rather than merged into connectorInfo.
		List<ProcessorProperties> inspectedOperations = connectorInspector.inspectProcessors(annotationTypeMap
				.get(AnnotationTypes.PROCESSOR_ANNOTATION));

		// The name is copied only after all three connector inspections, so it reflects the last
		// name any of them set.
		aptResult.setName(connectorInfo.getName());
		aptResult.setProperties(connectorInfo);
		aptResult.setProcessors(inspectedOperations);

		logger.info("** Export annotations output file to :: " + outputFileName);
		exportToFile(aptResult);
		logger.info("============================================================");
		logger.info("============================================================");
		// Returning true claims the supported annotations for this processor.
		return true;
	}

	// Returns a raw Map that process assigns to a typed map; keys are qualified names, the same
	// form as the AnnotationTypes keys looked up there.
	private Map getAnnotationTypeMap(Set<? extends TypeElement> annotations) {
		Map<String, TypeElement> typeElementMap = new HashMap<String, TypeElement>();
		for (TypeElement annotationType : annotations) {
			typeElementMap.put(annotationType.getQualifiedName().toString(), annotationType);
		}
		return typeElementMap;
	}

	public void exportToFile(TestDataAptResult result) {
		try {
			FileObject exportedFile = null;
			try {
				// The Filer raises an IOException when the same resource is created twice in one
				// compilation; here it is only logged, which leaves exportedFile null and leads to
				// the else branch.
				exportedFile = processingEnv.getFiler().createResource(StandardLocation.SOURCE_OUTPUT, "",
						outputFileName);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
			if (exportedFile != null) {
				// javac runs processors from their own class loader: JAXB finds its implementation through the context one
				ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
				Thread.currentThread().setContextClassLoader(TestDataAptResult.class.getClassLoader());
				JAXBContext jaxbContext = JAXBContext.newInstance(TestDataAptResult.class);
				// The previous loader is put back as soon as the context is built, before any
				// marshalling.
				Thread.currentThread().setContextClassLoader(contextClassLoader);
				Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

				jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				// try-with-resources closes the stream even when marshal throws; an IOException
				// from opening or closing is rethrown unchecked below.
				try (OutputStream outputStream = exportedFile.openOutputStream()) {
					jaxbMarshaller.marshal(result, outputStream);
				}
				if (logger.isDebugEnabled()) {
					// Marshals a second copy to standard output only when debug logging is on.
					jaxbMarshaller.marshal(result, System.out);
				}
			} else {
				logger.warn("File " + outputFileName + " already exist in directory " + outputFileName);
				logger.error(" Unable to create " + outputFileName);
			}

		} catch (JAXBException e) {
			logger.error("JAXB exception thrown while exporting result file :: " + e.getMessage(), e);
			// Both failure kinds are wrapped unchecked, so they propagate out of process and stop
			// the processor run.
			throw new RuntimeException(e);
		} catch (IOException e) {
			logger.error("IO exception thrown while exporting result file :: " + e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

}
