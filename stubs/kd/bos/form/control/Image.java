package kd.bos.form.control;

/**
 * Stand-in for the host platform's image control: the URL it shows.
 */
public class Image extends Control {
    public void setUrl(String url) {
        record("imageUrl", url);
    }
}
