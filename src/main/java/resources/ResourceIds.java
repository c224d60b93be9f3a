/*
 * Holds int identifiers as public static final fields, read by name from other code. Most values
 * are compile-time constants, which the Java compiler copies into referencing code. The two fields
 * assigned in the static block are not constants and are read from the class at runtime. Values
 * rise as the names sort as strings, with gaps between them.
 */
package resources;

public final class ResourceIds {
    /**
     * Names sort as strings, so _10 through _19 fall between _1 and _2: _19 is 2131427359 and _2
     * is 2131427360.
     */
    public static final int accessibility_action_clickable_span = 2131427347;
    public static final int accessibility_custom_action_0 = 2131427348;
    public static final int accessibility_custom_action_1 = 2131427349;
    public static final int accessibility_custom_action_10 = 2131427350;
    public static final int accessibility_custom_action_11 = 2131427351;
    public static final int accessibility_custom_action_12 = 2131427352;
    public static final int accessibility_custom_action_13 = 2131427353;
    public static final int accessibility_custom_action_14 = 2131427354;
    public static final int accessibility_custom_action_15 = 2131427355;
    public static final int accessibility_custom_action_16 = 2131427356;
    public static final int accessibility_custom_action_17 = 2131427357;
    public static final int accessibility_custom_action_18 = 2131427358;
    public static final int accessibility_custom_action_19 = 2131427359;
    public static final int accessibility_custom_action_2 = 2131427360;
    public static final int accessibility_custom_action_20 = 2131427361;
    public static final int accessibility_custom_action_21 = 2131427362;
    public static final int accessibility_custom_action_22 = 2131427363;
    public static final int accessibility_custom_action_23 = 2131427364;
    public static final int accessibility_custom_action_24 = 2131427365;
    public static final int accessibility_custom_action_25 = 2131427366;
    public static final int accessibility_custom_action_26 = 2131427367;
    public static final int accessibility_custom_action_27 = 2131427368;
    public static final int accessibility_custom_action_28 = 2131427369;
    public static final int accessibility_custom_action_29 = 2131427370;
    public static final int accessibility_custom_action_3 = 2131427371;
    public static final int accessibility_custom_action_30 = 2131427372;
    public static final int accessibility_custom_action_31 = 2131427373;
    public static final int accessibility_custom_action_4 = 2131427374;
    public static final int accessibility_custom_action_5 = 2131427375;
    public static final int accessibility_custom_action_6 = 2131427376;
    public static final int accessibility_custom_action_7 = 2131427377;
    public static final int accessibility_custom_action_8 = 2131427378;
    public static final int accessibility_custom_action_9 = 2131427379;
    /**
     * The value jumps from 2131427379 for _9 to 2131427391 here, so code must not derive one
     * identifier from another by adding an offset.
     */
    public static final int action_container = 2131427391;
    public static final int action_divider = 2131427393;

    public static final int action_image = 2131427394;
    public static final int action_text = 2131427401;
    public static final int actions = 2131427402;
    public static final int async = 2131427528;
    public static final int blocking = 2131427595;
    public static final int chronometer = 2131427806;
    /**
     * Blank final with no initializer; Java requires the static block to assign it exactly once,
     * and since reading it is not a constant expression, it cannot serve as a switch case label.
     */
    public static final int coil_bitmap;
    public static final int coil_request_manager;
    public static final int dialog_button = 2131428015;
    public static final int forever = 2131428180;
    public static final int icon = 2131428314;
    public static final int icon_group = 2131428318;
    public static final int info = 2131428357;
    public static final int italic = 2131428403;
    /**
     * Consecutive with line3 at 2131428528 even though no line2 exists, because values follow the
     * order of the names actually present.
     */
    public static final int line1 = 2131428527;
    public static final int line3 = 2131428528;
    public static final int normal = 2131428787;
    public static final int notification_background = 2131428793;
    public static final int notification_main_column = 2131428794;
    public static final int notification_main_column_container = 2131428795;
    /**
     * Starts the 2131429050 block; identifiers here follow the same name order as the earlier
     * fields, with normal and the notification entries below it.
     */
    public static final int right_icon = 2131429050;
    public static final int right_side = 2131429051;
    public static final int tag_accessibility_actions = 2131429387;
    public static final int tag_accessibility_clickable_spans = 2131429388;
    public static final int tag_accessibility_heading = 2131429389;
    public static final int tag_accessibility_pane_title = 2131429390;
    public static final int tag_screen_reader_focusable = 2131429394;
    public static final int tag_transition_group = 2131429396;
    public static final int tag_unhandled_key_event_manager = 2131429397;
    public static final int tag_unhandled_key_listeners = 2131429398;
    public static final int text = 2131429442;
    public static final int text2 = 2131429447;
    public static final int time = 2131429504;
    public static final int title = 2131429519;

    static {
        // Runs during class initialization; 2131427833 fits the name order between chronometer
        // (2131427806) and dialog_button (2131428015), as does coil_request_manager at 2131427834.
        coil_bitmap = 2131427833;
        coil_request_manager = 2131427834;
    }
}
