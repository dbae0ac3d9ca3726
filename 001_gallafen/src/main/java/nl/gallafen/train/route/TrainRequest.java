package nl.gallafen.train.route;

import nl.gallafen.train.listener2.ActivityAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEvent;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.ImmutableList;

/**
 * A routing request for one train, from a source step along a path of route
 * items. While active, the request is attached to the segment handlers of its
 * path.
 * 
 * <p>
 * The request exposes three core transitions:
 * <ul>
 * <li><strong>activate</strong> &mdash; creates missing segment handlers and
 * attaches the request to them.</li>
 * <li><strong>tryStart</strong> &mdash; asks the route manager to start the
 * train and reserve the path.</li>
 * <li><strong>deactivate</strong> &mdash; detaches the request from its
 * segment handlers.</li>
 * </ul>
 * </p>
 * <p>
 * Requests are ordered by their reversed flag first and then by the priority
 * of the train.
 * </p>
 *
 */
final class TrainRequest extends ActivityAdapter implements Comparable, RequestView {

  /**
   * Checks the assertion status of RouteManager rather than this class, so the train check below
   * follows the assertion setting of that class.
   */
  private static final boolean assertionsOff = !RouteManager.class.desiredAssertionStatus();
  final RouteManager manager;
  private final Decoder train;
  private final Step source;
  private final ImmutableList path;
  private final Priority priority;
  private final boolean reversed;
  private final boolean allowShunt;
  private final boolean locked;
  private final SegmentHandler[] segments;
  private final RequestListener listener;
  private ImmutableList handlers;
  private boolean active, started;

  /**
   * Creates a request for a given train that should travel from the supplied
   * source step along the given path.
   *
   * @param manager  the route manager handling this request.
   * @param train    the train for which the route needs to be reserved.
   * @param source   the step the train departs from.
   * @param path     the route items in the order they will be traversed.
   * @param reversed whether the train runs reversed.
   * @param allowShunt passed to the start check of the manager.
   * @param locked   passed to the reservation of the manager.
   * @param segments the segment handlers of the path; {@code null} entries are
   *                 created by this request.
   * @param listener notified by {@link #cancelAndNotify()}.
   * @throws AssertionError if the {@code train} argument is {@code null} while
   *                         assertions are enabled.
   */
  public TrainRequest(RouteManager manager, Decoder train, Step source, ImmutableList path,
      boolean reversed, boolean allowShunt, boolean locked, SegmentHandler[] segments,
      RequestListener listener) {
    // With assertions off a null train is not caught here; the next line then fails on
    // train.getSignal().
    assert assertionsOff || (train != null) : "No train specified";
    this.manager = manager;
    final Signal2 signal = train.getSignal();
    this.train = train;
    this.source = source;
    this.path = path;
    // A train without a signal gets Priority.DEFAULT, so compareRequest always has a priority to
    // compare.
    this.priority = signal != null ? signal.getPriority() : Priority.DEFAULT;
    this.reversed = reversed;
    this.allowShunt = allowShunt;
    this.locked = locked;
    this.segments = segments;
    this.listener = listener;
  }

  /**
   * Only detaches while active, so calling this twice or before activate does nothing; handlers is
   * non-null whenever active is true.
   */
  private void clearHandlers() {
    if (active) {
      handlers.forEach(segment -> segment.detach(this));
      active = false;
    }
  }

  /**
   * Creates the missing segment handlers of the path and attaches this request
   * to them.
   */
  public void activate() {
    if (active) {
      return;
    }
    // Handlers are built once and reused on later activations; segments must hold at least as many
    // slots as the path has items.
    if (handlers == null) {
      int count = 0;
      BlockLocation start = source;
      for (BlockLocation end : (Iterable<BlockLocation>) path) {
        // Existing handlers are kept; only null slots get a new handler from the previous item to
        // this one, and only the first segment starts at the source.
        if (segments[count] == null) {
          final SegmentHandler handler = SegmentHandler.create(start, end, start == source);
          segments[count] = handler;
        }
        start = end;
        ++count;
      }
      // Runs after every slot is filled, so the manager sees a complete segment array.
      handlers = manager.buildHandlers(segments);
    }
    handlers.forEach(segment -> segment.attach(this));
    active = true;
  }

  /**
   * Attempts to start the train using this request. When the manager allows
   * the start and reserves the path, the request is marked as started. When the
   * start is allowed but the reservation fails, the request is activated;
   * otherwise it is detached from its segment handlers.
   *
   * @return <code>true</code> when the path was reserved.
   */
  public boolean tryStart() {
    // A started request never retries, so a second call returns false without asking the manager.
    if (started) return false;
    if (manager.canStart(source, path, train, allowShunt)) {
      if (manager.reserve(train, source, path, reversed, locked, segments)) {
        started = true;
        return true;
      }
      // Start allowed but reservation failed: stays attached so segment events can trigger another
      // attempt.
      activate();
    } else {
      // Start not allowed: detaches from all segments.
      clearHandlers();
    }
    return false;
  }

  /**
   * Matches on identity of the train and of the source block only; the path is not compared.
   */
  public boolean isSameAs(TrainRequest other) {
    return train == other.train && getSourceBlock() == other.getSourceBlock();
  }

  @Override
  public Decoder getTrain() {
    return train;
  }

  public Block2 getSourceBlock() {
    return source.getBlock();
  }

  public Block2 getDestinationBlock() {
    // Assumes the last path item is a RouteNode; an empty path fails here.
    return ((RouteNode) path.getLast()).getBlock();
  }

  @Override
  public Step getSource() {
    return source;
  }

  @Override
  public ImmutableList getPath() {
    return path;
  }

  @Override
  public boolean isReversed() {
    return reversed;
  }

  @Override
  public boolean isLocked() {
    return locked;
  }

  public void deactivate() {
    clearHandlers();
  }

  @Override
  public void cancel() {
    manager.remove(this);
  }

  /**
   * Removes the request from the manager and lets the manager notify the
   * {@link RequestListener}.
   */
  public void cancelAndNotify() {
    manager.remove(this);
    // Notification is handed to the manager to run, so the listener is called after removal.
    manager.execute(() -> listener.notify(this));
  }

  /**
   * Non-reversed requests sort before reversed ones; within a group the order follows the
   * priority.
   */
  public int compareRequest(TrainRequest other) {
    if (this.reversed != other.reversed) {
      return this.reversed ? 1 : -1;
    }
    return this.priority.compareTo(other.priority);
  }

  @Override
  public void onEvent(TrackPart track) {
    track.addRequest(this);
  }

  @Override
  public void onBlockChange(TrackPart track, BlockEvent event) {
    // Reaching a stopped state on any attached track reports the destination block as reached.
    if (track.getState().isStopped()) {
      manager.onDestinationReached(getDestinationBlock());
    }
  }

  @Override
  public String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("train=");
    b.append(train.getName());
    b.append(" src=");
    b.append(getSourceBlock().getName());
    b.append(" dst=");
    boolean first = true;
    // Lists every path item, including the destination, separated by "|".
    for (BlockLocation item : (Iterable<BlockLocation>) path) {
      if (first) {
        first = false;
      } else {
        b.append("|");
      }
      b.append(item.getBlock().getName());
    }
    return b.toString();
  }

  @Override
  public void dispatch(Item2 item) {
    // Assumes every dispatched item is a TrackPart.
    onEvent((TrackPart) item);
  }

  @Override
  public int compareTo(Object o) {
    // Throws ClassCastException for anything other than a TrainRequest.
    return compareRequest((TrainRequest) o);
  }

}
