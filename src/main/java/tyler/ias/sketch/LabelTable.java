/*
 * Shows the canvas's displayed areas as a single-selection table above a LabelDetail panel in a
 * vertical split. The table model reads every cell straight from canvas.modelVisible, so that list
 * must be replaced before fireTableDataChanged runs. Choosing a row stores the area in the static
 * CurrentRowSelection, shows its details and repaints the canvas. An UPDATED action from the
 * sketch model runs refresh, which rebuilds canvas.modelVisible and reselects the previously
 * chosen area if it is still displayed.
 */
package tyler.ias.sketch;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The right panel: the table of the displayed areas, with the chosen area's
 * details (LabelDetail) below it.
 */
public class LabelTable extends JPanel {

    private static final long serialVersionUID = 1L;

    // the area chosen in the table; Area.paint fills it once, then clears it
    public static Area CurrentRowSelection;

    /**
     * The column order fixes the indexes that getValueAt and getColumnClass switch on, with index
     * 3 as the area column.
     */
    private static final String[] columnNames = { "L#", "Codes", "Description", "Area" };

    private Canvas canvas;
    private JTable table;
    private JSplitPane splitPane;
    private LabelDetail detail;
    /**
     * Set only during refresh, so the listener ignores the selection changes that rebuilding the
     * rows fires.
     */
    private boolean refreshing = false;

    // table model over the canvas's displayed areas
    private AbstractTableModel tableModel = new AbstractTableModel() {

        private static final long serialVersionUID = 1L;

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return canvas.modelVisible.size();
        }

        public String getColumnName( int col ) {
            return columnNames[col];
        }

        public Class<?> getColumnClass( int col ) {
            // Column 3 is declared Integer so it sorts and aligns numerically, which must match
            // the Integer built in getValueAt.
            return col == 3 ? Integer.class : String.class;
        }

        public Object getValueAt( int row, int col ) {
            Area area = canvas.modelVisible.get( row );
            switch ( col ) {
            case 0:
                return area.lline;
            case 1:
                return area.getAreaCodes();
            case 2:
                return area.getAreaDescription();
            default:
                // The int cast cuts the surface area toward zero, so 12.9 shows as 12.
                return Integer.valueOf( (int) area.getSurfaceArea() );
            }
        }
    };

    public LabelTable( Canvas canvas ) {
        this.canvas = canvas;

        setLayout( new BorderLayout() );
        setBackground( Configuration.RIGHT_PANEL_COLOR );

        table = new JTable( tableModel );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        table.getSelectionModel().addListSelectionListener( new ListSelectionListener() {

            public void valueChanged( ListSelectionEvent e ) {
                // Skips events while a selection is still being dragged, during refresh, and when
                // the selection becomes empty (row -1).
                if ( !e.getValueIsAdjusting() && !refreshing && table.getSelectedRow() >= 0 ) {
                    showRow( table.getSelectedRow() );
                }
            }
        } );

        detail = new LabelDetail( canvas );
        splitPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, new JScrollPane( table ), new JScrollPane( detail ) );
        splitPane.setOneTouchExpandable( true );
        add( splitPane, BorderLayout.CENTER );

        // start with the detail fields hidden
        detail.showDetails( canvas.modelVisible, -1, splitPane );

        canvas.getModel().addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                if ( e.getActionCommand().equals( SketchModel.UPDATED ) ) {
                    refresh();
                }
            }
        } );
    }

    /**
     * Choose the area of the given table row: highlight it and show its details.
     */
    private void showRow( int row ) {
        CurrentRowSelection = canvas.modelVisible.get( row );
        detail.showDetails( canvas.modelVisible, row, splitPane );
        canvas.repaint();
    }

    /**
     * Rebuild the displayed areas from the model and the rows from them,
     * keeping the chosen area chosen.
     */
    private void refresh() {
        int row = table.getSelectedRow();
        // The old row is checked against the old list's size before the get, since the selection
        // may point past it.
        Area chosen = row >= 0 && row < canvas.modelVisible.size() ? canvas.modelVisible.get( row ) : null;
        canvas.modelVisible = new AreaSetVisible( canvas.getModel() );
        refreshing = true;
        // Firing a full data change clears the table's selection, which is why the chosen area was
        // captured first and is looked up again by getIndexOf below.
        tableModel.fireTableDataChanged();
        row = chosen == null ? -1 : canvas.modelVisible.getIndexOf( chosen );
        if ( row >= 0 ) {
            table.setRowSelectionInterval( row, row );
        } else if ( chosen != null ) {
            // The chosen area is no longer displayed, so the detail fields are hidden as at
            // startup.
            detail.showDetails( canvas.modelVisible, -1, splitPane );
        }
        refreshing = false;
    }
}
