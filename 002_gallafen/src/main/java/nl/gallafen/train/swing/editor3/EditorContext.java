package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.model.list.SignalModel;

/**
 * What the condition panels of an editor share: the main window they edit in.
 */
public final class EditorContext {

	private final MainFrame controller;
	private final SignalModel signalModel = new SignalModel();

	/**
	 * Create the context.
	 *
	 * @param controller main window
	 */
	public EditorContext(MainFrame controller) {
		this.controller = controller;
	}

	public MainFrame getController() {
		return controller;
	}

	/**
	 * The main window, whose settings the panels show their items by; the same as
	 * {@link #getController()}.
	 */
	public MainFrame getSettingsProvider() {
		return controller;
	}

	public EditorModels getModels() {
		return new EditorModels(controller);
	}

	/**
	 * @return a format of lengths in the length unit the main window is set to
	 */
	public LengthFormat getLengthFormat() {
		return new LengthFormat(controller.getRenderer().getUnit().label());
	}

	/**
	 * @return a format of speeds in the speed unit the main window is set to
	 */
	/**
	 * @return the length unit of the program, as the main window gives it
	 */
	public EnumFormatter getRenderer() {
		return controller.getRenderer();
	}

	/**
	 * @return the speed unit of the program, as the main window gives it
	 */
	public NumberEnumFormatter getStyle() {
		return controller.getStyle();
	}

	public SpeedFormat getSpeedFormat() {
		return new SpeedFormat(controller.getStyle().getUnit().getSymbol());
	}

	/**
	 * The signals the panels offer to choose from, shared by the panels of this context.
	 */
	public SignalModel getSignalModel() {
		return signalModel;
	}
}
