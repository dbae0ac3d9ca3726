package nl.gallafen.train.model;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.route.RouteState;

/**
 * A car of the layout: its id, description, type and whether it is in use, with an image, a
 * length and the direction it runs in.
 */
public final class CarItem implements Accessory2 {

	private final List<BaseListener> listeners = new CopyOnWriteArrayList<>();
	private CarType type;
	private String name;
	private String description;
	private boolean active;
	private ItemImage image = ItemImage.of(ResourceKey.EMPTY);
	private float length;
	private Direction direction = Direction.NONE;
	private ControlType2 preferredControlMode = ControlType2.MANUAL;
	private RouteSelection routeSelection = RouteSelection.EMPTY;
	private RouteState routeState = RouteState.NONE;
	private boolean selected;
	private int profile;
	private Color color;
	private String note = ""; //$NON-NLS-1$
	private Owner owner = Owners.NONE;
	private String code = ""; //$NON-NLS-1$
	private int axles;
	private float price;
	private int rating;
	private String tag = ""; //$NON-NLS-1$
	private String zone = ""; //$NON-NLS-1$

	public CarItem(String name, String description, CarType type, boolean active) {
		this.name = name;
		this.description = (description == null) ? "" : description; //$NON-NLS-1$
		this.type = type;
		this.active = active;
	}

	@Override
	public CarType getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return description.isEmpty() ? name : description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = (description == null) ? "" : description; //$NON-NLS-1$
	}

	@Override
	public boolean isEnabled() {
		return active;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * A car is valid once it has a name and a type.
	 */
	@Override
	public boolean isValid() {
		return name != null && !name.isEmpty() && type != null;
	}

	@Override
	public ItemImage getImage() {
		return image;
	}

	public void setImage(ItemImage image) {
		this.image = (image == null) ? ItemImage.of(ResourceKey.EMPTY) : image;
	}

	@Override
	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	@Override
	public ControlType2 getPreferredControlMode() {
		return preferredControlMode;
	}

	@Override
	public void setPreferredControlMode(ControlType2 mode) {
		this.preferredControlMode = mode;
	}

	@Override
	public RouteSelection getRouteSelection() {
		return routeSelection;
	}

	@Override
	public void setRouteSelection(RouteSelection selection) {
		this.routeSelection = (selection == null) ? RouteSelection.EMPTY : selection;
	}

	@Override
	public RouteState getRouteState() {
		return routeState;
	}

	@Override
	public void setRouteState(RouteState state) {
		this.routeState = (state == null) ? RouteState.NONE : state;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int getProfile() {
		return profile;
	}

	@Override
	public void setProfile(int profile) {
		this.profile = profile;
	}

	@Override
	public void addListener(BaseListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(BaseListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void dispose() {
		listeners.clear();
	}

	@Override
	public void setCarType(CarType type) {
		this.type = type;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public String getNote() {
		return note;
	}

	@Override
	public void setNote(String note) {
		this.note = (note == null) ? "" : note; //$NON-NLS-1$
	}

	@Override
	public Owner getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Owner owner) {
		this.owner = (owner == null) ? Owners.NONE : owner;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = (code == null) ? "" : code; //$NON-NLS-1$
	}

	@Override
	public int getAxles() {
		return axles;
	}

	@Override
	public void setAxles(int axles) {
		this.axles = axles;
	}

	@Override
	public float getPrice() {
		return price;
	}

	@Override
	public void setPrice(float price) {
		this.price = price;
	}

	@Override
	public int getRating() {
		return rating;
	}

	@Override
	public void setRating(int rating) {
		this.rating = rating;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = (tag == null) ? "" : tag; //$NON-NLS-1$
	}

	@Override
	public String getZone() {
		return zone;
	}

	@Override
	public void setZone(String zone) {
		this.zone = (zone == null) ? "" : zone; //$NON-NLS-1$
	}
}
