package nl.gallafen.swing.choice;

/**
 * Choice of one mode out of a fixed set of modes; it starts on, and is cleared to, the default
 * mode.
 */
public final class ModeSelector extends ComboBase
	{
	private final Object defaultMode;

	private ModeSelector(final String labelKey, final Object defaultMode)
		{
		super(labelKey, null);
		this.defaultMode = defaultMode;
		}

	/**
	 * Creates a selector of the given modes with the default mode selected.
	 *
	 * @param labelKey the key to use to create the label text
	 * @param defaultMode the mode selected at first and after a clear
	 * @param modes the modes to choose from, in the order shown
	 */
	public static ModeSelector create(final String labelKey, final Object defaultMode,
		final Object... modes)
		{
		final ModeSelector selector = new ModeSelector(labelKey, defaultMode);
		selector.setItems(modes);
		selector.setValue(defaultMode);
		return selector;
		}

	/**
	 * @return the selected mode
	 */
	public Object getSelected()
		{ return getValue(); }

	@Override
	public void clear()
		{ setValue(defaultMode); }
	}
