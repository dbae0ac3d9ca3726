/*
 * Describes a kind of device record: an ordered list of PropertyKey descriptors, a comparator for
 * sorting records, and a flag saying whether the list is extensible. Device records sort by serial
 * with id as the tie-break. Hardware, channel and track records all sort by ascending id. EMPTY
 * has neither properties nor a comparator.
 */
package nl.gallafen.train.devices;

import java.util.Collection;
import java.util.Comparator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.app.Version;

public final class PropertySchema {

	public static final PropertySchema EMPTY = new PropertySchema(null, null, false);
	/**
	 * Static fields initialise in textual order, so these factories run at class load after EMPTY
	 * is built. They read only compile-time PropertyKey constants, so their order relative to each
	 * other does not matter.
	 */
	public static final PropertySchema DEVICE = createDevice();
	public static final PropertySchema HARDWARE = createHardware();
	public static final PropertySchema CHANNEL = createChannel();
	public static final PropertySchema TRACK = createTrack();

	/*
	 * Object.
	 */

	private final ImmutableList properties;
	private final Comparator comparator;
	private final boolean extensible;

	private PropertySchema(Collection properties, Comparator comparator, boolean extensible) {
		this.properties = ImmutableList.copyOf(properties);
		this.comparator = comparator;
		this.extensible = extensible;
	}

	public boolean isEmpty() {
		// An extensible schema counts as non-empty even when it lists no properties.
		return properties.isEmpty() && !extensible;
	}

	public ImmutableList getProperties() {
		return properties;
	}

	public Comparator getComparator() {
		return comparator;
	}

	public boolean isExtensible() {
		return extensible;
	}

	/*
	 * Factory.
	 */

	public static PropertySchema createDevice() {
		ListBuilder properties = ListBuilder.create();
		properties.add(new PropertyKey(PropertyKey.NAME, String.class, 0));
		properties.add(new PropertyKey(PropertyKey.ARTICLE, String.class, 50));
		properties.add(new PropertyKey(PropertyKey.SERIAL, String.class, 50));
		// Version holds a Version value for devices but a String for hardware and channels.
		properties.add(new PropertyKey(PropertyKey.VERSION, Version.class, 50));

		SerialComparator comp = new SerialComparator();
		// Device records sort by serial, with id as the tie-break, and their schema is extensible.
		return new PropertySchema(properties, comp, true);
	}

	public static PropertySchema createHardware() {
		ListBuilder properties = ListBuilder.create();
		properties.add(new PropertyKey(PropertyKey.NAME, String.class, 0));
		properties.add(new PropertyKey(PropertyKey.MODULE, Integer.class, 50));
		properties.add(new PropertyKey(PropertyKey.ADDRESS, Integer.class, 50));
		properties.add(new PropertyKey(PropertyKey.VERSION, String.class, 50));
		properties.add(new PropertyKey(PropertyKey.DRIVER, String.class, 0));

		// Hardware records sort by ascending id alone.
		ModuleComparator comp = new ModuleComparator();
		return new PropertySchema(properties, comp, false);
	}

	public static PropertySchema createChannel() {
		ListBuilder properties = ListBuilder.create();
		properties.add(new PropertyKey(PropertyKey.ACTIVE, Boolean.class, 20));
		properties.add(new PropertyKey(PropertyKey.MODULE, Integer.class, 30));
		properties.add(new PropertyKey(PropertyKey.NAME, String.class, 80));
		properties.add(new PropertyKey(PropertyKey.TYPE, Integer.class, 30));
		properties.add(new PropertyKey(PropertyKey.DRIVER, String.class, 50));
		properties.add(new PropertyKey(PropertyKey.VERSION, String.class, 0));

		ChannelComparator comp = new ChannelComparator();
		return new PropertySchema(properties, comp, false);
	}

	public static PropertySchema createTrack() {
		ListBuilder properties = ListBuilder.create();
		properties.add(new PropertyKey(PropertyKey.NAME, String.class, 0));
		// Here module is typed String, while the hardware and channel schemas type it Integer.
		properties.add(new PropertyKey(PropertyKey.MODULE, String.class, 50));

		NameComparator comp = new NameComparator();
		// Track records sort by ascending id, not by name.
		return new PropertySchema(properties, comp, true);
	}
}
