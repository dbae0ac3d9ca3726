package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.util.function.Function;
import java.util.function.IntFunction;

import javax.swing.JScrollPane;

import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.data.model.StationSource;
import nl.gallafen.train.swing.typeselector.StationAllowanceSelector;
import nl.gallafen.train.swing.render.LabelIconRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * Class for editing the permissions in a station.
 */
public final class StationPermissionsPanel extends ListEditorPanel {

  /** Data source for all available stations. */
  private StationSource stationSource;

  /**
   * Constructor of class StationPermissionsPanel.
   *
   * @param controller
   *          The controller.
   */
  public StationPermissionsPanel(final MainFrame controller) {
    super(controller, new PermissionTableModel(), "permissions");
    buildColumns();
    initListeners();
  }

  /**
   * reset the permissions.
   */
  @Override
  public void reset() {
    // The default is allowAll, which shows one row per known station with its allowance.
    setPermissions(StationAllowances.allowAll);
  }

  /**
   * Get the station permissions.
   *
   * @return The station permissions.
   */
  public StationAllowances getPermissions() {
    // ALLOW is the default, so only the rows that differ from it are stored.
    final var allowance = Allowance.ALLOW;
    return StationAllowances.of(allowance, ((PermissionTableModel) tableModel).mapRowsCopy(
        (Function<StationAllowance, StationAllowance>) item -> {
      // Rows with the default allowance are left out.
      if (item.getAllowance() == allowance) {
        // Null rows are dropped by mapRowsCopy, so a station with only allowed rows stores an
        // empty list.
        return null;
      }
      return item;
    }));
  }

  /**
   * Set the station permissions.
   *
   * @param stationPermissions
   *          The station permissions.
   */
  public void setPermissions(final StationAllowances stationPermissions) {
    // One row per station in the source, in source order; setStationSource must be called before
    // this, or stationSource is null.
    final var permissions = ImmutableList.generate(stationSource.getSize(),
        (IntFunction<StationAllowance>) (index) -> stationPermissions.getEntry((StationData) stationSource.getElementAt(index)));
    ((PermissionTableModel) tableModel).setRows(permissions);
  }

  /**
   * Data source for all available stations.
   *
   * @param stationSource
   *          The data source for all available stations.
   */
  public void setStationSource(final StationSource stationSource) {
    this.stationSource = stationSource;
  }

  /**
   * build table with columns.
   */
  @Override
  protected void buildColumns() {
    super.buildColumns();

    ((PermissionTableModel) tableModel).addColumn(new StationTypeColumn(this, "station.type"));
    ((PermissionTableModel) tableModel).addColumn(new ItemNameColumn4(this, "item.name"));
    ((PermissionTableModel) tableModel).addColumn(new ItemDescriptionColumn3(this, "item.description"));
    ((PermissionTableModel) tableModel).addColumn(new AllowanceColumn(this, "station.allowance"));

    final var allowance = new StationAllowanceSelector();
    // Column 0 is the station type column, the first one added above.
    table.setSortColumn(0);
    // Column 3 is the allowance column; its choices are every Allowance value.
    table.setChoices(3, Allowance.values());
    table.setRenderer(new LabelIconRenderer(false));
    table.setDefaultEditor(Allowance.class, allowance.getCellEditor());
    getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
  }
}
