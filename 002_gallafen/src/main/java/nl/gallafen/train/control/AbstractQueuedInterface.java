/*
 * Runs an interface's work through a single task queue: enqueue adds messages, and the queue calls
 * processMessage, which applies each one to a context freshly created by createContext and routes
 * IOExceptions to onIoError. Attached TrainHolders are kept in a listener list. When the control
 * types change, items of dropped features get a new owner and listeners of unsupported types are
 * detached. configure runs the startup steps directly and resets every train, while onStop and
 * dispose drain the queue first, and dispose also detaches all trains.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.Specifics;
import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.queue.Task;
import nl.gallafen.util.queue.TaskQueue;

/**
 * Convenience class for controls that have an input queue.
 */
public abstract class AbstractQueuedInterface extends BaseInterface {
  private static final Logger LOG = Logger.getLogger(AbstractQueuedInterface.class.getName());
  /**
   * Holds every ControlType value.
   */
  private static final FlagSet FEATURE_SET = FlagSet.allOf(ControlType.class);

  /**
   * Starts the station it is applied against; an interface without a station yet has none to
   * start. Only the same message matches it, and it absorbs nothing.
   */
  private static final QueuedMessage STARTUP_MESSAGE = new QueuedMessage() {
    @Override
    public void apply(ControllerListener context) {
      if (context != null) {
        context.onStart();
      }
    }

    @Override
    public boolean matches(Task other) {
      return other == this;
    }

    @Override
    public boolean absorb(Task other) {
      return false;
    }

    @Override
    public void describe(StringBuilder addTo) {
      addTo.append("startup");
    }
  };

  private final TaskQueue queue;
  private final ListenerList<TrainHolder> listeners;

  protected AbstractQueuedInterface(String host, String name, ControllerType profile, boolean responsive) {
    super(host, name, profile, responsive);
    // The queue's handler casts each task, so only QueuedMessage instances may be added; enqueue
    // enforces that through its parameter type.
    queue = new TaskQueue("Interface Queue " + host,
        (message) -> processMessage((QueuedMessage) message));
    listeners = ListenerList.create();
  }

  protected abstract ControllerListener createContext();

  /**
   * Handles the specified message.
   *
   * @param message the message to handle
   */
  private void processMessage(QueuedMessage message) {
    try {
      // A new context is created for each message and may be null, which STARTUP_MESSAGE
      // tolerates; an EOFException goes only to onIoError, while any other IOException is also
      // logged together with the message.
      message.apply(createContext());
    } catch (EOFException ex) {
      onIoError(ex);
    } catch (IOException ex) {
      onIoError(ex);
      LOG.severe("Failed: " + message);
    }
  }

  /**
   * Handles the specified element list: the node states are refreshed from it.
   *
   * @param elements the elements the interface now holds
   */
  private void processMessage(ElementList elements) {
    refreshNodes(elements);
  }

  @Override
  public void onStop() {
    drainQueue();
    super.onStop();
  }

  @Override
  protected void configure(ControllerType config) {
    super.configure(config);
    // Both steps run directly on the calling thread after super.configure, not through the queue,
    // and are followed by a reset of every attached train.
    processMessage(STARTUP_MESSAGE);
    processMessage(ElementList.EMPTY);
    listeners.fire(TrainHolder::reset);
  }

  @Override
  public final void notifyControlTypes() {
    syncFeatures(FEATURE_SET, getControlTypes());
  }

  @Override
  protected void handleEvent(ControlAttribute attribute, Object value) {
    if (attribute == ControlAttribute.SPECIFICS) {
      // The snapshot pairs the new specifics with those getSpecifics returns before
      // super.handleEvent runs.
      TrainPosition snapshot = new TrainPosition((Specifics) value, getSpecifics());
      listeners.fire((train) -> train.setPosition(snapshot));
    } else if (attribute == ControlAttribute.CONTROL_TYPES && supportsControlTypes()) {
      // Example: old {FEEDBACKS, VEHICLES} and new {FEEDBACKS} call syncFeatures, which hands
      // vehicle items to new owners; old {FEEDBACKS} and new {FEEDBACKS, ACCESSORIES} skip that
      // call and call removeUnsupported with the old set.
      FlagSet oldFeatures = getControlTypes();
      FlagSet newFeatures = (FlagSet) value;
      if (!newFeatures.containsAll(oldFeatures)) {
        syncFeatures(newFeatures, oldFeatures);
      }
      if (!oldFeatures.containsAll(newFeatures)) {
        removeUnsupported(oldFeatures);
      }
    }
    super.handleEvent(attribute, value);
  }

  /**
   * Acts only on types that are in oldFeatures and absent from newFeatures, and does nothing while
   * there is no context.
   */
  private void syncFeatures(FlagSet newFeatures, FlagSet oldFeatures) {
    TrainContext controller = getContext();
    if (controller == null) {
      return;
    }
    if (oldFeatures.contains(ControlType.FEEDBACKS) && !newFeatures.contains(ControlType.FEEDBACKS)) {
      notifyFeatureOwners(ControlType.FEEDBACKS, controller.getFeedbackManager());
    }
    if (oldFeatures.contains(ControlType.ACCESSORIES) && !newFeatures.contains(ControlType.ACCESSORIES)) {
      notifyFeatureOwners(ControlType.ACCESSORIES, controller.getAccessoryFactory2());
    }
    if (oldFeatures.contains(ControlType.BOOSTERS) && !newFeatures.contains(ControlType.BOOSTERS)) {
      notifyFeatureOwners(ControlType.BOOSTERS, controller.getAccessoryFactory());
    }
    if (oldFeatures.contains(ControlType.VEHICLES) && !newFeatures.contains(ControlType.VEHICLES)) {
      notifyFeatureOwners(ControlType.VEHICLES, controller.getLocomotiveFactory());
      notifyFeatureOwners(ControlType.VEHICLES, controller.getWagonFactory());
      notifyFeatureOwners(ControlType.VEHICLES, controller.getCarFactory());
      notifyFeatureOwners(ControlType.VEHICLES, controller.getLaneVisitor());
      notifyFeatureOwners(ControlType.VEHICLES, controller.getBlockEditor());
    }
  }

  /**
   * Detaches every listener whose control type is not among the given features.
   *
   * @param oldFeatures the features to keep listeners for
   */
  private void removeUnsupported(FlagSet oldFeatures) {
    listeners.fire((train) -> {
      if (!oldFeatures.contains(train.getControl())) {
        train.setTrain(null);
      }
    });
  }

  /**
   * An unowned item is claimed only when isControlled is true; an item whose owner lacks the
   * feature is taken over; an item whose owner supports the feature is left alone.
   */
  private void notifyFeatureOwners(ControlType feature, Iterable items) {
    items.forEach((object) -> {
      TrainHolder train = (TrainHolder) object;
      Controller owner = train.getTrain();
      if (owner == null) {
        if (train.isControlled()) {
          train.setTrain(this);
        }
      } else if (!owner.supports(feature)) {
        // Take over ownership
        train.setTrain(this);
      }
    });
  }

  /**
   * Adds the specified item to the queue.
   *
   * @param message the item to enqueue
   */
  @Override
  public final void enqueue(QueuedMessage message) {
    queue.add(message);
  }

  @Override
  public final void attachTrain(TrainHolder train) {
    // The train is registered with the superclass before it starts receiving events from this
    // list, and detachTrain keeps the same order.
    super.attachTrain(train);
    listeners.add(train);
  }

  @Override
  public final void detachTrain(TrainHolder train) {
    super.detachTrain(train);
    listeners.remove(train);
  }

  private void drainQueue() {
    // Waits at most 1000 ms after shutdown; any messages still in the queue are then listed at
    // CONFIG level.
    queue.shutdown();
    queue.awaitTermination(1000L);
    ImmutableList rejected = queue.snapshot();
    if (!rejected.isEmpty() && LOG.isLoggable(Level.CONFIG)) {
      LOG.config("Not executed in queue: " + rejected);
    }
  }

  @Override
  public final void dispose() {
    drainQueue();
    // Trains are detached and the list is cleared only after the queue has been drained, and the
    // superclass disposes last.
    listeners.fire((train) -> train.setTrain(null));
    listeners.clear();
    super.dispose();
  }

  @Override
  protected void onValueChanged(StateFlags operation, Object value) {
    // Every state flag passed here is cast to ControlAttribute, so any other kind of flag fails
    // with a ClassCastException.
    handleEvent((ControlAttribute) operation, value);
  }
}
