package nl.gallafen.train.swing.itemtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.model.Locomotive2;

/**
 * Replacing an existing locomotive from the template dialog copies the template's settings onto
 * that locomotive, not onto the template.
 */
public class LocomotiveEditorTest {

	private static Locomotive2 recording(final List<String> calls) {
		return (Locomotive2) Proxy.newProxyInstance(Locomotive2.class.getClassLoader(),
				new Class[] { Locomotive2.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return Boolean.FALSE;
					}
					if (type == int.class || type == float.class || type == double.class
							|| type == long.class) {
						return type == int.class ? (Object) 0 : type == float.class ? (Object) 0f
								: type == double.class ? (Object) 0d : (Object) 0L;
					}
					return null;
				});
	}

	@Test
	public void replacedLocomotiveGetsTheTemplateSettings() {
		List<String> templateCalls = new ArrayList<>();
		List<String> existingCalls = new ArrayList<>();
		LocomotiveEditor editor = new LocomotiveEditor(null, recording(templateCalls));
		editor.copyInto(recording(existingCalls));
		assertTrue(existingCalls.contains("setGauge"));
		assertTrue(existingCalls.contains("setSpeedTable"));
		assertEquals(0, templateCalls.stream().filter(n -> n.startsWith("set")).count());
	}
}
