package app.resources;

/**
 * String resource ids, packed in the same 0xPPTTEEEE layout as the drawable ids but with type byte
 * 0x0d instead of 0x07. For abc_action_bar_home_description, 0x7f0d002d is package 0x7f, type
 * 0x0d, entry 0x002d. Because the type bytes differ, no string id here equals any drawable id in
 * DrawableIds. The entries jump from 0x7f0d0053 to 0x7f0d0079, so ids cannot be computed from one
 * another by offset, and a numeric range between two ids here is not all strings. The values rise
 * in the same order as the names sort, but nothing in Java enforces that order. The numbers must
 * match the packaged resource table, so change the resources and rebuild rather than hand-editing
 * a value. These are constant static final ints, so javac copies them into every class that reads
 * them, and every dependent class must be recompiled whenever a value changes.
 */
public final class StringIds {
    // aapt resource value: 0x7f0d002d
    public static final int abc_action_bar_home_description = 0x7f0d002d;

    // aapt resource value: 0x7f0d002e
    public static final int abc_action_bar_up_description = 0x7f0d002e;

    // aapt resource value: 0x7f0d002f
    public static final int abc_action_menu_overflow_description = 0x7f0d002f;

    // aapt resource value: 0x7f0d0030
    public static final int abc_action_mode_done = 0x7f0d0030;

    // aapt resource value: 0x7f0d0031
    public static final int abc_activity_chooser_view_see_all = 0x7f0d0031;

    // aapt resource value: 0x7f0d0032
    public static final int abc_activitychooserview_choose_application = 0x7f0d0032;

    // aapt resource value: 0x7f0d0033
    public static final int abc_capital_off = 0x7f0d0033;

    // aapt resource value: 0x7f0d0034
    public static final int abc_capital_on = 0x7f0d0034;

    // aapt resource value: 0x7f0d0035
    public static final int abc_font_family_body_1_material = 0x7f0d0035;

    // aapt resource value: 0x7f0d0036
    public static final int abc_font_family_body_2_material = 0x7f0d0036;

    // aapt resource value: 0x7f0d0037
    public static final int abc_font_family_button_material = 0x7f0d0037;

    // aapt resource value: 0x7f0d0038
    public static final int abc_font_family_caption_material = 0x7f0d0038;

    // aapt resource value: 0x7f0d0039
    public static final int abc_font_family_display_1_material = 0x7f0d0039;

    // aapt resource value: 0x7f0d003a
    public static final int abc_font_family_display_2_material = 0x7f0d003a;

    // aapt resource value: 0x7f0d003b
    public static final int abc_font_family_display_3_material = 0x7f0d003b;

    // aapt resource value: 0x7f0d003c
    public static final int abc_font_family_display_4_material = 0x7f0d003c;

    // aapt resource value: 0x7f0d003d
    public static final int abc_font_family_headline_material = 0x7f0d003d;

    // aapt resource value: 0x7f0d003e
    public static final int abc_font_family_menu_material = 0x7f0d003e;

    // aapt resource value: 0x7f0d003f
    public static final int abc_font_family_subhead_material = 0x7f0d003f;

    // aapt resource value: 0x7f0d0040
    public static final int abc_font_family_title_material = 0x7f0d0040;

    // aapt resource value: 0x7f0d0041
    public static final int abc_menu_alt_shortcut_label = 0x7f0d0041;

    // aapt resource value: 0x7f0d0042
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0d0042;

    // aapt resource value: 0x7f0d0043
    public static final int abc_menu_delete_shortcut_label = 0x7f0d0043;

    // aapt resource value: 0x7f0d0044
    public static final int abc_menu_enter_shortcut_label = 0x7f0d0044;

    // aapt resource value: 0x7f0d0045
    public static final int abc_menu_function_shortcut_label = 0x7f0d0045;

    // aapt resource value: 0x7f0d0046
    public static final int abc_menu_meta_shortcut_label = 0x7f0d0046;

    // aapt resource value: 0x7f0d0047
    public static final int abc_menu_shift_shortcut_label = 0x7f0d0047;

    // aapt resource value: 0x7f0d0048
    public static final int abc_menu_space_shortcut_label = 0x7f0d0048;

    // aapt resource value: 0x7f0d0049
    public static final int abc_menu_sym_shortcut_label = 0x7f0d0049;

    // aapt resource value: 0x7f0d004a
    public static final int abc_prepend_shortcut_label = 0x7f0d004a;

    // aapt resource value: 0x7f0d004b
    public static final int abc_search_hint = 0x7f0d004b;

    // aapt resource value: 0x7f0d004c
    public static final int abc_searchview_description_clear = 0x7f0d004c;

    // aapt resource value: 0x7f0d004d
    public static final int abc_searchview_description_query = 0x7f0d004d;

    // aapt resource value: 0x7f0d004e
    public static final int abc_searchview_description_search = 0x7f0d004e;

    // aapt resource value: 0x7f0d004f
    public static final int abc_searchview_description_submit = 0x7f0d004f;

    // aapt resource value: 0x7f0d0050
    public static final int abc_searchview_description_voice = 0x7f0d0050;

    // aapt resource value: 0x7f0d0051
    public static final int abc_shareactionprovider_share_with = 0x7f0d0051;

    // aapt resource value: 0x7f0d0052
    public static final int abc_shareactionprovider_share_with_application = 0x7f0d0052;

    // aapt resource value: 0x7f0d0053
    public static final int abc_toolbar_collapse_description = 0x7f0d0053;

    // aapt resource value: 0x7f0d0079
    public static final int search_menu_title = 0x7f0d0079;

    // aapt resource value: 0x7f0d007a
    public static final int status_bar_notification_info_overflow = 0x7f0d007a;
}
