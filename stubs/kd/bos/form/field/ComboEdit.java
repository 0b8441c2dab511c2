package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform's combo field control: the items it offers.
 */
public class ComboEdit extends FieldEdit {
    public void setComboItems(List<ComboItem> comboItems) {
        record("comboItems", comboItems == null ? new ArrayList<>() : comboItems);
    }
}
