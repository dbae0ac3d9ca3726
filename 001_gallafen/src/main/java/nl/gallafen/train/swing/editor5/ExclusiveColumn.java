package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Action2;

/**
 * Column that shows whether an action row runs on its own.
 */
final class ExclusiveColumn extends ColumnBase2 {

	final ItemTablePanel owner;

	ExclusiveColumn(final ItemTablePanel owner, final String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Boolean.class;
	}

	@Override
	public Object getValue(final Object row) {
		return Boolean.valueOf(((Action2) row).isExclusive());
	}
}
