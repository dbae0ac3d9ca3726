/*
 * Builds a window title from a fixed prefix and the current project store, and passes it to a
 * string consumer. The constructor registers a store listener and publishes an initial title.
 * Store events then lead to refreshSafely, which runs refresh on the AWT event thread, and detach
 * stops further updates.
 */
package nl.gallafen.train.swing;

import java.awt.EventQueue;
import java.io.File;
import java.util.function.Consumer;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.events.ProjectStoreListener;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.SessionState;

/**
 * Keeps a title in sync with the location of the current project store.
 *
 */
public final class TitleUpdater {
    private final String prefix;
    private final ProjectStore source;
    private final ProjectStoreListener listener;
    private final Consumer<String> sink;

    public TitleUpdater(String prefix, ProjectStore source, Consumer<String> sink) {
        this.prefix = prefix;
        this.sink = sink;
        this.listener = new TitleListener(this);
        this.source = source;
        this.source.addListener(listener);

        // Publishes once at construction, so the sink has a title before any store event arrives.
        this.refresh();
    }

    /**
     * Must be called to stop updates; without it, the store keeps a reference to this updater
     * through its listener.
     */
    public void detach() {
        this.source.removeListener(listener);
    }

    void refreshSafely() {
        if (EventQueue.isDispatchThread()) {
            refresh();
        }
        else {
            EventQueue.invokeLater(this::refresh);
        }
    }

    /**
     * With no store key, the title is the prefix alone. Otherwise it is the prefix, " - ", and a
     * part chosen by the controller's session mode. NONE adds the full file path for the key,
     * MASTER appends the location with the platform file separator, and SLAVE adds only its name.
     * For example, prefix "Trains" in SLAVE mode with a name of "yard" gives "Trains - yard". Any
     * other mode leaves just the prefix and " - ".
     */
    public void refresh() {
        final FileLocation stationId = source.getKey();
        if (stationId == null) {
            publish(prefix);
        }
        else {
            StringBuilder builder = new StringBuilder();
            final SessionState controlMode = source.getControllerState().getConfig();

            builder.append(prefix);
            builder.append(" - ");
            switch (controlMode) {
                case NONE -> {
                    final File that = source.getFileFor(stationId);
                    builder.append(that.getPath());
                }
                case MASTER -> stationId.appendTo(builder, File.separator);
                case SLAVE -> builder.append(stationId.getName());
                default -> {
                }
            }
            publish(builder.toString());
        }
    }

    private void publish(String value) {
        this.sink.accept(value);
    }
}
