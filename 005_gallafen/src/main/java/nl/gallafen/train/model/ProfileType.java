package nl.gallafen.train.model;

/**
 * The type of a profile, shown as the icon of the profile and of its modes.
 */
public interface ProfileType extends Option {
}
