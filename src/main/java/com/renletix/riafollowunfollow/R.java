package com.renletix.riafollowunfollow;

public final class R {
    public static final class array {
        public static final int interval=0x7f060000;
    }
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int bgcolor=0x7f040002;
        public static final int black_overlay=0x7f040000;
        public static final int white=0x7f040001;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int defaultprofile=0x7f020001;
        public static final int followwhitebutton=0x7f020002;
        public static final int gauge1=0x7f020003;
        public static final int gauge10=0x7f020004;
        public static final int gauge2=0x7f020005;
        public static final int gauge3=0x7f020006;
        public static final int gauge4=0x7f020007;
        public static final int gauge5=0x7f020008;
        public static final int gauge6=0x7f020009;
        public static final int gauge7=0x7f02000a;
        public static final int gauge8=0x7f02000b;
        public static final int gauge9=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int info=0x7f02000e;
        public static final int logo=0x7f02000f;
        public static final int logoutwhitebutton=0x7f020010;
        public static final int newtwitterconnectbutton=0x7f020011;
        public static final int newtwitterconnectbuttonpressed=0x7f020012;
        public static final int unfollowwhitebutton=0x7f020013;
    }
    public static final class id {
        public static final int ad=0x7f090019;
        public static final int ad2=0x7f090002;
        public static final int ad3=0x7f09002d;
        public static final int ad4=0x7f09002e;
        public static final int btnGetFollowers=0x7f090016;
        public static final int btnLogout=0x7f090018;
        public static final int btnRemoveFollowers=0x7f090017;
        public static final int cbDutch=0x7f090029;
        public static final int cbEnglish=0x7f090023;
        public static final int cbFilipino=0x7f09002b;
        public static final int cbIndonesian=0x7f090025;
        public static final int cbJapanese=0x7f090028;
        public static final int cbKorean=0x7f09002a;
        public static final int cbMalay=0x7f090027;
        public static final int cbPortugese=0x7f090024;
        public static final int cbRussian=0x7f09002c;
        public static final int cbSpanish=0x7f090026;
        public static final int followSpinnerValue=0x7f09001c;
        public static final int followbacks=0x7f090021;
        public static final int followers=0x7f09000f;
        public static final int followerslabel=0x7f09000b;
        public static final int following=0x7f09000e;
        public static final int followinglabel=0x7f09000a;
        public static final int followmorelabel=0x7f090013;
        public static final int followmorevsremovemore=0x7f090014;
        public static final int followseekbar=0x7f09001b;
        public static final int info_menu=0x7f09002f;
        public static final int interval_spinner_follow=0x7f09001d;
        public static final int interval_spinner_unfollow=0x7f090020;
        public static final int loginImage=0x7f090004;
        public static final int logo=0x7f090003;
        public static final int morefolowerslabel=0x7f090012;
        public static final int profileimage=0x7f090006;
        public static final int removemorelabel=0x7f090015;
        public static final int scrollView1=0x7f090005;
        public static final int settings_menu=0x7f090031;
        public static final int stats_menu=0x7f090030;
        public static final int tableRow1=0x7f090008;
        public static final int tableRow2=0x7f09000c;
        public static final int tableRow33=0x7f090022;
        public static final int textView1=0x7f09001a;
        public static final int textView2=0x7f090000;
        public static final int tweetlabel=0x7f090009;
        public static final int tweetmorelabel=0x7f090010;
        public static final int tweets=0x7f09000d;
        public static final int tweetvsfollowers=0x7f090011;
        public static final int unfollowSpinnerValue=0x7f09001f;
        public static final int unfollowseekbar=0x7f09001e;
        public static final int username=0x7f090007;
        public static final int webView1=0x7f090001;
    }
    public static final class layout {
        public static final int fu_info=0x7f030000;
        public static final int fu_login=0x7f030001;
        public static final int fu_main=0x7f030002;
        public static final int fu_settings=0x7f030003;
        public static final int fu_stats=0x7f030004;
    }
    public static final class menu {
        public static final int settings_menu=0x7f080000;
    }
    public static final class string {
        public static final int FOLLOWBACKS=0x7f050015;
        public static final int FOLLOWER_COUNT=0x7f05000f;
        public static final int FOLLOWING_COUNT=0x7f050010;
        public static final int FOLLOW_AMOUNT=0x7f050011;
        public static final int FOLLOW_INTERVAL=0x7f050013;
        public static final int PREFERENCE_NAME=0x7f050008;
        public static final int PREF_KEY_OAUTH_SECRET=0x7f05000a;
        public static final int PREF_KEY_OAUTH_TOKEN=0x7f050009;
        public static final int PREF_KEY_TWITTER_LOGIN=0x7f050007;
        public static final int SECONDS_TO_NEXT_FOLLOW=0x7f050017;
        public static final int TIME_TO_NEXT_FOLLOW=0x7f050016;
        public static final int TWEET_COUNT=0x7f05000e;
        public static final int TWITTER_CALLBACK_URL=0x7f050004;
        public static final int TWITTER_CONSUMER_KEY=0x7f050005;
        public static final int TWITTER_CONSUMER_SECRET=0x7f050006;
        public static final int UNFOLLOW_AMOUNT=0x7f050012;
        public static final int UNFOLLOW_INTERVAL=0x7f050014;
        public static final int URL_TWITTER_AUTH=0x7f05000b;
        public static final int URL_TWITTER_OAUTH_TOKEN=0x7f05000d;
        public static final int URL_TWITTER_OAUTH_VERIFIER=0x7f05000c;
        public static final int app_name=0x7f050000;
        public static final int dummy_button=0x7f050002;
        public static final int dummy_content=0x7f050003;
        public static final int dutch=0x7f050027;
        public static final int dutchcode=0x7f050028;
        public static final int english=0x7f05001b;
        public static final int englishcode=0x7f05001c;
        public static final int filipino=0x7f05002b;
        public static final int filipinocode=0x7f05002c;
        public static final int indonesian=0x7f05001f;
        public static final int indonesiancode=0x7f050020;
        public static final int info=0x7f050018;
        public static final int japanese=0x7f050025;
        public static final int japanesecode=0x7f050026;
        public static final int korean=0x7f050029;
        public static final int koreancode=0x7f05002a;
        public static final int malay=0x7f050023;
        public static final int malaycode=0x7f050024;
        public static final int portugese=0x7f05001d;
        public static final int portugesecode=0x7f05001e;
        public static final int russian=0x7f05002d;
        public static final int russiancode=0x7f05002e;
        public static final int settings=0x7f05001a;
        public static final int spanish=0x7f050021;
        public static final int spanishcode=0x7f050022;
        public static final int stats=0x7f050019;
        public static final int title_name=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ButtonBar=0x7f070003;
        public static final int ButtonBarButton=0x7f070004;
        public static final int FullscreenActionBarStyle=0x7f070005;
        public static final int FullscreenTheme=0x7f070002;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
    }
}
