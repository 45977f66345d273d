package com.google.vr.widgets.common;

/** Resources  */
public final class R {

/**  Resource style */
public static final class style {

public static final int ControlButton = 0x7f0c00df;
}

/**  Resource layout */
public static final class layout {

public static final int ui_view_embed = 0x7f04008a;
}

/**  Resource id */
public static final class id {

public static final int control_layout = 0x7f1102be;

public static final int fullscreen_back_button = 0x7f1102bc;

public static final int fullscreen_button = 0x7f1102c0;

public static final int info_button = 0x7f1102bd;

public static final int vr_mode_button = 0x7f1102bf;

public static final int vrwidget_inner_view = 0x7f110039;
}

/**  Resource drawable */
public static final class drawable {

public static final int quantum_ic_cardboard_white_24 = 0x7f020236;

public static final int quantum_ic_close_white_24 = 0x7f02023a;

public static final int quantum_ic_fullscreen_white_24 = 0x7f020241;

public static final int quantum_ic_info_white_24 = 0x7f020242;
}

/**  Resource dimen */
public static final class dimen {

public static final int button_padding = 0x7f0b0096;
}
}
