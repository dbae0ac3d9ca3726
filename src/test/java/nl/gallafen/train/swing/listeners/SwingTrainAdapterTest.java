package nl.gallafen.train.swing.listeners;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.Test;

import nl.gallafen.train.model.DecoderLocomotive;

/**
 * A locomotive the model disposes of reaches the removed hook, not the added one.
 */
public class SwingTrainAdapterTest {

	@Test
	public void disposedLocomotiveIsRemoved() throws Exception {
		final DecoderLocomotive locomotive = (DecoderLocomotive) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DecoderLocomotive.class }, (proxy, method, args) -> null);
		final StringBuilder heard = new StringBuilder();
		final SwingTrainAdapter adapter = new SwingTrainAdapter() {
			@Override
			public void onLocomotiveAdded(DecoderLocomotive l) {
				heard.append("added ");
			}

			@Override
			public void onLocomotiveRemoved(DecoderLocomotive l) {
				heard.append("removed ");
			}
		};

		SwingUtilities.invokeAndWait(() -> adapter.disposed(locomotive));

		assertEquals("removed ", heard.toString());
	}
}
