package nl.gallafen.swing;

import java.io.File;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.ProjectStore;

/**
 * The UserManual helps to determine the location and folder of the manual
 * file.
 *
 */
public final class UserManual {
	
	/**
	 * the file name for this "document"
	 */
	private static final String FILE_NAME = Localizer.getText("application.manual") + ".pdf";
	
	/**
	 * the storage path of this file
	 */
	private static final FileLocation storagePath = FileLocation.of(FILE_NAME);
	
	/**
	 * the project storage for this User Manual
	 */
	private final ProjectStore storage;
	
	/**
	 * the caption for the File Menu
	 */
	private final String title;
	
	public UserManual(final ProjectStore storage) {
		// Without a title, the manual's file name serves as the menu caption.
		this(FILE_NAME, storage);
	}
	
	public UserManual(final String title, final ProjectStore storage) {
		this.title = title;
		this.storage = storage;
	}
	
	/**
	 * Returns the Manual Title to display on the Help File Menu.
	 *
	 * @return the caption
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Get the file location of the user manual; the documentation folder
	 * is created when it does not exist.
	 *
	 * @return the File where the user manual is located
	 */
	public File getFile() {
		FileLocation loc = storage.getConfig().getLocation(FileType.DOC);
		File folder = storage.getFileFor(loc);
		
		// Creates the documentation folder as a side effect; a failed mkdirs is ignored and the
		// returned File then simply does not exist.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		return new File(folder, FILE_NAME);
	}
	
	/**
	 * Returns true if the file for this UserManual exists and passes
	 * the file check.
	 *
	 * @return true if this manual is locally available.
	 * @see FileChecker#isValid(File)
	 */
	public boolean isInstalled() {
		File f = getFile();
		// The existence check runs first so the validity check only sees a present file.
		return f.exists() && FileChecker.isValid(f);
	}
	
	/**
	 * Return a File location as String.
	 *
	 * @return the {@link nl.gallafen.file.FileLocation#getPath()}
	 */
	@Override
	public String toString() {
		// Gives the bare manual location, not the resolved folder path that getFile() uses.
		return storagePath.getPath();
	}
	
	
}
