/*
 * Labelled read-only text field with a browse button that opens a FileBrowser in a modal dialog
 * over the file-system model. The chosen file is kept as a PathName selection plus an opaque
 * context object from the browser, and the text field shows only its name. value is the folder
 * used as the start location when nothing is selected, and valueFilter limits which entries the
 * browser lists; selectByKey sets both from a file type. With a settings node, dialog bounds and
 * browser state are loaded before showing and stored afterwards.
 */
package nl.gallafen.swing.input;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JTextField;

import nl.gallafen.io.EntryFilter;
import nl.gallafen.io.ExtensionEntryFilter;
import nl.gallafen.io.FilePath;
import nl.gallafen.io.FileType;
import nl.gallafen.io.PathName;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.window.ModalDialog;
import nl.gallafen.train.model.FileSystemModel;
import nl.gallafen.train.swing.AppContext;
import nl.gallafen.train.swing.files.DialogProvider;
import nl.gallafen.train.swing.files.FileBrowser;
import nl.gallafen.util.Messages;
import nl.gallafen.properties.Node;

public final class FileField extends LabeledPanel {
			
	private final JTextField textField;
	private final JButton browseButton;
	
    private final FileSystemModel fileSystem;
    private final Node fileFilter;
    
	private FilePath value;
	private EntryFilter valueFilter;
	private DialogProvider dialogProvider;
	
	private PathName selection = PathName.EMPTY;
	private Object selectionContext;
	
    public FileField(String propertyId, AppContext context) {
    	this(propertyId, context.getModel().getFileSystem(), 
    		 context.getSettings("dialog.files", true));
    }
	
	public FileField(String propertyId, FileSystemModel fileSystem, Node fileFilter) {
		super(propertyId, new BorderLayout());
		this.fileSystem = fileSystem;
		this.fileFilter = fileFilter;
    	textField = new JTextField(40);
    	// Not editable, so the text only changes through setSelection or reset.
    	textField.setEditable(false);
    	
        browseButton = new JButton();
        Localizer.setButton(browseButton, "main.action.find");
        browseButton.addActionListener(e -> {
        	openDialog();
        });        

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
		selection = PathName.EMPTY;		
		selectionContext = null;
		textField.setText("");
	}
	
	public PathName getSelection() {
		return selection;
	}
	
	public Object getSelectionContext() {
		return selectionContext;
	}
	
	public void setSelection(PathName fileName, Object selectionContext) {
		this.selection = fileName;  
    	this.selectionContext = selectionContext;
		// An empty PathName shows as empty text; otherwise only the name is displayed, not the
		// folder.
		textField.setText(fileName.isEmpty()? "" : fileName.getName());			
	}
	
	public String getText() {
		return textField.getText();
	}
	
    public EntryFilter getValueFilter() {
		return valueFilter;
	}
    
	public void setValueFilter(EntryFilter filter) {
		this.valueFilter = filter;
	}

	public void setDialogProvider(DialogProvider dialogProvider) {
		this.dialogProvider = dialogProvider;
	}

	public FilePath getValue() {
		return value;
	}

	public void setValue(FilePath value) {
		this.value = value;
	}

    public void selectByKey(FileType key) {
    	setValueFilter(new ExtensionEntryFilter(key));
    	setValue(fileSystem.getFolders().getFolder(key));
    }
	
	private void openDialog() {
		FileBrowser fileDlg = FileBrowser.create(fileSystem, dialogProvider);
		ModalDialog modal = ModalDialog
				.create(panel, Messages.getMessage("main.action.file.open"),
				  fileDlg.getComponent(), true);				
    	if (fileFilter != null) {
    		modal.load(fileFilter);
    		fileDlg.load(fileFilter);
    	} else {
            modal.useDefaultBounds();
    	}
    	if (valueFilter != null) {
    		fileDlg.setEntryFilter(valueFilter);
    	}
    	
    	// A previous selection reopens the browser at its parent folder with its context.
    	// Otherwise the browser starts at value, which stays null until setValue or selectByKey is
    	// called.
    	final FilePath parentPath = selection.getParent();
    	if (parentPath != null) {
    		fileDlg.selectLocation(parentPath, selectionContext);
    	} else {
    		fileDlg.setInitialLocation(value);
    	}
    	
        // Opening an entry in the browser approves the modal, so the dialog closes as if
        // confirmed.
        fileDlg.setOnOpen(fileEntry -> {
        	modal.approve();
        });
        if (modal.showModal()) {
	        FilePath filePath = fileDlg.getSelectedPath();
	        // A change is reported only for a non-null path that differs from the current
	        // selection's parent. Choosing a path equal to it sets nothing and fires no
	        // notification.
	        if (	(filePath != null) 
	        	&& 	!FilePath.equalsNullSafe(selection.getParent(), filePath)) {
	         	
	        	Object context = fileDlg.getSelectedContext();
	        	this.setSelection(PathName.fromParent(filePath), context);
				notifyChanged();
	        }
        }  
        
    	// State is stored whether the dialog was approved or cancelled.
    	if (fileFilter != null) {
    	    fileDlg.store(fileFilter);
    	    modal.store(fileFilter);
    	}
    	
        // A new browser and modal are built on every click, so both are released and closed here
        // each time.
        fileDlg.release();
        modal.close();
	}
}
