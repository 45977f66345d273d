package com.google.vr.widgets.video;

/** Resources  */
public final class R {

/**  Resource styleable */
public static final class styleable {

public static final int AspectRatioFrameLayout_resize_mode = 0;

public static final int PlaybackControlView_controller_layout_id = 0;

public static final int PlaybackControlView_fastforward_increment = 1;

public static final int PlaybackControlView_rewind_increment = 2;

public static final int PlaybackControlView_show_timeout = 3;

public static final int SimpleExoPlayerView_controller_layout_id = 0;

public static final int SimpleExoPlayerView_fastforward_increment = 1;

public static final int SimpleExoPlayerView_player_layout_id = 2;

public static final int SimpleExoPlayerView_resize_mode = 3;

public static final int SimpleExoPlayerView_rewind_increment = 4;

public static final int SimpleExoPlayerView_show_timeout = 5;

public static final int SimpleExoPlayerView_surface_type = 6;

public static final int SimpleExoPlayerView_use_artwork = 7;

public static final int SimpleExoPlayerView_use_controller = 8;

public static final int[] AspectRatioFrameLayout = {
0x7f010017
};

public static final int[] PlaybackControlView = {
0x7f010003, 0x7f010005, 0x7f010018, 0x7f01001a
};

public static final int[] SimpleExoPlayerView = {
0x7f010003, 0x7f010005, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f01001a, 0x7f01001c, 0x7f010196, 0x7f010197
};
}

/**  Resource style */
public static final class style {

public static final int ControlButton = 0x7f0c00df;

public static final int ExoMediaButton = 0x7f0c0022;

public static final int ExoMediaButton_FastForward = 0x7f0c00e3;

public static final int ExoMediaButton_Next = 0x7f0c00e4;

public static final int ExoMediaButton_Pause = 0x7f0c00e5;

public static final int ExoMediaButton_Play = 0x7f0c00e6;

public static final int ExoMediaButton_Previous = 0x7f0c00e7;

public static final int ExoMediaButton_Rewind = 0x7f0c00e8;

public static final int GvrDialogTheme = 0x7f0c008b;

public static final int NoSystemUI = 0x7f0c00eb;

public static final int UiButton = 0x7f0c0155;

public static final int VrActivityTheme = 0x7f0c0156;
}

/**  Resource string */
public static final class string {

public static final int back_button_content_description = 0x7f0a0075;

public static final int cancel_button = 0x7f0a0076;

public static final int dialog_button_got_it = 0x7f0a0077;

public static final int dialog_button_open_help_center = 0x7f0a0078;

public static final int dialog_message_incompatible_phone = 0x7f0a0079;

public static final int dialog_message_no_cardboard = 0x7f0a007a;

public static final int dialog_message_setup = 0x7f0a007b;

public static final int dialog_title = 0x7f0a007c;

public static final int dialog_title_incompatible_phone = 0x7f0a007d;

public static final int dialog_title_vr_core_not_enabled = 0x7f0a007e;

public static final int dialog_title_vr_core_not_installed = 0x7f0a007f;

public static final int dialog_title_warning = 0x7f0a0080;

public static final int dialog_vr_core_not_enabled = 0x7f0a0081;

public static final int dialog_vr_core_not_installed = 0x7f0a0082;

public static final int exo_controls_fastforward_description = 0x7f0a0053;

public static final int exo_controls_next_description = 0x7f0a0054;

public static final int exo_controls_pause_description = 0x7f0a0055;

public static final int exo_controls_play_description = 0x7f0a0056;

public static final int exo_controls_previous_description = 0x7f0a0057;

public static final int exo_controls_rewind_description = 0x7f0a0058;

public static final int exo_controls_stop_description = 0x7f0a0059;

public static final int go_to_playstore_button = 0x7f0a0083;

public static final int go_to_vr_listeners_settings_button = 0x7f0a0084;

public static final int gvr_vr_mode_component = 0x7f0a01ae;

public static final int no_browser_text = 0x7f0a0085;

public static final int place_your_phone_into_cardboard = 0x7f0a0086;

public static final int place_your_viewer_into_viewer_format = 0x7f0a0087;

public static final int settings_button_content_description = 0x7f0a0088;

public static final int setup_button = 0x7f0a0089;

public static final int switch_viewer_action = 0x7f0a008a;

public static final int switch_viewer_prompt = 0x7f0a008b;
}

/**  Resource layout */
public static final class layout {

public static final int back_button = 0x7f040027;

public static final int exo_playback_control_view = 0x7f040041;

public static final int exo_simple_player_view = 0x7f040042;

public static final int settings_button = 0x7f040081;

public static final int transition_view = 0x7f040087;

public static final int ui_layer = 0x7f040088;

public static final int ui_layer_with_portrait_support = 0x7f040089;

public static final int ui_view_embed = 0x7f04008a;
}

/**  Resource id */
public static final class id {

public static final int back_button = 0x7f1102b2;

public static final int control_layout = 0x7f1102be;

public static final int divider = 0x7f11019a;

public static final int exo_artwork = 0x7f11001f;

public static final int exo_content_frame = 0x7f110020;

public static final int exo_controller_placeholder = 0x7f110021;

public static final int exo_duration = 0x7f110022;

public static final int exo_ffwd = 0x7f110023;

public static final int exo_next = 0x7f110024;

public static final int exo_overlay = 0x7f110025;

public static final int exo_pause = 0x7f110026;

public static final int exo_play = 0x7f110027;

public static final int exo_position = 0x7f110028;

public static final int exo_prev = 0x7f110029;

public static final int exo_progress = 0x7f11002a;

public static final int exo_rew = 0x7f11002b;

public static final int exo_shutter = 0x7f11002c;

public static final int exo_subtitles = 0x7f11002d;

public static final int fill = 0x7f11003a;

public static final int fit = 0x7f11003b;

public static final int fixed_height = 0x7f11003c;

public static final int fixed_width = 0x7f11003d;

public static final int fullscreen_back_button = 0x7f1102bc;

public static final int fullscreen_button = 0x7f1102c0;

public static final int info_button = 0x7f1102bd;

public static final int none = 0x7f11003e;

public static final int surface_view = 0x7f11003f;

public static final int texture_view = 0x7f110040;

public static final int transition_bottom_frame = 0x7f1102b6;

public static final int transition_frame = 0x7f1102b1;

public static final int transition_icon = 0x7f1102b4;

public static final int transition_question_text = 0x7f1102b7;

public static final int transition_switch_action = 0x7f1102b8;

public static final int transition_text = 0x7f1102b5;

public static final int transition_top_frame = 0x7f1102b3;

public static final int ui_alignment_marker = 0x7f1102ba;

public static final int ui_back_button = 0x7f1102b9;

public static final int ui_settings_button = 0x7f1102bb;

public static final int vr_mode_button = 0x7f1102bf;

public static final int vrwidget_inner_view = 0x7f110039;
}

/**  Resource drawable */
public static final class drawable {

public static final int exo_controls_fastforward = 0x7f0200b2;

public static final int exo_controls_next = 0x7f0200b3;

public static final int exo_controls_pause = 0x7f0200b4;

public static final int exo_controls_play = 0x7f0200b5;

public static final int exo_controls_previous = 0x7f0200b6;

public static final int exo_controls_rewind = 0x7f0200b7;

public static final int quantum_ic_cardboard_white_24 = 0x7f020236;

public static final int quantum_ic_close_white_24 = 0x7f02023a;

public static final int quantum_ic_fullscreen_white_24 = 0x7f020241;

public static final int quantum_ic_info_white_24 = 0x7f020242;

public static final int quantum_ic_settings_white_24 = 0x7f020254;

public static final int rippleable = 0x7f020263;

public static final int transition = 0x7f020269;
}

/**  Resource dimen */
public static final class dimen {

public static final int alignment_marker_height = 0x7f0b0093;

public static final int alignment_marker_thickness = 0x7f0b0094;

public static final int button_padding = 0x7f0b0096;

public static final int exo_media_button_height = 0x7f0b00f9;

public static final int exo_media_button_width = 0x7f0b00fa;

public static final int transition_bottom_bar_height = 0x7f0b0054;
}

/**  Resource color */
public static final class color {

public static final int alignment_marker_color = 0x7f0f0008;

public static final int white_transparent = 0x7f0f00b8;
}

/**  Resource attr */
public static final class attr {

public static final int controller_layout_id = 0x7f010003;

public static final int fastforward_increment = 0x7f010005;

public static final int player_layout_id = 0x7f010016;

public static final int resize_mode = 0x7f010017;

public static final int rewind_increment = 0x7f010018;

public static final int show_timeout = 0x7f01001a;

public static final int surface_type = 0x7f01001c;

public static final int use_artwork = 0x7f010196;

public static final int use_controller = 0x7f010197;
}
}
