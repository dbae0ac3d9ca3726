package nl.gallafen.train.swing.views;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicFileChooserUI;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.util.Messages;

/**
 * File chooser for layouts inside the folder of a project store, for placing in a dialog. Files
 * and folders are given as locations relative to the store's folder.
 */
public final class LayoutFilePanel {

	private static final String KEY_FOLDER = "layout.folder";

	private final ProjectStore store;
	private final JFileChooser chooser;

	/**
	 * A panel to choose an existing layout; double-clicking a file reports it to the open
	 * handler.
	 */
	public static LayoutFilePanel forOpen(ProjectStore store, FileFilter filter) {
		LayoutFilePanel panel = new LayoutFilePanel(store, filter);
		panel.chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		return panel;
	}

	/**
	 * A panel to choose the file to which a layout is written, which may not exist yet.
	 */
	public static LayoutFilePanel forSave(ProjectStore store, FileType type) {
		LayoutFilePanel panel = new LayoutFilePanel(store, new TypeFilter(type));
		panel.chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		return panel;
	}

	private LayoutFilePanel(ProjectStore store, FileFilter filter) {
		this.store = store;
		this.chooser = new JFileChooser(store.getFile());
		chooser.setControlButtonsAreShown(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(filter);
	}

	public JComponent getComponent() {
		return chooser;
	}

	/**
	 * Calls the handler with the chosen file when a file is double-clicked or Enter is pressed.
	 */
	public void onOpen(Consumer<FileLocation> handler) {
		chooser.addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
				handler.accept(getSelected());
			}
		});
	}

	/**
	 * Shows the folder; null or NONE shows the store's folder.
	 */
	public void select(FileLocation folder) {
		chooser.setCurrentDirectory(toFile(folder));
	}

	/**
	 * Selects the file; a name, when given, replaces the file's own name in the same folder.
	 */
	public void select(FileLocation file, String name) {
		FileLocation target = name == null ? file : FileLocation.child(file.getParent(), name);
		File f = toFile(target);
		chooser.setCurrentDirectory(f.getParentFile());
		chooser.setSelectedFile(f);
	}

	/**
	 * The chosen file, or null when none is chosen or it lies outside the store's folder.
	 */
	public FileLocation getSelected() {
		File f = getSelectedFile();
		return f == null ? null : toLocation(f);
	}

	/**
	 * The chosen file wherever it lies, or null when none is chosen.
	 */
	public File getSelectedFile() {
		File f = chooser.getSelectedFile();
		// The chooser shows no buttons of its own, so a name typed without Enter is not its selection yet.
		if (chooser.getUI() instanceof BasicFileChooserUI) {
			String typed = ((BasicFileChooserUI) chooser.getUI()).getFileName();
			if (typed != null && !typed.trim().isEmpty()) {
				File named = new File(typed.trim());
				f = named.isAbsolute() ? named : new File(chooser.getCurrentDirectory(), typed.trim());
			}
		}
		// A name typed without extension gets the file type's, so the open dialog lists the file saved.
		if (f != null && chooser.getFileFilter() instanceof TypeFilter) {
			f = new File(f.getParentFile(), ((TypeFilter) chooser.getFileFilter()).type.withExtension(f.getName()));
		}
		return f;
	}

	/**
	 * The folder shown, or null when it lies outside the store's folder.
	 */
	public FileLocation getFolder() {
		return toLocation(chooser.getCurrentDirectory());
	}

	/**
	 * Shows the folder kept in the settings; a later select shows another.
	 */
	public void loadSettings(ConfigElement settings) {
		if (settings != null) {
			String folder = settings.getString(KEY_FOLDER, null);
			if (folder != null) {
				select(FileLocation.decode(folder));
			}
		}
	}

	public void saveSettings(ConfigElement settings) {
		FileLocation folder = getFolder();
		if (settings != null && folder != null) {
			settings.putString(KEY_FOLDER, folder.encode());
		}
	}

	/**
	 * Forgets the selection; the panel is not used again.
	 */
	public void close() {
		chooser.setSelectedFile(null);
	}

	private File toFile(FileLocation location) {
		return location == null ? store.getFile() : store.getFileFor(location);
	}

	private FileLocation toLocation(File file) {
		Path root = store.getFile().toPath().toAbsolutePath().normalize();
		Path path = file.toPath().toAbsolutePath().normalize();
		if (!path.startsWith(root)) {
			return null;
		}
		return FileLocation.of(root.relativize(path).toString());
	}

	/**
	 * Shows folders and the files of one type.
	 */
	private static final class TypeFilter extends FileFilter {
		private final FileType type;

		TypeFilter(FileType type) {
			this.type = type;
		}

		@Override
		public boolean accept(File file) {
			return file.isDirectory() || type.matchesExtension(file.getName());
		}

		@Override
		public String getDescription() {
			return Messages.get("file.type." + type.name().toLowerCase(Locale.ROOT));
		}
	}
}
