package nl.gallafen.train.swing.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nl.gallafen.common.Messages;
import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.layout.Turnout;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.ConnectionSettings;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.editor3.ItemPanel;
import nl.gallafen.train.swing.images.ImageCache;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The locomotive and accessory editors as the 004 start's main window opens them, on a fresh home
 * (so an unlicensed start): items are made with New, a name and Apply; an empty name is refused,
 * and New is refused once the demo count of accessories is reached. A lane renamed in the 001
 * start's lane form stays one lane.
 */
public class ItemEditorsTest {

    /** The text field that the label with the given key is the label for. */
    static JTextField field(Container c, String key) {
        JLabel text = new JLabel();
        Localizer.applyTo(text, key);
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && text.getText().equals(((JLabel) child).getText())
                    && ((JLabel) child).getLabelFor() instanceof JTextField && child.isShowing()) {
                return (JTextField) ((JLabel) child).getLabelFor();
            }
            JTextField found = child instanceof Container ? field((Container) child, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the editor's modal dialog as the main window does, and waits until it shows. */
    static void open(AbstractItemEditor<?> editor) throws Exception {
        SwingUtilities.invokeLater(editor::showDialog);
        for (int i = 0; i < 100 && !editor.isShowing(); i++) {
            Thread.sleep(50);
        }
    }

    /** New, the name typed and Enter, then Apply, as the user makes an item. */
    static void make(AbstractItemEditor<?> editor, String name) throws Exception {
        SwingUtilities.invokeAndWait(editor::newItem);
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = field(editor.getContentPane(), "item.name");
            field.setText(name);
            field.postActionEvent();
        });
        SwingUtilities.invokeAndWait(editor::applyChanges);
    }

    /** The message of the message dialog showing, which is then closed. */
    static String closeMessage() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                    SwingUtilities.invokeAndWait(window::dispose);
                    return String.valueOf(message);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The 004 start runs in a program of its own, as a user starts it: on a fresh home, with none
     * of the images or homes that other tests in this one have set up before it.
     */
    @Test
    public void itemsAreMadeAndTheDemoCountHolds() throws Exception {
        runAlone();
    }

    /** A lane renamed in the 001 start's lane form is the one lane of its list, under its new name. */
    @Test
    public void renamedLaneStaysOneLane() throws Exception {
        runAlone("lane");
    }

    private void runAlone(String... args) throws Exception {
        File log = new File(folder.getRoot(), "run.log");
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + folder.newFolder("home"), "-cp", System.getProperty("java.class.path"),
                ItemEditorsTest.class.getName(), String.join(" ", args)).redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = run.waitFor(120, TimeUnit.SECONDS);
        if (!ended) {
            run.destroyForcibly();
        }
        assertTrue(ended);
        assertEquals(Files.readString(log.toPath()), 0, run.exitValue());
    }

    /** The editors as the main window opens them; the exit status tells whether all held. */
    public static void main(String[] args) {
        try {
            if (args[0].isEmpty()) {
                makeItems();
            } else {
                renameLane();
            }
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void makeItems() throws Exception {
        // the images as the 004 start class registers them when it loads
        ImageConverter.register();
        TrainController app = new TrainController(new ConnectionSettings(), null);
        LocomotiveRegistry locomotives = app.getState().getLocomotives();
        LocomotiveListEditor locomotiveEditor = new LocomotiveListEditor(app, locomotives);
        open(locomotiveEditor);
        make(locomotiveEditor, "L1");
        assertNotNull(locomotives.findByName("L1"));
        SwingUtilities.invokeAndWait(() -> locomotiveEditor.setVisible(false));

        Layout2 accessories = app.getState().getAccessories();
        AccessoryEditor accessoryEditor = new AccessoryEditor(app, accessories);
        open(accessoryEditor);
        // the form's first tab makes turnouts
        make(accessoryEditor, "");
        assertEquals(0, accessories.count());
        make(accessoryEditor, "W1");
        make(accessoryEditor, "W2");
        make(accessoryEditor, "W3");
        assertTrue(accessories.findByName("W3") instanceof Turnout);
        SwingUtilities.invokeLater(accessoryEditor::newItem);
        assertEquals(Messages.getString("item.count.max.exceeded"), closeMessage());
        assertEquals(3, accessories.count());
    }

    static void renameLane() throws Exception {
        PropertyStore props = new PropertyStore();
        // the images as the 001 start class registers them before its main window
        SwingUtil.invoke(() -> {
            ImageConverter.register();
            ImageCache.install();
        });
        MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
                PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
        LaneVisitor lanes = frame.getContext().getLaneVisitor();
        nl.gallafen.train.model.Turnout lane = lanes.createLane("LN1", "");
        assertTrue(lanes.add(lane));
        SwingUtilities.invokeAndWait(() -> {
            ItemPanel form = new ItemPanel(frame, new NameDescriptionOnlyTable());
            form.setItem(lane);
            form.setName("LN2");
            // the lane editor adds the form's item to the list unless the list holds it already
            assertTrue(lanes.contains(form.toItem(lane)));
        });
        assertSame(lane, lanes.get("LN2"));
    }
}
