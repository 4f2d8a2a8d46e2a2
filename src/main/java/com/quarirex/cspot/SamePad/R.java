package com.quarirex.cspot.SamePad;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int ad_cspot=0x7f020000;
        public static final int android_icon=0x7f020001;
        public static final int banner_ad01=0x7f020002;
        public static final int banner_ad02=0x7f020003;
        public static final int banner_ad03=0x7f020004;
        public static final int bg01=0x7f020005;
        public static final int cspot_opening=0x7f020006;
        public static final int icon_back=0x7f020007;
        public static final int icon_clear=0x7f020008;
        public static final int icon_cspot=0x7f020009;
        public static final int icon_help=0x7f02000a;
        public static final int icon_info=0x7f02000b;
        public static final int icon_play=0x7f02000c;
        public static final int icon_rating=0x7f02000d;
        public static final int icon_recommend=0x7f02000e;
        public static final int icon_record=0x7f02000f;
        public static final int icon_retry=0x7f020010;
        public static final int icon_start=0x7f020011;
        public static final int icon_twitter=0x7f020012;
        public static final int icon_twitter2=0x7f020013;
        public static final int nikukyuu01=0x7f020014;
        public static final int nikukyuu02=0x7f020015;
        public static final int nikukyuu03=0x7f020016;
        public static final int nikukyuu04=0x7f020017;
        public static final int title_credits=0x7f020018;
        public static final int title_help=0x7f020019;
        public static final int title_logo=0x7f02001a;
        public static final int title_recommend=0x7f02001b;
    }
    public static final class id {
        public static final int admobView=0x7f080000;
        public static final int ads_parent=0x7f080002;
        public static final int cspot_opening=0x7f080003;
        public static final int myAds=0x7f080001;
    }
    public static final class layout {
        public static final int ads_admob=0x7f030000;
        public static final int ads_myad=0x7f030001;
        public static final int ads_wrapper=0x7f030002;
        public static final int opening=0x7f030003;
    }
    public static final class raw {
        public static final int cancel02=0x7f040000;
        public static final int game_maoudamashii_5_village05=0x7f040001;
        public static final int jump12=0x7f040002;
        public static final int select10=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int text_help1=0x7f060001;
        public static final int text_help2=0x7f060002;
        public static final int text_help3=0x7f060003;
        public static final int text_help4=0x7f060004;
        public static final int text_help5=0x7f060005;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
