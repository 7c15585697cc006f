package com.example.app.bitcoinsfreeplay.epcoin.apihelper;

public class Constants {
    public static boolean test = false;

    /**
     * baseurl is the JVM system property "baseurl" when set (the tests point it at the backend
     * stand-in), else the default below. The endpoint strings below are built from it once, when
     * the class loads. Reassigning baseurl later does not change them.
     */
    public static String baseurl = System.getProperty("baseurl", "https://backend.example/em/adminpanel/API/");
    public static String termsURL = "https://policy.example/adminpanel/privacypolicy.php/";
    public static String FACEBOOKURL = "https://www.facebook.com/example-page/";
    /**
     * Accountlevel treats "0" as unverified. Any other value shows the verified label.
     */
    public static String status = "0";
    public static  String loginurl = baseurl +"login.php";
    public static  String signurl = baseurl +"signup.php";
    public static  String historyurl = baseurl +"history.php";
    public static  String getwalet = baseurl +"get_coins.php";
    public static  String insertcverify = baseurl +"user_verification.php";
    public static  String checkverifystatus = baseurl +"check_verify_status.php";
    public static  String getrefralCount = baseurl +"get_invite_count.php";
    public static  String updateprofile = baseurl +"profile_update.php";
    public static  String update_coins = baseurl +"update_coins.php";
    public static  String daily_reward = baseurl +"daily_reward.php";
    public static  String daily_reward_check = baseurl +"check_daily_reward.php";
    public static  String insert_transation = baseurl +"insert_transation.php";
    public static  String withdraw_historyurl = baseurl +"withdraw_history.php";
    public static  String insertcoin = baseurl +"coin_transfer.php";


}
