/*
 * Compile-time string constants for the server endpoints, nearly all built by joining a path onto
 * Base_Url, so changing that one base moves every endpoint together. Because each is a static
 * final String built only from literals, Java inlines the value into every class that uses it, so
 * a change here needs those classes rebuilt too. Several constants end in an open query parameter
 * such as "f_uid=" or "sub_game=", so the caller appends a value. Some are followed by a matching
 * *_Variable string that holds the rest of the query.
 */
package com.zalrovan.appscode1;

public class AppUrl {
    public static final String Base_Url = "https://backend.example";
    public static final String Date_Time_Api = Base_Url + "/api/date_time.php";
    public static final String Update_Api = Base_Url + "/api/update_profile.php";
    public static final String Customer_Process = Base_Url + "/api/customer.php";
    public static final String Chat_Api = Base_Url + "/api/chat.php";
    public static final String Chat_Folder = Base_Url + "/back_end/upload/chat/";

    public static final String Organisation = Base_Url + "/api/organisation.php";
    public static final String Game = Base_Url + "/api/game.php";
    public static final String Starline = Base_Url + "/api/starline_game.php";

    public static final String MultiBid = Base_Url + "/api/multibid_game.php";
    public static final String MBStarline = Base_Url + "/api/multibid_starlinegame.php";
    public static final String HTPlay = Base_Url + "/pages.php?id=1";

    public static final String Rech_Send_Wallet = Base_Url + "/api/add_wallet.php";
    public static final String Available_W_Amt = Base_Url + "/api/check_avail_amount.php";
    /**
     * Use as prefix + user id + suffix. For example, Request_History + id + Request_Variable gives
     * wallet_history.php?f_uid=<id>&log_by=customer&lottery=no&t_type=dr.
     */
    public static final String Request_History = Base_Url + "/api/wallet_history.php?f_uid=";
    public static final String Request_Variable = "&log_by=customer&lottery=no&t_type=dr";
    /**
     * Biding_History, Winning_History and Transaction_History are the same path as
     * Request_History; only the suffix appended after the id tells the server which records to
     * return.
     */
    public static final String Biding_History = Base_Url + "/api/wallet_history.php?f_uid=";
    public static final String Biding_Variable = "&log_by=customer&lottery=yes&t_type=dr";
    public static final String Winning_History = Base_Url + "/api/wallet_history.php?f_uid=";
    /**
     * Unlike the two suffixes above, this one has no log_by filter and asks for t_type=cr instead
     * of dr.
     */
    public static final String Winning_Variable = "&lottery=yes&t_type=cr";
    /**
     * Folder URLs end with a slash so a file name can be appended directly; RequestAdapter appends
     * "screenshots/" plus a file name to this one.
     */
    public static final String Upload = Base_Url + "/back_end/upload/";
    public static final String Wallet_Image = Base_Url + "/back_end/upload/wallet/";
    public static final String Wallet_Status = Base_Url + "/api/wallet_status.php";
    public static final String Transaction_History = Base_Url + "/api/wallet_history.php?f_uid=";
    public static final String Transaction_Variable = "&lottery=no";
    public static final String Check_Update = Base_Url + "/api/version.php";
    public static final String Generate_Pin = Base_Url + "/api/mpin.php";
    /**
     * A bare path fragment, not joined to Base_Url like the rest.
     */
    public static final String Api = "/api/";

    /**
     * VKey and NKey are plain string values, not URLs; nothing in this class joins them to the
     * base address.
     */
    public static final String VKey = "7starapp";
    public static final String NKey = "sevenStargames";
    public static final String Withdraw_Request = Base_Url + "/api/withdraw_request.php";
    public static final String ADD_REQUEST = Base_Url + "/api/add_wallet_req.php";
    public static final String VIEW_REQUEST = Base_Url + "/api/view_walletreq.php";
    /**
     * Standard_Chart, Game_Digits and Game_Digits_Pana also end in "=" and need an id or type
     * appended.
     */
    public static final String Standard_Chart = Base_Url + "/back_end/standard_chart.php?g_id=";
    /**
     * Resolves to the same endpoint as Organisation.
     */
    public static final String Contact_Us = Base_Url + "/api/organisation.php";
    public static final String Game_Digits = Base_Url + "/api/number_master.php?sub_game=";
    public static final String Game_Digits_Pana = Base_Url + "/api/number_master.php?type=";
    public static final String Notify_Me = Base_Url + "/api/notify_me.php";
    public static final String Game_Name = Base_Url + "/api/game_name.php";
    public static final String Starline_Game_Name = Base_Url + "/api/starline_game_name.php";
    public static final String MNotifiation = Base_Url + "/api/notifications.php";
    public static final String GD_Game = Base_Url + "/api/game_gd.php";
    public static final String GD_Game_Name = Base_Url + "/api/game_name_gd.php";

    public static final String Starline_Chart = Base_Url + "/back_end/starline_chart.php";
    public static final String GaliDesawar_Chart = Base_Url + "/back_end/gd_chart.php";
    public static final String KYC_Update = Base_Url + "/api/kyc.php";
    public static final String Roulette_Game_Action = Base_Url + "/api/roulette_gaming.php";
    public static final String Roulette_Game_Declare = Base_Url + "/api/roulette_declare.php";
    public static final String Roulette_Game_Name = Base_Url + "/api/roulette_game.php";
    public static final String Slider_Folder = Base_Url + "/back_end/upload/slider/";
    public static final String Slider_Data = Base_Url + "/api/slider.php";
}
