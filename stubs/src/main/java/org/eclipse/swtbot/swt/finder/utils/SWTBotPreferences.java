package org.eclipse.swtbot.swt.finder.utils;

/**
 * Stand-in for SWTBot's preferences: the timeout (in milliseconds) of its lookups and waits, kept as set.
 */
public class SWTBotPreferences {

	public static long TIMEOUT = 5000;
}
