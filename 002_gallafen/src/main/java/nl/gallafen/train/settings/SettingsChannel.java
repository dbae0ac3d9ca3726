package nl.gallafen.train.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Passes the current settings on to every subscriber each time they change.
 */
public final class SettingsChannel {

	private final List<Consumer<Object>> subscribers = new CopyOnWriteArrayList<>();

	private volatile Object current;

	/**
	 * The subscriber hears of every later change; {@link #current()} gives the settings of now.
	 */
	public void subscribe(Consumer<Object> subscriber) {
		subscribers.add(subscriber);
	}

	public void unsubscribe(Consumer<Object> subscriber) {
		subscribers.remove(subscriber);
	}

	/**
	 * @return the settings last published, or null when none were published yet
	 */
	public Object current() {
		return current;
	}

	public void publish(Object settings) {
		this.current = settings;
		for (Consumer<Object> subscriber : subscribers) {
			subscriber.accept(settings);
		}
	}
}
