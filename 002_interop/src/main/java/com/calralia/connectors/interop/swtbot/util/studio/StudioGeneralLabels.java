/*
 * Holds fixed English strings for visible UI text: section group titles, form field labels,
 * data-mapping captions and menu entries. Widget lookups use them to find elements by their label.
 */
package com.calralia.connectors.interop.swtbot.util.studio;

public class StudioGeneralLabels {

  /**
   * Titles of the setting groups on a properties form.
   */
  public static final String OUTPUT_GROUP = "Output";
  public static final String INPUT_GROUP = "Input";
  public static final String RUNTIME_GROUP = "Runtime";
  public static final String CONFIG_GROUP = "Basic Settings";
  /**
   * Field labels keep their trailing colon. The DM_ captions below have none.
   */
  public static final String DISPLAY_NAME = "Display Name:";
  public static final String CONFIG_OPERATION_LABEL = "Operation:";
  public static final String DM_OBJECT_LABEL = "Object";
  public static final String DM_OPERATION_LABEL = "Operation";
  public static final String DM_CONNECTOR_LABEL = "Connector";
  public static final String PROJECT_NAME_LABEL = "Project Name:";
  public static final String CONNECTOR_CONFIG_LABEL = "Connector Configuration:";
  /**
   * Menu and menu-item captions.
   */
  public static final String DELETE_MENU = "Delete";
  public static final String EDIT_MENU = "Edit";
  public static final String MULE_PROJECT_MENU = "Mule Project";
  public static final String NEW_MENU = "New";
  public static final String FILE_MENU = "File";

}
