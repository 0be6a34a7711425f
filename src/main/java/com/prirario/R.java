package com.prirario;

public final class R {
    public static final class attr {
        public static final int assetName = 0x7f010027;
        public static final int dayOfMonthColor = 0x7f010024;
        public static final int dayOfMonthFont = 0x7f010025;
        public static final int dayOfWeekColor = 0x7f010022;
        public static final int dayOfWeekFont = 0x7f010023;
        public static final int monthTitleColor = 0x7f010020;
        public static final int monthTitleFont = 0x7f010021;
        public static final int panEnabled = 0x7f010028;
        public static final int src = 0x7f010026;
        public static final int zoomEnabled = 0x7f010029;
    }
    public static final class color {
        public static final int alert_circle = 0x7f070017;
        public static final int black = 0x7f07001b;
        public static final int calendarBackgroundColor = 0x7f07001c;
        public static final int confirm_circle = 0x7f070018;
        public static final int currentDayOfMonthColor = 0x7f070022;
        public static final int currentDayOfMonthSelectorColor = 0x7f070023;
        public static final int dayOfMonthColor = 0x7f070021;
        public static final int dayOfWeekColor = 0x7f070020;
        public static final int info_cirle = 0x7f070019;
        public static final int monthTitleColor = 0x7f07001f;
        public static final int semitransparent = 0x7f07001e;
        public static final int silver = 0x7f07001a;
        public static final int transparent = 0x7f07001d;
    }
    public static final class dimen {
        public static final int dateTitlePaddingBottom = 0x7f0b0001;
        public static final int dateTitleTextSize = 0x7f0b0000;
        public static final int dayOfMonthImageMarginTop = 0x7f0b000a;
        public static final int dayOfMonthImageSize = 0x7f0b0009;
        public static final int dayOfMonthMinHeight = 0x7f0b0007;
        public static final int dayOfMonthMinWidth = 0x7f0b0006;
        public static final int dayOfMonthPaddingBottom = 0x7f0b0008;
        public static final int dayOfMonthTextSize = 0x7f0b0005;
        public static final int dayOfWeekTextSize = 0x7f0b0003;
        public static final int weekDaysPaddingBottom = 0x7f0b0002;
        public static final int weekRowMinHeight = 0x7f0b0004;
    }
    public static final class drawable {
        public static final int bg_transparent_border_grey = 0x7f020010;
        public static final int blue_circle = 0x7f020013;
        public static final int blue_ring = 0x7f020014;
        public static final int green_circle = 0x7f020030;
        public static final int horizontal_line_with_gradient = 0x7f020031;
        public static final int ic_error = 0x7f02003a;
        public static final int ic_left = 0x7f020043;
        public static final int ic_left_blue = 0x7f020044;
        public static final int ic_left_selector = 0x7f020045;
        public static final int ic_ok = 0x7f020051;
        public static final int ic_right = 0x7f02005e;
        public static final int ic_right_blue = 0x7f02005f;
        public static final int ic_right_selector = 0x7f020060;
        public static final int image_loading_rectangle_placeholder = 0x7f020066;
        public static final int image_loading_round_placeholder = 0x7f020067;
        public static final int red_circle = 0x7f02006f;
    }
    public static final class id {
        public static final int custom_toast_layout_id = 0x7f0800a1;
        public static final int dateTitle = 0x7f08002f;
        public static final int dayOfMonthText1 = 0x7f080032;
        public static final int dayOfMonthText10 = 0x7f08003b;
        public static final int dayOfMonthText11 = 0x7f08003c;
        public static final int dayOfMonthText12 = 0x7f08003d;
        public static final int dayOfMonthText13 = 0x7f08003e;
        public static final int dayOfMonthText14 = 0x7f08003f;
        public static final int dayOfMonthText15 = 0x7f080040;
        public static final int dayOfMonthText16 = 0x7f080041;
        public static final int dayOfMonthText17 = 0x7f080042;
        public static final int dayOfMonthText18 = 0x7f080043;
        public static final int dayOfMonthText19 = 0x7f080044;
        public static final int dayOfMonthText2 = 0x7f080033;
        public static final int dayOfMonthText20 = 0x7f080045;
        public static final int dayOfMonthText21 = 0x7f080046;
        public static final int dayOfMonthText22 = 0x7f080047;
        public static final int dayOfMonthText23 = 0x7f080048;
        public static final int dayOfMonthText24 = 0x7f080049;
        public static final int dayOfMonthText25 = 0x7f08004a;
        public static final int dayOfMonthText26 = 0x7f08004b;
        public static final int dayOfMonthText27 = 0x7f08004c;
        public static final int dayOfMonthText28 = 0x7f08004d;
        public static final int dayOfMonthText29 = 0x7f08004e;
        public static final int dayOfMonthText3 = 0x7f080034;
        public static final int dayOfMonthText30 = 0x7f08004f;
        public static final int dayOfMonthText31 = 0x7f080050;
        public static final int dayOfMonthText32 = 0x7f080051;
        public static final int dayOfMonthText33 = 0x7f080052;
        public static final int dayOfMonthText34 = 0x7f080053;
        public static final int dayOfMonthText35 = 0x7f080054;
        public static final int dayOfMonthText36 = 0x7f080055;
        public static final int dayOfMonthText37 = 0x7f080056;
        public static final int dayOfMonthText38 = 0x7f080057;
        public static final int dayOfMonthText39 = 0x7f080058;
        public static final int dayOfMonthText4 = 0x7f080035;
        public static final int dayOfMonthText40 = 0x7f080059;
        public static final int dayOfMonthText41 = 0x7f08005a;
        public static final int dayOfMonthText42 = 0x7f08005b;
        public static final int dayOfMonthText5 = 0x7f080036;
        public static final int dayOfMonthText6 = 0x7f080037;
        public static final int dayOfMonthText7 = 0x7f080038;
        public static final int dayOfMonthText8 = 0x7f080039;
        public static final int dayOfMonthText9 = 0x7f08003a;
        public static final int daysContainer = 0x7f080031;
        public static final int image = 0x7f0800a2;
        public static final int leftButton = 0x7f08002e;
        public static final int rightButton = 0x7f080030;
        public static final int text = 0x7f0800a3;
    }
    public static final class layout {
        public static final int calendar_date_title_layout = 0x7f030005;
        public static final int calendar_picker_layout = 0x7f030006;
        public static final int calendar_week_1 = 0x7f030007;
        public static final int calendar_week_2 = 0x7f030008;
        public static final int calendar_week_3 = 0x7f030009;
        public static final int calendar_week_4 = 0x7f03000a;
        public static final int calendar_week_5 = 0x7f03000b;
        public static final int calendar_week_6 = 0x7f03000c;
        public static final int calendar_week_days_layout = 0x7f03000d;
        public static final int toast = 0x7f030025;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0004;
        public static final int AppTheme = 0x7f0a0005;
    }
    public static final class styleable {
        public static final int CalendarView_dayOfMonthColor = 0x00000004;
        public static final int CalendarView_dayOfMonthFont = 0x00000005;
        public static final int CalendarView_dayOfWeekColor = 0x00000002;
        public static final int CalendarView_dayOfWeekFont = 0x00000003;
        public static final int CalendarView_monthTitleColor = 0x00000000;
        public static final int CalendarView_monthTitleFont = 0x00000001;
        public static final int TouchImageView_assetName = 0x00000001;
        public static final int TouchImageView_panEnabled = 0x00000002;
        public static final int TouchImageView_src = 0x00000000;
        public static final int TouchImageView_zoomEnabled = 0x00000003;
        public static final int[] CalendarView = { 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025 };
        public static final int[] TouchImageView = { 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029 };
    }
}
