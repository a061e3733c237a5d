/*
 * Checks the static pointOnEdge helper for each Direction with a 300 by 500 area and a 60-pixel
 * emoji, repeated 50 times because the position along the edge is random. A point is {x, y}: TOP
 * gives y = -60 and BOTTOM gives y = 500, LEFT gives x = -60 and RIGHT gives x = 300, so the emoji
 * sits fully outside the area, while the free coordinate stays in [0, 240) or [0, 440). RANDOM
 * must land on one of those four edges.
 */
package com.normerio.random.live.video.call.livechat.emojianimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Where flying emojis start and end. */
public class ZeroGravityAnimationTest {

    @Test
    public void emojisStartAndEndJustOutsideTheirEdges() {
        int width = 300, height = 500, size = 60;
        for (int i = 0; i < 50; i++) {
            int[] top = ZeroGravityAnimation.pointOnEdge(Direction.TOP, width, height, size);
            assertEquals(-size, top[1]);
            assertTrue(top[0] >= 0 && top[0] < width - size);
            assertEquals(height, ZeroGravityAnimation.pointOnEdge(Direction.BOTTOM, width, height, size)[1]);
            assertEquals(-size, ZeroGravityAnimation.pointOnEdge(Direction.LEFT, width, height, size)[0]);
            int[] right = ZeroGravityAnimation.pointOnEdge(Direction.RIGHT, width, height, size);
            assertEquals(width, right[0]);
            assertTrue(right[1] >= 0 && right[1] < height - size);
            int[] random = ZeroGravityAnimation.pointOnEdge(Direction.RANDOM, width, height, size);
            assertTrue(random[0] == -size || random[0] == width || random[1] == -size || random[1] == height);
        }
    }
}
