package nl.gallafen.swing;

/**
 * Which of the two split components SplitPaneControl currently shows.
 */
public enum SplitState
  {
  //----------------------------------------------------------------------
  //  Constants.
  //----------------------------------------------------------------------
  /** Neither component is visible.                                       */
  NONE,

  /** Only the left component is shown and fills the container.           */
  LEFT,

  /** Only the right component is shown and fills the container.          */
  RIGHT,

  /** The split pane is shown, both components are visible.               */
  BOTH;
//----------------------------------------------------------------------
  }
