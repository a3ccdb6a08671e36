package com.calralia.connectors.interop.swtbot.util.studio;

/**
 * A list with the labels from the studio UI that do not
 * correspond to any specific widget
 * 
 */
public class StudioGeneralLabels
{

	/**
	 * The output group that might exist in the process of configuration a connector property
	 */
	public static final String OUTPUT_GROUP = "Output";

	/**
	 * The input group that might exist in the process of configuration a connector property
	 */
	public static final String INPUT_GROUP = "Input";

	/**
	 * The runtime group that might exist in the process of configuration a connector property
	 */
	public static final String RUNTIME_GROUP = "Runtime";

	/**
	 * The maven group that might exist in the process of configuration a connector property
	 */
	public static final String MAVEN_GROUP = "Maven Settings";

	/**
	 * The main group that might exist in the process of configuration a connector property
	 */
	public static final String CONFIG_GROUP = "Basic Settings";

	/**
	 * Display name
	 */
	public static final String DISPLAY_NAME = "Display Name:";

	/**
	 * Configuration operation label
	 */
	public static final String CONFIG_OPERATION_LABEL = "Operation:";

	/**
	 * Data mapping object label
	 */
	public static final String DM_OBJECT_LABEL = "Object";

	/**
	 * Data mapping operation label
	 */
	public static final String DM_OPERATION_LABEL = "Operation";

	/**
	 * Data mapping connector label
	 */
	public static final String DM_CONNECTOR_LABEL = "Connector";

	/**
	 * Label of a Mule project name
	 */
	public static final String PROJECT_NAME_LABEL = "Project Name:";

	/**
	 * Studio menu connector configuration label
	 */
	public static final String CONNECTOR_CONFIG_LABEL = "Connector Configuration:";

	/**
	 * The menu option for deleting
	 */
	public static final String DELETE_MENU = "Delete";

	/**
	 * The menu option for editing
	 */
	public static final String EDIT_MENU = "Edit";

	/**
	 * The Mule project label in the studio
	 */
	public static final String MULE_PROJECT_MENU = "Mule Project";

	/**
	 * The New label in the studio
	 */
	public static final String NEW_MENU = "New";

	/**
	 * The File label in the studio
	 */
	public static final String FILE_MENU = "File";

	/**
	 * The refresh option that might be present in the context menu
	 */
	public static final String REFRESH_MENU = "Refresh";

	/**
	 * The oauth term present in the connector configuration tree view
	 */
	public static final String OAUTH = "OAuth";

	public static final String TARGET = "Target:";

	public static final String SOURCE = "Source:";
}
