package nl.gallafen.train.model;

import nl.gallafen.codec.Pair;
import nl.gallafen.file.ResourceKey;

/**
 * The image of an item: the key of its file and, once loaded, its decoded data.
 */
public final class ItemImage {

	private final ResourceKey key;

	/**
	 * The decoded image, or null while it is not loaded.
	 */
	private final Object data;

	private ItemImage(ResourceKey key, Object data) {
		this.key = key;
		this.data = data;
	}

	/**
	 * An image known by its key only; its data is loaded later.
	 */
	public static ItemImage of(ResourceKey key) {
		return new ItemImage(key, null);
	}

	public static ItemImage create(ResourceKey key, Object data) {
		return new ItemImage(key, data);
	}

	/**
	 * The image of a vehicle, with its key and loaded data; a vehicle without a file gives an
	 * empty image.
	 */
	public static ItemImage of(ImageResource file) {
		return new ItemImage(file.getSource(), file.getData());
	}

	public ResourceKey getKey() {
		return key;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The tooltip of the image: the name its data is loaded by, then the path of its file; hidden
	 * when the image has no name.
	 */
	public Pair getTooltip() {
		return Pair.of(key.getName(), key.getPath());
	}

	/**
	 * An image without a file is empty.
	 */
	public boolean isEmpty() {
		return key.isEmpty();
	}
}
