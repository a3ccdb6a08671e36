package org.eclipse.draw2d.geometry;

/**
 * Stand-in for Draw2d's Point, a location in a figure (where a GEF edit part is clicked; the stand-in's edit parts
 * are never found, so nothing reads it here).
 */
public class Point {

	public Point(int x, int y) {
	}
}
