package com.calralia.connectors.interop.swtbot.util.matcher;

import org.eclipse.swtbot.swt.finder.widgets.SWTBotTreeItem;
import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;

public class ItemTextInLowercaseContains extends TypeSafeMatcher<SWTBotTreeItem> {

  private String containedText;


  @Factory
  public static Matcher<SWTBotTreeItem> itemIgnoreCaseContainsText(String text) {
    // Todo use the param type
    return new ItemTextInLowercaseContains(text);
  }

  public ItemTextInLowercaseContains(String text) {
    containedText = text;
  }

  @Override
  protected boolean matchesSafely(SWTBotTreeItem item) {
    // Both sides are lowercased, so the match ignores case. A null item never reaches here because
    // TypeSafeMatcher rejects it, but a null text throws when matching.
    return item.getText().toLowerCase().contains(containedText.toLowerCase());
  }

  /**
   * Generates a description of the object.  The description may be part of a
   * a description of a larger object of which this is just a component, so it
   * should be worded appropriately.
   *
   * @param description The description to be built or appended to.
   */
  @Override
  public void describeTo(Description description) {
    // The text is shown as given, not lowercased, though matching ignores case.
    description.appendText("a String containing ").appendValue(containedText);
    // todo: Idea is to make lookup case insensitive
    // not necessarily forcing input to be lowercase
  }


}
