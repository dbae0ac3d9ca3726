package nl.gallafen.train.accessory;

/**
 * An accessory command that a driver builds for an accessory and later runs with an on/off value.
 * The driver that built it knows its real class.
 */
public interface AccessoryCommand {
}
