/*
 * Drawable constant state that reports no changing configurations and obtains each new drawable
 * from a static call, discarding its constructor argument.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

final class zah extends Drawable.ConstantState {
   zah(zag owner) {
   }

   public final int getChangingConfigurations() {
      return 0;
   }

   public final Drawable newDrawable() {
      return zai.zaa();
   }
}
