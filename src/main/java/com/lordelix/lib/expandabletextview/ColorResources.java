/*
 * Holds integer color resource ids as public static final int fields that other code reads by
 * name; there are no methods and no mutable state. Every field except
 * expandable_default_more_color gets a literal value in its declaration. That one field is
 * assigned in the static initializer at the end, which changes how the Java compiler treats it for
 * callers.
 */
package com.lordelix.lib.expandabletextview;

/**
 * Color resource ids of this library.
 **/
@SuppressWarnings({"UnusedDeclaration", "deprecation", "SpellCheckingInspection"})
public final class ColorResources {
    // Each field initialized with a literal is a compile-time constant, so javac copies its value
    // into every class that reads it. After a value here changes, code compiled against the old
    // value keeps the old number until it is recompiled as well.
    public static final int abc_tint_switch_track = 2131034136;

    public static final int abc_tint_spinner = 2131034135;

    public static final int abc_tint_seek_thumb = 2131034134;

    public static final int abc_tint_edittext = 2131034133;

    public static final int abc_tint_default = 2131034132;

    public static final int abc_tint_btn_checkable = 2131034131;

    public static final int abc_search_url_text_selected = 2131034128;

    public static final int abc_search_url_text_pressed = 2131034127;

    public static final int abc_search_url_text_normal = 2131034126;

    public static final int abc_search_url_text = 2131034125;

    public static final int abc_secondary_text_material_light = 2131034130;

    public static final int abc_secondary_text_material_dark = 2131034129;

    public static final int abc_primary_text_material_light = 2131034124;

    public static final int abc_primary_text_material_dark = 2131034123;

    public static final int abc_primary_text_disable_only_material_light = 2131034122;

    public static final int abc_primary_text_disable_only_material_dark = 2131034121;

    public static final int abc_hint_foreground_material_light = 2131034120;

    public static final int abc_hint_foreground_material_dark = 2131034119;

    public static final int abc_color_highlight_material = 2131034116;

    public static final int abc_btn_colored_text_material = 2131034115;

    public static final int abc_btn_colored_borderless_text_material = 2131034114;

    public static final int abc_background_cache_hint_selector_material_light = 2131034113;

    public static final int abc_background_cache_hint_selector_material_dark = 2131034112;

    // Declarations are not in value order: this group's values are higher than the abc_ group
    // above, and the values jump around below. Code must look ids up by field name, not by
    // position or by neighbouring values.
    public static final int tooltip_background_light = 2131034374;

    public static final int tooltip_background_dark = 2131034373;

    public static final int secondary_text_disabled_material_light = 2131034363;

    public static final int secondary_text_disabled_material_dark = 2131034362;

    public static final int secondary_text_default_material_light = 2131034361;

    public static final int secondary_text_default_material_dark = 2131034360;

    public static final int ripple_material_light = 2131034354;

    public static final int ripple_material_dark = 2131034353;

    public static final int primary_text_disabled_material_light = 2131034350;

    public static final int primary_text_disabled_material_dark = 2131034349;

    public static final int primary_text_default_material_light = 2131034348;

    public static final int primary_text_default_material_dark = 2131034347;

    public static final int primary_material_light = 2131034345;

    public static final int primary_material_dark = 2131034344;

    public static final int primary_dark_material_light = 2131034342;

    public static final int primary_dark_material_dark = 2131034341;

    public static final int notification_icon_bg_color = 2131034337;

    public static final int notification_action_color_filter = 2131034335;

    public static final int material_grey_900 = 2131034258;

    public static final int material_grey_850 = 2131034257;

    public static final int material_grey_800 = 2131034256;

    public static final int material_grey_600 = 2131034255;

    public static final int material_grey_300 = 2131034253;

    public static final int material_grey_100 = 2131034252;

    // material_grey_50 is declared after material_grey_100, yet its value is one above
    // material_grey_300's, another place where name order and value order differ.
    public static final int material_grey_50 = 2131034254;

    public static final int material_deep_teal_500 = 2131034251;

    public static final int material_deep_teal_200 = 2131034250;

    public static final int material_blue_grey_950 = 2131034249;

    public static final int material_blue_grey_900 = 2131034248;

    public static final int material_blue_grey_800 = 2131034247;

    public static final int highlighted_text_material_light = 2131034242;

    public static final int highlighted_text_material_dark = 2131034241;

    public static final int foreground_material_light = 2131034240;

    public static final int foreground_material_dark = 2131034239;

    // This is a blank final with no initializer, so Java requires exactly one assignment, which
    // the static block at the end supplies. Because it is not a constant expression, readers load
    // it from this class at run time, and the first such read triggers class initialization. For
    // the same reason it cannot be used as a switch case label or as an annotation value.
    public static final int expandable_default_more_color;

    public static final int error_color_material_light = 2131034232;

    public static final int error_color_material_dark = 2131034231;

    public static final int dim_foreground_material_light = 2131034228;

    public static final int dim_foreground_material_dark = 2131034227;

    public static final int dim_foreground_disabled_material_light = 2131034226;

    public static final int dim_foreground_disabled_material_dark = 2131034225;

    public static final int button_material_light = 2131034161;

    public static final int button_material_dark = 2131034160;

    public static final int bright_foreground_material_light = 2131034159;

    public static final int bright_foreground_material_dark = 2131034158;

    public static final int bright_foreground_inverse_material_light = 2131034157;

    public static final int bright_foreground_inverse_material_dark = 2131034156;

    public static final int bright_foreground_disabled_material_light = 2131034155;

    public static final int bright_foreground_disabled_material_dark = 2131034154;

    public static final int background_material_light = 2131034153;

    public static final int background_material_dark = 2131034152;

    public static final int background_floating_material_light = 2131034151;

    public static final int background_floating_material_dark = 2131034150;

    public static final int accent_material_light = 2131034142;

    public static final int accent_material_dark = 2131034141;

    // In this switch_thumb group the light variant of each pair holds the value one above its dark
    // variant. The normal pair sits above the plain pair and the disabled pair below it, so
    // declaration order again differs from value order.
    public static final int switch_thumb_material_light = 2131034368;

    public static final int switch_thumb_material_dark = 2131034367;

    public static final int switch_thumb_normal_material_light = 2131034370;

    public static final int switch_thumb_normal_material_dark = 2131034369;

    public static final int switch_thumb_disabled_material_light = 2131034366;

    public static final int switch_thumb_disabled_material_dark = 2131034365;

    static {
        // Runs once when the class is initialized, and this is the only place the blank final
        // field may be assigned. Removing the assignment, or adding a second one, is a compile
        // error.
        expandable_default_more_color = 2131034238;
    }
}
