package nl.gallafen.train.model;

/**
 * An action that sets an item to a mode.
 */
public final class ModeAction extends ContextAction {

	private final ModeSetting modeSetting;

	public ModeAction(Item context, ModeSetting modeSetting) {
		super(context);
		this.modeSetting = modeSetting;
	}

	public ModeSetting getModeSetting() {
		return modeSetting;
	}
}
