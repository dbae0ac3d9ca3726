package nl.gallafen.train.track.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;

/**
 * Watches the accessory that owns a node, and the nodes behind it. When a state, target or
 * reservation change of the accessory changes the node it leads to, the watched node is reported
 * removed if it no longer leads on, added if it leads on again.
 */
abstract class NodeState implements NodeObserver, TimetableListener {

	protected NodeState(NodeListener listener, Node next) {
		this(listener, next == null ? ImmutableList.empty() : ImmutableList.singleton(next));
	}

	protected NodeState(NodeListener listener, ImmutableList nodes) {
		this.listener = listener;
		this.nodes = nodes;
	}

	public abstract TrackElement getAccessory();

	protected abstract Node computeActive();

	protected abstract Node getNode();

	public abstract void propertyChanged(TrackElement owner, ConfigField property, Object value);

	@Override
	public void onAttach() {
		active = computeActive();
		TrackElement accessory = getAccessory();
		if (accessory != null)
			accessory.addListener(this);
		// The nodes behind this one are watched too, so a change further along the path is
		// reported to the same listener.
		List<NodeObserver> list = new ArrayList<>();
		for (Node node : (Iterable<Node>)nodes) {
			NodeObserver observer = node != null ? node.observe(listener) : null;
			if (observer != null) {
				observer.onAttach();
				list.add(observer);
			}
		}
		observers = list;
	}

	@Override
	public void onDetach() {
		TrackElement accessory = getAccessory();
		if (accessory != null)
			accessory.removeListener(this);
		for (NodeObserver observer : observers)
			observer.onDetach();
		observers = new ArrayList<>();
	}

	protected final void update() {
		Node now = computeActive();
		Node before = active;
		active = now;
		if (now != before) {
			if (now == null)
				listener.onRemoved(getNode());
			else
				listener.onAdded(getNode());
		}
	}

	@Override
	public void onTimetableStart(TrackElement timetable) {
		update();
	}

	@Override
	public void onTimetableEnd(TrackElement timetable) {
		update();
	}

	@Override
	public void onTimetableEvent(TrackElement timetable, Reservation previous) {
		update();
	}

	@Override
	public void onTimetableTick(TrackElement timetable, int time, int items) {
		// A range report changes neither state nor reservation.
	}

	@Override
	public void disposed(Configurable source) {
		// The accessory is gone: unregister so it holds no reference to this observer, and have
		// the node rebuilt.
		source.removeListener(this);
		listener.onRemoved(getNode());
	}

	private final NodeListener listener;

	private final ImmutableList nodes;

	private List<NodeObserver> observers = new ArrayList<>();

	private volatile Node active;

}
