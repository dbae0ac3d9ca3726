/*
 * Draws a scrollable grid of accessory cells for a switchboard model and turns mouse input on that
 * grid into state and counter changes, which it sends through the model's controller. Each cell
 * stacks a red block, an address label, a green block and a footer that shows block commands and a
 * counter value. Geometry fields fixed in the constructor set the cell size, and the row count
 * follows the model's item count spread over the column count. Listeners are attached to the
 * model, the item provider and the selector's selection in the constructor, and dispose detaches
 * them. A left press on an inactive part stays pending until releasePending switches it off again
 * for toggleable states.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.control.HubController;
import nl.gallafen.train.display.Cell;
import nl.gallafen.train.listener2.CounterListener;
import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.CounterState;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.handlers.SwitchboardModel;
import nl.gallafen.train.swing.data.Panel;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class AccessoryGridPanel extends BasePanel {

    private static final long serialVersionUID = -5419563393620763832L;

    /**
     * Outline colour of a red or green block that has more than one command.
     */
    public static final Color WHITE = Color.WHITE;

    /**
     * Fill of the footer when the cell has block commands.
     */
    public static final Color BLUE = new Color(74, 144, 225);

    /**
     * Red block colour while the red part is off; it also outlines a footer that has more than one
     * block command.
     */
    public static final Color DARK_RED = new Color(128, 27, 27);

    /**
     * Red block colour while the model reports red or both as the state.
     */
    public static final Color RED = new Color(230, 48, 48);

    /**
     * Red block colour while the red part is active; it overrides the state colours.
     */
    public static final Color LIGHT_RED = new Color(255, 96, 96);

    /**
     * Green block colour while the green part is off.
     */
    public static final Color DARK_GREEN = new Color(0, 70, 38);

    /**
     * Green block colour while the model reports green or both as the state.
     */
    public static final Color GREEN = new Color(0, 192, 96);

    /**
     * Green block colour while the green part is active.
     */
    public static final Color LIGHT_GREEN = new Color(0, 255, 144);

    /**
     * Base spacing unit; block sizes and the gaps inside a cell are multiples of it.
     */
    private final int PADDING = 5;

    /**
     * Red and green blocks are 15 by 5 pixels: three paddings wide and one padding high.
     */
    private final int BLOCK_WIDTH = PADDING * 3;

    private final int BLOCK_HEIGHT = PADDING;

    // empty lines are left and right of the items (columns)
    // empty lines are also between the items (rows)
    private final int margin;

    private final int lineHeight;

    /**
     * Height of a cell without the margin below it: two blocks, two margins and one text line, so
     * 46 for a 16-pixel line. getRowHeight adds the margin to this to get the row pitch.
     */
    private final int rowHeight;

    /**
     * Width of one column: a block plus one padding on each side, which is 25 pixels.
     */
    private final int columnWidth;

    /**
     * The count formulas and removeRow keep this at 1 or more, so an empty model still shows one
     * row.
     */
    private int rowCount = 1;

    private final SwitchboardModel model;

    private final CounterListener modelListener;

    private final ItemProvider trackModel;

    private final PointListener feedbackListener;

    private final ChangeListener changeListener;

    private final Panel selector;

    private final MonitorPopupMenu mouseHandler;

    /**
     * Index of the part that a left press switched on and that waits for releasePending; -1 when
     * nothing is pending.
     */
    private int pendingIndex = -1;

    /**
     * Colour of the pending part; it is reset to NONE after a toggleable release.
     */
    private AccessoryColor pendingState = AccessoryColor.NONE;

    public AccessoryGridPanel(SwitchboardModel aModel, ItemProvider modelList, Panel dataSelector) {
        // Uses a fixed scale of 1.25.
        this(aModel, modelList, dataSelector, 1.25d);
    }

    public AccessoryGridPanel(SwitchboardModel aModel, ItemProvider modelList, Panel dataSelector,
            double scale) {
        super(scale);
        selector = dataSelector;
        model = aModel;
        trackModel = modelList;
        modelListener = new SwitchboardCounterListener(this);
        feedbackListener = new SwitchboardPointListener(this);
        // A selection change only repaints, because the labels come from the selector's cell.
        changeListener = event -> refreshIfChanged();
        // The font metrics are needed here because the row height below depends on the text line
        // height.
        final FontMetrics metrics = getFontMetrics(font);
        margin = PADDING * 2;
        lineHeight = metrics.getHeight();

        columnWidth = BLOCK_WIDTH + PADDING * 2;
        // With a 16-pixel line this is 5 * 2 + 10 * 2 + 16 = 46.
        rowHeight = BLOCK_HEIGHT * 2 + margin * 2 + lineHeight;

        mouseHandler = new MonitorPopupMenu(this, this);
        setOpaque(true);
        setBackground(backgroundColor);
        installHandler(mouseHandler);
        setToolTipText(Messages.getString("keyboard"));

        // Listeners are registered before the size is computed because registerListeners sets the
        // row count from the model's item count, and the height below depends on it.
        registerListeners();
        // The content is two margins plus all columns wide, and two margins plus one row pitch per
        // row high.
        final int width = margin * 2 + columnWidth * getColumnCount();
        final int height = margin * 2 + (rowHeight + margin) * getRowCount();
        setContentSize(width, height);
    }

    /**
     * Walks the linked bit chain of a track part and scrolls to each element's address, made
     * relative by subtracting the model's offset; the call for the last element is the last scroll
     * request.
     */
    void addItems(TrackPart trackPart) {
        BitChain part = trackPart.getBitChain();
        while (part != null) {
            ensureVisible(part.getAddress() - model.getOffset());
            part = part.next();
        }
    }

    /**
     * Repaints only while a model is set.
     */
    void refreshIfChanged() {
        if (hasModel()) {
            repaint();
        }
    }

    public int getOffset() {
        return model.getOffset();
    }

    /**
     * Delegates to the model for the commands of a part; the offset is passed on unchanged.
     */
    public ImmutableList commandAt(int offset, AccessoryColor state) {
        return model.getCommand(offset, state);
    }

    public Panel getSelector() {
        return selector;
    }

    public HubController getModel() {
        return model.getController();
    }

    /**
     * Cell that the selector gives for the model's controller; it is used when the model has no
     * label cell of its own.
     */
    public Cell getDefaultInfo() {
        return (selector.cellFor(model.getController()));
    }

    /**
     * Falls back step by step: EMPTY without a model, then the model's cell, then the selector's
     * default when that cell is empty.
     */
    private Cell getCurrentInfo() {
        if (!hasModel()) {
            return (Cell.EMPTY);
        }
        Cell info = model.getCell();
        if (info.isEmpty()) {
            info = getDefaultInfo();
        }
        return (info);
    }

    /**
     * @return whether the panel shows the accessories of a model, whose addresses start at its
     *         offset
     */
    public boolean hasModel() {
        return model != null;
    }

    public MonitorPopupMenu getMouseHandler() {
        return mouseHandler;
    }

    /**
     * Only detaches the listeners that the constructor added.
     */
    @Override
    public void dispose() {
        unregisterListeners();
    }

    private void registerListeners() {
        model.addCounterListener(modelListener);
        trackModel.addListener(feedbackListener);
        selector.getSelectionModel().addChangeListener(changeListener);
        final int count = model.getItemCount();
        // Row count is the item count divided by the column count, rounded up, with a minimum of
        // 1: 9 items in 4 columns give (9 - 1) / 4 + 1 = 3 rows, and 8 items give 2.
        setRowCount(count == 0 ? 1 : (count - 1) / getColumnCount() + 1);
    }

    private void unregisterListeners() {
        model.removeCounterListener(modelListener);
        trackModel.removeListener(feedbackListener);
        selector.getSelectionModel().removeChangeListener(changeListener);
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Resizes only on a real change; the width uses the current column count.
     */
    public void setRowCount(int count) {
        if (rowCount != count) {
            rowCount = count;
            resizeContent(margin * 2 + columnWidth * getColumnCount(),
                    margin * 2 + (rowHeight + margin) * count);
        }
    }

    protected void addRow() {
        setRowCount(rowCount + 1);
    }

    /**
     * Never goes below one row.
     */
    protected void removeRow() {
        if (rowCount > 1) {
            setRowCount(rowCount - 1);
        }
    }

    /**
     * On each layout, recomputes the row count from the current item and column counts and assigns
     * it directly, without the change check of setRowCount, then resizes.
     */
    @Override
    protected void layout(int width) {
        super.layout(width);
        final int count = model.getItemCount();
        final int columnCount = getColumnCount();
        rowCount = count == 0 ? 1 : (count - 1) / columnCount + 1;
        final int height = margin + (rowHeight + margin) * rowCount;
        resizeContent(margin * 2 + columnWidth * columnCount, height);
    }

    @Override
    protected int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Row pitch: a cell plus the margin below it. Scrolling and the paint row range use the same
     * value.
     */
    @Override
    protected int getRowHeight() {
        return margin + rowHeight;
    }

    @Override
    protected int getPreferredWidth() {
        // The preferred size shows four columns by two rows.
        return 4 * getColumnWidth();
    }

    @Override
    protected int getPreferredHeight() {
        return 2 * getRowHeight();
    }

    /**
     * Clears the dirty area, then draws only the rows that cross it; each cell is drawn top to
     * bottom as red block, label, green block and footer.
     */
    @Override
    public void paintContent(Graphics2D g, Rectangle aDirtyBounds) {
        final Font aFont = font;
        final FontMetrics fontMetrics = g.getFontMetrics(aFont);
        final int maxHeight = fontMetrics.getAscent();
        final int n = getColumnCount();

        final Cell info = getCurrentInfo();

        final StringBuilder labelBuffer = new StringBuilder();

        g.setFont(aFont);
        g.setColor(backgroundColor);
        g.fillRect(aDirtyBounds.x, aDirtyBounds.y, aDirtyBounds.width,
                aDirtyBounds.height + 1);

        final int ay = aDirtyBounds.y;
        final int y1 = ay + aDirtyBounds.height;

        final int rows = getRowCount();
        final int rh = margin + rowHeight;
        // Rows that overlap the dirty band: with a 56-pixel pitch and a band from y 0 to 120, row1
        // is 0 and row2 is (120 - 10) / 56 + 1 = 2, so rows 0 and 1 are drawn. row2 is then
        // clamped to the row count.
        int row1 = ay > margin ? (ay - margin) / rh : 0;
        int row2 = y1 > margin ? (y1 - margin) / rh + 1 : 0;
        if (row2 > rows) {
            row2 = rows;
        }
        final int offset = getOffset();
        for (int row = row1; row < row2; row++) {
            final int cellY = margin + row * rh;
            for (int column = 0; column < n; column++) {
                // The cell index runs row by row; the displayed address adds the model's offset to
                // it.
                final int index = row * n + column;
                final int address = offset + index;

                final int cx1 = margin + column * columnWidth;
                final int cx0 = cx1 + PADDING;
                final int rw = BLOCK_WIDTH;

                // Vertical layout inside a cell at cellY: red block at +5, label at +15, green
                // block at +20 plus the line height, and the footer 10 pixels below that.
                final int red0Y = cellY + PADDING;
                final int labelY = red0Y + BLOCK_HEIGHT + PADDING;
                final int green1Y = labelY + PADDING + lineHeight;
                final int foot0Y = green1Y + BLOCK_HEIGHT + PADDING;

                boolean redOn = false;
                boolean greenOn = false;
                // Red, green and both decide which blocks are lit; any other state leaves both
                // unlit.
                final AccessoryColor actualState = model.getState(index);
                if (actualState.isRed()) {
                    redOn = true;
                } else if (actualState.isGreen()) {
                    greenOn = true;
                } else if (actualState.isBoth()) {
                    redOn = true;
                    greenOn = true;
                }

                // Only the sizes of the three command lists are used, to choose fills and
                // outlines.
                ImmutableList source;
                source = model.getBlockCommands(index);
                final int blockCount = source.size();
                source = model.getRedCommands(index);

                final int redCount = source.size();
                source = model.getGreenCommands(index);

                final int greenCount = source.size();
                // An active red part is drawn light red, overriding the state colour. Otherwise
                // the block is filled only when it has red commands, and a second command turns
                // its outline white.
                if (model.isActive(index, AccessoryColor.RED)) {
                    g.setColor(LIGHT_RED);
                    g.fillRoundRect(cx0, red0Y, rw, BLOCK_HEIGHT, 4, 4);
                    g.drawRoundRect(cx0, red0Y, rw, BLOCK_HEIGHT, 4, 4);
                } else {
                    g.setColor(redOn ? RED : DARK_RED);
                    if (redCount > 0) {
                        g.fillRoundRect(cx0, red0Y, rw, BLOCK_HEIGHT, 4, 4);
                        if (redCount > 1) {
                            g.setColor(WHITE);
                        }
                    }
                    g.drawRoundRect(cx0, red0Y, rw, BLOCK_HEIGHT, 4, 4);
                }

                // The first cell uses addLabel and the others use appendLabel; the buffer is
                // reused and cleared for each cell.
                labelBuffer.setLength(0);
                if (index == 0) {
                    info.addLabel(labelBuffer, address);
                } else {
                    info.appendLabel(labelBuffer, address);
                }
                final String text = labelBuffer.toString();
                final int labelWidth = fontMetrics.stringWidth(text);
                // The label is centred in the column, with its baseline one ascent below labelY.
                final int labelX = cx1 + (columnWidth - labelWidth) / 2;
                g.setColor(labelColor);
                g.drawString(text, labelX, labelY + maxHeight);

                if (model.isActive(index, AccessoryColor.GREEN)) {
                    g.setColor(LIGHT_GREEN);
                    g.fillRoundRect(cx0, green1Y, rw, BLOCK_HEIGHT, 4, 4);
                    g.drawRoundRect(cx0, green1Y, rw, BLOCK_HEIGHT, 4, 4);
                } else {
                    g.setColor(greenOn ? GREEN : DARK_GREEN);
                    if (greenCount > 0) {
                        g.fillRoundRect(cx0, green1Y, rw, BLOCK_HEIGHT, 4, 4);
                        if (greenCount > 1) {
                            g.setColor(WHITE);
                        }
                    }
                    g.drawRoundRect(cx0, green1Y, rw, BLOCK_HEIGHT, 4, 4);
                }

                // A blue footer marks block commands, and a dark red outline marks more than one.
                if (blockCount > 0) {
                    g.setColor(BLUE);
                    g.fillRoundRect(cx0, foot0Y, rw, lineHeight, 4, 4);
                    if (blockCount > 1) {
                        g.setColor(DARK_RED);
                        g.drawRoundRect(cx0, foot0Y, rw, lineHeight, 4, 4);
                    }
                }
                // Counted parts show their value centred over the footer.
                final CounterState counterState = model.getCounter(index);
                if (counterState.isCounted()) {
                    final String s = Integer.toString(counterState.getValue());
                    final int sw = fontMetrics.stringWidth(s);
                    g.setColor(countColor);
                    final int sx = cx1 + (columnWidth - sw) / 2;
                    g.drawString(s, sx, foot0Y + maxHeight);
                }

            }
        }
    }

    /**
     * Maps a point to a cell index with the same margin, column width and row pitch as painting.
     * With 4 columns, 25-pixel columns and a 56-pixel pitch, (60, 70) gives column 50 / 25 = 2 and
     * row 60 / 56 = 1, so index 6. Points in the left or top margin still map to column or row 0,
     * because integer division truncates toward zero.
     */
    int indexAt(int x, int y) {
        final int ox = x - margin;
        final int oy = y - margin;
        final int rh = margin + rowHeight;
        final int column = ox / columnWidth;
        final int row = oy / rh;
        return row * getColumnCount() + column;
    }

    /**
     * Chooses the part from the vertical position within a row only; x is ignored. With a 16-pixel
     * line, ry 0 to 14 is red, 15 to 30 is both, 31 to 45 is green, and 46 up to the pitch is
     * none.
     */
    AccessoryColor stateAt(@SuppressWarnings("unused") int x, int y) {
        AccessoryColor state = AccessoryColor.NONE;
        final int rh = margin + rowHeight;
        final int dy = y - margin;
        final int ry = dy % rh;
        if (ry < PADDING + margin) {
            state = AccessoryColor.RED;
        } else if (ry < PADDING + margin + lineHeight) {
            state = AccessoryColor.BOTH;
        } else if (ry < PADDING + margin + PADDING + margin + lineHeight) {
            state = AccessoryColor.GREEN;
        }
        return state;
    }

    /**
     * Converts an absolute index to a model index by subtracting the offset. A right click resets
     * the counter, a left click steps a counted part by one, and a left click on an uncounted part
     * does nothing.
     */
    void toggleAccessory(int relativeIndex, boolean rightMouse) {
        final int index = relativeIndex - getOffset();
        final CounterState state = model.getCounter(index);
        if (rightMouse) {
            fireFeedback(index, CounterState.RESET);
        } else if (state.isCounted()) {
            fireFeedback(index, state.step(1));
        }
    }

    /**
     * A left press on an inactive part switches it on and remembers it for releasePending; a right
     * click, or a press on an active part, flips the part's active state.
     */
    void toggleState(int relativeIndex, AccessoryColor accessoryState,
            boolean rightMouse) {
        final int index = relativeIndex - getOffset();
        final boolean active = model.isActive(index, accessoryState);
        if (!active && !rightMouse) {
            pendingIndex = index;
            pendingState = accessoryState;
            fireState(index, accessoryState, true);
        } else {
            fireState(index, accessoryState, !active);
        }
    }

    /**
     * Switches the pending part off again only when its state is toggleable, then clears the index
     * in every case; a state that is not toggleable stays stored.
     */
    void releasePending() {
        if (pendingIndex >= 0) {
            if (pendingState.isToggleable()) {
                fireState(pendingIndex, pendingState, false);
                pendingState = AccessoryColor.NONE;
            }
            pendingIndex = -1;
        }
    }

    /**
     * State and counter changes go through the model's controller, with the model passed along,
     * instead of being written into the model directly.
     */
    private void fireState(int index, AccessoryColor state, boolean active) {
        model.getController().setState(model, index, state, active);
    }

    private void fireFeedback(int index, CounterState state) {
        model.getController().setCounter(model, index, state);
    }

    /**
     * Indices below 1 scroll to the start; any other index scrolls to its cell's rectangle. For
     * example, index 9 in 4 columns is row 2, column 1, at (35, 122) with a 56-pixel pitch.
     */
    void ensureVisible(int index) {
        if (index < 1) {
            scrollToStart();
        } else {
            final int columnCount = getColumnCount();
            final int row = index / columnCount;
            final int column = index % columnCount;

            final int cell = margin + column * columnWidth;
            final int row0 = margin + row * (rowHeight + margin);

            scrollTo(cell, row0, columnWidth, getRowHeight());
        }
    }

    /**
     * Ignores a null element. The defaults keep the current column count and use hasModel for the
     * relative flag.
     */
    @Override
    public void loadState(ConfigElement data) {
        if (data != null) {
            super.loadState(data);

            final int columnCount = data.getInt("column.count", getColumnCount());
            setColumnCount(columnCount);

            final boolean relative = data.getBoolean("address.relative", hasModel());
            setAddressRelative(relative);
        }
    }

    /**
     * Writes the keys that loadState reads; address.relative is written as hasModel().
     */
    @Override
    public void saveState(ConfigElement data) {
        super.saveState(data);

        data.setInt("column.count", getColumnCount());
        data.setBoolean("address.relative", hasModel());
    }

    @Override
    public AbstractMouseHandler getAccessible() {
        return getMouseHandler();
    }

}
