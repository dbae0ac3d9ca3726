package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import nl.gallafen.swing.zoom.InteractionListener;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.events.SegmentListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Shows the keys of an accessory keyboard of an interface: one key per accessory address, with a
 * red half on the left and a green half on the right. The half that the address is set to is
 * filled; a click on a half switches the address to that colour.
 */
public final class KeyboardPanel extends Accessory {

  private static final long serialVersionUID = 1L;

  public static final Color RED = new Color(225, 64, 64);
  public static final Color GREEN = new Color(64, 176, 64);
  public static final Color LIGHT_GRAY = new Color(192, 192, 192);
  public static final Color OUTLINE_GRAY = new Color(96, 96, 96);

  private static final int KEYS_PER_PAGE = 32;

  private final int padding = 5;

  /**
   * The width of one half of a key.
   */
  private final int halfWidth = 10;

  private final int keyHeight = 8;

  private final int cellWidth;
  private final int cellHeight;

  private final AccessoryStore keyboard;
  private final SignalInfoFormatter formatter;
  private final SegmentListener segmentListener;

  public KeyboardPanel(AccessoryStore keyboard, SignalInfoFormatter formatter) {
    super(1.25);

    this.keyboard = keyboard;
    this.formatter = formatter;

    int fontHeight = getFontMetrics(font).getHeight();
    cellWidth = 2 * halfWidth + 2 * padding;
    // A key row holds the key, padding above and below it and one line for the address label.
    cellHeight = keyHeight + 2 * padding + fontHeight;

    segmentListener = new SegmentListener() {
      @Override
      public void onSegment(AccessoryStore store, int index, State state) {
        // A key on a new page grows the panel, as a grown feedback module does.
        resize(getColumnCount());
        repaintKey(index);
      }

      @Override
      public void onSegmentChanged(AccessoryStore store, int index) {
        resize(getColumnCount());
        repaintKey(index);
      }
    };

    setOpaque(true);
    setBackground(BACKGROUND);
    setToolTipText(Messages.get("window.keyboard"));
    setEditor(new KeyInput());

    keyboard.addListener(segmentListener);

    setContentSize(2 * padding + cellWidth * getColumnCount(), 2 * padding + cellHeight * getRowCount(getColumnCount()));
  }

  @Override
  public void onDetach() {
    keyboard.removeListener(segmentListener);
  }

  /**
   * A keyboard of a fixed size shows all its keys; otherwise, as a feedback module without a
   * capacity, the pages of 32 keys up to the highest one used so far, at least the first page.
   */
  private int getKeyCount() {
    int capacity = keyboard.getCapacity();
    return capacity != 0 ? capacity : Math.max(1, (keyboard.size() + KEYS_PER_PAGE - 1) / KEYS_PER_PAGE) * KEYS_PER_PAGE;
  }

  private int getRowCount(int columns) {
    int count = getKeyCount();
    return columns > 0 ? (count + columns - 1) / columns : 0;
  }

  @Override
  protected void resize(int columnCount) {
    super.resize(columnCount);
    int columns = getColumnCount();
    setPreferredSize(2 * padding + cellWidth * columns, 2 * padding + cellHeight * getRowCount(columns));
  }

  @Override
  protected int getCellWidth() {
    return cellWidth;
  }

  @Override
  protected int getCellHeight() {
    return cellHeight;
  }

  @Override
  protected int getMinWidth() {
    return 4 * getCellWidth();
  }

  @Override
  protected int getMinHeight() {
    return 2 * getCellHeight();
  }

  void repaintKey(int index) {
    int columns = getColumnCount();
    if (columns > 0 && index >= 0) {
      repaintRegion(padding + (index % columns) * cellWidth, padding + (index / columns) * cellHeight, cellWidth, cellHeight);
    }
  }

  /**
   * @return the index of the key at the position, -1 when there is none
   */
  int keyAt(int x, int y) {
    int columns = getColumnCount();
    x -= padding;
    y -= padding;
    if (columns <= 0 || x < 0 || y < 0 || x >= columns * cellWidth) {
      return -1;
    }
    int index = (y / cellHeight) * columns + x / cellWidth;
    return index < getKeyCount() ? index : -1;
  }

  /**
   * @return the colour of the half of the key at the position: red on the left, green on the right
   */
  AccessoryColor halfAt(int x) {
    int inCell = (x - padding) % cellWidth;
    return inCell < cellWidth / 2 ? AccessoryColor.RED : AccessoryColor.GREEN;
  }

  @Override
  protected void paintContent(Graphics2D g, Rectangle clip) {
    final FontMetrics fontMetrics = g.getFontMetrics(font);
    final int fontOffset = fontMetrics.getAscent();
    final int columns = getColumnCount();
    final int count = getKeyCount();
    final Grouping grouping = formatter.resolveWorld(keyboard.getNetwork());
    final StringBuilder label = new StringBuilder(10);

    g.setFont(font);
    g.setColor(BACKGROUND);
    g.fillRect(clip.x, clip.y, clip.width, clip.height + 1);

    for (int index = 0; index < count; index++) {
      int column = index % columns;
      int row = index / columns;
      int x = padding + column * cellWidth;
      int y = padding + row * cellHeight;
      if (y + cellHeight < clip.y || y > clip.y + clip.height) {
        continue;
      }
      int kx = x + padding;
      int ky = y + padding;
      AccessoryColor color = keyboard.getColor(index);

      g.setColor(color == AccessoryColor.RED || color == AccessoryColor.BOTH ? RED : LIGHT_GRAY);
      g.fillRoundRect(kx, ky, halfWidth, keyHeight, 4, 4);
      g.setColor(color == AccessoryColor.GREEN || color == AccessoryColor.BOTH ? GREEN : LIGHT_GRAY);
      g.fillRoundRect(kx + halfWidth, ky, halfWidth, keyHeight, 4, 4);
      g.setColor(OUTLINE_GRAY);
      g.drawRoundRect(kx, ky, 2 * halfWidth, keyHeight, 4, 4);

      // The address of a key is the keyboard's offset plus its index.
      label.setLength(0);
      if (column == 0) {
        grouping.appendAddress(label, keyboard.getOffset() + index);
      } else {
        grouping.appendWithinGroup(label, keyboard.getOffset() + index);
      }
      String text = label.toString();
      int textWidth = fontMetrics.stringWidth(text);
      g.setColor(activeColor);
      g.drawString(text, x + (cellWidth - textWidth) / 2, ky + keyHeight + padding + fontOffset);
    }
  }

  /**
   * The accessories of the layout that the half of the key switches, one line each.
   */
  String describeKey(int index, AccessoryColor color) {
    StringBuilder text = new StringBuilder();
    for (TrackElement element : (ImmutableList<TrackElement>) keyboard.getSetFor(index, color)) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(formatter.describe(element));
    }
    return text.length() > 0 ? text.toString() : null;
  }

  /**
   * Switches a key on a click and describes it in the tooltip.
   */
  private final class KeyInput implements InteractionListener {

    @Override
    public String getTooltip(int px, int py, MouseEvent event) {
      int index = keyAt(px, py);
      return index >= 0 ? describeKey(index, halfAt(px)) : null;
    }

    @Override
    public void mousePressed(int px, int py, MouseEvent event) {
    }

    @Override
    public void mouseReleased(int px, int py, MouseEvent event) {
    }

    @Override
    public void mouseClicked(int px, int py, MouseEvent event) {
      int index = keyAt(px, py);
      if (index >= 0) {
        keyboard.setColor(index, halfAt(px), true);
      }
    }

    @Override
    public void mouseEntered(int px, int py, MouseEvent event) {
    }

    @Override
    public void mouseExited(int px, int py, MouseEvent event) {
      clearHover();
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {
    }
  }
}
