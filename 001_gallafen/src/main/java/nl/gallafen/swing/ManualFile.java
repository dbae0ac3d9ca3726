package nl.gallafen.swing;

import java.io.File;

import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.ProjectStore;

public final class ManualFile {
    /** File-name (no path) of the manual. */
    private static final String MANUAL_FILE_NAME = Localizer.getText("application.manual") + ".pdf";
    private static final FileLocation manualRef = FileLocation.of(MANUAL_FILE_NAME);

    private final String name;
    private final ProjectStore directories;

    /**
     * Prepares for opening the default {@linkplain #getName() manual-file}.
     */
    public ManualFile(ProjectStore directories) {
        // The same name is used for getName and getManualFile.
        this(MANUAL_FILE_NAME, directories);
    }

    /**
     * Prepares for opening the specified manual-file-name (no path) for the specified directories.
     */
    public ManualFile(String name, ProjectStore directories) {
        this.name = name;
        this.directories = directories;
    }

    /**
     * Returns the filename (no path) of the manual to display for this application.
     */
    public String getName() {
        return this.name;
    }

    /** Returns the manual in the documentation folder; the folder is created when missing. */
    public File getManualFile() {
        FileLocation dir = directories.getConfig().getLocation(FileType.DOC);
        File folder = directories.getFileFor(dir);
        // The documentation folder is created on the way, even when only checking whether the
        // manual exists.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, this.name);
    }

    /** Returns <code>true</code> if the manual-file exists and can be opened. */
    public boolean isManualPresent() {
        File manual = getManualFile();
        return manual.exists() && FileChecker.isValid(manual);
    }

    @Override
    public String toString() {
        // Gives the text of the switch made from the default file name, not the name given to the
        // constructor.
        return manualRef.getPath();
    }
}
