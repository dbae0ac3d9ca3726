package nl.gallafen.swing.layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Lays out a form on a grid of a fixed number of columns. Inline components fill a row from left
 * to right and a new row starts when it is full; a spanning component takes the rest of the row,
 * and a heading takes a whole row of its own.
 */
public final class FormPanel {

	private static final int GAP = 4;

	private final JPanel panel;

	private final int columns;

	/**
	 * Grid position of the next inline component.
	 */
	private int row;
	private int column;

	public FormPanel(int columns) {
		this(new JPanel(), columns);
	}

	private FormPanel(JPanel panel, int columns) {
		if (columns < 1) {
			throw new IllegalArgumentException("columns must be at least 1: " + columns);
		}
		this.panel = panel;
		this.columns = columns;
	}

	/**
	 * Creates a form of two columns, a label and its field, that lays out on the given container.
	 */
	public static FormPanel createForm(JPanel container) {
		return new FormPanel(container, 2);
	}

	/**
	 * Starts the form on an empty grid; the same as {@link #initialize()}.
	 */
	public void start() {
		initialize();
	}

	/**
	 * Sets up an empty grid; anything added before is removed.
	 */
	public void initialize() {
		panel.removeAll();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
		row = 0;
		column = 0;
	}

	/**
	 * Clears the form and sets it up again.
	 */
	public void reset() {
		initialize();
		panel.revalidate();
		panel.repaint();
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * Adds a heading on a row of its own, after any partly filled row.
	 */
	public void addHeading(String text) {
		endRow();
		final JLabel heading = new JLabel(text);
		heading.setFont(heading.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(heading, constraints(0, columns, false));
		row++;
	}

	/**
	 * Adds a component in the next column; the row is ended once all its columns are taken.
	 */
	public void addInline(JComponent component) {
		// The last column of a row gets the spare width.
		panel.add(component, constraints(column, 1, column == columns - 1));
		column++;
		if (column >= columns) {
			endRow();
		}
	}

	/**
	 * Adds a component over the rest of the current row, or over a whole row when the row is
	 * empty, and ends the row.
	 */
	public void addSpanning(JComponent component) {
		panel.add(component, constraints(column, columns - column, true));
		column = columns;
		endRow();
	}

	/**
	 * Adds a heading on a row of its own, as {@link #addHeading(String)}, and returns it so it can
	 * be shown or hidden.
	 */
	public JComponent addHeader(String text) {
		endRow();
		final JLabel heading = new JLabel(text);
		heading.setFont(heading.getFont().deriveFont(java.awt.Font.BOLD));
		panel.add(heading, constraints(0, columns, false));
		row++;
		return heading;
	}

	/**
	 * Adds a separator line on a row of its own, after any partly filled row.
	 */
	public void addSeparator() {
		endRow();
		panel.add(new JSeparator(), constraints(0, columns, true));
		row++;
	}

	/**
	 * Adds a component that fills the rest of the current row; the same as
	 * {@link #addSpanning(JComponent)}.
	 */
	public void addFill(JComponent component) {
		addSpanning(component);
	}

	/**
	 * Adds a heading on a row of its own; the same as {@link #addHeading(String)}.
	 */
	public void addTitle(String text) {
		addHeading(text);
	}

	/**
	 * Adds a component in the next column; the same as {@link #addInline(JComponent)}.
	 */
	public void addItem(JComponent component) {
		addInline(component);
	}

	/**
	 * Adds a component in the next column; the same as {@link #addInline(JComponent)}.
	 */
	public void add(JComponent component) {
		addInline(component);
	}

	/**
	 * Adds a component over the rest of the current row; the same as
	 * {@link #addSpanning(JComponent)}.
	 */
	public void addComponent(JComponent component) {
		addSpanning(component);
	}

	/**
	 * Adds a component at the right end of the rest of the current row, and ends the row.
	 */
	public void addRight(JComponent component) {
		final GridBagConstraints c = constraints(column, columns - column, false);
		c.anchor = GridBagConstraints.EAST;
		panel.add(component, c);
		column = columns;
		endRow();
	}

	/**
	 * Ends a partly filled row, so the next component starts a new one.
	 */
	public void newRow() {
		endRow();
	}

	/**
	 * Ends the form: a filler below the last row takes the spare height, so the rows stay at the
	 * top.
	 */
	public void layoutForm() {
		endRow();
		final GridBagConstraints filler = constraints(0, columns, true);
		filler.weighty = 1.0;
		filler.fill = GridBagConstraints.BOTH;
		panel.add(new JPanel(), filler);
		panel.revalidate();
	}

	private void endRow() {
		if (column > 0) {
			row++;
			column = 0;
		}
	}

	private GridBagConstraints constraints(int x, int width, boolean grow) {
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = row;
		c.gridwidth = width;
		c.anchor = GridBagConstraints.WEST;
		c.fill = grow ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		c.weightx = grow ? 1.0 : 0.0;
		c.insets = new Insets(GAP / 2, GAP, GAP / 2, GAP);
		return c;
	}
}
