package com.google.android.gms.internal.base;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the play-services-base class of this name: the drawable factory behind zah. Each drawable's
 * constant state is a zah, so newDrawable() runs through it.
 */
final class zai extends ColorDrawable {
   private static final zah STATE = new zah(new zag());

   static Drawable zaa() {
      return new zai();
   }

   @Override
   public ConstantState getConstantState() {
      return STATE;
   }
}
