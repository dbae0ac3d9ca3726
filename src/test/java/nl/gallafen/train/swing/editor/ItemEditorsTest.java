package nl.gallafen.train.swing.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nl.gallafen.app.AboutInfo;
import nl.gallafen.app.ApplicationInfo;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.editor2.EditorModel;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.InterfaceManager;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.table.model.ItemPanelModel;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.editor3.AccessoryPanel;
import nl.gallafen.train.swing.editor3.BlockEditorPanel;
import nl.gallafen.train.swing.editor3.FeedbackPanel2;
import nl.gallafen.train.swing.editor3.LocomotivePanel;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;
import nl.gallafen.train.swing.view.model.AccessoryPanelModel;
import nl.gallafen.train.swing.view.model.BlockPanelModel;
import nl.gallafen.train.swing.view.model.LocomotivePanelModel;

import org.junit.Test;

/**
 * The locomotive, accessory, feedback and block editors as TrainControlFrame builds them on the
 * 004 start's layout: a new item is made in the form and applied into the layout, then selected,
 * changed in the form and applied again. The editors' dialogs and the controller's constructor
 * open windows, and the list panels' drag support needs a screen, so the controller here holds the
 * parts its constructor makes for an unlicensed start and each form gets the list model its list
 * panel makes, as the editors' init joins them.
 */
public class ItemEditorsTest {

    static TrainController start() throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        TrainController app = (TrainController) unsafe.getClass().getMethod("allocateInstance", Class.class)
                .invoke(unsafe, TrainController.class);
        set(app, "controlUnit", Layout.createEmpty());
        set(app, "preferences", new PropertyStore());
        ApplicationInfo info = ApplicationInfo.getInstance();
        set(app, "appInfo", new AboutInfo(info.getName(), info.getVersion(), info.getBuiltDateTime(), info.getYear()));
        set(app, "lengthUnits", new FloatUnitFormatter(LengthUnit.DEFAULT));
        set(app, "speedUnits", new DecimalUnitFormatter(SpeedUnit.DEFAULT));
        set(app, "accessoryGroups", new TrainFormatter());
        set(app, "feedbackGroups", new ItemFormatter());
        set(app, "blockGroups", new InfoFormatter());
        return app;
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = TrainController.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The first field of the given type that a label with the given key is the label for. */
    static <T> T field(Container c, String key, Class<T> type) {
        JLabel text = new JLabel();
        Localizer.applyTo(text, key);
        for (Component child : c.getComponents()) {
            T found = null;
            if (child instanceof JLabel && text.getText().equals(((JLabel) child).getText())) {
                Component field = ((JLabel) child).getLabelFor();
                found = type.isInstance(field) ? type.cast(field)
                        : field instanceof Container ? field((Container) field, type) : null;
            } else if (child instanceof Container) {
                found = field((Container) child, key, type);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T> T field(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child)
                    : child instanceof Container ? field((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void onEventThread(Runnable step) throws Exception {
        try {
            SwingUtilities.invokeAndWait(step);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /**
     * Makes an item named "A" at the given address in a new form and applies it, then selects it,
     * renames it "B", sets the address one higher and applies again, as the editor's New, Apply
     * and list selection do.
     */
    static Configurable2 makeAndChange(EditableHandle items, ItemPanelModel list, EditorModel form,
            String addressKey, int address) throws Exception {
        JComponent component = form.getComponent();
        JTextField name = field(component, "item.name", JTextField.class);
        JSpinner spinner = field(component, addressKey, JSpinner.class);
        Configurable2[] made = new Configurable2[1];
        // each step is one event, so the fields' change reports, queued as after a user's edit,
        // reach the form before the next step
        onEventThread(() -> {
            list.setItems(items.getAll());
            form.discard();
            form.beginEdit();
            form.show(null);
            name.setText("A");
            spinner.setValue(address);
        });
        onEventThread(() -> {
            made[0] = (Configurable2) form.prepare(null);
            assertTrue(items.add(made[0]));
        });
        Configurable2 item = made[0];
        assertSame(item, items.findByName("A"));
        onEventThread(() -> {
            list.setItems(items.getAll());
            assertEquals(1, list.getRowCount());
            form.show(item);
            assertEquals("A", name.getText());
            assertEquals(address, ((Number) spinner.getValue()).intValue());
            name.setText("B");
            spinner.setValue(address + 1);
        });
        onEventThread(() -> assertSame(item, form.prepare(item)));
        assertEquals("B", item.getName2());
        assertSame(item, items.findByName("B"));
        return item;
    }

    @Test
    public void locomotiveIsMadeAndChanged() throws Exception {
        TrainController app = start();
        // the locomotive editor takes addresses for the interface chosen, made in Edit > Interface
        InterfaceManager interfaces = app.getState().getSignals();
        interfaces.addAll(Collections.singletonList(interfaces.createConnection(InterfaceType.DEMO)));
        LocomotiveRegistry locomotives = app.getState().getLocomotives();
        LocomotivePanelModel list = new LocomotivePanelModel();
        LocomotivePanel form = new LocomotivePanel(app, list);
        Locomotive2 loco = (Locomotive2) makeAndChange((EditableHandle) locomotives, list, form, "locomotive.address", 3);
        assertEquals(4, loco.getAddress());
    }

    @Test
    public void accessoryIsMadeAndChanged() throws Exception {
        TrainController app = start();
        Layout2 accessories = app.getState().getAccessories();
        AccessoryPanelModel list = new AccessoryPanelModel();
        AccessoryPanel form = new AccessoryPanel(app, list);
        Signal turnout = (Signal) makeAndChange((EditableHandle) accessories, list, form, "accessory.address", 5);
        assertEquals(6, turnout.getAddress().getNumber());
    }

    @Test
    public void feedbackIsMadeAndChanged() throws Exception {
        TrainController app = start();
        LayoutModel feedbacks = app.getState().getFeedbacks();
        FeedbackPanelModel list = new FeedbackPanelModel();
        FeedbackPanel2 form = new FeedbackPanel2(app, list);
        Sensor feedback = (Sensor) makeAndChange((EditableHandle) feedbacks, list, form, "feedback.address", 7);
        assertEquals(8, feedback.getAddress());
    }

    @Test
    public void blockIsMadeAndChanged() throws Exception {
        TrainController app = start();
        BlockController blocks = app.getState().getBlocks();
        BlockPanelModel list = new BlockPanelModel();
        BlockEditorPanel form = new BlockEditorPanel(app, list);
        LayoutBlock block = (LayoutBlock) makeAndChange((EditableHandle) blocks, list, form, "block.address", 9);
        assertEquals(10, block.getBlock());
    }
}
