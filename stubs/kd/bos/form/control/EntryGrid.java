package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;

/**
 * Stand-in for the host platform's entry grid: the rows the user selected, cell clicks and column
 * properties such as headers.
 */
public class EntryGrid extends Control {
    private final List<CellClickListener> cellClickListeners = new ArrayList<>();
    private int[] selectRows = new int[0];

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /** The user selects rows; the first becomes the entry's current row. */
    public void selectRows(int... rows) {
        this.selectRows = rows;
        if (rows.length > 0) {
            getView().getModel().setEntryCurrentRowIndex(getKey(), rows[0]);
        }
    }

    /** The user clicks a cell, which also makes its row the current one. */
    public void cellClick(String fieldKey, int row) {
        selectRows(row);
        CellClickEvent event = new CellClickEvent(this, fieldKey, row);
        cellClickListeners.forEach(listener -> listener.cellClick(event));
    }

    public void setColumnProperty(String fieldKey, String property, Object value) {
        record("column " + property, fieldKey + " = " + value);
    }
}
