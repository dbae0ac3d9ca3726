/*
 * A labeled folder-path input made of an editable combo box of preset folders, with a browse
 * button beside it. The held File is the source of truth, and refreshText rewrites the text from
 * it. Typed text is committed on Enter or on focus loss through the listener classes, and browse
 * picks a directory with a chooser. A default file, fixed at construction, comes back when the
 * text is emptied or resetFile is called.
 */
package nl.gallafen.swing.input;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import nl.gallafen.swing.list.ComboBoxListModel;
import nl.gallafen.swing.list.SizedComboBox;
import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.swing.i18n.Localizer;

public final class FileField2 extends LabeledPanel {
	private final SizedComboBox pathInput;
	private final JTextField pathText;
	private final JButton browseButton;
	private final File defaultFile;
	/**
	 * May be null, in which case getPath and refreshText give an empty string.
	 */
	private File file;

	public FileField2(String label, File initFile) {
		super(label, new BorderLayout());
		file = initFile;
		defaultFile = initFile;

		pathInput = new SizedComboBox();
		pathInput.setEditable(true);
		pathInput.setRendererHandler(new FolderEntryRenderer());
		pathText = pathInput.getTextField();
		pathText.setColumns(40);
		pathText.addActionListener(new FileFieldActionListener(this));
		pathText.addFocusListener(new FileFieldFocusListener(this));

		browseButton = new JButton();
		Localizer.setButton(browseButton, "main.action.find");
		browseButton.addActionListener(new FileFieldBrowseListener(this));

		panel.setBorder(null);
		panel.add(pathInput, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
		refreshText();
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		pathInput.setEnabled(enable);
		browseButton.setEnabled(enable);
	}

	public void resetFile() {
		file = defaultFile;
		refreshText();
	}

	public void setFolders(FolderListBuilder builder) {
		pathInput.setModel(new ComboBoxListModel(new ItemListModel(builder.list)));
	}

	void commitText() {
		String path = pathText.getText();

		// Empty text falls back to defaultFile. By contrast, setPath with an empty string stores
		// null.
		if (path.isEmpty()) {
			file = defaultFile;
		} else {
			File candidate = new File(path);

			// A path that does not exist is dropped: file keeps its old value, and refreshText
			// below writes that value back over the typed text.
			if (candidate.exists()) {
				try {
					// The canonical form is absolute and resolves parts such as "..", so the text
					// shows the normalized path after committing.
					file = candidate.getCanonicalFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		refreshText();
	}

	private void refreshText() {
		String path = file != null ? file.getPath() : "";
		pathText.setText(path);
	}

	public String getPath() {
		return file != null ? file.getPath() : "";
	}

	public void setPath(String path) {
		// Unlike commitText, this stores the path as given, without checking that it exists or
		// making it canonical.
		file = path.isEmpty() ? null : new File(path);
		pathText.setText(path);
	}

	public void setFile(File file) {
		this.file = file;
		pathText.setText(file != null ? file.getPath() : "");
	}

	final void browse() {
		Container parent = browseButton.getParent();
		JFileChooser dlg = new JFileChooser();
		dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A null file makes JFileChooser start in its default directory.
		dlg.setCurrentDirectory(file);

		if (dlg.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File value = dlg.getSelectedFile();

			// If the chooser returns something that is not a directory, the folder it was showing
			// is used instead.
			if (!value.isDirectory()) {
				value = dlg.getCurrentDirectory();
			}
			file = value;
			refreshText();
		}
	}
}
