/*
 * Hamcrest matcher for SWTBot widget searches. It accepts a widget only when the widget is an SWT
 * Combo and one of the combo's items contains the given text. The factory and the constructor only
 * store that text, which matches and describeTo read later.
 */
package com.calralia.connectors.interop.swtbot.util.matcher;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swtbot.swt.finder.widgets.SWTBotCombo;
import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;

public class ComboHasItemWithText extends BaseMatcher<Widget> {

  private String itemText;


  @Factory
  public static Matcher<? extends Widget> comboHasItemWithText(String text) {
    // Todo use the param type
    return new ComboHasItemWithText(text);
  }

  public ComboHasItemWithText(String text) {
    itemText = text;
  }

  @Override
  public void describeTo(Description description) {
    // Builds failure text such as ` an item with text "Save"`. appendValue adds the quotes.
    description.appendText(" an item with text ").appendValue(itemText);
  }

  /* (non-Javadoc)
   * @see org.hamcrest.Matcher#matches(java.lang.Object)
   */
  @Override
  public boolean matches(Object item) {
    // Compares the exact runtime class, so a Combo subclass or any other widget falls through to
    // false.
    if (item.getClass().equals(Combo.class)) {
      SWTBotCombo bot = new SWTBotCombo((Combo) item);
      for (String comboItem : bot.items()) {
        // This is a substring test, not equality. With itemText "Acc", an item "Account" matches.
        if (comboItem.contains(itemText)) {
          return true;
        }
      }
    }
    return false;
  }





}
