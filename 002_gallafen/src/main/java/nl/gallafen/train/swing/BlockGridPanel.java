/*
 * Draws a paged grid of cells, one per store index, each showing a red block, an address label, a
 * green block, an optional blue marker and a numeric value, all read from the AccessoryStore. The
 * constructor derives the pixel layout from the label font and registers three listeners: on the
 * store, on the selection factory and on the formatter's fallback. Their callbacks repaint single
 * cells, repaint everything or grow the page count, and dispose removes them again. pageCount is
 * the number of grid rows of getColumnCount() cells and drives the size passed to updateSize.
 * getIndexAt and getStateAt map pixel positions back to a cell and a band, which setItemState,
 * setItemSelected and commitPendingState turn into store updates.
 */
package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.SegmentListener;
import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.swing.editor3.GridEditor;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class BlockGridPanel extends Accessory {

	private static final long serialVersionUID = -5419563393620763832L;

	public static final Color HIGHLIGHT_COLOR = Color.WHITE;
	public static final Color BLUE_COLOR = new Color(74, 144, 225);
	public static final Color DARK_RED = new Color(128, 27, 27);
	public static final Color RED = new Color(230, 48, 48);
	public static final Color LIGHT_RED = new Color(255, 96, 96);
	public static final Color DARK_GREEN = new Color(0,70,38);
	public static final Color GREEN = new Color(0,192,96);
	public static final Color LIGHT_GREEN = new Color(0,255,144);

	private final int padding = 5;
	private final int blockWidth = 15;
	private final int blockHeight = 5;

	/**
	 * These four values are computed once in the constructor from labelFont's metrics, so a later
	 * font change does not alter the layout.
	 */
	private final int textHeight;
	private final int margin;
	private final int columnWidth;
	private final int rowHeight;

	/**
	 * Starts at 1, so even an empty store lays out one row.
	 */
	private int pageCount = 1;

	private final AccessoryStore model;
	private final SegmentListener dataListener;
	private final AccessoryFactory2 selectionModel;
	private final TrackListener selectionListener;
	final private ChangeListener changeListener;
	private final SignalInfoFormatter context;

	private final BlockGridController controller;

	/**
	 * -1 means no pending state. setItemState records an index here and commitPendingState clears
	 * it.
	 */
	private int selectedIndex = -1;
	private AccessoryColor selectedStatus = AccessoryColor.NONE;
	public BlockGridPanel(AccessoryStore locations, AccessoryFactory2 store, SignalInfoFormatter layout) {
		// Uses a width factor of 1.25 for the Accessory superclass.
		this(locations, store, layout, 1.25);
	}
	public BlockGridPanel(AccessoryStore locations, AccessoryFactory2 store, SignalInfoFormatter layout, double widFactor) {
		super( widFactor );

		context = layout;
		model = locations;
		selectionModel = store;
		dataListener = new BlockSelectionListener(this); 
		selectionListener = new GridTrackListener(this);
		changeListener = event -> repaintOnChange();

		final FontMetrics fontMetrics = getFontMetrics(labelFont);
		margin = 2 * padding;
		textHeight = fontMetrics.getHeight();


		// With padding 5 and block width 15, a column is 25 pixels wide.
		columnWidth = blockWidth + 2 * padding;
		// Two blocks plus two margins plus two text lines (label and value); with padding 5 and a
		// 15-high font this is 10 + 20 + 30 = 60.
		rowHeight = (blockHeight << 1) + (margin << 1) + (textHeight << 1);

		controller = new BlockGridController(this, this); 

		setOpaque(true);
		setBackground(backgroundColor);
		setEditor(controller);

		setToolTipText(Messages.get("keyboard"));
		// attachListeners also sets pageCount from the store size, so it must run before the
		// height below is computed.
		attachListeners();

		int itemCount = getColumnCount();
		// Example: margin 10, two pages and rowHeight 60 give 10 + 2 * 70 + 10 = 160 pixels.
		final int maxY = margin + getPageCount() * (rowHeight + margin) + margin;
		initSize( margin + itemCount * columnWidth + margin, maxY);
	}

	/**
	 * Walks the Address3 chain through next() until it reaches null. Each address number is made
	 * store-relative by subtracting the offset, and that cell is repainted.
	 */
	void layoutChain(TrackElement element) {
		Address3 seg = element.getAddresses();
		while (seg != null) {
			int index = seg.getAddress().getNumber();
			scrollToItem( index - model.getOffset());
			seg = seg.next();
		}
	}

	void repaintOnChange() {
		// In absolute mode getDisplayState uses Grouping.NORMAL, so formatter changes cannot
		// affect the labels and no repaint is needed.
		if ( isRelative() == false )
			return;

		repaint();
	}

	public int getOffset() {
		return model.getOffset();
	}

	public ImmutableList getBlockItems( int aspect, AccessoryColor color)
	{
		return model.getSetFor(aspect, color);
	}

	public SignalInfoFormatter getContext()
	{
		return context;
	}

	public Controller getDataSource()
	{
		return model.getNetwork();
	}

	public Grouping getWorldGrouping() {
		return context.resolveWorld(model.getNetwork());
	}

	/**
	 * Relative mode uses the store's location grouping and falls back to the formatter's world
	 * grouping when that one is invalid.
	 */
	private Grouping getDisplayState()
	{
		Grouping grouping;
		if ( isRelative() )
		{
			grouping = model.getLocation();
			if ( grouping.isInvalid() )
				grouping = getWorldGrouping();
		}
		else
			grouping = Grouping.NORMAL;
		return grouping;
	}

	public BlockGridController getController()
	{
		return controller;
	}
	@Override 
	public void dispose() {
		// After this the panel no longer reacts to store, selection or formatter changes.
		detachListeners();
	}
	private void attachListeners() {
		model.addListener(dataListener);
		selectionModel.addListener(selectionListener);
		context.getFallback().addChangeListener(changeListener);

		final int slotCount = model.size();
		// Ceiling division: 17 items in 8 columns give (16 / 8) + 1 = 3 rows, and an empty store
		// gives 1.
		setPageCount(slotCount == 0 ? 1 : ((slotCount - 1) / getColumnCount()) + 1);
	}
	private void detachListeners() {
		model.removeListener(dataListener);
		selectionModel.removeListener(selectionListener);
		context.getFallback().removeChangeListener(changeListener);
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		// The size is recomputed only on a real change, which avoids redundant relayout.
		if (this.pageCount != pageCount) {
			this.pageCount = pageCount;
			final int maxX = margin + getColumnCount() * columnWidth + margin;
			final int maxY =  margin + pageCount * (margin + rowHeight) + margin;
			updateSize( maxX, maxY );
		}
	}
	protected void nextPage() {
		setPageCount(pageCount + 1);
	}
	protected void previousPage() {
		// The page count never drops below one.
		if (pageCount > 1) {
			setPageCount(pageCount - 1);
		}
	}
	
	@Override
	protected void columnCountChanged( int itemCount )
	{
		super.columnCountChanged( itemCount );

		final int count = model.size();
		final int itemCount2 = getColumnCount();
		// Assigns the field directly instead of calling setPageCount, so updateSize runs even when
		// the page count is unchanged but the width changed.
		final int pageCount = count == 0 ? 1 : (count - 1) / itemCount2 + 1;
		this.pageCount = pageCount;
		
		final int maxX = margin + itemCount2 * columnWidth + margin;
		final int maxY = margin + pageCount * (margin + rowHeight);

		updateSize( maxX, maxY );
	}

	@Override
	protected int getCellWidth() {
		return columnWidth;
	}

	@Override
	protected int getCellHeight() {
		// Includes the margin, so cells stack at the same pitch that paintArea uses.
		return margin + rowHeight;
	}

	@Override
	protected int getHorizontalBlockIncrement() {
		return 4 * getCellWidth();
	}

	@Override
	protected int getVerticalBlockIncrement() {
		return 2 * getCellHeight();
	}

	
	@Override
	protected void paintArea(Graphics2D g, Rectangle areaToDraw)
	{
		Font f = labelFont;
		FontMetrics metrics = g.getFontMetrics(f);
		int ascent = metrics.getAscent();

		int itemCount = getColumnCount();
		Grouping layout = getDisplayState();
		StringBuilder address = new StringBuilder();

		g.setFont(f);
		g.setColor(backgroundColor);
		g.fillRect(areaToDraw.x, areaToDraw.y, areaToDraw.width, areaToDraw.height + 1);

		int startY = areaToDraw.y;
		int endY = startY + areaToDraw.height;
		int pageSize = this.getPageCount();


		int rowPitch = rowHeight + margin;
		
		int offset = getOffset();
		int lastRow;
		int firstRow;
		// Only rows that intersect the clip are drawn. With margin 10 and pitch 70, startY 150
		// gives row (140 / 70) = 2, and endY 300 gives lastRow 290 / 70 + 1 = 5 before it is
		// clamped to the page count.
		firstRow = ( startY > margin ) ? (( startY - margin) / rowPitch ) : 0;
		lastRow = ( endY > margin ) ? (( endY - margin) / rowPitch + 1) : 0;
		
		if ( lastRow > pageSize)
			lastRow = pageSize;
		for ( int rowIndex = firstRow; rowIndex < lastRow ; rowIndex++ )
		{
			int top = margin + rowIndex * rowPitch;
			for (int columnIndex = 0; columnIndex < itemCount ; columnIndex++)
			{
				// Model lookups use the store-relative itemIndex. The offset is added only for the
				// printed address.
				int itemIndex = rowIndex * itemCount + columnIndex;
				int positionIndex = offset + itemIndex;
				int left = margin + columnIndex * columnWidth;
				int x = left + padding;
				int y = top + padding ;

				boolean checked = false;
				boolean rightChecked = false;

				// Picks the bright shade for the top (red) block, the bottom (green) block, or
				// both. Otherwise the dark shades are used.
				AccessoryColor color = model.getColor(itemIndex);
				if ( color.isRed() )
					checked = true;
				else if ( color.isGreen() )
					rightChecked = true;
				else if ( color.isBoth() )
					checked = rightChecked = true;
				ImmutableList noneSet = model.getNoneSet(itemIndex);
				ImmutableList redSet = model.getRedSet(itemIndex);
				ImmutableList greenSet = model.getGreenSet(itemIndex);
				int noneCount = noneSet.size();
				int redCount = redSet.size();
				int greenCount = greenSet.size();

				// An active RED color gets a light red fill. Otherwise the block is filled only
				// when its red set is non-empty, and it is outlined in white when that set holds
				// more than one entry.
				if ( model.hasColor(itemIndex, AccessoryColor.RED))
				{
					g.setColor(LIGHT_RED);
					g.fillRoundRect( x, y, blockWidth, blockHeight, 4, 4);
					g.drawRoundRect( x, y, blockWidth, blockHeight, 4, 4);
				}
				else
				{
					g.setColor( checked ? RED : DARK_RED );
					if ( redCount > 0 )
					{
						g.fillRoundRect( x, y, blockWidth, blockHeight, 4, 4);
						if ( redCount > 1 )
							g.setColor(HIGHLIGHT_COLOR);
					}
					g.drawRoundRect( x, y, blockWidth, blockHeight, 4, 4);
				}

				// The builder is reused across cells. Only the first cell gets the full address,
				// the others only the within-group part.
				address.setLength(0);
				if (itemIndex == 0)
					layout.appendAddress(address, positionIndex);
				else
					layout.appendWithinGroup(address, positionIndex);
				String label = address.toString();

				int labelWidth = metrics.stringWidth(label);
				int yt = y + padding + blockHeight ;
				g.setColor(textColor);

				// Centers the label in the column: a 15-pixel label in a 25-pixel column starts 5
				// pixels from the left edge.
				g.drawString(label, left + (columnWidth - labelWidth) / 2, yt + ascent);

				int y2 = yt + padding + textHeight;
				if ( model.hasColor(itemIndex, AccessoryColor.GREEN))
				{
					g.setColor(LIGHT_GREEN);
					g.fillRoundRect( x, y2, blockWidth, blockHeight, 4, 4);
					g.drawRoundRect( x, y2, blockWidth, blockHeight, 4, 4);
				}
				else
				{
					g.setColor( rightChecked ? GREEN : DARK_GREEN);
					if ( greenCount > 0 ){
						g.fillRoundRect( x, y2, blockWidth, blockHeight, 4, 4);
						if ( greenCount > 1 )
							g.setColor(HIGHLIGHT_COLOR);
					}
					g.drawRoundRect( x, y2, blockWidth, blockHeight, 4, 4);
				}

				// Moves down to the value line. The blue box there is as tall as the text and
				// marks entries in the none set, with a dark red outline when there are several.
				y2 += padding + blockHeight ;
				if (noneCount > 0 )
				{
					g.setColor( BLUE_COLOR );
					g.fillRoundRect(x, y2, blockWidth, textHeight, 4, 4);
					if ( noneCount > 1 )
					{
						g.setColor( DARK_RED );
						g.drawRoundRect(x, y2, blockWidth, textHeight, 4, 4);
					}
				}

				Block aspect = model.getAspect(itemIndex);
				if ( aspect.isValid() )
				{
					// The value text is drawn over the blue box, and only for valid aspects.
					String trackState = Integer.toString(aspect.getValue());
					labelWidth = metrics.stringWidth(trackState);
					g.setColor( VALUE_COLOR );
					g.drawString(trackState, left + (columnWidth - labelWidth) / 2, y2 + ascent );
				}

			}
		}
	}

	/**
	 * Reverses the paint layout without adding the offset. With margin 10, x = 60 and y = 90 give
	 * column 50 / 25 = 2 and row 80 / 70 = 1, which is index 10 with 8 columns. Integer division
	 * truncates toward zero, so points inside the top or left margin fall into row or column 0.
	 */
	int getIndexAt( int x, int y)
	{
		final int rowPitch = rowHeight + margin; 
		
		int dx = x - margin;
		int dy = y - margin;


		int col = dx / columnWidth;
		int row = dy / rowPitch;
		return row * getColumnCount() + col;
	}

	// Maps the vertical position within a cell to the red block, the label, or the green block.
	AccessoryColor getStateAt( int x, int y)
	{
		final int rowPitch = rowHeight + margin; 

		final int localY = ((y - margin) % rowPitch);
		
		AccessoryColor status;
		
		// With margin 10, padding 5 and text height 15, localY below 15 is RED, below 30 is BOTH,
		// below 45 is GREEN, and anything else is NONE.
		if ( localY < margin + padding )
			status = AccessoryColor.RED;
		else if ( localY < margin + padding + textHeight )
			status = AccessoryColor.BOTH;
		else if ( localY < margin + padding + textHeight + margin + padding )
			status = AccessoryColor.GREEN;
		else
			status = AccessoryColor.NONE;
		
		return status;
	}


	void setItemSelected(int itemIndex, boolean isSelected) {
		// Selecting stores Block.SELECTED. Deselecting advances a valid value by next(1) and
		// leaves an invalid one untouched.
		int blockIndex = itemIndex - getOffset(); 
		Block block = model.getAspect(blockIndex);
		if (isSelected) {
			applyValue(blockIndex, Block.SELECTED);
		} else {
			if (block.isValid())
				applyValue( blockIndex, block.next(1));
		}
	}

	// A state that is switched on without being reversed is remembered so it can be released later.
	void setItemState(int itemIndex, AccessoryColor status, boolean reversed) {
		int blockIndex = itemIndex - getOffset();

		boolean isSet = model.hasColor(blockIndex, status);


		// Of the remaining cases, a state that is already set is cleared, and an unset reversed
		// state is set without being remembered.
		if ( (isSet == false) && (reversed == false) )
		{
			selectedIndex = blockIndex;
			selectedStatus = status;
			applyState(blockIndex, status, true);
		}
		else
			applyState(blockIndex, status, isSet == false);
	}

	void commitPendingState()
	{
		int pendingIndex = selectedIndex;

		// Clears the remembered state once and resets the index, so a second call does nothing.
		if ( pendingIndex >= 0 )
		{
			AccessoryColor pendingStatus = selectedStatus;
			if ( pendingStatus.isSet() )
			{
				applyState( pendingIndex, pendingStatus, false);
				selectedStatus = AccessoryColor.NONE;
			}
			selectedIndex = -1;
		}
	}

	private void applyState(int blockIndex, AccessoryColor status, boolean isSet)
	{
		model.setColor( blockIndex, status, isSet);
	}

	private void applyValue(int blockIndex, Block status)
	{
		model.setAspect( blockIndex, status);
	}

	void scrollToItem(int i) {
		// Only repaints and never scrolls. Indexes below 1 repaint everything. Otherwise one cell
		// is repainted: index 10 with 8 columns is row 1, column 2, at x = 60 and y = 80.
		if (i < 1)
			repaintAll();
		else {
			int cols = getColumnCount();
			int row = i / cols;
			int col = i % cols;
			final int rowBase = rowHeight + margin ;
			final int currentY = margin + (row * rowBase);
			repaintArea( margin + col * columnWidth, currentY, columnWidth, getCellHeight() );
		}
	}

	@Override
	public void loadSettings( ConfigElement settings)
	{
		// A null settings element leaves the panel unchanged, and missing keys keep the current
		// values.
		if ( settings != null )
		{
			super.loadSettings( settings );
			setColumnCount( settings.getInt("column.count", getColumnCount()) );
			setRelative( settings.getBoolean("address.relative", isRelative()) );
		}
	}

	@Override
	public void saveSettings( ConfigElement settings)
	{
		super.saveSettings(settings);
		final int columnCount = getColumnCount();
		// Writes the same keys that loadSettings reads.
		settings.putInt( "column.count", columnCount );
		settings.putBoolean("address.relative", isRelative());
	}
	@Override
	public GridEditor getEditor() {
		return getController();
	}
}
