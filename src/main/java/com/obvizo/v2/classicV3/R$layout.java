package com.obvizo.v2.classicV3;

/**
 * Layout resource ids passed to inflation or setContentView. Activity, fragment and cell layouts
 * for each screen have separate ids.
 */
public abstract class R$layout {
   public static int loginv3_activity = 2063859722;
   public static int loginv3_fragment = 2063859723;
   public static int loginv3_short_view = 2063859725;
   public static int loginv3_social_view = 2063859726;
   public static int loginv3_long_view = 2063859724;
   public static int signupv3_activity = 2063859743;
   public static int signupv3_fragment = 2063859744;
   public static int settingsv3_activity = 2063859741;
   public static int settingsv3_fragment = 2063859742;
   public static int settings_listv3_cell = 2063859740;
   public static int edit_profile_account_settings_container = 2063859714;
   public static int edit_profile_user_image_container = 2063859716;
   public static int edit_profile_user_fields_container = 2063859715;
   public static int product_subscription_view = 2063859727;
   public static int header_subscription_view = 2063859718;
   public static int subscription_landing_page_activity = 2063859745;
   public static int footer_subscription_view = 2063859717;
   public static int userv3_profile_field = 2063859746;
   public static int push_settings_v3_cell = 2063859738;
   public static int push_settings_v3_fragment = 2063859739;
   public static int push_settings_v3_activity = 2063859737;
   public static int login_change_passwordv3_fragment = 2063859719;
   public static int login_forgot_passwordv3_activity = 2063859720;
   public static int login_forgot_passwordv3_fragment = 2063859721;
   /**
    * Push list layouts: the activity, its fragment and the per-row cell.
    */
   public static int push_list_v3_activity = 2063859734;
   public static int push_list_v3_fragment = 2063859736;
   public static int push_list_v3_cell = 2063859735;
   public static int push_disabled_v3_fragment = 2063859733;
   public static int profile_login_v3_activity = 2063859732;
   /**
    * Advanced profile layouts, split into activity, list, logged and not logged views, and a cell.
    */
   public static int edit_advanced_profile_activity = 2063859713;
   public static int profile_list_advanced = 2063859728;
   public static int profile_list_advanced_logged_view = 2063859729;
   public static int profile_list_advanced_not_logged_view = 2063859730;
   public static int profile_list_cell = 2063859731;
   public static int widget_promo_banner_subscription = 2063859747;
   public static int change_password_advanced_activity = 2063859712;
}
