package kd.bos.form.control;

/**
 * Stand-in for the host platform's image control: the URL it shows.
 */
public class Image extends Control {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        record("imageUrl", url);
    }
}
