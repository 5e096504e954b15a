package com.obvizo.v2.core.data.content;

import android.location.Location;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;

public interface IDataManager {

   /** Fetches a section's items; nearest the location first when one is given. */
   void getItemsByGeolocWithLocation(ItemsListener listener, String sectionId, int subsectionIndex, Location location);

   interface ItemsListener {
      void itemsRetrieved(ItemsContainer itemsContainer);

      void itemsNotRetrieved();
   }

   /** Items of one subsection; a subsection index of -1 means the items carry no subsection. */
   final class ItemsContainer {
      private final Integer subsectionIndex;
      private final ArrayList<GBItem> items;

      public ItemsContainer(Integer subsectionIndex, ArrayList<GBItem> items) {
         this.subsectionIndex = subsectionIndex;
         this.items = items;
      }

      public Integer getSubsectionIndex() {
         return subsectionIndex;
      }

      public ArrayList<GBItem> getItems() {
         return items;
      }
   }
}
