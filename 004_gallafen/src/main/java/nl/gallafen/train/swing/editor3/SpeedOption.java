/*
 * Comparator that also exposes a target value and an active flag.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.TypedEnum;

public interface SpeedOption extends Comparator {

	TypedEnum getTarget();
	
	boolean isActive();

}
