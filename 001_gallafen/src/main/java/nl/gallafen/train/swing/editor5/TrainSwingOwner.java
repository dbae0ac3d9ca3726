package nl.gallafen.train.swing.editor5;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Owner of a table of train rows: told of row edits and selection changes, and the format its
 * wait columns show seconds in.
 */
interface TrainSwingOwner {

	NumberFormat secondsFormat = Localizer.getDecimalFormat("##,##0.#");

	void onRowChanged(int row);

	void onSelectionChanged();
}
