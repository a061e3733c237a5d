package com.normerio.random.live.video.call.livechat.emojianimation;

import java.util.Random;

/**
 * Ints below start become start, so start takes extra weight: start 3, end 10 yields 3 to 9, with
 * 0 to 2 all counted as 3.
 */
public class RandomUtil {

    // Returns a value below end; values under start are clamped up to start.
    public static int generateRandomBetween(int start, int end) {
        // The value is never negative. An end of zero throws ArithmeticException.
        int random = new Random().nextInt(Integer.MAX_VALUE - 1) % end;
        if (random < start) {
            return start;
        }
        return random;
    }
}
