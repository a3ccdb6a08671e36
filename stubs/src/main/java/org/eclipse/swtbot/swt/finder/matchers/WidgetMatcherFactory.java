package org.eclipse.swtbot.swt.finder.matchers;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.hamcrest.BaseMatcher;
import org.hamcrest.CoreMatchers;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

/**
 * Stand-in for SWTBot's WidgetMatcherFactory: the matchers that describe the widget a lookup looks for (its type,
 * the label just before it, the group it sits in).
 */
public abstract class WidgetMatcherFactory {

	@SafeVarargs
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Widget> Matcher<T> allOf(Matcher<? extends T>... matchers) {
		return CoreMatchers.allOf((List) Arrays.asList(matchers));
	}

	public static <T extends Widget> Matcher<T> widgetOfType(Class<T> type) {
		return CoreMatchers.instanceOf(type);
	}

	public static Matcher<Widget> withLabel(final String label) {
		return new BaseMatcher<Widget>() {
			@Override
			public boolean matches(Object item) {
				if (!(item instanceof Control) || ((Control) item).getParent() == null) {
					return false;
				}
				List<Control> siblings = Arrays.asList(((Control) item).getParent().getChildren());
				int index = siblings.indexOf(item);
				return index > 0 && siblings.get(index - 1) instanceof Label
						&& label.equals(((Label) siblings.get(index - 1)).getText());
			}

			@Override
			public void describeTo(Description description) {
				description.appendText("with label ").appendValue(label);
			}
		};
	}

	public static Matcher<Widget> inGroup(final String group) {
		return new BaseMatcher<Widget>() {
			@Override
			public boolean matches(Object item) {
				Control parent = item instanceof Control ? ((Control) item).getParent() : null;
				while (parent != null && !(parent instanceof Group && group.equals(((Group) parent).getText()))) {
					parent = parent.getParent();
				}
				return parent != null;
			}

			@Override
			public void describeTo(Description description) {
				description.appendText("in group ").appendValue(group);
			}
		};
	}
}
