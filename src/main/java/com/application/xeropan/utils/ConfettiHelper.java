/*
 * Starts confetti animations over a ViewGroup using the confetti library. Each call decodes ten
 * drawables and scales each one to a square of confetti_size. A generator then picks one of them
 * at random for every particle. A ConfettiManager is configured either as a one-shot burst from a
 * point or as a timed rain from a strip above the top edge, and then started.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.application.xeropan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ConfettiHelper {
    public enum ConfettiEmissionType {
        EXPLOSION,
        RAINING
    }

    /**
     * Nothing is cached, so all ten bitmaps are decoded and scaled again each time an effect
     * starts.
     */
    private static List<Bitmap> constructBitmapsForConfetti(Context context) {
        List<Bitmap> confetti = new ArrayList<>();
        List<Integer> confettiImages = Arrays.asList(R.drawable.confetti_01,
                R.drawable.confetti_02,
                R.drawable.confetti_03,
                R.drawable.confetti_04,
                R.drawable.confetti_05,
                R.drawable.confetti_06,
                R.drawable.confetti_07,
                R.drawable.confetti_08,
                R.drawable.confetti_09,
                R.drawable.confetti_10);

        for (int confetto : confettiImages) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), confetto);
            // getDimension returns pixels as a float, and the cast truncates, so 12.6 px becomes a
            // 12×12 bitmap.
            int confettoSize = (int) context.getResources().getDimension(R.dimen.confetti_size);
            bitmap = Bitmap.createScaledBitmap(bitmap, confettoSize, confettoSize, true);
            confetti.add(bitmap);
        }
        return confetti;
    }

    public static void initiateConfettiExplosion(ViewGroup topViewGroup, Context context, ConfettiEmissionType emissionType) {
        // The default origin is centred horizontally and 40% down the view. For a 1080×1920 view
        // that gives (540, 768). Before layout, width and height are 0 and the origin is (0, 0).
        initiateConfettiExplosion(topViewGroup, context, topViewGroup.getWidth() / 2, (int) (topViewGroup.getHeight() * 0.40), emissionType);
    }

    public static void initiateConfettiExplosion(ViewGroup topViewGroup, Context context, int originX, int originY, ConfettiEmissionType emissionType) {
        final List<Bitmap> allPossibleConfetti = constructBitmapsForConfetti(context);
        final int numConfetti = allPossibleConfetti.size();

        com.github.jinatonic.confetti.ConfettoGenerator confettoFactory = new com.github.jinatonic.confetti.ConfettoGenerator() {
            @Override
            public com.github.jinatonic.confetti.confetto.Confetto generateConfetto(Random random) {
                // numConfetti is 10, so nextInt returns an index from 0 to 9.
                Bitmap confetto = allPossibleConfetti.get(random.nextInt(numConfetti));
                return new com.github.jinatonic.confetti.confetto.BitmapConfetto(confetto);
            }
        };
        int velocitySlow = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int velocityNormal = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal);

        com.github.jinatonic.confetti.ConfettiManager emitter = null;
        switch (emissionType) {
            case EXPLOSION:
                Random random = new Random();
                confettoFactory.generateConfetto(random);

                com.github.jinatonic.confetti.ConfettiSource origin = new com.github.jinatonic.confetti.ConfettiSource(originX, originY);
                emitter = new com.github.jinatonic.confetti.ConfettiManager(context, confettoFactory, origin, topViewGroup);

                // A mean of 0 with a deviation of velocityNormal on both axes scatters particles
                // in every direction from the origin.
                emitter.setVelocityX(0, velocityNormal);
                emitter.setVelocityY(0, velocityNormal);

                emitter.setRotationalAcceleration(80f, 40f);

                int numOfConfetti = 60;
                // All 60 particles are released at once, because a zero duration and a zero rate
                // mean nothing further is emitted.
                emitter.setNumInitialCount(numOfConfetti);
                emitter.setEmissionDuration(0L);
                emitter.setEmissionRate(0f);
                break;
            case RAINING:
                // The source is a horizontal line spanning the view's width, placed one confetti
                // size above the top edge, so particles enter from off-screen.
                com.github.jinatonic.confetti.ConfettiSource spawningRect = new com.github.jinatonic.confetti.ConfettiSource(0, -(int) context.getResources().getDimension(R.dimen.default_confetti_size),
                        topViewGroup.getWidth(), -(int) context.getResources().getDimension(R.dimen.default_confetti_size));
                emitter = new com.github.jinatonic.confetti.ConfettiManager(context, confettoFactory, spawningRect, topViewGroup);

                emitter.setVelocityX(0, velocitySlow);
                // The downward speed is velocityNormal, with velocitySlow as its deviation, so
                // every particle falls while drifting sideways.
                emitter.setVelocityY(velocityNormal, velocitySlow);

                emitter.setInitialRotation(180, 180);
                emitter.setRotationalAcceleration(360f, 180f);
                emitter.setTargetRotationalVelocity(360f);

                int noOfConfetti = 30;
                emitter.setNumInitialCount(noOfConfetti);
                // 30 particles start at once, then 10 per second for 1.5 s, which adds about 15
                // more, for roughly 45 in total.
                emitter.setEmissionDuration(1500L);
                emitter.setEmissionRate(10f);
                break;
        }
        // Every enum value assigns emitter in the switch above, so it is non-null here.
        emitter.animate();
    }
}
