package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import nl.gallafen.prefs.PreferenceManager;
import nl.gallafen.properties.PropertyStore;
import nl.gallafen.swing.PlatformIntegration;
import nl.gallafen.swing.SwingUtil;
import nl.gallafen.swing.combo.SearchComboBox;
import nl.gallafen.swing.icon2.ImageConverter;
import nl.gallafen.train.application.Arguments;
import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.AppStartup;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.application.iTrain;
import nl.gallafen.train.swing.images.ImageCache;

/** The vehicle panel: showing a vehicle leaves the vehicle's speed as it is. */
public class VehicleEditorPanelTest {

	@Test
	public void showingVehicleWritesNoSpeed() throws Exception {
		final PropertyStore props = new PropertyStore();
		SwingUtil.invoke(() -> { ImageConverter.register(); ImageCache.install(); });
		final MainFrame frame = new MainFrame(props, PreferenceManager.forProduct(iTrain.class.getName()),
				PlatformIntegration.getInstance(), AppStartup.createApplication(props, Arguments.parse(new String[0])));
		final AtomicInteger written = new AtomicInteger(-1);
		final Locomotive vehicle = (Locomotive) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Locomotive.class, CommentedItem.class }, (proxy, method, args) -> {
					final String name = method.getName();
					final Class<?> type = method.getReturnType();
					if (name.equals("setSpeed"))
						written.set((Integer) args[0]);
					return name.equals("getSpeedStep") ? 5 : name.equals("getSpeedSteps") ? 28
							: name.equals("getDirection") ? Direction2.FORWARD : name.equals("getSettings") ? ImageResource.NONE
							: type == String.class ? "" : type == int.class ? 0 : type == float.class ? 0f
							: type == boolean.class ? true : null;
				});
		SwingUtil.invoke(() -> {
			final VehicleEditorPanel panel = new VehicleEditorPanel(frame) {
				@Override protected void onVehicleChanged(final Locomotive shown) { showVehicle(shown); }
				@Override protected String describeVehicle(final Locomotive shown) { return ""; }
				@Override protected SearchComboBox getVehicleSelector() { return null; }
			};
			panel.initListeners(panel.getImageFont());
			panel.setActive(true);
			panel.setVehicle(vehicle);
		});
		assertEquals(-1, written.get());
	}
}
