/*
 * A labeled row with a read-only text field and a find button for choosing a file. The button
 * opens a modal dialog around a file list panel. An accepted, different file becomes the
 * selection, shows by its display name and fires a change event. The selection is a ResourceKey
 * plus a data object from the panel, which is handed back to the panel when the dialog opens
 * again. The filter and start directory come from setFilter and setDefaultFile, or from setFile
 * for both. Dialog and panel state are loaded from and saved to the optional open options.
 */
package nl.gallafen.swing.file;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JTextField;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.EntryFilter;
import nl.gallafen.io.ExtensionEntryFilter;
import nl.gallafen.io.FileType;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.window.OkCancelDialog;
import nl.gallafen.swing.input.LabeledPanel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.model.TrainModel;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.FileListPanel;
import nl.gallafen.train.swing.editor5.ValueEditor;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

public final class FileField extends LabeledPanel {

  private final JTextField fileField;
  private final JButton findButton;

  private final ConfigElement openOptions;
  private final TrainModel context;

  private EntryFilter fileFilter;
  private ValueEditor chooserSource;
  private FileLocation defaultFile;
  /**
   * Starts as ResourceKey.NONE rather than null, since isSet and openDialog call methods on it.
   */
  private ResourceKey selection;
  /**
   * The panel's context for the chosen file, given back to loadDirectory the next time the dialog
   * opens.
   */
  private Object selectionData;

  public FileField(final String caption, final MainFrame applicationState) {
    this(caption, applicationState.getTrainState().getModel(),
        applicationState.getPreference("dialog.files", true));
  }

  public FileField(final String caption, final TrainModel context, final ConfigElement openOptions) {
    super(caption, new BorderLayout());
    this.selection = ResourceKey.NONE;
    this.context = context;
    this.openOptions = openOptions;

    fileField = new JTextField(40);
    // Read-only: the text only changes through the dialog or setSelection.
    fileField.setEditable(false);
    findButton = new JButton();
    Localizer.applyTo(findButton, "main.action.find");
    findButton.addActionListener(e -> openDialog());
    panel.setBorder(null);

    panel.add(fileField, BorderLayout.CENTER);
    panel.add(findButton, BorderLayout.EAST);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    super.setEnabled(enabled);
    fileField.setEnabled(enabled);
    findButton.setEnabled(enabled);   
  }

  public void reset() {
    selection = ResourceKey.NONE;
    selectionData = null;
    fileField.setText("");
  }

  public ResourceKey getSelection() {
    return selection;
  }

  /**
   * @return whether a file is chosen
   */
  public boolean isSet() {
    return !selection.isEmpty();
  }

  public Object getSelectionData() {
    return selectionData;
  }
  
  public void setSelection(final ResourceKey selection, final Object selectionData) {
    this.selection = selection;
    this.selectionData = selectionData;
    // An empty key shows as blank text rather than its display name.
    fileField.setText(selection.isEmpty() ? "" : selection.getDisplayName());
  }

  public String getText() {
    return fileField.getText();
  }

  public EntryFilter getFilter() {
    return fileFilter;
  }

  public void setFilter(EntryFilter filter) {
    this.fileFilter = filter;
  }

  public void setChooserSource(ValueEditor source) {
    chooserSource = source;
  }

  public FileLocation getDefaultFile() {
    return defaultFile;
  }

  public void setDefaultFile(FileLocation defaultFile) {
    this.defaultFile = defaultFile;
  }
  
  public void setFile(FileType folder) {
    setFilter(new ExtensionEntryFilter(folder));
    // This location is where the dialog starts while no file is selected.
    setDefaultFile(context.getFileSystem().getLocation(folder));
  }

  private void openDialog() {
    FileListPanel content = FileListPanel.createForController(context, chooserSource);
    OkCancelDialog dialog = OkCancelDialog.create(panel,
        Messages.get("main.action.file.open"), content.getComponent(), true);
    
    // With stored options, the dialog and panel restore their saved state; otherwise the dialog is
    // only placed relative to the field.
    if (openOptions != null) {
      dialog.loadState(openOptions);
      content.loadState(openOptions);
    } else {
      dialog.setLocationRelativeTo(panel);
    }
    
    if (fileFilter != null) {
      content.setFilter(fileFilter);
    }
    // Opens at the current selection together with its data, or at the default directory when
    // nothing is chosen.
    FileLocation file = selection.getFile();
    if (file != null) {
      content.loadDirectory(file, selectionData);
    } else {
      content.setDirectory(defaultFile);
    }
    
    // A selection event in the panel accepts the dialog at once, as if OK were pressed.
    content.setSelectionListener(event -> {
      dialog.accept();
    });

    if (dialog.showModal()) {
      file = content.getCurrentPath();
      // Only a different file changes the selection and fires a change; accepting the same file or
      // no path leaves everything as it was.
      if ( (file != null) && !FileLocation.isSame(selection.getFile(), file)) {
        Object fileDataObject = content.getContext();
        setSelection(ResourceKey.of(file), fileDataObject);
        fireChanged();
      }
    }

    // State is saved whether the dialog was accepted or cancelled, before both are disposed.
    if (openOptions != null) {
      content.saveState(openOptions);
      dialog.saveState(openOptions);
    }
    content.dispose();
    dialog.dispose();
  }

}
