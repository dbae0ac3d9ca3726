package nl.gallafen.resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import nl.gallafen.train.decode.ByteReader;
import nl.gallafen.train.decode.ByteWriter;
import nl.gallafen.file.ResponseFrame;

/**
 * Creates, reads and writes resources such as images. The user interface registers the loader
 * that knows its image classes; the model only sees the objects it hands out.
 */
public abstract class ResourceLoader
	{
	/**
	 * The registered loader; null until {@link #registerLoader(Class)} is called.
	 */
	private static volatile ResourceLoader instance;

	/**
	 * Creates an instance of the given loader class and makes it the one in use.
	 *
	 * @param loaderClass a subclass with a public constructor without arguments
	 */
	public static void registerLoader(final Class loaderClass)
		{
		try
			{ instance = (ResourceLoader)loaderClass.getConstructor().newInstance(); }
		catch(ReflectiveOperationException error)
			{ throw new IllegalStateException("Cannot create resource loader " + loaderClass.getName(), error); }
		}

	/**
	 * @return the registered loader, or {@code null}
	 */
	public static ResourceLoader getInstance()
		{ return instance; }

	/**
	 * The folder whose resources are loaded, that a path not given in full is found in; null
	 * until a folder is loaded.
	 */
	private static volatile File folder;

	/**
	 * Makes the given folder the one whose resources are loaded: a resource path that is not
	 * absolute is found in it from now on.
	 *
	 * @param folder the folder, such as the project's root folder
	 */
	public static void load(final File folder)
		{ ResourceLoader.folder = folder; }

	/**
	 * Whether a resource file is present at the given path.
	 *
	 * @param path the path of the resource file, in full or within the loaded folder
	 * @return {@code true} when the path names an existing file
	 */
	public static boolean exists(final String path)
		{
		if(path == null || path.isEmpty())
			return false;
		return new File(resolve(path)).isFile();
		}

	/**
	 * The path a resource name is found at: an empty name, a path in full or any name while no
	 * folder is loaded stays as it is; another is found within the loaded folder.
	 *
	 * @param name the resource name
	 * @return the path to load the resource from
	 */
	private static String resolve(final String name)
		{ return name == null || name.isEmpty() || new File(name).isAbsolute() || folder == null ? name : new File(folder, name).getPath(); }

	/**
	 * Loads a named image at the given size.
	 *
	 * @param name the image name, in full or within the loaded folder; an empty name gives a blank image
	 * @return the image, or {@code null} while no loader is registered
	 */
	public static Object loadImage(final String name, final int width, final int height)
		{
		final ResourceLoader loader = instance;
		return loader != null ? loader.createSizedIconObject(resolve(name), width, height) : null;
		}

	/**
	 * Loads a named image at its own size.
	 *
	 * @param name the image name
	 * @return the image, or {@code null} while no loader is registered
	 */
	public static Object load(final String name)
		{
		final ResourceLoader loader = instance;
		return loader != null ? loader.createIconObject(name) : null;
		}

	/**
	 * Writes a resource to a byte stream, in the form {@link #createObject} reads back.
	 *
	 * @param bw the stream to write to
	 * @param value the resource
	 */
	public final void writeResource(final ByteWriter bw, final Object value)
		{ writeObject(bw, value); }

	/**
	 * Reads a resource from a byte stream.
	 *
	 * @param br the stream to read from
	 * @param name the name to give the resource
	 * @return the resource, or {@code null}
	 */
	public abstract Object createObject(ByteReader br, String name) throws IOException;

	/**
	 * Reads a resource that a layout message carries as a byte block (a varint length, then the
	 * bytes {@link #writeResource} wrote), from the message's current position.
	 *
	 * @param name the name to give the resource
	 * @param frame the message
	 * @return the resource, or {@code null}
	 * @throws UncheckedIOException when the block holds no readable resource
	 */
	public final Object load(final String name, final ResponseFrame frame)
		{
		try
			{ return createObject(new ByteReader(new ByteArrayInputStream(frame.readBytes())), name); }
		catch(IOException error)
			{ throw new UncheckedIOException("Cannot read resource " + name, error); }
		}

	/**
	 * Writes a resource to a byte stream.
	 *
	 * @param bw the stream to write to
	 * @param object the resource
	 */
	public abstract void writeObject(ByteWriter bw, Object object);

	/**
	 * Creates the named icon at the given size.
	 */
	protected abstract Object createSizedIconObject(String iconName, int width, int height);

	/**
	 * Creates the named icon at its own size.
	 */
	protected abstract Object createIconObject(String iconName);
	}
