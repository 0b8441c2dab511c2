package kd.bos.form.control;

/**
 * Stand-in for the host platform's tree entry grid: an entry grid whose rows nest by parent id.
 */
public class TreeEntryGrid extends EntryGrid {
    public void setCollapse(boolean collapse) {
        record("collapse", collapse);
    }
}
