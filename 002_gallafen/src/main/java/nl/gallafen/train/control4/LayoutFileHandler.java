/*
 * Manages the layout's folder. It keeps a cache of file entries under a root folder and creates
 * that folder and the subfolders listed in its config tree. A newly made subfolder is filled from
 * a same-named folder found above the application directory, and images load from the folder that
 * suits the file. Registering a key ties the cache key to the control panel's target file.
 * Root-folder changes and loaded keys are sent to info-server clients whenever an info server
 * exists.
 */
package nl.gallafen.train.control4;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.FileLocator;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileEntry;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.FileTree;
import nl.gallafen.file.FileUtils;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Status;

public final class LayoutFileHandler extends FileCache {
	private static final Logger LOG = Logger.getLogger(LayoutFileHandler.class.getName());
	
	private static final String savedMessage = Messages.get("main.message.saved");

	private final String defaultFileName;

	public LayoutFileHandler(ContextProvider context, String defaultFileName) {
		super(context);
		this.defaultFileName = defaultFileName;
	}
	
	@Override
	public void registerKey(FileLocation location) {
		final ControlPanel controlPanel = getControllerState().getCurrentStatus();
		if(location != null) {
			final File file = getFileFor(location);
			// A layout outside the root folder finds its image names beside it, as when it is the
			// start's layout; one inside finds them in the root folder.
			ResourceLoader.load(file.toPath().normalize().startsWith(getFile().toPath().normalize()) ? getFile() : file.getParentFile());
			// The key is cleared only when the panel can handle the file's location. If the
			// panel's target is this same file, the given location is used; otherwise the target
			// path is made relative to the root.
			if(controlPanel.canHandle(FileLocator.locate(file).getLocation())) {
				final String targetPath = controlPanel.getTarget().getPath();
				if(file.getPath().equals(targetPath)) {
					clearKey(location);
				} else{
					final FileLocation other = toRelative(targetPath);
					clearKey(other != null ? other : location);
				}
			}
		} else {
			// A null location resets the control panel and clears the key with null.
			controlPanel.reset();
			clearKey(null);
		}
	}
	
	private FileLocation toRelative(String path) {
		final String rootPath = getFile().getPath();
		// Only paths below the root folder match; the result has no leading separator.
		final String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
		// With root /data/layout the prefix is /data/layout/, so /data/layout/a/b.xml gives
		// a/b.xml, while /data/layoutX/b.xml does not match and gives FileLocation.NONE.
		if(path.startsWith(prefix)) {
			return FileLocation.of(path.substring(prefix.length()));
		}
		return FileLocation.NONE;
	}
	
	@Override
	public void unregisterKey(FileLocation location) {
		final ControlPanel controlPanel = getControllerState().getCurrentStatus();
		// For a location other than the current key, the key is cleared only if the panel reports
		// that location blocked. For a null or current location, an occupied panel shows the saved
		// message with a timeout of 2.
		if(location != null && !FileLocation.isSame(location, getKey())) {
			if(controlPanel.isBlocked(FileLocator.locate(getFileFor(location)).getLocation())) {
				clearKey(location);
			}
		} else if(controlPanel.isOccupied()) {
			controlPanel.showStatus(Status.ofWithTimeout(savedMessage, 2));
		}
	}

	@Override
	public void removeEntry(FileLocation location) {
		// The loaded image is used if there is one, and otherwise loadValue's result; whatever
		// results, null included, is stored.
		Object value = loadImage(location);
		if(value == null) {
			value = loadValue(location);
		}
		putValue(location, value);
	}

	@Override
	public void writeBytes(FileLocation location, byte[] values) {
		// writeIfChanged runs first, and reset then follows in every case.
		writeIfChanged(location, values);
		reset(location);
	}
	
	@Override
	public void deleteKey(FileLocation location) {
		// The stored value is the file's entry listing, read again from disk.
		putValue(location, readFile(getFileFor(location)));
	}
	
	@Override
	public void loadKey(FileLocation location) {
		// The superclass load runs first. Clients are then sent SET whenever an info server
		// exists, with no check for connections.
		super.loadKey(location);
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null) {
			infoServer.getDispatcher().sendFileKind(location, ChangeKind.SET);
		}
	}
	
	@Override
	protected void onFirstSet() {
		createTree(getFile(), getConfig());
		ResourceLoader.load(getFile());
	}
	
	@Override
	protected void onFileChanged(File oldFile, File file) {
		final String path = file.getPath();
		// A root named like the default file, ignoring case, gets a tree with an empty name, and
		// any other root gets a tree named by the default file name. The tree is applied and the
		// images reloaded before it is stored under the path and sent.
		final FileTree tree = FileTree.create(file.getName().equalsIgnoreCase(defaultFileName) ? "" : defaultFileName);
		createTree(file, tree);
		ResourceLoader.getInstance().load(file);
		putConfig(path, tree);
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null) {
			infoServer.getDispatcher().sendFileConfig(path, tree);
		}
	}
	
	private void createTree(File file, Config tree) {
		// An existing directory gets its entries created, and an existing plain file only causes a
		// warning. A missing root is made with mkdirs and then filled, or a warning is logged if
		// that fails.
		if(file.exists()) {
			if(file.isDirectory()) {
				tree.forEach(this::createEntry);
			}else if(LOG.isLoggable(Level.WARNING)) {
				LOG.warning(file.getPath() + " already available as file");
			}
		}else {
			if(file.mkdirs()) {
				if(LOG.isLoggable(Level.CONFIG)) {
					LOG.config("Directory " + file.getPath() + " created.");
				}
				tree.forEach(this::createEntry);
			}else if(LOG.isLoggable(Level.WARNING)) {
				LOG.warning("Could not create root directory " + file.getPath());
			}
		}
	}
	
	// Walks up from the application directory to find a directory holding a same-named entry to copy from.
	private static void populateFromParent(File file) throws IOException {
		final File root = FileUtils.findJarDirectory();
		if(root == null) {
			return;
		}
		final String name = file.getName();
		// The search climbs from the application directory through its parents until one lists the
		// name. It also stops at a directory whose lower-case name contains the marker text and
		// does not end in .app or .jar.
		for(File dir = root; dir != null; dir = dir.getParentFile()) {
			if(ImmutableList.copyOf(dir.list()).contains(name)) {
				final String path = file.getPath();
				final String parentPath = dir.getPath();
				// A target whose path starts with the found directory's path would be copied into
				// itself, so nothing is copied.
				if(path.startsWith(parentPath)) {
					LOG.warning("Cannot copy into itself " + path);
					return;
				}
				if(LOG.isLoggable(Level.CONFIG)) {
					LOG.config("Populate '" + name + "' with with data from " + parentPath);
				}
				// Copies the found folder into the target, with 5 passed to copyTree as its limit.
				FileUtils.copyTree(new File(dir, name), file, 5);
				return;
			}
			final String lower = dir.getName().toLowerCase();
			if(lower.contains("itrain") && !lower.endsWith(".app") && !lower.endsWith(".jar")) {
				return;
			}
		}
	}
	
	private void createEntry(FileEntry entry) {
		File file = getFileFor(entry.getLocation());
		if(file.exists()) {
			if(!file.isDirectory() && LOG.isLoggable(Level.WARNING)) {
				LOG.warning(file.getPath() + " already available as file");
			}
		}else {
			// Only a folder made just now is populated, so existing folders are left untouched.
			if(file.mkdirs()) {
				if(LOG.isLoggable(Level.CONFIG)) {
					LOG.config("Directory " + file.getPath() + " created.");
				}
				try {
					populateFromParent(file);
				} catch (IOException e) {
					// A failed copy is only logged at config level, and the new folder stays
					// empty.
					LOG.config("Could not populate it with data: " + e.getMessage());
				}
			}else if(LOG.isLoggable(Level.WARNING)) {
				LOG.warning("Could not create directory " + file.getPath());
			}
		}
	}

	public static ImmutableList readFile(File file) {
		return FileUtils.listFileEntries(file);
	}
}
