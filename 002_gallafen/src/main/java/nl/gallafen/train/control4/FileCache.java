/*
 * Keeps a working root directory, a current configuration and a current location in atomic
 * references, reads and writes files resolved against that root, and tells registered listeners
 * about each change. setFile and clearKey swap their reference and act only when the value
 * differs. The root starts at the user home directory and the location at NONE. putEntries and
 * putValue mark the store modified, and a successful write clears that mark. stop drops the root
 * and resets the location.
 */
package nl.gallafen.train.control4;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import nl.gallafen.app.AppInfo;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.FileTree;
import nl.gallafen.file.FileUtils;
import nl.gallafen.io.FilePath;
import nl.gallafen.io.FileType;
import nl.gallafen.train.events.ProjectStoreListener;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.util.Platform;
import nl.gallafen.util.ImmutableList;

public abstract class FileCache extends AbstractComponent implements ProjectStore {
    private final AtomicReference file;
    private final AtomicReference source;
    private final AtomicReference locator;
    private final AtomicBoolean initialized;
    /**
     * Set by putEntries and putValue, cleared only by a successful writeIfChanged, and reported by
     * isModified.
     */
    private final AtomicBoolean modified = new AtomicBoolean();

    protected FileCache(ContextProvider contextProvider) {
        super(contextProvider);
        String name = AppInfo.getInstance().getName();
        File file = Platform.getUserHome();
        FileTree config = FileTree.create(name);
        this.file = new AtomicReference(file);
        this.source = new AtomicReference(config);
        this.locator = new AtomicReference(FileLocation.NONE);
        this.initialized = new AtomicBoolean();
    }

    @Override
    public final File getFile() {
        return (File) this.file.get();
    }

    @Override
    public final void setFile(File file) {
        // The comparison is by reference, so an equal but distinct File still counts as a change.
        File andSet = (File) this.file.getAndSet(file);
        if (andSet != file) {
            onFileChanged(andSet, file);
        } else if (this.initialized.compareAndSet(false, true)) {
            onFirstSet();
        }
    }

    @Override
    public final Config getConfig() {
        return (Config) this.source.get();
    }

    @Override
    public final FileLocation getKey() {
        return (FileLocation) this.locator.get();
    }

    @Override
    public final void clearKey(FileLocation fileLocation) {
        // Only reload and notify when the location actually changed.
        if (!FileLocation.isSame((FileLocation) this.locator.getAndSet(fileLocation), fileLocation)) {
            // loadKey stores the location again and sends onStationVisit to every listener.
            loadKey(fileLocation);
        }
    }

    protected void onFirstSet() {
    }

    protected void onFileChanged(File currentFile, File updatedFile) {
        // Keeps the current configuration but publishes it again, so listeners get onStationName
        // with the new root's path.
        putConfig(updatedFile.getPath(), getConfig());
    }

    @Override
    public final File getFileFor(FileLocation fileLocation) {
        File file = getFile();
        // A null location resolves to the root itself.
        return fileLocation != null ? fileLocation.resolve(file) : file;
    }

    public final Object loadValue(FileLocation fileLocation) {
        Object value;
        // The type is judged from the location's name only; image types come from ResourceLoader
        // by path, and every other type is read from disk relative to the root.
        switch (FileType.fromFile(FilePath.named(fileLocation.getName()))) {
            case IMAGE:
                value = ResourceLoader.load(fileLocation.getPath());
                break;
            default:
                value = readBytes(fileLocation);
                break;
        }
        return value;
    }

    @Override
    public final byte[] readBytes(FileLocation fileLocation) {
        // Returns null for a null location, a missing file or a failed read, so callers cannot
        // tell these cases apart.
        if (fileLocation == null) {
            return null;
        }
        return readFile(getFileFor(fileLocation));
    }

    private static byte[] readFile(File file) {
        if (file.exists()) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public final boolean writeIfChanged(FileLocation fileLocation, byte[] bArr) {
        if (fileLocation == null) {
            return false;
        }
        File fileFor = getFileFor(fileLocation);
        try {
            // Writes whatever bytes are given, replacing the existing content; on IOException the
            // modified flag is left as it was and false is returned.
            Files.write(fileFor.toPath(), bArr);
            this.modified.set(false);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected static final Object loadImage(FileLocation fileLocation) {
        // Returns null unless the name has an image type and a resource exists at the location's
        // path.
        if (FileType.fromFile(FilePath.named(fileLocation.getName())).isImage()) {
            String path = fileLocation.getPath();
            if (ResourceLoader.exists(path)) {
                return ResourceLoader.load(path);
            }
        }
        return null;
    }

    @Override
    public void stop() {
        // Root and location are cleared before the parent component stops.
        this.file.set(null);
        this.locator.set(FileLocation.NONE);
        super.stop();
    }

    @Override
    public void loadKey(FileLocation fileLocation) {
        this.locator.set(fileLocation);
        forEachListener((Consumer<ProjectStoreListener>) listener -> listener.onStationVisit(this, fileLocation));
    }

    @Override
    public final void putConfig(String str, Config fileConfig) {
        this.source.set(fileConfig);
        forEachListener((Consumer<ProjectStoreListener>) listener -> listener.onStationName(this, str));
    }

    @Override
    public final boolean isModified() {
        return this.modified.get();
    }

    /**
     * Writes the bytes of the current location to the given one, which then becomes current.
     */
    @Override
    public final void save(FileLocation fileLocation) {
        // Example: with current location A, save(B) copies A's bytes to B and then calls
        // registerKey(B); save(null) or save(NONE) writes A's bytes back to A without registering.
        FileLocation current = getKey();
        if (fileLocation == null || FileLocation.isSame(fileLocation, FileLocation.NONE)) {
            fileLocation = current;
        }
        byte[] bytes = readBytes(current);
        // Nothing is written when the current file is missing or unreadable.
        if (bytes != null && writeIfChanged(fileLocation, bytes) && !FileLocation.isSame(current, fileLocation)) {
            registerKey(fileLocation);
        }
    }

    @Override
    public final void putEntries(FileLocation fileLocation, ImmutableList entrySet) {
        // The flag is set before listeners run, so isModified already returns true inside their
        // callbacks.
        this.modified.set(true);
        forEachListener((Consumer<ProjectStoreListener>) listener -> listener.onStationRoute(this, fileLocation, entrySet));
    }

    @Override
    public final void putValue(FileLocation fileLocation, Object obj) {
        this.modified.set(true);
        forEachListener((Consumer<ProjectStoreListener>) listener -> listener.onStationDetail(this, fileLocation, obj));
    }

    @Override
    public final void reset(FileLocation fileLocation) {
        // Only notifies listeners; neither the modified flag nor the location changes.
        forEachListener((Consumer<ProjectStoreListener>) listener -> listener.onStationLeave(this, fileLocation));
    }

}
