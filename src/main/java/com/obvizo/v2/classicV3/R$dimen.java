package com.obvizo.v2.classicV3;

/**
 * Resource identifiers for dimension values. Each field holds an id to pass to resource lookups,
 * never a size itself; read the pixel size through the app resources at runtime.
 */
public abstract class R$dimen {
   public static int landing_small_padding = 2063663121;
   public static int landing_page_common_margin = 2063663119;
   public static int settings_list_separator_top_bottom_margin = 2063663141;
   public static int settings_list_separator_height = 2063663140;
   public static int settings_list_cell_top_bottom_padding = 2063663139;
   public static int settings_list_cell_side_padding = 2063663138;
   public static int footer_subscription_link_separator_height = 2063663112;
   public static int footer_subscription_link_vertical_padding = 2063663113;
   public static int footer_subscription_separator_vertical_margin = 2063663114;
   public static int edit_profile_advanced_avatar_size = 2063663106;
   public static int profile_advanced_links_vertical_padding = 2063663134;
   public static int profile_advanced_links_horizontal_padding = 2063663129;
   public static int profile_advanced_links_separator_margin = 2063663132;
   public static int profile_advanced_links_separator_size = 2063663133;
   public static int push_settings_cell_additional_padding = 2063663135;
}
