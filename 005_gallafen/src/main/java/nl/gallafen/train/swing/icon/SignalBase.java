package nl.gallafen.train.swing.icon;

import nl.gallafen.train.model.Value;

/**
 * Icon of an accessory whose picture follows the accessory's current value.
 */
public abstract class SignalBase extends SizedIcon {
	protected SignalBase(double size) {
		super(size);
	}
	
	protected SignalBase(double size,int cells) {
		super(size,cells);
	}
	
	public abstract void setValue(Value value);
}
