package com.evbetor;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int camera=0x7f020001;
        public static final int comment_add=0x7f020002;
        public static final int empty_img=0x7f020003;
        public static final int font=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int image_bg=0x7f020006;
        public static final int menu=0x7f020007;
        public static final int refresh=0x7f020008;
        public static final int splash=0x7f020009;
        public static final int str=0x7f02000a;
    }
    public static final class id {
        public static final int ImageTable=0x7f07001f;
        public static final int VideoTable=0x7f07001e;
        public static final int btnBack=0x7f070002;
        public static final int btnCamera=0x7f070011;
        public static final int btnCommentAdd=0x7f070009;
        public static final int btnCommentsLoad=0x7f070020;
        public static final int btnMenu=0x7f070013;
        public static final int btnRefresh=0x7f070015;
        public static final int cat_name=0x7f070003;
        public static final int col=0x7f07000f;
        public static final int comment=0x7f070005;
        public static final int comments=0x7f070007;
        public static final int date=0x7f07000c;
        public static final int emptyn=0x7f07000d;
        public static final int grid_view=0x7f07000a;
        public static final int hello=0x7f070022;
        public static final int image=0x7f070008;
        public static final int image_block=0x7f07001c;
        public static final int list=0x7f070016;
        public static final int main=0x7f070001;
        public static final int menu_settings=0x7f070023;
        public static final int name=0x7f070004;
        public static final int pager=0x7f07000e;
        public static final int player=0x7f070017;
        public static final int position=0x7f070019;
        public static final int progressBar=0x7f07001b;
        public static final int scroller=0x7f070000;
        public static final int splashscreen=0x7f070021;
        public static final int str1=0x7f070014;
        public static final int str2=0x7f070012;
        public static final int submit=0x7f070006;
        public static final int text_full=0x7f07001d;
        public static final int text_information=0x7f07001a;
        public static final int text_pre=0x7f070010;
        public static final int title=0x7f07000b;
        public static final int webView1=0x7f070018;
    }
    public static final class layout {
        public static final int camera_comments=0x7f030000;
        public static final int camera_gridview_row=0x7f030001;
        public static final int camera_main_grid=0x7f030002;
        public static final int comments=0x7f030003;
        public static final int empty=0x7f030004;
        public static final int list=0x7f030005;
        public static final int list_item=0x7f030006;
        public static final int list_page=0x7f030007;
        public static final int main=0x7f030008;
        public static final int pager=0x7f030009;
        public static final int player=0x7f03000a;
        public static final int player_web=0x7f03000b;
        public static final int show=0x7f03000c;
        public static final int splash=0x7f03000d;
    }
    public static final class menu {
        public static final int main=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f040001;
        public static final int menu_settings=0x7f040002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
