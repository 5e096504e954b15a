package com.google.android.gms.internal.base;

/**
 * Stand-in for the play-services-base class of this name (its real zai.zaa() can't be called from source):
 * the owner type that zah is made with.
 */
final class zag {
}
