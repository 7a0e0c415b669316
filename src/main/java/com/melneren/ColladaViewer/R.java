package com.melneren.ColladaViewer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cube=0x7f020000;
        public static final int cube_disabled=0x7f020001;
        public static final int cube_normal=0x7f020002;
        public static final int duck=0x7f020003;
        public static final int ic_collada_viewer=0x7f020004;
        public static final int ic_graphing_calculator=0x7f020005;
        public static final int ic_math_games=0x7f020006;
        public static final int ic_mortgage_calculator=0x7f020007;
        public static final int ic_word_search=0x7f020008;
    }
    public static final class id {
        public static final int about=0x7f08000f;
        public static final int ads_holder=0x7f08000d;
        public static final int ads_view=0x7f08000b;
        public static final int clickto_graphing_calculator=0x7f080007;
        public static final int clickto_math_games=0x7f080008;
        public static final int clickto_mortgage_calculator=0x7f080009;
        public static final int clickto_word_search=0x7f08000a;
        public static final int gl_surface_view_holder=0x7f08000c;
        public static final int layout_root=0x7f080000;
        public static final int loading_progress_bar=0x7f08000e;
        public static final int text_about1=0x7f080001;
        public static final int text_about2=0x7f080002;
        public static final int text_about3=0x7f080003;
        public static final int text_about4=0x7f080004;
        public static final int text_about5=0x7f080005;
        public static final int text_about6=0x7f080006;
    }
    public static final class layout {
        public static final int about_dialog=0x7f030000;
        public static final int ads_holder=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int tab_menu=0x7f070000;
    }
    public static final class raw {
        public static final int duck_tri_deindexed=0x7f040000;
    }
    public static final class string {
        public static final int aboutContent1=0x7f050003;
        public static final int aboutContent3=0x7f050004;
        public static final int aboutContent4=0x7f050005;
        public static final int aboutContent5=0x7f050006;
        public static final int aboutString=0x7f050001;
        public static final int aboutTitle=0x7f050002;
        public static final int about_click_graphing_calculator=0x7f050009;
        public static final int about_click_math_games=0x7f05000c;
        public static final int about_click_mortgage_calculator=0x7f05000a;
        public static final int about_click_word_search=0x7f05000b;
        public static final int admob_unit_id=0x7f050008;
        public static final int app_name=0x7f050000;
        public static final int rateTitle=0x7f050007;
    }
    public static final class style {
        public static final int AboutDialog=0x7f060002;
        public static final int DialogWindowTitle=0x7f060001;
        public static final int PauseDialogTitle=0x7f060000;
        public static final int Theme_FullScreen=0x7f060003;
    }
}
