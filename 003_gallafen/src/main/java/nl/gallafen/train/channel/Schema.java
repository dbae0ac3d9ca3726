/*
 * Fixed column layouts for entity listings, each pairing a list of DeviceDescriptor columns with a
 * sort comparator and a sorted flag. Each public constant is built once during class
 * initialization by its matching public factory, and calling a factory again returns a new,
 * separate Schema with the same content. Most layouts order by ADDRESS_ORDER; ENTITY_INFO orders
 * by serial and then by address, and DEVICE_INFO carries no comparator. The flag and the
 * comparator are set independently, so a caller needs to read both.
 */
package nl.gallafen.train.channel;

import java.util.Comparator;

import nl.gallafen.app.TextSupplier;
import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;

/**
 * Column schema for listing entities.
 */

public final class Schema
{
    /** The default sort order. */

    private static final Comparator ADDRESS_ORDER =
            (Comparator<Entity>) (e1, e2) -> e1.getAddress().compareTo(e2.getAddress());

    /** The empty schema. */

    public static final Schema EMPTY = new Schema(null, null, false);

    /**
     * Static fields initialize in textual order, so ADDRESS_ORDER, declared above, already holds
     * its comparator when these factories run; moving it below them would leave a null order in
     * every address-ordered constant.
     */
    public static final Schema ENTITY_INFO = createEntityInfo();

    public static final Schema TYPE_ADDRESS = createTypeAddress();

    public static final Schema MODULE_DRIVER = createModuleDriver();

    public static final Schema MODULE_STATUS = createModuleStatus();

    public static final Schema NAMED_MODULE = createNamedModule();

    public static final Schema TYPED_MODULE = createTypedModule();

    public static final Schema BUS_MODULE = createBusModule();

    public static final Schema MODULE_TYPE_VERSION = createModuleTypeVersion();

    public static final Schema NAMED_VERSION = createNamedVersion();

    public static final Schema NAMED_VERSION_ALT = createNamedVersionAlt();

    public static final Schema SERIAL_NAMED_VERSION = createSerialNamedVersion();

    public static final Schema PLAIN_NAMED_VERSION = createPlainNamedVersion();

    public static final Schema DEVICE_INFO = createDeviceInfo();

    public static final Schema DEVICE_PORTS = createDevicePorts();

    /**
     * All three fields are set only by the private constructor; EMPTY holds null columns and a
     * null comparator, so getColumns and getComparator can return null.
     */
    private final ImmutableList columns;
    private final Comparator comparator;
    private final boolean sorted;

    private Schema(ImmutableList columns, Comparator comparator, boolean sorted)
    {
        this.columns = columns;
        this.comparator = comparator;
        this.sorted = sorted;
    }

    /**
     * Columns count as absent when null or empty, but a sorted schema is never empty: EMPTY gives
     * true, and a schema with no columns and sorted true gives false.
     */
    public boolean isEmpty()
    {
        return (columns == null || columns.isEmpty()) && !sorted;
    }

    /** @return all schema columns */

    public ImmutableList getColumns()
    {
        return columns;
    }

    /** @return the sort order or null if unsorted */

    public Comparator getComparator()
    {
        // May be non-null while isSorted is false, as for TYPE_ADDRESS, and null while isSorted is
        // true, as for DEVICE_INFO.
        return comparator;
    }

    /** @return the sorted flag */

    public boolean isSorted()
    {
        return sorted;
    }

    /**
     * Its four columns include a String serial, which the comparator below depends on.
     */
    public static Schema createEntityInfo()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("article", String.class, 50),
                new DeviceDescriptor("serial", String.class, 60),
                new DeviceDescriptor("version", Version.class, 50));

        // by serial number, then by address
        Comparator comparator = (Comparator<Entity>) (e1, e2) ->
        {
            // The casts assume the serial property is a String or absent; any other type throws
            // ClassCastException during sorting. With serials "A" and "B", ret is negative and the
            // entity with "A" comes first.
            String s1 = (String) e1.getProperty("serial");
            String s2 = (String) e2.getProperty("serial");

            // Entities without a serial sort after those with one; ties fall back to the address.
            int ret = (s1 == null) ? ((s2 == null) ? 0 : 1) : ((s2 == null) ? -1 : s1.compareTo(s2));

            return (ret == 0) ? e1.getAddress().compareTo(e2.getAddress()) : ret;
        };

        return new Schema(columns, comparator, true);
    }

    /**
     * Ordered by address but flagged unsorted, like MODULE_DRIVER, MODULE_STATUS, BUS_MODULE and
     * DEVICE_PORTS.
     */
    public static Schema createTypeAddress()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("type", String.class, 70),
                new DeviceDescriptor("address", Integer.class, 50),
                new DeviceDescriptor("version", String.class, 70),
                new DeviceDescriptor("name", String.class, 0));

        return new Schema(columns, ADDRESS_ORDER, false);
    }

    public static Schema createModuleDriver()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("module", Integer.class, 50),
                new DeviceDescriptor("address", Integer.class, 50),
                new DeviceDescriptor("version", String.class, 50),
                new DeviceDescriptor("driver", String.class, 0));

        return new Schema(columns, ADDRESS_ORDER, false);
    }

    public static Schema createModuleStatus()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("active", Boolean.class, 20),
                new DeviceDescriptor("module", Integer.class, 30),
                new DeviceDescriptor("name", String.class, 80),
                new DeviceDescriptor("type", Integer.class, 30),
                new DeviceDescriptor("driver", String.class, 50),
                new DeviceDescriptor("version", String.class, 0));

        return new Schema(columns, ADDRESS_ORDER, false);
    }

    /**
     * The module column is declared as a String here, while the other module layouts declare it as
     * Integer.
     */
    public static Schema createNamedModule()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("module", String.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    public static Schema createTypedModule()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("module", Integer.class, 30),
                new DeviceDescriptor("type", String.class, 120),
                new DeviceDescriptor("name", String.class, 150),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    public static Schema createBusModule()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("bus", Integer.class, 30),
                new DeviceDescriptor("module", Integer.class, 30),
                new DeviceDescriptor("type", String.class, 0),
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, false);
    }

    /**
     * Differs from TYPED_MODULE only in the number given for the name column, 0 against 150.
     */
    public static Schema createModuleTypeVersion()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("module", Integer.class, 30),
                new DeviceDescriptor("type", String.class, 120),
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    /**
     * NAMED_VERSION, NAMED_VERSION_ALT and PLAIN_NAMED_VERSION are built with identical columns,
     * order and flag, yet Schema does not override equals, so the three constants compare unequal
     * and are told apart by identity.
     */
    public static Schema createNamedVersion()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    public static Schema createNamedVersionAlt()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    /**
     * Unlike ENTITY_INFO, this layout declares serial as an Integer column and places it after
     * version.
     */
    public static Schema createSerialNamedVersion()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50),
                new DeviceDescriptor("serial", Integer.class, 70));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    public static Schema createPlainNamedVersion()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("version", Version.class, 50));

        return new Schema(columns, ADDRESS_ORDER, true);
    }

    /**
     * The only factory layout with a null comparator while flagged sorted, and the only one whose
     * address column uses TextSupplier.
     */
    public static Schema createDeviceInfo()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("vendor", String.class, 0),
                new DeviceDescriptor("serial", Integer.class, 110),
                new DeviceDescriptor("address", TextSupplier.class, 50),
                new DeviceDescriptor("protocol", Version.class, 50),
                new DeviceDescriptor("version", Version.class, 50),
                new DeviceDescriptor("description", String.class, 0));

        return new Schema(columns, null, true);
    }

    /**
     * Adds a ports column and flags itself unsorted while still carrying ADDRESS_ORDER.
     */
    public static Schema createDevicePorts()
    {
        ImmutableList columns = ImmutableList.of(
                new DeviceDescriptor("name", String.class, 0),
                new DeviceDescriptor("vendor", String.class, 0),
                new DeviceDescriptor("address", Integer.class, 100),
                new DeviceDescriptor("ports", Integer.class, 50),
                new DeviceDescriptor("version", Version.class, 50),
                new DeviceDescriptor("description", String.class, 0));

        return new Schema(columns, ADDRESS_ORDER, false);
    }
}
