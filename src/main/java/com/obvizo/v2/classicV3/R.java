package com.obvizo.v2.classicV3;

/**
 * Resource ids of the classic V3 screens, one nested class per resource type.
 */
public final class R {
   /**
    * Resource identifiers for dimension values. Each field holds an id to pass to resource lookups,
    * never a size itself; read the pixel size through the app resources at runtime.
    */
   public abstract static class dimen {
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

   /**
    * Drawable resource ids for the three shadow shapes; pass them to a drawable lookup, not as
    * drawables.
    */
   public abstract static class drawable {
      public static int shadow_sharp = 2063728642;
      public static int shadow_rounded = 2063728641;
      public static int shadow_round = 2063728640;
   }

   /**
    * View and layout element ids, looked up with findViewById. The fields are non-final statics, so
    * they are read at runtime rather than inlined as constants into callers.
    */
   public abstract static class id {
      /**
       * Every id here sits in one numeric block; two fields must never share a value, or a lookup
       * would return the wrong view.
       */
      public static int settings_cell_icon = 2063794246;
      public static int settings_cell_title = 2063794247;
      public static int settings_cell_additional_container = 2063794245;
      public static int edit_profile_avatar_text = 2063794186;
      public static int edit_profile_image_avatar = 2063794190;
      public static int edit_profile_change_btn = 2063794187;
      public static int edit_profile_image_container = 2063794191;
      public static int edit_profile_main_background = 2063794192;
      public static int name_edit = 2063794207;
      public static int first_name_edit = 2063794197;
      public static int email_edit = 2063794194;
      public static int edit_profile_fields_container = 2063794189;
      public static int edit_account_container = 2063794182;
      public static int current_password_edit = 2063794180;
      public static int new_password_edit = 2063794209;
      public static int confirm_password_edit = 2063794179;
      public static int edit_profile_account_container = 2063794185;
      public static int delete_account_btn = 2063794181;
      public static int change_password_main_background = 2063794177;
      public static int save_button = 2063794244;
      public static int profile_banner_container = 2063794212;
      public static int push_settings_v3_infos = 2063794234;
      public static int push_settings_v3_switch = 2063794236;
      public static int push_settings_v3_separator = 2063794235;
      public static int push_settings_v3_title = 2063794237;
      /**
       * Ids for the text views of a single push list cell.
       */
      public static int tv_push_cell_date = 2063794264;
      public static int tv_push_cell_title = 2063794265;
      public static int subtitle = 2063794259;
      public static int title = 2063794261;
      public static int promo_button = 2063794225;
      /**
       * Named in camel case unlike its neighbours; use the name exactly as it stands when referencing
       * it.
       */
      public static int layoutWPromoCellOverlay = 2063794204;
      public static int empty_push_list_list = 2063794195;
      public static int push_recycler_view = 2063794233;
      public static int empty_push_scroll_view = 2063794196;
      public static int push_empty_icon = 2063794231;
      public static int push_empty_title = 2063794232;
      public static int vertical_drag_layout = 2063794268;
      public static int subscription_header_logo = 2063794256;
      public static int subscription_header_title = 2063794257;
      public static int subscription_header_description = 2063794255;
      public static int subscription_footer_title = 2063794254;
      public static int subscription_footer_terms = 2063794253;
      public static int subscription_footer_links_container = 2063794252;
      public static int view_product_container = 2063794305;
      /**
       * Login screen element ids. Several near-duplicate names exist for login, signup and shared
       * views; pick the one that matches the layout being inflated.
       */
      public static int view_login_baseline = 2063794285;
      public static int view_login_container = 2063794288;
      public static int view_login_logo = 2063794296;
      public static int view_login_title = 2063794303;
      public static int view_login_email_edit = 2063794291;
      public static int view_login_edit = 2063794290;
      public static int view_login_forgot_pass_button = 2063794293;
      public static int view_signup_button = 2063794310;
      public static int view_login_signup_button = 2063794300;
      /**
       * Signup counterparts of the login field ids; each layout has its own id even when the role is
       * the same.
       */
      public static int view_signup_email_edit = 2063794312;
      public static int view_email_edit = 2063794281;
      public static int view_password_edit = 2063794304;
      public static int view_confirm_password_edit = 2063794276;
      public static int view_signup_password_edit = 2063794314;
      public static int view_login_password_edit = 2063794298;
      public static int view_signup_title = 2063794318;
      public static int view_title = 2063794323;
      public static int view_cross = 2063794278;
      public static int view_login_cross = 2063794289;
      public static int view_signup_cross = 2063794311;
      public static int view_subtitle = 2063794321;
      public static int view_description = 2063794279;
      public static int view_login_terms_of_service = 2063794302;
      public static int view_signup_terms_container = 2063794316;
      public static int view_signup_terms_text = 2063794317;
      public static int view_container = 2063794277;
      public static int view_login_break_container = 2063794286;
      public static int view_login_left_line = 2063794295;
      public static int view_login_or_text = 2063794297;
      public static int view_login_right_line = 2063794299;
      public static int view_signup_terms_checkbox = 2063794315;
      public static int view_btn_send = 2063794274;
      public static int view_action_button = 2063794269;
      public static int view_btn_cancel = 2063794272;
      public static int view_btn_change_pass = 2063794273;
      public static int view_login_fields = 2063794292;
      public static int view_login_button = 2063794287;
      public static int view_forgot_pass_button = 2063794282;
      public static int view_login_skip_button = 2063794301;
      public static int view_login_fragment_container = 2063794294;
      public static int view_background = 2063794270;
      public static int view_login_background = 2063794284;
      public static int view_background_image = 2063794271;
      public static int view_fragment_container = 2063794283;
      public static int view_signup_fragment_container = 2063794313;
      public static int view_signup_background = 2063794309;
      public static int view_terms_of_service = 2063794322;
      public static int view_effect_container = 2063794280;
      public static int view_subscribed_label = 2063794319;
      public static int view_subscribed_label_text = 2063794320;
      public static int view_separator = 2063794308;
      /**
       * Ids used by the screen shown when push notifications are disabled.
       */
      public static int push_disabled_container = 2063794227;
      public static int push_disabled_btn = 2063794226;
      public static int push_disabled_icon = 2063794229;
      public static int push_disabled_title = 2063794230;
      public static int push_disabled_description = 2063794228;
      /**
       * Ids for the push settings screen, including its scroll view, list and loader.
       */
      public static int push_v3_settings_container = 2063794238;
      public static int push_v3_settings_scrollview = 2063794241;
      public static int push_v3_settings_title = 2063794242;
      public static int push_v3_settings_list = 2063794239;
      public static int push_v3_settings_loader = 2063794240;
      public static int settings_fragment_container = 2063794248;
      public static int navbar_container = 2063794208;
      public static int subscriptions_recycler_view = 2063794258;
      public static int swipe_layout = 2063794260;
      public static int settings_v3_scroll_view = 2063794250;
      public static int settings_list_main_container = 2063794249;
      public static int change_password_container = 2063794176;
      public static int change_password_scroll_view = 2063794178;
      public static int tv_password = 2063794262;
      public static int tv_privacy = 2063794263;
      public static int reset_password_btn = 2063794243;
      public static int edit_profile_container = 2063794188;
      public static int edit_profile_scroll_view = 2063794193;
      /**
       * Profile screen ids; logged and not logged states use separate views.
       */
      public static int profile_signup_text = 2063794223;
      public static int profile_scroll_view = 2063794222;
      public static int profile_not_logged_view = 2063794221;
      public static int profile_login_btn = 2063794220;
      public static int profile_logged_view = 2063794219;
      public static int profile_edit_btn = 2063794217;
      public static int profile_buttons_container = 2063794213;
      public static int profile_email = 2063794218;
      public static int profile_username = 2063794224;
      public static int profile_avatar_text = 2063794211;
      public static int profile_avatar = 2063794210;
      public static int profile_container = 2063794216;
      public static int profile_cell_title = 2063794215;
      public static int profile_cell_icon = 2063794214;
      public static int view_push_list_v3_container = 2063794306;
      public static int login_view = 2063794205;
      public static int signup_view = 2063794251;
      /**
       * Ids belonging to the subscription landing page.
       */
      public static int landing_page_close_icon = 2063794199;
      public static int landing_page_footer_view = 2063794200;
      public static int landing_page_background = 2063794198;
      public static int view_push_settings_v3_container = 2063794307;
   }

   /**
    * Layout resource ids passed to inflation or setContentView. Activity, fragment and cell layouts
    * for each screen have separate ids.
    */
   public abstract static class layout {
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
}
