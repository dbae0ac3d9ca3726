/*
 * Describes each kind of device as a list of typed Property entries, an optional Comparator over
 * DeviceInfo and a sortable flag. The public constants are built once, at class load, by the
 * matching create methods. Each create call makes a new instance and no equals is defined, so a
 * fresh createSignal() result is not equal to SIGNAL. Most types order devices by address through
 * DEFAULT_ORDER, ROOT orders by serial and then address, and NONE and SEGMENT carry no comparator.
 */
package nl.gallafen.train.device;

import java.util.Comparator;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableList;

public final class DeviceType {

    /**
     * Compares two DeviceInfo values by their DeviceAddress. It must stay declared above the
     * constants, because static fields are initialised in textual order and the create methods
     * below would otherwise pass null.
     */
    private static final Comparator DEFAULT_ORDER = (Comparator<DeviceInfo>) (g1, g2) -> g1.getDevice().compareTo(g2.getDevice());

    /**
     * Has null properties and no comparator; it counts as empty.
     */
    public static final DeviceType NONE = new DeviceType(null, null, false);

    /**
     * Each of these calls runs during class initialisation, after DEFAULT_ORDER and NONE have been
     * set.
     */
    public static final DeviceType ROOT = createRoot();
    public static final DeviceType CONTROLLER = createController();
    public static final DeviceType LOCOMOTIVE = createLocomotive();
    public static final DeviceType SWITCH = createSwitch();
    public static final DeviceType SIGNAL = createSignal();

    public static final DeviceType TRAIN = createTrain();
    public static final DeviceType SENSOR = createSensor();
    public static final DeviceType ACCESSORY = createAccessory();
    public static final DeviceType FEEDBACK = createFeedback();

    public static final DeviceType TURNOUT = createTurnout();
    public static final DeviceType ROUTE = createRoute();
    public static final DeviceType BLOCK = createBlock();
    public static final DeviceType SEGMENT = createSegment();
    public static final DeviceType SECTION = createSection();

    /**
     * Among the constants, this is null only for NONE.
     */
    private final ImmutableList properties;
    /**
     * getComparator returns null for NONE and SEGMENT.
     */
    private final Comparator comparator;
    private final boolean sortable;

    private DeviceType(ImmutableList properties, Comparator comparator, boolean sortable) {
        this.properties = properties;
        this.comparator = comparator;
        this.sortable = sortable;
    }

    /**
     * A type is empty only when it has no properties (a null or empty list) and is not sortable.
     * For example NONE is empty, but a sortable type with an empty property list would not be.
     */
    public boolean isEmpty() {
        return (properties == null || properties.isEmpty()) && !sortable;
    }

    public ImmutableList getProperties() {
        return properties;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public boolean isSortable() {
        return sortable;
    }

    public static DeviceType createRoot() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("article", String.class, 50),
                new Property("serial", String.class, 60),
                new Property("version", Version.class, 50)
        );

        // Order by serial first, then by device address
        Comparator comparator = (Comparator<DeviceInfo>) (g1, g2) -> {
            // Each serial attribute must be a String or absent, because any other type fails this
            // cast with a ClassCastException.
            String serial1 = (String) g1.getAttribute("serial");
            String serial2 = (String) g2.getAttribute("serial");

            // Devices without a serial sort after those with one; ties fall back to address order.
            int result = serial1 == null ? (serial2 == null ? 0 : 1) : (serial2 == null ? -1 : serial1.compareTo(serial2));

            // For example, serials "A1" and "B2" order by String.compareTo, "A1" against null
            // gives -1, and two nulls give 0 and fall through to the address comparison.
            if (result == 0) {
                result = g1.getDevice().compareTo(g2.getDevice());
            }

            return result;
        };

        // ROOT is sortable and uses the serial-first order instead of DEFAULT_ORDER.
        return new DeviceType(properties, comparator, true);
    }

    /**
     * Here version is typed String, as it is in createLocomotive and createSwitch, while most
     * other types use Version.
     */
    public static DeviceType createController() {
        ImmutableList properties = ImmutableList.of(
                new Property("type", String.class, 70),
                new Property("address", Integer.class, 50),
                new Property("version", String.class, 70),
                new Property("name", String.class, 0)
        );

        // Controller, locomotive, switch, sensor and section are the types that keep DEFAULT_ORDER
        // but are marked not sortable.
        return new DeviceType(properties, DEFAULT_ORDER, false);
    }

    public static DeviceType createLocomotive() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("module", Integer.class, 50),
                new Property("address", Integer.class, 50),
                new Property("version", String.class, 50),
                new Property("driver", String.class, 0)
        );

        return new DeviceType(properties, DEFAULT_ORDER, false);
    }

    public static DeviceType createSwitch() {
        ImmutableList properties = ImmutableList.of(
                new Property("active", Boolean.class, 20),
                new Property("module", Integer.class, 30),
                new Property("name", String.class, 80),
                new Property("type", Integer.class, 30),
                new Property("driver", String.class, 50),
                new Property("version", String.class, 0)
        );

        return new DeviceType(properties, DEFAULT_ORDER, false);
    }

    /**
     * The module property is a String here, unlike the Integer module of every other type that
     * defines one.
     */
    public static DeviceType createSignal() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("module", String.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    /**
     * Train, accessory, feedback, turnout, route and block are sortable like signal, and are
     * ordered by address through DEFAULT_ORDER.
     */
    public static DeviceType createTrain() {
        ImmutableList properties = ImmutableList.of(
                new Property("module", Integer.class, 30),
                new Property("type", String.class, 120),
                new Property("name", String.class, 150),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    /**
     * Sensor is the only type with a bus property.
     */
    public static DeviceType createSensor() {
        ImmutableList properties = ImmutableList.of(
                new Property("bus", Integer.class, 30),
                new Property("module", Integer.class, 30),
                new Property("type", String.class, 0),
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, false);
    }

    public static DeviceType createAccessory() {
        ImmutableList properties = ImmutableList.of(
                new Property("module", Integer.class, 30),
                new Property("type", String.class, 120),
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    public static DeviceType createFeedback() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    public static DeviceType createTurnout() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    /**
     * Route stores serial as an Integer, unlike ROOT, whose comparator reads serial as a String.
     */
    public static DeviceType createRoute() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50),
                new Property("serial", Integer.class, 70)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    public static DeviceType createBlock() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("version", Version.class, 50)
        );

        return new DeviceType(properties, DEFAULT_ORDER, true);
    }

    public static DeviceType createSegment() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("vendor", String.class, 0),
                new Property("serial", Integer.class, 110),
                new Property("address", Integer.class, 50),
                new Property("protocol", Version.class, 50),
                new Property("version", Version.class, 50),
                new Property("description", String.class, 0)
        );

        // Segment is the only sortable type that passes a null comparator.
        return new DeviceType(properties, null, true);
    }

    public static DeviceType createSection() {
        ImmutableList properties = ImmutableList.of(
                new Property("name", String.class, 0),
                new Property("vendor", String.class, 0),
                new Property("address", Integer.class, 100),
                new Property("ports", Integer.class, 50),
                new Property("version", Version.class, 50),
                new Property("description", String.class, 0)
        );

        return new DeviceType(properties, DEFAULT_ORDER, false);
    }
}
