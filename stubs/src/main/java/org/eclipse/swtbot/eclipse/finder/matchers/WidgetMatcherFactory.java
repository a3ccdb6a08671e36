package org.eclipse.swtbot.eclipse.finder.matchers;

/**
 * Stand-in for SWTBot's Eclipse WidgetMatcherFactory: the same widget matchers as
 * {@link org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory}.
 */
public abstract class WidgetMatcherFactory extends org.eclipse.swtbot.swt.finder.matchers.WidgetMatcherFactory {
}
