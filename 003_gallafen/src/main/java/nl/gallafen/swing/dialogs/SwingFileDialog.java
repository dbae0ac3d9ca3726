/*
 * Implements FileDialogHandler on top of a JFileChooser and turns its integer return codes into
 * DialogResult. When the class is first loaded, a static block copies localized texts for the
 * chooser's buttons, labels and column headers into the UIManager defaults.
 */
package nl.gallafen.swing.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import nl.gallafen.util.Messages;

public final class SwingFileDialog implements FileDialogHandler {
	private final JFileChooser chooser;

	static {
		putLocalizedText("cancelButtonText", "dialog.cancel"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("cancelButtonToolTipText", "dialog.cancel"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("lookInLabelText", "main.action.file.look.in"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("openButtonText", "main.action.file.open"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("openButtonToolTipText", "main.action.file.open.tooltip"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("saveButtonText", "main.action.file.save"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("saveButtonToolTipText", "main.action.file.save.tooltip"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("saveInLabelText", "main.action.file.save.in"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileNameLabelText", "file.name"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("filesOfTypeLabelText", "files.type"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("acceptAllFileFilterText", "files.all"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("upFolderToolTipText", "file.level.up"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("newFolderToolTipText", "file.folder.new"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("listViewButtonToolTipText", "file.view.list"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("detailsViewButtonToolTipText", "file.view.details"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileNameHeaderText", "file.name.short"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileSizeHeaderText", "file.size"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileTypeHeaderText", "file.type"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileDateHeaderText", "file.date"); //$NON-NLS-1$ //$NON-NLS-2$
		putLocalizedText("fileAttrHeaderText", "file.attributes"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Prefixes the key with "FileChooser." and stores the message for messageKey, so
	 * "openButtonText" becomes the default "FileChooser.openButtonText". UIManager defaults are
	 * shared by the whole application.
	 */
	private static final void putLocalizedText(final String key, final String messageKey) {
		final String s = Messages.getMessage(messageKey);
		UIManager.put("FileChooser." + key, s); //$NON-NLS-1$
	}

	public SwingFileDialog() {
		this(new JFileChooser());
	}

	/**
	 * The given chooser is used as is; the no-argument constructor creates a fresh one.
	 */
	public SwingFileDialog(final JFileChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void setTitle(final String title) {
		chooser.setDialogTitle(title);
	}

	@Override
	public File getSelectedFile() {
		return chooser.getSelectedFile();
	}

	/**
	 * For a directory only the current directory changes, so a file selected earlier stays
	 * selected; null clears the selection.
	 */
	@Override
	public void setSelectedFile(final File file) {
		if (file == null) {
			chooser.setSelectedFile(null);
		} else if (file.isDirectory()) {
			chooser.setCurrentDirectory(file);
		} else {
			chooser.setSelectedFile(file);
		}
	}

	@Override
	public DialogResult showOpenDialog(final Component parent) {
		return toResult(chooser.showOpenDialog(parent));
	}

	@Override
	public DialogResult showSaveDialog(final Component parent) {
		return toResult(chooser.showSaveDialog(parent));
	}

	/**
	 * APPROVE_OPTION and CANCEL_OPTION map directly; any other code, such as
	 * JFileChooser.ERROR_OPTION, becomes ERROR.
	 */
	private static DialogResult toResult(final int r) {
		final DialogResult result;
		if (r == JFileChooser.APPROVE_OPTION) {
			result = DialogResult.APPROVE;
		} else if (r == JFileChooser.CANCEL_OPTION) {
			result = DialogResult.CANCEL;
		} else {
			result = DialogResult.ERROR;
		}
		return result;
	}
}
