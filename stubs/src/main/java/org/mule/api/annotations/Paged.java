/*
 * Stand-in for DevKit's `org.mule.api.annotations.Paged` (the maker's code, served by no registry), for the
 * test data annotation processor's input; the processor matches it by name.
 */
package org.mule.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Paged {
}
