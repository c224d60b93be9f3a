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
     * Decodes all ten confetti drawables and scales each to confetti_size squared; this runs again
     * on every emission.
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
            int confettoSize = (int) context.getResources().getDimension(R.dimen.confetti_size);
            bitmap = Bitmap.createScaledBitmap(bitmap, confettoSize, confettoSize, true);
            confetti.add(bitmap);
        }
        return confetti;
    }

    public static void initiateConfettiExplosion(ViewGroup topViewGroup, Context context, ConfettiEmissionType emissionType) {
        // Defaults the origin to the horizontal centre and 40% of the height, for example 540 by
        // 768 in a 1080 by 1920 view.
        initiateConfettiExplosion(topViewGroup, context, topViewGroup.getWidth() / 2, (int) (topViewGroup.getHeight() * 0.40), emissionType);
    }

    public static void initiateConfettiExplosion(ViewGroup topViewGroup, Context context, int originX, int originY, ConfettiEmissionType emissionType) {
        final List<Bitmap> allPossibleConfetti = constructBitmapsForConfetti(context);
        final int numConfetti = allPossibleConfetti.size();

        e.i.a.a.d_2 confettoFactory = new e.i.a.a.d_2() {
            @Override
            public e.i.a.a.f.b_2 generateConfetto(Random random) {
                // Picks one of the prepared bitmaps at random for each confetto.
                Bitmap confetto = allPossibleConfetti.get(random.nextInt(numConfetti));
                return new e.i.a.a.f.a(confetto);
            }
        };
        int velocitySlow = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int velocityNormal = context.getResources().getDimensionPixelOffset(R.dimen.default_velocity_normal);

        e.i.a.a.a emitter = null;
        switch (emissionType) {
            case EXPLOSION:
                Random random = new Random();
                // The generated confetto is discarded; this call does not change the emitter
                // setup.
                confettoFactory.generateConfetto(random);

                e.i.a.a.b_2 origin = new e.i.a.a.b_2(originX, originY);
                emitter = new e.i.a.a.a(context, confettoFactory, origin, topViewGroup);

                emitter.c(0, velocityNormal);
                emitter.d(0, velocityNormal);

                emitter.a(80f, 40f);

                int numOfConfetti = 60;
                emitter.a(numOfConfetti);
                emitter.a(0L);
                emitter.a(0f);
                break;
            case RAINING:
                // The spawn line spans the full width and sits one confetti size above the top
                // edge, so pieces enter from outside the view.
                e.i.a.a.b_2 spawningRect = new e.i.a.a.b_2(0, -(int) context.getResources().getDimension(R.dimen.default_confetti_size),
                        topViewGroup.getWidth(), -(int) context.getResources().getDimension(R.dimen.default_confetti_size));
                emitter = new e.i.a.a.a(context, confettoFactory, spawningRect, topViewGroup);

                emitter.c(0, velocitySlow);
                emitter.d(velocityNormal, velocitySlow);

                emitter.a(180, 180);
                emitter.a(360f, 180f);
                emitter.b(360f);

                int noOfConfetti = 30;
                emitter.a(noOfConfetti);
                emitter.a(1500L);
                emitter.a(10f);
                break;
        }
        // Throws NullPointerException if emissionType is null, because no case assigns the
        // emitter.
        emitter.a();
    }
}
