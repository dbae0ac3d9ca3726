package nl.gallafen.train.model;

/**
 * The aspects of a lamp indicator symbol; ALL shows every lamp lit.
 */
public enum LampAspect implements DrawState {

  NONE,
  WARN,
  FB1A,
  FB2A,
  FB3A,
  FB5A,
  FBXA,
  ALL

}
