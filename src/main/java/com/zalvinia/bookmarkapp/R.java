package com.zalvinia.bookmarkapp;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int item_animation_fall_down = 2130771997;
        public static final int layout_animation = 2130771998;
        public static final int slide_down = 2130772010;
        public static final int slide_up = 2130772011;

        private anim() {
        }
    }

    public static final class bool {
        public static final int use_light_system_bars = 2130968579;

        private bool() {
        }
    }

    public static final class color {
        public static final int backgroundcolor = 2131034145;
        public static final int black = 2131034146;
        public static final int black_overlay = 2131034147;
        public static final int blue = 2131034148;
        public static final int chip_bg_state_list = 2131034165;
        public static final int chip_text_state_list = 2131034166;
        public static final int colorAccent = 2131034167;
        public static final int colorPrimary = 2131034168;
        public static final int colorPrimaryDark = 2131034169;
        public static final int dark_gray = 2131034181;
        public static final int darkblue = 2131034182;
        public static final int deeppurple = 2131034183;
        public static final int gray = 2131034230;
        public static final int green = 2131034231;
        public static final int highlight = 2131034232;
        public static final int ic_launcher_hashly_background = 2131034235;
        public static final int lightblue = 2131034236;
        public static final int lightergray = 2131034237;
        public static final int lightgray = 2131034238;
        public static final int linkTextColor = 2131034239;
        public static final int midgray = 2131034671;
        public static final int nav_bar_scrim = 2131034727;
        public static final int pink = 2131034731;
        public static final int status_bar_scrim = 2131034746;
        public static final int system_ui_scrim_dark = 2131034753;
        public static final int system_ui_scrim_light = 2131034754;
        public static final int testcolorblue = 2131034755;
        public static final int twitterblue = 2131034758;
        public static final int white = 2131034761;
        public static final int yello = 2131034762;

        private color() {
        }
    }

    public static final class dimen {
        public static final int layout_margin = 2131099807;
        public static final int m12 = 2131099808;
        public static final int m16 = 2131099809;
        public static final int m2 = 2131099810;
        public static final int m24 = 2131099811;
        public static final int m32 = 2131099812;
        public static final int m4 = 2131100020;
        public static final int m8 = 2131100021;
        public static final int small_padding = 2131100270;
        public static final int text_size = 2131100275;
        public static final int xs_padding = 2131100284;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int activated_color_selector = 2131165298;
        public static final int background_color_chip_state_list = 2131165301;
        public static final int cardview_default_bg = 2131165310;
        public static final int cardview_new = 2131165311;
        public static final int cardview_selected = 2131165312;
        public static final int cardview_trans = 2131165313;
        public static final int cercleshape = 2131165314;
        public static final int cricle_tran_bg = 2131165334;
        public static final int cricle_tran_bg_clicked = 2131165335;
        public static final int dialog_rounded_bg = 2131165341;
        public static final int ic_add_24dp = 2131165344;
        public static final int ic_baseline_add_circle_outline_24 = 2131165345;
        public static final int ic_baseline_archive_24 = 2131165346;
        public static final int ic_baseline_close_24 = 2131165347;
        public static final int ic_baseline_delete_24 = 2131165348;
        public static final int ic_baseline_edit_note_24 = 2131165349;
        public static final int ic_baseline_exit_to_app_24 = 2131165350;
        public static final int ic_baseline_home_24 = 2131165351;
        public static final int ic_baseline_info_24 = 2131165352;
        public static final int ic_baseline_list_alt_24 = 2131165353;
        public static final int ic_baseline_more_vert_24 = 2131165354;
        public static final int ic_baseline_search_24 = 2131165355;
        public static final int ic_baseline_settings_24 = 2131165356;
        public static final int ic_baseline_share_24 = 2131165357;
        public static final int ic_baseline_unarchive_24 = 2131165358;
        public static final int ic_control_point_black_24dp = 2131165360;
        public static final int ic_google_logo = 2131165361;
        public static final int ic_hash = 2131165362;
        public static final int ic_label_24px = 2131165364;
        public static final int ic_launcher_background = 2131165365;
        public static final int ic_launcher_foreground = 2131165366;
        public static final int ic_launcher_hashly = 2131165367;
        public static final int ic_lightbulb_outline_black_24dp = 2131165368;
        public static final int ic_link_24dp = 2131165369;
        public static final int ic_link_black_24dp = 2131165370;
        public static final int ic_menu_24dp = 2131165374;
        public static final int ic_notifications_active_24dp = 2131165379;
        public static final int ic_notifications_none_24dp = 2131165380;
        public static final int ic_pdf = 2131165381;
        public static final int ic_push_pin_outlin_24 = 2131165382;
        public static final int ic_push_pin_solid_24 = 2131165383;
        public static final int ic_search_24dp = 2131165384;
        public static final int ic_tag = 2131165385;
        public static final int ic_twitter_social_icon_square_color = 2131165386;
        public static final int ic_wavey_2 = 2131165387;
        public static final int ic_wifi_black_24dp = 2131165388;
        public static final int item_border = 2131165389;
        public static final int layered_waves_haikei = 2131165390;
        public static final int link_view_item_selected = 2131165391;
        public static final int new_selector = 2131165448;
        public static final int search_box_bg = 2131165461;
        public static final int tag_bg_default = 2131165462;
        public static final int three_dots = 2131165464;
        public static final int thumbnail_bg_corner = 2131165465;
        public static final int wave_haikei = 2131165468;

        private drawable() {
        }
    }

    public static final class font {
        public static final int roboto = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static final int actionMenuAbout = 2131296307;
        public static final int actionMenuSignout = 2131296308;
        public static final int actionSearch = 2131296309;
        public static final int bottomSheetFolder = 2131296358;
        public static final int btnSaveLink = 2131296368;
        public static final int btnSaveTags = 2131296369;
        public static final int btnSigninAnonymous = 2131296370;
        public static final int card = 2131296376;
        public static final int chipsGroup = 2131296388;
        public static final int chipsHashCategories = 2131296389;
        public static final int drawerLayout = 2131296812;
        public static final int etLinkTags = 2131296461;
        public static final int etLinkURL = 2131296462;
        public static final int fabAddLink = 2131296466;
        public static final int hashFragment = 2131296495;
        public static final int homeActionModeDelete = 2131296500;
        public static final int homeActionModeDeletePermanently = 2131296501;
        public static final int homeActionModeHash = 2131296502;
        public static final int homeActionModeShare = 2131296503;
        public static final int homeActionModeUnDelete = 2131296504;
        public static final int homeFragment = 2131296506;
        public static final int ivLinkImage = 2131296526;
        public static final int layoutLinkMeta = 2131296531;
        public static final int layoutReminder = 2131296532;
        public static final int lblDaily = 2131296533;
        public static final int lblTheme = 2131296534;
        public static final int linkFragment = 2131296542;
        public static final int ll = 2131296545;
        public static final int mainLayout = 2131296548;
        public static final int menuArchived = 2131296813;
        public static final int menuFavorites = 2131296814;
        public static final int menuLater = 2131296815;
        public static final int menuTrash = 2131296816;
        public static final int my_composable = 2131296607;
        public static final int nav_graph = 2131296609;
        public static final int nav_host_fragment = 2131296610;
        public static final int navigationView = 2131296817;
        public static final int progressCircle = 2131296655;
        public static final int rline = 2131296666;
        public static final int rvHomeLinks = 2131296672;
        public static final int rvListLinks = 2131296673;
        public static final int searchView = 2131296684;
        public static final int search_close_btn = 2131296688;
        public static final int selectedTime = 2131296697;
        public static final int settingsFragment = 2131296699;
        public static final int swDarkTheme = 2131296744;
        public static final int tag = 2131296746;
        public static final int tvLinkDomain = 2131296793;
        public static final int tvLinkTags = 2131296794;
        public static final int tvLinkTitle = 2131296795;
        public static final int webView = 2131296810;
        public static final int webViewFragment = 2131296811;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_login = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int activity_new_link_dialog = 2131492894;
        public static final int activity_tagging = 2131492895;
        public static final int bottom_sheet_folder = 2131492896;
        public static final int chip_hash_view = 2131492899;
        public static final int chip_view = 2131492900;
        public static final int fragment_hash = 2131492917;
        public static final int fragment_home = 2131492918;
        public static final int fragment_link = 2131492919;
        public static final int fragment_settings = 2131492920;
        public static final int fragment_web_view = 2131492921;
        public static final int item_link_view_layout = 2131492922;
        public static final int item_tag_chip = 2131492923;
        public static final int popup_window_tag_suggestion = 2131492987;

        private layout() {
        }
    }

    public static final class menu {
        public static final int folder_fragment_menu = 2131623936;
        public static final int home_fragment_action_menu = 2131623937;
        public static final int home_fragment_action_mode_menu = 2131623938;
        public static final int home_menu = 2131623939;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int hashly = 2131689472;
        public static final int hashly_app_icon = 2131689473;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_graph = 2131755008;

        private navigation() {
        }
    }

    public static final class string {
        public static final int add_new_url = 2131951643;
        public static final int app_name = 2131951645;
        public static final int create_new = 2131951678;
        public static final int default_web_client_id = 2131951681;
        public static final int firebase_database_url = 2131951691;
        public static final int gcm_defaultSenderId = 2131951692;
        public static final int google_api_key = 2131951693;
        public static final int google_app_id = 2131951694;
        public static final int google_crash_reporting_api_key = 2131951695;
        public static final int google_storage_bucket = 2131951696;
        public static final int hello_blank_fragment = 2131951697;
        public static final int hello_settings_fragment = 2131951698;
        public static final int project_id = 2131951802;
        public static final int repo_icon_desc = 2131951805;
        public static final int txtCredits = 2131951811;
        public static final int underlined_text = 2131951812;

        private string() {
        }
    }

    public static final class style {
        public static final int ActionModeTheme = 2132017152;
        public static final int AppModalStyle = 2132017160;
        public static final int AppTheme = 2132017161;
        public static final int CheckableChipCustomStyle = 2132017428;
        public static final int ChipCustomStyle = 2132017429;
        public static final int ChipCustomStyleTag = 2132017430;
        public static final int ChipTextStyle_Selected = 2132017431;
        public static final int Custom_ActionBar = 2132017432;
        public static final int DialogAnimation = 2132017433;
        public static final int NoTitleDialog = 2132017454;
        public static final int hashtag = 2132018218;
        public static final int link_title_style = 2132018219;
        public static final int link_title_style2 = 2132018220;
        public static final int myActionButtonOverflow = 2132018221;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;

        private xml() {
        }
    }
}
