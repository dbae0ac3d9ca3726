package nl.gallafen.train.application;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FilePath;
import nl.gallafen.io.FileUtils;
import nl.gallafen.io.ResourcePaths;
import nl.gallafen.train.listener2.SignalListener;
import nl.gallafen.train.model.TrainModel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.concurrent.Threads;

/**
 * The files of the project folder: a folder per type of file below the root folder, listings of
 * its directories and the contents of its files. What is asked for is read on a thread of its own
 * and handed to the listeners when it is there.
 */
final class ProjectFiles implements TrainModel
{
	private static final Logger log = Logger.getLogger(ProjectFiles.class.getName());

	private final File root;
	private final ResourcePaths folders;
	private final List<SignalListener> listeners = new CopyOnWriteArrayList<>();
	private final ExecutorService reader = Executors.newSingleThreadExecutor(task -> {
		final Thread thread = Threads.create("Project files", task);
		// A daemon thread, so a slow disk never keeps the program from ending.
		thread.setDaemon(true);
		return thread;
	});

	ProjectFiles(File root, ResourcePaths folders)
	{
		this.root = root;
		this.folders = folders;
	}

	/**
	 * The files below the given root path, or below the user's home folder when the path is
	 * empty. The folders of the file types lie in a folder named after the program, unless the
	 * root folder is that folder itself.
	 */
	static ProjectFiles forPath(String path)
	{
		final File root = path == null || path.isEmpty() ? PlatformInfo.getHomeDir() : new File(path);
		final String name = ApplicationInfo.getInstance().getName();
		return new ProjectFiles(root, ResourcePaths.forDirectory(root.getName().equalsIgnoreCase(name) ? "" : name));
	}

	@Override
	public Config getFileSystem()
	{
		return type -> {
			final FilePath folder = folders.get(type);
			return folder != null ? FileLocation.of(folder.toPathString()) : FileLocation.NONE;
		};
	}

	@Override
	public void addListener(SignalListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(SignalListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void requestListing(FileLocation directory)
	{
		reader.execute(() -> {
			final ImmutableList entries = FileUtils.listContents(fileFor(directory));
			for (SignalListener listener : listeners)
			{
				listener.onAspectChanged(this, directory, entries);
			}
		});
	}

	@Override
	public void requestContent(FileLocation file)
	{
		reader.execute(() -> {
			// A missing or unreadable file arrives as null.
			final Object content = readContent(fileFor(file));
			for (SignalListener listener : listeners)
			{
				listener.onAspectChanged(this, file, content);
			}
		});
	}

	/**
	 * The file on disk at the location; null is the root folder.
	 */
	File fileFor(FileLocation location)
	{
		return location == null ? root : new File(root, location.toPath("", File.separator));
	}

	private static byte[] readContent(File file)
	{
		if (!file.isFile())
		{
			return null;
		}
		try
		{
			return FileUtils.readAllBytes(file);
		}
		catch (Exception e)
		{
			// Thrown undeclared by the read; the listeners are told there is no content.
			log.warning("Could not read " + file + ": " + e);
			return null;
		}
	}

	/**
	 * Stops the reading thread; requests not yet answered are dropped.
	 */
	void close()
	{
		reader.shutdownNow();
	}
}
