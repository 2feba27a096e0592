package com.example.Home;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int centerText = 0x7f040077;
        public static final int edgeEffectColor = 0x7f0400e4;
        public static final int edgeEffectEnabled = 0x7f0400e5;
        public static final int edgeEffectWidth = 0x7f0400e6;
        public static final int forceMarquee = 0x7f040118;
        public static final int label_backgroundColor = 0x7f04017c;
        public static final int label_distance = 0x7f04017d;
        public static final int label_height = 0x7f04017e;
        public static final int label_orientation = 0x7f04017f;
        public static final int label_strokeColor = 0x7f040180;
        public static final int label_strokeWidth = 0x7f040181;
        public static final int label_text = 0x7f040182;
        public static final int label_textColor = 0x7f040183;
        public static final int label_textSize = 0x7f040184;
        public static final int label_textStyle = 0x7f040185;
        public static final int label_visual = 0x7f040186;
        public static final int marqueeEnabled = 0x7f0401e4;
        public static final int marqueeview_is_resetLocation = 0x7f0401e5;
        public static final int marqueeview_isclickalbe_stop = 0x7f0401e6;
        public static final int marqueeview_repet_type = 0x7f0401e7;
        public static final int marqueeview_text_color = 0x7f0401e8;
        public static final int marqueeview_text_distance = 0x7f0401e9;
        public static final int marqueeview_text_size = 0x7f0401ea;
        public static final int marqueeview_text_speed = 0x7f0401eb;
        public static final int marqueeview_text_startlocationdistance = 0x7f0401ec;
        public static final int numScale = 0x7f040213;
        public static final int numTextColor = 0x7f040214;
        public static final int numTextFormat = 0x7f040215;
        public static final int numTextSize = 0x7f040216;
        public static final int numType = 0x7f040217;
        public static final int numbackground = 0x7f040218;
        public static final int pauseDuration = 0x7f04023d;
        public static final int scroll_durtaion = 0x7f040294;
        public static final int scroll_first_delay = 0x7f040295;
        public static final int scroll_interval = 0x7f040296;
        public static final int scroll_mode = 0x7f040297;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int add_app_card_height = 0x7f070051;
        public static final int add_app_card_margin = 0x7f070052;
        public static final int add_app_height = 0x7f070053;
        public static final int add_app_width = 0x7f070054;
        public static final int app_margin = 0x7f070055;
        public static final int app_marginleft = 0x7f070056;
        public static final int app_textmagintop = 0x7f070057;
        public static final int appb_margin = 0x7f070058;
        public static final int applist_width = 0x7f070059;
        public static final int loading_img_height = 0x7f07015e;
        public static final int loading_img_width = 0x7f07015f;
        public static final int paomadeng_text_size = 0x7f07016f;
        public static final int register_card_layout_height = 0x7f070174;

        private dimen() {
        }
    }

    public static final class string {
        public static final int Immediate_update = 0x7f100000;
        public static final int allApp = 0x7f10001f;
        public static final int app_name = 0x7f100022;
        public static final int auto = 0x7f100023;
        public static final int auto_entry_timi_live = 0x7f100024;
        public static final int auto_entry_timi_vod = 0x7f100025;
        public static final int auto_text = 0x7f100026;
        public static final int bluethtext = 0x7f100027;
        public static final int bluetoothgui = 0x7f100028;
        public static final int bluetoothnotice = 0x7f100029;
        public static final int bluetoothtext = 0x7f10002a;
        public static final int browse_title = 0x7f10002b;
        public static final int browser = 0x7f10002c;
        public static final int buy_1 = 0x7f10002d;
        public static final int buy_2 = 0x7f10002e;
        public static final int cancel = 0x7f100034;
        public static final int clearn = 0x7f100035;
        public static final int clearner = 0x7f100036;
        public static final int dismiss_error = 0x7f100038;
        public static final int display = 0x7f100039;
        public static final int download = 0x7f10003c;
        public static final int error_fragment = 0x7f10003e;
        public static final int error_fragment_message = 0x7f10003f;
        public static final int file = 0x7f100044;
        public static final int filesystem = 0x7f100045;
        public static final int grid_view = 0x7f100048;
        public static final int installmessage = 0x7f10004c;
        public static final int installtips = 0x7f10004d;
        public static final int language = 0x7f10004e;
        public static final int mac = 0x7f10007b;
        public static final int manyapp = 0x7f10007c;
        public static final int moresetting = 0x7f10007d;
        public static final int movie = 0x7f10007e;
        public static final int noFileBrower = 0x7f100080;
        public static final int nobrowser = 0x7f100082;
        public static final int nokankt = 0x7f100083;
        public static final int nosettings = 0x7f100084;
        public static final int notapp = 0x7f100085;
        public static final int notext = 0x7f100086;
        public static final int personal_settings = 0x7f10008f;
        public static final int popup_remove = 0x7f100090;
        public static final int popup_replace = 0x7f100091;
        public static final int popup_uninstall = 0x7f100092;
        public static final int related_movies = 0x7f100093;
        public static final int removemessage = 0x7f100094;
        public static final int removetitle = 0x7f100095;
        public static final int rent_1 = 0x7f100096;
        public static final int rent_2 = 0x7f100097;
        public static final int reset = 0x7f100098;
        public static final int right_filesystem = 0x7f100099;
        public static final int screen_casting = 0x7f10009c;
        public static final int setting = 0x7f10009f;
        public static final int statement = 0x7f1000a0;
        public static final int statementtext = 0x7f1000a1;
        public static final int system = 0x7f1000a3;
        public static final int time = 0x7f1000a4;
        public static final int unload = 0x7f1000a7;
        public static final int update = 0x7f1000a8;
        public static final int update_later = 0x7f1000a9;
        public static final int updatetip = 0x7f1000aa;
        public static final int updatetips = 0x7f1000ab;
        public static final int version_name = 0x7f1000ac;
        public static final int versionname = 0x7f1000ad;
        public static final int watch_trailer_1 = 0x7f1000ae;
        public static final int watch_trailer_2 = 0x7f1000af;

        private string() {
        }
    }

    public static final class styleable {
        public static final int CustomSeekBar_numScale = 0x00000000;
        public static final int CustomSeekBar_numTextColor = 0x00000001;
        public static final int CustomSeekBar_numTextFormat = 0x00000002;
        public static final int CustomSeekBar_numTextSize = 0x00000003;
        public static final int CustomSeekBar_numType = 0x00000004;
        public static final int CustomSeekBar_numbackground = 0x00000005;
        public static final int LabelView_label_backgroundColor = 0x00000000;
        public static final int LabelView_label_distance = 0x00000001;
        public static final int LabelView_label_height = 0x00000002;
        public static final int LabelView_label_orientation = 0x00000003;
        public static final int LabelView_label_strokeColor = 0x00000004;
        public static final int LabelView_label_strokeWidth = 0x00000005;
        public static final int LabelView_label_text = 0x00000006;
        public static final int LabelView_label_textColor = 0x00000007;
        public static final int LabelView_label_textSize = 0x00000008;
        public static final int LabelView_label_textStyle = 0x00000009;
        public static final int LabelView_label_visual = 0x0000000a;
        public static final int MarqueeTextView_scroll_durtaion = 0x00000000;
        public static final int MarqueeTextView_scroll_first_delay = 0x00000001;
        public static final int MarqueeTextView_scroll_interval = 0x00000002;
        public static final int MarqueeTextView_scroll_mode = 0x00000003;
        public static final int MarqueeView_marqueeview_is_resetLocation = 0x00000000;
        public static final int MarqueeView_marqueeview_isclickalbe_stop = 0x00000001;
        public static final int MarqueeView_marqueeview_repet_type = 0x00000002;
        public static final int MarqueeView_marqueeview_text_color = 0x00000003;
        public static final int MarqueeView_marqueeview_text_distance = 0x00000004;
        public static final int MarqueeView_marqueeview_text_size = 0x00000005;
        public static final int MarqueeView_marqueeview_text_speed = 0x00000006;
        public static final int MarqueeView_marqueeview_text_startlocationdistance = 0x00000007;
        public static final int PieChart_centerText = 0x00000000;
        public static final int PieChart_edgeEffectColor = 0x00000001;
        public static final int PieChart_edgeEffectEnabled = 0x00000002;
        public static final int PieChart_edgeEffectWidth = 0x00000003;
        public static final int PieChart_forceMarquee = 0x00000004;
        public static final int PieChart_marqueeEnabled = 0x00000005;
        public static final int PieChart_pauseDuration = 0x00000006;
        public static final int[] CustomSeekBar = {attr.numScale, attr.numTextColor, attr.numTextFormat, attr.numTextSize, attr.numType, attr.numbackground};
        public static final int[] LabelView = {attr.label_backgroundColor, attr.label_distance, attr.label_height, attr.label_orientation, attr.label_strokeColor, attr.label_strokeWidth, attr.label_text, attr.label_textColor, attr.label_textSize, attr.label_textStyle, attr.label_visual};
        public static final int[] MarqueeTextView = {attr.scroll_durtaion, attr.scroll_first_delay, attr.scroll_interval, attr.scroll_mode};
        public static final int[] MarqueeView = {attr.marqueeview_is_resetLocation, attr.marqueeview_isclickalbe_stop, attr.marqueeview_repet_type, attr.marqueeview_text_color, attr.marqueeview_text_distance, attr.marqueeview_text_size, attr.marqueeview_text_speed, attr.marqueeview_text_startlocationdistance};
        public static final int[] PieChart = {attr.centerText, attr.edgeEffectColor, attr.edgeEffectEnabled, attr.edgeEffectWidth, attr.forceMarquee, attr.marqueeEnabled, attr.pauseDuration};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 0x7f140000;
        public static final int network_security_config = 0x7f140001;

        private xml() {
        }
    }

    public static final class id {
        public static final int BOLD = 0x7f0a0001;
        public static final int BOLD_ITALIC = 0x7f0a0002;
        public static final int ITALIC = 0x7f0a0008;
        public static final int Installmessage = 0x7f0a000c;
        public static final int LEFT_BOTTOM = 0x7f0a000e;
        public static final int LEFT_TOP = 0x7f0a000f;
        public static final int NORMAL = 0x7f0a0011;
        public static final int RIGHT_BOTTOM = 0x7f0a0014;
        public static final int RIGHT_TOP = 0x7f0a0015;
        public static final int Srcollly = 0x7f0a001b;
        public static final int UpdateLy = 0x7f0a001e;
        public static final int app_auto1 = 0x7f0a0067;
        public static final int app_img1 = 0x7f0a0068;
        public static final int app_img2 = 0x7f0a0069;
        public static final int app_img3 = 0x7f0a006a;
        public static final int app_img4 = 0x7f0a006b;
        public static final int app_img5 = 0x7f0a006c;
        public static final int app_img6 = 0x7f0a006d;
        public static final int app_left1 = 0x7f0a006e;
        public static final int app_left1name = 0x7f0a006f;
        public static final int app_left2 = 0x7f0a0070;
        public static final int app_left2name = 0x7f0a0071;
        public static final int app_left3 = 0x7f0a0072;
        public static final int app_left3name = 0x7f0a0073;
        public static final int app_left4 = 0x7f0a0074;
        public static final int app_left4name = 0x7f0a0075;
        public static final int app_leftly3 = 0x7f0a0076;
        public static final int app_leftly4 = 0x7f0a0077;
        public static final int app_name1 = 0x7f0a0078;
        public static final int app_name2 = 0x7f0a0079;
        public static final int app_name3 = 0x7f0a007a;
        public static final int app_name4 = 0x7f0a007b;
        public static final int app_name5 = 0x7f0a007c;
        public static final int app_name6 = 0x7f0a007d;
        public static final int app_name7 = 0x7f0a007e;
        public static final int app_nameb1 = 0x7f0a007f;
        public static final int app_nameb2 = 0x7f0a0080;
        public static final int app_nameb3 = 0x7f0a0081;
        public static final int app_nameb4 = 0x7f0a0082;
        public static final int app_nameb5 = 0x7f0a0083;
        public static final int app_nameb6 = 0x7f0a0084;
        public static final int app_nameb7 = 0x7f0a0085;
        public static final int app_namel1 = 0x7f0a0086;
        public static final int app_namel2 = 0x7f0a0087;
        public static final int app_namel3 = 0x7f0a0088;
        public static final int app_namel4 = 0x7f0a0089;
        public static final int app_namely1 = 0x7f0a008a;
        public static final int app_namely2 = 0x7f0a008b;
        public static final int app_namely3 = 0x7f0a008c;
        public static final int app_namely4 = 0x7f0a008d;
        public static final int app_namely5 = 0x7f0a008e;
        public static final int app_namely6 = 0x7f0a008f;
        public static final int app_namely7 = 0x7f0a0090;
        public static final int app_set1 = 0x7f0a0091;
        public static final int app_set1_bg = 0x7f0a0092;
        public static final int app_set2 = 0x7f0a0093;
        public static final int app_set2_bg = 0x7f0a0094;
        public static final int app_set3 = 0x7f0a0095;
        public static final int app_set3_bg = 0x7f0a0096;
        public static final int app_set4 = 0x7f0a0097;
        public static final int app_set4_bg = 0x7f0a0098;
        public static final int app_set5 = 0x7f0a0099;
        public static final int app_set5_bg = 0x7f0a009a;
        public static final int app_set6 = 0x7f0a009b;
        public static final int app_set6_bg = 0x7f0a009c;
        public static final int app_show_img = 0x7f0a009d;
        public static final int app_show_img1 = 0x7f0a009e;
        public static final int app_show_lay = 0x7f0a009f;
        public static final int app_show_lay1 = 0x7f0a00a0;
        public static final int app_show_lin = 0x7f0a00a1;
        public static final int app_show_lin1 = 0x7f0a00a2;
        public static final int app_show_text = 0x7f0a00a3;
        public static final int app_show_text1 = 0x7f0a00a4;
        public static final int app_text1 = 0x7f0a00a5;
        public static final int app_text2 = 0x7f0a00a6;
        public static final int app_text3 = 0x7f0a00a7;
        public static final int app_text4 = 0x7f0a00a8;
        public static final int app_text5 = 0x7f0a00a9;
        public static final int app_text6 = 0x7f0a00aa;
        public static final int app_text7 = 0x7f0a00ab;
        public static final int bgImage = 0x7f0a00be;
        public static final int bluetoothtext = 0x7f0a00c0;
        public static final int bottom = 0x7f0a00c1;
        public static final int btn_update_later = 0x7f0a00d0;
        public static final int btn_update_now = 0x7f0a00d1;
        public static final int button1 = 0x7f0a00d3;
        public static final int button10 = 0x7f0a00d4;
        public static final int button2 = 0x7f0a00d5;
        public static final int button3 = 0x7f0a00d6;
        public static final int button4 = 0x7f0a00d7;
        public static final int button5 = 0x7f0a00d8;
        public static final int button6 = 0x7f0a00d9;
        public static final int button7 = 0x7f0a00da;
        public static final int button8 = 0x7f0a00db;
        public static final int button9 = 0x7f0a00dc;
        public static final int home_ad_root_v = 0x7f0a0160;
        public static final int home_date_v = 0x7f0a0161;
        public static final int home_fav_v = 0x7f0a0162;
        public static final int home_his_v = 0x7f0a0163;
        public static final int home_left_root_v = 0x7f0a0164;
        public static final int home_live_v = 0x7f0a0165;
        public static final int home_net_img_v = 0x7f0a0166;
        public static final int home_net_img_v1 = 0x7f0a0167;
        public static final int home_net_img_v2 = 0x7f0a0168;
        public static final int home_net_img_v3 = 0x7f0a0169;
        public static final int home_net_img_v4 = 0x7f0a016a;
        public static final int home_net_img_v5 = 0x7f0a016b;
        public static final int home_net_img_v6 = 0x7f0a016c;
        public static final int home_net_img_v7 = 0x7f0a016d;
        public static final int home_net_img_v8 = 0x7f0a016e;
        public static final int home_net_img_v9 = 0x7f0a016f;
        public static final int home_playback_v = 0x7f0a0170;
        public static final int home_time_v = 0x7f0a0171;
        public static final int home_vod_v = 0x7f0a0172;
        public static final int ic_browser = 0x7f0a0176;
        public static final int icon1 = 0x7f0a0178;
        public static final int icon10 = 0x7f0a0179;
        public static final int icon2 = 0x7f0a017a;
        public static final int icon3 = 0x7f0a017b;
        public static final int icon4 = 0x7f0a017c;
        public static final int icon5 = 0x7f0a017d;
        public static final int icon6 = 0x7f0a017e;
        public static final int icon7 = 0x7f0a017f;
        public static final int icon8 = 0x7f0a0180;
        public static final int icon9 = 0x7f0a0181;
        public static final int imageView2 = 0x7f0a0187;
        public static final int line = 0x7f0a01b9;
        public static final int loading_img = 0x7f0a01bf;
        public static final int mac = 0x7f0a01c1;
        public static final int main_bg_img_v = 0x7f0a01c4;
        public static final int main_fragment_container = 0x7f0a01c5;
        public static final int main_scroll_root_v = 0x7f0a01c8;
        public static final int mode_forever = 0x7f0a01d8;
        public static final int mode_once = 0x7f0a01d9;
        public static final int paomadeng = 0x7f0a01f0;
        public static final int pinned_app_area1 = 0x7f0a01f9;
        public static final int pinned_app_area2 = 0x7f0a01fa;
        public static final int popup_option_remove = 0x7f0a0200;
        public static final int popup_option_replace = 0x7f0a0201;
        public static final int popup_option_uninstall = 0x7f0a0202;
        public static final int repet_continuous = 0x7f0a020a;
        public static final int repet_interval = 0x7f0a020b;
        public static final int repet_oncetime = 0x7f0a020c;
        public static final int right_allapp = 0x7f0a020f;
        public static final int right_allapp1 = 0x7f0a0210;
        public static final int right_allapp3 = 0x7f0a0211;
        public static final int right_auto = 0x7f0a0212;
        public static final int right_auto1 = 0x7f0a0213;
        public static final int right_auto3 = 0x7f0a0214;
        public static final int right_browser_folded = 0x7f0a0215;
        public static final int right_browser_unfolded = 0x7f0a0216;
        public static final int right_browser_v = 0x7f0a0217;
        public static final int right_clearn = 0x7f0a0218;
        public static final int right_clearn1 = 0x7f0a0219;
        public static final int right_clearn3 = 0x7f0a021a;
        public static final int right_filesystem = 0x7f0a021b;
        public static final int right_filesystem1 = 0x7f0a021c;
        public static final int right_filesystem3 = 0x7f0a021d;
        public static final int right_more = 0x7f0a021f;
        public static final int right_more1 = 0x7f0a0220;
        public static final int right_more3 = 0x7f0a0221;
        public static final int right_network = 0x7f0a0222;
        public static final int right_setting = 0x7f0a0223;
        public static final int right_setting1 = 0x7f0a0224;
        public static final int right_setting3 = 0x7f0a0225;
        public static final int row1 = 0x7f0a0227;
        public static final int row2 = 0x7f0a0228;
        public static final int showapp = 0x7f0a0248;
        public static final int statement_text = 0x7f0a025b;
        public static final int statement_title = 0x7f0a025c;
        public static final int text1 = 0x7f0a0273;
        public static final int text10 = 0x7f0a0274;
        public static final int text2 = 0x7f0a0275;
        public static final int text3 = 0x7f0a0276;
        public static final int text4 = 0x7f0a0277;
        public static final int text5 = 0x7f0a0278;
        public static final int text6 = 0x7f0a0279;
        public static final int text7 = 0x7f0a027a;
        public static final int text8 = 0x7f0a027b;
        public static final int text9 = 0x7f0a027c;
        public static final int textView = 0x7f0a027f;
        public static final int top = 0x7f0a0289;
        public static final int tv_update_content = 0x7f0a0291;
        public static final int versionname = 0x7f0a029a;
        public static final int videolayout = 0x7f0a029e;
        public static final int videoview = 0x7f0a029f;
        public static final int videoviewly = 0x7f0a02a0;

        private id() {
        }
    }

    public static final class layout {
        public static final int a = 0x7f0d0000;
        public static final int activity_main = 0x7f0d001d;
        public static final int app_auto_main = 0x7f0d001e;
        public static final int app_autodialog = 0x7f0d001f;
        public static final int app_show_main = 0x7f0d0020;
        public static final int bluetooth_connection_view = 0x7f0d0021;
        public static final int dialog_installing = 0x7f0d0023;
        public static final int dialog_update = 0x7f0d0024;
        public static final int home_appdialog = 0x7f0d0025;
        public static final int pinned_app_popup_menu = 0x7f0d0070;
        public static final int shortcut_key_view = 0x7f0d0074;
        public static final int show_all_app = 0x7f0d0075;
        public static final int statement_view = 0x7f0d0076;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }
    }

    public static final class style {
        public static final int DialogTheme = 0x7f1100a2;
        public static final int HOME_MOVIES_IMG_V_STYLE = 0x7f1100a3;
        public static final int HOME_MOVIES_ROOT_V_STYLE = 0x7f1100a4;
        public static final int HOME_app_img = 0x7f1100a5;
        public static final int HOME_app_name = 0x7f1100a6;
        public static final int Theme_Lanch = 0x7f11012d;
        public static final int home_app_img1 = 0x7f1101da;
        public static final int home_sel = 0x7f1101db;
        public static final int shourtcutImage = 0x7f1101dc;
        public static final int shourtcutText = 0x7f1101dd;
        public static final int shourtcutframe = 0x7f1101de;

        private style() {
        }
    }

    public static final class drawable {
        public static final int add_app_grid_item_bg = 0x7f08004f;
        public static final int add_bg_03 = 0x7f080050;
        public static final int app_icon_your_company = 0x7f080051;
        public static final int appbg = 0x7f080052;
        public static final int appleft1 = 0x7f080053;
        public static final int appleft2 = 0x7f080054;
        public static final int appleft3 = 0x7f080055;
        public static final int appleft4 = 0x7f080056;
        public static final int applist = 0x7f080057;
        public static final int bg1 = 0x7f080058;
        public static final int bg10 = 0x7f080059;
        public static final int bg2 = 0x7f08005a;
        public static final int bg3 = 0x7f08005b;
        public static final int bg4 = 0x7f08005c;
        public static final int bg5 = 0x7f08005d;
        public static final int bg6 = 0x7f08005e;
        public static final int bg7 = 0x7f08005f;
        public static final int bg9 = 0x7f080060;
        public static final int bluetooth = 0x7f080061;
        public static final int bluthconnect = 0x7f080062;
        public static final int btn_update_bg = 0x7f08006b;
        public static final int display_icon = 0x7f08006c;
        public static final int files_icon = 0x7f08006d;
        public static final int gradient_background = 0x7f08006e;
        public static final int gradient_background10 = 0x7f08006f;
        public static final int gradient_background2 = 0x7f080070;
        public static final int gradient_background3 = 0x7f080071;
        public static final int gradient_background4 = 0x7f080072;
        public static final int gradient_background5 = 0x7f080073;
        public static final int gradient_background6 = 0x7f080074;
        public static final int gradient_background7 = 0x7f080075;
        public static final int gradient_background8 = 0x7f080076;
        public static final int gradient_background9 = 0x7f080077;
        public static final int guge8 = 0x7f080078;
        public static final int ic_browser = 0x7f080079;
        public static final int ic_launcher = 0x7f08007a;
        public static final int icon10 = 0x7f08007d;
        public static final int icon11 = 0x7f08007e;
        public static final int icon13 = 0x7f08007f;
        public static final int icon14 = 0x7f080080;
        public static final int icon15 = 0x7f080081;
        public static final int icon16 = 0x7f080082;
        public static final int icon17 = 0x7f080083;
        public static final int icon18 = 0x7f080084;
        public static final int icon19 = 0x7f080085;
        public static final int icon2 = 0x7f080086;
        public static final int icon20 = 0x7f080087;
        public static final int icon21 = 0x7f080088;
        public static final int icon210 = 0x7f080089;
        public static final int icon23 = 0x7f08008a;
        public static final int icon25 = 0x7f08008b;
        public static final int icon26 = 0x7f08008c;
        public static final int icon29 = 0x7f08008d;
        public static final int icon4 = 0x7f08008e;
        public static final int icon5 = 0x7f08008f;
        public static final int icon6 = 0x7f080090;
        public static final int icon7 = 0x7f080091;
        public static final int icon8 = 0x7f080092;
        public static final int icon9 = 0x7f080093;
        public static final int iconauto1 = 0x7f080094;
        public static final int iconauto2 = 0x7f080095;
        public static final int iconbg = 0x7f080096;
        public static final int iconbg1 = 0x7f080097;
        public static final int iconbg12 = 0x7f080098;
        public static final int iconic120 = 0x7f080099;
        public static final int iconoff12 = 0x7f08009a;
        public static final int iconon1 = 0x7f08009b;
        public static final int iconon11 = 0x7f08009c;
        public static final int img = 0x7f08009d;
        public static final int ionoff2 = 0x7f08009e;
        public static final int language_icon = 0x7f08009f;
        public static final int line = 0x7f0800d2;
        public static final int logo3 = 0x7f0800d3;
        public static final int logo4 = 0x7f0800d4;
        public static final int logo5 = 0x7f0800d5;
        public static final int main_bg = 0x7f0800d6;
        public static final int main_bot_selector = 0x7f0800d7;
        public static final int main_bot_selectortext = 0x7f0800d8;
        public static final int main_bot_selectorview = 0x7f0800d9;
        public static final int moresetting = 0x7f0800da;
        public static final int movie = 0x7f0800db;
        public static final int notbg2 = 0x7f0800dc;
        public static final int popup_item_normal = 0x7f0800e9;
        public static final int popup_item_selected = 0x7f0800ea;
        public static final int popup_menu_bg = 0x7f0800eb;
        public static final int rectangle = 0x7f0800ec;
        public static final int reset_icon = 0x7f0800ed;
        public static final int rounded_background = 0x7f0800ee;
        public static final int rounded_border = 0x7f0800ef;
        public static final int screen_projection_icon = 0x7f0800f0;
        public static final int select_bg = 0x7f0800f1;
        public static final int select_no = 0x7f0800f2;
        public static final int set_clean_icon = 0x7f0800f3;
        public static final int shizi = 0x7f0800f6;
        public static final int statement_icon = 0x7f0800f7;
        public static final int system_icon = 0x7f0800f8;
        public static final int time_icon = 0x7f0800f9;
        public static final int update_icon = 0x7f0800fc;
        public static final int vod_wifi_logo = 0x7f0800fe;
        public static final int y_3 = 0x7f0800ff;

        private drawable() {
        }
    }

    public static final class color {
        public static final int background_gradient_end = 0x7f06001f;
        public static final int background_gradient_start = 0x7f060020;
        public static final int default_background = 0x7f06002b;
        public static final int fastlane_background = 0x7f060032;
        public static final int search_opaque = 0x7f060085;
        public static final int selected_background = 0x7f06008a;
        public static final int white = 0x7f060093;

        private color() {
        }
    }
}
