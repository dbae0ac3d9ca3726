package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;

/**
 * Shows the value of the entry selected in a {@link FileListPanel}, below its list.
 */
public interface ValueEditor {

	/**
	 * Returns the type of the entries this editor shows; the list only offers entries of this
	 * type and sorts them by its attribute kind.
	 */
	FileType getFileType();

	/**
	 * Returns the component that shows the value.
	 */
	JComponent getEditorComponent();

	/**
	 * Returns the location of the entry shown, or null when none is shown.
	 */
	FileLocation getPath();

	/**
	 * Returns the value shown.
	 */
	Object getValue();

	/**
	 * Shows the value of the entry at the given location; a null location shows nothing.
	 */
	void load(FileLocation path, Object value);

	/**
	 * Shows the next page of the value; nothing to do by default.
	 */
	default void showNext() {
	}

	/**
	 * Shows the previous page of the value; nothing to do by default.
	 */
	default void showPrevious() {
	}

	/**
	 * The list is disposed of; nothing to do by default.
	 */
	default void close() {
	}

	/**
	 * The editor is shown again; editors that keep nothing up to date while hidden do nothing.
	 */
	default void onActivate() {
	}

	/**
	 * The editor is no longer shown.
	 */
	default void onDeactivate() {
	}
}
