package kd.bos.dataentity.entity;

import java.io.Serializable;

/**
 * Stand-in for the host platform's multi-language text: this host runs in one language, so a
 * LocaleString holds one value.
 */
public class LocaleString implements Serializable {
    private static final long serialVersionUID = 1L;
    private String localeValue;

    public LocaleString() {
    }

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    public String getLocaleValue() {
        return localeValue;
    }

    public void setLocaleValue(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String toString() {
        return localeValue == null ? "" : localeValue;
    }
}
