// Stand-in for Minecraft: a seedable random source.
package net.minecraft.util;

import java.util.Random;

/**
 * Has only five of Minecraft's methods, with no fork, nextBoolean or nextLong.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public void setSeed(long seed) {
                random.setSeed(seed);
            }
        };
    }

    static RandomSource create() {
        return create(new Random().nextLong());
    }

    float nextFloat();

    double nextGaussian();

    int nextInt(int bound);

    double nextDouble();

    void setSeed(long seed);
}
