package nl.gallafen.train.control;

/**
 * One step of switching an accessory: the command a controller makes for one address of a part,
 * to be applied to its device.
 */
public interface Step
{
}
