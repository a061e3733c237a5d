/*
 * Configured through chained setters that each return this, then run by play(). play() loads the
 * drawable once from the assets and sizes it to a share of the holder's width. It then adds count
 * ImageViews, each with its own TranslateAnimation between two random edge points and a random
 * duration. The end callback removes each view, and the optional listener is forwarded for every
 * copy, so it fires count times per play.
 */
package com.normerio.random.live.video.call.livechat.emojianimation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Flies count copies of an emoji across a holder: each starts at a random point on the origin edge
 * and moves to a random point on the destination edge, then is removed.
 */
public class ZeroGravityAnimation {
    /**
     * Duration bounds in milliseconds, drawn separately for each copy, so copies finish at
     * different times.
     */
    private static final int MIN_DURATION = 2000;
    private static final int MAX_DURATION = 4000;

    /**
     * A count of zero or less adds no views.
     */
    private int count = 1;
    /**
     * At 1f the emoji is as wide as the holder.
     */
    private float scalingFactor = 1f;
    private Direction originationDirection = Direction.RANDOM;
    private Direction destinationDirection = Direction.RANDOM;
    private String image;
    private Animation.AnimationListener animationListener;

    public ZeroGravityAnimation setCount(int count) {
        this.count = count;
        return this;
    }

    /** The emoji's size as a share of the holder's width. */
    public ZeroGravityAnimation setScalingFactor(float scalingFactor) {
        this.scalingFactor = scalingFactor;
        return this;
    }

    public ZeroGravityAnimation setOriginationDirection(Direction direction) {
        this.originationDirection = direction;
        return this;
    }

    public ZeroGravityAnimation setDestinationDirection(Direction direction) {
        this.destinationDirection = direction;
        return this;
    }

    /** An emoji asset's name, under assets/emojis/. */
    public ZeroGravityAnimation setImage(String image) {
        this.image = image;
        return this;
    }

    public ZeroGravityAnimation setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
        return this;
    }

    public void play(Activity activity, final ViewGroup holder) {
        Drawable drawable;
        // try-with-resources closes the stream; a missing asset is logged and returns before any
        // view is added.
        try (InputStream in = activity.getAssets().open("emojis/" + image)) {
            drawable = Drawable.createFromStream(in, image);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // A holder not yet laid out reports 0, so the screen size is used instead.
        int width = holder.getWidth() > 0 ? holder.getWidth() : metrics.widthPixels;
        int height = holder.getHeight() > 0 ? holder.getHeight() : metrics.heightPixels;
        // For example, width 1080 and factor 0.1 give 108 px squares; Math.max keeps at least 1 px
        // for tiny factors.
        int size = Math.max(1, (int) (width * scalingFactor));

        for (int i = 0; i < count; i++) {
            final ImageView emoji = new ImageView(activity);
            // All copies share the one Drawable decoded above.
            emoji.setImageDrawable(drawable);
            emoji.setContentDescription(image);
            holder.addView(emoji, new ViewGroup.LayoutParams(size, size));

            int[] from = pointOnEdge(originationDirection, width, height, size);
            int[] to = pointOnEdge(destinationDirection, width, height, size);
            // Arguments run fromX, toX, fromY, toY, in pixels added to wherever the holder lays
            // the view out.
            TranslateAnimation animation = new TranslateAnimation(from[0], to[0], from[1], to[1]);
            animation.setDuration(RandomUtil.generateRandomBetween(MIN_DURATION, MAX_DURATION));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    if (animationListener != null) {
                        animationListener.onAnimationStart(a);
                    }
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // Removing a view while its parent dispatches the draw is not allowed: post it.
                    holder.post(() -> holder.removeView(emoji));
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(a);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                    if (animationListener != null) {
                        animationListener.onAnimationRepeat(a);
                    }
                }
            });
            emoji.startAnimation(animation);
        }
    }

    /** A random point just outside the given edge; RANDOM picks one of the four edges. */
    static int[] pointOnEdge(Direction direction, int width, int height, int size) {
        if (direction == Direction.RANDOM) {
            // Picks an index from 0 up to RANDOM's ordinal through RandomUtil and turns it into a
            // concrete direction.
            direction = Direction.values()[RandomUtil.generateRandomBetween(0, Direction.RANDOM.ordinal())];
        }
        // width - size is the largest x that keeps the emoji fully inside; for example, 1080 - 108
        // gives x in 0..972, and Math.max keeps the range non-empty when the emoji is wider than
        // the holder.
        int x = RandomUtil.generateRandomBetween(0, Math.max(1, width - size));
        int y = RandomUtil.generateRandomBetween(0, Math.max(1, height - size));
        switch (direction) {
            case TOP:
                // A y of -size puts the emoji just above the top edge, so it enters fully from
                // outside; height puts it just below the bottom edge.
                return new int[]{x, -size};
            case BOTTOM:
                return new int[]{x, height};
            case LEFT:
                return new int[]{-size, y};
            // Every value not handled above lands on the right edge.
            default:
                return new int[]{width, y};
        }
    }
}
