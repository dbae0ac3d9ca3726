package nl.gallafen.swing.icon2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.SpacerIcon;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.decode.ByteReader;
import nl.gallafen.train.decode.ByteWriter;

/**
 * Reads and writes icons as embedded images.
 *
 */
public final class ImageConverter extends ResourceLoader
	{
	private static Logger logger =
		Logger.getLogger(ImageConverter.class.getName());

	/**
	 * The size is read once from a system property at class load, with NORMAL when the property is
	 * unset or cannot be parsed.
	 */
	public static final IconSize functionSize =
		IconSize.fromName(System.getProperty("swing.function.size"), IconSize.NORMAL);

	/**
	 * This output buffer is reused across writes and starts at 64 KiB. It is guarded by
	 * synchronizing on this converter.
	 */
	private ByteArrayOutputStream buffer = null;

	public static void register()
		{ registerLoader(ImageConverter.class); }

	/**
	 * Extracts the icon from an {@code imageFile}.
	 *
	 * @param imageFile the given image file
	 * @return an icon or {@code null}
	 */
	public static Icon iconFromValue(
		final ImageFile imageFile)
		{
		if(imageFile != null)
			{
			final Object o = imageFile.getImage();

			if(o instanceof Icon)
				{ return (Icon)o; }
			}

		return null;
		}

	/**
	 * Extracts the icon from a {@code function}.
	 *
	 * @param function the given function
	 * @return an icon or {@code null}
	 */
	public static Icon iconFromObject(
		final Function function)
		{
		if(function != null)
			{
			final Object o = function.getIcon();

			if(o instanceof Icon)
				{ return (Icon)o; }
			}

		return null;
		}

	/**
	 * Locates and creates an icon as per {@code iconName}.
	 *
	 * @param iconName the given icon name
	 * @return an icon or {@code null}
	 */
	protected Icon loadFunctionIcon(
		final String iconName)
		{ return ScalableImageIcon.load("/images/functions/", iconName, functionSize); }

	/**
	 * Locates and creates an icon as per {@code iconName}.
	 * <p/>
	 * Without a name an empty icon of the given size is created.
	 *
	 * @param iconName the given icon name
	 * @param width the given width
	 * @param height the given height
	 * @return an icon
	 */
	protected Icon createFunctionIcon(final String iconName,
		final int width, final int height)
		{
		final Icon icon;

		// A null or empty name yields a blank spacer of the requested size instead of a lookup.
		if(iconName != null && iconName.length() > 0)
			{ icon = ImageResources.loadImage(iconName, width, height); }
		else
			{ icon = new SpacerIcon(width, height); }

		return icon;
		}

	/**
	 * Reads a named image as part of a byte stream.
	 *
	 * @param br the stream to read from
	 * @param name the name to give the image
	 * @return a named image icon, or {@code null}
	 */
	public NamedImageIcon createImageObject(final ByteReader br,
		final String name) throws IOException
		{
		// Load the image file
		final BufferedImage image = readImage(br);

		if(image == null)
			{ return null; }

		return new NamedImageIcon(image, name);
		}

	/**
	 * Reads a buffered image as part of a byte stream.
	 *
	 * @param br the stream to read from
	 * @return a buffered image, or {@code null}
	 */
	public final BufferedImage readImage(final ByteReader br)
		throws IOException
		{
		// Load the image file
		final byte[] data = br.readBytes();

		// A zero-length block reads back as null; writeImageAs writes exactly that for a null
		// image.
		if(data.length == 0)
			{ return null; }

		BufferedImage image = null;
		final ByteArrayInputStream buffer = new ByteArrayInputStream(data);

		// A decode failure is only logged, and the result stays null. ImageIO.read also returns
		// null when no reader recognizes the data.
		try
			{ image = ImageIO.read(buffer); }
		catch(IOException ioError)
			{ logger.warning("While reading an image from a buffer: " + ioError); }

		return image;
		}

	/**
	 * Writes an image to a byte stream.
	 *
	 * @param bw the stream to write to
	 * @param object {@link NamedImageIcon}, {@link BufferedImage}, optionally {@link ImageIcon}
	 */
	@Override
	public final void writeObject(final ByteWriter bw, final Object object)
		{
		// Any other object type, or an ImageIcon whose image is not a BufferedImage, is written as
		// a null image.
		BufferedImage image = null;

		if(object instanceof BufferedImage)
			{ image = (BufferedImage)object; }
		else if(object instanceof NamedImageIcon)
			{ image = ((NamedImageIcon)object).getImage(); }
		else if(object instanceof ImageIcon)
			{
			// Use the icon's image if it is a buffered image
			final Image image2 = ((ImageIcon)object).getImage();

			if(image2 instanceof BufferedImage)
				{ image = (BufferedImage)image2; }
			}

		// Stream the image or NULL
		writeImage(bw, image);
		}

	/**
	 * Writes an image to a byte stream as a PNG.
	 *
	 * @param bw the stream to write to
	 * @param image the buffered image, or {@code null}
	 */
	public final void writeImage(final ByteWriter bw, final BufferedImage image)
		{ writeImageAs(bw, image, "png"); }

	/**
	 * Writes an image to a byte stream in a given format.
	 *
	 * @param bw the stream to write to
	 * @param image the buffered image, or {@code null}
	 * @param imageFormat the desired format
	 */
	public final void writeImageAs(final ByteWriter bw,
		final BufferedImage image, final String imageFormat)
		{
		// A single int 0 marks the absent image, which readImage sees as an empty byte block.
		if(image == null)
			{ bw.writeInt(0); }
		else
			{
			// The lock covers both rendering and streaming, since both use the shared buffer.
			synchronized(this)
				{
				// Reuse the buffer
				if(buffer == null)
					{ buffer = new ByteArrayOutputStream(64 * 1024); }
				else
					{ buffer.reset(); }

				// Render the buffer
				try
					{ ImageIO.write(image, imageFormat, buffer); }
				catch(IOException ioError)
					{
					// On error, stream an empty buffer
					logger.warning("While writing an image to a buffer: " + ioError);
					// On an encoding failure the partial output is discarded and an empty block is
					// written, which reads back as null.
					buffer.reset();
					}

				// Stream the content
				bw.writeStream(buffer);
				}
			}
		}

	@Override
	public Object createObject(final ByteReader br, final String name)
		throws IOException
		{ return createImageObject(br, name); }

	@Override
	protected Object createSizedIconObject(
		final String iconName, final int width, final int height)
		{ return createFunctionIcon(iconName, width, height); }

	@Override
	protected Object createIconObject(final String iconName)
		{ return loadFunctionIcon(iconName); }
	}
