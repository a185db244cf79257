package com.priledor.style.picscollage;

/**
 * The frame that GL filter passes hand on: a texture of a given size and the source that produced
 * it. Frame sources (FilterNode) and filters (BaseGlFilter) both implement this, so their code names
 * the frame simply as Frame (FilterNode.Frame, FramePipeline.Frame and Frame are the same class).
 */
public interface FramePipeline {

    /**
     * A producer of frames. Filters test it for DetectionSource to get face results.
     */
    interface Source {
    }

    class Frame {
        private final Source source;
        private final int textureId;
        private final int width;
        private final int height;

        public Frame(Source source, int textureId, int width, int height) {
            this.source = source;
            this.textureId = textureId;
            this.width = width;
            this.height = height;
        }

        public Source getSource() {
            return source;
        }

        public int getTextureId() {
            return textureId;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
