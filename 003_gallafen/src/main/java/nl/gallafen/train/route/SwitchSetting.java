package nl.gallafen.train.route;

/**
 * How a turnout drawn by a view is set.
 */
public interface SwitchSetting {
}
