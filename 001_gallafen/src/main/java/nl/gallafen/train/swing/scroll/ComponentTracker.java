/*
 * Contract for showing or hiding a tracker and asking what it tracks.
 */
package nl.gallafen.train.swing.scroll;

import java.awt.Component;

public interface ComponentTracker
{
	public void show();

	public void hide();

	public boolean isTracking(Component component);
}
