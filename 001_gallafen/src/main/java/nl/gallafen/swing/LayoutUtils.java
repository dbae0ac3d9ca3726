package nl.gallafen.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class LayoutUtils {

  /**
   * A negative sentinel, so it never collides with a valid zero-based index.
   */
  public static final int NO_INDEX = -3;

  public static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
  public static final Insets SMALL_INSETS = new Insets(2, 2, 2, 2);

  public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);
  /**
   * Outer gap, etched line, then an inner gap, each 2 pixels wide.
   */
  public static final Border PANEL_BORDER = BorderFactory.createCompoundBorder(EMPTY_BORDER, BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), EMPTY_BORDER));

  /**
   * Creates a {@link GridBagConstraints} in the first column at the vertical
   * position as specified by {@code row}, without insets and with the given
   * vertical padding.
   */
  public static GridBagConstraints createCell(int row, int vertPad) {
    return createGridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, NO_INSETS, 0, vertPad);
  }

  /**
   * Narrow cells sit in column 0 and keep their size; wide cells sit in column 1 and take all
   * extra width.
   */
  public static GridBagConstraints createRowConstraints(int row, boolean narrow) {
    if (narrow) {
      return createGridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
    } else {
      return createGridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    }
  }

  public static GridBagConstraints createConstraints(int col, int row, boolean wide) {
    if (wide) {
      return createGridBagConstraints(col, row, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
    } else {
      return createGridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }
  }

  public static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill) {
    // Uses SMALL_INSETS, unlike createCell, which uses none.
    return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, SMALL_INSETS, 0, 0);
  }

  public static GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
    return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
  }

  /**
   * Returns a small font; does not alter the current font of the given
   * component.
   * 
   * @see #deriveSmallFont(Font)
   */
  public static Font getSmallFont(Component c) {
    return deriveSmallFont(c.getFont());
  }

  /**
   * Returns an 11 point font derived from the given font.
   * 
   * @param f
   *          The input font; may not be {@code null}
   * @return The font
   */
  public static Font deriveSmallFont(Font f) {
    return f.deriveFont(11f);
  }

  private LayoutUtils() {
  }

}
