/*
 * Holds the string keys, plus the UNSET marker, used when storing window and component layout in
 * preferences; the private constructor keeps it from being instantiated. UNSET (-1) is passed as
 * the default when reading an int that may not be stored, so getting -1 back means no value.
 * SplitPaneControl uses it for that read and for a divider location it has not yet captured.
 */
package nl.gallafen.swing;

public class PrefKeys
  {
  //----------------------------------------------------------------------
  //  Constants
  //----------------------------------------------------------------------
  public static final int UNSET             = -1;

  public static final String PREFERENCES    = "preferences";

  //----------------------------------------------------------------------
  // Frames and related.
  //----------------------------------------------------------------------
  public static final String FRAME_MAIN     = "frame.main";

  public static final String X              = "x";
  public static final String Y              = "y";
  public static final String WIDTH          = "width";
  public static final String HEIGHT         = "height";

  public static final String SIZE           = "size";
  public static final String VISIBLE        = "visible";
  /**
   * Written by SplitPaneControl.childRemoved and read back in childAdded, holding the split pane's
   * divider position.
   */
  public static final String DIVIDER_LOCATION = "divider.location";
  public static final String SELECTED_INDEX = "selected.index";
  public static final String EDITOR         = "editor";
  public static final String TOOLBAR        = "toolbar";
  public static final String PREVIEW        = "preview";
  public static final String LAYOUT         = "layout";
  public static final String RECENT_FILES   = "recent-files";
  public static final String STATUSBAR      = "statusbar";
  public static final String FULLSCREEN     = "fullscreen";
  public static final String DIALOG         = "dialog";
  public static final String WINDOW         = "window";

  //----------------------------------------------------------------------
  //  Constructors.
  //----------------------------------------------------------------------
  private PrefKeys() {}

//----------------------------------------------------------------------
  }
