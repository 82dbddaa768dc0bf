package app.resources;

public final class DrawableIds {
    // aapt resource value: 0x7f070004
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070004;

    // aapt resource value: 0x7f070005
    public static final int abc_action_bar_item_background_material = 0x7f070005;

    // aapt resource value: 0x7f070006
    public static final int abc_btn_borderless_material = 0x7f070006;

    // aapt resource value: 0x7f070007
    public static final int abc_btn_check_material = 0x7f070007;

    // aapt resource value: 0x7f070008
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070008;

    // aapt resource value: 0x7f070009
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070009;

    // aapt resource value: 0x7f07000a
    public static final int abc_btn_colored_material = 0x7f07000a;

    // aapt resource value: 0x7f07000b
    public static final int abc_btn_default_mtrl_shape = 0x7f07000b;

    // aapt resource value: 0x7f07000c
    public static final int abc_btn_radio_material = 0x7f07000c;

    // aapt resource value: 0x7f07000d
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000d;

    // aapt resource value: 0x7f07000e
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000e;

    // aapt resource value: 0x7f07000f
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000f;

    // aapt resource value: 0x7f070010
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070010;

    // aapt resource value: 0x7f070011
    public static final int abc_cab_background_internal_bg = 0x7f070011;

    // aapt resource value: 0x7f070012
    public static final int abc_cab_background_top_material = 0x7f070012;

    // aapt resource value: 0x7f070013
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070013;

    // aapt resource value: 0x7f070014
    public static final int abc_control_background_material = 0x7f070014;

    // aapt resource value: 0x7f070015
    public static final int abc_dialog_material_background = 0x7f070015;

    // aapt resource value: 0x7f070016
    public static final int abc_edit_text_material = 0x7f070016;

    // aapt resource value: 0x7f070017
    public static final int abc_ic_ab_back_material = 0x7f070017;

    // aapt resource value: 0x7f070018
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070018;

    // aapt resource value: 0x7f070019
    public static final int abc_ic_clear_material = 0x7f070019;

    // aapt resource value: 0x7f07001a
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001a;

    // aapt resource value: 0x7f07001b
    public static final int abc_ic_go_search_api_material = 0x7f07001b;

    // aapt resource value: 0x7f07001c
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001c;

    // aapt resource value: 0x7f07001d
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001d;

    // aapt resource value: 0x7f07001e
    public static final int abc_ic_menu_overflow_material = 0x7f07001e;

    // aapt resource value: 0x7f07001f
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001f;

    // aapt resource value: 0x7f070020
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070020;

    // aapt resource value: 0x7f070021
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070021;

    // aapt resource value: 0x7f070022
    public static final int abc_ic_search_api_material = 0x7f070022;

    // aapt resource value: 0x7f070023
    public static final int abc_ic_star_black_16dp = 0x7f070023;

    // aapt resource value: 0x7f070024
    public static final int abc_ic_star_black_36dp = 0x7f070024;

    // aapt resource value: 0x7f070025
    public static final int abc_ic_star_black_48dp = 0x7f070025;

    // aapt resource value: 0x7f070026
    public static final int abc_ic_star_half_black_16dp = 0x7f070026;

    // aapt resource value: 0x7f070027
    public static final int abc_ic_star_half_black_36dp = 0x7f070027;

    // aapt resource value: 0x7f070028
    public static final int abc_ic_star_half_black_48dp = 0x7f070028;

    // aapt resource value: 0x7f070029
    public static final int abc_ic_voice_search_api_material = 0x7f070029;

    // aapt resource value: 0x7f07002a
    public static final int abc_item_background_holo_dark = 0x7f07002a;

    // aapt resource value: 0x7f07002b
    public static final int abc_item_background_holo_light = 0x7f07002b;

    // aapt resource value: 0x7f07002c
    public static final int abc_list_divider_material = 0x7f07002c;

    // aapt resource value: 0x7f07002d
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002d;

    // aapt resource value: 0x7f07002e
    public static final int abc_list_focused_holo = 0x7f07002e;

    // aapt resource value: 0x7f07002f
    public static final int abc_list_longpressed_holo = 0x7f07002f;

    // aapt resource value: 0x7f070030
    public static final int abc_list_pressed_holo_dark = 0x7f070030;

    // aapt resource value: 0x7f070031
    public static final int abc_list_pressed_holo_light = 0x7f070031;

    // aapt resource value: 0x7f070032
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070032;

    // aapt resource value: 0x7f070033
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070033;

    // aapt resource value: 0x7f070034
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070034;

    // aapt resource value: 0x7f070035
    public static final int abc_list_selector_disabled_holo_light = 0x7f070035;

    // aapt resource value: 0x7f070036
    public static final int abc_list_selector_holo_dark = 0x7f070036;

    // aapt resource value: 0x7f070037
    public static final int abc_list_selector_holo_light = 0x7f070037;

    // aapt resource value: 0x7f070038
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070038;

    // aapt resource value: 0x7f070039
    public static final int abc_popup_background_mtrl_mult = 0x7f070039;

    // aapt resource value: 0x7f07003a
    public static final int abc_ratingbar_indicator_material = 0x7f07003a;

    // aapt resource value: 0x7f07003b
    public static final int abc_ratingbar_material = 0x7f07003b;

    // aapt resource value: 0x7f07003c
    public static final int abc_ratingbar_small_material = 0x7f07003c;

    // aapt resource value: 0x7f07003d
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003d;

    // aapt resource value: 0x7f07003e
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003e;

    // aapt resource value: 0x7f07003f
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003f;

    // aapt resource value: 0x7f070040
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070040;

    // aapt resource value: 0x7f070041
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070041;

    // aapt resource value: 0x7f070042
    public static final int abc_seekbar_thumb_material = 0x7f070042;

    // aapt resource value: 0x7f070043
    public static final int abc_seekbar_tick_mark_material = 0x7f070043;

    // aapt resource value: 0x7f070044
    public static final int abc_seekbar_track_material = 0x7f070044;

    // aapt resource value: 0x7f070045
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070045;

    // aapt resource value: 0x7f070046
    public static final int abc_spinner_textfield_background_material = 0x7f070046;

    // aapt resource value: 0x7f070047
    public static final int abc_switch_thumb_material = 0x7f070047;

    // aapt resource value: 0x7f070048
    public static final int abc_switch_track_mtrl_alpha = 0x7f070048;

    // aapt resource value: 0x7f070049
    public static final int abc_tab_indicator_material = 0x7f070049;

    // aapt resource value: 0x7f07004a
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;

    // aapt resource value: 0x7f07004b
    public static final int abc_text_cursor_material = 0x7f07004b;

    // aapt resource value: 0x7f07004c
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004c;

    // aapt resource value: 0x7f07004d
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004d;

    // aapt resource value: 0x7f07004e
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004e;

    // aapt resource value: 0x7f07004f
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004f;

    // aapt resource value: 0x7f070050
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070050;

    // aapt resource value: 0x7f070051
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070051;

    // aapt resource value: 0x7f070052
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070052;

    // aapt resource value: 0x7f070053
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070053;

    // aapt resource value: 0x7f070054
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070054;

    // aapt resource value: 0x7f070055
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070055;

    // aapt resource value: 0x7f070056
    public static final int abc_textfield_search_material = 0x7f070056;

    // aapt resource value: 0x7f070057
    public static final int abc_vector_test = 0x7f070057;

    // aapt resource value: 0x7f0700d4
    public static final int notification_action_background = 0x7f0700d4;

    // aapt resource value: 0x7f0700d5
    public static final int notification_bg = 0x7f0700d5;

    // aapt resource value: 0x7f0700d6
    public static final int notification_bg_low = 0x7f0700d6;

    // aapt resource value: 0x7f0700d7
    public static final int notification_bg_low_normal = 0x7f0700d7;

    // aapt resource value: 0x7f0700d8
    public static final int notification_bg_low_pressed = 0x7f0700d8;

    // aapt resource value: 0x7f0700d9
    public static final int notification_bg_normal = 0x7f0700d9;

    // aapt resource value: 0x7f0700da
    public static final int notification_bg_normal_pressed = 0x7f0700da;

    // aapt resource value: 0x7f0700db
    public static final int notification_icon_background = 0x7f0700db;

    // aapt resource value: 0x7f0700dc
    public static final int notification_template_icon_bg = 0x7f0700dc;

    // aapt resource value: 0x7f0700dd
    public static final int notification_template_icon_low_bg = 0x7f0700dd;

    // aapt resource value: 0x7f0700de
    public static final int notification_tile_bg = 0x7f0700de;

    // aapt resource value: 0x7f0700e0
    public static final int notify_panel_notification_icon_bg = 0x7f0700e0;

    // aapt resource value: 0x7f07010b
    public static final int tooltip_frame_dark = 0x7f07010b;

    // aapt resource value: 0x7f07010c
    public static final int tooltip_frame_light = 0x7f07010c;
}
