/*
 * Gives 136 names to fixed int identifiers and does nothing more. There are no methods, no mutable
 * state and no required call order, so any code can read a value as StringIds plus the name at any
 * time. Each field is a static final int set from a literal, which makes it a compile-time
 * constant that Java copies into every class that reads it, so a changed number reaches callers
 * only after they are recompiled. Names appear in ASCII order, capitals first, and the values rise
 * strictly with them, so no two names here share a number.
 */
package app.resource;

/**
 * Being final, the class cannot be subclassed, so its constants are reached through this class
 * name or a static import. If both this class and ViewIds are statically imported on demand, a
 * bare add is ambiguous and fails to compile, since each class declares its own add.
 */
public final class StringIds
{
  /**
   * Lowest value in the class. The last entry is 2131755366, so all 136 values fall within a range
   * of 359 numbers, and the numbers not used by any name are gaps rather than entries.
   */
  public static final int Account = 2131755008;
  public static final int AccountErr = 2131755009;
  public static final int AppName = 2131755010;
  public static final int AppVolume = 2131755011;
  /**
   * 2131755012, between AppVolume and this entry, is assigned to no name here, so the values are
   * unique and increasing but not contiguous.
   */
  public static final int ClickExit = 2131755013;
  public static final int ErrEmailFormat = 2131755015;
  public static final int ErrNumberFormat = 2131755016;
  public static final int ErrPasswordToShort = 2131755017;
  public static final int ErrValueRange = 2131755018;
  public static final int GPSNotEnabled = 2131755019;
  public static final int GPSSettings = 2131755020;
  /**
   * Two numbers, 2131755021 and 2131755022, are skipped before this entry.
   */
  public static final int Login = 2131755023;
  /**
   * PrivacyAndTerms and its three suffixed forms sort together and take the consecutive values
   * 2131755024 to 2131755027.
   */
  public static final int PrivacyAndTerms = 2131755024;
  public static final int PrivacyAndTerms_alert = 2131755025;
  public static final int PrivacyAndTerms_approve = 2131755026;
  public static final int PrivacyAndTerms_content = 2131755027;
  /**
   * The 27 abc_ entries come after every capitalised name, because lowercase letters follow
   * capitals in ASCII, and they occupy the unbroken run 2131755028 through 2131755054.
   */
  public static final int abc_action_bar_home_description = 2131755028;
  public static final int abc_action_bar_up_description = 2131755029;
  public static final int abc_action_menu_overflow_description = 2131755030;
  public static final int abc_action_mode_done = 2131755031;
  public static final int abc_activity_chooser_view_see_all = 2131755032;
  public static final int abc_activitychooserview_choose_application = 2131755033;
  public static final int abc_capital_off = 2131755034;
  public static final int abc_capital_on = 2131755035;
  public static final int abc_menu_alt_shortcut_label = 2131755036;
  public static final int abc_menu_ctrl_shortcut_label = 2131755037;
  public static final int abc_menu_delete_shortcut_label = 2131755038;
  public static final int abc_menu_enter_shortcut_label = 2131755039;
  public static final int abc_menu_function_shortcut_label = 2131755040;
  public static final int abc_menu_meta_shortcut_label = 2131755041;
  public static final int abc_menu_shift_shortcut_label = 2131755042;
  public static final int abc_menu_space_shortcut_label = 2131755043;
  public static final int abc_menu_sym_shortcut_label = 2131755044;
  public static final int abc_prepend_shortcut_label = 2131755045;
  public static final int abc_search_hint = 2131755046;
  public static final int abc_searchview_description_clear = 2131755047;
  public static final int abc_searchview_description_query = 2131755048;
  public static final int abc_searchview_description_search = 2131755049;
  public static final int abc_searchview_description_submit = 2131755050;
  public static final int abc_searchview_description_voice = 2131755051;
  public static final int abc_shareactionprovider_share_with = 2131755052;
  public static final int abc_shareactionprovider_share_with_application = 2131755053;
  public static final int abc_toolbar_collapse_description = 2131755054;
  /**
   * The value jumps here from 2131755054 to 2131755069, leaving fourteen numbers unnamed. ViewIds
   * also declares add, with 2131296336, so the two are told apart only by the class that qualifies
   * them.
   */
  public static final int add = 2131755069;
  public static final int alert_title = 2131755073;
  public static final int allFileType = 2131755074;
  public static final int alphaValue = 2131755075;
  public static final int appbar_scrolling_view_behavior = 2131755078;
  public static final int approve = 2131755079;
  public static final int approve_permission = 2131755080;
  public static final int atRoot = 2131755081;
  public static final int back = 2131755084;
  public static final int bottom_sheet_behavior = 2131755098;
  public static final int cancel = 2131755110;
  /**
   * The three character_counter entries hold the adjacent values 2131755114, 2131755115 and
   * 2131755116.
   */
  public static final int character_counter_content_description = 2131755114;
  public static final int character_counter_overflowed_content_description = 2131755115;
  public static final int character_counter_pattern = 2131755116;
  public static final int chip_text = 2131755118;
  public static final int clear = 2131755123;
  public static final int clear_text_end_icon_content_description = 2131755124;
  public static final int colorValue = 2131755126;
  /**
   * Here the value climbs from colorValue's 2131755126 to 2131755153, leaving 26 numbers unnamed,
   * which is the widest gap in this class.
   */
  public static final int del = 2131755153;
  public static final int edit = 2131755160;
  public static final int error = 2131755166;
  public static final int error_icon_content_description = 2131755167;
  public static final int exposed_dropdown_menu_content_description = 2131755170;
  public static final int fab_transformation_scrim_behavior = 2131755171;
  public static final int fab_transformation_sheet_behavior = 2131755172;
  public static final int fileNoFound = 2131755180;
  public static final int fileSelectCaption = 2131755181;
  public static final int filename = 2131755182;
  public static final int folderSelectCaption = 2131755185;
  public static final int help = 2131755196;
  public static final int hide_bottom_view_on_scroll_behavior = 2131755204;
  public static final int icon_content_description = 2131755211;
  public static final int input = 2131755217;
  public static final int loading = 2131755227;
  /**
   * From mtrl_badge_numberless_content_description to mtrl_picker_toggle_to_year_selection, 34
   * names fill the unbroken run 2131755240 through 2131755273, one number per name.
   */
  public static final int mtrl_badge_numberless_content_description = 2131755240;
  public static final int mtrl_chip_close_icon_content_description = 2131755241;
  public static final int mtrl_exceed_max_badge_number_suffix = 2131755242;
  public static final int mtrl_picker_a11y_next_month = 2131755243;
  public static final int mtrl_picker_a11y_prev_month = 2131755244;
  public static final int mtrl_picker_announce_current_selection = 2131755245;
  public static final int mtrl_picker_cancel = 2131755246;
  public static final int mtrl_picker_confirm = 2131755247;
  public static final int mtrl_picker_date_header_selected = 2131755248;
  public static final int mtrl_picker_date_header_title = 2131755249;
  public static final int mtrl_picker_date_header_unselected = 2131755250;
  public static final int mtrl_picker_day_of_week_column_header = 2131755251;
  public static final int mtrl_picker_invalid_format = 2131755252;
  public static final int mtrl_picker_invalid_format_example = 2131755253;
  public static final int mtrl_picker_invalid_format_use = 2131755254;
  public static final int mtrl_picker_invalid_range = 2131755255;
  public static final int mtrl_picker_navigate_to_year_description = 2131755256;
  public static final int mtrl_picker_out_of_range = 2131755257;
  public static final int mtrl_picker_range_header_only_end_selected = 2131755258;
  public static final int mtrl_picker_range_header_only_start_selected = 2131755259;
  public static final int mtrl_picker_range_header_selected = 2131755260;
  public static final int mtrl_picker_range_header_title = 2131755261;
  public static final int mtrl_picker_range_header_unselected = 2131755262;
  public static final int mtrl_picker_save = 2131755263;
  public static final int mtrl_picker_text_input_date_hint = 2131755264;
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755265;
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755266;
  public static final int mtrl_picker_text_input_day_abbr = 2131755267;
  public static final int mtrl_picker_text_input_month_abbr = 2131755268;
  public static final int mtrl_picker_text_input_year_abbr = 2131755269;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755270;
  public static final int mtrl_picker_toggle_to_day_selection = 2131755271;
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755272;
  public static final int mtrl_picker_toggle_to_year_selection = 2131755273;
  /**
   * 2131755274 is skipped, so this entry is two above the last mtrl_ value.
   */
  public static final int must_input_filename = 2131755275;
  public static final int nav_header_subtitle = 2131755277;
  public static final int nav_header_title = 2131755278;
  public static final int navigation_drawer_close = 2131755279;
  public static final int navigation_drawer_open = 2131755280;
  public static final int noInternet = 2131755282;
  public static final int open = 2131755295;
  /**
   * paranetDir is 2131755303, and the seven numbers after open's 2131755295 are left unnamed.
   */
  public static final int paranetDir = 2131755303;
  /**
   * passwd, passwdErr and passwd_again take 2131755304 to 2131755306 in that order, because
   * capital E (69) sorts before the underscore (95).
   */
  public static final int passwd = 2131755304;
  public static final int passwdErr = 2131755305;
  public static final int passwd_again = 2131755306;
  public static final int password_toggle_content_description = 2131755307;
  public static final int path_password_eye = 2131755308;
  public static final int path_password_eye_mask_strike_through = 2131755309;
  public static final int path_password_eye_mask_visible = 2131755310;
  public static final int path_password_strike_through = 2131755311;
  /**
   * The five requirePermission entries run from 2131755323 to 2131755327. require_input follows at
   * 2131755328 because capital P (80) sorts before the underscore (95).
   */
  public static final int requirePermissionACCESS_FINE_LOCATION = 2131755323;
  public static final int requirePermissionCALL_PHONE = 2131755324;
  public static final int requirePermissionCAMERA = 2131755325;
  public static final int requirePermissionTitle = 2131755326;
  public static final int requirePermissionWRITE_EXTERNAL_STORAGE = 2131755327;
  public static final int require_input = 2131755328;
  public static final int saveFileCaption = 2131755341;
  public static final int search_menu_title = 2131755346;
  /**
   * Highest value in the class, 15728281 below Integer.MAX_VALUE, so every constant here is a
   * positive int. Subtracting the first value, 2131755008, from 2131755366 gives a spread of 358.
   */
  public static final int status_bar_notification_info_overflow = 2131755366;
}
