package com.obvizo.v2.classicV3;

/**
 * Drawable resource ids for the three shadow shapes; pass them to a drawable lookup, not as
 * drawables.
 */
public abstract class R$drawable {
   public static int shadow_sharp = 2063728642;
   public static int shadow_rounded = 2063728641;
   public static int shadow_round = 2063728640;
}
