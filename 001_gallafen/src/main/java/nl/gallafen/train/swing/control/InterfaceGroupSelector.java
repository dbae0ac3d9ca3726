package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.util.Messages;

/**
 * Drop-down for interface group indicator.
 *
 */
public final class InterfaceGroupSelector extends ChoiceField {

	public InterfaceGroupSelector(String labelKey) {
		// The default (-1) and none (0) entries come first, followed by the fixed address bases.
		this(labelKey, defaultValue, noneValue, 2, 4, 6, 8, 10, 16, 32, 64, 128);
	}

	/**
	 * Create with the given address bases.
	 *
	 * @param labelKey Label
	 * @param items Bases
	 */
	public InterfaceGroupSelector(String labelKey, Integer... items) {
		super(labelKey, null);
		setItemRenderer(new InterfaceGroupRenderer(this));
		setItems(items);
	}

	/**
	 * Returns address base, or -1 for "use default"
	 *
	 * @return base
	 */
	public int getModel() {
		Integer base = (Integer) getSelected();
		// No selection reads as the default, -1.
		return base == null ? defaultValue : base;
	}

	/**
	 * Allows modeling base address.
	 *
	 * @param base Address base; 0 for none, -1 for default
	 */
	public void setValue(int base) {
		// Values outside the item list are not added as entries.
		setSelected(base);
	}

	@Override
	public void clearSelection() {
		setSelected(defaultValue);
	}

	protected static final String noneLabel = Messages.getString("interface.address.group.none");
	protected static final String defaultLabel = Messages.getString("interface.address.group.default");

	protected static final Integer noneValue = 0;
	/**
	 * These are declared after the constructors but are static, so they are initialised before any
	 * instance uses them.
	 */
	protected static final Integer defaultValue = -1;
}
