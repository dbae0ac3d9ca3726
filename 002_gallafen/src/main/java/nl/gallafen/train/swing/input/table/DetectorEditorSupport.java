package nl.gallafen.train.swing.input.table;

import javax.swing.ListModel;
import javax.swing.table.TableCellEditor;

import nl.gallafen.train.swing.controls.choice.FeedbackChooser;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.prefs.units.UnitSettings;

/**
 * The editor of the feedback cells of a table: a chooser of the feedbacks of the layout, shown as
 * the track formatter describes them.
 */
public final class DetectorEditorSupport {

	private final FeedbackChooser chooser;
	private UnitSettings settings;

	public static DetectorEditorSupport create(TrackInfoFormatter formatter) {
		return new DetectorEditorSupport(FeedbackChooser.create(formatter));
	}

	private DetectorEditorSupport(FeedbackChooser chooser) {
		this.chooser = chooser;
	}

	public TableCellEditor getCellEditor() {
		return chooser.getCellEditor();
	}

	/**
	 * The height a table row needs for the cell editor.
	 */
	public int getRowHeight() {
		return chooser.getRowHeight();
	}

	/**
	 * The feedbacks the cells choose from.
	 */
	public void setSource(ListModel source) {
		chooser.setSource(source);
	}

	/**
	 * @return the units the user chose, or null when none were given
	 */
	public UnitSettings getSettings() {
		return settings;
	}

	public void setSettings(UnitSettings settings) {
		this.settings = settings;
	}
}
