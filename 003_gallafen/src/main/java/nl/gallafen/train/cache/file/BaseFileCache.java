/*
 * Keeps a base directory, a ResourcePaths source and a current resource path in atomic references,
 * and resolves FilePath values against that directory to read, write or decode files. The setters
 * compare the old and new values and, on a change, run hooks that update state and notify
 * FileCacheListener instances through fireEvent from AbstractCache. Image paths are decoded
 * through ImageCodec from the classpath rather than from the directory.
 */
package nl.gallafen.train.cache.file;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import nl.gallafen.app.AppInfo;
import nl.gallafen.cache.ImageCodec;
import nl.gallafen.io.FilePath;
import nl.gallafen.io.FileType;
import nl.gallafen.io.FileUtils;
import nl.gallafen.io.ResourcePaths;
import nl.gallafen.train.cache.FileCache;
import nl.gallafen.train.event.FileCacheListener;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Platform;

public abstract class BaseFileCache extends AbstractCache implements FileCache {

	private final AtomicReference<File> file;
	private final AtomicReference<ResourcePaths> source;
	private final AtomicReference<FilePath> resource;
	private final AtomicBoolean dispatched;

	/**
	 * The directory starts as the user home, and the source starts as ResourcePaths for a
	 * directory named after the application.
	 */
	protected BaseFileCache(TrainDocument trainDocument) {
		super(trainDocument);
		String appName = AppInfo.getInstance().getName();
		File defaultFile = Platform.getUserHome();
		ResourcePaths defaultSource = ResourcePaths.forDirectory(appName);

		this.file = new AtomicReference<>(defaultFile);
		this.source = new AtomicReference<>(defaultSource);
		this.resource = new AtomicReference<>(FilePath.EMPTY);
		this.dispatched = new AtomicBoolean();
	}

	@Override
	public final File getFile() {
		return file.get();
	}

	@Override
	public final void setFile(File newFile) {
		File previous = file.getAndSet(newFile);
		// Files are compared by reference, so an equal File built anew still counts as a change.
		// Passing the current instance runs onInitialized at most once for the object's lifetime,
		// because clear does not reset the flag.
		if (previous != newFile) {
			onFileChanged(previous, newFile);
		} else if (dispatched.compareAndSet(false, true)) {
			// setting the same file again triggers the one-time initialization hook
			onInitialized();
		}
	}

	@Override
	public final ResourcePaths getSource() {
		return source.get();
	}

	@Override
	public final FilePath getResource() {
		return resource.get();
	}

	@Override
	public final void setResource(FilePath path) {
		FilePath previous = resource.getAndSet(path);
		// The new value is already stored before onResourceChanged runs; that method stores it
		// again and fires resourceChanged.
		if (!FilePath.equalsNullSafe(previous, path)) {
			onResourceChanged(path);
		}
	}

	protected void onInitialized() {
	}

	protected void onFileChanged(File oldFile, File newFile) {
		onSourceChanged(newFile.getPath(), getSource());
	}

	@Override
	public final File fileFor(FilePath path) {
		File dir = getFile();
		// A null path resolves to the base directory itself.
		return path != null ? path.toFile(dir) : dir;
	}

	public final Object loadDecoded(FilePath path) {
		FileType type = FileType.fromFile(path);
		switch (type) {
			case IMAGE:
				// Images come from the classpath by their path string, not from the base
				// directory.
				return ImageCodec.loadFromClasspath(path.toPathString());
			default:
				return readBytes(path);
		}
	}

	@Override
	public final byte[] readBytes(FilePath path) {
		if (path == null)
			return null;
		File file = fileFor(path);
		// Returns null when the file is missing or reading fails, after printing the stack trace.
		return readFileBytes(file);
	}

	private static byte[] readFileBytes(File file) {
		if (file.exists()) {
			try {
				return FileUtils.readAllBytes(file);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public final boolean writeBytes(FilePath path, byte[] bytes) {
		if (path == null)
			return false;
		File file = fileFor(path);
		try {
			FileUtils.writeAllBytes(file, bytes);
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	protected static final Object decodeCached(FilePath path) {
		FileType type = FileType.fromFile(path);
		// Only images that ImageCodec already holds are returned; everything else yields null.
		if (type.isImage()) {
			String resourcePath = path.toPathString();
			if (ImageCodec.contains(resourcePath))
				return ImageCodec.loadFromClasspath(resourcePath);
		}
		return null;
	}

	@Override
	public void clear() {
		// Resets the fields directly without calling onFileChanged or onResourceChanged, so no
		// listener events fire; the source is left unchanged.
		file.set(null);
		resource.set(FilePath.EMPTY);
		super.clear();
	}

	@Override
	public void onResourceChanged(FilePath filePath) {
		resource.set(filePath);
		fireEvent((Consumer<FileCacheListener>) l -> l.resourceChanged(this, filePath));
	}

	@Override
	public final void onSourceChanged(String trainName, ResourcePaths source) {
		this.source.set(source);
		fireEvent((Consumer<FileCacheListener>) l -> l.sourceChanged(this, trainName));
	}

	@Override
	public final void notifyLoaded(FilePath filePath, ImmutableList bytes) {
		fireEvent((Consumer<FileCacheListener>) l -> l.loaded(this, filePath, bytes));
	}

	@Override
	public final void notifyDecoded(FilePath filePath, Object decoded) {
		fireEvent((Consumer<FileCacheListener>) l -> l.decoded(this, filePath, decoded));
	}

	@Override
	public final void notifyRemoved(FilePath filePath) {
		fireEvent((Consumer<FileCacheListener>) l -> l.removed(this, filePath));
	}

}
