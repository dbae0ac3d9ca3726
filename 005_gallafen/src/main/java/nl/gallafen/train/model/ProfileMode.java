package nl.gallafen.train.model;

/**
 * A mode of a profile; the option it holds is its profile type.
 */
public interface ProfileMode extends OptionHolder {
}
