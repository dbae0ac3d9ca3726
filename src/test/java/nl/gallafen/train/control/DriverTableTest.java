package nl.gallafen.train.control;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.EnumSet;

import org.junit.Test;

import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.util.Grouping;

/**
 * Every driver class that the interface type tables name loads, is of the kind the table casts it
 * to, and has the public constructor that the table calls by reflection.
 */
public class DriverTableTest {

    /**
     * Types of the controller table whose entry names an abstract settings base: no part holds
     * their driver, so they are not supported.
     */
    private static final EnumSet<ControllerType> WITHOUT_DRIVER = EnumSet.of(ControllerType.MOBASBS, ControllerType.MUET);

    @Test
    public void everyInterfaceTypeNamesAConnectionWithAHandlerConstructor() throws Exception {
        Field field = InterfaceType.class.getDeclaredField("interfaceClass");
        field.setAccessible(true);
        for (InterfaceType type : InterfaceType.values()) {
            Class<?> driver = (Class<?>) field.get(type);
            assertNotNull(type.name(), driver);
            assertTrue(type.name() + ": " + driver.getName(), Connection2.class.isAssignableFrom(driver));
            assertTrue(type.name() + ": " + driver.getName(), !Modifier.isAbstract(driver.getModifiers()));
            try {
                driver.getConstructor(ControlHandler.class);
            } catch (NoSuchMethodException e) {
                fail(type.name() + ": " + driver.getName() + " has no public constructor taking a ControlHandler");
            }
        }
    }

    @Test
    public void everyControllerTypeNamesADriverWithTheConstructorItsArgumentCalls() throws Exception {
        for (ControllerType type : ControllerType.values()) {
            Class<?> driver = Class.forName(type.getProtocolClass());
            assertTrue(type.name() + ": " + driver.getName(), AbstractInterface.class.isAssignableFrom(driver));
            if (WITHOUT_DRIVER.contains(type)) {
                assertTrue(type.name() + ": " + driver.getName(), Modifier.isAbstract(driver.getModifiers()));
                assertTrue(type.name(), !type.isSupported());
                continue;
            }
            assertTrue(type.name(), type.isSupported());
            Class<?>[] parameters;
            switch (type.getProtocolArgument()) {
                case TRUE:
                case FALSE:
                    parameters = new Class<?>[] { CommandStationContext.class, boolean.class };
                    break;
                case GROUPING:
                    parameters = new Class<?>[] { CommandStationContext.class, Grouping.class };
                    break;
                default:
                    parameters = new Class<?>[] { CommandStationContext.class };
            }
            assertTrue(type.name() + ": " + driver.getName(), !Modifier.isAbstract(driver.getModifiers()));
            try {
                driver.getConstructor(parameters);
            } catch (NoSuchMethodException e) {
                fail(type.name() + ": " + driver.getName() + " has no public constructor for " + type.getProtocolArgument());
            }
        }
    }
}
