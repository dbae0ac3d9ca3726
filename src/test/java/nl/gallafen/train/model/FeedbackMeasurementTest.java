package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.junit.Test;

import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.listener2.ControlListener;
import nl.gallafen.train.listener2.LocomotiveListener;
import nl.gallafen.train.measure.Gauge;

/**
 * The speed measurement between feedbacks: the locomotive runs at the measured step; the run
 * starts when the center feedback turns on and ends at the side feedback reached next, whose
 * offset in centimetres times the layout's scale is the distance run; the speed in km/h is
 * reported with that side's direction, and the locomotive goes on at the target step.
 */
public class FeedbackMeasurementTest {

    @Test
    public void speedIsTheScaledDistanceOverTheTimeBetweenFeedbacks() throws Exception {
        List<Object> steps = new CopyOnWriteArrayList<>();
        List<Object> update = new CopyOnWriteArrayList<>();
        Locomotive2 loco = stub(Locomotive2.class, (m, a) -> { if (m.getName().equals("setStep")) steps.add(a[0]); });
        ControlListener control = stub(ControlListener.class,
                (m, a) -> { if (m.getName().equals("onControlUpdate")) update.addAll(List.of(a[1], a[2], a[3])); });
        LocationItem center = new LocationItem("center", "");
        LocationItem two = new LocationItem("two", "");
        FeedbackMeasurement measurement = new FeedbackMeasurement(loco, FeedbackCenter.create(center,
                new LocationItem("one", ""), two, 10f, 20f), stub(Document.class, (m, a) -> { }), control);

        measurement.start(5, 3);
        long before = System.currentTimeMillis();
        turnOn(center);
        long started = System.currentTimeMillis();
        Thread.sleep(200);
        long reached = System.currentTimeMillis();
        turnOn(two);
        long after = System.currentTimeMillis();

        assertEquals(List.of(5, 3), steps);
        assertEquals(5, update.get(0));
        assertEquals(Direction.NEXT, update.get(2));
        // 20 cm at 1:87 is 17.4 m, which in km/h is 17.4 * 3600 over the milliseconds taken.
        float speed = (Float) update.get(1);
        assertTrue(speed + " km/h", speed >= 17.4 * 3600 / (after - before) * 0.999
                && speed <= 17.4 * 3600 / (reached - started) * 1.001);
    }

    /** The feedback tells its listeners it is occupied: the state whose isActive() is true. */
    private static void turnOn(LocationItem feedback) {
        for (BaseListener listener : feedback.listeners) {
            ((LocomotiveListener) listener).onFeedback(feedback, Attribute.ADDRESS);
        }
    }

    /**
     * The locomotive, layout or listener of the measurement: each call goes to the consumer, the
     * layout's gauge is H0 and any other answer is null.
     */
    private static <T> T stub(Class<T> type, BiConsumer<Method, Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            calls.accept(m, a);
            return m.getReturnType() == Gauge.class ? Gauge.HO : null;
        }));
    }
}
