/*
 * Editor panel for a train type: one tab holds speed, weight class, block reservation counts,
 * priority and option check boxes, another the block permissions, a third the comment, and the
 * values are copied to and from a TrainType2. Every input reports edits through the base panel's
 * listeners. attach fills a shared block list from the context's block editor and listens to it,
 * so route changes refresh the permissions panel, and detach undoes both steps. The untyped write
 * methods all build the item through buildItem, which creates a new type when given null.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public final class TrainEditPanel extends BaseEditPanel {

    private final nl.gallafen.train.swing.data.source.BlockListModel reservations;
    private final nl.gallafen.train.swing.data.adapter.BlockListAdapter routeListener;
    private final nl.gallafen.swing.file.FloatField maxSpeed;
    private final nl.gallafen.train.swing.controls.OptionSelector weightClass;
    private final nl.gallafen.swing.file.NumberField reservationCount;
    private final nl.gallafen.swing.file.NumberField reservedStart;
    private final nl.gallafen.train.swing.controls.PrioritySelector comment;
    private final InputGroup<nl.gallafen.train.model.TrainTypeOption> accessList;
    /**
     * Created during field initialisation, before the constructor body runs.
     */
    private final BlockPermissionPanel connectionPanel =
        new BlockPermissionPanel(appController);
    private final JTabbedPane tabs = createTabs();

    public TrainEditPanel(nl.gallafen.train.swing.MainFrame controller,
            nl.gallafen.train.swing.table.TableRowListener tableRowListener) {
        super(controller, controller.getTrainTypes(), tableRowListener);
        nl.gallafen.swing.format.NumberEnumFormatter speedUnitSetting = controller.getStyle();
        reservations = new nl.gallafen.train.swing.data.source.BlockListModel();
        routeListener = new nl.gallafen.train.swing.data.adapter.BlockListAdapter(reservations);
        // Route changes from the block editor reach onRouteChanged through this adapter once
        // attach has registered it.
        routeListener.setChangeHandler(
            (Consumer<nl.gallafen.train.model.Block2>) this::onRouteChanged);
        maxSpeed = nl.gallafen.swing.file.FloatField.create(
            "train.speed.max", 1.0f,
            500.0f, 5.0f,
            80.0f,
            speedUnitSetting, 0.0f);
        weightClass = new nl.gallafen.train.swing.controls.OptionSelector(
            "train.weight.class");
        reservationCount = nl.gallafen.swing.file.NumberField.create(
            "route.reservation.count",
            1,
            25,
            1,
            2);
        reservedStart = nl.gallafen.swing.file.NumberField.create(
            "route.reserved.start",
            1,
            25,
            1,
            1);
        comment = new nl.gallafen.train.swing.controls.PrioritySelector();
        accessList = InputGroup.fromSet(
            nl.gallafen.train.model.TrainTypeOption.getOptionList(),
            nl.gallafen.train.model.TrainTypeOption.class);
        // Called last, after every final field above is assigned, because buildContent adds
        // listeners to all of them.
        buildContent();
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        ChangeListener cl = getChangeListener();
        nl.gallafen.swing.field.ValueListener dcl = getValueListener();
        maxSpeed.addChangeListener(cl);
        weightClass.addChangeListener(cl);
        // The two counters report through the value listener, the other inputs through the change
        // listener.
        reservationCount.addValueListener(dcl);
        reservedStart.addValueListener(dcl);
        comment.addChangeListener(cl);
        accessList.addChangeListener(cl);
        // The permissions panel shares the reservations list that attach fills and detach clears.
        connectionPanel.setBlocks(reservations);
        connectionPanel.addChangeListener(getChangeListener());
        nl.gallafen.swing.layout.FormBuilder mx = nl.gallafen.swing.layout.FormBuilder.createHeader(null);
        mx.start();
        fillHeader(mx);
        nl.gallafen.swing.layout.FormBuilder items = nl.gallafen.swing.layout.FormBuilder.createForm(null);
        items.start();
        items.addTitle(nl.gallafen.util.Messages.get("speed"));
        items.add(maxSpeed.getLabel());
        items.add(maxSpeed.getComponent());
        items.nextRow();
        items.add(weightClass.getLabel());
        items.add(weightClass.getComponent());
        items.nextRow();
        items.addTitle(nl.gallafen.util.Messages.get("block"));
        items.add(reservationCount.getLabel());
        items.add(reservationCount.getComponent());
        items.nextRow();
        items.add(reservedStart.getLabel());
        items.add(reservedStart.getComponent());
        items.nextRow();
        items.add(comment.getLabel());
        items.add(comment.getComponent());
        items.nextRow();
        items.finish();
        accessList.addTo(items);
        tabs.addTab(nl.gallafen.util.Messages.get("item.options"), items.getPanel());
        tabs.addTab(nl.gallafen.util.Messages.get("permissions"),
            connectionPanel.getComponent());
        tabs.addTab(nl.gallafen.util.Messages.get("item.comment"), getCommentPanel());
        JPanel ed = getContentPanel();
        ed.add(mx.getPanel(), BorderLayout.NORTH);
        ed.add(tabs, BorderLayout.CENTER);
        // A newly built panel starts with its inputs disabled until setActive(true).
        setActive(false);
    }

    private void onRouteChanged(nl.gallafen.train.model.Block2 unused) {
        // The changed block is ignored; the permissions panel refreshes as a whole.
        connectionPanel.refresh();
    }

    @Override
    public void release() {
        super.release();
        // Returns every input to its default; the options go back to TrainType2's default options.
        maxSpeed.reset();
        weightClass.clearSelection();
        reservationCount.reset();
        reservedStart.reset();
        comment.clearSelection();
        accessList.setSelected(nl.gallafen.train.model.TrainType2.DEFAULT_OPTIONS);
        connectionPanel.reset();
    }

    @Override
    public void setActive(boolean value) {
        super.setActive(value);
        maxSpeed.setEnabled(value);
        weightClass.setEditable(value);
        reservationCount.setEnabled(value);
        reservedStart.setEnabled(value);
        comment.setEnabled(value);
        accessList.setEnabled(value);
        connectionPanel.setEnabled(value);
    }

    private void applySpeed(nl.gallafen.train.model.SpeedLimit speed) {
        // Only the forward value of the limit is shown.
        maxSpeed.setValue(speed.getForward());
    }

    private nl.gallafen.train.model.SpeedLimit getSpeedValue() {
        // A symmetric limit is built from the single field, so a type whose limits differ by
        // direction is written back with its forward value both ways.
        return nl.gallafen.train.model.SpeedLimit.symmetric(maxSpeed.getValue());
    }

    public nl.gallafen.train.model.TrainType2 buildItem(
            nl.gallafen.train.model.TrainType2 old) {
        String fullName = getFullName();
        String shortName = getShortName();
        nl.gallafen.train.model.TrainType2 newItem;
        // With no old item a new type is made through the item list, cast to TrainTypeList;
        // otherwise the old item is changed in place and returned, so callers get the same object
        // back.
        if (old == null) {
            newItem = ((nl.gallafen.train.swing.data.lists.TrainTypeList) getItemList())
                .createTrainType(fullName, shortName, true);
        } else {
            newItem = old;
            newItem.setStoredName(fullName);
            newItem.setShortName(shortName);
        }
        newItem.setSpeedLimit(getSpeedValue());
        newItem.setWeightClass(
            (nl.gallafen.train.model.TrainWeight) weightClass.getSelection());
        newItem.setReservationCount(reservationCount.getValue());
        newItem.setReservedStartCount(reservedStart.getValue());
        newItem.setPriority(
            (nl.gallafen.train.model.Priority) comment.getSelection());
        newItem.setOptions(accessList.getSelected());
        newItem.setPermissions(
            (nl.gallafen.train.model.BlockAccess) connectionPanel.getPermissions());
        newItem.setComment(getComment());
        return newItem;
    }

    public void loadItem(nl.gallafen.train.model.TrainType2 item) {
        applySpeed(item.getSpeedLimit());
        weightClass.setSelection(item.getWeightClass());
        reservationCount.setValue(item.getReservationCount());
        reservedStart.setValue(item.getReservedStartCount());
        comment.setSelection(item.getPriority());
        accessList.setSelected(item.getOptions());
        connectionPanel.setPermissions(item.getPermissions());
    }

    @Override
    public void attach() {
        nl.gallafen.train.model.BlockEditor editor = getContext().getBlockEditor();
        // Fills the list before adding the listener, so later block changes refresh the
        // permissions panel against a filled list.
        reservations.setAll((Collection) editor.getBlocks());
        editor.addListener(routeListener);
    }

    @Override
    public void detach() {
        // Reverses attach: stops listening to the block editor, then empties the shared list.
        getContext().getBlockEditor().removeListener(routeListener);
        reservations.clear();
    }

    @Override
    public void loadFromNode(nl.gallafen.common.config.ConfigElement root) {
        // A null root leaves the tab selection and permission columns as they are.
        if (root != null) {
            nl.gallafen.swing.state.ComponentState.restore(tabs, root);
            connectionPanel.loadFromNode(root);
        }
    }

    @Override
    public void saveToNode(nl.gallafen.common.config.ConfigElement root) {
        // Saving needs a node and fails on null.
        nl.gallafen.util.Checks.requireNonNull(root, "node");
        nl.gallafen.swing.state.ComponentState.store(tabs, root);
        connectionPanel.saveToNode(root);
    }

    // Untyped entry points delegating to the typed item methods.
    @Override
    public Object writeItem(Object item) {
        // Casts to TrainType2; another type throws ClassCastException, while null passes the cast
        // and yields a new type.
        return buildItem((nl.gallafen.train.model.TrainType2) item);
    }

    @Override
    public void readItem(nl.gallafen.util.ResourceItem item) {
        loadItem((nl.gallafen.train.model.TrainType2) item);
    }

    @Override
    public Object writeValue(Object value) {
        // Takes the same path as writeItem.
        return buildItem((nl.gallafen.train.model.TrainType2) value);
    }

    /**
     * The editor writes the panel through here: into the given type, or into a new one for null.
     */
    @Override
    public nl.gallafen.util.ResourceItem createItem(nl.gallafen.util.ResourceItem old) {
        return buildItem((nl.gallafen.train.model.TrainType2) old);
    }

}
