/*
 * Runs TestDataAnnotationsProcessor inside the system Java compiler and reads back the XML result
 * it writes among the generated sources. compile builds one compilation task with the annotation
 * classes on the class path and wraps the processor so that each round and each export is logged
 * into rounds. It returns where the output file should be. One test compiles the sample acme
 * connector and the other an inline source, and both unmarshal the result with JAXB and check it.
 */
package com.calralia.connectors.testdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calralia.connectors.testdata.model.ConnectorProperties;
import com.calralia.connectors.testdata.model.ProcessorProperties;
import com.calralia.connectors.testdata.model.TestDataAptResult;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import javax.xml.bind.JAXB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mule.api.annotations.Connector;

public class TestDataAnnotationsProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The wrapping processor appends to this list in call order, one entry per round and one per
	 * export.
	 */
	private final List<String> rounds = new ArrayList<String>();

	private File compile(Iterable<? extends JavaFileObject> sources, StandardJavaFileManager fileManager) throws Exception {
		File generated = folder.newFolder();
		// The compiled sources get, as their class path, the jar or folder that holds the
		// Connector annotation, found through its code source.
		String stubs = new File(Connector.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		JavaCompiler.CompilationTask task = ToolProvider.getSystemJavaCompiler().getTask(null, fileManager, null,
				Arrays.asList("-classpath", stubs, "-d", folder.newFolder().getPath(), "-s", generated.getPath()), null, sources);
		task.setProcessors(Arrays.asList(new TestDataAnnotationsProcessor() {
			@Override
			public Set<String> getSupportedAnnotationTypes() {
				// Reports the same annotation types as an unwrapped processor.
				return new TestDataAnnotationsProcessor().getSupportedAnnotationTypes();
			}

			@Override
			public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
				rounds.add("annotations " + annotations.size());
				return super.process(annotations, roundEnvironment);
			}

			@Override
			public void exportToFile(TestDataAptResult result) {
				rounds.add("export");
				super.exportToFile(result);
			}
		}));
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		// as under javac, the context class loader doesn't see the processor's classes
		Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
		try {
			// call returns false if compilation reports any error, including errors the processor
			// raises.
			assertTrue(task.call());
		} finally {
			// Restored in finally, so later tests keep the original loader even when compilation
			// fails.
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
		// This is only the expected location; the callers check the file itself.
		return new File(generated, "testdata-annotations-output.xml");
	}

	@Test
	public void writesTheSampleConnectorsAnnotationsOnceOverBothRounds() throws Exception {
		File sample = new File(getClass().getResource("/sample-connector/org/example/acme").toURI());
		StandardJavaFileManager fileManager = ToolProvider.getSystemJavaCompiler().getStandardFileManager(null, null, null);
		File output = compile(fileManager.getJavaFileObjects(sample.listFiles()), fileManager);

		// Four annotation types are seen in the first round and the export happens within it,
		// followed by a second round with none.
		assertEquals(Arrays.asList("annotations 4", "export", "annotations 0"), rounds);
		// The generated folder holds the output file and nothing else.
		assertEquals(1, output.getParentFile().list().length);
		TestDataAptResult result = JAXB.unmarshal(output, TestDataAptResult.class);
		ConnectorProperties properties = result.getProperties();
		assertEquals("acme", result.getName());
		assertEquals("acme", properties.getName());
		assertTrue(properties.hasConnectivitySupport());
		assertTrue(properties.hasOAuthAuthentication());
		assertTrue(properties.hasDynamicMetadata());
		assertFalse(properties.hasTransformerDefinition());
		Map<String, String> processors = new TreeMap<String, String>();
		for (ProcessorProperties processor : result.getProcessors()) {
			processors.put(processor.getName(), processor.getAutoPagingSupport() + " " + processor.getQuerySupport() + " "
					+ processor.getDatamapper().getInput() + " -> " + processor.getDatamapper().getOutput());
		}
		// TreeMap gives name order. Each value is paging, query, then datamapper input -> output;
		// for example, searchUsers is no paging, query support, input List<User> and output
		// UserQuery.
		assertEquals("{getStatus=false false  -> , getUser=false false User -> , listUsers=true false List<User> -> , "
				+ "searchUsers=false true List<User> -> UserQuery}", processors.toString());
	}

	@Test
	public void readsInactiveConnectivityOAuthOnTheConnectorTransformersAndUnannotatedPojoParameters() throws Exception {
		// A connector with an inactive @TestConnectivity, class-level OAuth, a transformer, and a
		// processor taking an unannotated Other parameter.
		String source = "import org.mule.api.annotations.*;\n"
				+ "@Connector(name = \"other\") @org.mule.api.annotations.oauth.OAuth public class Other {\n"
				+ "  @TestConnectivity(active = false) public void connect() {}\n"
				+ "  @Transformer public static String toText(Object value) { return null; }\n"
				+ "  @Processor public void update(String id, Other value) {}\n"
				+ "}";
		JavaFileObject other = new SimpleJavaFileObject(URI.create("string:///Other.java"), JavaFileObject.Kind.SOURCE) {
			@Override
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source;
			}
		};
		// A null file manager makes the compiler use its standard one.
		File output = compile(Arrays.asList(other), null);

		TestDataAptResult result = JAXB.unmarshal(output, TestDataAptResult.class);
		ConnectorProperties properties = result.getProperties();
		assertEquals("other", properties.getName());
		// active = false is expected to count as no connectivity support.
		assertFalse(properties.hasConnectivitySupport());
		assertTrue(properties.hasOAuthAuthentication());
		assertFalse(properties.hasDynamicMetadata());
		assertTrue(properties.hasTransformerDefinition());
		assertEquals("Other", result.getProcessors().get(0).getDatamapper().getOutput());
	}
}
