/*
 * Draws each feedback grid as a module of cell rows that share one column count, stacked top to
 * bottom. Each cell shows a state bar, an optional current-level bar, tag dots and an address
 * label. The constructor derives cell sizes from padding, bar height and font height, and wraps
 * every FeedbackGrid in a ModuleCell. paintContent sums module heights to place each module and
 * stores each module's top with setDetail. cellAt and repaintModule later use that stored top and
 * the same height sum to map positions to cell indices. Popup actions ask for an address range in
 * a modal dialog, then call the grid's edit methods.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.Colors;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.theme.ColorKey;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.GridListener;
import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.InversionMode;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.swing.controls.ChoiceField;
import nl.gallafen.train.swing.controls.NumberField;
import nl.gallafen.train.swing.editor3.PanelModel;
import nl.gallafen.train.swing.formatters.GroupingFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class FeedbackMonitorPanel extends Accessory {

  private static final long serialVersionUID = -591601880361140481L;

  public static final String FEEDBACK_STATE_KEY = Messages.get("feedback.state");
  public static final String FEEDBACK_CURRENT_KEY = Messages.get("feedback.current");
  public static final String CAR_KEY = Messages.get("car");
  public static final String INTERFACE_ADDRESS_KEY = Messages.get("interface.address");

  public static final String POLARITY_KEY = Messages.get("polarity");

  public static final Color LIGHT_BLUE = new Color(165, 200, 240);
  public static final Color GRAY = Color.GRAY;
  public static final Color WHITE = Color.WHITE;

  public static final Color RED = Color.RED;
  public static final Color ORANGE = Color.ORANGE;

  /** Color used to show normal current level. */
  public static final Color LEVEL_LOW_COLOR = Colors.toColor(ColorKey.LOW);

  /** Color used to show elevated current level. */
  public static final Color LEVEL_MID_COLOR = Colors.toColor(ColorKey.MID);

  /** Color used to show high current level. */
  public static final Color LEVEL_HIGH_COLOR = Colors.toColor(ColorKey.HIGH);

  public static final Color OUTLINE_GRAY = new Color(96, 96, 96);

  public static final Color LIGHT_GRAY = new Color(192, 192, 192);

  /** Color used to show active state. */
  public static final Color ACTIVE_BLUE = new Color(74, 144, 225);

  public static final Color ALERT_RED = Color.RED;

  /**
   * Inset around the whole content and on each side of a cell; cellWidth and moduleHeight both add
   * it twice.
   */
  private final int padding = 5;

  /**
   * The width of a cell.
   */
  private final int moduleWidth = 15;

  /**
   * The height of a cell.
   */
  private final int barHeight = 5;

  /**
   * The height of the font.
   */
  private final int fontHeight;

  /**
   * The width of a module cell.
   */
  private final int cellWidth;

  /**
   * The height of a module cell.
   */
  private final int moduleHeight;

  /**
   * The modules.
   */
  private final ImmutableList<ModuleCell> modules;

  /**
   * Attached to every module in addListeners with the current column count.
   */
  private final GridListener cellListener;

  private final FeedbackManager2 feedbackManager;
  private final TrackListener trackListener;
  private final ChangeListener changeListener;

  /**
   * Supplies the per-network grouping through resolveWorld, plus the fallback whose changes
   * trigger onFeedbackChanged.
   */
  private final TrackInfoFormatter monitor;

  /**
   * One object serves as both the popup menu and the panel model returned by getModelOfPanel.
   */
  private final ModulePopupMenu model;

  public FeedbackMonitorPanel(ImmutableList<FeedbackGrid> groups, FeedbackManager2 feedbackManager, TrackInfoFormatter monitor) {
    // Without an explicit zoom, 1.25 is passed to the superclass.
    this(groups, feedbackManager, monitor, 1.25);
  }

  public FeedbackMonitorPanel(ImmutableList<FeedbackGrid> groups, FeedbackManager2 feedbackManager, TrackInfoFormatter monitor, double zoom) {
    super(zoom);

    this.monitor = monitor;
    this.feedbackManager = feedbackManager;

    // All three listeners are kept in fields so that removeListeners can remove the same instances
    // that addListeners registered.
    cellListener = new CellEventListener(this);
    trackListener = new DispatchListener(this);
    changeListener = e -> onFeedbackChanged();

    // The panel font's line height sets both the module label row and the height of a module.
    fontHeight = getFontMetrics(font).getHeight();

    // Example: 15 + 2 * 5 = 25 pixels per column; with a font height of 16, moduleHeight = 5 + 10
    // + 16 = 31.
    cellWidth = moduleWidth + 2 * padding;
    moduleHeight = barHeight + 2 * padding + fontHeight;

    // Every ModuleCell gets these two values: top leaves room for the label line drawn at the
    // module's y, and bottom is one module height plus padding. With font height 16 they are 21
    // and 36.
    int top = fontHeight + padding;
    int bottom = moduleHeight + padding;
    modules = groups.map(element -> new ModuleCell(element, top, bottom));

    model = new ModulePopupMenu(this, this);

    setOpaque(true);
    setBackground(BACKGROUND);
    setPopupMenu(model);

    setToolTipText(Messages.get("feedback.monitor"));

    // Listeners are attached before the size is set; attachWithIndex already uses the current
    // column count.
    addListeners();

    // Height is the top padding plus every module's getEnd. Width is padding on both sides plus
    // one cell per column, e.g. 8 columns give 10 + 200 = 210.
    int height = 0;
    for (ModuleCell module : modules) {
      height += module.getEnd();
    }
    setContentSize(2 * padding + cellWidth * getColumnCount(), padding + height);
  }

  /**
   * Answer the module for the specified feedback group.
   *
   * @param group
   *            the group
   * @return the matching module
   */
  final ModuleCell moduleFor(FeedbackGrid group) {
    // Matches by identity, so only the exact grid instances given to the constructor are found.
    return modules.findFirst((cell) -> cell.getElement() == group);
  }

  void repaintFor(RailItem item) {
    // Only the first module whose locate accepts the item is repainted; nothing happens if none
    // does.
    ModuleCell found = modules.findFirst((cell) -> cell.locate(item));
    if (found != null) {
      repaintModule(found);
    }
  }

  /**
   * Labels consult the monitor's grouping only in relative mode (see getModuleStyle), so in
   * absolute mode a fallback change needs no repaint.
   */
  void onFeedbackChanged() {
    if (isRelative()) {
      repaint();
    }
  }

  public TrackInfoFormatter getMonitor() {
    return monitor;
  }

  /**
   * Answer the grouping for the specified group.
   *
   * @param group
   *            the group
   * @return the grouping
   */
  public Grouping getStyle(FeedbackGrid group) {
    // The grouping is resolved for the grid's controller network.
    return monitor.resolveWorld(group.getNetwork());
  }

  public Grouping getModuleStyle(FeedbackGrid module) {
    // In relative mode the grid's own location grouping wins, unless it is invalid; then the
    // monitor's per-network grouping is used. Absolute mode always yields NORMAL.
    if (isRelative()) {
      Grouping style = module.getLocation();
      if (style.isInvalid()) {
        style = getStyle(module);
      }
      return style;
    }
    return Grouping.NORMAL;
  }

  public ModulePopupMenu getModel() {
    return model;
  }

  /**
   * Forgets the cell that the popup menu was last opened on.
   */
  void clearSelection() {
    model.clearSelection();
  }

  @Override
  public void onDetach() {
    // Undoes the registrations made in the constructor through addListeners.
    removeListeners();
  }

  private void addListeners() {
    modules.forEach((mod) -> mod.attachWithIndex(cellListener, getColumnCount()));
    feedbackManager.addTrackListener(trackListener);

    // The same lambda instance must be passed to removeChangeListener later, which is why it is
    // stored in a field.
    monitor.getFallback().addChangeListener(changeListener);
  }

  private void removeListeners() {
    feedbackManager.removeTrackListener(trackListener);
    modules.forEach((mod) -> mod.attach(cellListener));

    monitor.getFallback().removeChangeListener(changeListener);
  }

  final ModuleCell ensureCell(FeedbackGrid group, int address) {
    // The group must belong to this panel: the result of moduleFor is used without a null check.
    ModuleCell cell = moduleFor(group);
    // Addresses inside the current base length return at once. Otherwise the cell is refreshed and
    // its rows are recomputed, and it is returned only if the address now fits. Example: base
    // length 16, address 20; if refresh grows it to 24, the cell is returned, otherwise null.
    if (address < cell.getBaseLength()) {
      return cell;
    } else {
      // Finally, check if we have a grown group
      cell.refresh();
      updateModule(cell, cell.countRows(getColumnCount()));
      return address < cell.getBaseLength() ? cell : null;
    }
  }

  private void updateModule(ModuleCell cell, int scale) {
    // Sizes are recomputed and layout revalidated only when setScale reports a change in row
    // count.
    if (cell.setScale(scale)) {
      int height = 0;
      for (ModuleCell each : modules) {
        height += each.getEnd();
      }
      setPreferredSize(2 * padding + cellWidth * getColumnCount(), padding + height);
      revalidateLayout();
    }
  }

  @Override
  protected void resize(int columnCount) {
    // The superclass runs first so that getColumnCount already reports the new count below.
    super.resize(columnCount);

    int columns = getColumnCount();
    int height = 0;
    for (ModuleCell cell : modules) {
      // Rows must be recomputed before summing, because getEnd depends on the module's scale.
      cell.setScale(cell.countRows(columns));
      height += cell.getEnd();
    }
    setPreferredSize(2 * padding + cellWidth * columns, padding + height);
  }

  @Override
  protected int getCellWidth() {
    return cellWidth;
  }

  @Override
  protected int getCellHeight() {
    // One module height plus the gap between rows; the minimum size below is four cells wide and
    // two high.
    return padding + moduleHeight;
  }

  @Override
  protected int getMinWidth() {
    return 4 * getCellWidth();
  }

  @Override
  protected int getMinHeight() {
    return 2 * getCellHeight();
  }

  @Override
  protected void paintContent(Graphics2D g, Rectangle clip) {
    final Font font = this.font;
    final FontMetrics fontMetrics = g.getFontMetrics(font);
    final int fontOffset = fontMetrics.getAscent();

    final int columnCount = getColumnCount();
    final int inset = padding;

    // Stringbuilder used to convert numbers into address labels.
    final StringBuilder label = new StringBuilder(10);

    g.setFont(font);
    g.setColor(BACKGROUND);
    // The fill reaches one pixel below the clip.
    g.fillRect(clip.x, clip.y, clip.width, clip.height + 1);

    final int top = clip.y;
    final int bottom = top + clip.height;

    int y = padding;

    for (ModuleCell cell : modules) {
      int groupHeight = cell.getEnd();

      // Modules entirely outside the clip are skipped, but y still advances by their height below.
      if (y + groupHeight < top || y >= bottom) {
        // Group not in clip. Don't draw.
      } else {
        // Module in clip
        int cellHeight = cell.getStep();
        int rowCount = cell.getScale();
        int feedbackOffset = cell.getCount();

        // Row are aligned on column boundaries
        FeedbackGrid group = cell.getElement();
        final int length = cell.getBaseLength();
        final int lastIndex = cell.getLength();

        final Grouping grouping = getModuleStyle(group);
        // Top of first row
        final int startY = y + cell.getStart();
        // Top row in view
        final int minRow = top > startY ? (top - startY) / cellHeight : 0;
        // Row after the last row in view
        int maxRow = bottom > startY ? (bottom - startY) / cellHeight + 1 : 0;
        if (maxRow > rowCount) {
          maxRow = rowCount;
        }

        // The module label is drawn only when the clip starts above the first row; flagged modules
        // use light blue.
        if (minRow == 0 && top < startY) {
          // First row in range; draw label
          String text = cell.getLabel();

          g.setColor(cell.isFlagged() ? LIGHT_BLUE : GRAY);
          g.drawString(text, inset + inset, y + fontOffset);
        }

        //
        // MODULE CELLS
        int cellIndex = minRow * columnCount;
        for (int row = minRow; row < maxRow; row++) {
          int cellY = startY + row * cellHeight;
          // last row can be incomplete
          int columnRange = length == 0 || cellIndex + columnCount <= length ? columnCount : length % columnCount;

          boolean red = false;

          for (int column = 0; column < columnRange; column++) {
            final int x = inset + column * cellWidth;
            // Position of current cell.
            final int cx = x + padding;
            final int cy = cellY + padding;

            TimedState feedbackState = group.getStatus(cellIndex);
            // An invalid state gets only a gray outline, with no current bar and no tag dots.
            if (!feedbackState.isValid()) {
              g.setColor(OUTLINE_GRAY);
              g.drawRoundRect(cx, cy, moduleWidth, barHeight, 4, 4);

            } else {
              CurrentInfo range = group.getRange(cellIndex);
              FeedbackList tags = group.getTags(cellIndex);
              ImmutableList<RailItem> items = group.getItems(cellIndex);
              int count = items.size();
              int kind = feedbackState.getValue();
              boolean on = feedbackState.isPositive();
              boolean shortCircuit = range.isShortCircuitRaw();

              if (count == 0) {
                // Nothing connected to this cell
                setCellColor(g, on, shortCircuit);
                // A kind above 1 draws a taller box holding the kind number, centred horizontally:
                // a 7-pixel wide digit sits at (25 - 7) / 2 = 9.
                if (kind > 1) {
                  // Not bound to anything; draw the kind in the cell.
                  String kindString = Integer.toString(kind);
                  int kw = fontMetrics.stringWidth(kindString);
                  // Half the padding rounded up: (5 + 1) >> 1 = 3 pixels below the row top.
                  int fo = (padding + 1) >> 1;
                  float ko = (cellWidth - kw) / 2f;

                  int fy = cellY + fo;
                  g.drawRoundRect(cx, fy, this.moduleWidth, fontHeight, 4, 4);

                  g.setColor(this.highlightColor);
                  g.drawString(kindString, x + ko, fy + fontOffset);
                } else {
                  g.drawRoundRect(cx, cy, this.moduleWidth, this.barHeight, 4, 4);
                }

              } else if (count == 1) {
                RailItem item = items.getFirst();
                // The fill follows the item's state after applying its inversion flag; when that
                // differs from the raw state, the outline is redrawn in the raw-state color.
                // Example: raw on with an inverted item gives a light gray fill with a blue
                // outline.
                boolean inverted = item.is(InversionMode.INVERTED) ^ on;

                // The number box is used for any kind above 1, and also when the single item's
                // kind is not known.
                if (kind > 1 || !item.getKind().isKnown()) {
                  // draw the kind in the cell.
                  String kindString = Integer.toString(kind);

                  int kw = fontMetrics.stringWidth(kindString);
                  int fo = (padding + 1) >> 1;
                  float ko = (cellWidth - kw) / 2f;

                  int fy = cellY + fo;

                  setCellColor(g, inverted, shortCircuit);
                  g.fillRoundRect(cx, fy, this.moduleWidth, fontHeight, 4, 4);

                  if (inverted != on) {
                    setCellColor(g, on, shortCircuit);
                  }
                  g.drawRoundRect(cx, fy, this.moduleWidth, fontHeight, 4, 4);

                  // Highlight text on the filled, active color; dark gray text on the light gray
                  // fill.
                  g.setColor(inverted ? this.highlightColor : Color.DARK_GRAY);
                  g.drawString(kindString, x + ko, fy + fontOffset);

                } else {
                  setCellColor(g, inverted, shortCircuit);
                  g.fillRoundRect(cx, cy, this.moduleWidth, this.barHeight, 4, 4);

                  if (inverted != on) {
                    setCellColor(g, on, shortCircuit);
                  }
                  g.drawRoundRect(cx, cy, this.moduleWidth, this.barHeight, 4, 4);
                }

              } else {
                // Cells with several items get an orange outline, or a red one when more than one
                // of those items is active.
                int matchCount = items.countMatching(RailItem::isActive);

                setCellColor(g, on, shortCircuit);
                g.fillRoundRect(cx, cy, this.moduleWidth, this.barHeight, 4, 4);

                red = matchCount > 1;
                g.setColor(red ? RED : ORANGE);
                g.drawRoundRect(cx, cy, this.moduleWidth, this.barHeight, 4, 4);
              }

              if (range.isKnown()) {
                // Draw current level
                float current = range.getCurrent();
                // Currents below 0.1 draw no bar. The bar width scales the module width, e.g. 0.5
                // * 15 = 7.5, which rounds to 8 pixels.
                if (current >= 0.1f) {
                  Color c = levelColor(current);
                  int iw = this.moduleWidth;
                  iw = Math.round(current * iw);

                  // Bar below the cell that shows the current level
                  int ix = cx;
                  // ih = (5 >> 1) + 1 = 3, so the 2-pixel level bar starts 3 pixels below the
                  // state bar.
                  int ih = (this.barHeight >> 1) + 1;

                  int iy = cy + this.barHeight + ih;
                  g.setColor(c);
                  g.fillRect(ix, iy, iw, 2);
                }
              }

              int feedbackCount = tags.size();
              if (feedbackCount > 0) {
                // Dots are 3 pixels wide and 4 apart, shifted left 2 pixels per extra dot to stay
                // centred. Example: three tags start at 11 - 4 = 7, then 11 and 15.
                int mx = (cellWidth - 3) >> 1;
                if (feedbackCount > 0) {
                  mx -= (feedbackCount - 1) * 2;
                }
                g.setColor(WHITE);

                for (int i = 0; i < feedbackCount; i++) {
                  g.fillOval(x + mx, cellY, 3, 3);
                  mx += 4;
                }
              }
            }

            // Number below cell is always drawn
            int address = feedbackOffset + cellIndex;
            label.setLength(0);

            if (column == 0) {
              grouping.appendAddress(label, address);
            } else {
              grouping.appendWithinGroup(label, address);
            }

            String lbl = label.toString();
            int lblWidth = fontMetrics.stringWidth(lbl);
            int ay = cy + inset + barHeight;
            // Indices at or beyond getLength are labelled in gray.
            g.setColor(cellIndex < lastIndex ? activeColor : GRAY);
            g.drawString(lbl, x + (cellWidth - lblWidth) / 2, ay + fontOffset);
            cellIndex++;
          }
        }
      }

      // Set for every module on each paint, including skipped ones; repaintModule reads it back.
      cell.setDetail(y);
      y += groupHeight;
    }
  }

  private static void setCellColor(Graphics2D g, boolean on, boolean shortcircuit) {
    if (on) {
      g.setColor(shortcircuit ? ALERT_RED : ACTIVE_BLUE);
    } else {
      g.setColor(LIGHT_GRAY);
    }
  }

  private static Color levelColor(float amp) {
    // Upper bounds are inclusive: 0.6 is low, 0.7 is mid, and anything above 0.8 is high.
    return amp <= 0.6 ? LEVEL_LOW_COLOR : amp <= 0.8 ? LEVEL_MID_COLOR : LEVEL_HIGH_COLOR;
  }

  /**
   * Find the grid cell at the specified location, if any.
   *
   * @param x
   *            the horizontal position
   * @param y
   *            the vertical position
   * @return the cell at that position or null
   */
  ModuleCell cellAt(int x, int y) {
    // Adjust for inset
    x -= padding;
    // After removing the inset, the module heights are subtracted one by one until y falls inside
    // a module.
    y -= padding;

    // Find group
    int index = 0;

    for (ModuleCell module : modules) {
      int height = module.getEnd();
      if (y >= height) {
        y -= height;
      } else {
        // y is a position in the group

        index = module.indexAt(y);
        // A negative row means the label area above the cells. The hit index is reset so a stale
        // index is not used, and the module itself is returned.
        if (index < 0) {
          // Position is above cells of group.
          // Do not forget to set the hit index or that can still contain a
          // stale value from previous drawing.
          module.setHitIndex(-1);
          return module;
        } else {
          if (index >= module.getScale()) {
            // Position is beyond the module
            return null; // Not found
          }

          // Adjust for column index to determine the grid index.
          x = x / cellWidth;
          index = index * getColumnCount() + x;
          module.setHitIndex(index);
          return module;
        }
      }
    }
    // Positions below the last module hit nothing.
    return null;
  }

  static void handleClick(ModuleCell cell, MouseEvent e) {
    FeedbackGrid group = cell.getElement();
    Controller ctrl = group.getNetwork();
    // State can be changed by clicking only while Alt is held or while the grid or its controller
    // is inactive.
    if (e.isAltDown() || !group.isActive() || !ctrl.isActive()) {
      int hitIndex = cell.getHitIndex();
      if (hitIndex >= 0) {
        ImmutableList<RailItem> items = group.getItems(hitIndex);

        if (!items.isEmpty()) {
          // Only the first item determines the new state
          TimedState state = group.getStatus(hitIndex);
          if (state.isValid()) {
            // The valid status value is XORed with the first item's kind code and sent to the
            // controller; empty cells and invalid states are ignored.
            ctrl.setStateAt(group, hitIndex, state.xorValue(items.getFirst().getKind().getCode()));
          }
        }
      }
    }
  }

  void repaintModule(ModuleCell cell) {
    int hitIndex = cell.getHitIndex();
    // Without a hit cell, the hover is cleared instead of repainting a region.
    if (hitIndex < 0) {
      clearHover();
    } else {
      // Repaint the specified hitindex
      int columnCount = getColumnCount();
      int row = hitIndex / columnCount;
      int column = hitIndex % columnCount;
      // Uses the top stored during the last paint. Example: hit index 10 with 8 columns is row 1,
      // column 2, so x = 5 + 2 * 25 = 55.
      int cellTop = cell.getDetail() + cell.getStart() + cell.getStep() * row;
      repaintRegion(padding + column * cellWidth, cellTop, cellWidth, moduleHeight);
    }
  }

  @Override
  public void loadSettings(ConfigElement s) {
    // A null config leaves everything unchanged; missing keys keep the current values.
    if (s != null) {
      super.loadSettings(s);
      setColumnCount(s.getInt("column.count", getColumnCount()));
      setRelative(s.getBoolean("address.relative", isRelative()));
    }
  }

  @Override
  public void saveSettings(ConfigElement s) {
    super.saveSettings(s);
    // These keys must match those read in loadSettings.
    s.setInt("column.count", getColumnCount());
    s.setBoolean("address.relative", isRelative());
  }

  @Override
  public PanelModel getModelOfPanel() {
    return getModel();
  }

  /**
   * Shows one column more.
   */
  void increaseColumns() {
    setColumnCount(getColumnCount() + 1);
  }

  /**
   * Shows one column less; at least one column stays.
   */
  void decreaseColumns() {
    setColumnCount(getColumnCount() - 1);
  }

  /**
   * Switches between addresses relative to their module and absolute addresses.
   */
  void toggleAddressMode() {
    setRelative(!isRelative());
  }

  /**
   * Shows as many columns as fit the width of the visible area.
   */
  void fitWindow() {
    // The visible width is divided by the zoom to get content units. Example: 250 pixels at 1.25
    // is 200, and (200 - 10) / 25 = 7 columns, with at least 1.
    int width = (int) (getVisibleRect().width / getScale());
    setColumnCount(Math.max(1, (width - 2 * padding) / cellWidth));
  }

  protected void insert(ModuleCell cell) {
    if (cell != null) {
      FeedbackGrid group = cell.getElement();
      // A cancelled dialog returns null and leaves the grid unchanged.
      EditRange range = editRange(group, "insert", false);
      if (range != null) {
        group.shiftItems(range.from(), range.count());
      }
    }
  }

  protected void remove(ModuleCell cell) {
    if (cell != null) {
      FeedbackGrid group = cell.getElement();
      EditRange range = editRange(group, "remove", false);
      if (range != null) {
        group.insertGap(range.from(), range.count());
      }
    }
  }

  protected void move(ModuleCell cell) {
    if (cell != null) {
      FeedbackGrid group = cell.getElement();
      EditRange range = editRange(group, "move", true);
      if (range != null) {
        // Only move uses the target index from the dialog.
        group.moveRange(range.from(), range.count(), range.to());
      }
    }
  }

  private EditRange editRange(FeedbackGrid group, String editKey, boolean hasTarget) {
    // Determine the starting address
    Grouping grouping = getModuleStyle(group);

    // The dialog shows absolute addresses starting at the grid offset; subtracting base turns them
    // back into indices. Example: base 100 and start 116 give index 16.
    int base = group.getOffset();
    GroupingFormatter formatter = new GroupingFormatter(grouping);

    String title = Messages.get("feedback.monitor.module.edit." + editKey);
    NumberField from = new NumberField("feedback.monitor.module.edit.address.start", base, Integer.MAX_VALUE, base, formatter);
    NumberField to = new NumberField("feedback.monitor.module.edit.address.new", base, Integer.MAX_VALUE, base, formatter);
    ChoiceField count = new ChoiceField("feedback.monitor.module.edit.address.count", 4, 8, 16, 32, 64, 128);
    int groupSize = grouping.getGroupSize();
    // A grouping without a group size falls back to the column count as the preselected count.
    if (groupSize == 0) {
      groupSize = getColumnCount();
    }
    count.select(groupSize);

    FormBuilder builder = FormBuilder.create(null);
    builder.newRow();

    builder.add(from.label());
    builder.add(from.fieldComponent());

    builder.add(count.label());
    builder.add(count.fieldComponent());

    // The target address field is shown only when a target is needed, as for move.
    if (hasTarget) {
      builder.add(to.label());
      builder.add(to.fieldComponent());
    }

    ButtonDialog dlg = ButtonDialog.create(this, title, builder.build(), true);

    dlg.setLocationRelativeTo(this);
    // A true result from showModal means the dialog was confirmed; only then is a range built.
    if (dlg.showModal()) {
      int fromIndex = from.value() - base;
      int toIndex = to.value() - base;
      int numberCount = count.selectedValue();
      return new EditRange(fromIndex, toIndex, numberCount);
    }
    return null;
  }

}
