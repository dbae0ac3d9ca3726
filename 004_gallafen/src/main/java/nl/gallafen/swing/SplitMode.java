package nl.gallafen.swing;

/** Mode for panel split views, identifying the visible components. */
public enum SplitMode {
  /**
   * LEFT and RIGHT mean only that component is shown; BOTH shows the split pane.
   */
  LEFT, RIGHT, BOTH;
}
