/*
 * Enumerates four sides plus RANDOM as the direction choices.
 */
package com.normerio.random.live.video.call.livechat.emojianimation;

public enum Direction {
  TOP,
  LEFT,
  RIGHT,
  BOTTOM,
  RANDOM
}
