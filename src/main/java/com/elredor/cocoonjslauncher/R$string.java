/*
 * Maps each named string resource of the app to a constant int identifier, which callers pass to
 * Android lookups such as Context.getString or Resources.getString to get the text. The class
 * holds no state and no methods, only static final int fields, each set from a literal. Each field
 * is a compile-time constant, so the Java compiler copies its value into every class that reads
 * it. A changed value therefore only reaches classes that are compiled again afterwards. The 260
 * constants take the values 0x7f060000 through 0x7f060103, one value each, and all share the upper
 * half 0x7f06. The fields are declared in name order, not value order, so nothing here may be
 * assumed sorted by value.
 */
package com.elredor.cocoonjslauncher;

/** String resource identifiers. */
public final class R$string {

    /**
     * The abc_ names hold the lowest fifteen values, 0x7f060000 through 0x7f06000e, in the same
     * order as they are declared, so this first run is sorted both by name and by value.
     */
    public static final int abc_action_bar_home_description = 0x7f060000;

    public static final int abc_action_bar_home_description_format = 0x7f060001;

    public static final int abc_action_bar_home_subtitle_description_format = 0x7f060002;

    public static final int abc_action_bar_up_description = 0x7f060003;

    public static final int abc_action_menu_overflow_description = 0x7f060004;

    public static final int abc_action_mode_done = 0x7f060005;

    public static final int abc_activity_chooser_view_see_all = 0x7f060006;

    public static final int abc_activitychooserview_choose_application = 0x7f060007;

    public static final int abc_searchview_description_clear = 0x7f060008;

    public static final int abc_searchview_description_query = 0x7f060009;

    public static final int abc_searchview_description_search = 0x7f06000a;

    public static final int abc_searchview_description_submit = 0x7f06000b;

    public static final int abc_searchview_description_voice = 0x7f06000c;

    public static final int abc_shareactionprovider_share_with = 0x7f06000d;

    public static final int abc_shareactionprovider_share_with_application = 0x7f06000e;

    /**
     * From accept onward the values climb by one per field in declaration order, starting at
     * 0x7f060045. The com_facebook, common_ and wallet entries are set apart: most of them carry
     * lower values from a separate run, so accept at 0x7f060045 is followed later by
     * com_facebook_choose_friends at 0x7f06002b.
     */
    public static final int accept = 0x7f060045;

    /**
     * Names are ordered by character code, so the capital T sorts before the underscore and
     * accountTitle comes before account_confirmation_msg. Its value 0x7f060046, one past accept,
     * matches that position.
     */
    public static final int accountTitle = 0x7f060046;
    public static final int account_confirmation_msg = 0x7f060047;

    public static final int account_confirmation_title = 0x7f060048;

    public static final int account_created_msg = 0x7f060049;

    public static final int account_reset_msg = 0x7f06004a;

    public static final int account_reset_title = 0x7f06004b;

    public static final int action_clear = 0x7f06004c;

    public static final int action_delete = 0x7f06004d;

    public static final int action_favorite = 0x7f06004e;

    public static final int action_multi = 0x7f06004f;

    public static final int action_refresh = 0x7f060050;

    public static final int action_reset = 0x7f060051;

    public static final int action_search = 0x7f060052;

    public static final int action_select = 0x7f060053;

    public static final int action_settings = 0x7f060054;

    public static final int action_sort_date = 0x7f060055;

    public static final int action_sort_name = 0x7f060056;

    public static final int action_sort_size = 0x7f060057;

    public static final int app_font = 0x7f060058;

    public static final int app_font_bold = 0x7f060059;

    public static final int app_id = 0x7f06005a;

    /**
     * app_name takes 0x7f06005b, between the two app_font entries at 0x7f060058 and 0x7f060059 and
     * back_button_label at 0x7f06005c, so the one-step climb of the main run holds here.
     */
    public static final int app_name = 0x7f06005b;

    public static final int back_button_label = 0x7f06005c;

    public static final int button_accelerated_webview = 0x7f06005d;

    /**
     * The five button_ entries take 0x7f06005d through 0x7f060061 in name order, so
     * button_cocoonjs is 0x7f06005e and button_your_app is 0x7f060061.
     */
    public static final int button_cocoonjs = 0x7f06005e;

    public static final int button_demos = 0x7f06005f;

    public static final int button_webview = 0x7f060060;

    public static final int button_your_app = 0x7f060061;

    public static final int cancelLoginAccountButton = 0x7f060062;

    public static final int choose_zip_msg = 0x7f060063;

    /**
     * By character order com_facebook sorts before common_, since the underscore in com_ comes
     * before the m in comm. Yet its values, 0x7f06002b to 0x7f060043, lie after the common_ run
     * that ends at 0x7f06002a. Code must not infer value order from name order.
     */
    public static final int com_facebook_choose_friends = 0x7f06002b;

    public static final int com_facebook_dialogloginactivity_ok_button = 0x7f06002c;

    public static final int com_facebook_internet_permission_error_message = 0x7f06002d;

    public static final int com_facebook_internet_permission_error_title = 0x7f06002e;

    /**
     * Three com_facebook names fall outside the lower run: this one, the next, and
     * com_facebook_tooltip_default. They take 0x7f060064, 0x7f060065 and 0x7f060066, the values
     * between choose_zip_msg at 0x7f060063 and confirm_credentials_msg at 0x7f060067. That is
     * exactly where their names fall in the main run.
     */
    public static final int com_facebook_like_button_liked = 0x7f060064;

    public static final int com_facebook_like_button_not_liked = 0x7f060065;

    public static final int com_facebook_loading = 0x7f06002f;

    public static final int com_facebook_loginview_cancel_action = 0x7f060030;

    public static final int com_facebook_loginview_log_in_button = 0x7f060031;

    public static final int com_facebook_loginview_log_out_action = 0x7f060032;

    public static final int com_facebook_loginview_log_out_button = 0x7f060033;

    public static final int com_facebook_loginview_logged_in_as = 0x7f060034;

    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f060035;

    public static final int com_facebook_logo_content_description = 0x7f060036;

    public static final int com_facebook_nearby = 0x7f060037;

    public static final int com_facebook_picker_done_button_text = 0x7f060038;

    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f060039;

    public static final int com_facebook_placepicker_subtitle_format = 0x7f06003a;

    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f06003b;

    public static final int com_facebook_requesterror_password_changed = 0x7f06003c;

    public static final int com_facebook_requesterror_permissions = 0x7f06003d;

    public static final int com_facebook_requesterror_reconnect = 0x7f06003e;

    public static final int com_facebook_requesterror_relogin = 0x7f06003f;

    public static final int com_facebook_requesterror_web_login = 0x7f060040;

    /**
     * At 0x7f060066 this entry sits in the main run beside the two like-button entries, not with
     * the other com_facebook values between 0x7f06002b and 0x7f060043.
     */
    public static final int com_facebook_tooltip_default = 0x7f060066;

    public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f060041;

    public static final int com_facebook_usersettingsfragment_logged_in = 0x7f060042;

    public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f060043;

    /**
     * The common_ run spans 0x7f06000f to 0x7f06002a. It starts just after the last abc_ value,
     * 0x7f06000e, and ends just before com_facebook_choose_friends at 0x7f06002b.
     */
    public static final int common_android_wear_notification_needs_update_text = 0x7f06000f;

    public static final int common_android_wear_update_text = 0x7f060010;

    public static final int common_android_wear_update_title = 0x7f060011;

    public static final int common_google_play_services_enable_button = 0x7f060012;

    public static final int common_google_play_services_enable_text = 0x7f060013;

    public static final int common_google_play_services_enable_title = 0x7f060014;

    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060015;

    public static final int common_google_play_services_install_button = 0x7f060016;

    public static final int common_google_play_services_install_text_phone = 0x7f060017;

    public static final int common_google_play_services_install_text_tablet = 0x7f060018;

    public static final int common_google_play_services_install_title = 0x7f060019;

    public static final int common_google_play_services_invalid_account_text = 0x7f06001a;

    public static final int common_google_play_services_invalid_account_title = 0x7f06001b;

    public static final int common_google_play_services_needs_enabling_title = 0x7f06001c;

    public static final int common_google_play_services_network_error_text = 0x7f06001d;

    public static final int common_google_play_services_network_error_title = 0x7f06001e;

    public static final int common_google_play_services_notification_needs_installation_title = 0x7f06001f;

    public static final int common_google_play_services_notification_needs_update_title = 0x7f060020;

    public static final int common_google_play_services_notification_ticker = 0x7f060021;

    public static final int common_google_play_services_unknown_issue = 0x7f060022;

    public static final int common_google_play_services_unsupported_text = 0x7f060023;

    public static final int common_google_play_services_unsupported_title = 0x7f060024;

    public static final int common_google_play_services_update_button = 0x7f060025;

    public static final int common_google_play_services_update_text = 0x7f060026;

    public static final int common_google_play_services_update_title = 0x7f060027;

    public static final int common_open_on_phone = 0x7f060028;

    public static final int common_signin_button_text = 0x7f060029;

    public static final int common_signin_button_text_long = 0x7f06002a;

    /**
     * The main run resumes here at 0x7f060067, one past com_facebook_tooltip_default, after the
     * three com_facebook entries that sit inside it.
     */
    public static final int confirm_credentials_msg = 0x7f060067;

    public static final int copyright_text = 0x7f060068;

    public static final int createAccountButton = 0x7f060069;

    public static final int createAccountTitle = 0x7f06006a;

    public static final int create_calendar_message = 0x7f06006b;

    public static final int create_calendar_title = 0x7f06006c;

    public static final int decline = 0x7f06006d;

    public static final int demos_search_hint = 0x7f06006e;

    /**
     * The dialog_ entries take 0x7f06006f through 0x7f06007c in name order, so each delete group
     * uses four consecutive values: error, message, success, title.
     */
    public static final int dialog_docs_delete_error = 0x7f06006f;

    public static final int dialog_docs_delete_message = 0x7f060070;

    public static final int dialog_docs_delete_success = 0x7f060071;

    public static final int dialog_docs_delete_title = 0x7f060072;

    public static final int dialog_docs_title = 0x7f060073;

    public static final int dialog_favorite_delete_error = 0x7f060074;

    public static final int dialog_favorite_delete_message = 0x7f060075;

    public static final int dialog_favorite_delete_success = 0x7f060076;

    public static final int dialog_favorite_delete_title = 0x7f060077;

    public static final int dialog_favorite_rename_title = 0x7f060078;

    public static final int dialog_history_delete_error = 0x7f060079;

    public static final int dialog_history_delete_message = 0x7f06007a;

    public static final int dialog_history_delete_success = 0x7f06007b;

    public static final int dialog_history_delete_title = 0x7f06007c;

    public static final int download_error_message = 0x7f06007d;

    public static final int drawer_close = 0x7f06007e;

    public static final int drawer_open = 0x7f06007f;

    public static final int error_accept_terms = 0x7f060080;

    /**
     * The field name must be used exactly as spelled by any code that references it.
     */
    public static final int error_emty_value = 0x7f060081;

    public static final int error_msg = 0x7f060082;

    public static final int error_passwords_match = 0x7f060083;

    public static final int favorites_search_hint = 0x7f060084;

    public static final int field_accept_terms = 0x7f060085;

    public static final int field_company = 0x7f060086;

    public static final int field_email = 0x7f060087;

    public static final int field_first_name = 0x7f060088;

    public static final int field_last_name = 0x7f060089;

    public static final int field_password = 0x7f06008a;

    public static final int field_terms = 0x7f06008b;

    public static final int files_search_hint = 0x7f06008c;

    public static final int forgot_password_link = 0x7f06008d;

    public static final int go = 0x7f06008e;

    public static final int history_search_hint = 0x7f06008f;

    public static final int invalid_qrcode_msg = 0x7f060090;

    public static final int invalid_url_message = 0x7f060091;

    public static final int invalid_url_title = 0x7f060092;

    public static final int loading = 0x7f060093;

    public static final int loginAccountButton = 0x7f060094;

    public static final int loginAccountTitle = 0x7f060095;

    public static final int login_account_link = 0x7f060096;

    /**
     * The menu_ entries run from 0x7f060097 to 0x7f06009f. Their values follow name order, not any
     * order in which a menu might show them.
     */
    public static final int menu_about = 0x7f060097;

    public static final int menu_cat_cloud = 0x7f060098;

    public static final int menu_cat_other = 0x7f060099;

    public static final int menu_cat_tech = 0x7f06009a;

    public static final int menu_cocoonjs_demos = 0x7f06009b;

    public static final int menu_news = 0x7f06009c;

    public static final int menu_showcase = 0x7f06009d;

    public static final int menu_yourapp = 0x7f06009e;

    public static final int menu_yourcloud = 0x7f06009f;

    public static final int next_button_label = 0x7f0600a0;

    public static final int no_account_msg = 0x7f0600a1;

    public static final int no_index_error_msg = 0x7f0600a2;

    public static final int no_valid_name = 0x7f0600a3;

    public static final int passwordEdit = 0x7f0600a4;

    public static final int pref_canvasplus_cat_summary = 0x7f0600a5;

    public static final int pref_canvasplus_cat_title = 0x7f0600a6;

    /**
     * pref_current_tab and the pref_last_ entries that follow (0x7f0600bc to 0x7f0600c3) each have
     * a single constant. The setting groups below instead come in sets of default, key, summary
     * and title.
     */
    public static final int pref_current_tab = 0x7f0600a7;

    public static final int pref_debug_cat_fragment = 0x7f0600a8;

    /**
     * Each setting group here and below takes consecutive values in the order its suffixes sort.
     * For example, the debug category uses fragment, key, summary and title at 0x7f0600a8 to
     * 0x7f0600ab. The debug enable group uses default, key, summary and title at 0x7f0600ac to
     * 0x7f0600af.
     */
    public static final int pref_debug_cat_key = 0x7f0600a9;

    public static final int pref_debug_cat_summary = 0x7f0600aa;

    public static final int pref_debug_cat_title = 0x7f0600ab;

    public static final int pref_debug_enable_default = 0x7f0600ac;

    /**
     * A _key constant is an int resource identifier, not the preference key itself. The key text
     * must first be fetched with getString, because SharedPreferences lookups take String keys.
     * Likewise, a _default constant identifies stored text rather than holding the default value.
     */
    public static final int pref_debug_enable_key = 0x7f0600ad;

    public static final int pref_debug_enable_summary = 0x7f0600ae;

    public static final int pref_debug_enable_title = 0x7f0600af;

    public static final int pref_debug_position_default = 0x7f0600b0;

    public static final int pref_debug_position_key = 0x7f0600b1;

    public static final int pref_debug_position_summary = 0x7f0600b2;

    public static final int pref_debug_position_title = 0x7f0600b3;

    public static final int pref_fps_type_default = 0x7f0600b4;

    public static final int pref_fps_type_key = 0x7f0600b5;

    public static final int pref_fps_type_summary = 0x7f0600b6;

    public static final int pref_fps_type_title = 0x7f0600b7;

    public static final int pref_general_cat_fragment = 0x7f0600b8;

    public static final int pref_general_cat_key = 0x7f0600b9;

    public static final int pref_general_cat_summary = 0x7f0600ba;

    public static final int pref_general_cat_title = 0x7f0600bb;

    public static final int pref_last_document_order = 0x7f0600bc;

    public static final int pref_last_document_path = 0x7f0600bd;

    public static final int pref_last_document_position = 0x7f0600be;

    public static final int pref_last_favorite_order = 0x7f0600bf;

    public static final int pref_last_favorite_position = 0x7f0600c0;

    public static final int pref_last_history_order = 0x7f0600c1;

    public static final int pref_last_history_position = 0x7f0600c2;

    public static final int pref_last_url = 0x7f0600c3;

    public static final int pref_npot_allowed_default = 0x7f0600c4;

    public static final int pref_npot_allowed_key = 0x7f0600c5;

    public static final int pref_npot_allowed_summary = 0x7f0600c6;

    public static final int pref_npot_allowed_title = 0x7f0600c7;

    public static final int pref_orientation_mode_default = 0x7f0600c8;

    public static final int pref_orientation_mode_key = 0x7f0600c9;

    public static final int pref_orientation_mode_summary = 0x7f0600ca;

    public static final int pref_orientation_mode_title = 0x7f0600cb;

    public static final int pref_path_render_quality_default = 0x7f0600cc;

    public static final int pref_path_render_quality_key = 0x7f0600cd;

    public static final int pref_path_render_quality_summary = 0x7f0600ce;

    public static final int pref_path_render_quality_title = 0x7f0600cf;

    public static final int pref_remote_debug_enable_default = 0x7f0600d0;

    public static final int pref_remote_debug_enable_key = 0x7f0600d1;

    public static final int pref_remote_debug_enable_summary = 0x7f0600d2;

    public static final int pref_remote_debug_enable_title = 0x7f0600d3;

    /**
     * The render category has only fragment and key entries, at 0x7f0600d4 and 0x7f0600d5, with no
     * summary or title. The scale mode group therefore starts at 0x7f0600d6.
     */
    public static final int pref_render_cat_fragment = 0x7f0600d4;

    public static final int pref_render_cat_key = 0x7f0600d5;

    public static final int pref_scale_mode_default = 0x7f0600d6;

    public static final int pref_scale_mode_key = 0x7f0600d7;

    public static final int pref_scale_mode_summary = 0x7f0600d8;

    public static final int pref_scale_mode_title = 0x7f0600d9;

    public static final int pref_supersampling_level_default = 0x7f0600da;

    public static final int pref_supersampling_level_key = 0x7f0600db;

    public static final int pref_supersampling_level_summary = 0x7f0600dc;

    public static final int pref_supersampling_level_title = 0x7f0600dd;

    public static final int pref_texture_reducer_default = 0x7f0600de;

    public static final int pref_texture_reducer_key = 0x7f0600df;

    public static final int pref_texture_reducer_summary = 0x7f0600e0;

    public static final int pref_texture_reducer_title = 0x7f0600e1;

    public static final int pref_webgl_enabled_default = 0x7f0600e2;

    public static final int pref_webgl_enabled_key = 0x7f0600e3;

    public static final int pref_webgl_enabled_summary = 0x7f0600e4;

    public static final int pref_webgl_enabled_title = 0x7f0600e5;

    /**
     * Referencing code must write the sreencanvas part of these four names exactly as it stands.
     */
    public static final int pref_webgl_sreencanvas_default = 0x7f0600e6;

    public static final int pref_webgl_sreencanvas_key = 0x7f0600e7;

    public static final int pref_webgl_sreencanvas_summary = 0x7f0600e8;

    public static final int pref_webgl_sreencanvas_title = 0x7f0600e9;

    /**
     * run_using_msg takes 0x7f0600ea, one past the last pref_ entry, pref_webgl_sreencanvas_title
     * at 0x7f0600e9.
     */
    public static final int run_using_msg = 0x7f0600ea;

    public static final int select_zip_msg = 0x7f0600eb;

    public static final int signup_account_link = 0x7f0600ec;

    public static final int skip_button_label = 0x7f0600ed;

    public static final int store_picture_message = 0x7f0600ee;

    public static final int store_picture_title = 0x7f0600ef;

    public static final int text_copyright = 0x7f0600f0;

    public static final int text_login = 0x7f0600f1;

    public static final int text_logout = 0x7f0600f2;

    public static final int text_read_url = 0x7f0600f3;

    public static final int title_account_login = 0x7f0600f4;

    public static final int title_account_signup = 0x7f0600f5;

    public static final int title_demos = 0x7f0600f6;

    public static final int title_details = 0x7f0600f7;

    public static final int title_dialog = 0x7f0600f8;

    public static final int title_documents = 0x7f0600f9;

    public static final int title_favorites = 0x7f0600fa;

    public static final int title_main = 0x7f0600fb;

    public static final int title_menu = 0x7f0600fc;

    public static final int title_settings = 0x7f0600fd;

    public static final int title_url = 0x7f0600fe;

    public static final int unzip_canceled_msg = 0x7f0600ff;

    public static final int unzip_error_message = 0x7f060100;

    public static final int unzip_error_msg = 0x7f060101;
    /**
     * usernameHint sorts after unzip_error_msg because the letter after the first u differs. It
     * takes the next value, 0x7f060102, so its capital H has no effect on its place.
     */
    public static final int usernameHint = 0x7f060102;
    /**
     * At 0x7f060044 this entry sits just after the lower com_facebook run ends at 0x7f060043 and
     * just before accept at 0x7f060045. It belongs to the lower run even though its name places it
     * near the end of the declarations.
     */
    public static final int wallet_buy_button_place_holder = 0x7f060044;

    /**
     * yourapp_title holds the highest value, 0x7f060103, which ends the main run.
     */
    public static final int yourapp_title = 0x7f060103;
}
