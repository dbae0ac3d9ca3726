/*
 * Swing Icon whose displayed state can be switched from a model State value.
 */
package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.train.model.State;

public interface ConfigurableIcon extends Icon {

	void setOption(State option);

}
