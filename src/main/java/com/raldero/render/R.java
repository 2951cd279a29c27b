package com.raldero.render;

/*
 * 该类由 aapt 工具自动生成，请勿修改
 * 如果要添加资源，请创建资源配置文件，工具会自动更新此文件
 */
public final class R {
    public static final class anim {
        public static final int anim_left_in=0x7f050000;
        public static final int anim_left_out=0x7f050001;
        public static final int anim_right_in=0x7f050002;
        public static final int anim_right_out=0x7f050003;
        public static final int pophidden_anim=0x7f050004;
        public static final int popshow_anim=0x7f050005;
    }
    public static final class color {
        public static final int black=0x7f090006;
        public static final int gray=0x7f09000d;
        public static final int gray_light=0x7f09000e;
        public static final int loading_page_error_tip=0x7f090013;
        public static final int loading_page_tip=0x7f090014;
        public static final int loading_text_color=0x7f090015;
        public static final int search_hint_color=0x7f09001f;
        public static final int white=0x7f090032;
    }
    public static final class dimen {
        public static final int btn_demo_margin_h=0x7f070007;
        public static final int btn_demo_padding=0x7f070008;
        public static final int common_view_margin=0x7f070009;
        public static final int loading_page_error_tip=0x7f07000f;
        public static final int loading_page_tip=0x7f070010;
        public static final int pulldown_auto_incremental=0x7f070015;
        public static final int pulldown_headerview_height=0x7f070016;
        public static final int pulldown_move_deviation=0x7f070017;
        public static final int text_introduction_size=0x7f070018;
    }
    public static final class drawable {
        public static final int app_divider_h_gray=0x7f020001;
        public static final int app_loading0=0x7f020002;
        public static final int app_loading1=0x7f020003;
        public static final int btn_delete=0x7f020008;
        public static final int dialog_center=0x7f02001b;
        public static final int dialog_footer=0x7f02001c;
        public static final int dialog_header=0x7f02001d;
        public static final int dialog_input__bg=0x7f02001e;
        public static final int dialog_left_btn_normal=0x7f02001f;
        public static final int dialog_left_btn_pressed=0x7f020020;
        public static final int dialog_left_btn_selector=0x7f020021;
        public static final int dialog_right_btn_normal=0x7f020022;
        public static final int dialog_right_btn_pressed=0x7f020023;
        public static final int dialog_right_btn_selector=0x7f020024;
        public static final int dialog_title=0x7f020025;
        public static final int frame=0x7f020029;
        public static final int ic_launcher=0x7f02002b;
        public static final int list_item_bottom_normal=0x7f020040;
        public static final int list_item_bottom_pressed=0x7f020041;
        public static final int list_item_bottom_selector=0x7f020042;
        public static final int list_item_middle_normal=0x7f020043;
        public static final int list_item_middle_pressed=0x7f020044;
        public static final int list_item_middle_selector=0x7f020045;
        public static final int list_item_single_normal=0x7f020046;
        public static final int list_item_single_pressed=0x7f020047;
        public static final int list_item_single_selector=0x7f020048;
        public static final int list_item_top_normal=0x7f020049;
        public static final int list_item_top_pressed=0x7f02004a;
        public static final int list_item_top_selector=0x7f02004b;
        public static final int loading=0x7f02004c;
        public static final int mutile_choice_dialog_selector=0x7f02006c;
        public static final int mutile_selected=0x7f02006d;
        public static final int mutile_unselect=0x7f02006e;
        public static final int page_load_error=0x7f020070;
        public static final int page_loading=0x7f020071;
        public static final int page_progress_bar=0x7f020072;
        public static final int pull_refresh_icon=0x7f02007a;
        public static final int refresh_list_pull_down=0x7f02007b;
        public static final int search_background=0x7f02007f;
        public static final int search_button=0x7f020080;
        public static final int search_button_pressed=0x7f020081;
        public static final int search_button_state=0x7f020082;
        public static final int search_edit_bg=0x7f020083;
        public static final int single_choice_dialog_selector=0x7f020091;
        public static final int single_selected=0x7f020092;
        public static final int single_unselect=0x7f020093;
        public static final int talk_button=0x7f0200af;
        public static final int talk_button_pressed=0x7f0200b0;
        public static final int voice_button_state=0x7f020150;
    }
    public static final class id {
        public static final int category_item_name=0x7f0c00a1;
        public static final int checkBox=0x7f0c008d;
        public static final int collection_button=0x7f0c0095;
        public static final int common_center_title=0x7f0c0094;
        public static final int common_left_button=0x7f0c0093;
        public static final int common_right_button=0x7f0c0096;
        public static final int content=0x7f0c009b;
        public static final int delete_msg=0x7f0c00cb;
        public static final int dialog_input_message=0x7f0c009d;
        public static final int dialog_message=0x7f0c009e;
        public static final int dialog_progress_bar=0x7f0c009c;
        public static final int dialog_title=0x7f0c009a;
        public static final int input_et=0x7f0c00ca;
        public static final int listView=0x7f0c008b;
        public static final int ll_info=0x7f0c00bd;
        public static final int loadingError=0x7f0c00a7;
        public static final int loadingPage=0x7f0c00a5;
        public static final int loadingResult=0x7f0c00a3;
        public static final int loading_page_result=0x7f0c00a4;
        public static final int negativeButton=0x7f0c00a0;
        public static final int pb_loading=0x7f0c00a6;
        public static final int positiveButton=0x7f0c009f;
        public static final int pulldown_footer_loading=0x7f0c00ba;
        public static final int pulldown_footer_text=0x7f0c00bb;
        public static final int pulldown_header_arrow=0x7f0c00bc;
        public static final int pulldown_header_date=0x7f0c00bf;
        public static final int pulldown_header_loading=0x7f0c00c0;
        public static final int pulldown_header_text=0x7f0c00be;
        public static final int search_button=0x7f0c00cc;
        public static final int textView=0x7f0c008c;
        public static final int tv_load_info=0x7f0c006d;
        public static final int voice_button=0x7f0c00c9;
    }
    public static final class layout {
        public static final int activity_test_render=0x7f040025;
        public static final int choice_list=0x7f040027;
        public static final int choice_list_item=0x7f040028;
        public static final int common_title_bar_page=0x7f04002b;
        public static final int customdialog=0x7f04002e;
        public static final int dialog_list=0x7f04002f;
        public static final int dialog_list_item=0x7f040030;
        public static final int loading_page_info=0x7f040032;
        public static final int pulldown_footer=0x7f04003d;
        public static final int pulldown_header=0x7f04003e;
        public static final int search_bar=0x7f040043;
    }
    public static final class string {
        public static final int app_id=0x7f0a000c;
        public static final int app_list_footer_loading=0x7f0a000d;
        public static final int app_list_footer_more=0x7f0a000e;
        public static final int app_list_footer_more_ing=0x7f0a000f;
        public static final int app_list_footer_more_over=0x7f0a0010;
        public static final int app_list_header_refresh_down=0x7f0a0011;
        public static final int app_list_header_refresh_last_update=0x7f0a0012;
        public static final int app_list_header_refresh_up=0x7f0a0013;
        public static final int app_list_header_refreshing=0x7f0a0014;
        public static final int app_name=0x7f0a0015;
        public static final int hello_world=0x7f0a0056;
        public static final int loading_page_error_tip1=0x7f0a0067;
        public static final int loading_page_error_tip2=0x7f0a0068;
        public static final int loading_page_result=0x7f0a0069;
        public static final int loading_page_tip=0x7f0a006a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int Dialog=0x7f0b0002;
        public static final int DialogText=0x7f0b0003;
        public static final int DialogText_Title=0x7f0b0004;
        public static final int mypopwindow_anim_style=0x7f0b000e;
        public static final int progress_bar_style=0x7f0b0010;
        public static final int progress_bar_style2=0x7f0b0011;
    }
}
