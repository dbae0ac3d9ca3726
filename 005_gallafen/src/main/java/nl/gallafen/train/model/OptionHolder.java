package nl.gallafen.train.model;

/**
 * Something that holds a chosen option, such as a direction or a profile type.
 */
public interface OptionHolder {

  /** @return the option held, or null when none is chosen */
  Option getOption();
}
