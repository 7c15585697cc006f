package com.example.app.bitcoinsfreeplay.epcoin.model;

/** One row of withdraw_history.php: a withdraw request. */
public class Withdraw_Historymodel {
    /**
     * Every field holds the server's text as is; status is not turned into a label here.
     */
    public String id, dingid, amount, date, status;
}
