package nl.gallafen.train.swing.editor5;

import nl.gallafen.util.Messages;

/** A base table column model for route entry rows. */
public abstract class AbstractColumn extends nl.gallafen.swing.table.Column {

	/** Default constructor, specifying an empty header title for this column. */
	public AbstractColumn() {
		// The no-argument constructor uses a blank header and looks up no resource.
		super("");
	}

	/**
	 * Constructor, specifying a given user resource key as table header title for this column.
	 *
	 * @param resourceKey the key used as table header for this column.
	 */
	public AbstractColumn(final String resourceKey) {
		super(Messages.getString(resourceKey));
	}

	/**
	 * This column type allows for {@link String String} columns.
	 *
	 * @return the {@link String String} class value.
	 */
	@Override
	public Class getValueClass() {
		// Columns default to String values; type and direction columns override this.
		return String.class;
	}
}
