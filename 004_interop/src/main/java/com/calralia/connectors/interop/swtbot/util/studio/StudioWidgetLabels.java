package com.calralia.connectors.interop.swtbot.util.studio;

/**
 * A list with the labels corresponding to the provided widgets from the studio UI
 * 
 */
public class StudioWidgetLabels
{

	/**
	 * Title for studio welcome page
	 */
	public static final String WELCOME_PAGE = "Anypoint Studio Welcome Page";

	/**
	 * Title for view that shows the connector properties
	 */
	public static final String GLOBAL_PROPERTIES = "Global Element Properties";

	/**
	 * Title for view that gives the option for selecting the type
	 */
	public static final String CHOOSE_GLOBAL_TYPE = "Choose Global Type";

	/**
	 * Title for view test connection
	 */
	public static final String TEST_CONNECTION = "Test connection";

	/**
	 * Title for studio screen that is showed while configuring and action
	 */
	public static final String PROGRESS_INFORMATION = "Progress Information";

	/**
	 * Package explorer in studio
	 */
	public static final String PACKAGE_EXPLORER = "Package Explorer";

	/** Palette category that holds the connectors */
	public static final String ANYPOINT_CONNECTORS = "Connectors";

	/**
	 * Label for selecting a version
	 */
	public static final String SELECT_VERSION = "Select a version";

	/** Label for connector configuration view */
	public static final String CONNECTOR_CONFIG = "Connector Configuration";

	/** Displays problems in the app */
	public static final String PROBLEMS_TITLE = "Problems";

	/** Title for the new Mule project wizard */
	public static final String NEW_MULE_PROJECT = "New Mule Project";

	public static final String CLOUD_CONNECTORS = "Cloud Connectors";

	/** Title of the dialog shown while studio is busy */
	public static final String USER_OPERATION_WAITING = "User Operation Is Waiting";

	/** Title of the dialog shown when DataSense fails */
	public static final String DATASENSE_FAILURE = "Retrieve list of object types failed";
}
