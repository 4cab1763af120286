package com.taltarex.unity.reyun;

public final class R
{
    public static final class anim
    {
        public static final int slide_in=0x7f040002;
        public static final int slide_out=0x7f040003;
    }
    public static final class color
    {
        public static final int possible_result_points=0x7f070016;
        public static final int result_view=0x7f070019;
        public static final int viewfinder_mask=0x7f07002a;
    }
    public static final class drawable
    {
        public static final int app_icon=0x7f020068;
        public static final int clear=0x7f020069;
        public static final int clear_button_selector=0x7f02006a;
        public static final int crop__texture=0x7f02006b;
        public static final int crop__tile=0x7f02006c;
        public static final int dir_choose=0x7f02006d;
        public static final int pic_dir=0x7f020078;
        public static final int picture_unselected=0x7f020079;
        public static final int pictures_no=0x7f02007a;
        public static final int pictures_selected=0x7f02007b;
        public static final int qrcode_scan_line=0x7f02007c;
    }
    public static final class id
    {
        public static final int auto_focus = 0x7f090000;
        public static final int btn_back = 0x7f0900cf;
        public static final int btn_cancel=0x7f09000e;
        public static final int btn_done=0x7f09000f;
        public static final int button1=0x7f090013;
        public static final int button_back = 0x7f090016;
        public static final int crop_image=0x7f09000c;
        public static final int decode = 0x7f090001;
        public static final int decode_failed = 0x7f090002;
        public static final int decode_succeeded = 0x7f090003;
        public static final int done_cancel_bar=0x7f09000d;
        public static final int encode_failed = 0x7f090004;
        public static final int encode_succeeded = 0x7f090005;
        public static final int id_bottom_ly=0x7f0900ff;
        public static final int id_choose_dir=0x7f090100;
        public static final int id_dir_item_count=0x7f0900fd;
        public static final int id_dir_item_image=0x7f0900fb;
        public static final int id_dir_item_name=0x7f0900fc;
        public static final int id_gridView=0x7f0900fe;
        public static final int id_item_image=0x7f0900f8;
        public static final int id_item_select=0x7f0900f9;
        public static final int id_list_dir=0x7f0900fa;
        public static final int id_total_count=0x7f090101;
        public static final int include1=0x7f090012;
        public static final int launch_product_query = 0x7f090006;
        public static final int preview_view=0x7f090010;
        public static final int qrcode_bitmap = 0x7f090015;
        public static final int quit = 0x7f090007;
        public static final int restart_preview = 0x7f090008;
        public static final int result=0x7f090014;
        public static final int return_scan_result = 0x7f090009;
        public static final int search_book_contents_failed = 0x7f09000a;
        public static final int search_book_contents_succeeded = 0x7f09000b;
        public static final int textview_title = 0x7f090017;
        public static final int title_btn_back = 0x7f090102;
        public static final int title_btn_ok=0x7f090104;
        public static final int title_text=0x7f090103;
        public static final int viewfinder_view=0x7f090011;
        public static final int webview_content=0x7f0900d0;
    }
    public static final class layout
    {
        public static final int activity_crop=0x7f030000;
        public static final int activity_crop_title=0x7f030001;
        public static final int activity_qrcode_capture = 0x7f030002;
        public static final int activity_qrcode_main = 0x7f030003;
        public static final int activity_qrcode_title = 0x7f030004;
        public static final int dialog_webview = 0x7f03003d;
        public static final int yl_image_grid_item=0x7f030042;
        public static final int yl_image_list_dir=0x7f030043;
        public static final int yl_image_list_dir_item=0x7f030044;
        public static final int yl_image_main=0x7f030045;
        public static final int yl_image_title_bar=0x7f030046;
    }
    public static final class raw
    {
        public static final int beep = 0x7f060000;
    }
    public static final class string
    {
        public static final int app_name=0x7f0a009a;
        public static final int crop__cancel=0x7f0a009b;
        public static final int crop__done=0x7f0a009c;
        public static final int crop__pick_error=0x7f0a009d;
        public static final int crop__saving=0x7f0a009e;
        public static final int crop__wait=0x7f0a009f;
    }
    public static final class style
    {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int CustomWindowTitleBackground=0x7f0b0002;
        public static final int anim_popup_dir=0x7f0b0004;
        public static final int titleBar=0x7f0b000a;
    }
}
