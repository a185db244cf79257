/*
 * Supplies a new particle whenever ConfettiEmitter's pool of recycled particles is empty.
 */
package com.priledor.style.picscollage;

import java.util.Random;

public interface ParticleFactory {
    DraggableSprite createParticle(Random random);
}
