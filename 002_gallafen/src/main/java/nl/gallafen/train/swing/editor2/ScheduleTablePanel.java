/*
 * Shows a FeedbackManager2's feedback items in an ItemTablePanel backed by an AddressNameTable,
 * with a ScheduleAdapter that the base constructor obtains through createEditor. initComponents
 * adds an icon column and two pattern columns, installs track renderers and gives the toolbar a
 * DetectorRenderer. Template rows are ScheduleRow objects, which create feedback items in this
 * panel's document.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.label.RouteLabelRenderer;
import nl.gallafen.train.swing.render.DetectorRenderer;
import nl.gallafen.train.swing.render.TrackNameRenderer;
import nl.gallafen.train.swing.render.TrackTypeRenderer;
import nl.gallafen.train.swing.table.adapter.ScheduleAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.AddressNameTable;

public final class ScheduleTablePanel extends ItemTablePanel
{
	public ScheduleTablePanel(MainFrame app, FeedbackManager2 document, boolean editable)
	{
		super(app, document, new AddressNameTable(), editable);
		// initComponents is not run by the base constructor and must follow it here.
		initComponents();
	}

	protected ScheduleAdapter createEditor(AddressNameTable tableModel)
	{
		return new ScheduleAdapter(tableModel);
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		// One track formatter from the context serves both the name renderer and the toolbar
		// renderer.
		TrackInfoFormatter fmt = getContext().getTrackFormatter();
		table.setDefaultRenderer(new TrackTypeRenderer(false));
		table.addIconColumn(0);
		table.addColumn(1, SPEED_PATTERN, true);
		table.addColumn(2, NUMBER_PATTERN, false);
		table.setDefaultRenderer(new TrackNameRenderer(fmt));
		// The address column shows the feedback's input address, as the locomotive list does.
		table.setRenderer(new RouteLabelRenderer());
		table.setMinWidth(20);
		toolbar.setRenderer(new DetectorRenderer(fmt));
	}

	protected TableRow createRow(RailItem item)
	{
		return new ScheduleRow(this, item);
	}

	@Override
	protected TableRow createRow(ResourceItem item)
	{
		return createRow((RailItem) item);
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return createEditor((AddressNameTable) tableModel);
	}
}
