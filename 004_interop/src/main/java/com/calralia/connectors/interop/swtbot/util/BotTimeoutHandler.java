package com.calralia.connectors.interop.swtbot.util;

import org.apache.log4j.Logger;
import org.eclipse.swtbot.swt.finder.utils.SWTBotPreferences;

/**
 * This calss just encapsulates the tmeout preferences in order to be easier to
 * set and reset the bot command timeout preferences
 * 
 */
public abstract class BotTimeoutHandler {
	private static Logger logger = Logger.getLogger(BotTimeoutHandler.class);

	private static long defaultTimeout = 0L;
	private static long previousTimeout = 0L;

	public static void set(long millis) {
		if (millis >= 0) {
			logger.debug("Set to :: " + millis);
			previousTimeout = SWTBotPreferences.TIMEOUT;
			SWTBotPreferences.TIMEOUT = millis;
		}
	}

	public static void reset() {
			SWTBotPreferences.TIMEOUT = previousTimeout;
	}
	
	public static void setDefault(long millis) {
		if (millis >= 0) {
			defaultTimeout = millis;
			resetToDefault();
		}
	}

	public static void resetToDefault() {
		logger.debug("Reset to :: " + defaultTimeout);
		SWTBotPreferences.TIMEOUT = defaultTimeout;
	}

}
