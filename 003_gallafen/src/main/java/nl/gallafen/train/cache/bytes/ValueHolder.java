/*
 * Holds a fixed float and the ValueProvider it belongs to, exposing the float through
 * Valued.getValue.
 */
package nl.gallafen.train.cache.bytes;

import nl.gallafen.train.model.Valued;

class ValueHolder implements Valued {
	
	final float value;
	
	final ValueProvider owner;
	
	ValueHolder(ValueProvider owner, float value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public float getValue() {
		return value;
	}
	
}
