package nl.gallafen.train.model;

/**
 * The aspects of a dwarf signal symbol; ALL shows every lamp lit.
 */
public enum DwarfAspect implements DrawState {

  NONE,
  A,
  AC,
  D,
  S,
  SC,
  VL,
  VLC,
  RN,
  RNAC,
  RRN,
  RRNA,
  RRNAC,
  _CURRENT,
  _EXPECT,
  ALL

}
