package nl.gallafen.train.signal;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.graphics.Canvas;

/**
 * The body of the locomotive symbol is filled first, so its outline and warrant mark stay visible.
 */
public class LocomotiveShapeTest {

	@Test
	public void outlineAndWarrantMarkArePaintedOverTheFill() {
		List<String> painted = new ArrayList<>();
		Canvas canvas = (Canvas) Proxy.newProxyInstance(Canvas.class.getClassLoader(), new Class<?>[] { Canvas.class },
				(proxy, method, args) -> {
					if (!method.getName().equals("setColor"))
						painted.add(method.getName());
					return null;
				});

		new LocomotiveShape().drawBody(canvas, true);
		assertEquals(List.of("fillArc", "drawArc", "drawRect"), painted);
	}
}
