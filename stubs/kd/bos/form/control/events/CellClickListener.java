package kd.bos.form.control.events;

/**
 * Stand-in for the host platform's grid cell listener.
 */
public interface CellClickListener {
    void cellClick(CellClickEvent evt);

    void cellDoubleClick(CellClickEvent evt);
}
