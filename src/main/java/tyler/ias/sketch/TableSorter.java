package tyler.ias.sketch;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Sorts the rows of a list of values table when a column header is clicked.
 */
public class TableSorter extends TableRowSorter<TableModel> {

    public TableSorter( TableModel model ) {
        super( model );
    }
}
