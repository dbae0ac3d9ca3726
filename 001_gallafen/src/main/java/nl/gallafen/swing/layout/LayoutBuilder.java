package nl.gallafen.swing.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.Sizes;

/**
 * Fills a panel row by row, left to right, on a grid. Every add puts the component in the next
 * cell of the current row; a row ends when one of the row calls (nextRow, newRow, endRow, ...)
 * is made, when a component takes the rest of the row, or, for a builder with a fixed number of
 * columns, when all its columns are taken. Headings and separators take a row of their own.
 * Components are placed as they are added, so a builder on an existing panel needs no build.
 */
public class LayoutBuilder {

	/**
	 * Empty margin around a form.
	 */
	public static final Border BORDER = BorderFactory.createEmptyBorder( 6, 6, 6, 6 );

	protected static final int GAP = 4;
	protected static final int COMPACT_GAP = 2;

	/**
	 * Cell of the invisible glue that takes the spare width and height when no component takes
	 * them, so the rows stay at the top left; a row with no fixed number of columns ends at its
	 * column.
	 */
	private static final int GLUE_COLUMN = 64;
	private static final int GLUE_ROW = 999;

	/**
	 * A gap column in a column specification, as in "4dlu".
	 */
	private static final Pattern GAP_SPEC = Pattern.compile( "\\d+(\\.\\d+)?\\s*(dlu|px|pt|mm|cm|in)" );

	/**
	 * One content column of a builder made from a column specification.
	 */
	private static final class Column {

		private final int anchor;
		private final boolean fill;
		private final boolean grow;
		private final int gapBefore;

		private Column( final int anchor, final boolean fill, final boolean grow, final int gapBefore ) {
			this.anchor = anchor;
			this.fill = fill;
			this.grow = grow;
			this.gapBefore = gapBefore;
		}
	}

	private final JComponent panel;

	/**
	 * Number of columns of a row, 0 when a row takes any number of components.
	 */
	private final int columnCount;

	/**
	 * False while all components go on one row, however many columns the builder has.
	 */
	private boolean wrapping = true;

	/**
	 * Per-column alignment from a column specification, null when none was given.
	 */
	private final Column[] columns;

	private final int gap;

	private int row;
	private int column;

	/**
	 * The component added last, which fill widens.
	 */
	private Component last;

	/**
	 * Index in the panel of the first component that the next buildPanel takes.
	 */
	private int groupStart;

	/**
	 * Set by alignLeft: every component keeps to the left of its cell, whatever its column says.
	 */
	private boolean leftAligned = false;

	/**
	 * Set by fillWidth: components other than labels take the spare width.
	 */
	private boolean fillFields = false;

	/**
	 * A builder on the panel, or on a new panel when it is null, with the columns of the
	 * specification (see create(String, JComponent)), or with any number of components on a row
	 * when that is null.
	 */
	protected LayoutBuilder( final JComponent panel, final String columnSpec, final int gap ) {

		this.panel = panel != null ? panel : new JPanel();
		this.columns = columnSpec != null ? parseColumns( columnSpec, this.panel ) : null;
		this.columnCount = this.columns != null ? this.columns.length : 0;
		this.gap = gap;
		setUp();
	}

	private void setUp() {

		this.panel.setLayout( new GridBagLayout() );
		this.row = 0;
		this.column = 0;
		this.last = null;
		final GridBagConstraints glue = new GridBagConstraints();
		glue.gridx = GLUE_COLUMN;
		glue.gridy = GLUE_ROW;
		glue.weightx = 0.0001;
		glue.weighty = 0.0001;
		glue.fill = GridBagConstraints.BOTH;
		this.panel.add( Box.createGlue(), glue );
		this.groupStart = this.panel.getComponentCount();
	}

	// Factories. Those that take a panel fill it; given null they make a new panel, which
	// getPanel and build return.

	public static LayoutBuilder create() {

		return new LayoutBuilder( null, null, GAP );
	}

	public static LayoutBuilder create( final JComponent panel ) {

		return new LayoutBuilder( panel, null, GAP );
	}

	/**
	 * A builder with the columns of a specification such as "right:default, 4dlu, default:grow":
	 * each entry that is not a gap is a column, with an optional alignment (left, right, center,
	 * fill) and "grow" when it takes the spare width; a gap entry widens the space before the
	 * next column.
	 */
	public static LayoutBuilder create( final String columnSpec, final JComponent panel ) {

		return new LayoutBuilder( panel, columnSpec, GAP );
	}

	public static LayoutBuilder createCompact( final JComponent panel ) {

		return new LayoutBuilder( panel, null, COMPACT_GAP );
	}

	public static LayoutBuilder builder() {

		return create();
	}

	public static LayoutBuilder of( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder createFor( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder createPanel( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder panel( final JComponent panel ) {

		return create( panel );
	}

	/**
	 * A single column: every component on a row of its own.
	 */
	public static LayoutBuilder form( final JComponent panel ) {

		return create( "default:grow", panel );
	}

	public static LayoutBuilder formOf( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forForm( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forPanel( final JComponent panel ) {

		return create( panel );
	}

	/**
	 * Components flow along one row until a row call ends it.
	 */
	public static LayoutBuilder flow( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forRow( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder rowOf( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder createHorizontal( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forHeader( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forFooter( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder forSide( final JComponent panel ) {

		return create( panel );
	}

	public static LayoutBuilder createVertical( final JComponent panel ) {

		return create( panel );
	}

	/**
	 * A form of a label column and a field column that takes the spare width.
	 */
	public static LayoutBuilder forContainer( final JComponent panel ) {

		return create( "right:default, 4dlu, default:grow", panel );
	}

	public static LayoutBuilder grid( final JComponent panel ) {

		return forContainer( panel );
	}

	public static LayoutBuilder forColumn( final JComponent panel ) {

		return forContainer( panel );
	}

	public static LayoutBuilder createColumn( final JComponent panel ) {

		return forContainer( panel );
	}

	private static Column[] parseColumns( final String columnSpec, final Component context ) {

		final List<Column> result = new ArrayList<Column>();
		int gapBefore = 0;
		for ( final String entry : columnSpec.split( "," ) ) {

			final String spec = entry.trim().toLowerCase();
			if ( spec.isEmpty() ) continue;

			if ( GAP_SPEC.matcher( spec ).matches() ) {

				gapBefore += Sizes.constant( spec.replace( " ", "" ), true ).getPixelSize( context );
				continue;
			}

			int anchor = GridBagConstraints.WEST;
			boolean aligned = false;
			boolean fill = false;
			boolean grow = false;
			for ( final String part : spec.split( ":" ) ) {

				final String token = part.trim();
				if ( token.equals( "left" ) || token.equals( "l" ) ) anchor = GridBagConstraints.WEST;
				else if ( token.equals( "right" ) || token.equals( "r" ) ) anchor = GridBagConstraints.EAST;
				else if ( token.equals( "center" ) || token.equals( "c" ) ) anchor = GridBagConstraints.CENTER;
				else if ( token.equals( "fill" ) || token.equals( "f" ) ) fill = true;
				else if ( token.startsWith( "grow" ) ) grow = true;
				else continue;
				if ( !token.startsWith( "grow" ) ) aligned = true;
			}
			// A growing column with no alignment of its own fills its width, as a field column
			// should.
			if ( grow && !aligned ) fill = true;

			result.add( new Column( anchor, fill, grow, gapBefore ) );
			gapBefore = 0;
		}
		if ( result.isEmpty() ) throw new IllegalArgumentException( "no columns in: " + columnSpec );
		return result.toArray( new Column[result.size()] );
	}

	// Starting and ending.

	/**
	 * Starts the layout over: everything added before is removed.
	 */
	public LayoutBuilder begin() {

		this.panel.removeAll();
		setUp();
		this.panel.revalidate();
		this.panel.repaint();
		return this;
	}

	public void start() {

		begin();
	}

	public void startLayout() {

		begin();
	}

	/**
	 * Ends the current row, if anything was added to it; the next component starts a new row.
	 */
	public LayoutBuilder endRow() {

		if ( this.column > 0 ) {

			this.row++;
			this.column = 0;
		}
		return this;
	}

	public void nextRow() {

		endRow();
	}

	public void endLine() {

		endRow();
	}

	public void newRow() {

		endRow();
	}

	public void newLine() {

		endRow();
	}

	public void finishRow() {

		endRow();
	}

	public void startRow() {

		endRow();
	}

	public void beginRow() {

		endRow();
	}

	public void startFlow() {

		endRow();
	}

	public void startSection() {

		endRow();
	}

	/**
	 * Ends the current row and leaves a blank row before what comes next.
	 */
	public void endSection() {

		endRow();
		addFullRow( Box.createVerticalStrut( 3 * this.gap ), false );
	}

	/**
	 * Ends the layout: a filler below the last row takes the spare height, so the rows stay at
	 * the top.
	 */
	public void finish() {

		spacer();
		this.panel.revalidate();
	}

	public void fillRemaining() {

		finish();
	}

	/**
	 * A row that takes the spare height, so what is added after it goes to the bottom.
	 */
	public void spacer() {

		endRow();
		final GridBagConstraints c = constraints( 0, fullSpan(), true );
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets( 0, 0, 0, 0 );
		this.panel.add( Box.createVerticalGlue(), c );
		this.row++;
	}

	public void addSpacer() {

		spacer();
	}

	/**
	 * From now on every component keeps to the left of its cell.
	 */
	public void alignLeft() {

		this.leftAligned = true;
	}

	/**
	 * From now on every component that is not a label takes the spare width of the row.
	 */
	public void fillWidth() {

		this.fillFields = true;
	}

	/**
	 * Lets the component added last take the spare width of its row.
	 */
	public LayoutBuilder fill() {

		if ( this.last != null ) {

			final GridBagLayout layout = (GridBagLayout) this.panel.getLayout();
			final GridBagConstraints c = layout.getConstraints( this.last );
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
			layout.setConstraints( this.last, c );
			this.panel.revalidate();
		}
		return this;
	}

	public LayoutBuilder withBorder() {

		this.panel.setBorder( BORDER );
		return this;
	}

	// Components.

	public LayoutBuilder add( final Component component ) {

		return place( component, 1, this.fillFields && !( component instanceof JLabel ) );
	}

	/**
	 * Adds a component that takes the spare width of its row in proportion to the given fill
	 * weight; with 0 it keeps its own width.
	 */
	public LayoutBuilder add( final Component component, final int fillWeight ) {

		place( component, 1, fillWeight > 0 );
		if ( fillWeight > 0 ) {

			final GridBagLayout layout = (GridBagLayout) this.panel.getLayout();
			final GridBagConstraints c = layout.getConstraints( component );
			c.weightx = fillWeight;
			layout.setConstraints( component, c );
		}
		return this;
	}

	public LayoutBuilder addComponent( final Component component ) {

		return add( component );
	}

	public void addComponents( final Component... components ) {

		for ( final Component component : components ) {
			add( component );
		}
	}

	public LayoutBuilder append( final Component component ) {

		return add( component );
	}

	public LayoutBuilder addNext( final Component component ) {

		return add( component );
	}

	public LayoutBuilder addLeft( final Component component ) {

		return add( component );
	}

	/**
	 * Adds a component that takes the spare width of its row.
	 */
	public LayoutBuilder addWide( final Component component ) {

		return place( component, 1, true );
	}

	public LayoutBuilder addFill( final Component component ) {

		return addWide( component );
	}

	public LayoutBuilder addStretched( final Component component ) {

		return addWide( component );
	}

	public LayoutBuilder addRight( final Component component ) {

		return addWide( component );
	}

	public LayoutBuilder addField( final Component component ) {

		return addWide( component );
	}

	/**
	 * Adds a component over the rest of the row and ends the row.
	 */
	public LayoutBuilder addSpanning( final Component component ) {

		place( component, fullSpan(), true );
		return endRow();
	}

	/**
	 * Adds a component over the given number of columns.
	 */
	public LayoutBuilder addSpanning( final Component component, final int span ) {

		return place( component, span, true );
	}

	public LayoutBuilder addSpan( final Component component ) {

		return addSpanning( component );
	}

	public LayoutBuilder addSpan( final Component component, final int span ) {

		return addSpanning( component, span );
	}

	public LayoutBuilder addFull( final Component component ) {

		return addSpanning( component );
	}

	public LayoutBuilder addLast( final Component component ) {

		return addSpanning( component );
	}

	/**
	 * Adds a component on a row of its own, over the whole width.
	 */
	public LayoutBuilder addRow( final Component component ) {

		endRow();
		addFullRow( component, true );
		return this;
	}

	public LayoutBuilder addFooter( final Component component ) {

		return addRow( component );
	}

	/**
	 * Adds a label with the given text in the next cell and returns it.
	 */
	public JLabel addLabel( final String text ) {

		final JLabel label = new JLabel( text );
		add( label );
		return label;
	}

	/**
	 * Adds a titled separator on a row of its own, heading the rows that follow, and returns it.
	 */
	public JComponent add( final String title ) {

		endRow();
		final JComponent separator = DefaultComponentFactory.getInstance().createSeparator( title );
		addFullRow( separator, true );
		return separator;
	}

	public JComponent addHeading( final String title ) {

		return add( title );
	}

	public JComponent addTitle( final String title ) {

		return addHeading( title );
	}

	/**
	 * Adds a separator line on a row of its own.
	 */
	public void addSeparator() {

		endRow();
		addFullRow( new JSeparator(), true );
	}

	/**
	 * An empty cell that takes the spare width, pushing what follows to the right.
	 */
	public void addGlue() {

		place( Box.createHorizontalGlue(), 1, true );
	}

	/**
	 * An empty cell of a fixed width.
	 */
	public void addGap() {

		place( Box.createHorizontalStrut( 3 * this.gap ), 1, false );
	}

	public void addSpace() {

		addGap();
	}

	public void remove( final Component component ) {

		final int index = this.panel.getComponentZOrder( component );
		if ( index >= 0 && index < this.groupStart ) this.groupStart--;
		this.panel.remove( component );
		this.panel.revalidate();
		this.panel.repaint();
	}

	// Results.

	public JComponent getPanel() {

		return this.panel;
	}

	public JComponent getComponent() {

		return this.panel;
	}

	/**
	 * Ends the current row and returns the panel; a builder on a component that is not a panel
	 * returns a panel holding it.
	 */
	public JPanel build() {

		endRow();
		this.panel.revalidate();
		if ( this.panel instanceof JPanel ) return (JPanel) this.panel;
		final JPanel result = new JPanel( new BorderLayout() );
		result.add( this.panel, BorderLayout.CENTER );
		return result;
	}

	/**
	 * Moves the components added since the start or the previous buildPanel into a panel of
	 * their own, keeping their places relative to each other, puts that panel on the next row and
	 * returns it.
	 */
	public JPanel buildPanel() {

		endRow();
		final GridBagLayout layout = (GridBagLayout) this.panel.getLayout();
		final JPanel group = new JPanel( new GridBagLayout() );
		group.setOpaque( false );
		final Component[] added = this.panel.getComponents();
		int firstRow = Integer.MAX_VALUE;
		for ( int i = this.groupStart ; i < added.length ; i++ ) {
			firstRow = Math.min( firstRow, layout.getConstraints( added[i] ).gridy );
		}
		for ( int i = this.groupStart ; i < added.length ; i++ ) {

			final GridBagConstraints c = layout.getConstraints( added[i] );
			c.gridy -= firstRow;
			this.panel.remove( added[i] );
			group.add( added[i], c );
		}
		addFullRow( group, true );
		this.groupStart = this.panel.getComponentCount();
		this.panel.revalidate();
		return group;
	}

	// Placing.

	/**
	 * Number of columns from the current one to the end of the row.
	 */
	private int fullSpan() {

		return Math.max( 1, ( this.columnCount > 0 && this.wrapping ? this.columnCount : GLUE_COLUMN + 1 ) - this.column );
	}

	// For builders that extend this one.

	/**
	 * Column the next component goes to.
	 */
	protected final int getColumn() {

		return this.column;
	}

	/**
	 * Number of columns of a row, 0 when a row takes any number of components.
	 */
	protected final int getColumnCount() {

		return this.columnCount;
	}

	/**
	 * Ends the current row; the next buildPanel takes the components added from here on.
	 */
	protected final void markGroup() {

		endRow();
		this.groupStart = this.panel.getComponentCount();
	}

	/**
	 * With false, every component goes on the current row, past the last column of the
	 * specification, until a row call ends it.
	 */
	protected final void setWrapping( final boolean wrapping ) {

		this.wrapping = wrapping;
	}

	private void addFullRow( final Component component, final boolean grow ) {

		this.panel.add( component, constraints( 0, this.columnCount > 0 ? this.columnCount : GLUE_COLUMN + 1, grow ) );
		this.row++;
	}

	private LayoutBuilder place( final Component component, final int span, final boolean grow ) {

		if ( this.wrapping && this.columnCount > 0 && this.column >= this.columnCount ) endRow();

		final int width = Math.max( 1, Math.min( span, fullSpan() ) );
		this.panel.add( component, constraints( this.column, width, grow ) );
		this.last = component;
		this.column += width;
		if ( this.wrapping && this.columnCount > 0 && this.column >= this.columnCount ) endRow();
		return this;
	}

	private GridBagConstraints constraints( final int x, final int width, final boolean grow ) {

		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = this.row;
		c.gridwidth = width;
		c.anchor = GridBagConstraints.WEST;
		c.fill = grow ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		c.weightx = grow ? 1.0 : 0.0;
		int left = x > 0 ? this.gap : 0;

		if ( this.columns != null && x < this.columns.length ) {

			// The specification's gap columns give the space before a column.
			final Column spec = this.columns[x];
			if ( !this.leftAligned ) c.anchor = spec.anchor;
			if ( spec.fill ) c.fill = GridBagConstraints.HORIZONTAL;
			if ( spec.grow ) c.weightx = 1.0;
			left = spec.gapBefore;
		}
		c.insets = new Insets( this.gap / 2, left, this.gap / 2, 0 );
		return c;
	}
}
