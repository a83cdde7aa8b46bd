package com.zaltavan.kuhncabcontrol;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int landscapeOnly=0x7f050000;
        public static final int portraitOnly=0x7f050001;
    }
    public static final class color {
        public static final int triolietred=0x7f080000;
    }
    public static final class dimen {
        public static final int annunciator_text_size=0x7f060000;
        public static final int button_close=0x7f060001;
        public static final int button_size=0x7f060002;
        public static final int login_buttons_margin_top=0x7f060003;
        public static final int login_editText_padding_top=0x7f060004;
        public static final int login_imageView_margin_top=0x7f060005;
        public static final int medium_space=0x7f060006;
        public static final int small_space=0x7f060007;
        public static final int textSizeBadge=0x7f060008;
        public static final int textSizeLine1=0x7f060009;
        public static final int textSizeLine2=0x7f06000a;
        public static final int textSizeLine3=0x7f06000b;
        public static final int textSizeMainLine=0x7f06000c;
        public static final int triotronic_text_size=0x7f06000d;
        public static final int phone_landscape_button_size=0x7f06000e;
    }
    public static final class drawable {
        public static final int advance=0x7f020000;
        public static final int advance_pressed=0x7f020001;
        public static final int ann_wifi_off=0x7f020002;
        public static final int annwifi=0x7f020003;
        public static final int btn_circle=0x7f020004;
        public static final int btn_circle_red=0x7f020005;
        public static final int button_power_selector=0x7f020006;
        public static final int edit_text_cursor=0x7f020007;
        public static final int feed_tracking_300_v=0x7f020008;
        public static final int flag=0x7f020009;
        public static final int flag3=0x7f02000a;
        public static final int flag_l=0x7f02000b;
        public static final int flag_p=0x7f02000c;
        public static final int grey_touch_l=0x7f02000d;
        public static final int grey_touch_p=0x7f02000e;
        public static final int hold=0x7f02000f;
        public static final int hold_pressed=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int kuhn=0x7f020012;
        public static final int name=0x7f020013;
        public static final int net_gross=0x7f020014;
        public static final int net_gross_pressed=0x7f020015;
        public static final int on_off=0x7f020016;
        public static final int on_off_pressed=0x7f020017;
        public static final int phone_splash_landscape=0x7f020018;
        public static final int phone_splash_portrait=0x7f020019;
        public static final int print=0x7f02001a;
        public static final int print_pressed=0x7f02001b;
        public static final int red_back=0x7f02001c;
        public static final int rounded_view=0x7f02001d;
        public static final int screen=0x7f02001e;
        public static final int screen_p=0x7f02001f;
        public static final int selector_btn_advance=0x7f020020;
        public static final int selector_btn_hold=0x7f020021;
        public static final int selector_btn_net_gross=0x7f020022;
        public static final int selector_btn_printer=0x7f020023;
        public static final int selector_btn_tare=0x7f020024;
        public static final int selector_btn_zero=0x7f020025;
        public static final int settings=0x7f020026;
        public static final int tare=0x7f020027;
        public static final int tare_pressed=0x7f020028;
        public static final int zero=0x7f020029;
        public static final int zero_pressed=0x7f02002a;
    }
    public static final class id {
        public static final int ANCAL=0x7f0b0028;
        public static final int ANCOL23=0x7f0b004f;
        public static final int ANCOL45=0x7f0b0050;
        public static final int ANGROSS=0x7f0b0026;
        public static final int ANID=0x7f0b0023;
        public static final int ANLOAD=0x7f0b0024;
        public static final int ANMOTION=0x7f0b0022;
        public static final int ANNET=0x7f0b0025;
        public static final int ANPER34=0x7f0b0051;
        public static final int ANPER45=0x7f0b0052;
        public static final int ANPER56=0x7f0b0053;
        public static final int ANTEST=0x7f0b0027;
        public static final int ANWIFI=0x7f0b002b;
        public static final int ANkg=0x7f0b002a;
        public static final int ANlb=0x7f0b0029;
        public static final int COMMSTATUS=0x7f0b002d;
        public static final int action_edit=0x7f0b0062;
        public static final int annun23=0x7f0b0034;
        public static final int annun34=0x7f0b0036;
        public static final int annun45=0x7f0b0038;
        public static final int annun56=0x7f0b003a;
        public static final int button=0x7f0b000c;
        public static final int button2=0x7f0b005f;
        public static final int button3=0x7f0b005c;
        public static final int button4=0x7f0b005d;
        public static final int button5=0x7f0b005b;
        public static final int button6=0x7f0b0060;
        public static final int button7=0x7f0b0061;
        public static final int button_enter=0x7f0b0059;
        public static final int button_gross_net=0x7f0b0055;
        public static final int button_pause=0x7f0b0057;
        public static final int button_power=0x7f0b004b;
        public static final int button_print=0x7f0b0058;
        public static final int button_settings=0x7f0b005a;
        public static final int button_tare=0x7f0b0056;
        public static final int button_zero=0x7f0b0054;
        public static final int cAnnuns=0x7f0b0021;
        public static final int cBottom=0x7f0b0047;
        public static final int cButRow1=0x7f0b003f;
        public static final int cButRow2=0x7f0b0043;
        public static final int cButtons=0x7f0b003e;
        public static final int cCommStatus=0x7f0b002c;
        public static final int cDisplay=0x7f0b001d;
        public static final int cLCD=0x7f0b001e;
        public static final int cLamp=0x7f0b0019;
        public static final int cLogo=0x7f0b0017;
        public static final int cName=0x7f0b0048;
        public static final int cPower=0x7f0b001b;
        public static final int cSettings=0x7f0b0049;
        public static final int cSixChar=0x7f0b002e;
        public static final int cTop=0x7f0b0016;
        public static final int change_ip_edittext=0x7f0b0012;
        public static final int change_passphrase_edittext=0x7f0b0007;
        public static final int change_port_edittext=0x7f0b0014;
        public static final int change_ssid_button=0x7f0b0008;
        public static final int change_ssid_edittext=0x7f0b0006;
        public static final int channelSpinner=0x7f0b000b;
        public static final int countrySpinner=0x7f0b0010;
        public static final int country_edittext=0x7f0b000e;
        public static final int debug_mode_checkbox=0x7f0b0015;
        public static final int firmware=0x7f0b0005;
        public static final int firmware_label=0x7f0b0004;
        public static final int ibEnter=0x7f0b0046;
        public static final int ibNetGross=0x7f0b0041;
        public static final int ibPause=0x7f0b0044;
        public static final int ibPrint=0x7f0b0045;
        public static final int ibSettings=0x7f0b004a;
        public static final int ibTare=0x7f0b0042;
        public static final int ibZero=0x7f0b0040;
        public static final int imageView=0x7f0b005e;
        public static final int image_tv=0x7f0b004c;
        public static final int imgLCD=0x7f0b001f;
        public static final int imgLamp=0x7f0b001a;
        public static final int imgLogo=0x7f0b0018;
        public static final int imgPower=0x7f0b001c;
        public static final int ipaddress_label=0x7f0b0011;
        public static final int mac=0x7f0b0003;
        public static final int mac_label=0x7f0b0002;
        public static final int main0=0x7f0b002f;
        public static final int main1=0x7f0b0031;
        public static final int main2=0x7f0b0033;
        public static final int main3=0x7f0b0035;
        public static final int main4=0x7f0b0037;
        public static final int main5=0x7f0b0039;
        public static final int main6=0x7f0b003b;
        public static final int main7=0x7f0b003d;
        public static final int port_label=0x7f0b0013;
        public static final int space01=0x7f0b0030;
        public static final int space12=0x7f0b0032;
        public static final int space6=0x7f0b003c;
        public static final int textView=0x7f0b000d;
        public static final int textView2=0x7f0b000f;
        public static final int textView6=0x7f0b0009;
        public static final int textView7=0x7f0b000a;
        public static final int text_debug=0x7f0b004d;
        public static final int text_main=0x7f0b004e;
        public static final int tvDebug=0x7f0b0020;
        public static final int version=0x7f0b0001;
        public static final int version_label=0x7f0b0000;
    }
    public static final class layout {
        public static final int activity_settings=0x7f030000;
        public static final int autolayouttest_new=0x7f030001;
        public static final int fragment_control_new=0x7f030002;
        public static final int splash_screen=0x7f030003;
    }
    public static final class menu {
        public static final int settings_menu=0x7f0a0000;
    }
    public static final class raw {
        public static final int alarm_5000=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
        public static final int are_you_sure_you_want_to_clear_the_saved_records=0x7f090001;
        public static final int cab_control=0x7f090002;
        public static final int change=0x7f090003;
        public static final int change_connection_info=0x7f090004;
        public static final int change_country_button_label=0x7f090005;
        public static final int change_ssid_and_passphrase=0x7f090006;
        public static final int change_ssid_button_label=0x7f090007;
        public static final int country=0x7f090008;
        public static final int debug_mode=0x7f090009;
        public static final int done=0x7f09000a;
        public static final int firmware=0x7f09000b;
        public static final int label_country=0x7f09000c;
        public static final int label_country_change=0x7f09000d;
        public static final int label_country_current=0x7f09000e;
        public static final int label_firmware=0x7f09000f;
        public static final int label_ipaddress=0x7f090010;
        public static final int label_ipport=0x7f090011;
        public static final int label_mac=0x7f090012;
        public static final int label_version=0x7f090013;
        public static final int mac=0x7f090014;
        public static final int main_weight_font=0x7f090015;
        public static final int menu_clear_records=0x7f090016;
        public static final int menu_logout=0x7f090017;
        public static final int no=0x7f090018;
        public static final int no_record_message=0x7f090019;
        public static final int other_info=0x7f09001a;
        public static final int passphrase=0x7f09001b;
        public static final int refresh_button_label=0x7f09001c;
        public static final int settings=0x7f09001d;
        public static final int ssid=0x7f09001e;
        public static final int user_id=0x7f09001f;
        public static final int user_ip=0x7f090020;
        public static final int user_password=0x7f090021;
        public static final int user_port=0x7f090022;
        public static final int version=0x7f090023;
        public static final int yes=0x7f090024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
