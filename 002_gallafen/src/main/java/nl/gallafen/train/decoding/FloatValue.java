/*
 * Immutable pair of a float value and the ItemDecoder it belongs to, exposing the float through
 * Valued.
 */
package nl.gallafen.train.decoding;

import nl.gallafen.train.model.Valued;

class FloatValue implements Valued {
    final float value;
    final ItemDecoder owner;

    FloatValue(ItemDecoder owner, float value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public float getValue() {
        return this.value;
    }

}
