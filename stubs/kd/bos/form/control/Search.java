package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

/**
 * Stand-in for the host platform's search box: the text typed and the listeners of enter.
 */
public class Search extends Control {
    private String searchKey;
    private final List<SearchEnterListener> enterListeners = new ArrayList<>();

    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    public String getSearchKey() {
        return searchKey;
    }

    /** The user types the text and presses enter. */
    public void search(String text) {
        this.searchKey = text;
        SearchEnterEvent event = new SearchEnterEvent(this);
        enterListeners.forEach(listener -> listener.search(event));
    }
}
