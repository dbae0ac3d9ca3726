package nl.gallafen.train.model;

/**
 * A profile item; its config is the type of the profile.
 */
public interface Profile extends Item {

  ProfileType getConfig();
}
