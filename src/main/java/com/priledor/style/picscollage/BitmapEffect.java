/*
 * Decodes a fixed number of frame bitmaps from files and hands them out as particles. The
 * constructor loads frames 0 to count-1, using MagicFingerHelper.getFramePath to build each path.
 * createParticle wraps a randomly chosen frame in a BitmapParticle, and each subclass's play sets
 * up and starts an emitter that draws its particles from this object.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BitmapEffect implements ParticleFactory {
    /**
     * Static and non-final, so a change here alters the spawn count of every subclass that
     * multiplies by it.
     */
    protected static int speedMultiplier = 2;
    protected Context context;
    protected ViewGroup container;
    protected List<Bitmap> frames;

    public BitmapEffect(Launcher context, String path, int count) {
        this.context = context;
        container = context.getContainer();
        frames = new ArrayList<Bitmap>(count);
        for (int i = 0; i < count; i++) {
            String filePath = MagicFingerHelper.getFramePath(context, path, i);
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so the list can
            // hold null entries.
            frames.add(BitmapFactory.decodeFile(filePath));
        }
    }

    @Override
    public DraggableSprite createParticle(Random random) {
        // Each frame is equally likely; a count of 0 makes Random.nextInt throw
        // IllegalArgumentException.
        int count = frames.size();
        return new BitmapParticle(frames.get(random.nextInt(count)));
    }

    public abstract void play(int width, int height, int dpi);

}
