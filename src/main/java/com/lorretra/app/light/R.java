package com.lorretra.app.light;

public final class R {
    public static final class anim {
        public static final int alpha_default=0x7f040000;
        public static final int ani_rotate=0x7f040001;
        public static final int in_leftright=0x7f040002;
        public static final int in_rightleft=0x7f040003;
        public static final int out_leftright=0x7f040004;
        public static final int out_rightleft=0x7f040005;
        public static final int umeng_socialize_fade_in=0x7f040006;
        public static final int umeng_socialize_fade_out=0x7f040007;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040008;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040009;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04000a;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f04000b;
    }
    public static final class array {
        public static final int family_add_type=0x7f0a0004;
        public static final int feedback_question=0x7f0a0000;
        public static final int left_menus=0x7f0a0001;
        public static final int tactics_add_menu=0x7f0a0006;
        public static final int tactics_option=0x7f0a0005;
        public static final int tactics_sign=0x7f0a0008;
        public static final int tactics_status=0x7f0a0007;
        public static final int tactics_task_menu=0x7f0a0009;
        public static final int tactics_time=0x7f0a0002;
        public static final int test_lib=0x7f0a000a;
        public static final int week=0x7f0a0003;
    }
    public static final class attr {
        /**  <!-- =====================增加允许开关动画特征(自定义属性)=====================-->
 Specifies whether the drawer can be opened and closed with a single tap
on the handle. 
 
         <p>Must be a boolean value, either "true" or "false".
          */
        public static final int allowSingleTap=0x7f010005;
        /**  Should the drawer open and close with an animation or not. 
 
         <p>Must be a boolean value, either "true" or "false".
          */
        public static final int animateOnClick=0x7f010006;
        public static final int bmHeight=0x7f010008;
        public static final int bmWidth=0x7f010007;
        public static final int border_inside_color=0x7f01000a;
        public static final int border_outside_color=0x7f01000b;
        /** <!-- =====================增加边框粗细使用=====================--> 
         */
        public static final int border_thickness=0x7f010009;
        /**  Distance from top of the parent view to the bottom of the handle. This
attribute is mandatory.
 
         <p>Must be a dimension value, which is a floating point number
appended with a unit such as "14.5sp". Available units are: px (pixels),
dp (density-independent pixels), sp (scaled pixels based on preferred
font size), in (inches), and mm (millimeters).
          */
        public static final int bottomOffset=0x7f010003;
        /**  Which layout id serves as the content. This attribute is mandatory. 
 
         <p>Must be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          */
        public static final int content=0x7f010002;
        /**  Orientation of the content. Defaults to vertical. 
 
           <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>vertical</code></td><td>0</td><td></td></tr>
<tr><td><code>horizontal</code></td><td>1</td><td></td></tr>
</table>
          */
        public static final int direction=0x7f010000;
        /**  Which layout id serves as the handle. This attribute is mandatory. 
 
         <p>Must be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          */
        public static final int handle=0x7f010001;
        public static final int src=0x7f01000c;
        /**  Distance from top of the parent view to the top of the handle. This
attribute is mandatory.
 
         <p>Must be a dimension value, which is a floating point number
appended with a unit such as "14.5sp". Available units are: px (pixels),
dp (density-independent pixels), sp (scaled pixels based on preferred
font size), in (inches), and mm (millimeters).
          */
        public static final int topOffset=0x7f010004;
    }
    public static final class color {
        public static final int backgroudColor=0x7f080001;
        public static final int background=0x7f080008;
        public static final int bg_color=0x7f080000;
        public static final int black=0x7f080005;
        public static final int bottom_default=0x7f080014;
        public static final int bottom_text_default=0x7f080018;
        public static final int button_text_default=0x7f08001b;
        public static final int color_board_default=0x7f08001c;
        public static final int colour_default=0x7f080015;
        public static final int dark_gray=0x7f080007;
        public static final int device_default=0x7f08000a;
        public static final int device_pressed=0x7f08000b;
        public static final int devices_bottom_text_color=0x7f080013;
        public static final int gray=0x7f080006;
        public static final int histort_text=0x7f080010;
        public static final int light_default=0x7f080016;
        public static final int main_default=0x7f080019;
        public static final int main_text_color=0x7f08000e;
        public static final int new_blue=0x7f080002;
        public static final int new_white=0x7f080009;
        public static final int red=0x7f080011;
        public static final int tactics_bottom_color=0x7f08000f;
        public static final int tactics_bottom_text_color=0x7f080012;
        public static final int tactics_default=0x7f08000c;
        public static final int tactics_pressed=0x7f08000d;
        public static final int tactics_text_default=0x7f08001a;
        public static final int top_default=0x7f080017;
        public static final int transparent=0x7f080003;
        public static final int umeng_socialize_color_group=0x7f08001e;
        public static final int umeng_socialize_comments_bg=0x7f08001d;
        public static final int umeng_socialize_divider=0x7f080021;
        public static final int umeng_socialize_edit_bg=0x7f080028;
        public static final int umeng_socialize_grid_divider_line=0x7f080029;
        public static final int umeng_socialize_list_item_bgcolor=0x7f080020;
        public static final int umeng_socialize_list_item_textcolor=0x7f08001f;
        public static final int umeng_socialize_text_friends_list=0x7f080024;
        public static final int umeng_socialize_text_share_content=0x7f080025;
        public static final int umeng_socialize_text_time=0x7f080022;
        public static final int umeng_socialize_text_title=0x7f080023;
        public static final int umeng_socialize_text_ucenter=0x7f080027;
        public static final int umeng_socialize_ucenter_bg=0x7f080026;
        public static final int white=0x7f080004;
    }
    public static final class dimen {
        /** Default screen margins.
    */
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int alphabet_size=0x7f050044;
        public static final int margin_10=0x7f050003;
        public static final int margin_15=0x7f050004;
        public static final int margin_20=0x7f050005;
        public static final int margin_30=0x7f050006;
        public static final int margin_40=0x7f050007;
        public static final int margin_5=0x7f050002;
        public static final int margin_50=0x7f050008;
        public static final int size_10=0x7f050023;
        public static final int size_100=0x7f05002d;
        public static final int size_109=0x7f05002e;
        public static final int size_110=0x7f05002f;
        public static final int size_120=0x7f050030;
        public static final int size_130=0x7f050031;
        public static final int size_140=0x7f050032;
        public static final int size_150=0x7f050033;
        public static final int size_160=0x7f050034;
        public static final int size_180=0x7f050035;
        public static final int size_20=0x7f050024;
        public static final int size_200=0x7f050036;
        public static final int size_25=0x7f050025;
        public static final int size_280=0x7f050037;
        public static final int size_30=0x7f050026;
        public static final int size_300=0x7f050038;
        public static final int size_350=0x7f050039;
        public static final int size_36=0x7f050027;
        public static final int size_400=0x7f05003a;
        public static final int size_5=0x7f050022;
        public static final int size_50=0x7f050028;
        public static final int size_500=0x7f05003b;
        public static final int size_60=0x7f050029;
        public static final int size_70=0x7f05002a;
        public static final int size_80=0x7f05002b;
        public static final int size_90=0x7f05002c;
        public static final int size_back=0x7f05003f;
        public static final int size_bottom_menu=0x7f050041;
        public static final int size_button=0x7f05003d;
        public static final int size_button_dialog=0x7f05003e;
        public static final int size_color_board_height=0x7f050043;
        public static final int size_color_board_width=0x7f050042;
        public static final int size_menu=0x7f05003c;
        public static final int size_navi=0x7f050040;
        public static final int status_width=0x7f050021;
        public static final int text_height_1px=0x7f05001e;
        public static final int text_list_item=0x7f05001f;
        public static final int text_size_10=0x7f05000c;
        public static final int text_size_100=0x7f05001c;
        public static final int text_size_106=0x7f05001d;
        public static final int text_size_11=0x7f05000d;
        public static final int text_size_12=0x7f05000e;
        public static final int text_size_13=0x7f05000f;
        public static final int text_size_14=0x7f050010;
        public static final int text_size_15=0x7f050011;
        public static final int text_size_20=0x7f050012;
        public static final int text_size_30=0x7f050014;
        public static final int text_size_36=0x7f050013;
        public static final int text_size_40=0x7f050015;
        public static final int text_size_5=0x7f050009;
        public static final int text_size_50=0x7f050016;
        public static final int text_size_6=0x7f05000a;
        public static final int text_size_60=0x7f050017;
        public static final int text_size_7=0x7f05000b;
        public static final int text_size_70=0x7f050018;
        public static final int text_size_80=0x7f050019;
        public static final int text_size_86=0x7f05001a;
        public static final int text_size_90=0x7f05001b;
        public static final int time_width=0x7f050020;
        public static final int umeng_socialize_pad_window_height=0x7f050045;
        public static final int umeng_socialize_pad_window_width=0x7f050046;
    }
    public static final class drawable {
        public static final int anim_progress=0x7f020000;
        public static final int lorretra_log=0x7f020001;
        public static final int apply=0x7f020002;
        public static final int apply_guide=0x7f020003;
        public static final int apply_press=0x7f020004;
        public static final int backgroud_colorboard=0x7f020005;
        public static final int backgroud_colorboard_colour=0x7f020006;
        public static final int backgroud_colorboard_colour_iv=0x7f020007;
        public static final int backgroud_colorboard_light_iv=0x7f020008;
        public static final int backgroud_light_colorboard=0x7f020009;
        public static final int barcolor=0x7f02000a;
        public static final int boder=0x7f02000b;
        public static final int bottom_progress_animation=0x7f02000c;
        public static final int box=0x7f02000d;
        public static final int cellline=0x7f02000e;
        public static final int check=0x7f02000f;
        public static final int check_input=0x7f020010;
        public static final int checked=0x7f020011;
        public static final int checked_input=0x7f020012;
        public static final int circle=0x7f020013;
        public static final int colour_bar_bg=0x7f020014;
        public static final int colour_bg_bar=0x7f020015;
        public static final int company=0x7f020016;
        public static final int company_press=0x7f020017;
        public static final int contact_photo=0x7f020018;
        public static final int create=0x7f020019;
        public static final int create_delete_group_normal=0x7f02001a;
        public static final int create_delete_group_pressed=0x7f02001b;
        public static final int create_normal=0x7f02001c;
        public static final int create_pressed=0x7f02001d;
        public static final int defalut_2=0x7f02001e;
        public static final int default_board=0x7f02001f;
        public static final int default_device_icon=0x7f020020;
        public static final int default_gate_icon=0x7f020021;
        public static final int default_gate_icon_client=0x7f020022;
        public static final int default_gate_icon_client_press=0x7f020023;
        public static final int default_gate_icon_press=0x7f020024;
        public static final int default_gate_icon_server=0x7f020025;
        public static final int default_gate_icon_server_press=0x7f020026;
        public static final int delete_member_normal=0x7f020027;
        public static final int delete_member_pressed=0x7f020028;
        public static final int delete_normal=0x7f020029;
        public static final int delete_pressed=0x7f02002a;
        public static final int edit_normal=0x7f02002b;
        public static final int edit_pressed=0x7f02002c;
        public static final int email=0x7f02002d;
        public static final int emotionstore_progresscancelbtn=0x7f02002e;
        public static final int error_ico=0x7f02002f;
        public static final int family_add_bg=0x7f020030;
        public static final int family_bg=0x7f020031;
        public static final int family_edit_bg=0x7f020032;
        public static final int family_import=0x7f020033;
        public static final int family_person=0x7f020034;
        public static final int family_person_create=0x7f020035;
        public static final int favorites_normal=0x7f020036;
        public static final int favorites_pressed=0x7f020037;
        public static final int feedback=0x7f020038;
        public static final int feedback_press=0x7f020039;
        public static final int forget_pwd_bg1=0x7f02003a;
        public static final int forget_pwd_bg2=0x7f02003b;
        public static final int gate_ota_update=0x7f02003c;
        public static final int group_back_normal=0x7f02003d;
        public static final int group_back_pressed=0x7f02003e;
        public static final int guide1=0x7f02003f;
        public static final int guide_back_normal=0x7f020040;
        public static final int guide_back_pressed=0x7f020041;
        public static final int heart_normal=0x7f020042;
        public static final int heart_pressed=0x7f020043;
        public static final int ic_launcher=0x7f020044;
        public static final int ico_cancel=0x7f020045;
        public static final int ico_ok=0x7f020046;
        public static final int import_normal=0x7f020047;
        public static final int import_pressed=0x7f020048;
        public static final int input=0x7f020049;
        public static final int input_search=0x7f02004a;
        public static final int light_bar_bg=0x7f02004b;
        public static final int light_bg_bar=0x7f02004c;
        public static final int light_scene_bg=0x7f02004d;
        public static final int line_horizontal=0x7f02004e;
        public static final int login_bg=0x7f02004f;
        public static final int logo=0x7f020050;
        public static final int logout=0x7f020051;
        public static final int logout_press=0x7f020052;
        public static final int main_bg=0x7f020053;
        public static final int mode_01_off=0x7f020054;
        public static final int mode_01_on=0x7f020055;
        public static final int mode_02_off=0x7f020056;
        public static final int mode_02_on=0x7f020057;
        public static final int mode_03_off=0x7f020058;
        public static final int mode_03_on=0x7f020059;
        public static final int mode_04_off=0x7f02005a;
        public static final int mode_04_on=0x7f02005b;
        public static final int mode_05_off=0x7f02005c;
        public static final int mode_05_on=0x7f02005d;
        public static final int mode_06_off=0x7f02005e;
        public static final int mode_06_on=0x7f02005f;
        public static final int name=0x7f020060;
        public static final int off=0x7f020061;
        public static final int ok_normal=0x7f020062;
        public static final int ok_pressed=0x7f020063;
        public static final int on=0x7f020064;
        public static final int option_normal=0x7f020065;
        public static final int option_pressed=0x7f020066;
        public static final int panel_round_bg=0x7f020067;
        public static final int password_bg=0x7f020068;
        public static final int phone=0x7f020069;
        public static final int progress01=0x7f02006a;
        public static final int progress02=0x7f02006b;
        public static final int progress03=0x7f02006c;
        public static final int progress04=0x7f02006d;
        public static final int progress05=0x7f02006e;
        public static final int progress06=0x7f02006f;
        public static final int progress07=0x7f020070;
        public static final int progress08=0x7f020071;
        public static final int progress09=0x7f020072;
        public static final int refresh_normal=0x7f020073;
        public static final int refresh_pressed=0x7f020074;
        public static final int register_bg=0x7f020075;
        public static final int register_bg1=0x7f020076;
        public static final int register_bg2=0x7f020077;
        public static final int right_gray_arrow=0x7f020078;
        public static final int save_normal=0x7f020079;
        public static final int save_pressed=0x7f02007a;
        public static final int search_off_normal=0x7f02007b;
        public static final int search_off_pressed=0x7f02007c;
        public static final int search_on_normal=0x7f02007d;
        public static final int search_on_pressed=0x7f02007e;
        public static final int selector_apply_bg=0x7f02007f;
        public static final int selector_button_font_color=0x7f020080;
        public static final int selector_check=0x7f020081;
        public static final int selector_check_input=0x7f020082;
        public static final int selector_company_bg=0x7f020083;
        public static final int selector_create=0x7f020084;
        public static final int selector_create_group=0x7f020085;
        public static final int selector_delete=0x7f020086;
        public static final int selector_delete_member=0x7f020087;
        public static final int selector_device=0x7f020088;
        public static final int selector_edit=0x7f020089;
        public static final int selector_favorite=0x7f02008a;
        public static final int selector_feedback_bg=0x7f02008b;
        public static final int selector_forget_pwd=0x7f02008c;
        public static final int selector_group_back_btn=0x7f02008d;
        public static final int selector_guide_back_btn=0x7f02008e;
        public static final int selector_heart=0x7f02008f;
        public static final int selector_import=0x7f020090;
        public static final int selector_list_item_bg=0x7f020091;
        public static final int selector_logout_bg=0x7f020092;
        public static final int selector_ok=0x7f020093;
        public static final int selector_on_off=0x7f020094;
        public static final int selector_option=0x7f020095;
        public static final int selector_refresh=0x7f020096;
        public static final int selector_register=0x7f020097;
        public static final int selector_save=0x7f020098;
        public static final int selector_search_off=0x7f020099;
        public static final int selector_search_on=0x7f02009a;
        public static final int selector_send=0x7f02009b;
        public static final int selector_skin_bg=0x7f02009c;
        public static final int selector_tactics=0x7f02009d;
        public static final int selector_tactics_delete=0x7f02009e;
        public static final int selector_textview_font_color=0x7f02009f;
        public static final int selector_update=0x7f0200a0;
        public static final int selector_version_update=0x7f0200a1;
        public static final int selector_week=0x7f0200a2;
        public static final int selector_yun_update_bg=0x7f0200a3;
        public static final int selector_zz_btn=0x7f0200a4;
        public static final int send_normal=0x7f0200a5;
        public static final int send_pressed=0x7f0200a6;
        public static final int set=0x7f0200a7;
        public static final int shadow=0x7f0200a8;
        public static final int shape_default=0x7f0200a9;
        public static final int shape_edit=0x7f0200aa;
        public static final int show_head_toast_bg=0x7f0200ab;
        public static final int sidebar_background=0x7f0200ac;
        public static final int skin=0x7f0200ad;
        public static final int skin_enabled=0x7f0200ae;
        public static final int skin_press=0x7f0200af;
        public static final int spinner=0x7f0200b0;
        public static final int start_01=0x7f0200b1;
        public static final int start_02=0x7f0200b2;
        public static final int start_btn=0x7f0200b3;
        public static final int step_01=0x7f0200b4;
        public static final int step_02=0x7f0200b5;
        public static final int step_03=0x7f0200b6;
        public static final int step_04=0x7f0200b7;
        public static final int step_06=0x7f0200b8;
        public static final int step_bg=0x7f0200b9;
        public static final int tactics_02=0x7f0200ba;
        public static final int tactics_delete_normal=0x7f0200bb;
        public static final int tactics_delete_pressed=0x7f0200bc;
        public static final int tactics_input_bg=0x7f0200bd;
        public static final int umeng_socialize_action_back=0x7f0200be;
        public static final int umeng_socialize_action_back_normal=0x7f0200bf;
        public static final int umeng_socialize_action_back_selected=0x7f0200c0;
        public static final int umeng_socialize_at_button=0x7f0200c1;
        public static final int umeng_socialize_at_normal=0x7f0200c2;
        public static final int umeng_socialize_at_selected=0x7f0200c3;
        public static final int umeng_socialize_bind_bg=0x7f0200c4;
        public static final int umeng_socialize_button_blue=0x7f0200c5;
        public static final int umeng_socialize_button_grey=0x7f0200c6;
        public static final int umeng_socialize_button_grey_blue=0x7f0200c7;
        public static final int umeng_socialize_button_login=0x7f0200c8;
        public static final int umeng_socialize_button_login_normal=0x7f0200c9;
        public static final int umeng_socialize_button_login_pressed=0x7f0200ca;
        public static final int umeng_socialize_button_red=0x7f0200cb;
        public static final int umeng_socialize_button_red_blue=0x7f0200cc;
        public static final int umeng_socialize_button_white=0x7f0200cd;
        public static final int umeng_socialize_button_white_blue=0x7f0200ce;
        public static final int umeng_socialize_default_avatar=0x7f0200cf;
        public static final int umeng_socialize_douban_off=0x7f0200d0;
        public static final int umeng_socialize_douban_on=0x7f0200d1;
        public static final int umeng_socialize_facebook=0x7f0200d2;
        public static final int umeng_socialize_fetch_image=0x7f0200d3;
        public static final int umeng_socialize_follow_check=0x7f0200d4;
        public static final int umeng_socialize_follow_off=0x7f0200d5;
        public static final int umeng_socialize_follow_on=0x7f0200d6;
        public static final int umeng_socialize_gmail_off=0x7f0200d7;
        public static final int umeng_socialize_gmail_on=0x7f0200d8;
        public static final int umeng_socialize_google=0x7f0200d9;
        public static final int umeng_socialize_light_bar_bg=0x7f0200da;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f0200db;
        public static final int umeng_socialize_location_ic=0x7f0200dc;
        public static final int umeng_socialize_location_off=0x7f0200dd;
        public static final int umeng_socialize_location_on=0x7f0200de;
        public static final int umeng_socialize_nav_bar_bg=0x7f0200df;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f0200e0;
        public static final int umeng_socialize_oauth_check=0x7f0200e1;
        public static final int umeng_socialize_oauth_check_off=0x7f0200e2;
        public static final int umeng_socialize_oauth_check_on=0x7f0200e3;
        public static final int umeng_socialize_qq_off=0x7f0200e4;
        public static final int umeng_socialize_qq_on=0x7f0200e5;
        public static final int umeng_socialize_qzone_off=0x7f0200e6;
        public static final int umeng_socialize_qzone_on=0x7f0200e7;
        public static final int umeng_socialize_refersh=0x7f0200e8;
        public static final int umeng_socialize_renren_off=0x7f0200e9;
        public static final int umeng_socialize_renren_on=0x7f0200ea;
        public static final int umeng_socialize_search_icon=0x7f0200eb;
        public static final int umeng_socialize_shape_solid_black=0x7f0200ec;
        public static final int umeng_socialize_shape_solid_grey=0x7f0200ed;
        public static final int umeng_socialize_share_music=0x7f0200ee;
        public static final int umeng_socialize_share_pic=0x7f0200ef;
        public static final int umeng_socialize_share_to_button=0x7f0200f0;
        public static final int umeng_socialize_share_transparent_corner=0x7f0200f1;
        public static final int umeng_socialize_share_video=0x7f0200f2;
        public static final int umeng_socialize_shareboard_item_background=0x7f0200f3;
        public static final int umeng_socialize_sidebar_normal=0x7f0200f4;
        public static final int umeng_socialize_sidebar_selected=0x7f0200f5;
        public static final int umeng_socialize_sidebar_selector=0x7f0200f6;
        public static final int umeng_socialize_sina_off=0x7f0200f7;
        public static final int umeng_socialize_sina_on=0x7f0200f8;
        public static final int umeng_socialize_sms_off=0x7f0200f9;
        public static final int umeng_socialize_sms_on=0x7f0200fa;
        public static final int umeng_socialize_title_back_bt=0x7f0200fb;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0200fc;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0200fd;
        public static final int umeng_socialize_title_right_bt=0x7f0200fe;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0200ff;
        public static final int umeng_socialize_title_right_bt_selected=0x7f020100;
        public static final int umeng_socialize_title_tab_button_left=0x7f020101;
        public static final int umeng_socialize_title_tab_button_right=0x7f020102;
        public static final int umeng_socialize_title_tab_left_normal=0x7f020103;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f020104;
        public static final int umeng_socialize_title_tab_right_normal=0x7f020105;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f020106;
        public static final int umeng_socialize_twitter=0x7f020107;
        public static final int umeng_socialize_tx_off=0x7f020108;
        public static final int umeng_socialize_tx_on=0x7f020109;
        public static final int umeng_socialize_wechat=0x7f02010a;
        public static final int umeng_socialize_wechat_gray=0x7f02010b;
        public static final int umeng_socialize_window_shadow_pad=0x7f02010c;
        public static final int umeng_socialize_wxcircle=0x7f02010d;
        public static final int umeng_socialize_wxcircle_gray=0x7f02010e;
        public static final int umeng_socialize_x_button=0x7f02010f;
        public static final int umeng_socialize_yixin=0x7f020110;
        public static final int umeng_socialize_yixin_circle=0x7f020111;
        public static final int umeng_socialize_yixin_circle_gray=0x7f020112;
        public static final int umeng_socialize_yixin_gray=0x7f020113;
        public static final int update=0x7f020114;
        public static final int update_15=0x7f020115;
        public static final int update_default=0x7f020116;
        public static final int update_pressed=0x7f020117;
        public static final int user_bg=0x7f020118;
        public static final int user_info_14=0x7f020119;
        public static final int version_update_normal=0x7f02011a;
        public static final int version_update_pressed=0x7f02011b;
        public static final int week_normal=0x7f02011c;
        public static final int week_pressed=0x7f02011d;
        public static final int wheel_bg=0x7f02011e;
        public static final int wheel_val=0x7f02011f;
        public static final int yun_update=0x7f020120;
        public static final int yun_update_press=0x7f020121;
        public static final int z_off=0x7f020122;
        public static final int z_on=0x7f020123;
    }
    public static final class id {
        public static final int SecondaryProgress=0x01010000;
        public static final int action_settings=0x7f060142;
        public static final int add_bottom_layout=0x7f060086;
        public static final int add_device_info_listview=0x7f06002a;
        public static final int add_device_linearlayout=0x7f060029;
        public static final int add_list_layout=0x7f06000a;
        public static final int lorretra_iv=0x7f06003b;
        public static final int apply_iv=0x7f060093;
        public static final int back=0x7f060037;
        public static final int bg=0x7f060023;
        public static final int board=0x7f06004f;
        public static final int board_layout=0x7f06004c;
        public static final int bottom=0x7f060077;
        public static final int bottomToTop=0x7f060002;
        public static final int bottom_layout=0x7f060006;
        public static final int bottom_listview=0x7f06002b;
        public static final int bottom_menu=0x7f06003f;
        public static final int btn=0x7f0600db;
        public static final int btnCancel=0x7f060132;
        public static final int btnOk=0x7f060133;
        public static final int btn_add=0x7f0600df;
        public static final int btn_feedback=0x7f060095;
        public static final int btn_layout=0x7f0600e0;
        public static final int btn_logout=0x7f060096;
        public static final int btn_tv=0x7f0600da;
        public static final int btn_update=0x7f060094;
        public static final int but_Login=0x7f0600a9;
        public static final int cancel=0x7f060040;
        public static final int cancel_content=0x7f06002f;
        public static final int cancel_title=0x7f06002e;
        public static final int catalog=0x7f060041;
        public static final int chexkBoxNoRemind=0x7f060135;
        public static final int close_left_menu=0x7f060091;
        public static final int close_right_menu=0x7f0600d8;
        public static final int color_board=0x7f060031;
        public static final int color_btn=0x7f060050;
        public static final int color_power_one=0x7f0600bc;
        public static final int color_power_two=0x7f0600ca;
        public static final int colour_layout1=0x7f0600bd;
        public static final int colour_layout2=0x7f0600cb;
        public static final int colour_tv=0x7f060032;
        public static final int colour_tv1=0x7f0600be;
        public static final int colour_tv2=0x7f0600cc;
        public static final int colour_tv_unit=0x7f060033;
        public static final int company_abs_layout=0x7f06003a;
        public static final int company_abs_tv=0x7f060039;
        public static final int company_abs_tv1=0x7f06003c;
        public static final int company_iv=0x7f060098;
        public static final int confirm_content=0x7f06003e;
        public static final int confirm_title=0x7f06003d;
        public static final int contact_add_member_email=0x7f06008e;
        public static final int contact_add_member_name=0x7f060088;
        public static final int contact_add_member_phone=0x7f06008b;
        public static final int contact_add_member_title=0x7f060090;
        public static final int contact_edit_name_row=0x7f060087;
        public static final int contact_edit_orgnization_field=0x7f06008a;
        public static final int contact_edit_orgnization_field1=0x7f06008d;
        public static final int contact_id=0x7f060044;
        public static final int contact_photo=0x7f060042;
        public static final int content_frame=0x7f060049;
        public static final int content_layout=0x7f060008;
        public static final int country_lvcountry=0x7f060046;
        public static final int create_layout=0x7f0600e3;
        public static final int cur_version=0x7f06013b;
        public static final int delete_content=0x7f06007a;
        public static final int delete_layout=0x7f060078;
        public static final int device_add_btn=0x7f060027;
        public static final int device_add_ico=0x7f060054;
        public static final int device_delete=0x7f060053;
        public static final int device_edit_layout=0x7f0600e2;
        public static final int device_empty=0x7f06000d;
        public static final int device_ico=0x7f0600dd;
        public static final int device_id=0x7f060028;
        public static final int device_name=0x7f060025;
        public static final int device_online=0x7f060052;
        public static final int device_ota_update=0x7f060055;
        public static final int device_photo=0x7f060051;
        public static final int device_sn=0x7f060026;
        public static final int devitem_gridview=0x7f06000f;
        public static final int dialog=0x7f060047;
        public static final int dialog_btn=0x7f060056;
        public static final int dialog_id=0x7f060057;
        public static final int drawer_layout=0x7f06009c;
        public static final int edit_code=0x7f0600d5;
        public static final int edit_content=0x7f06007c;
        public static final int edit_layout=0x7f06007b;
        public static final int edit_text=0x7f060058;
        public static final int edit_time_one=0x7f0600bb;
        public static final int edit_time_two=0x7f0600c9;
        public static final int email=0x7f06001b;
        public static final int email_layout=0x7f06001a;
        public static final int email_num=0x7f060141;
        public static final int email_photo=0x7f06008f;
        public static final int empty_content=0x7f0600e6;
        public static final int end_tv=0x7f0600c8;
        public static final int family_empty=0x7f06007e;
        public static final int family_listview=0x7f06007f;
        public static final int female=0x7f060022;
        public static final int filter_edit=0x7f060045;
        public static final int forget_btn=0x7f060061;
        public static final int forget_content_btn=0x7f060060;
        public static final int forget_find_phone=0x7f060063;
        public static final int forget_finish=0x7f060069;
        public static final int forget_finish_btn=0x7f06006a;
        public static final int forget_pwd_iv=0x7f0600aa;
        public static final int forget_pwd_title=0x7f06005e;
        public static final int forget_reset_user=0x7f060066;
        public static final int forget_title=0x7f060062;
        public static final int gallery=0x7f06009b;
        public static final int get_code=0x7f0600d6;
        public static final int grid_list=0x7f060009;
        public static final int grid_list_add=0x7f06000b;
        public static final int group_edit_linearLayout=0x7f0600dc;
        public static final int guid_img=0x7f06006e;
        public static final int guide1_tv=0x7f06006d;
        public static final int guide2_tv=0x7f060070;
        public static final int guide3_tv=0x7f060071;
        public static final int guide5_tv=0x7f060074;
        public static final int guide_iv=0x7f06006c;
        public static final int guide_layout=0x7f060011;
        public static final int guide_rl=0x7f060073;
        public static final int head_layout=0x7f060036;
        public static final int header=0x7f0600a4;
        public static final int hour=0x7f06005a;
        public static final int image=0x7f06004a;
        public static final int image_layout=0x7f06000c;
        public static final int img=0x7f0600af;
        public static final int info_layout=0x7f06013e;
        public static final int jb_group=0x7f0600c5;
        public static final int jb_layout=0x7f0600c7;
        public static final int jianbian=0x7f0600c6;
        public static final int layout_list_view=0x7f06000e;
        public static final int leftToRight=0x7f060003;
        public static final int left_bottom=0x7f060092;
        public static final int left_btn=0x7f060079;
        public static final int left_drawer=0x7f06009d;
        public static final int light_layout1=0x7f0600c1;
        public static final int light_layout2=0x7f0600cf;
        public static final int light_tv=0x7f060034;
        public static final int light_tv1=0x7f0600c2;
        public static final int light_tv2=0x7f0600d0;
        public static final int light_tv_unit=0x7f060035;
        public static final int listView=0x7f0600fe;
        public static final int list_add=0x7f0600de;
        public static final int list_layout=0x7f060099;
        public static final int list_tactics=0x7f0600e7;
        public static final int listview=0x7f060012;
        public static final int login_pwd=0x7f0600a8;
        public static final int login_title=0x7f0600a5;
        public static final int login_user=0x7f0600a7;
        public static final int login_user_info=0x7f0600a6;
        public static final int logo=0x7f06013a;
        public static final int logout_content=0x7f0600ad;
        public static final int logout_title=0x7f0600ac;
        public static final int male=0x7f060021;
        public static final int member_btn=0x7f060083;
        public static final int member_id=0x7f060084;
        public static final int member_name=0x7f060081;
        public static final int member_phone=0x7f060082;
        public static final int member_photo=0x7f060080;
        public static final int menu_frame=0x7f0600ae;
        public static final int minute=0x7f06005b;
        public static final int mode1=0x7f06009f;
        public static final int mode2=0x7f0600a0;
        public static final int mode3=0x7f0600a1;
        public static final int mode4=0x7f0600a2;
        public static final int mode5=0x7f0600a3;
        public static final int name=0x7f060017;
        public static final int name_layout=0x7f060016;
        public static final int name_photo=0x7f060089;
        public static final int name_rl=0x7f06004d;
        public static final int new_version=0x7f06013c;
        public static final int next=0x7f06006f;
        public static final int next_layout=0x7f06005f;
        public static final int nickname=0x7f06013f;
        public static final int ok=0x7f060030;
        public static final int once=0x7f0600b1;
        public static final int onkey_update=0x7f060139;
        public static final int option=0x7f060076;
        public static final int phone=0x7f060043;
        public static final int phoneNum=0x7f060019;
        public static final int phone_find=0x7f060065;
        public static final int phone_layout=0x7f060018;
        public static final int phone_num=0x7f060140;
        public static final int phone_photo=0x7f06008c;
        public static final int progress=0x7f06002c;
        public static final int progress_bar_parent=0x7f060116;
        public static final int progress_text=0x7f060136;
        public static final int pwd=0x7f06001d;
        public static final int pwd_layout=0x7f06001c;
        public static final int pwdconfirm=0x7f06001f;
        public static final int pwdconfirm_layout=0x7f06001e;
        public static final int question_spinner=0x7f06005c;
        public static final int radio_group=0x7f0600b0;
        public static final int register=0x7f060013;
        public static final int register_btn=0x7f0600d7;
        public static final int register_content=0x7f0600d4;
        public static final int register_iv=0x7f0600ab;
        public static final int register_title=0x7f0600d3;
        public static final int remind_layout=0x7f060134;
        public static final int repeat=0x7f0600b2;
        public static final int repeat_sms=0x7f060064;
        public static final int reset_confirm_new_pwd=0x7f060068;
        public static final int reset_new_pwd=0x7f060067;
        public static final int result_layout=0x7f060072;
        public static final int rightToLeft=0x7f060001;
        public static final int right_bottom=0x7f0600d9;
        public static final int right_btn=0x7f06007d;
        public static final int right_drawer=0x7f06009e;
        public static final int save_name_btn=0x7f06004e;
        public static final int scene_iv=0x7f06006b;
        public static final int scroll=0x7f060014;
        public static final int scrollView=0x7f060085;
        public static final int search_text=0x7f0600fd;
        public static final int section=0x7f0600fb;
        public static final int seekbar_colour1=0x7f0600bf;
        public static final int seekbar_colour2=0x7f0600cd;
        public static final int seekbar_light1=0x7f0600c3;
        public static final int seekbar_light2=0x7f0600d1;
        public static final int selected_view=0x7f060000;
        public static final int sex_layout=0x7f060020;
        public static final int sidrbar=0x7f060048;
        public static final int skin_iv=0x7f060097;
        public static final int slideBar=0x7f0600ff;
        public static final int spinner_text=0x7f06005d;
        public static final int start_btn=0x7f060024;
        public static final int start_tv=0x7f0600ba;
        public static final int tactics_edit_layout=0x7f0600e5;
        public static final int tactics_empty=0x7f060007;
        public static final int tactics_ico=0x7f0600e8;
        public static final int task_ico=0x7f0600ea;
        public static final int text=0x7f06002d;
        public static final int text_content=0x7f0600e1;
        public static final int text_mark=0x7f0600e9;
        public static final int text_version=0x7f060138;
        public static final int time_layout=0x7f060059;
        public static final int title=0x7f06004b;
        public static final int title_01=0x7f060075;
        public static final int title_bg=0x7f0600eb;
        public static final int title_image=0x7f0600ec;
        public static final int title_iv=0x7f060038;
        public static final int top=0x7f060010;
        public static final int topToBottom=0x7f060004;
        public static final int top_layout=0x7f060005;
        public static final int tv_colour1=0x7f0600c0;
        public static final int tv_colour2=0x7f0600ce;
        public static final int tv_light1=0x7f0600c4;
        public static final int tv_light2=0x7f0600d2;
        public static final int umeng_socialize_alert_body=0x7f060102;
        public static final int umeng_socialize_alert_button=0x7f060104;
        public static final int umeng_socialize_alert_footer=0x7f060103;
        public static final int umeng_socialize_avatar_imv=0x7f0600f2;
        public static final int umeng_socialize_bind_cancel=0x7f06010b;
        public static final int umeng_socialize_bind_douban=0x7f060109;
        public static final int umeng_socialize_bind_no_tip=0x7f06010a;
        public static final int umeng_socialize_bind_qzone=0x7f060105;
        public static final int umeng_socialize_bind_renren=0x7f060108;
        public static final int umeng_socialize_bind_sina=0x7f060107;
        public static final int umeng_socialize_bind_tel=0x7f060106;
        public static final int umeng_socialize_first_area=0x7f06010e;
        public static final int umeng_socialize_first_area_title=0x7f06010d;
        public static final int umeng_socialize_follow=0x7f060113;
        public static final int umeng_socialize_follow_check=0x7f060114;
        public static final int umeng_socialize_follow_layout=0x7f06011a;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f060111;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0600f4;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0600f6;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0600f5;
        public static final int umeng_socialize_line_serach=0x7f0600fc;
        public static final int umeng_socialize_list_fds=0x7f0600ef;
        public static final int umeng_socialize_list_fds_root=0x7f0600f1;
        public static final int umeng_socialize_list_progress=0x7f0600f0;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0600ee;
        public static final int umeng_socialize_location_ic=0x7f06011c;
        public static final int umeng_socialize_location_progressbar=0x7f06011d;
        public static final int umeng_socialize_platforms_lv=0x7f0600f9;
        public static final int umeng_socialize_platforms_lv_second=0x7f0600fa;
        public static final int umeng_socialize_post_fetch_image=0x7f060124;
        public static final int umeng_socialize_progress=0x7f060100;
        public static final int umeng_socialize_second_area=0x7f060110;
        public static final int umeng_socialize_second_area_title=0x7f06010f;
        public static final int umeng_socialize_share_at=0x7f06011e;
        public static final int umeng_socialize_share_bottom_area=0x7f060119;
        public static final int umeng_socialize_share_edittext=0x7f060122;
        public static final int umeng_socialize_share_info=0x7f0600f8;
        public static final int umeng_socialize_share_location=0x7f06011b;
        public static final int umeng_socialize_share_previewImg=0x7f06011f;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f060121;
        public static final int umeng_socialize_share_previewImg_remove=0x7f060120;
        public static final int umeng_socialize_share_root=0x7f060117;
        public static final int umeng_socialize_share_titlebar=0x7f060118;
        public static final int umeng_socialize_share_word_num=0x7f060123;
        public static final int umeng_socialize_shareboard_image=0x7f060125;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f060126;
        public static final int umeng_socialize_spinner_img=0x7f060127;
        public static final int umeng_socialize_spinner_txt=0x7f060128;
        public static final int umeng_socialize_switcher=0x7f0600ed;
        public static final int umeng_socialize_text_view=0x7f0600f3;
        public static final int umeng_socialize_tipinfo=0x7f060101;
        public static final int umeng_socialize_title=0x7f0600f7;
        public static final int umeng_socialize_title_bar_leftBt=0x7f060129;
        public static final int umeng_socialize_title_bar_middleTv=0x7f06012a;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f06012b;
        public static final int umeng_socialize_title_bar_rightBt=0x7f06012e;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f06012f;
        public static final int umeng_socialize_title_middle_left=0x7f06012c;
        public static final int umeng_socialize_title_middle_right=0x7f06012d;
        public static final int umeng_socialize_titlebar=0x7f060112;
        public static final int umeng_xp_ScrollView=0x7f06010c;
        public static final int up_ico=0x7f0600e4;
        public static final int update_content=0x7f060131;
        public static final int update_info=0x7f06013d;
        public static final int update_title=0x7f060130;
        public static final int userinfo=0x7f060015;
        public static final int value=0x7f06009a;
        public static final int version_layout=0x7f060137;
        public static final int webView=0x7f060115;
        public static final int week1=0x7f0600b3;
        public static final int week2=0x7f0600b4;
        public static final int week3=0x7f0600b5;
        public static final int week4=0x7f0600b6;
        public static final int week5=0x7f0600b7;
        public static final int week6=0x7f0600b8;
        public static final int week7=0x7f0600b9;
    }
    public static final class integer {
        public static final int text_max_length=0x7f090000;
    }
    public static final class layout {
        public static final int activity_device_list_layout=0x7f030000;
        public static final int activity_devices=0x7f030001;
        public static final int activity_gate_way=0x7f030002;
        public static final int activity_guide=0x7f030003;
        public static final int activity_http=0x7f030004;
        public static final int activity_register_two=0x7f030005;
        public static final int activity_welcome=0x7f030006;
        public static final int add_device_adapter=0x7f030007;
        public static final int add_device_info_layout=0x7f030008;
        public static final int apply_layout=0x7f030009;
        public static final int bottom_dialog=0x7f03000a;
        public static final int bottom_progress_layout=0x7f03000b;
        public static final int cancel_layout=0x7f03000c;
        public static final int color_board_layout=0x7f03000d;
        public static final int company_layout=0x7f03000e;
        public static final int confirm_layout=0x7f03000f;
        public static final int contact_item=0x7f030010;
        public static final int contact_layout=0x7f030011;
        public static final int content_frame=0x7f030012;
        public static final int custom_notification=0x7f030013;
        public static final int dev_color_board_layout=0x7f030014;
        public static final int device_adapter=0x7f030015;
        public static final int dialog_adapter=0x7f030016;
        public static final int dialog_save_tactics_layout=0x7f030017;
        public static final int dialog_time_layout=0x7f030018;
        public static final int feedback_layout=0x7f030019;
        public static final int forget_pwd_layout=0x7f03001a;
        public static final int forget_pwd_layout1=0x7f03001b;
        public static final int forget_pwd_layout2=0x7f03001c;
        public static final int forget_pwd_layout3=0x7f03001d;
        public static final int gallery_adapter=0x7f03001e;
        public static final int gallery_text_layout=0x7f03001f;
        public static final int guide1_layout=0x7f030020;
        public static final int guide_01=0x7f030021;
        public static final int guide_02=0x7f030022;
        public static final int guide_03=0x7f030023;
        public static final int guide_04=0x7f030024;
        public static final int guide_05=0x7f030025;
        public static final int head_layout=0x7f030026;
        public static final int home_bottom_layout=0x7f030027;
        public static final int home_member=0x7f030028;
        public static final int home_member_adapter=0x7f030029;
        public static final int home_member_edit=0x7f03002a;
        public static final int left_layout=0x7f03002b;
        public static final int left_menu_list_item=0x7f03002c;
        public static final int lib_main=0x7f03002d;
        public static final int light_layout=0x7f03002e;
        public static final int light_main_layout=0x7f03002f;
        public static final int linlayout_item=0x7f030030;
        public static final int listview_item_header=0x7f030031;
        public static final int login_layout=0x7f030032;
        public static final int logout_layout=0x7f030033;
        public static final int menu_frame=0x7f030034;
        public static final int pager_time_layout=0x7f030035;
        public static final int register_layout=0x7f030036;
        public static final int right_layout=0x7f030037;
        public static final int show_devices_list_item=0x7f030038;
        public static final int tactics_add_layout=0x7f030039;
        public static final int tactics_bottom_layout=0x7f03003a;
        public static final int tactics_bottom_save_layout=0x7f03003b;
        public static final int tactics_empty_layout=0x7f03003c;
        public static final int tactics_layout=0x7f03003d;
        public static final int tactics_list_item=0x7f03003e;
        public static final int time_list_item=0x7f03003f;
        public static final int title_image_layout=0x7f030040;
        public static final int umeng_bak_at_list=0x7f030041;
        public static final int umeng_bak_at_list_item=0x7f030042;
        public static final int umeng_bak_platform_item_simple=0x7f030043;
        public static final int umeng_bak_platform_selector_dialog=0x7f030044;
        public static final int umeng_socialize_at_item=0x7f030045;
        public static final int umeng_socialize_at_overlay=0x7f030046;
        public static final int umeng_socialize_at_view=0x7f030047;
        public static final int umeng_socialize_base_alert_dialog=0x7f030048;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f030049;
        public static final int umeng_socialize_bind_select_dialog=0x7f03004a;
        public static final int umeng_socialize_composer_header=0x7f03004b;
        public static final int umeng_socialize_failed_load_page=0x7f03004c;
        public static final int umeng_socialize_full_alert_dialog=0x7f03004d;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f03004e;
        public static final int umeng_socialize_full_curtain=0x7f03004f;
        public static final int umeng_socialize_oauth_dialog=0x7f030050;
        public static final int umeng_socialize_post_share=0x7f030051;
        public static final int umeng_socialize_shareboard_item=0x7f030052;
        public static final int umeng_socialize_simple_spinner_item=0x7f030053;
        public static final int umeng_socialize_titile_bar=0x7f030054;
        public static final int update_dialog_layout=0x7f030055;
        public static final int update_download_layout=0x7f030056;
        public static final int update_layout=0x7f030057;
        public static final int update_version_layout=0x7f030058;
        public static final int user_info_layout=0x7f030059;
    }
    public static final class menu {
        public static final int light=0x7f0c0000;
    }
    public static final class string {
        public static final int action_click=0x7f070009;
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070004;
        public static final int default_email=0x7f0700ed;
        public static final int default_name=0x7f0700eb;
        public static final int default_number=0x7f0700ec;
        public static final int device_name=0x7f070007;
        public static final int help=0x7f0700ee;
        public static final int hello_world=0x7f070002;
        public static final int power_total=0x7f070008;
        public static final int pull_to_refresh_pull_label=0x7f070118;
        public static final int pull_to_refresh_refreshing_label=0x7f07011a;
        public static final int pull_to_refresh_release_label=0x7f070119;
        public static final int pull_to_refresh_tap_label=0x7f07011b;
        public static final int string_add_device_same_message=0x7f070092;
        public static final int string_add_devitem=0x7f070088;
        public static final int string_add_devitem_title=0x7f07002e;
        public static final int string_add_family=0x7f070023;
        public static final int string_add_home_member_title=0x7f0700f9;
        public static final int string_add_step=0x7f0700ff;
        public static final int string_add_tactics_error_message=0x7f0700aa;
        public static final int string_again_touch_exit_message=0x7f0700a8;
        public static final int string_alert_add_home_member_type=0x7f070074;
        public static final int string_alert_device_delete_net_title=0x7f07008a;
        public static final int string_alert_device_delete_title=0x7f070089;
        public static final int string_alert_home_member_delete_title=0x7f070073;
        public static final int string_alert_tactics_delete_title=0x7f070087;
        public static final int string_back=0x7f07000a;
        public static final int string_bottom_arrow_down=0x7f07001b;
        public static final int string_bottom_arrow_right=0x7f07001a;
        public static final int string_bottom_arrow_up=0x7f070019;
        public static final int string_bottom_device_choice=0x7f07001d;
        public static final int string_bottom_menu1=0x7f070017;
        public static final int string_bottom_menu2=0x7f070018;
        public static final int string_bottom_sign_menu=0x7f07001c;
        public static final int string_calculate_title=0x7f07008c;
        public static final int string_cancel=0x7f070033;
        public static final int string_china_mobile_message=0x7f0700b6;
        public static final int string_china_telecom_message=0x7f0700b8;
        public static final int string_china_unicom_message=0x7f0700b7;
        public static final int string_colour_set_title=0x7f07010f;
        public static final int string_company_abstract1=0x7f070111;
        public static final int string_company_abstract2=0x7f070112;
        public static final int string_company_abstract3=0x7f070113;
        public static final int string_contact_import_message1=0x7f0700b3;
        public static final int string_contact_import_message2=0x7f0700b4;
        public static final int string_contact_search_empty_title=0x7f070079;
        public static final int string_contact_search_title1=0x7f07007a;
        public static final int string_contact_search_title2=0x7f07007b;
        public static final int string_contact_title=0x7f070048;
        public static final int string_control_switch_net_time_out_message=0x7f070095;
        public static final int string_current_check_version_info_message=0x7f0700b1;
        public static final int string_current_init_message=0x7f0700a5;
        public static final int string_current_not_net_message=0x7f070091;
        public static final int string_current_submit_message=0x7f070098;
        public static final int string_current_submit_success_message=0x7f070099;
        public static final int string_current_wlan_error_message=0x7f070090;
        public static final int string_default_num=0x7f070086;
        public static final int string_default_unit4=0x7f070016;
        public static final int string_delete=0x7f070032;
        public static final int string_delete_net_title=0x7f0700c8;
        public static final int string_delete_title=0x7f0700c6;
        public static final int string_device_add_no_authority=0x7f07006c;
        public static final int string_device_delete_error_message=0x7f070093;
        public static final int string_device_delete_no_authority=0x7f07006d;
        public static final int string_device_empty=0x7f07008b;
        public static final int string_device_log_title=0x7f07008d;
        public static final int string_device_name=0x7f0700c2;
        public static final int string_device_name_hint=0x7f07008f;
        public static final int string_device_name_update_title=0x7f070117;
        public static final int string_device_no_data_unit=0x7f07006e;
        public static final int string_device_off_online_message=0x7f0700c7;
        public static final int string_device_refresh_title=0x7f0700c3;
        public static final int string_device_set_title=0x7f07008e;
        public static final int string_device_version_update_message1=0x7f070096;
        public static final int string_device_version_update_message2=0x7f070097;
        public static final int string_dialog_button_cancel=0x7f070054;
        public static final int string_dialog_button_confirm=0x7f070055;
        public static final int string_download_cancel_message=0x7f0700ae;
        public static final int string_download_over_message=0x7f0700af;
        public static final int string_edit=0x7f07004d;
        public static final int string_email=0x7f0700f8;
        public static final int string_exit_family=0x7f070080;
        public static final int string_exit_family_create=0x7f07007f;
        public static final int string_exit_family_current_message=0x7f0700a0;
        public static final int string_exit_family_error_message=0x7f0700fa;
        public static final int string_exit_family_message=0x7f070081;
        public static final int string_exit_family_net_time_out_message=0x7f0700a2;
        public static final int string_exit_family_success_message=0x7f07009f;
        public static final int string_exit_home_title=0x7f0700c5;
        public static final int string_family_add1=0x7f07007c;
        public static final int string_family_delete=0x7f07007e;
        public static final int string_family_delete_error_message=0x7f07009e;
        public static final int string_family_delete_message=0x7f07009d;
        public static final int string_family_empty=0x7f070078;
        public static final int string_family_import=0x7f07007d;
        public static final int string_family_save_message=0x7f07009c;
        public static final int string_feedback_pic=0x7f070056;
        public static final int string_feedback_question=0x7f07003d;
        public static final int string_feedback_question_bottom=0x7f07003e;
        public static final int string_feedback_question_content=0x7f07003f;
        public static final int string_feedback_question_log=0x7f070040;
        public static final int string_feedback_send=0x7f070057;
        public static final int string_feedback_title=0x7f070010;
        public static final int string_finally=0x7f0700ea;
        public static final int string_forget_content1=0x7f0700cc;
        public static final int string_forget_content2=0x7f0700cd;
        public static final int string_forget_content_error=0x7f0700da;
        public static final int string_forget_content_phone1=0x7f0700ce;
        public static final int string_forget_content_phone2=0x7f0700cf;
        public static final int string_forget_finish_content=0x7f0700d8;
        public static final int string_forget_hint1=0x7f0700d0;
        public static final int string_forget_hint2=0x7f0700d1;
        public static final int string_forget_hint3=0x7f0700d2;
        public static final int string_forget_hint4=0x7f0700d3;
        public static final int string_forget_hint5=0x7f0700d4;
        public static final int string_forget_new_confirm_pwd_error=0x7f0700dd;
        public static final int string_forget_new_pwd_error=0x7f0700dc;
        public static final int string_forget_next_btn=0x7f0700d5;
        public static final int string_forget_next_finish=0x7f0700d9;
        public static final int string_forget_next_phone1=0x7f0700d6;
        public static final int string_forget_next_phone2=0x7f0700d7;
        public static final int string_forget_pwd=0x7f0700be;
        public static final int string_forget_pwd_error=0x7f0700de;
        public static final int string_forget_sms_error=0x7f0700db;
        public static final int string_forget_title1=0x7f0700c9;
        public static final int string_forget_title2=0x7f0700ca;
        public static final int string_forget_title3=0x7f0700cb;
        public static final int string_function_not_message=0x7f0700a9;
        public static final int string_g3_connect_net_success=0x7f07006a;
        public static final int string_g3_connect_success=0x7f070069;
        public static final int string_gate_name_default_title=0x7f07010b;
        public static final int string_gateway_name_title=0x7f0700c4;
        public static final int string_globle_net_tip=0x7f070070;
        public static final int string_groups=0x7f07010d;
        public static final int string_guide1_text=0x7f070103;
        public static final int string_guide1_text_title=0x7f070100;
        public static final int string_guide2_text=0x7f070104;
        public static final int string_guide2_text_title=0x7f070101;
        public static final int string_guide3_text=0x7f070105;
        public static final int string_guide3_text_title=0x7f070102;
        public static final int string_guide5_error_text=0x7f070108;
        public static final int string_guide5_error_title=0x7f070107;
        public static final int string_guide_search_text=0x7f070106;
        public static final int string_guide_title=0x7f070109;
        public static final int string_help_title=0x7f07000e;
        public static final int string_history_electric_value=0x7f07006f;
        public static final int string_home_member_no_data=0x7f070075;
        public static final int string_home_member_validate_name=0x7f070076;
        public static final int string_home_member_validate_phone=0x7f070077;
        public static final int string_left_menu_feedback=0x7f07001f;
        public static final int string_left_menu_logout=0x7f070021;
        public static final int string_left_menu_update=0x7f070020;
        public static final int string_left_menu_version=0x7f07001e;
        public static final int string_light_btn=0x7f0700fc;
        public static final int string_light_set_title=0x7f070110;
        public static final int string_local_phone_message=0x7f0700b2;
        public static final int string_login=0x7f0700bc;
        public static final int string_login_btn=0x7f070005;
        public static final int string_login_dynamic=0x7f0700bd;
        public static final int string_login_pwd_hint=0x7f0700bb;
        public static final int string_login_tip_dynamic=0x7f0700c0;
        public static final int string_login_user_hint=0x7f0700ba;
        public static final int string_logo_title=0x7f0700b9;
        public static final int string_member_add_no_authority=0x7f070082;
        public static final int string_member_import_no_authority=0x7f070083;
        public static final int string_member_info_add_title=0x7f07004a;
        public static final int string_member_info_edit_title=0x7f07004b;
        public static final int string_member_info_title=0x7f07002c;
        public static final int string_member_name_hint=0x7f070049;
        public static final int string_member_name_title=0x7f07002b;
        public static final int string_member_phone_title=0x7f07002a;
        public static final int string_my_lights=0x7f07004e;
        public static final int string_net_connect_timeout_message=0x7f0700a4;
        public static final int string_next_step=0x7f0700fe;
        public static final int string_no_choice_device_message=0x7f0700ad;
        public static final int string_no_create_no_authority=0x7f070084;
        public static final int string_no_device_data_message=0x7f0700a6;
        public static final int string_no_light_count_title=0x7f07010c;
        public static final int string_no_login_success_message=0x7f0700a7;
        public static final int string_not_net=0x7f07006b;
        public static final int string_ok=0x7f070031;
        public static final int string_ota_update_net_error_message=0x7f070094;
        public static final int string_ota_version_success_message=0x7f0700b0;
        public static final int string_phone_and_email_same_error_message=0x7f07009b;
        public static final int string_phone_num=0x7f0700f7;
        public static final int string_phone_same_error_message=0x7f07009a;
        public static final int string_please_wait_message=0x7f0700ac;
        public static final int string_prev_step=0x7f0700fd;
        public static final int string_prompt=0x7f07002f;
        public static final int string_prompt_content=0x7f070030;
        public static final int string_register=0x7f0700bf;
        public static final int string_register_button=0x7f0700e9;
        public static final int string_register_content6=0x7f0700df;
        public static final int string_register_email=0x7f0700e5;
        public static final int string_register_female=0x7f0700e8;
        public static final int string_register_male=0x7f0700e7;
        public static final int string_register_name=0x7f0700e1;
        public static final int string_register_phone=0x7f0700e2;
        public static final int string_register_phone_error=0x7f0700e0;
        public static final int string_register_pwd=0x7f0700e3;
        public static final int string_register_pwdconfirm=0x7f0700e4;
        public static final int string_register_sex=0x7f0700e6;
        public static final int string_remark=0x7f07004c;
        public static final int string_router_name=0x7f0700c1;
        public static final int string_router_validate_name=0x7f07002d;
        public static final int string_save=0x7f070035;
        public static final int string_save_device_error_message=0x7f0700b5;
        public static final int string_scene_title=0x7f07010a;
        public static final int string_set_title=0x7f07010e;
        public static final int string_setting_title=0x7f07000f;
        public static final int string_shareContent=0x7f070114;
        public static final int string_shareTitle=0x7f070115;
        public static final int string_shareUrl=0x7f070116;
        public static final int string_submit=0x7f070034;
        public static final int string_tactics_add_conditions=0x7f070026;
        public static final int string_tactics_add_sign=0x7f070025;
        public static final int string_tactics_add_tactics_title=0x7f070014;
        public static final int string_tactics_add_task=0x7f070027;
        public static final int string_tactics_add_title=0x7f07000b;
        public static final int string_tactics_condition_bar_title=0x7f070052;
        public static final int string_tactics_condition_status=0x7f070051;
        public static final int string_tactics_condition_time=0x7f070050;
        public static final int string_tactics_create=0x7f07004f;
        public static final int string_tactics_dialog_save_hint=0x7f070041;
        public static final int string_tactics_dialog_save_length=0x7f070042;
        public static final int string_tactics_dialog_save_tip_task=0x7f070047;
        public static final int string_tactics_dialog_save_tip_time=0x7f070043;
        public static final int string_tactics_dialog_save_tip_time_2=0x7f070044;
        public static final int string_tactics_dialog_save_tip_time_3=0x7f070045;
        public static final int string_tactics_dialog_save_tip_time_4=0x7f070046;
        public static final int string_tactics_edit_title=0x7f07000c;
        public static final int string_tactics_edit_tactics_title=0x7f070015;
        public static final int string_tactics_empty=0x7f070024;
        public static final int string_tactics_info_color_board_status=0x7f070060;
        public static final int string_tactics_info_text_begin_date=0x7f070063;
        public static final int string_tactics_info_text_end_date=0x7f070064;
        public static final int string_tactics_info_text_every_day=0x7f070067;
        public static final int string_tactics_info_text_repeat=0x7f070062;
        public static final int string_tactics_info_text_repeat_infinite=0x7f070065;
        public static final int string_tactics_info_text_repeat_one=0x7f070066;
        public static final int string_tactics_info_text_status=0x7f07005f;
        public static final int string_tactics_info_text_task=0x7f070061;
        public static final int string_tactics_info_text_time=0x7f07005e;
        public static final int string_tactics_task_bar_title=0x7f070053;
        public static final int string_tactics_task_custom_time_text=0x7f070029;
        public static final int string_tactics_task_switch_text=0x7f070028;
        public static final int string_tactics_time_hour=0x7f07005b;
        public static final int string_tactics_time_jianbian=0x7f07005a;
        public static final int string_tactics_time_minute=0x7f07005c;
        public static final int string_tactics_time_once=0x7f070058;
        public static final int string_tactics_time_repeat=0x7f070059;
        public static final int string_tactics_time_save=0x7f07005d;
        public static final int string_time_example=0x7f070071;
        public static final int string_time_split=0x7f070072;
        public static final int string_timer_policy=0x7f070085;
        public static final int string_title_family=0x7f070022;
        public static final int string_update_check_version=0x7f07003b;
        public static final int string_update_download_progress=0x7f07003a;
        public static final int string_update_full_version=0x7f07003c;
        public static final int string_update_one_key=0x7f070038;
        public static final int string_update_ota_text=0x7f070013;
        public static final int string_update_ota_title=0x7f070012;
        public static final int string_update_phone_text=0x7f070036;
        public static final int string_update_phone_text_version=0x7f070037;
        public static final int string_update_tactics_error_message=0x7f0700ab;
        public static final int string_update_title=0x7f070011;
        public static final int string_update_userinfo_message=0x7f0700a1;
        public static final int string_update_userinfo_net_time_out_message=0x7f0700a3;
        public static final int string_update_version_text=0x7f070039;
        public static final int string_user_info_title=0x7f07000d;
        public static final int string_validate_email_error=0x7f0700f6;
        public static final int string_validate_phone_error=0x7f0700f5;
        public static final int string_version=0x7f0700fb;
        public static final int string_wifi_connect_success=0x7f070068;
        public static final int title_activity_gate_way=0x7f0700f2;
        public static final int title_activity_guide=0x7f0700f3;
        public static final int title_activity_http=0x7f070003;
        public static final int title_activity_light=0x7f0700f4;
        public static final int title_activity_light_main=0x7f0700f1;
        public static final int title_activity_main=0x7f070000;
        public static final int title_activity_register_two=0x7f0700f0;
        public static final int title_activity_welcome=0x7f0700ef;
        public static final int umeng_example_home_btn_plus=0x7f07014c;
        public static final int umeng_socialize_back=0x7f07011f;
        public static final int umeng_socialize_cancel_btn_str=0x7f07014f;
        public static final int umeng_socialize_comment=0x7f07011d;
        public static final int umeng_socialize_comment_detail=0x7f07011e;
        public static final int umeng_socialize_content_hint=0x7f07014e;
        public static final int umeng_socialize_friends=0x7f070121;
        public static final int umeng_socialize_img_des=0x7f070151;
        public static final int umeng_socialize_login=0x7f07012c;
        public static final int umeng_socialize_login_qq=0x7f07012b;
        public static final int umeng_socialize_msg_hor=0x7f070127;
        public static final int umeng_socialize_msg_min=0x7f070126;
        public static final int umeng_socialize_msg_sec=0x7f070125;
        public static final int umeng_socialize_near_At=0x7f070120;
        public static final int umeng_socialize_network_break_alert=0x7f07011c;
        public static final int umeng_socialize_send=0x7f070122;
        public static final int umeng_socialize_send_btn_str=0x7f070150;
        public static final int umeng_socialize_share=0x7f070152;
        public static final int umeng_socialize_share_content=0x7f07012a;
        public static final int umeng_socialize_text_add_custom_platform=0x7f07014b;
        public static final int umeng_socialize_text_authorize=0x7f07012e;
        public static final int umeng_socialize_text_choose_account=0x7f07012d;
        public static final int umeng_socialize_text_comment_hint=0x7f070132;
        public static final int umeng_socialize_text_douban_key=0x7f070148;
        public static final int umeng_socialize_text_friend_list=0x7f070133;
        public static final int umeng_socialize_text_loading_message=0x7f070142;
        public static final int umeng_socialize_text_login_fail=0x7f070131;
        public static final int umeng_socialize_text_qq_key=0x7f070145;
        public static final int umeng_socialize_text_qq_zone_key=0x7f070146;
        public static final int umeng_socialize_text_renren_key=0x7f070147;
        public static final int umeng_socialize_text_sina_key=0x7f070144;
        public static final int umeng_socialize_text_tencent_key=0x7f070143;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f070135;
        public static final int umeng_socialize_text_tencent_no_install=0x7f070138;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f070136;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f070137;
        public static final int umeng_socialize_text_ucenter=0x7f070130;
        public static final int umeng_socialize_text_unauthorize=0x7f07012f;
        public static final int umeng_socialize_text_visitor=0x7f070134;
        public static final int umeng_socialize_text_waitting=0x7f070139;
        public static final int umeng_socialize_text_waitting_message=0x7f070141;
        public static final int umeng_socialize_text_waitting_qq=0x7f07013e;
        public static final int umeng_socialize_text_waitting_qzone=0x7f07013f;
        public static final int umeng_socialize_text_waitting_redirect=0x7f070140;
        public static final int umeng_socialize_text_waitting_share=0x7f07014d;
        public static final int umeng_socialize_text_waitting_weixin=0x7f07013a;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f07013b;
        public static final int umeng_socialize_text_waitting_yixin=0x7f07013c;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f07013d;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f07014a;
        public static final int umeng_socialize_text_weixin_key=0x7f070149;
        public static final int umeng_socialize_tip_blacklist=0x7f070123;
        public static final int umeng_socialize_tip_loginfailed=0x7f070124;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f070128;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f070129;
        public static final int user_name=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int NotificationText=0x7f0b0002;
        public static final int NotificationTitle=0x7f0b0003;
        public static final int Theme_UMDefault=0x7f0b000d;
        public static final int Theme_UMDialog=0x7f0b000c;
        public static final int umeng_socialize_action_bar_item_im=0x7f0b0005;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0b0006;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0b0004;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0b000a;
        public static final int umeng_socialize_dialog_animations=0x7f0b0009;
        public static final int umeng_socialize_divider=0x7f0b000e;
        public static final int umeng_socialize_edit_padding=0x7f0b0010;
        public static final int umeng_socialize_list_item=0x7f0b000f;
        public static final int umeng_socialize_popup_dialog=0x7f0b0008;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0b0007;
        public static final int umeng_socialize_shareboard_animation=0x7f0b000b;
    }
    public static final class styleable {
        /** Attributes that can be used with a GIFView.
 <p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #GIFView_src com.lorretra.app.light:src}</code></td><td></td></tr>
</table>
@see #GIFView_src
         */
        public static final int[] GIFView={
            0x7f01000c
        };
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#src}
           attribute's value can be found in the {@link #GIFView} array.

           @attr description
        */
        public static final int GIFView_src=0;
        /** Attributes that can be used with a MultiSlidingDrawer.
 <p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #MultiSlidingDrawer_handle com.lorretra.app.light:handle}</code></td><td> Which layout id serves as the handle.</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_content com.lorretra.app.light:content}</code></td><td> Which layout id serves as the content.</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_bottomOffset com.lorretra.app.light:bottomOffset}</code></td><td> Distance from top of the parent view to the bottom of the handle.</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_topOffset com.lorretra.app.light:topOffset}</code></td><td> Distance from top of the parent view to the top of the handle.</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_direction com.lorretra.app.light:direction}</code></td><td> Orientation of the content.</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_allowSingleTap com.lorretra.app.light:allowSingleTap}</code></td><td> Specifies whether the drawer can be opened and closed with a single tap
on the handle.
          .</td></tr>
<tr><td><code>{@link #MultiSlidingDrawer_animateOnClick com.lorretra.app.light:animateOnClick}</code></td><td> Should the drawer open and close with an animation or not.
          .</td></tr>
</table>
@see #MultiSlidingDrawer_allowSingleTap
@see #MultiSlidingDrawer_animateOnClick
@see #MultiSlidingDrawer_bottomOffset
@see #MultiSlidingDrawer_content
@see #MultiSlidingDrawer_direction
@see #MultiSlidingDrawer_handle
@see #MultiSlidingDrawer_topOffset
         */
        public static final int[] MultiSlidingDrawer={
            0x7f010000,
            0x7f010001,
            0x7f010002,
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006
        };
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#allowSingleTap}
           attribute's value can be found in the {@link #MultiSlidingDrawer} array.


           <p>Must be a boolean value, either "true" or "false".
           @attr description 
        */
        public static final int MultiSlidingDrawer_allowSingleTap=5;
        /**  Should the drawer open and close with an animation or not. 
 
         <p>Must be a boolean value, either "true" or "false".
         
          @attr description 
         */
        public static final int MultiSlidingDrawer_animateOnClick=6;
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#bottomOffset}
           attribute's value can be found in the {@link #MultiSlidingDrawer} array.


           <p>Must be a dimension value, which is a floating point number
appended with a unit such as "14.5sp". Available units are: px (pixels),
dp (density-independent pixels), sp (scaled pixels based on preferred
font size), in (inches), and mm (millimeters).
           @attr description 
        */
        public static final int MultiSlidingDrawer_bottomOffset=3;
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#content}
           attribute's value can be found in the {@link #MultiSlidingDrawer} array.


           <p>Must be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
           @attr description 
        */
        public static final int MultiSlidingDrawer_content=2;
        /**  Orientation of the content. Defaults to vertical. 
 
         <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>vertical</code></td><td>0</td><td></td></tr>
<tr><td><code>horizontal</code></td><td>1</td><td></td></tr>
</table>
          @attr description 
         */
        public static final int MultiSlidingDrawer_direction=0;
        /**  Which layout id serves as the handle. This attribute is mandatory. 
 
         <p>Must be a reference to another resource, in the form
"<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         
          @attr description 
         */
        public static final int MultiSlidingDrawer_handle=1;
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#topOffset}
           attribute's value can be found in the {@link #MultiSlidingDrawer} array.


           <p>Must be a dimension value, which is a floating point number
appended with a unit such as "14.5sp". Available units are: px (pixels),
dp (density-independent pixels), sp (scaled pixels based on preferred
font size), in (inches), and mm (millimeters).
           @attr description 
        */
        public static final int MultiSlidingDrawer_topOffset=4;
        /** Attributes that can be used with a SwitchButton.
         <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #SwitchButton_bmWidth com.lorretra.app.light:bmWidth}</code></td><td></td></tr>
        <tr><td><code>{@link #SwitchButton_bmHeight com.lorretra.app.light:bmHeight}</code></td><td></td></tr>
        </table>
        @see #SwitchButton_bmHeight
        @see #SwitchButton_bmWidth
                 */
        public static final int[] SwitchButton={
            0x7f010007,
            0x7f010008
        };
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#bmHeight}
           attribute's value can be found in the {@link #SwitchButton} array.

           @attr description
        */
        public static final int SwitchButton_bmHeight=1;
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#bmWidth}
           attribute's value can be found in the {@link #SwitchButton} array.

           @attr description
        */
        public static final int SwitchButton_bmWidth=0;
        /**  ROUNDEDIMAGEVIEW属性
Attributes that can be used with a roundedimageview.
 <p>Includes the following attributes:</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Attribute</th><th>Description</th></tr>
<tr><td><code>{@link #roundedimageview_border_thickness com.lorretra.app.light:border_thickness}</code></td><td> <!-- 边框粗细 --> </td></tr>
<tr><td><code>{@link #roundedimageview_border_inside_color com.lorretra.app.light:border_inside_color}</code></td><td></td></tr>
<tr><td><code>{@link #roundedimageview_border_outside_color com.lorretra.app.light:border_outside_color}</code></td><td></td></tr>
</table>
@see #roundedimageview_border_inside_color
@see #roundedimageview_border_outside_color
@see #roundedimageview_border_thickness
         */
        public static final int[] roundedimageview={
            0x7f010009,
            0x7f01000a,
            0x7f01000b
        };
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#border_inside_color}
           attribute's value can be found in the {@link #roundedimageview} array.

           @attr description
        */
        public static final int roundedimageview_border_inside_color=1;
        /** 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#border_outside_color}
           attribute's value can be found in the {@link #roundedimageview} array.

           @attr description
        */
        public static final int roundedimageview_border_outside_color=2;
        /**  <!-- 边框粗细 --> 
           <p>This symbol is the offset where the {@link com.lorretra.app.light.R.attr#border_thickness}
           attribute's value can be found in the {@link #roundedimageview} array.

           @attr description
        */
        public static final int roundedimageview_border_thickness=0;
    }
}
