package nl.gallafen.swing.input;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.EntryFilter;
import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.TrainModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.FileListPanel;
import nl.gallafen.train.swing.editor5.FilePreview;
import nl.gallafen.train.swing.editor5.ValueEditor;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Manages a file/entry path option field of which the value can be selected using a pop-up dialog.
 */
public final class FileField extends LabeledPanel {

	private final JTextField textField;
	private final JButton browseButton;
	private final TrainModel model;
	private final ConfigElement element;
	private FileLocation selection;
	private EntryFilter filter;
	private ValueEditor editor;
	/* Optional preview, shown beside the file list while choosing. */
	private FilePreview preview;

	/* Denotes the currently selected file. */
	private ResourceKey pair = ResourceKey.EMPTY;

	/* Optional value to provide as context. */
	private Object value;

	/**
	 * Creates an instance using the model and location references from the given frame.
	 */
	public FileField(String name, MainFrame frame) {
		// The frame supplies both the model and the preference element used to keep dialog bounds.
		this(name, frame.getTrainState().getModel(), frame.getPreference("dialog.files", true));
	}

	public FileField(String name, TrainModel model, ConfigElement element) {
		super(name, new BorderLayout());
		this.model = model;
		this.element = element;
		textField = new JTextField(40);
		// Read-only text; the value can only be chosen through the dialog.
		textField.setEditable(false);
		browseButton = new JButton();
		Localizer.setButton(browseButton, "main.action.find");
		browseButton.addActionListener(e -> openDialog());
		panel.setBorder(null);
		panel.add(textField, BorderLayout.CENTER);
		panel.add(browseButton, BorderLayout.EAST);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void reset() {
		pair = ResourceKey.EMPTY;
		value = null;
		textField.setText("");
	}

	/**
	 * Same as {@link #reset()}.
	 */
	public void clear() {
		reset();
	}

	/**
	 * Shows the field only where its value applies.
	 */
	public void setAvailable(boolean available) {
		setVisible(available);
	}

	/**
	 * Same as {@link #getLabelComponent()}.
	 */
	public JComponent getLabel() {
		return getLabelComponent();
	}

	/**
	 * Sets the preview shown beside the file list while choosing; null shows none.
	 */
	public void setPreview(FilePreview preview) {
		this.preview = preview;
	}

	public ResourceKey getPair() {
		return pair;
	}

	public Object getValue() {
		return value;
	}

	public void setFileValue(ResourceKey pair, Object context) {
		this.pair = pair;
		this.value = context;
		// An empty pair is shown as blank text.
		textField.setText(pair.isEmpty() ? "" : pair.getDisplayName());
	}

	public String getText() {
		return textField.getText();
	}

	/**
	 * Returns the filter for the entries shown in the dialog.
	 * The filter is ignored if null (default value).
	 */
	public EntryFilter getFilter() {
		return filter;
	}

	public void setFilter(EntryFilter filter) {
		this.filter = filter;
	}

	public void setOpener(ValueEditor opener) {
		this.editor = opener;
	}

	/**
	 * Returns the optional switch to denote the initial location when opening a dialog to select a file.
	 */
	public FileLocation getFileSelection() {
		return selection;
	}

	public void setFileSelection(FileLocation selection) {
		this.selection = selection;
	}

	/**
	 * Stores the location derived from the entry that was given as parameter.
	 * This location is to be shown when the dialog to select a file is opened.
	 */
	public void setFileFromEntry(FileType file) {
		// The entry switch set here is immediately replaced by the located one.
		setFileSelection(FileLocation.of(file.name()));
		setFileSelection(model.getFileSystem().getLocation(file));
	}

	private void openDialog() {
		FileListPanel p = FileListPanel.createForController(model, editor);
		JComponent content = p.getComponent();
		if (preview != null) {
			JPanel withPreview = new JPanel(new BorderLayout());
			withPreview.add(content, BorderLayout.CENTER);
			withPreview.add(preview.getComponent(), BorderLayout.EAST);
			content = withPreview;
		}
		ButtonDialog d = ButtonDialog.create(panel,
				Messages.getString("main.action.file.open"), content, true);
		if (element != null) {
			d.loadState(element);
			p.loadState(element);
		} else {
			d.centerOnScreen();
		}
		if (filter != null) {
			p.setFilter(filter);
		}
		// Load the tree.
		FileLocation currentPath = pair.getFile();
		// An existing value reopens the dialog at its path with the stored context; otherwise the
		// dialog starts at the configured selection.
		if (currentPath != null) {
			p.loadDirectory(currentPath, value);
		} else {
			p.enterDirectory(selection);
		}
		// Choosing an entry confirms the dialog at once.
		p.setSelectionListener((Consumer<FileEntry>) x -> d.confirm());
		if (d.showDialog()) {
			FileLocation path = p.getCurrentPath();
			if (path != null) {
				// A change is fired only when the chosen path differs from the current one.
				if (! FileLocation.isSame(pair.getFile(), path)) {
					Object value = p.getContext();
					setFileValue(ResourceKey.of(path), value);
					fireChanged();
				}
			}
		}
		// Layout and bounds are stored even when the dialog is cancelled.
		if (element != null) {
			p.saveState(element);
			d.saveState(element);
		}
		if (preview != null) {
			preview.stop();
			preview.release();
		}
		p.dispose();
		d.removeContent();
	}

}
