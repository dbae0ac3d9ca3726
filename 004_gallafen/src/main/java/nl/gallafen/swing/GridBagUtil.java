package nl.gallafen.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Static helpers for GridBagConstraints, shared insets and borders, and font sizes; it is not
 * meant to be created.
 */
public class GridBagUtil {

  /**
   * -3 is outside the GridBagConstraints constants shown here, so it can mark a value that was
   * never set.
   */
  public static final int UNSET = -3;

  /**
   * Constant that empty insets of 0,0,0,0 (top, left, bottom, right).
   */
  public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

  /**
   * Constant that defines insets of 2,2,2,2 (top, left, bottom, right).
   */
  public static final Insets SMALL_INSETS = new Insets(2, 2, 2, 2);

  /**
   * Constant that defines a border with a padding of two pixels.
   */
  public static final Border PADDING_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  /**
   * Constant that defines a border for a frame with a padding of two pixels and an edging of two
   * pixels.
   */
  public static final Border FRAME_BORDER = BorderFactory.createCompoundBorder(PADDING_BORDER,
      BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), PADDING_BORDER));

  /**
   * Creates a set of constraints for a component occupying the specified row. The column will be
   * set to 0, widthX and widthY to 1, the weight to [0,0], the anchor to
   * {@link GridBagConstraints#WEST}, the fill mode to {@link GridBagConstraints#NONE}, the
   * insets to {@link #ZERO_INSETS} and the horizontal padding to 0.
   *
   * @param row the row.
   * @param padding the vertical internal padding.
   * @return the constraints.
   */
  public static GridBagConstraints createConstraints(int row, int padding) {
    // Uses ZERO_INSETS, where the other overloads use SMALL_INSETS.
    return createConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, ZERO_INSETS, 0, padding);
  }

  /**
   * Creates a set of constraints for a component occupying the specified row, with insets of
   * {@link #SMALL_INSETS} and no padding.
   *
   * @param row the row
   * @param vertical if <code>true</code> column 0, weight [0,0], anchor
   *        {@link GridBagConstraints#WEST} and fill {@link GridBagConstraints#NONE}; otherwise
   *        column 1, weight [1,0], anchor {@link GridBagConstraints#CENTER} and fill
   *        {@link GridBagConstraints#HORIZONTAL}.
   * @return the constraints.
   */
  public static GridBagConstraints createConstraints(int row, boolean vertical) {
    // Column 0 is the label column; column 1 takes the extra width and fills it.
    if (vertical) {
      return createConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.NONE);

    }

    return createConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL);
  }

  /**
   * Always uses SMALL_INSETS and no internal padding.
   */
  public static GridBagConstraints createConstraints(int column, int row, int widthX, int widthY,
      double weightX, double weightY, int anchor, int fill) {
    return new GridBagConstraints(column, row, widthX, widthY, weightX, weightY, anchor, fill,
        SMALL_INSETS, 0, 0);
  }

  /**
   * Creates a set of constraints for a component.
   *
   * @param column the column to start at.
   * @param row the row to start at.
   * @param widthX the number of columns to use.
   * @param widthY the number of rows to use.
   * @param weightX the horizontal weight of this colum.
   * @param weightY the vertical weight of this row.
   * @param anchor the anchor.
   * @param fill the fill-mode
   * @param external the external insets.
   * @param horizontalPadding the horizontal internal padding.
   * @param verticalPadding the vertical internal padding.
   * @return the constraints.
   */
  public static GridBagConstraints createConstraints(int column, int row, int widthX, int widthY,
      double weightX, double weightY, int anchor, int fill, Insets external, int horizontalPadding,
      int verticalPadding) {
    return new GridBagConstraints(column, row, widthX, widthY, weightX, weightY, anchor, fill,
        external, horizontalPadding, verticalPadding);
  }

  public static Font smallFontOf(Component c) {
    return deriveSmallFont(c.getFont());
  }

  public static Font deriveSmallFont(Font f) {
    // Sets a fixed size of 11 points, not a size relative to the current one.
    return f.deriveFont(11.0F);
  }

  private GridBagUtil() {}
}
