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

    /**
     * Resource id constants for the application's string resources. Every field
     * is a static final int set from a literal, which makes it a compile-time constant. javac copies
     * the value into each class that reads it, so editing a value here changes nothing in callers
     * compiled earlier. All callers must be rebuilt together with the resource table.
     */
    public static final class string {
    	/**
    	 * Each id follows the Android layout 0xPPTTEEEE: 0x7f is the application package, 0x0a is the
    	 * type index these strings received, and the low 16 bits are the entry index. For example,
    	 * 0x7f0a012d is entry 0x012d, which is 301. The value must equal the id in the packaged
    	 * resource table. If it does not, Resources.getString returns a different string or throws
    	 * Resources.NotFoundException.
    	 */
    	public static final int app_name=0x7f0a012d;
    	/**
    	 * Ids follow entry order, not name order, so fields sorted by name show scattered numbers.
    	 * This one is the lowest here, 0x7f0a0000, and the highest is 0x7f0a012f. Two fields must
    	 * never share an id, since the id alone selects the string.
    	 */
    	public static final int athea_retry_tips=0x7f0a0000;
    	public static final int gasdk_abroadgup_string_after_resetbtn_title=0x7f0a0010;
    	public static final int gasdk_abroadgup_string_btn_login=0x7f0a0003;
    	public static final int gasdk_abroadgup_string_button_next=0x7f0a000d;
    	public static final int gasdk_abroadgup_string_cancel=0x7f0a0006;
    	public static final int gasdk_abroadgup_string_delete=0x7f0a0005;
    	public static final int gasdk_abroadgup_string_deleteacc_tips=0x7f0a0004;
    	public static final int gasdk_abroadgup_string_email_edit_hint_mail=0x7f0a0011;
    	public static final int gasdk_abroadgup_string_email_login_email_form_error=0x7f0a000b;
    	public static final int gasdk_abroadgup_string_email_login_register=0x7f0a000c;
    	public static final int gasdk_abroadgup_string_login_more=0x7f0a0002;
    	public static final int gasdk_abroadgup_string_mail_login_title=0x7f0a0001;
    	public static final int gasdk_abroadgup_string_mail_title=0x7f0a000e;
    	public static final int gasdk_abroadgup_string_need_check_privacy=0x7f0a0013;
    	public static final int gasdk_abroadgup_string_please_login_read=0x7f0a0008;
    	public static final int gasdk_abroadgup_string_privacy_rule_click=0x7f0a000a;
    	public static final int gasdk_abroadgup_string_protocol_rule_click=0x7f0a0009;
    	/**
    	 * The key qr_over_content also exists under the gasdk_gup prefix with id 0x7f0a00e8. The two
    	 * are distinct resources and may hold different text, so one cannot stand in for the other.
    	 */
    	public static final int gasdk_abroadgup_string_qr_over_content=0x7f0a0014;
    	public static final int gasdk_abroadgup_string_resetbtn_title=0x7f0a000f;
    	public static final int gasdk_abroadgup_string_user_know=0x7f0a0012;
    	public static final int gasdk_abroadgup_string_weicome=0x7f0a0007;
    	public static final int gasdk_activeplugin_btn_getactivecode=0x7f0a0018;
    	public static final int gasdk_activeplugin_btn_submit=0x7f0a0019;
    	public static final int gasdk_activeplugin_hint_input_activecode=0x7f0a0017;
    	public static final int gasdk_activeplugin_leftbtnhidden=0x7f0a0015;
    	public static final int gasdk_activeplugin_title_tip=0x7f0a0016;
    	public static final int gasdk_activeplugin_toast_please_input_activecode=0x7f0a001a;
    	public static final int gasdk_base_check_support_tips=0x7f0a002a;
    	public static final int gasdk_base_protocol_agree=0x7f0a004b;
    	public static final int gasdk_base_protocol_agree_china=0x7f0a0049;
    	public static final int gasdk_base_protocol_reject=0x7f0a004c;
    	public static final int gasdk_base_protocol_unagree=0x7f0a004a;
    	public static final int gasdk_base_request_failure=0x7f0a002e;
    	public static final int gasdk_base_string_abroadgup_privacy_and_protocol=0x7f0a0076;
    	public static final int gasdk_base_string_abroadgup_privacy_content=0x7f0a0079;
    	public static final int gasdk_base_string_abroadgup_privacy_rule=0x7f0a0075;
    	public static final int gasdk_base_string_abroadgup_privacy_rule_click=0x7f0a0078;
    	public static final int gasdk_base_string_abroadgup_protocol_rule=0x7f0a0074;
    	public static final int gasdk_base_string_abroadgup_protocol_rule_click=0x7f0a0077;
    	public static final int gasdk_base_string_alert_cancel=0x7f0a002d;
    	public static final int gasdk_base_string_alert_confirm=0x7f0a002c;
    	public static final int gasdk_base_string_antiaddiction_hint_contact_information=0x7f0a0040;
    	public static final int gasdk_base_string_antiaddiction_hint_id=0x7f0a003f;
    	public static final int gasdk_base_string_antiaddiction_hint_name=0x7f0a003e;
    	public static final int gasdk_base_string_antiaddiction_logout=0x7f0a003d;
    	public static final int gasdk_base_string_antiaddiction_next=0x7f0a003c;
    	public static final int gasdk_base_string_antiaddiction_ok=0x7f0a003a;
    	public static final int gasdk_base_string_antiaddiction_realname=0x7f0a0038;
    	public static final int gasdk_base_string_antiaddiction_realname_title=0x7f0a0039;
    	public static final int gasdk_base_string_antiaddiction_switch_account=0x7f0a003b;
    	public static final int gasdk_base_string_antiaddiction_toast_certification=0x7f0a0044;
    	public static final int gasdk_base_string_antiaddiction_toast_certification_deep=0x7f0a0045;
    	public static final int gasdk_base_string_antiaddiction_toast_certification_succ=0x7f0a0043;
    	public static final int gasdk_base_string_auth_btn_title=0x7f0a0041;
    	public static final int gasdk_base_string_auth_content=0x7f0a0042;
    	public static final int gasdk_base_string_bind_failed=0x7f0a007a;
    	/**
    	 * The _en and _tw suffixes name separate resources with their own ids, not locale-qualified
    	 * versions of gasdk_base_string_bind_failed. Android's configuration-based selection never
    	 * switches between them, so the caller must pick the id for the language it wants.
    	 */
    	public static final int gasdk_base_string_bind_failed_en=0x7f0a007e;
    	public static final int gasdk_base_string_bind_failed_tw=0x7f0a007c;
    	public static final int gasdk_base_string_enter_privacy_rule_url=0x7f0a001b;
    	public static final int gasdk_base_string_feed_account=0x7f0a005b;
    	public static final int gasdk_base_string_feed_account_empty=0x7f0a005c;
    	public static final int gasdk_base_string_feed_alert=0x7f0a0061;
    	public static final int gasdk_base_string_feed_button=0x7f0a0062;
    	public static final int gasdk_base_string_feed_content=0x7f0a005e;
    	public static final int gasdk_base_string_feed_content_empty=0x7f0a005f;
    	public static final int gasdk_base_string_feed_img=0x7f0a0060;
    	public static final int gasdk_base_string_feed_sms=0x7f0a0068;
    	public static final int gasdk_base_string_feed_subtitle=0x7f0a0063;
    	public static final int gasdk_base_string_feed_title=0x7f0a0059;
    	public static final int gasdk_base_string_feed_type=0x7f0a005d;
    	public static final int gasdk_base_string_float_input_btn_next=0x7f0a0081;
    	public static final int gasdk_base_string_float_input_btn_ok=0x7f0a0080;
    	public static final int gasdk_base_string_hint_input_phone_info=0x7f0a0064;
    	public static final int gasdk_base_string_hint_input_sms=0x7f0a0065;
    	public static final int gasdk_base_string_kids_policy=0x7f0a0054;
    	public static final int gasdk_base_string_logining=0x7f0a0030;
    	/**
    	 * This follows the same pattern with _en, _jp and _kr. There is no _tw entry for the logining
    	 * and paying strings, so a language choice that includes _tw has nothing to pick here.
    	 */
    	public static final int gasdk_base_string_logining_en=0x7f0a0033;
    	public static final int gasdk_base_string_logining_jp=0x7f0a0035;
    	public static final int gasdk_base_string_logining_kr=0x7f0a0037;
    	public static final int gasdk_base_string_logout_status_tips=0x7f0a0071;
    	public static final int gasdk_base_string_logout_status_tips_en=0x7f0a0072;
    	public static final int gasdk_base_string_logout_status_tips_tw=0x7f0a0073;
    	public static final int gasdk_base_string_need_private_read=0x7f0a0058;
    	public static final int gasdk_base_string_oversea_license_url=0x7f0a001f;
    	public static final int gasdk_base_string_oversea_loginsus_url=0x7f0a0021;
    	public static final int gasdk_base_string_oversea_privacy_url=0x7f0a0020;
    	public static final int gasdk_base_string_pay_start_loading_tip=0x7f0a002f;
    	public static final int gasdk_base_string_paying=0x7f0a0031;
    	public static final int gasdk_base_string_paying_en=0x7f0a0032;
    	public static final int gasdk_base_string_paying_jp=0x7f0a0034;
    	public static final int gasdk_base_string_paying_kr=0x7f0a0036;
    	public static final int gasdk_base_string_permission_camera_tip=0x7f0a0083;
    	public static final int gasdk_base_string_permission_photo_tip=0x7f0a0082;
    	public static final int gasdk_base_string_permission_tips_one=0x7f0a0047;
    	public static final int gasdk_base_string_permission_tips_two=0x7f0a0048;
    	public static final int gasdk_base_string_please_sure_window_permission=0x7f0a002b;
    	public static final int gasdk_base_string_privacy_channel_content=0x7f0a0050;
    	public static final int gasdk_base_string_privacy_child_url=0x7f0a001e;
    	public static final int gasdk_base_string_privacy_content=0x7f0a004f;
    	public static final int gasdk_base_string_privacy_content_children=0x7f0a004e;
    	public static final int gasdk_base_string_privacy_content_end=0x7f0a0051;
    	public static final int gasdk_base_string_privacy_policy=0x7f0a0053;
    	public static final int gasdk_base_string_privacy_rule_url=0x7f0a001d;
    	public static final int gasdk_base_string_privacy_title=0x7f0a004d;
    	public static final int gasdk_base_string_privacy_user_policy=0x7f0a0052;
    	public static final int gasdk_base_string_private_bottom_channel_read=0x7f0a0057;
    	public static final int gasdk_base_string_private_bottom_read=0x7f0a0056;
    	public static final int gasdk_base_string_private_bottom_read_children=0x7f0a0055;
    	/**
    	 * Entry 0x00ef lies within the range of the gasdk_gup ids rather than beside the other
    	 * gasdk_base ones. The prefix therefore says nothing about where an id falls, so never derive
    	 * one id from a neighbour's.
    	 */
    	public static final int gasdk_base_string_qr_account_alert=0x7f0a00ef;
    	public static final int gasdk_base_string_report_account=0x7f0a0069;
    	public static final int gasdk_base_string_report_account_empty=0x7f0a006a;
    	public static final int gasdk_base_string_report_alert=0x7f0a006e;
    	public static final int gasdk_base_string_report_button=0x7f0a006f;
    	public static final int gasdk_base_string_report_content=0x7f0a006c;
    	public static final int gasdk_base_string_report_content_empty=0x7f0a006d;
    	public static final int gasdk_base_string_report_title=0x7f0a005a;
    	public static final int gasdk_base_string_report_type=0x7f0a006b;
    	public static final int gasdk_base_string_service_rule_url=0x7f0a001c;
    	public static final int gasdk_base_string_sms_after_resend=0x7f0a0066;
    	public static final int gasdk_base_string_sms_resend=0x7f0a0067;
    	public static final int gasdk_base_string_toast_report_no_permission=0x7f0a0070;
    	public static final int gasdk_base_string_unbind_failed=0x7f0a007b;
    	public static final int gasdk_base_string_unbind_failed_en=0x7f0a007f;
    	public static final int gasdk_base_string_unbind_failed_tw=0x7f0a007d;
    	public static final int gasdk_base_string_webfitiphone=0x7f0a0046;
    	public static final int gasdk_base_toast_no_camera_permission=0x7f0a0029;
    	public static final int gasdk_base_webview_alert_continue=0x7f0a0026;
    	public static final int gasdk_base_webview_alert_msg=0x7f0a0028;
    	public static final int gasdk_base_webview_data_cancel=0x7f0a0027;
    	public static final int gasdk_base_webview_data_loading=0x7f0a0024;
    	public static final int gasdk_base_webview_not_content_retry=0x7f0a0023;
    	public static final int gasdk_base_webview_not_content_server=0x7f0a0022;
    	public static final int gasdk_base_webview_ssl_error=0x7f0a0025;
    	public static final int gasdk_gup_bind_success=0x7f0a00df;
    	public static final int gasdk_gup_btn_login=0x7f0a00c7;
    	public static final int gasdk_gup_btn_next=0x7f0a00c8;
    	public static final int gasdk_gup_btn_queding=0x7f0a00c5;
    	public static final int gasdk_gup_btn_skip=0x7f0a00c6;
    	public static final int gasdk_gup_captcha_request_failure=0x7f0a00d9;
    	public static final int gasdk_gup_captcha_valid_failure_empty=0x7f0a00dc;
    	public static final int gasdk_gup_check_support_tips=0x7f0a00db;
    	public static final int gasdk_gup_fastlogin_hidden=0x7f0a0085;
    	public static final int gasdk_gup_geust_dialog_cancel=0x7f0a00ae;
    	public static final int gasdk_gup_geust_dialog_content_red=0x7f0a00b0;
    	public static final int gasdk_gup_geust_dialog_continue=0x7f0a00af;
    	public static final int gasdk_gup_geust_dialog_start=0x7f0a00ad;
    	public static final int gasdk_gup_geust_dialog_tips=0x7f0a00ac;
    	public static final int gasdk_gup_list_tip_changyong=0x7f0a00da;
    	public static final int gasdk_gup_login_tv_hidden=0x7f0a0084;
    	public static final int gasdk_gup_logo_hidden=0x7f0a0086;
    	public static final int gasdk_gup_menu_exit=0x7f0a00cc;
    	public static final int gasdk_gup_menu_exit_en=0x7f0a00d0;
    	public static final int gasdk_gup_menu_exit_jp=0x7f0a00d4;
    	public static final int gasdk_gup_menu_forum=0x7f0a00cb;
    	public static final int gasdk_gup_menu_forum_en=0x7f0a00cf;
    	public static final int gasdk_gup_menu_forum_jp=0x7f0a00d3;
    	public static final int gasdk_gup_menu_msg=0x7f0a00ca;
    	public static final int gasdk_gup_menu_msg_en=0x7f0a00ce;
    	public static final int gasdk_gup_menu_msg_jp=0x7f0a00d2;
    	public static final int gasdk_gup_menu_person=0x7f0a00c9;
    	public static final int gasdk_gup_menu_person_en=0x7f0a00cd;
    	public static final int gasdk_gup_menu_person_jp=0x7f0a00d1;
    	public static final int gasdk_gup_mobile_account_get_fail=0x7f0a00de;
    	public static final int gasdk_gup_mobile_get_fail=0x7f0a00dd;
    	public static final int gasdk_gup_refresh_sms=0x7f0a00d6;
    	public static final int gasdk_gup_string_and=0x7f0a00bc;
    	public static final int gasdk_gup_string_bt_close_config=0x7f0a0087;
    	public static final int gasdk_gup_string_btn_phone=0x7f0a00a4;
    	public static final int gasdk_gup_string_btn_phonelogin=0x7f0a00a3;
    	public static final int gasdk_gup_string_captcha_title=0x7f0a0091;
    	public static final int gasdk_gup_string_dialog_cancel=0x7f0a00b3;
    	public static final int gasdk_gup_string_dialog_delete=0x7f0a00b2;
    	public static final int gasdk_gup_string_dialog_deleteacc_tips=0x7f0a00b1;
    	public static final int gasdk_gup_string_forget_password=0x7f0a00ab;
    	public static final int gasdk_gup_string_giantphone=0x7f0a00e2;
    	public static final int gasdk_gup_string_help_url=0x7f0a008a;
    	public static final int gasdk_gup_string_hint_input_mobile_setting_password=0x7f0a00c4;
    	public static final int gasdk_gup_string_hint_input_passport=0x7f0a00c0;
    	public static final int gasdk_gup_string_hint_input_password=0x7f0a00c1;
    	public static final int gasdk_gup_string_hint_input_phone_info=0x7f0a00c2;
    	public static final int gasdk_gup_string_hint_input_sms=0x7f0a00c3;
    	public static final int gasdk_gup_string_input_sms_title=0x7f0a008f;
    	public static final int gasdk_gup_string_login_chose_title=0x7f0a008b;
    	public static final int gasdk_gup_string_login_dy=0x7f0a009e;
    	public static final int gasdk_gup_string_login_facebook=0x7f0a0099;
    	public static final int gasdk_gup_string_login_fs=0x7f0a00a0;
    	public static final int gasdk_gup_string_login_google=0x7f0a0098;
    	public static final int gasdk_gup_string_login_ins=0x7f0a009c;
    	public static final int gasdk_gup_string_login_line=0x7f0a009d;
    	public static final int gasdk_gup_string_login_line_title=0x7f0a00a2;
    	public static final int gasdk_gup_string_login_more=0x7f0a0097;
    	public static final int gasdk_gup_string_login_passport_title=0x7f0a008c;
    	public static final int gasdk_gup_string_login_phone=0x7f0a0094;
    	public static final int gasdk_gup_string_login_qq=0x7f0a0096;
    	public static final int gasdk_gup_string_login_qw=0x7f0a009f;
    	public static final int gasdk_gup_string_login_taptap=0x7f0a00a1;
    	public static final int gasdk_gup_string_login_twitter=0x7f0a009b;
    	public static final int gasdk_gup_string_login_txz=0x7f0a0093;
    	public static final int gasdk_gup_string_login_visitor=0x7f0a0092;
    	public static final int gasdk_gup_string_login_weibo=0x7f0a009a;
    	public static final int gasdk_gup_string_login_wx=0x7f0a0095;
    	public static final int gasdk_gup_string_logining=0x7f0a00e3;
    	public static final int gasdk_gup_string_no_have_sms=0x7f0a00b8;
    	public static final int gasdk_gup_string_onekeylogin_request_failure=0x7f0a00f0;
    	public static final int gasdk_gup_string_password_login=0x7f0a00b4;
    	public static final int gasdk_gup_string_password_login_title=0x7f0a008e;
    	public static final int gasdk_gup_string_phonelogin_title=0x7f0a008d;
    	public static final int gasdk_gup_string_please_for_account=0x7f0a00be;
    	public static final int gasdk_gup_string_please_login_read=0x7f0a00e0;
    	public static final int gasdk_gup_string_please_register_read=0x7f0a00ba;
    	public static final int gasdk_gup_string_privacy_rule=0x7f0a00bd;
    	public static final int gasdk_gup_string_privacy_rule_url=0x7f0a0089;
    	public static final int gasdk_gup_string_private_separator=0x7f0a00e1;
    	public static final int gasdk_gup_string_qr_btn_other=0x7f0a00ea;
    	public static final int gasdk_gup_string_qr_btn_success=0x7f0a00e9;
    	public static final int gasdk_gup_string_qr_content=0x7f0a00e5;
    	public static final int gasdk_gup_string_qr_light_off=0x7f0a00e7;
    	public static final int gasdk_gup_string_qr_light_on=0x7f0a00e6;
    	public static final int gasdk_gup_string_qr_nopermission_store_tip=0x7f0a00ed;
    	public static final int gasdk_gup_string_qr_nopermission_tip=0x7f0a00ec;
    	/**
    	 * This id differs from gasdk_abroadgup_string_qr_over_content (0x7f0a0014) even though the key
    	 * after the prefix is the same.
    	 */
    	public static final int gasdk_gup_string_qr_over_content=0x7f0a00e8;
    	public static final int gasdk_gup_string_qr_photo=0x7f0a00ee;
    	public static final int gasdk_gup_string_qr_title=0x7f0a00e4;
    	public static final int gasdk_gup_string_qr_welcome=0x7f0a00eb;
    	public static final int gasdk_gup_string_scheme_btn_other=0x7f0a00f4;
    	public static final int gasdk_gup_string_scheme_btn_success=0x7f0a00f3;
    	public static final int gasdk_gup_string_scheme_highlight=0x7f0a00f2;
    	public static final int gasdk_gup_string_scheme_title=0x7f0a00f1;
    	public static final int gasdk_gup_string_send=0x7f0a00b9;
    	public static final int gasdk_gup_string_service_rule=0x7f0a00bb;
    	public static final int gasdk_gup_string_service_rule_url=0x7f0a0088;
    	public static final int gasdk_gup_string_set_password=0x7f0a00bf;
    	public static final int gasdk_gup_string_set_password_title=0x7f0a0090;
    	public static final int gasdk_gup_string_sms_after_resend=0x7f0a00b7;
    	public static final int gasdk_gup_string_sms_login=0x7f0a00b5;
    	public static final int gasdk_gup_string_sms_resend=0x7f0a00b6;
    	public static final int gasdk_gup_string_weicome=0x7f0a00a8;
    	public static final int gasdk_gup_toast_account_error=0x7f0a00a7;
    	public static final int gasdk_gup_toast_input_account_empty=0x7f0a00a9;
    	public static final int gasdk_gup_toast_input_password_empty=0x7f0a00aa;
    	public static final int gasdk_gup_toast_input_phone_empty=0x7f0a00a5;
    	public static final int gasdk_gup_toast_input_phone_error=0x7f0a00a6;
    	public static final int gasdk_gup_toast_sms_empty=0x7f0a00d7;
    	public static final int gasdk_gup_toast_sms_error=0x7f0a00d8;
    	public static final int gasdk_gup_verifi_code_send=0x7f0a00d5;
    	public static final int gasdk_pay_string_alert_know=0x7f0a00f7;
    	public static final int gasdk_pay_string_alert_title=0x7f0a00f6;
    	public static final int gasdk_pay_string_btn_neterror=0x7f0a00f8;
    	public static final int gasdk_pay_string_btn_retry=0x7f0a00f9;
    	public static final int gasdk_pay_string_notinstall_wx=0x7f0a00f5;
    	public static final int gasdk_pay_string_toast_back=0x7f0a00fa;
    	public static final int gasdk_pay_string_toast_notinstall_wx=0x7f0a00fb;
    	public static final int gasdk_pay_string_toast_order_Invalid=0x7f0a00fc;
    	public static final int gasdk_shareplugin_string_login_notinstall_facebook=0x7f0a0104;
    	public static final int gasdk_shareplugin_string_login_notinstall_facebook_en=0x7f0a011e;
    	public static final int gasdk_shareplugin_string_login_notinstall_facebook_jp=0x7f0a0129;
    	public static final int gasdk_shareplugin_string_login_notinstall_facebook_tw=0x7f0a0111;
    	public static final int gasdk_shareplugin_string_login_notinstall_gp=0x7f0a0103;
    	public static final int gasdk_shareplugin_string_login_notinstall_gp_en=0x7f0a011d;
    	public static final int gasdk_shareplugin_string_login_notinstall_gp_jp=0x7f0a0128;
    	public static final int gasdk_shareplugin_string_login_notinstall_gp_tw=0x7f0a0110;
    	public static final int gasdk_shareplugin_string_login_notinstall_line=0x7f0a0106;
    	public static final int gasdk_shareplugin_string_login_notinstall_line_en=0x7f0a0120;
    	public static final int gasdk_shareplugin_string_login_notinstall_line_jp=0x7f0a012b;
    	public static final int gasdk_shareplugin_string_login_notinstall_line_tw=0x7f0a0113;
    	public static final int gasdk_shareplugin_string_login_notinstall_qq=0x7f0a00fd;
    	public static final int gasdk_shareplugin_string_login_notinstall_qq_en=0x7f0a0117;
    	public static final int gasdk_shareplugin_string_login_notinstall_qq_jp=0x7f0a0122;
    	public static final int gasdk_shareplugin_string_login_notinstall_qq_tw=0x7f0a010a;
    	/**
    	 * The qw family has only a _tw variant and no _en or _jp, unlike the other platforms in this
    	 * group. Code that forms a name by appending a suffix, for example through
    	 * Resources.getIdentifier, gets 0 for the missing ones and must fall back to the unsuffixed
    	 * id.
    	 */
    	public static final int gasdk_shareplugin_string_login_notinstall_qw=0x7f0a0108;
    	public static final int gasdk_shareplugin_string_login_notinstall_qw_tw=0x7f0a0115;
    	public static final int gasdk_shareplugin_string_login_notinstall_sina=0x7f0a0100;
    	public static final int gasdk_shareplugin_string_login_notinstall_sina_en=0x7f0a011a;
    	public static final int gasdk_shareplugin_string_login_notinstall_sina_jp=0x7f0a0125;
    	public static final int gasdk_shareplugin_string_login_notinstall_sina_tw=0x7f0a010d;
    	public static final int gasdk_shareplugin_string_login_notinstall_wx=0x7f0a0101;
    	public static final int gasdk_shareplugin_string_login_notinstall_wx_en=0x7f0a011b;
    	public static final int gasdk_shareplugin_string_login_notinstall_wx_jp=0x7f0a0126;
    	public static final int gasdk_shareplugin_string_login_notinstall_wx_tw=0x7f0a010e;
    	public static final int gasdk_shareplugin_string_share_notinstall_facebook=0x7f0a0105;
    	public static final int gasdk_shareplugin_string_share_notinstall_facebook_en=0x7f0a011f;
    	public static final int gasdk_shareplugin_string_share_notinstall_facebook_jp=0x7f0a012a;
    	public static final int gasdk_shareplugin_string_share_notinstall_facebook_tw=0x7f0a0112;
    	/**
    	 * fanbook has the same gap: only the unsuffixed and _tw share strings exist.
    	 */
    	public static final int gasdk_shareplugin_string_share_notinstall_fanbook=0x7f0a0109;
    	public static final int gasdk_shareplugin_string_share_notinstall_fanbook_tw=0x7f0a0116;
    	public static final int gasdk_shareplugin_string_share_notinstall_line=0x7f0a0107;
    	public static final int gasdk_shareplugin_string_share_notinstall_line_en=0x7f0a0121;
    	public static final int gasdk_shareplugin_string_share_notinstall_line_jp=0x7f0a012c;
    	public static final int gasdk_shareplugin_string_share_notinstall_line_tw=0x7f0a0114;
    	public static final int gasdk_shareplugin_string_share_notinstall_qq=0x7f0a00fe;
    	public static final int gasdk_shareplugin_string_share_notinstall_qq_en=0x7f0a0118;
    	public static final int gasdk_shareplugin_string_share_notinstall_qq_jp=0x7f0a0123;
    	public static final int gasdk_shareplugin_string_share_notinstall_qq_tw=0x7f0a010b;
    	public static final int gasdk_shareplugin_string_share_notinstall_sina=0x7f0a00ff;
    	public static final int gasdk_shareplugin_string_share_notinstall_sina_en=0x7f0a0119;
    	public static final int gasdk_shareplugin_string_share_notinstall_sina_jp=0x7f0a0124;
    	public static final int gasdk_shareplugin_string_share_notinstall_sina_tw=0x7f0a010c;
    	public static final int gasdk_shareplugin_string_share_notinstall_wx=0x7f0a0102;
    	public static final int gasdk_shareplugin_string_share_notinstall_wx_en=0x7f0a011c;
    	public static final int gasdk_shareplugin_string_share_notinstall_wx_jp=0x7f0a0127;
    	public static final int gasdk_shareplugin_string_share_notinstall_wx_tw=0x7f0a010f;
    	/**
    	 * menu_settings and scan_text, like app_name, carry no gasdk prefix and take the last entries,
    	 * 0x012e and 0x012f.
    	 */
    	public static final int menu_settings=0x7f0a012e;
    	public static final int scan_text=0x7f0a012f;
    }
}
