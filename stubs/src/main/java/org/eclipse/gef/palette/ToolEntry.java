package org.eclipse.gef.palette;

/**
 * Stand-in for GEF's ToolEntry, a tool of an editor's palette: its label and the palette entry (drawer) that holds
 * it. The stand-in editors are never found, so none is made here.
 */
public abstract class ToolEntry {

	public abstract String getLabel();

	public abstract ToolEntry getParent();
}
