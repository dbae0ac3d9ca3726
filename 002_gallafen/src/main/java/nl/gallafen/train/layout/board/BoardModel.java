package nl.gallafen.train.layout.board;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;

/**
 * Paints and strokes shared by the board and its palettes.
 */
public final class BoardModel {

  /**
   * Border of a selected item that has the focus.
   */
  public static final Color2 FOCUSED_PAINT = Color2.BLACK;

  /**
   * Border of a selected item without the focus.
   */
  public static final Color2 UNFOCUSED_PAINT = Color2.GRAY;

  public static final Stroke BORDER_PAINT = Stroke.of(2);

  private BoardModel() {
  }
}
