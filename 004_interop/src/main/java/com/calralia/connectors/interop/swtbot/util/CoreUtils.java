/*
 * Adds Maven dependencies to a project's pom file from a list of jar descriptions.
 * installJarsInMuleProjectPom filters the jars through dependencyCanBeResolved and builds a
 * Dependency for each one kept. addToPom then reads the whole pom, appends the new entries and
 * rewrites the file in place. I/O and parse failures come back as RuntimeException carrying only
 * the message.
 */
package com.calralia.connectors.interop.swtbot.util;

import com.calralia.connectors.testdata.model.JarDependency;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public abstract class CoreUtils {

	private static Logger logger = Logger.getLogger(CoreUtils.class);
	
	public static void installJarsInMuleProjectPom(File pom, List<JarDependency> installableJars) {
		try {
			logger.debug("Classpath file to modify :: " + pom.getCanonicalPath());
			List<Dependency> dependencies = new LinkedList<Dependency>();
			Dependency dependency;
			for( JarDependency jar : installableJars ) {
				// A jar is kept only with a group id, an artifact id, and either a version or a
				// system path; any other jar is skipped without a log entry.
				if( dependencyCanBeResolved(jar) ) {
					dependency = new Dependency();
					dependency.setArtifactId(jar.getArtifactId());
					dependency.setGroupId(jar.getGroupId());
					if( !StringUtils.isEmpty(jar.getVersion()) ) {
						dependency.setVersion(jar.getVersion());
					}
					// A non-empty system path switches the scope to system, so a jar with a system
					// path and no version still gives a complete entry.
					if( !StringUtils.isEmpty(jar.getSystemPath()) ) {
						dependency.setScope("system");
						dependency.setSystemPath(jar.getSystemPath());
					}
					dependencies.add(dependency);
				}
			}
			addToPom(dependencies, pom.getCanonicalPath());
			// The logged count is the size of the input list, skipped jars included.
			logger.debug("Updated project's pom with " + installableJars.size() + " dependencies");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	private static boolean dependencyCanBeResolved(JarDependency jar) {
		if (StringUtils.isEmpty(jar.getGroupId()) || StringUtils.isEmpty(jar.getArtifactId())
				|| (StringUtils.isEmpty(jar.getVersion()) && StringUtils.isEmpty(jar.getSystemPath()))) {
			return false;
		}
		return true;
	}
	
	private static void addToPom(List<Dependency> dependencies, String path) {
		MavenXpp3Reader reader = new MavenXpp3Reader();
		Model pom;
		try {
			// The reader is closed before the writer opens the same path, because FileWriter
			// empties the file and the model must already be fully read.
			try (FileReader fileReader = new FileReader(path)) {
				pom = reader.read(fileReader);
			}
			for (Dependency dependency : dependencies) {
				// Entries are appended to the list without comparing against existing
				// dependencies, so repeated calls add the same entry again.
				pom.addDependency(dependency);
			}
			MavenXpp3Writer writer = new MavenXpp3Writer();
			try (FileWriter fileWriter = new FileWriter(path)) {
				writer.write(fileWriter, pom);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

}
