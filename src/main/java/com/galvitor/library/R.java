package com.galvitor.library;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class id {
        public static final int listview=0x7f060012;
        public static final int selected_view=0x7f060000;
    }
    public static final class layout {
        public static final int activity_http=0x7f030004;
        public static final int lib_main=0x7f03002d;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int hello_world=0x7f070002;
        public static final int title_activity_http=0x7f070003;
        public static final int title_activity_main=0x7f070000;
    }
}
