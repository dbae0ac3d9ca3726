/*
 * Function groups a system can report; parseSystem maps upper-cased FunctionGroup names onto these
 * constants.
 */
package nl.gallafen.train.control2;

public enum ModuleCategory {
  CONTROL,
  SWITCH,
  FEEDBACK,
  PROGRAM,
  POWER
}
