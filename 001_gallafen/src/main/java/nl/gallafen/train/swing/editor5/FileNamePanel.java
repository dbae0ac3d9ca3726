/*
 * Panel with a single text field for the interface file name; the field reports its edits to the
 * panel's selection model. The name can be read or set as raw text or as a FileLocation, and the
 * panel writes nothing to the configuration.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.file.FileLocation;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * The child panel that holds the name of the interface file.
 */
public final class FileNamePanel extends ChangeAwarePanel {

	private final TextInputField fileNameField;

	public FileNamePanel(MainFrame owner) {
		super(owner);
		fileNameField = TextInputField.create("file.name", false);
		buildLayout();
	}

	private void buildLayout() {
		ValueListener model = getSelectionModel();
		
		// Adding the selection model as a listener lets it receive every value change made in the
		// name field.
		fileNameField.addListener(model);
		// The title, label and input field are all placed in one new row of the content panel.
		LayoutBuilder lb = LayoutBuilder.forPanel(getContentPanel());
		lb.nextRow();
		lb.addTitle(Messages.getString("interface.file"));
		lb.add(fileNameField.getLabelComponent());
		lb.add(fileNameField.getInputComponent());
	}

	public void clear() {
		fileNameField.clear();
	}

	public void setEnabledState(boolean state) {
		fileNameField.setEnabled(state);
	}

	/**
	 * The FileLocation is built from whatever text the field holds; nothing here trims or checks
	 * it first.
	 */
	public FileLocation getFile() {
		return FileLocation.of(fileNameField.getText());
	}

	public void setFile(FileLocation path) {
		// path must not be null, because getPath is called on it directly.
		fileNameField.setText(path.getPath());
	}

	public String getFileName() {
		return fileNameField.getText();
	}

	public void setFileName(String name) {
		fileNameField.setText(name);
	}

	@Override
	public void loadState(ConfigElement node) {
		// We keep no state
	}

	@Override
	public void saveState(ConfigElement node) {
		// We keep no state
	}


}
