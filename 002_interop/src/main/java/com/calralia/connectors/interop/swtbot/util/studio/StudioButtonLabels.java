/*
 * Holds the exact visible captions of Studio buttons as shared constants, so bot helpers can find
 * a button by its label. Each value must match the on-screen text character for character,
 * including the trailing ellipsis and arrow.
 */
package com.calralia.connectors.interop.swtbot.util.studio;

// todo: split up button labels into overall studio buttons and window specific buttons?
public class StudioButtonLabels {

  public static final String TEST_CONNECTION = "Test Connection...";
  public static final String OK = "OK";
  public static final String USE_OLDEST = "Use oldest";
  public static final String USE_NEWEST = "Use newest";
  public static final String DM_BY_OPERATION = "By Operation";
  public static final String ADD_PROPERTY = "Apply Properties (null)";
  public static final String SHOW_PASSWORD = "Show password";
  public static final String ADD = "Add";
  public static final String FINISH = "Finish";
  public static final String NEXT = "Next >";
}
