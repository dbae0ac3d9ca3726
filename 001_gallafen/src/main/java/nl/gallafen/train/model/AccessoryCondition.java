package nl.gallafen.train.model;

/**
 * A condition on an accessory: its element type tells the kind of accessory, the target is the
 * accessory and the placement where it sits.
 */
public interface AccessoryCondition extends Condition {
}
