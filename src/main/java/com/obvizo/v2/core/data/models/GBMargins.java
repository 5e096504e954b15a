/*
 * Holds four integer margins read once, at construction, from a JSON node, with a second node used
 * when the first is null, and exposes them through read-only getters.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

public final class GBMargins {
   private int marginLeft;
   private int marginTop;
   private int marginRight;
   private int marginBottom;

   public GBMargins(JsonNode marginsNode, JsonNode fallbackMarginsNode, boolean isDefaultMargins) {
      if(marginsNode == null) {
         marginsNode = fallbackMarginsNode;
      }

      // When both nodes are null, all four margins keep Java's field default of zero.
      if(marginsNode != null) {
         // Each side goes through Settings.getDimension with 0 as its default argument, and
         // isDefaultMargins is passed along unchanged.
         this.marginLeft = Settings.getDimension(marginsNode, "left", 0, isDefaultMargins);
         this.marginTop = Settings.getDimension(marginsNode, "top", 0, isDefaultMargins);
         this.marginRight = Settings.getDimension(marginsNode, "right", 0, isDefaultMargins);
         this.marginBottom = Settings.getDimension(marginsNode, "bottom", 0, isDefaultMargins);
      }

   }

   public final int getMarginBottom() {
      return this.marginBottom;
   }

   public final int getMarginLeft() {
      return this.marginLeft;
   }

   public final int getMarginRight() {
      return this.marginRight;
   }

   public final int getMarginTop() {
      return this.marginTop;
   }
}
