/*
 * Joins the Configurable, ComponentProvider and Dismissable contracts into one type and adds no
 * methods of its own.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.swing.Dismissable;

public interface TrackEditor extends Configurable, ComponentProvider, Dismissable {
	
}
