package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.settings.FeedbackSetting;
import nl.gallafen.train.swing.settings.GroupSetting;

/**
 * The settings that the condition panels of an editor show their items and values with, as the
 * main window keeps them.
 */
public final class EditorModels {

	private final MainFrame controller;

	/**
	 * Create the models.
	 *
	 * @param controller main window
	 */
	public EditorModels(MainFrame controller) {
		this.controller = controller;
	}

	/**
	 * How track elements, such as aspects and crossings, are shown.
	 */
	public TrackInfoFormatter getTrackModel() {
		return controller.getTrackFormatter();
	}

	/**
	 * How blocks are shown.
	 */
	public GroupSetting getBlockModel() {
		return controller.getTrackStyle();
	}

	/**
	 * How feedbacks are shown.
	 */
	public FeedbackSetting getFeedbackModel() {
		return controller.getNameProvider();
	}

	/**
	 * The length unit that positions are shown in.
	 */
	public EnumFormatter getPositionModel() {
		return controller.getRenderer();
	}
}
