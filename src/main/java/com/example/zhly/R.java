package com.example.zhly;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int bottom_tab_padding_drawable=0x7f040002;
        public static final int bottom_tab_padding_up=0x7f040003;
        public static final int bottom_tab_font_size=0x7f040004;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bt_color=0x7f020001;
        public static final int gl=0x7f020002;
        public static final int gl_press=0x7f020003;
        public static final int home=0x7f020004;
        public static final int home_btn_bg=0x7f020005;
        public static final int home_down=0x7f020006;
        public static final int home_press=0x7f020007;
        public static final int home_up=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icon_menu_0=0x7f02000b;
        public static final int icon_menu_gl=0x7f02000c;
        public static final int icon_menu_my=0x7f02000d;
        public static final int my=0x7f02000e;
        public static final int my_press=0x7f02000f;
        public static final int my_up=0x7f020010;
        public static final int transparent=0x7f020012;
        public static final int welcome=0x7f020011;
        public static final int bl=0x7f020013;
    }
    public static final class id {
        public static final int action_settings=0x7f08000b;
        public static final int icon=0x7f080005;
        public static final int m_icon=0x7f080008;
        public static final int m_text=0x7f08000a;
        public static final int m_title=0x7f080009;
        public static final int main_tab=0x7f080001;
        public static final int radio_button0=0x7f080002;
        public static final int radio_button1=0x7f080003;
        public static final int radio_button2=0x7f080004;
        public static final int text=0x7f080007;
        public static final int title=0x7f080006;
        public static final int webview=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_welcome=0x7f030001;
        public static final int customer_notitfication_layout=0x7f030002;
        public static final int customer_notitfication_layout_one=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f070000;
        public static final int welcome=0x7f070001;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int main_gl=0x7f05000c;
        public static final int main_home=0x7f05000d;
        public static final int main_my=0x7f05000b;
        public static final int soft_update_cancel=0x7f05000a;
        public static final int soft_update_info=0x7f050006;
        public static final int soft_update_later=0x7f050008;
        public static final int soft_update_no=0x7f050004;
        public static final int soft_update_title=0x7f050005;
        public static final int soft_update_updatebtn=0x7f050007;
        public static final int soft_updating=0x7f050009;
        public static final int title_activity_welcome=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int main_tab_bottom=0x7f060002;
    }
}
