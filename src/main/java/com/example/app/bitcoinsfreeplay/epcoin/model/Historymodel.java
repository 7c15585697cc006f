package com.example.app.bitcoinsfreeplay.epcoin.model;

/** One row of history.php: a coin transfer. */
public class Historymodel {
    /**
     * Every field holds the server's text as is; amounts are not parsed.
     */
    public String id, amount, date, from_user, to_user, title;
}
