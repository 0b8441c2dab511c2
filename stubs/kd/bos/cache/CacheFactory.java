package kd.bos.cache;

import java.io.InputStream;

import kd.bos.host.Host;

/**
 * Stand-in for the host platform's cache factory: its temporary file cache keeps a file and hands
 * back a URL that reaches it.
 */
public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return new TempFileCache();
    }

    /** The temporary file cache. */
    public static class TempFileCache {
        /** Keeps the file for the given seconds (this host keeps it until it stops) and returns its URL. */
        public String saveAsUrl(String name, InputStream in, int timeout) {
            return Host.current().saveTempFile(name, in);
        }
    }
}
