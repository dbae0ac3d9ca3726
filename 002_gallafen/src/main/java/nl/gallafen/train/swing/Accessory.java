package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.zoom.InteractionListener;
import nl.gallafen.swing.zoom.ZoomView;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;

/**
 * A zoomable grid of cells laid out in a number of columns, with addresses shown absolute or
 * relative to their group; the base of the feedback and block monitors.
 */
public abstract class Accessory extends ZoomView {

  private static final long serialVersionUID = 1L;

  public static final Color BACKGROUND = Color.WHITE;
  public static final Color VALUE_COLOR = Color.BLACK;

  private static final int DEFAULT_COLUMN_COUNT = 16;

  protected final Font font = new Font("Arial", Font.PLAIN, 9);
  protected final Font labelFont = font;
  protected final Color backgroundColor = BACKGROUND;
  protected final Color textColor = VALUE_COLOR;
  protected final Color activeColor = new Color(74, 144, 225);
  protected final Color highlightColor = Color.ORANGE;

  private int columnCount = DEFAULT_COLUMN_COUNT;
  private boolean relative = true;
  private InteractionListener editor;

  protected Accessory(double zoom) {
    super(zoom);
  }

  public int getColumnCount() {
    return columnCount;
  }

  /**
   * Sets the number of columns; a change lays the grid out again.
   */
  public void setColumnCount(int columnCount) {
    if (columnCount > 0 && columnCount != this.columnCount) {
      this.columnCount = columnCount;
      columnCountChanged(columnCount);
      resize(columnCount);
      revalidateLayout();
    }
  }

  /**
   * Called when the column count changed; nothing by default.
   */
  protected void columnCountChanged(int columnCount) {
  }

  /**
   * Called when the column count changed, after columnCountChanged; nothing by default.
   */
  protected void resize(int columnCount) {
  }

  public boolean isRelative() {
    return relative;
  }

  public void setRelative(boolean relative) {
    if (this.relative != relative) {
      this.relative = relative;
      repaint();
    }
  }

  protected void initSize(int width, int height) {
    setContentSize(width, height);
  }

  protected void updateSize(int width, int height) {
    updateContentSize(width, height);
  }

  protected void setPreferredSize(int width, int height) {
    updateContentSize(width, height);
  }

  protected void revalidateLayout() {
    revalidate();
    repaint();
  }

  public void repaintAll() {
    repaint();
  }

  public void repaintRegion(int x, int y, int width, int height) {
    repaintArea(x, y, width, height);
  }

  /**
   * Repaints the grid so that no cell shows as hovered.
   */
  public void clearHover() {
    repaint();
  }

  protected void setPopupMenu(PopupMenuHandler menu) {
    setMenu(menu);
  }

  public Object getModelOfPanel() {
    return getPopupHandler();
  }

  protected void setEditor(InteractionListener editor) {
    this.editor = editor;
    setInteractionListener(editor);
  }

  public Object getEditor() {
    return editor;
  }

  protected int getHorizontalBlockIncrement() {
    return 4 * getCellWidth();
  }

  protected int getVerticalBlockIncrement() {
    return 2 * getCellHeight();
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    int step = orientation == SwingConstants.VERTICAL ? getVerticalBlockIncrement() : getHorizontalBlockIncrement();
    return Math.max(1, (int) (step * getZoom()));
  }

  @Override
  protected void paintContent(Graphics2D g, Rectangle clip) {
    paintArea(g, clip);
  }

  /**
   * Paints the cells within the area; nothing by default.
   */
  protected void paintArea(Graphics2D g, Rectangle area) {
  }

  public void loadSettings(ConfigElement settings) {
    loadState(settings);
  }

  public void saveSettings(ConfigElement settings) {
    saveState(settings);
  }

  /**
   * Called when the panel leaves its window; nothing by default.
   */
  public void onDetach() {
  }

  @Override
  public void dispose() {
    onDetach();
    super.dispose();
  }
}
