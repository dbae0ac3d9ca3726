package nl.gallafen.train.model;

/**
 * Something whose list of commands is reported to status listeners as commands are added,
 * changed and removed.
 */
public interface StatusSource {
}
