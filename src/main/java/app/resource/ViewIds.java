/*
 * Assigns 293 names to fixed int identifiers and holds nothing else, with no methods, no state and
 * no required call order. Each field is a static final int set from a literal, so it is a
 * compile-time constant that Java inlines into every class that reads it; a changed number here
 * affects callers only once they are recompiled. Names are laid out in ASCII order and the values
 * rise strictly with them, from 2131296257 to 2131296866, so each name has its own number. The
 * whole range lies at least 458142 below StringIds' lowest value, 2131755008, so a number from one
 * class never equals one from the other.
 */
package app.resource;

/**
 * The final class cannot be extended. Because every field is a constant expression, any of them
 * can serve as a case label in a switch on an int, and since the values are unique, two labels
 * from this class never collide.
 */
public final class ViewIds
{
  /**
   * BOTTOM_END and BOTTOM_START take 2131296257 and 2131296258; the numbers 2131296259 to
   * 2131296261 after them belong to no name.
   */
  public static final int BOTTOM_END = 2131296257;
  public static final int BOTTOM_START = 2131296258;
  public static final int DatePicker = 2131296262;
  /**
   * DateTimePicker and DateTimePickerVS hold the adjacent values 2131296264 and 2131296265, with
   * the longer name following the name it begins with.
   */
  public static final int DateTimePicker = 2131296264;
  public static final int DateTimePickerVS = 2131296265;
  public static final int SwitchToDate = 2131296272;
  public static final int SwitchToTime = 2131296273;
  /**
   * TOP_END and TOP_START precede TimePicker because capital O (79) sorts below lowercase i (105)
   * in ASCII. The values keep that order: 2131296274, 2131296275, then 2131296276.
   */
  public static final int TOP_END = 2131296274;
  public static final int TOP_START = 2131296275;
  public static final int TimePicker = 2131296276;
  public static final int ViewSwitchButtons = 2131296277;
  public static final int accessibility_action_clickable_span = 2131296278;
  /**
   * The 32 accessibility_custom_action entries fill the unbroken run 2131296279 to 2131296310, but
   * they are ordered by the suffix as text, not as a number: suffix 0 is 2131296279, 1 is
   * 2131296280, 10 is 2131296281 and 2 is 2131296291. Adding n to the suffix 0 value therefore
   * gives the right entry only when n is 0 or 1. For n = 2 it yields 2131296281, which is suffix
   * 10.
   */
  public static final int accessibility_custom_action_0 = 2131296279;
  public static final int accessibility_custom_action_1 = 2131296280;
  public static final int accessibility_custom_action_10 = 2131296281;
  public static final int accessibility_custom_action_11 = 2131296282;
  public static final int accessibility_custom_action_12 = 2131296283;
  public static final int accessibility_custom_action_13 = 2131296284;
  public static final int accessibility_custom_action_14 = 2131296285;
  public static final int accessibility_custom_action_15 = 2131296286;
  public static final int accessibility_custom_action_16 = 2131296287;
  public static final int accessibility_custom_action_17 = 2131296288;
  public static final int accessibility_custom_action_18 = 2131296289;
  public static final int accessibility_custom_action_19 = 2131296290;
  /**
   * Suffix 2 lands twelve places after suffix 0, at 2131296291, because the ten names with
   * suffixes 10 to 19 sort before it.
   */
  public static final int accessibility_custom_action_2 = 2131296291;
  public static final int accessibility_custom_action_20 = 2131296292;
  public static final int accessibility_custom_action_21 = 2131296293;
  public static final int accessibility_custom_action_22 = 2131296294;
  public static final int accessibility_custom_action_23 = 2131296295;
  public static final int accessibility_custom_action_24 = 2131296296;
  public static final int accessibility_custom_action_25 = 2131296297;
  public static final int accessibility_custom_action_26 = 2131296298;
  public static final int accessibility_custom_action_27 = 2131296299;
  public static final int accessibility_custom_action_28 = 2131296300;
  public static final int accessibility_custom_action_29 = 2131296301;
  public static final int accessibility_custom_action_3 = 2131296302;
  /**
   * Suffixes 30 and 31 take 2131296303 and 2131296304, between suffix 3 and suffix 4, which is why
   * suffix 4 ends up at 2131296305.
   */
  public static final int accessibility_custom_action_30 = 2131296303;
  public static final int accessibility_custom_action_31 = 2131296304;
  public static final int accessibility_custom_action_4 = 2131296305;
  public static final int accessibility_custom_action_5 = 2131296306;
  public static final int accessibility_custom_action_6 = 2131296307;
  public static final int accessibility_custom_action_7 = 2131296308;
  public static final int accessibility_custom_action_8 = 2131296309;
  /**
   * Suffix 9 closes the block at 2131296310, 31 above suffix 0.
   */
  public static final int accessibility_custom_action_9 = 2131296310;
  /**
   * Two numbers, 2131296311 and 2131296312, are left unnamed before action_bar begins the next
   * run.
   */
  public static final int action_bar = 2131296313;
  public static final int action_bar_activity_content = 2131296314;
  public static final int action_bar_container = 2131296315;
  public static final int action_bar_root = 2131296316;
  public static final int action_bar_spinner = 2131296317;
  public static final int action_bar_subtitle = 2131296318;
  public static final int action_bar_title = 2131296319;
  public static final int action_container = 2131296320;
  public static final int action_context_bar = 2131296321;
  public static final int action_divider = 2131296322;
  /**
   * 2131296323 is left unnamed before action_image.
   */
  public static final int action_image = 2131296324;
  public static final int action_menu_divider = 2131296325;
  public static final int action_menu_presenter = 2131296326;
  public static final int action_mode_bar = 2131296327;
  public static final int action_mode_bar_stub = 2131296328;
  public static final int action_mode_close_button = 2131296329;
  /**
   * 2131296330 and 2131296331 are left unnamed before action_text.
   */
  public static final int action_text = 2131296332;
  public static final int actions = 2131296333;
  public static final int activity_chooser_view_content = 2131296334;
  /**
   * StringIds also declares add, with 2131755069, so which number this name means depends only on
   * the class it is read from.
   */
  public static final int add = 2131296336;
  public static final int alertTitle = 2131296339;
  public static final int app_bar = 2131296342;
  public static final int async = 2131296343;
  public static final int auto = 2131296344;
  public static final int barSubView = 2131296346;
  public static final int barTitleView = 2131296347;
  public static final int blocking = 2131296349;
  public static final int bottom = 2131296352;
  /**
   * The six btn entries are spread from 2131296360 to 2131296382 with unnamed numbers between
   * them, so their values cannot be derived from one another by fixed offsets.
   */
  public static final int btnApprove = 2131296360;
  public static final int btnBack = 2131296362;
  public static final int btnCancel = 2131296365;
  public static final int btnClear = 2131296367;
  public static final int btnOK = 2131296377;
  public static final int btnSelect = 2131296382;
  public static final int buttonPanel = 2131296392;
  public static final int cancel_button = 2131296393;
  public static final int cbApprove = 2131296394;
  public static final int center = 2131296400;
  /**
   * checkbox (2131296403) precedes checked (2131296404) because b sorts before e.
   */
  public static final int checkbox = 2131296403;
  public static final int checked = 2131296404;
  public static final int chip = 2131296405;
  public static final int chip_group = 2131296406;
  public static final int chronometer = 2131296407;
  public static final int circle = 2131296408;
  public static final int clear_text = 2131296414;
  public static final int collapsingToolbarLayout = 2131296418;
  public static final int confirm_button = 2131296419;
  public static final int container = 2131296420;
  public static final int content = 2131296421;
  public static final int contentPanel = 2131296422;
  public static final int content_frame = 2131296423;
  /**
   * coordinator and coordinatorLayout are separate constants with the adjacent values 2131296424
   * and 2131296425.
   */
  public static final int coordinator = 2131296424;
  public static final int coordinatorLayout = 2131296425;
  public static final int crop = 2131296426;
  public static final int custom = 2131296427;
  public static final int customPanel = 2131296428;
  public static final int cut = 2131296429;
  public static final int date_picker_actions = 2131296431;
  public static final int decor_content_parent = 2131296441;
  public static final int default_activity_button = 2131296442;
  public static final int design_bottom_sheet = 2131296443;
  public static final int design_menu_item_action_area = 2131296444;
  public static final int design_menu_item_action_area_stub = 2131296445;
  public static final int design_menu_item_text = 2131296446;
  public static final int design_navigation_view = 2131296447;
  public static final int dialog_button = 2131296448;
  public static final int drawer_layout = 2131296452;
  public static final int dropdown_menu = 2131296453;
  public static final int edit_query = 2131296454;
  public static final int end = 2131296456;
  public static final int etFileName = 2131296460;
  /**
   * etInput and etInput2 hold 2131296465 and 2131296466, with etLogin next at 2131296467.
   */
  public static final int etInput = 2131296465;
  public static final int etInput2 = 2131296466;
  public static final int etLogin = 2131296467;
  /**
   * etPasswd (2131296471) and etPassword (2131296472) are distinct adjacent values. Using one in
   * place of the other still compiles, so the exact name has to be checked.
   */
  public static final int etPasswd = 2131296471;
  public static final int etPassword = 2131296472;
  public static final int expand_activities_button = 2131296479;
  public static final int expanded_menu = 2131296480;
  public static final int fade = 2131296481;
  public static final int fill = 2131296482;
  public static final int filled = 2131296485;
  public static final int filter_chip = 2131296487;
  public static final int fit = 2131296488;
  public static final int fixed = 2131296490;
  public static final int forever = 2131296493;
  public static final int ghost_view = 2131296494;
  public static final int ghost_view_holder = 2131296495;
  public static final int gridViewColors = 2131296497;
  public static final int group_divider = 2131296498;
  public static final int home = 2131296507;
  /**
   * iIcon at 2131296513 and icon at 2131296519 are different constants, six numbers apart.
   */
  public static final int iIcon = 2131296513;
  public static final int icon = 2131296519;
  public static final int icon_group = 2131296520;
  public static final int image = 2131296523;
  public static final int img = 2131296524;
  public static final int include = 2131296528;
  public static final int info = 2131296529;
  public static final int italic = 2131296531;
  public static final int item_touch_helper_previous_elevation = 2131296533;
  public static final int labeled = 2131296541;
  public static final int largeLabel = 2131296542;
  public static final int left = 2131296543;
  public static final int left_drawer = 2131296544;
  /**
   * line1 and line3 take the consecutive values 2131296546 and 2131296547, and no name here is
   * assigned between them.
   */
  public static final int line1 = 2131296546;
  public static final int line3 = 2131296547;
  public static final int listMode = 2131296548;
  public static final int list_item = 2131296549;
  public static final int llCollapsingToolbarLayoutContent = 2131296555;
  public static final int llCustomToolbarTitle = 2131296556;
  public static final int llDrawerHeader = 2131296558;
  public static final int llFilename = 2131296559;
  public static final int llPassword = 2131296564;
  /**
   * lsList, at 2131296575, is eleven above llPassword's 2131296564, so the ten numbers between
   * them belong to no name.
   */
  public static final int lsList = 2131296575;
  public static final int masked = 2131296584;
  public static final int message = 2131296585;
  public static final int mini = 2131296587;
  /**
   * From month_grid through mtrl_picker_title_text, 26 names occupy the unbroken run 2131296588 to
   * 2131296613.
   */
  public static final int month_grid = 2131296588;
  public static final int month_navigation_bar = 2131296589;
  public static final int month_navigation_fragment_toggle = 2131296590;
  public static final int month_navigation_next = 2131296591;
  public static final int month_navigation_previous = 2131296592;
  public static final int month_title = 2131296593;
  public static final int mtrl_calendar_day_selector_frame = 2131296594;
  public static final int mtrl_calendar_days_of_week = 2131296595;
  public static final int mtrl_calendar_frame = 2131296596;
  public static final int mtrl_calendar_main_pane = 2131296597;
  public static final int mtrl_calendar_months = 2131296598;
  public static final int mtrl_calendar_selection_frame = 2131296599;
  public static final int mtrl_calendar_text_input_frame = 2131296600;
  public static final int mtrl_calendar_year_selector_frame = 2131296601;
  public static final int mtrl_card_checked_layer_id = 2131296602;
  public static final int mtrl_child_content_container = 2131296603;
  public static final int mtrl_internal_children_alpha_tag = 2131296604;
  public static final int mtrl_picker_fullscreen = 2131296605;
  public static final int mtrl_picker_header = 2131296606;
  public static final int mtrl_picker_header_selection_text = 2131296607;
  public static final int mtrl_picker_header_title_and_selection = 2131296608;
  public static final int mtrl_picker_header_toggle = 2131296609;
  public static final int mtrl_picker_text_input_date = 2131296610;
  public static final int mtrl_picker_text_input_range_end = 2131296611;
  public static final int mtrl_picker_text_input_range_start = 2131296612;
  public static final int mtrl_picker_title_text = 2131296613;
  public static final int multiply = 2131296614;
  public static final int name = 2131296615;
  public static final int nav_view = 2131296618;
  public static final int navigation_header_container = 2131296620;
  public static final int none = 2131296623;
  public static final int normal = 2131296624;
  /**
   * The three notification_ entries run from 2131296625 to 2131296627, followed directly by off
   * and on at 2131296628 and 2131296629.
   */
  public static final int notification_background = 2131296625;
  public static final int notification_main_column = 2131296626;
  public static final int notification_main_column_container = 2131296627;
  public static final int off = 2131296628;
  public static final int on = 2131296629;
  public static final int outline = 2131296633;
  public static final int parallax = 2131296634;
  public static final int parentPanel = 2131296635;
  public static final int parent_matrix = 2131296636;
  public static final int password_toggle = 2131296637;
  public static final int pin = 2131296639;
  public static final int progress_circular = 2131296641;
  public static final int progress_horizontal = 2131296642;
  public static final int radio = 2131296643;
  public static final int right = 2131296644;
  public static final int right_icon = 2131296645;
  public static final int right_side = 2131296646;
  public static final int rootLayout = 2131296648;
  public static final int round = 2131296649;
  public static final int rounded = 2131296650;
  public static final int save_non_transition_alpha = 2131296651;
  public static final int save_overlay_view = 2131296652;
  public static final int scale = 2131296654;
  public static final int screen = 2131296655;
  /**
   * scrollIndicatorDown, scrollIndicatorUp and scrollView take 2131296657 to 2131296659.
   * scrollable comes after them at 2131296661 because capital V (86) sorts before lowercase a
   * (97).
   */
  public static final int scrollIndicatorDown = 2131296657;
  public static final int scrollIndicatorUp = 2131296658;
  public static final int scrollView = 2131296659;
  public static final int scrollable = 2131296661;
  /**
   * The ten search_ entries fill the unbroken run 2131296662 to 2131296671.
   */
  public static final int search_badge = 2131296662;
  public static final int search_bar = 2131296663;
  public static final int search_button = 2131296664;
  public static final int search_close_btn = 2131296665;
  public static final int search_edit_frame = 2131296666;
  public static final int search_go_btn = 2131296667;
  public static final int search_mag_icon = 2131296668;
  public static final int search_plate = 2131296669;
  public static final int search_src_text = 2131296670;
  public static final int search_voice_btn = 2131296671;
  public static final int selectCaption = 2131296673;
  public static final int select_dialog_listview = 2131296676;
  public static final int selected = 2131296677;
  public static final int shortcut = 2131296678;
  public static final int slide = 2131296683;
  public static final int smallLabel = 2131296684;
  public static final int snackbar_action = 2131296685;
  public static final int snackbar_text = 2131296686;
  /**
   * spacer jumps to 2131296701 from snackbar_text's 2131296686, leaving 14 numbers unnamed.
   */
  public static final int spacer = 2131296701;
  public static final int split_action_bar = 2131296703;
  /**
   * src_atop, src_in and src_over hold 2131296704 to 2131296706, in the ASCII order of their
   * endings.
   */
  public static final int src_atop = 2131296704;
  public static final int src_in = 2131296705;
  public static final int src_over = 2131296706;
  public static final int start = 2131296708;
  public static final int stretch = 2131296709;
  public static final int submenuarrow = 2131296711;
  public static final int submit_area = 2131296712;
  public static final int tabMode = 2131296715;
  /**
   * The eight tag_ entries fill 2131296716 to 2131296723 without a gap.
   */
  public static final int tag_accessibility_actions = 2131296716;
  public static final int tag_accessibility_clickable_spans = 2131296717;
  public static final int tag_accessibility_heading = 2131296718;
  public static final int tag_accessibility_pane_title = 2131296719;
  public static final int tag_screen_reader_focusable = 2131296720;
  public static final int tag_transition_group = 2131296721;
  public static final int tag_unhandled_key_event_manager = 2131296722;
  public static final int tag_unhandled_key_listeners = 2131296723;
  public static final int test_checkbox_android_button_tint = 2131296727;
  public static final int test_checkbox_app_button_tint = 2131296728;
  /**
   * text and text2 follow the two test_ entries at 2131296729 and 2131296730, since s sorts before
   * x.
   */
  public static final int text = 2131296729;
  public static final int text2 = 2131296730;
  public static final int textSpacerNoButtons = 2131296732;
  public static final int textSpacerNoTitle = 2131296733;
  public static final int textView = 2131296735;
  /**
   * text_input_end_icon (2131296740) and text_input_start_icon precede the textinput_ names,
   * because the underscore (95) sorts before lowercase i (105).
   */
  public static final int text_input_end_icon = 2131296740;
  public static final int text_input_start_icon = 2131296741;
  public static final int textinput_counter = 2131296742;
  public static final int textinput_error = 2131296743;
  public static final int textinput_helper_text = 2131296744;
  /**
   * The value leaps from textinput_helper_text's 2131296744 to 2131296792, leaving 47 numbers
   * unnamed, which is the widest gap in this class. time then starts a run of seven names that
   * ends with topPanel at 2131296798.
   */
  public static final int time = 2131296792;
  public static final int title = 2131296793;
  public static final int titleDividerNoCustom = 2131296794;
  public static final int title_template = 2131296795;
  public static final int toolbar = 2131296796;
  public static final int top = 2131296797;
  public static final int topPanel = 2131296798;
  public static final int touch_outside = 2131296801;
  /**
   * The five transition_ entries run from 2131296802 to 2131296806.
   */
  public static final int transition_current_scene = 2131296802;
  public static final int transition_layout_save = 2131296803;
  public static final int transition_position = 2131296804;
  public static final int transition_scene_layoutid_cache = 2131296805;
  public static final int transition_transform = 2131296806;
  /**
   * The four tv entries are spread out at 2131296818, 2131296825, 2131296845 and 2131296848, and
   * the numbers between them are unnamed.
   */
  public static final int tvExtName = 2131296818;
  public static final int tvFileName = 2131296825;
  public static final int tvSubTitle = 2131296845;
  public static final int tvTitle = 2131296848;
  /**
   * unchecked through up take the four consecutive values 2131296854 to 2131296857.
   */
  public static final int unchecked = 2131296854;
  public static final int uniform = 2131296855;
  public static final int unlabeled = 2131296856;
  public static final int up = 2131296857;
  public static final int view_offset_helper = 2131296859;
  public static final int visible = 2131296861;
  /**
   * vw1 sits at 2131296862, one above visible's 2131296861.
   */
  public static final int vw1 = 2131296862;
  /**
   * Highest value in the class, 16186781 below Integer.MAX_VALUE, so every constant here is a
   * positive int. The 293 names are spread over 610 possible numbers.
   */
  public static final int wrap_content = 2131296866;
}
