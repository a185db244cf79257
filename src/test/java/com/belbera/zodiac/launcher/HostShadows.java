package com.belbera.zodiac.launcher;

import android.app.ActivityThread;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.rules.ExternalResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/**
 * The host's parts that the start command and every test share (src/test/resources/robolectric.properties names
 * them): the GIF decoder's native entry and the process that the program starts in.
 */
public class HostShadows {

    /** The process that the program starts in: -Dstart.process=NAME (e.g. emoji, work), else the main process. */
    @Implements(Application.class)
    public static class StartProcess extends ShadowApplication {
        @Implementation
        protected static String getProcessName() {
            String main = ActivityThread.currentProcessName();
            String process = System.getProperty("start.process", "");
            return process.isEmpty() ? main : main + ":" + process;
        }
    }

    /** A test class's rule that starts the program in the process NAME, as -Dstart.process=NAME does. */
    public static ExternalResource startIn(String process) {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("start.process", process);
            }

            @Override
            protected void after() {
                System.clearProperty("start.process");
            }
        };
    }

    /**
     * android-gif-drawable's native decoder (libpl_droidsonroids_gif.so, which the host can't load): a GIF is
     * decoded with the host's BitmapFactory and shows its first frame; anything else is refused as not a GIF.
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class GifDecoder {
        private static final Map<Long, Bitmap> frames = new ConcurrentHashMap<>();
        private static final AtomicLong lastHandle = new AtomicLong();

        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static long openDirectByteBuffer(ByteBuffer buffer) throws GifIOException {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.duplicate().get(bytes);
            return open(bytes);
        }

        @Implementation
        protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor)
                throws IOException {
            FileInputStream in = new FileInputStream(fd);
            in.getChannel().position(offset);
            return open(in.readAllBytes());
        }

        private static long open(byte[] bytes) throws GifIOException {
            Bitmap frame = bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F'
                    ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
            if (frame == null) {
                throw ReflectionHelpers.callConstructor(GifIOException.class,
                        ClassParameter.from(int.class, GifError.NOT_GIF_FILE.getErrorCode()),
                        ClassParameter.from(String.class, null));
            }
            long handle = lastHandle.incrementAndGet();
            frames.put(handle, frame);
            return handle;
        }

        @Implementation
        protected static int getWidth(long handle) {
            return frames.get(handle).getWidth();
        }

        @Implementation
        protected static int getHeight(long handle) {
            return frames.get(handle).getHeight();
        }

        /** Draws the frame; -1: no next frame to schedule. */
        @Implementation
        protected static long renderFrame(long handle, Bitmap buffer) {
            Bitmap frame = frames.get(handle);
            if (frame != null) {
                new Canvas(buffer).drawBitmap(frame, 0, 0, null);
            }
            return -1;
        }

        @Implementation
        protected static void free(long handle) {
            frames.remove(handle);
        }
    }
}
