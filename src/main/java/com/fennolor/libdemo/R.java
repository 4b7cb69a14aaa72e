package com.fennolor.libdemo;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font=0x7f040114;
        public static final int fontProviderAuthority=0x7f040116;
        public static final int fontProviderCerts=0x7f040117;
        public static final int fontProviderFetchStrategy=0x7f040118;
        public static final int fontProviderFetchTimeout=0x7f040119;
        public static final int fontProviderPackage=0x7f04011a;
        public static final int fontProviderQuery=0x7f04011b;
        public static final int fontStyle=0x7f04011c;
        public static final int fontWeight=0x7f04011e;

        private attr() {}
    }
    public static final class color {
        public static final int data_pi=0x7f0600bc;
        public static final int data_pr=0x7f0600bd;
        public static final int data_spo2=0x7f0600be;
        public static final int data_temp=0x7f0600bf;
        public static final int gridviewbg=0x7f060122;
        public static final int notification_action_color_filter=0x7f06018c;
        public static final int notification_icon_bg_color=0x7f06018d;
        public static final int notification_material_background_media_default_color=0x7f06018e;
        public static final int primary_text_default_material_dark=0x7f0601ae;
        public static final int ripple_material_light=0x7f0601bc;
        public static final int secondary_text_default_material_dark=0x7f0601eb;
        public static final int secondary_text_default_material_light=0x7f0601ec;
        public static final int wavebackground=0x7f060237;

        private color() {}
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material=0x7f07006d;
        public static final int compat_button_inset_vertical_material=0x7f07006e;
        public static final int compat_button_padding_horizontal_material=0x7f07006f;
        public static final int compat_button_padding_vertical_material=0x7f070070;
        public static final int compat_control_corner_material=0x7f070071;
        public static final int notification_action_icon_size=0x7f070128;
        public static final int notification_action_text_size=0x7f070129;
        public static final int notification_big_circle_margin=0x7f07012a;
        public static final int notification_content_margin_start=0x7f07012b;
        public static final int notification_large_icon_height=0x7f07012c;
        public static final int notification_large_icon_width=0x7f07012d;
        public static final int notification_main_column_padding_top=0x7f07012e;
        public static final int notification_media_narrow_margin=0x7f07012f;
        public static final int notification_right_icon_size=0x7f070130;
        public static final int notification_right_side_padding_top=0x7f070131;
        public static final int notification_small_icon_background_padding=0x7f070132;
        public static final int notification_small_icon_size_as_large=0x7f070133;
        public static final int notification_subtext_size=0x7f070134;
        public static final int notification_top_pad=0x7f070135;
        public static final int notification_top_pad_large_text=0x7f070136;

        private dimen() {}
    }
    public static final class drawable {
        public static final int battery_0=0x7f08009e;
        public static final int battery_1=0x7f08009f;
        public static final int battery_2=0x7f0800a0;
        public static final int battery_3=0x7f0800a1;
        public static final int ic_launcher=0x7f080160;
        public static final int ic_xueyang_di=0x7f080169;
        /** 血氧偏低
         */
        public static final int ic_xueyang_piandi=0x7f08016a;
        /** 血氧正常
         */
        public static final int ic_xueyang_zhengchang=0x7f08016b;
        public static final int mainheart_ok=0x7f08022f;
        public static final int notification_action_background=0x7f0802ff;
        public static final int notification_bg=0x7f080300;
        public static final int notification_bg_low=0x7f080301;
        public static final int notification_bg_low_normal=0x7f080302;
        public static final int notification_bg_low_pressed=0x7f080303;
        public static final int notification_bg_normal=0x7f080304;
        public static final int notification_bg_normal_pressed=0x7f080305;
        public static final int notification_icon_background=0x7f080306;
        public static final int notification_template_icon_bg=0x7f080307;
        public static final int notification_template_icon_low_bg=0x7f080308;
        public static final int notification_tile_bg=0x7f080309;
        public static final int notify_panel_notification_icon_bg=0x7f08030a;

        private drawable() {}
    }
    public static final class id {
        public static final int action0=0x7f090014;
        public static final int action_container=0x7f09001e;
        public static final int action_divider=0x7f090020;
        public static final int action_image=0x7f090021;
        public static final int action_text=0x7f09002a;
        public static final int actions=0x7f09002c;
        public static final int async=0x7f090195;
        public static final int blocking=0x7f0901d2;
        public static final int blueState=0x7f0901d3;
        public static final int btnConn=0x7f0901e1;
        public static final int btnDiscon=0x7f0901e2;
        public static final int cancel_action=0x7f090203;
        public static final int chronometer=0x7f090219;
        public static final int end_padder=0x7f0902c4;
        public static final int forever=0x7f09031f;
        public static final int icon=0x7f09045d;
        public static final int icon_group=0x7f090461;
        public static final int info=0x7f090493;
        public static final int italic=0x7f09049a;
        public static final int line1=0x7f09050b;
        public static final int line3=0x7f09050c;
        public static final int media_actions=0x7f090602;
        public static final int normal=0x7f09066c;
        public static final int notification_background=0x7f09066f;
        public static final int notification_main_column=0x7f090673;
        public static final int notification_main_column_container=0x7f090674;
        public static final int playback_info_layout_spo=0x7f0906b7;
        public static final int realplay_spo2_battery=0x7f0906da;
        public static final int realplay_spo2_draw_bg=0x7f0906db;
        public static final int realplay_spo2_draw_rect=0x7f0906dc;
        public static final int realplay_spo2_draw_wave=0x7f0906dd;
        public static final int realplay_spo2_pi=0x7f0906de;
        public static final int realplay_spo2_pr=0x7f0906df;
        public static final int realplay_spo2_pro_layout=0x7f0906e0;
        public static final int realplay_spo2_pulse=0x7f0906e1;
        public static final int realplay_spo2_spo2=0x7f0906e2;
        public static final int right_icon=0x7f0906fc;
        public static final int right_side=0x7f0906fd;
        public static final int spo2_view=0x7f090814;
        public static final int status_bar_latest_event_content=0x7f09082f;
        public static final int text=0x7f090875;
        public static final int text2=0x7f090876;
        public static final int time=0x7f090888;
        public static final int title=0x7f09088f;

        private id() {}
    }
    public static final class integer {
        public static final int cancel_button_image_alpha=0x7f0a0005;
        public static final int status_bar_notification_info_maxnum=0x7f0a000f;

        private integer() {}
    }
    public static final class layout {
        public static final int notification_action=0x7f0c0215;
        public static final int notification_action_tombstone=0x7f0c0216;
        public static final int notification_media_action=0x7f0c0217;
        public static final int notification_media_cancel_action=0x7f0c0218;
        public static final int notification_template_big_media=0x7f0c0219;
        public static final int notification_template_big_media_custom=0x7f0c021a;
        public static final int notification_template_big_media_narrow=0x7f0c021b;
        public static final int notification_template_big_media_narrow_custom=0x7f0c021c;
        public static final int notification_template_custom_big=0x7f0c021d;
        public static final int notification_template_icon_group=0x7f0c021e;
        public static final int notification_template_lines_media=0x7f0c021f;
        public static final int notification_template_media=0x7f0c0220;
        public static final int notification_template_media_custom=0x7f0c0221;
        public static final int notification_template_part_chronometer=0x7f0c0222;
        public static final int notification_template_part_time=0x7f0c0223;
        public static final int pod_surfaceview=0x7f0c0236;
        public static final int pod_view=0x7f0c0237;
        public static final int pod_view2=0x7f0c0238;

        private layout() {}
    }
    public static final class string {
        public static final int app_name=0x7f110071;
        public static final int connect=0x7f1100bd;
        public static final int const_pi_text=0x7f1100c0;
        public static final int const_pr_text=0x7f1100c1;
        public static final int const_pr_unit_text=0x7f1100c2;
        public static final int const_spo2_text=0x7f1100c3;
        public static final int const_spo2_unit_text=0x7f1100c4;
        public static final int disconnect=0x7f1100d8;
        public static final int hello_world=0x7f1101e1;
        public static final int status_bar_notification_info_overflow=0x7f11033d;

        private string() {}
    }
    public static final class styleable {
        public static final int[] FontFamily={0x7f040116,0x7f040117,0x7f040118,0x7f040119,0x7f04011a,0x7f04011b};
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int[] FontFamilyFont={0x01010532,0x01010533,0x0101053f,0x0101056f,0x01010570,0x7f040114,0x7f04011c,0x7f04011d,0x7f04011e,0x7f04030a};
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontVariationSettings=4;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_ttcIndex=3;
        public static final int FontFamilyFont_font=5;
        public static final int FontFamilyFont_fontStyle=6;
        public static final int FontFamilyFont_fontVariationSettings=7;
        public static final int FontFamilyFont_fontWeight=8;
        public static final int FontFamilyFont_ttcIndex=9;

        private styleable() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f120006;
        public static final int AppTheme=0x7f120007;
        public static final int TextAppearance_Compat_Notification=0x7f12013f;
        public static final int TextAppearance_Compat_Notification_Info=0x7f120140;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f120141;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f120142;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f120143;
        public static final int TextAppearance_Compat_Notification_Media=0x7f120144;
        public static final int TextAppearance_Compat_Notification_Time=0x7f120145;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f120146;
        public static final int TextAppearance_Compat_Notification_Title=0x7f120147;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f120148;
        public static final int Widget_Compat_NotificationActionContainer=0x7f1201f1;
        public static final int Widget_Compat_NotificationActionText=0x7f1201f2;
        public static final int realplay_data_big=0x7f120248;
        public static final int realplay_data_small=0x7f120249;
        public static final int realplay_info=0x7f12024a;

        private style() {}
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs=0x7f050000;

        private bool() {}
    }
}
