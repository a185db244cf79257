package com.priledor.style.picscollage;

/**
 * Image URIs in the scheme form the image loaders read: "assets://path", "file:///abs/path",
 * "drawable://resId", "http://...", "https://...".
 */
public final class FileSources {

    private FileSources() {
    }

    public enum Source {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable");

        private final String prefix;

        Source(String scheme) {
            this.prefix = scheme + "://";
        }

        /**
         * The path with this scheme put in front.
         */
        public String wrap(String path) {
            return prefix + path;
        }

        public String resolve(String path) {
            return wrap(path);
        }

        public String locate(String path) {
            return wrap(path);
        }

        public String toUrl(String path) {
            return wrap(path);
        }
    }
}
