package nl.gallafen.train.model;

/**
 * The aspects of a track signal symbol; ALL shows every lamp lit.
 */
public enum SignalKind implements DrawState {

  NONE,
  STP,
  CLR,
  APP,
  ADV_APP,
  APP_ADV,
  APP_DIV,
  APP_LIM,
  APP_RES,
  APP_OFF,
  DIV_APP,
  DIV_ADV_APP,
  DIV_APP_DIV,
  DIV_CLR,
  DIV_CLR_LIM,
  RES,
  OFF,
  _OFF,
  __OFF,
  ALL

}
