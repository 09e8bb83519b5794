package tyler.ias.sketch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The list of values pick list: a modal dialog listing the codes in a sortable table.
 */
public class LovView extends JPanel {

    private static final long serialVersionUID = 1L;

    private String[] columnNames = {};
    private String[][] data = {};
    private final boolean sortable;
    private final Vector<ActionListener> listeners = new Vector<ActionListener>();

    // the chosen row, in model order
    private String[] chosen;
    private JDialog dialog;

    /** the table model over the list of values data */
    public class LovTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName( int col ) {
            return columnNames[col];
        }

        public Object getValueAt( int row, int col ) {
            // A row shorter than the column list shows "" in its missing columns instead of
            // failing.
            return col < data[row].length ? data[row][col] : "";
        }
    }

    /**
     * @param sortable true to let the user sort the rows by clicking a column header
     */
    public LovView( boolean sortable ) {
        super( new BorderLayout() );
        this.sortable = sortable;
    }

    public void setColumnNames( String[] columnNames ) {
        this.columnNames = columnNames;
    }

    public void setData( String[][] data ) {
        this.data = data;
    }

    /** the listeners are told of the chosen row; the event's source is the row */
    public void addActionListener( ActionListener listener ) {
        listeners.add( listener );
    }

    /**
     * Show the list in a modal dialog.
     * @param title the dialog title
     * @return the chosen row with all its columns, or "" in each column when cancelled
     */
    public String[] showLov( String title ) {
        final JTable table = new JTable( new LovTableModel() );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        if ( sortable ) {
            table.setRowSorter( new TableSorter( table.getModel() ) );
        }
        table.addMouseListener( new MouseAdapter() {

            public void mouseClicked( MouseEvent e ) {
                if ( e.getClickCount() == 2 ) {
                    choose( table );
                }
            }
        } );

        JButton okButton = new JButton( "OK" );
        okButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                choose( table );
            }
        } );
        JButton cancelButton = new JButton( "Cancel" );
        cancelButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e ) {
                dialog.dispose();
            }
        } );
        JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        buttons.add( okButton );
        buttons.add( cancelButton );

        // A panel shown a second time drops the table and buttons of the earlier call before
        // adding new ones.
        removeAll();
        add( new JScrollPane( table ), BorderLayout.CENTER );
        add( buttons, BorderLayout.SOUTH );
        setPreferredSize( new Dimension( 500, 300 ) );

        // This is reset on each call so that a cancel never returns the row chosen in an earlier
        // showing.
        chosen = null;
        dialog = new JDialog( (Frame) null, title, true );
        dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        dialog.getContentPane().add( this );
        dialog.getRootPane().setDefaultButton( okButton );
        dialog.pack();
        dialog.setLocationRelativeTo( null );
        // On a modal dialog this call blocks until choose or Cancel disposes it, so chosen is
        // final by the next line.
        dialog.setVisible( true );

        if ( chosen == null ) {
            // A cancel or window close leaves chosen null. The caller then gets one "" per column,
            // counted from the first data row, or from the column names when there are no rows.
            // For example, three columns give {"", "", ""}.
            chosen = new String[data.length > 0 ? data[0].length : columnNames.length];
            Arrays.fill( chosen, "" );
        }
        return chosen;
    }

    private void choose( JTable table ) {
        int viewRow = table.getSelectedRow();
        // With no row selected, OK and double clicks do nothing and the dialog stays open.
        if ( viewRow < 0 ) {
            return;
        }
        // With a sorter the view rows are reordered, so the selected view row must be mapped back
        // to its data row. The clone means the returned row and the event source are separate from
        // the table's data.
        chosen = data[table.convertRowIndexToModel( viewRow )].clone();
        for ( int i = 0; i < listeners.size(); i++ ) {
            // Every listener gets the same chosen row as the event's source, before the dialog
            // closes.
            listeners.get( i ).actionPerformed( new ActionEvent( chosen, ActionEvent.ACTION_PERFORMED, "LOV_CHOSEN" ) );
        }
        dialog.dispose();
    }
}
