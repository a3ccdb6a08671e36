package org.eclipse.swtbot.swt.finder.waits;

/**
 * Stand-in for SWTBot's ICondition, a condition the bot waits for. Without Anypoint Studio there is nothing to
 * wait on, so the stand-in's waits return at once.
 */
public interface ICondition {
}
