package com.quadania.fir.eagle;

public final class R {

    public static final class anim {
        public static final int gasdk_base_anim_dialog_slide_bottom_fade_in = 0x7f040000;
        public static final int gasdk_base_anim_dialog_slide_bottom_fade_out = 0x7f040001;
        public static final int gasdk_base_loading_img_rotate = 0x7f040002;
        public static final int gasdk_gup_anim_autologin_loading = 0x7f040003;
        public static final int gasdk_pay_push_bottom_in = 0x7f040004;
        public static final int gasdk_pay_push_bottom_out = 0x7f040005;
    }
    public static final class animator {
        public static final int athena_push_down_in = 0x7f050000;
        public static final int athena_push_down_out = 0x7f050001;
        public static final int athena_push_left_in = 0x7f050002;
        public static final int athena_push_left_out = 0x7f050003;
        public static final int athena_push_right_in = 0x7f050004;
        public static final int athena_push_right_out = 0x7f050005;
        public static final int athena_push_top_in = 0x7f050006;
        public static final int athena_push_top_out = 0x7f050007;
    }
    public static final class array {
        public static final int gasdk_base_string_permission_icon = 0x7f0d0003;
        public static final int gasdk_base_string_permission_name = 0x7f0d0000;
        public static final int gasdk_base_string_permission_title = 0x7f0d0001;
        public static final int gasdk_base_string_permission_value = 0x7f0d0002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int athena_h5_full_transparent = 0x7f080000;
        public static final int athena_h5_grey_text_color = 0x7f080002;
        public static final int athena_h5_grey_text_tips = 0x7f080003;
        public static final int athena_h5_half_transparent = 0x7f080001;
        public static final int gasdk_abroadgup_color_baseview_bg = 0x7f080007;
        public static final int gasdk_abroadgup_color_bgblack = 0x7f080008;
        public static final int gasdk_abroadgup_color_bggrey = 0x7f080009;
        public static final int gasdk_abroadgup_color_bgwhite = 0x7f08000a;
        public static final int gasdk_abroadgup_color_line = 0x7f08000f;
        public static final int gasdk_abroadgup_color_textblack = 0x7f08000c;
        public static final int gasdk_abroadgup_color_textblue = 0x7f08000d;
        public static final int gasdk_abroadgup_color_textgray = 0x7f08000e;
        public static final int gasdk_abroadgup_color_textnor = 0x7f080010;
        public static final int gasdk_abroadgup_color_textsel = 0x7f080011;
        public static final int gasdk_abroadgup_color_textwhite = 0x7f08000b;
        public static final int gasdk_active_color_bg_f9 = 0x7f080012;
        public static final int gasdk_active_color_editor_border_df = 0x7f080013;
        public static final int gasdk_active_color_font_content_67 = 0x7f080015;
        public static final int gasdk_active_color_font_content_blue_f3 = 0x7f080016;
        public static final int gasdk_active_color_font_editor_bg_ff = 0x7f080014;
        public static final int gasdk_active_color_font_ok_ff = 0x7f080017;
        public static final int gasdk_active_transparent = 0x7f080018;
        public static final int gasdk_base_color_abroadgup_bg = 0x7f08003e;
        public static final int gasdk_base_color_abroadgup_bggrey = 0x7f08003f;
        public static final int gasdk_base_color_abroadgup_textblack = 0x7f080041;
        public static final int gasdk_base_color_abroadgup_textwhite = 0x7f080040;
        public static final int gasdk_base_color_abroadgup_textyellow = 0x7f080042;
        public static final int gasdk_base_color_alert_bg_ff = 0x7f080021;
        public static final int gasdk_base_color_alert_content = 0x7f080022;
        public static final int gasdk_base_color_antiaddiction_bg = 0x7f080023;
        public static final int gasdk_base_color_antiaddiction_prompt_bg = 0x7f080026;
        public static final int gasdk_base_color_antiaddiction_prompt_deepentext = 0x7f080024;
        public static final int gasdk_base_color_antiaddiction_prompt_nortext = 0x7f080025;
        public static final int gasdk_base_color_antiaddiction_realname_content_bg = 0x7f080029;
        public static final int gasdk_base_color_antiaddiction_realname_prompt_content = 0x7f08002a;
        public static final int gasdk_base_color_antiaddiction_realname_prompt_deeptext = 0x7f080027;
        public static final int gasdk_base_color_antiaddiction_realname_prompt_frame = 0x7f08002b;
        public static final int gasdk_base_color_antiaddiction_realname_prompt_line = 0x7f08002c;
        public static final int gasdk_base_color_antiaddiction_realname_prompt_title = 0x7f080028;
        public static final int gasdk_base_color_antiaddiction_realname_text = 0x7f080030;
        public static final int gasdk_base_color_antiaddiction_realname_text_bg = 0x7f080033;
        public static final int gasdk_base_color_antiaddiction_realname_text_frame = 0x7f080032;
        public static final int gasdk_base_color_antiaddiction_realname_text_hint = 0x7f080031;
        public static final int gasdk_base_color_antiaddiction_realname_title = 0x7f08002f;
        public static final int gasdk_base_color_antiaddiction_realname_title_bg = 0x7f080034;
        public static final int gasdk_base_color_antiaddiction_realname_title_underline = 0x7f080035;
        public static final int gasdk_base_color_antiaddiction_toast_certification = 0x7f080037;
        public static final int gasdk_base_color_antiaddiction_toast_certification_bg = 0x7f080036;
        public static final int gasdk_base_color_antiaddiction_toast_certification_deep = 0x7f080038;
        public static final int gasdk_base_color_edit_dialog_btn = 0x7f080047;
        public static final int gasdk_base_color_edit_dialog_content = 0x7f080044;
        public static final int gasdk_base_color_edit_dialog_frame = 0x7f080043;
        public static final int gasdk_base_color_edit_dialog_hint = 0x7f080045;
        public static final int gasdk_base_color_edit_dialog_text = 0x7f080046;
        public static final int gasdk_base_color_font_cancel_darkbulue_fc = 0x7f08002d;
        public static final int gasdk_base_color_font_ok_ff = 0x7f08002e;
        public static final int gasdk_base_color_permission_item_bg = 0x7f08003d;
        public static final int gasdk_base_color_permission_protocol_text = 0x7f08003c;
        public static final int gasdk_base_color_privacy_policy = 0x7f08003b;
        public static final int gasdk_base_color_toast_bg = 0x7f080019;
        public static final int gasdk_base_color_toast_bg_stroke = 0x7f08001b;
        public static final int gasdk_base_color_toast_text = 0x7f08001a;
        public static final int gasdk_base_color_web_backgroud = 0x7f080020;
        public static final int gasdk_base_color_web_communitybg = 0x7f080039;
        public static final int gasdk_base_color_webfitcolor = 0x7f08003a;
        public static final int gasdk_base_loading_bg = 0x7f08001e;
        public static final int gasdk_base_loading_text = 0x7f08001f;
        public static final int gasdk_base_no_net_retry_tips = 0x7f08001c;
        public static final int gasdk_base_webview_fail_bg = 0x7f08001d;
        public static final int gasdk_gup_color_bg_f9 = 0x7f080053;
        public static final int gasdk_gup_color_editor_border_df = 0x7f080052;
        public static final int gasdk_gup_color_font_cancel_darkbulue_fc = 0x7f08004f;
        public static final int gasdk_gup_color_font_content_67 = 0x7f08004c;
        public static final int gasdk_gup_color_font_content_blue_f3 = 0x7f08004e;
        public static final int gasdk_gup_color_font_content_c5 = 0x7f08004d;
        public static final int gasdk_gup_color_font_editor_bg_ff = 0x7f080051;
        public static final int gasdk_gup_color_font_menu_text = 0x7f080049;
        public static final int gasdk_gup_color_font_ok_ff = 0x7f080050;
        public static final int gasdk_gup_color_font_other_login = 0x7f08005a;
        public static final int gasdk_gup_color_font_sms_code_67 = 0x7f080054;
        public static final int gasdk_gup_color_font_tile_black_67 = 0x7f08004b;
        public static final int gasdk_gup_color_tab_cell_select = 0x7f080056;
        public static final int gasdk_gup_color_transparent = 0x7f08004a;
        public static final int gasdk_gup_color_vertical_line_f2 = 0x7f080055;
        public static final int gasdk_gup_color_visitor_content = 0x7f080059;
        public static final int gasdk_gup_color_visitor_content_red = 0x7f080058;
        public static final int gasdk_gup_color_visitor_login = 0x7f080057;
        public static final int gasdk_gup_floatball_menu_bg = 0x7f080048;
        public static final int possible_result_points = 0x7f080006;
        public static final int result_view = 0x7f080004;
        public static final int viewfinder_mask = 0x7f080005;
    }
}
