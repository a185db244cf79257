/*
 * Runs a confetti burst: start() recycles any old particles, attaches the ConfettiView to the
 * container, spawns spawnCount particles at once and starts an endless ValueAnimator used as a
 * frame clock. Each frame spawns more particles at a randomised share of spawnRate until duration
 * has elapsed, advances every particle, returns those whose update reports false to a pool, and
 * redraws the view. When no particles remain after duration, stop() cancels the animator and
 * dismisses the view; the view detaching from its window also calls stop(). The chaining setters
 * are read each time a particle is initialised, so a call only affects particles spawned after it.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import com.belbera.zodiac.launcher.desktop.magicfinger.ConfettiView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class ConfettiEmitter {
    private final Random random;
    /**
     * Recycled particles awaiting reuse; spawnParticles takes from here before asking the factory,
     * so new particles are created only when the pool is empty.
     */
    private final Queue<DraggableSprite> particlePool;
    /**
     * Live particles; this same list object is handed to the view in the constructor, so each add
     * or remove here changes what is drawn.
     */
    private final List<DraggableSprite> particles;
    private final ParticleFactory factory;
    private final ViewGroup container;
    private final ConfettiView view;
    private Listener listener;
    private final ValueRange positionRange;
    private Interpolator interpolator;
    private int spawnCount;
    private float spawnRate;
    private float timeScale;
    /**
     * Animation time in ms up to which spawning has been accounted for; 0 means no frame has
     * anchored it yet.
     */
    private long lastSpawnTime;
    private Float endScaleBase;
    private Float endScaleVariance;
    /**
     * Passed to every particle as its timeout; stays -1 unless setStartDelay is called.
     */
    private long startDelay;
    /**
     * Taken from the container's size at construction; before the container is laid out this is a
     * 0 × 0 rectangle, and every particle computes its bounds against it.
     */
    private Rect bounds;
    private long duration;
    private float sizeBase;
    private float sizeVariance;
    private float xVelocityBase;
    private float xVelocityVariance;
    private float yVelocityVariance;
    private float yVelocityBase;
    private float alphaBase;
    private float alphaVariance;
    private Float scaleBase;
    private Float scaleVariance;
    private int frameVariance;
    private int frameBase;
    private float xAccelBase;
    private float xAccelVariance;
    private float spinVariance;
    private Float rotationBase;
    private Float rotationVariance;
    private float spinBase;
    private ValueAnimator animator;

    public ConfettiEmitter(Context context, ParticleFactory factory, ValueRange positionRange, ViewGroup container) {
        this(factory, positionRange, container, ConfettiView.create(context));
    }

    public ConfettiEmitter(ParticleFactory factory, ValueRange positionRange, ViewGroup container, ConfettiView view) {
        this.random = new Random();
        this.particlePool = new LinkedList<>();
        this.particles = new ArrayList<>(300);
        this.factory = factory;
        this.positionRange = positionRange;
        this.container = container;
        this.view = view;
        // The view gets the live list, not a copy, so it sees every change made by spawning and
        // recycling.
        this.view.setItems(this.particles);
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Ends the run when the view leaves the window so the animator stops ticking for a
                // view that is no longer shown.
                stop();
            }
        });
        this.startDelay = -1L;
        this.bounds = new Rect(0, 0, container.getWidth(), container.getHeight());
    }

    public ConfettiEmitter setSpawnCount(int spawnCount) {
        this.spawnCount = spawnCount;
        return this;
    }

    /**
     * Milliseconds of animation time during which new particles keep spawning; the run ends once
     * this has passed and the last particle is gone. Left at 0, only the initial batch from
     * start() appears.
     */
    public ConfettiEmitter setDuration2(long duration) {
        this.duration = duration;
        return this;
    }

    public ConfettiEmitter setSpawnRate(float spawnRate) {
        // Particles per second, stored per millisecond; timeScale is the milliseconds per particle.
        this.spawnRate = spawnRate / 1000.0F;
        this.timeScale = 1.0F / this.spawnRate;
        return this;
    }

    public ConfettiEmitter setXVelocity(float xVelocity, float range) {
        // Given per second and stored per millisecond to match the millisecond play time; each
        // particle gets base plus or minus range, uniformly.
        this.xVelocityBase = xVelocity / 1000.0F;
        this.xVelocityVariance = range / 1000.0F;
        return this;
    }

    public ConfettiEmitter setYVelocity(float yVelocity, float range) {
        this.yVelocityBase = yVelocity / 1000.0F;
        this.yVelocityVariance = range / 1000.0F;
        return this;
    }

    public ConfettiEmitter setSize(float size) {
        return this.setSizeRange(size, 0.0F);
    }

    public ConfettiEmitter setSizeRange(float size, float range) {
        // Divided by 1,000,000, a per squared millisecond scale; initParticle uses these as the
        // particle's vertical acceleration, so setSize(1000) gives 0.001.
        this.sizeBase = size / 1000000.0F;
        this.sizeVariance = range / 1000000.0F;
        return this;
    }

    public ConfettiEmitter setFrameRange(int frame, int range) {
        // initParticle uses these as the particle's base scale, randomised as frame plus or minus
        // range; the ints become floats there, so the scale need not be whole.
        this.frameBase = frame;
        this.frameVariance = range;
        return this;
    }

    public ConfettiEmitter setXAcceleration(float xAccel, float range) {
        // Stored per millisecond; initParticle passes the randomised value to the particle's alpha
        // velocity.
        this.xAccelBase = xAccel / 1000.0F;
        this.xAccelVariance = range / 1000.0F;
        return this;
    }

    public ConfettiEmitter setRotation(float rotation, float range) {
        // After this call rotationBase is non-null and each particle gets a randomised alpha
        // velocity bound; before it, null is passed.
        this.rotationBase = rotation / 1000.0F;
        this.rotationVariance = range / 1000.0F;
        return this;
    }

    public ConfettiEmitter setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public ConfettiEmitter setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ConfettiEmitter setTouchEnabled(boolean touchEnabled) {
        this.view.setTouchEnabled(touchEnabled);
        return this;
    }

    /**
     * Order matters: old particles go back to the pool first so they can serve the new batch, the
     * view is attached before spawning, and the animator starts last at play time 0, the same
     * start time the initial batch receives.
     */
    public ConfettiEmitter start() {
        if (this.listener != null) {
            this.listener.onStart(this);
        }

        this.clearParticles();
        this.attachView();
        this.spawnParticles(this.spawnCount, 0L);
        this.startAnimator();
        return this;
    }

    public void stop() {
        if (this.animator != null) {
            this.animator.cancel();
        }

        this.view.dismiss();
        if (this.listener != null) {
            this.listener.onStop(this);
        }

    }

    private void clearParticles() {
        // Cancelled first so no frame callback walks the list while it is being emptied.
        if (this.animator != null) {
            this.animator.cancel();
        }

        // Reset so the next run's first frame re-anchors the spawn clock instead of counting from
        // the previous run's time.
        this.lastSpawnTime = 0L;

        DraggableSprite particle;
        // The loop's update clause removes each particle only after it has been handed to the
        // pool.
        for (Iterator iterator = this.particles.iterator(); iterator.hasNext(); iterator.remove()) {
            particle = (DraggableSprite) iterator.next();
            this.recycleParticle(particle);
        }

    }

    private void attachView() {
        // A view can have only one parent, so it is removed from any other parent before joining
        // the container, and left in place if it is already the container's child.
        ViewParent oldParent = this.view.getParent();
        if (oldParent != null) {
            if (oldParent != this.container) {
                ((ViewGroup) oldParent).removeView(this.view);
                this.container.addView(this.view);
            }
        } else {
            this.container.addView(this.view);
        }

        this.view.restore();
    }

    /**
     * elapsedTime becomes each particle's start time, so particles spawned mid-run begin their
     * motion from that moment.
     */
    private void spawnParticles(int count, long elapsedTime) {
        for (int i = 0; i < count; ++i) {
            DraggableSprite particle = this.particlePool.poll();
            if (particle == null) {
                particle = this.factory.createParticle(this.random);
            }

            this.initParticle(particle, positionRange, this.random, elapsedTime);
            this.addParticle(particle);
        }

    }

    private void startAnimator() {
        // Long.MAX_VALUE makes the animator effectively endless; only its play time is used, and
        // the run ends through stop().
        this.animator = ValueAnimator.ofInt(new int[]{0}).setDuration(Long.MAX_VALUE);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long elapsedTime = animation.getCurrentPlayTime();
                updateSpawn(elapsedTime);
                updateParticles(elapsedTime);
                // Ends only when spawning is over and the last particle has been recycled;
                // otherwise the view is redrawn for this frame.
                if (particles.size() == 0 && elapsedTime >= duration) {
                    stop();
                } else {
                    view.invalidate();
                }

            }
        });
        this.animator.start();
    }

    private void updateSpawn(long elapsedTime) {
        if (elapsedTime < this.duration) {
            // The first frame of the spawn window only anchors the clock and spawns nothing.
            if (this.lastSpawnTime == 0L) {
                this.lastSpawnTime = elapsedTime;
            } else {
                // A random share of the particles due since lastSpawnTime: at 50 per second
                // (spawnRate 0.05 per ms), 100 ms elapsed and nextFloat 0.5 give (int) 2.5 = 2
                // particles.
                int spawnCount = (int) ((float) (elapsedTime - this.lastSpawnTime) * (this.random.nextFloat() * this.spawnRate));
                if (spawnCount > 0) {
                    // Advances the clock only by the time those particles account for, not to
                    // elapsedTime, so the remainder carries into later frames: 2 particles at
                    // timeScale 20 ms move it 40 ms.
                    this.lastSpawnTime = (long) ((float) this.lastSpawnTime + (float) spawnCount * this.timeScale);
                    this.spawnParticles(spawnCount, elapsedTime);
                }
            }
        }
    }

    private void updateParticles(long elapsedTime) {
        DraggableSprite particle;
        for (Iterator iterator = this.particles.iterator(); iterator.hasNext(); ) {
            particle = (DraggableSprite) iterator.next();
            // A false update means the particle is finished; removing through the iterator keeps
            // the loop valid as the list shrinks.
            if (!particle.update(elapsedTime)) {
                iterator.remove();
                this.recycleParticle(particle);
            }
        }

    }

    private void addParticle(DraggableSprite particle) {
        this.particles.add(particle);
        if (this.listener != null) {
            this.listener.onParticleAdded(particle);
        }

    }

    private void recycleParticle(DraggableSprite particle) {
        // The listener hears of the removal before the particle returns to the pool for reuse.
        if (this.listener != null) {
            this.listener.onParticleRemoved(particle);
        }

        this.particlePool.add(particle);
    }

    private void initParticle(DraggableSprite p, ValueRange positionRange, Random r, long elapsedTime) {
        // Pooled particles keep state from their last run, so reset comes before every value is
        // set again.
        p.reset();
        p.setStartTime(elapsedTime);
        // Start position is uniform over the range rectangle, with separate random ratios for x
        // and y.
        p.setStartX(positionRange.interpolateX(r.nextFloat()));
        p.setStartY(positionRange.interpolateY(r.nextFloat()));
        p.setStartVelocityX(this.randomize(this.xVelocityBase, this.xVelocityVariance, r));
        p.setStartVelocityY(this.randomize(this.yVelocityBase, this.yVelocityVariance, r));
        p.setAccelerationX(this.randomize(this.alphaBase, this.alphaVariance, r));
        p.setAccelerationY(this.randomize(this.sizeBase, this.sizeVariance, r));
        // A null base leaves this bound null for the particle instead of randomising it.
        p.setBoundVelocityX(this.scaleBase == null ? null : this.randomize(this.scaleBase.floatValue(), this.scaleVariance.floatValue(), r));
        p.setBoundVelocityY(this.endScaleBase == null ? null : this.randomize(this.endScaleBase.floatValue(), this.endScaleVariance.floatValue(), r));
        p.setBaseScale(this.randomize(this.frameBase, this.frameVariance, r));
        p.setAlphaVelocity(this.randomize(this.xAccelBase, this.xAccelVariance, r));
        p.setAccelerationAlpha(this.randomize(this.spinBase, this.spinVariance, r));
        p.setBoundVelocityAlpha(this.rotationBase == null ? null : this.randomize(this.rotationBase.floatValue(), this.rotationVariance.floatValue(), r));
        p.setTimeout(this.startDelay);
        p.setInterpolator(this.interpolator);
        p.computeBounds(this.bounds);
    }

    private float randomize(float base, float variance, Random r) {
        // Uniform in [base − variance, base + variance): nextFloat in [0, 1) maps to [−1, 1). For
        // example base 0.2, variance 0.1 and nextFloat 0.75 give 0.5 × 0.1 + 0.2 = 0.25.
        return (r.nextFloat() * 2.0F - 1.0F) * variance + base;
    }

    /**
     * onParticleRemoved fires for every particle returned to the pool, both those finished during
     * a frame and those cleared by a restart.
     */
    public interface Listener {
        void onStart(ConfettiEmitter confettiEmitter);

        void onParticleAdded(DraggableSprite p);

        void onParticleRemoved(DraggableSprite p);

        void onStop(ConfettiEmitter confettiEmitter);
    }
}
