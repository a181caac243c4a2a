package jp.co.dorbenia.spi.fs1007.Free;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int mobclix_bg=0x7f050002;
        public static final int text_color=0x7f050000;
        public static final int web_bg=0x7f050001;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int b0=0x7f020000;
        public static final int b1=0x7f020001;
        public static final int b2=0x7f020002;
        public static final int b3=0x7f020003;
        public static final int b4=0x7f020004;
        public static final int b5=0x7f020005;
        public static final int bg0=0x7f020006;
        public static final int bg1=0x7f020007;
        public static final int bg2=0x7f020008;
        public static final int bg3=0x7f020009;
        public static final int bg4=0x7f02000a;
        public static final int bg5=0x7f02000b;
        public static final int bg6=0x7f02000c;
        public static final int bg7=0x7f02000d;
        public static final int bonus0=0x7f02000e;
        public static final int bonus1=0x7f02000f;
        public static final int bonus2=0x7f020010;
        public static final int bonus3=0x7f020011;
        public static final int bonus4=0x7f020012;
        public static final int bonus5=0x7f020013;
        public static final int bonus6=0x7f020014;
        public static final int bonus7=0x7f020015;
        public static final int bonus8=0x7f020016;
        public static final int chara=0x7f020017;
        public static final int com=0x7f020018;
        public static final int end_of_demo=0x7f020019;
        public static final int ending=0x7f02001a;
        public static final int gallery=0x7f02001b;
        public static final int i_bonus0=0x7f02001c;
        public static final int i_bonus1=0x7f02001d;
        public static final int i_bonus2=0x7f02001e;
        public static final int i_bonus3=0x7f02001f;
        public static final int i_bonus4=0x7f020020;
        public static final int i_bonus5=0x7f020021;
        public static final int i_bonus6=0x7f020022;
        public static final int i_bonus7=0x7f020023;
        public static final int i_bonus8=0x7f020024;
        public static final int icon=0x7f020025;
        public static final int set0=0x7f020026;
        public static final int tiled_bg=0x7f020027;
        public static final int title=0x7f020028;
    }
    public static final class id {
        public static final int ES_BUTTON_BACK=0x7f07000b;
        public static final int ES_BUTTON_NO=0x7f07000a;
        public static final int ES_BUTTON_YES=0x7f070009;
        public static final int ES_NAME_LABEL=0x7f070004;
        public static final int ES_NAME_VALUE=0x7f070005;
        public static final int ES_SCORE_LABEL=0x7f070007;
        public static final int ES_SCORE_VALUE=0x7f070008;
        public static final int ES_TITLE=0x7f070001;
        public static final int LinearLayout01=0x7f070000;
        public static final int MOBCLIX_TITLE=0x7f07000c;
        public static final int TableLayout01=0x7f070002;
        public static final int TableRow01=0x7f070003;
        public static final int TableRow02=0x7f070006;
        public static final int closeButton=0x7f07000f;
        public static final int mobclix_banner=0x7f07000e;
        public static final int mobclix_rectangle=0x7f07000d;
    }
    public static final class layout {
        public static final int entry_score_view=0x7f030000;
        public static final int main=0x7f030001;
        public static final int mobclix=0x7f030002;
    }
    public static final class raw {
        public static final int bluezombie2=0x7f040000;
        public static final int boss=0x7f040001;
        public static final int bosssfx=0x7f040002;
        public static final int bosssounds=0x7f040003;
        public static final int chain10=0x7f040004;
        public static final int crow=0x7f040005;
        public static final int ending=0x7f040006;
        public static final int furymode2=0x7f040007;
        public static final int jp008=0x7f040008;
        public static final int main=0x7f040009;
        public static final int powurshuriken3=0x7f04000a;
        public static final int se0=0x7f04000b;
        public static final int se1=0x7f04000c;
        public static final int se2=0x7f04000d;
        public static final int se7=0x7f04000e;
        public static final int se8=0x7f04000f;
        public static final int starhit2=0x7f040010;
        public static final int story=0x7f040011;
        public static final int title=0x7f040012;
    }
    public static final class string {
        public static final int ERR_ENTRY=0x7f060011;
        public static final int ERR_NONAME=0x7f060010;
        public static final int ES_BUTTON_BACK=0x7f06000f;
        public static final int ES_BUTTON_NO=0x7f06000e;
        public static final int ES_BUTTON_YES=0x7f06000d;
        public static final int ES_NAME_LABEL=0x7f060009;
        public static final int ES_NAME_VALUE=0x7f06000a;
        public static final int ES_SCORE_LABEL=0x7f06000b;
        public static final int ES_SCORE_VALUE=0x7f06000c;
        public static final int ES_TITLE=0x7f060008;
        public static final int LIMITED_MENU_IN_FREE=0x7f060012;
        public static final int MARKET_PAID_QUERY=0x7f060000;
        public static final int MOBCLIX_SKIP=0x7f060004;
        public static final int MOBCLIX_TITLE=0x7f060003;
        public static final int app_name=0x7f060006;
        public static final int browser_close=0x7f060005;
        public static final int copyright=0x7f060007;
        public static final int culture=0x7f060002;
        public static final int edition=0x7f060001;
    }
}
