/*
 * Plays beeps through one replaceable shared Beeper held in an atomic reference. Each static call
 * fetches that instance when it runs. beepRepeatedly plays a timed sequence on a daemon thread, so
 * the caller does not block and the thread does not keep the JVM alive.
 */
package nl.gallafen.util;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.util.concurrent.Threads;

@SuppressWarnings("unchecked")
public class Beeper {

    private static final AtomicReference instance = new AtomicReference(new Beeper());

    protected static final void setInstance(Beeper beeper) {
        instance.set(beeper);
    }

    static final Beeper getInstance() {
        return (Beeper) instance.get();
    }

    public static void beep() {
        getInstance().playBeep();
    }

    public static void beepRepeatedly(int count, int gap) {
        if(count <= 0)
            return;
        Thread thread = Threads.create("Beeper", () -> beepSequence(count, gap));
        thread.setDaemon(true);
        thread.start();
    }

    private static void beepSequence(int count, int gap) {
        // The instance is read once per sequence, so a replacement set during a sequence only
        // affects later calls; count 3 with gap 200 plays at about 0, 200 and 400 ms.
        Beeper beeper = getInstance();
        beeper.playBeep();
        for(int i = 1; i < count; ++i) {
            Clock.sleepMillis(gap);
            beeper.playBeep();
        }
    }

    protected Beeper() {
        // Empty
    }

    public void playBeep() {
        System.out.println("Beep");
    }

}
