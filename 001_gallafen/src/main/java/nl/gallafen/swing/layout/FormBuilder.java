package nl.gallafen.swing.layout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.Border;

/**
 * A {@link LayoutBuilder} for the editor forms: the same grid, filled row by row, with the
 * names those forms use. Here a number after a component is the number of columns it spans.
 */
public final class FormBuilder extends LayoutBuilder {

	public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder();

	public static final Border DEFAULT_BORDER = BORDER;

	/**
	 * A label column and a field column that takes the spare width.
	 */
	private static final String TWO_COLUMNS = "right:default, 4dlu, default:grow";

	/**
	 * One column: every component on a row of its own.
	 */
	private static final String ONE_COLUMN = "default:grow";

	/**
	 * Width of the empty cell that indent puts at the start of a row.
	 */
	private static final int INDENT = 16;

	private FormBuilder( final JComponent panel, final String columnSpec ) {

		super( panel, columnSpec, GAP );
	}

	private FormBuilder( final JComponent panel, final String columnSpec, final int gap ) {

		super( panel, columnSpec, gap );
	}

	// Factories. Those that take a panel fill it; given null they make a new panel, which
	// getPanel and build return.

	public static FormBuilder create() {

		return new FormBuilder( null, null );
	}

	/**
	 * Any number of components on a row; a row ends with a row call.
	 */
	public static FormBuilder create( final JComponent panel ) {

		return new FormBuilder( panel, null );
	}

	/**
	 * The columns of a specification such as "right:default, 4dlu, default:grow", as for
	 * {@link LayoutBuilder#create(String, JComponent)}.
	 */
	public static FormBuilder create( final String columnSpec, final JComponent panel ) {

		return new FormBuilder( panel, columnSpec );
	}

	public static FormBuilder of( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder forPanel( final JComponent panel ) {

		return create( panel );
	}

	/**
	 * One column: every component on a row of its own, over the whole width.
	 */
	public static FormBuilder createFor( final JComponent panel ) {

		return oneColumn( panel );
	}

	public static FormBuilder panel( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder createRow( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder rows( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder createHeader( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder forHeader( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder forFooter( final JComponent panel ) {

		return create( panel );
	}

	/**
	 * A form with the small gap between its cells.
	 */
	public static FormBuilder createCompact( final JComponent panel ) {

		return new FormBuilder( panel, null, COMPACT_GAP );
	}

	public static FormBuilder forRow( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder horizontal( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder createToolBar( final JComponent panel ) {

		return create( panel );
	}

	public static FormBuilder createVertical( final JComponent panel ) {

		return oneColumn( panel );
	}

	/**
	 * A label column and a field column that takes the spare width.
	 */
	public static FormBuilder twoColumns( final JComponent panel ) {

		return create( TWO_COLUMNS, panel );
	}

	public static FormBuilder createDefault( final JComponent panel ) {

		return twoColumns( panel );
	}

	public static FormBuilder createForm( final JComponent panel ) {

		return twoColumns( panel );
	}

	public static FormBuilder standard( final JComponent panel ) {

		return twoColumns( panel );
	}

	public static FormBuilder columns( final JComponent panel ) {

		return twoColumns( panel );
	}

	public static FormBuilder createColumn( final JComponent panel ) {

		return twoColumns( panel );
	}

	public static FormBuilder oneColumn( final JComponent panel ) {

		return create( ONE_COLUMN, panel );
	}

	// Starting and ending.

	@Override
	public FormBuilder begin() {

		super.begin();
		return this;
	}

	public void initialize() {

		begin();
	}

	public void clear() {

		begin();
	}

	public void reset() {

		begin();
	}

	public void end() {

		finish();
	}

	public void nextLine() {

		endRow();
	}

	public void endLine() {

		endRow();
	}

	public void startLine() {

		startRow();
	}

	public void newSection() {

		endSection();
	}

	public void nextSection() {

		endSection();
	}

	/**
	 * From here on every component goes on the current row, whatever the number of columns.
	 */
	public void singleRow() {

		endRow();
		setWrapping( false );
	}

	/**
	 * The components added from here on go into a panel of their own at endGroup.
	 */
	public void startGroup() {

		markGroup();
	}

	/**
	 * Puts the components added since startGroup, or since the previous group, into a panel of
	 * their own on the next row.
	 */
	public void endGroup() {

		buildPanel();
	}

	/**
	 * Gives the form the default margin.
	 */
	public void applyDefaults() {

		withBorder();
	}

	public FormBuilder padded() {

		withBorder();
		return this;
	}

	// Components.

	@Override
	public FormBuilder add( final Component component ) {

		super.add( component );
		return this;
	}

	/**
	 * Adds a component over the given number of columns, fewer when the row has fewer left.
	 */
	@Override
	public FormBuilder add( final Component component, final int span ) {

		addSpanning( component, span );
		return this;
	}

	/**
	 * In a form with columns, a component added on its own takes a row of its own, over the
	 * whole width, so the label and field pairs that follow keep to their columns; in a row of
	 * any number of components it goes in the next cell.
	 */
	@Override
	public FormBuilder addComponent( final Component component ) {

		if ( getColumnCount() > 0 ) addRow( component );
		else add( component );
		return this;
	}

	public FormBuilder addCell( final Component component ) {

		add( component );
		return this;
	}

	/**
	 * Adds a component in the next cell of the current row, beside the one added before it.
	 */
	public FormBuilder addInline( final Component component ) {

		add( component );
		return this;
	}

	/**
	 * Adds a component in the second column: a row that is still empty gets an empty first
	 * cell.
	 */
	public FormBuilder addSecond( final Component component ) {

		if ( getColumn() == 0 ) skipCell();
		add( component );
		return this;
	}

	public FormBuilder addGrow( final Component component ) {

		addSpanning( component );
		return this;
	}

	public FormBuilder addFilled( final Component component ) {

		addWide( component );
		return this;
	}

	public FormBuilder addFilling( final Component component ) {

		addWide( component );
		return this;
	}

	public FormBuilder addSpanned( final Component component ) {

		addSpanning( component );
		return this;
	}

	public FormBuilder appendSpan( final Component component, final int span ) {

		addSpanning( component, span );
		return this;
	}

	public FormBuilder appendFull( final Component component ) {

		addSpanning( component );
		return this;
	}

	public FormBuilder appendLast( final Component component ) {

		addLast( component );
		return this;
	}

	/**
	 * Adds a horizontal line on a row of its own, over the whole width.
	 */
	public FormBuilder separator() {

		addRow( new JSeparator() );
		return this;
	}

	/**
	 * Adds a component on a row of its own, over the whole width.
	 */
	public FormBuilder addLine( final Component component ) {

		addRow( component );
		return this;
	}

	public void setFooter( final Component component ) {

		addFooter( component );
	}

	public JComponent addSection( final String title ) {

		return addHeading( title );
	}

	public JComponent addTitled( final String title ) {

		return addHeading( title );
	}

	public JComponent addHeader( final String title ) {

		return addHeading( title );
	}

	/**
	 * Leaves the next cell empty.
	 */
	public void skipCell() {

		add( Box.createRigidArea( new Dimension( 0, 0 ) ) );
	}

	public void newColumn() {

		skipCell();
	}

	/**
	 * Moves what follows on the row to the right, by an empty cell of a fixed width.
	 */
	public void indent() {

		add( Box.createHorizontalStrut( INDENT ) );
	}

	// Results.

	/**
	 * The form in a scroll pane without a border of its own.
	 */
	public JScrollPane getScrollPane() {

		final JScrollPane scrollPane = new JScrollPane( getPanel() );
		scrollPane.setBorder( EMPTY_BORDER );
		return scrollPane;
	}
}
