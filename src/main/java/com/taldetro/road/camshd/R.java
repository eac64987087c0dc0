package com.taldetro.road.camshd;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int red=0x7f050000;
    }
    public static final class drawable {
        public static final int art_default=0x7f020000;
        public static final int border=0x7f020001;
        public static final int cam_normal=0x7f020002;
        public static final int cam_video=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int ilogo=0x7f020005;
        public static final int offline=0x7f020006;
        public static final int shadow=0x7f020007;
        public static final int shape_toolbar=0x7f020008;
    }
    public static final class id {
        public static final int ib_cancel=0x7f070007;
        public static final int ib_install=0x7f070006;
        public static final int ib_menu=0x7f07000a;
        public static final int iv_ilogo=0x7f070001;
        public static final int layout_ad=0x7f070009;
        public static final int layout_install=0x7f070000;
        public static final int layout_install_buttons=0x7f070005;
        public static final int layout_main=0x7f070008;
        public static final int pb_install=0x7f070004;
        public static final int tv_install=0x7f070002;
        public static final int tv_install1=0x7f070003;
    }
    public static final class layout {
        public static final int install=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f04000a;
        public static final int app_name_settings=0x7f04000b;
        public static final int cams_bm_file=0x7f040013;
        public static final int cams_local_file_zip=0x7f040011;
        public static final int cams_remote_file_url=0x7f04001e;
        public static final int cancel=0x7f040001;
        public static final int countries_file=0x7f040012;
        public static final int dialog_cancel=0x7f04000e;
        public static final int dialog_donate=0x7f040021;
        public static final int dialog_go=0x7f040010;
        public static final int dialog_ok=0x7f04000d;
        public static final int dialog_view=0x7f040023;
        public static final int inst3=0x7f040007;
        public static final int inst_msg_custom=0x7f040006;
        public static final int inst_msg_main=0x7f040005;
        public static final int inst_retry_message=0x7f040009;
        public static final int inst_retry_title=0x7f040008;
        public static final int install=0x7f040000;
        public static final int lbl_copyright=0x7f04001a;
        public static final int lbl_loading=0x7f040019;
        public static final int lbl_nobm_file=0x7f04001c;
        public static final int lbl_search_nores=0x7f04001d;
        public static final int lbl_searchtip=0x7f04001b;
        public static final int mnu_about=0x7f040018;
        public static final int mnu_addbm=0x7f040016;
        public static final int mnu_bmlist=0x7f040017;
        public static final int mnu_camlist=0x7f040015;
        public static final int mnu_del_bm=0x7f040014;
        public static final int mnu_donate=0x7f04001f;
        public static final int msg_donate=0x7f040022;
        public static final int no=0x7f040004;
        public static final int ok=0x7f040002;
        public static final int search_dialog_keyword=0x7f04000f;
        public static final int search_dialog_title=0x7f04000c;
        public static final int url_donate=0x7f040020;
        public static final int yes=0x7f040003;
    }
    public static final class style {
        public static final int MenuButton=0x7f060000;
        public static final int ToolBarButton=0x7f060001;
    }
}
