/*
 * Static helpers for annotation processing that find an annotation mirror by type name, either on
 * an element or on its direct children. Further helpers read an annotation attribute by its simple
 * name and tell object types apart from primitives, String and void. Lookups report absence with
 * Guava Optional, except attribute reading, which returns null.
 */
package com.calralia.connectors.testdata.inspectors;

import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.type.TypeMirror;

public class InspectorUtils {

	/**
	 * Compares the annotation type's toString form with the given name and returns the first match
	 * in declaration order.
	 */
	protected static Optional<AnnotationMirror> getAnnotionMirror(Element element, String annotationType) {
		List<? extends AnnotationMirror> annotationMirrors = element.getAnnotationMirrors();
		for (AnnotationMirror annotationMirror : annotationMirrors) {
			if (annotationMirror.getAnnotationType().toString().equals(annotationType)) {
				return Optional.fromNullable(annotationMirror);
			}
		}
		return Optional.absent();
	}

	/**
	 * Searches only the direct enclosed elements, not deeper levels, and stops at the first child
	 * that carries the annotation.
	 */
	protected static Optional<AnnotationMirror> getEnclosedAnnotation(Element element, String annotationType) {
		for (Element enclosedElement : element.getEnclosedElements()) {
			Optional<AnnotationMirror> annotationMirror = getAnnotionMirror(enclosedElement, annotationType);
			if (annotationMirror.isPresent()) {
				return annotationMirror;
			}
		}
		return Optional.absent();
	}

	protected static boolean isPOJO(TypeMirror type) {
		return !type.getKind().isPrimitive() && !type.toString().equals("java.lang.String")
				&& !type.toString().equals("void");
	}

	protected static String getElementValue(String elementKey, Map<? extends ExecutableElement, ? extends AnnotationValue> elementValues) {
		for(Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> entry : elementValues.entrySet()){
			if(elementKey.equals(entry.getKey().getSimpleName().toString())) {
				// AnnotationValue's toString gives source-code form, so string values keep their
				// quotes.
				return entry.getValue().toString();
			}
		}
		return null;
	}
 
}
