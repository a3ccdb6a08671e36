/*
 * Reads connector traits from the elements of one processing round. For a given annotation type it
 * asks the RoundEnvironment for the elements carrying it, then inspects their annotations by
 * comparing annotation type names as strings. inspectConnector only ever sets flags to true, and
 * sets the name, on a caller-supplied ConnectorProperties, so repeated calls accumulate into one
 * object. inspectProcessors instead builds a fresh ProcessorProperties for each annotated method,
 * recording paging, query support and simplified data-mapper input and output type names.
 * Annotation lookups and value reads go through InspectorUtils.
 */
package com.calralia.connectors.testdata.inspectors;

import com.google.common.base.Optional;
import com.calralia.connectors.testdata.AnnotationTypes;
import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ProcessorProperties;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.Messager;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorInspector {

	/**
	 * These names are compared with each mirror's annotation type rendered by toString, which
	 * yields the fully qualified name of a declared annotation type.
	 */
	private static final String QUERY_ANNOTATION = "org.mule.api.annotations.Query";
	private static final String PAGED_ANNOTATION = "org.mule.api.annotations.Paged";
	private static final String OAUTH2_ANNOTATION = "org.mule.api.annotations.oauth.OAuth2";
	private static final String OAUTH_ANNOTATION = "org.mule.api.annotations.oauth.OAuth";

	private static final String TRANSFORMER_ANNOTATION = "org.mule.api.annotations.Transformer";
	private static final String META_DATA_RETRIEVER_ANNOTATION = "org.mule.api.annotations.MetaDataRetriever";
	private static final String META_DATA_SCOPE_ANNOTATION = "org.mule.api.annotations.MetaDataScope";

	private static final String TEST_CONNECTIVITY_ANNOTATION = "org.mule.api.annotations.TestConnectivity";

	/**
	 * Element of the test-connectivity annotation that decides whether connectivity support is
	 * switched on.
	 */
	private static final String ACTIVE_ELEMENT = "active";

	private Logger logger = LoggerFactory.getLogger(ConnectorInspector.class);
	private Messager messager;
	/**
	 * Round whose annotated elements are searched; each instance serves the single round it was
	 * built with.
	 */
	private RoundEnvironment environment;

	public ConnectorInspector(Messager messager, RoundEnvironment environment) {
		this.messager = messager;
		this.environment = environment;
	}

	public List<ProcessorProperties> inspectProcessors(TypeElement processorAnnotationType) {
		logger.debug("- Inspect Processors ");
		List<ProcessorProperties> connectorProcessors = new LinkedList<ProcessorProperties>();

		Set<? extends Element> elementsAnnotatedWith = null;
		try {
			// If the lookup throws NullPointerException, an empty list is returned instead of
			// failing the round.
			elementsAnnotatedWith = environment.getElementsAnnotatedWith(processorAnnotationType);
		} catch (NullPointerException e) {
			return connectorProcessors;
		}

		for (Element element : elementsAnnotatedWith) {
			// Only methods become processor entries; other element kinds carrying the annotation
			// are skipped.
			if (element.getKind().equals(ElementKind.METHOD)) {

				ProcessorProperties processorInfo = new ProcessorProperties();
				ExecutableElement methodElement = (ExecutableElement) element;
				logger.info("--- Inspecting Processor :: " + methodElement.getSimpleName());

				processorInfo.setName(methodElement.getSimpleName().toString());
				analyzeMethodAnnotations(element, processorInfo);

				// A POJO return type becomes the data-mapper input in simplified form, e.g.
				// java.util.List<a.b.Item> is stored as List<Item>.
				if (InspectorUtils.isPOJO(methodElement.getReturnType())) {
					logger.debug("--- Processor Return Type :: " + methodElement.getReturnType());
					String simpleTypeName = convertToSimpleName(methodElement.getReturnType().toString());
					processorInfo.getDatamapper().setInput(simpleTypeName);
				}

				logger.debug("--- Processor Parameters Count :: " + methodElement.getParameters().size());

				// Parameters are visited in declaration order, which decides which parameter
				// supplies the data-mapper output.
				for (VariableElement parameter : methodElement.getParameters()) {
					analyzeParameterAnnotations(parameter, processorInfo);
				}
				connectorProcessors.add(processorInfo);
			}
		}
		return connectorProcessors;
	}

	/**
	 * Strips package prefixes from each type name while keeping generic brackets and commas.
	 * Example: java.util.Map<java.lang.String,java.lang.Object> splits on < into java.util.Map and
	 * java.lang.String,java.lang.Object>. Those pieces become Map, then String and Object>, joined
	 * as Map<String,Object>. The final replace then reduces this to Map.
	 */
	private String convertToSimpleName(String typeName) {
		StringBuilder composedName = new StringBuilder();
		String separator = "";
		String[] splittedByContainer = typeName.split("<");
		for (int mainIndx = 0; mainIndx < splittedByContainer.length; mainIndx++) {
			String[] commaSeparated = splittedByContainer[mainIndx].split(",");
			for (int commaIndx = 0; commaIndx < commaSeparated.length; commaIndx++) {
				// lastIndexOf gives -1 when there is no dot, so the +1 keeps the whole piece.
				String simpleName = commaSeparated[commaIndx].substring(commaSeparated[commaIndx].lastIndexOf(".") + 1);
				composedName.append(simpleName);
				// A comma is appended after every piece except the last within a segment, and < is
				// appended after every segment except the last.
				separator = commaIndx + 1 < commaSeparated.length ? "," : "";
				composedName.append(separator);
			}
			separator = mainIndx + 1 < splittedByContainer.length ? "<" : "";
			composedName.append(separator);
		}

		// Only the exact text <String,Object> is removed; other type arguments are kept.
		return composedName.toString().replace("<String,Object>", "");
	}

	private void analyzeParameterAnnotations(VariableElement parameter, ProcessorProperties processorInfo) {
		logger.debug("- Analyze Parameter Annotations");
		boolean isPojo = InspectorUtils.isPOJO(parameter.asType());

		List<? extends AnnotationMirror> parameterAnnotations = parameter.getAnnotationMirrors();
		for (AnnotationMirror annotation : parameterAnnotations) {
			if (annotation.getAnnotationType().toString().equals(QUERY_ANNOTATION)) {
				logger.debug("-- Has Query Support");
				// Set once any parameter carries the query annotation, and never reset by later
				// parameters.
				processorInfo.setQuerySupport(true);
			}
		}

		// Only the first POJO parameter sets the output, because later ones find it already
		// filled; StringUtils.isEmpty treats null and an empty string alike.
		if (isPojo && StringUtils.isEmpty(processorInfo.getDatamapper().getOutput())) {
			logger.debug("-- Output DataMapper Type :: " + parameter.asType());
			processorInfo.getDatamapper().setOutput(convertToSimpleName(parameter.asType().toString()));
		}
	}

	private void analyzeMethodAnnotations(Element processor, ProcessorProperties processorInfo) {
		logger.debug("- Analyze Method Annotations");

		List<? extends AnnotationMirror> processorAnnotations = processor.getAnnotationMirrors();
		logger.debug("-- Found " + processorAnnotations.size() + " Annotations");

		for (AnnotationMirror annotation : processorAnnotations) {
			if (annotation.getAnnotationType().toString().equals(PAGED_ANNOTATION)) {
				logger.debug("-- Has Auto Paging");
				// Paging support turns on when the method itself carries the paged annotation.
				processorInfo.setAutoPagingSupport(true);
			}
		}
	}

	public ConnectorProperties inspectConnector(ConnectorProperties connectorInfo, TypeElement connectorAnnotationType) {
		logger.debug("- Inspect Connector");

		// A null annotation type, such as one absent from the round, leaves connectorInfo
		// untouched.
		if (connectorAnnotationType == null) {
			return connectorInfo;
		}

		Set<? extends Element> elementsAnnotatedWith = environment.getElementsAnnotatedWith(connectorAnnotationType);
		for (Element element : elementsAnnotatedWith) {
			// Each element is checked independently, and flags are only ever set, never cleared,
			// so a single matching element is enough to turn a flag on.
			if (hasDynamicMetadata(element)) {
				logger.debug("-- Has Dynamic Metadata");
				connectorInfo.setMetadataType(ConnectorProperties.MetadataType.DYNAMIC);
			}
			if (isAlsoTransformer(element)) {
				logger.debug("-- Is Also Transformer");
				connectorInfo.setIsTransformer(true);
			}
			if (hasConnectivitySupport(element)) {
				logger.debug("-- Has Connect method");
				connectorInfo.setConnectivitySupport(true);
			}
			if (hasOAuthSupport(element)) {
				logger.debug("-- Has OAuth support");
				connectorInfo.setOauthSupport(true);
			}
			analyzeConnectorAnnotation(element, connectorInfo);
		}

		return connectorInfo;
	}

	private void analyzeConnectorAnnotation(Element element, ConnectorProperties connectorInfo) {
		Optional<AnnotationMirror> connectorAnnotation = InspectorUtils.getAnnotionMirror(element,
				AnnotationTypes.CONNECTOR_ANNOTATION);
		if (connectorAnnotation.isPresent()) {
			// Only elements carrying the connector annotation contribute a name.
			String name = InspectorUtils.getElementValue("name", connectorAnnotation.get().getElementValues());
			// Double quotes are removed from the returned value, so a value text of "Foo" is
			// stored as Foo.
			connectorInfo.setName(name.replace("\"", ""));
		}
	}

	private boolean hasConnectivitySupport(Element element) {
		Optional<AnnotationMirror> annotation = InspectorUtils.getEnclosedAnnotation(element, TEST_CONNECTIVITY_ANNOTATION);
		if (annotation.isPresent()) {
			final String value = InspectorUtils.getElementValue(ACTIVE_ELEMENT, annotation.get().getElementValues());
			// A missing active value counts as enabled, so only an explicit value other than true
			// turns connectivity support off.
			if (value == null || value.equals("true")) {
				return true;
			}

		}
		return false;
	}

	private Boolean isAlsoTransformer(Element element) {
		return InspectorUtils.getEnclosedAnnotation(element, TRANSFORMER_ANNOTATION).isPresent();
	}

	private Boolean hasDynamicMetadata(Element element) {
		// Either metadata annotation alone marks the metadata as dynamic.
		return InspectorUtils.getEnclosedAnnotation(element, META_DATA_RETRIEVER_ANNOTATION).isPresent()
				|| InspectorUtils.getEnclosedAnnotation(element, META_DATA_SCOPE_ANNOTATION).isPresent();
	}

	private Boolean hasOAuthSupport(Element element) {
		// Either OAuth annotation on the element counts as OAuth support.
		return InspectorUtils.getAnnotionMirror(element, OAUTH2_ANNOTATION).isPresent()
				|| InspectorUtils.getAnnotionMirror(element, OAUTH_ANNOTATION).isPresent();
	}

	/**
	 * Logs the message at error level before throwing it as an unchecked exception.
	 */
	private void throwError(String errorMsg) {
		logger.error(errorMsg);
		throw new RuntimeException(errorMsg);
	}

}
