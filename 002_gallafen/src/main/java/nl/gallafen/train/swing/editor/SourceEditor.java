package nl.gallafen.train.swing.editor;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.event.SourceListener;
import nl.gallafen.train.model.Source;
import nl.gallafen.train.model.SourceKind;
import nl.gallafen.train.model.SourceOwner;
import nl.gallafen.train.model.SourceSettings;

/**
 * The fields with which the user chooses one kind of source of measured values.
 */
public interface SourceEditor {

	SourceKind getKind();

	/**
	 * Starts following the project; called before the fields are shown.
	 */
	void install();

	/**
	 * Stops following the project.
	 */
	void uninstall();

	void setEnabled(boolean enabled);

	void addFields(FormBuilder form);

	/**
	 * The listener hears of every change of the choice.
	 */
	void setChangeListener(ChangeListener changeListener);

	/**
	 * @return whether enough is chosen to make a source
	 */
	boolean isComplete();

	void load(SourceSettings settings);

	/**
	 * @return the source chosen, made for the owner; null when none is chosen
	 */
	Source createSource(SourceOwner owner, SourceListener listener);

	/**
	 * @return the settings of the source chosen, null when none is chosen
	 */
	SourceSettings getSettings();
}
