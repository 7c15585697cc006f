/*
 * Robolectric checks that drive each drawer option of MainActivity against the local backend. open
 * and choose tap a menu row once the main screen's progress layout is gone and keep the new
 * fragment's view in screen; field, tap and text then read from it. Accounts and balances are set
 * up by posting straight to the backend through fundedUser and Host, and a user is logged in first
 * so the stored ding_id decides whose wallet each screen uses. One test points the static history
 * URLs elsewhere and puts them back in a finally block, so later tests see the normal values.
 */
package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;

import java.io.FileInputStream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }
    /**
     * Set by open or choose and read by the helpers below; each test starts with its own instance,
     * so these never carry over between tests.
     */
    MainActivity main;
    View screen;

    /** Opens MainActivity and chooses the menu option at that position. */
    void open(int option) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(option);
    }

    /** Waits for the main screen's wallet, then chooses the menu option at that position. */
    void choose(int option) {
        // Chooses only once the main screen has hidden its progress layout, so its load has
        // finished before another screen replaces it.
        Host.waitFor(() -> main.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
        ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(option).performClick();
        // Commits the replace so the container holds the chosen fragment when its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    EditText field(int id) {
        return screen.findViewById(id);
    }

    /** Taps a button and waits for the toast it leads to. */
    String tap(int id) {
        // Clears the previous toast; otherwise waitFor could return at once with an old message.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String coins(String dingId) throws Exception {
        // Reads the balance from the backend directly, independent of what the app stored.
        return Host.first("get_coins.php", "ding_id=" + dingId).getString("coins");
    }

    static String fundedUser(String email, int coins) throws Exception {
        String dingId = Host.signUp(email, "").getString("ding id");
        // The new account's balance is then set to the given count, e.g. 5 coins for the sender
        // below.
        Host.post("update_coins.php", "ding_id=" + dingId + "&coins=" + coins);
        return dingId;
    }

    @Test
    public void accountSettingsChecksEachFieldThenUpdatesTheProfile() throws Exception {
        Host.signIn("al@example.com", "");
        open(1);
        assertEquals("al@example.com", field(R.id.etEmail).getText().toString());
        assertEquals("Tester", field(R.id.etname).getText().toString());
        // Every field is emptied first, then each tap must flag the next one in this order, name,
        // password, phone, email, before it is filled in; that proves the screen checks them in
        // this order.
        int[] order = {R.id.etname, R.id.etpass, R.id.erphone, R.id.etEmail};
        for (int id : order) field(id).setText("");
        for (int id : order) {
            screen.findViewById(R.id.signupbtn).performClick();
            assertEquals("Please Fill The Field First!", field(id).getError().toString());
            field(id).setText(id == R.id.etEmail ? "alex@example.com" : "Alex");
        }
        // Still the old name, so none of the refused taps sent an update.
        assertEquals("Tester", Host.first("login.php", "email=al@example.com").getString("Name"));

        assertEquals("Updated!", tap(R.id.signupbtn));
        // The email changed too, so the record is now found under the new address, and both new
        // values are also stored on the device.
        assertEquals("Alex", Host.first("login.php", "email=alex@example.com").getString("Name"));
        assertEquals("alex@example.com", SharedHelper.getKey(main, SharedHelper.email));
        assertEquals("Alex", SharedHelper.getKey(main, SharedHelper.Name));
    }

    @Test
    public void verificationUploadsThePickedImage() throws Exception {
        JSONObject user = Host.signIn("vera@example.com", "");
        // With camera and storage already granted, the attach button goes straight to the picker
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Emptied so the wait below passes only after this MainActivity's checkVerifyStatus writes
        // "0".
        Constants.status = "";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> Constants.status.equals("0"));
        choose(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unverfy).getVisibility());
        assertEquals("Please Select an Image First!", tap(R.id.submitbtn));

        screen.findViewById(R.id.atach).performClick();
        // Attach starts an activity for a result; its intent is replied to below with a content
        // URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A real PNG is registered under that URI, so the screen can read and decode the chosen
        // image.
        shadowOf(main.getContentResolver()).registerInputStream(image, new FileInputStream("src/main/res/drawable/newcircle.png"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verifyimage).getVisibility());
        assertEquals("Image uploaded, your account is verified", tap(R.id.submitbtn));

        String dingId = user.getString("ding id");
        assertEquals("1", Host.first("check_verify_status.php", "ding_id=" + dingId).getString("status"));
        // A new MainActivity loads the new status "1", and the verification screen then shows its
        // verified view.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> Constants.status.equals("1"));
        choose(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verify).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unverfy).getVisibility());
    }

    @Test
    public void sendCoinsChecksTheFieldsAndTheWalletThenMovesTheCoins() throws Exception {
        String sender = fundedUser("sid@example.com", 5);
        String receiver = fundedUser("rae@example.com", 0);
        Host.logIn("sid@example.com");
        open(3);
        screen.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please Fill the Field First", field(R.id.etdingid).getError().toString());
        field(R.id.etdingid).setText("DG-none");
        screen.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please Fill the Field First", field(R.id.etamount).getError().toString());
        // "." is refused like an empty amount, so the text is checked as a number and not only for
        // being present.
        field(R.id.etamount).setText(".");
        screen.findViewById(R.id.submitbtn).performClick();
        assertEquals("Please Fill the Field First", field(R.id.etamount).getError().toString());
        field(R.id.etamount).setText("6");
        // 6 is more than the 5 coins held, so the transfer is refused with a toast before the
        // recipient matters.
        assertEquals("You have insufficient coins to transfer", tap(R.id.submitbtn));
        field(R.id.etamount).setText("2");
        // A valid amount to "DG-none" reaches the backend, which cannot find that user.
        assertEquals("User not found", tap(R.id.submitbtn));

        field(R.id.etdingid).setText(receiver);
        assertEquals("Amount sended!", tap(R.id.submitbtn));
        assertEquals("", field(R.id.etdingid).getText().toString());
        assertEquals("2", coins(receiver));
        // After sending 2, the sender has 5 − 2 = 3, and the app's stored balance catches up once
        // the reply arrives.
        Host.waitFor(() -> "3".equals(SharedHelper.getKey(main, SharedHelper.coins)));
        assertEquals("3", coins(sender));
    }

    @Test
    public void transferHistoryListsEachTransfer() throws Exception {
        String sender = fundedUser("hal@example.com", 9);
        String receiver = fundedUser("hana@example.com", 0);
        // Two transfers made directly, 2 then 3 coins; the rows are expected in that same order.
        Host.post("coin_transfer.php", "from_userId=" + sender + "&to_userId=" + receiver + "&amount=2");
        Host.post("coin_transfer.php", "from_userId=" + sender + "&to_userId=" + receiver + "&amount=3");
        Host.logIn("hal@example.com");
        open(4);
        RecyclerView rows = screen.findViewById(R.id.historyrecycler);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Gives the RecyclerView a real size so it creates its row views; getChildAt would
        // otherwise return nothing to read.
        layOut(rows);
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertEquals(i == 0 ? "2" : "3", text(row, R.id.t_amt));
            assertEquals("Sent to " + receiver, text(row, R.id.t_title));
            assertTrue(text(row, R.id.t_date).matches("\\d{4}-\\d\\d-\\d\\d .*"));
        }
    }

    @Test
    public void withdrawRequestChecksTheFieldsAndTheWallet() throws Exception {
        String user = fundedUser("wes@example.com", 10);
        Host.logIn("wes@example.com");
        open(5);
        // The rate line uses the 0.01 price, and the amount field starts with the whole balance of
        // 10.
        assertEquals("1 coin = 0.01 USD", text(screen, R.id.tv_coin_rate));
        assertEquals("10", field(R.id.etname).getText().toString());
        screen.findViewById(R.id.sign_btn).performClick();
        // The bank field (etMobile) is checked first, and an amount of "0" is then refused.
        assertEquals("Field Must Be Filled", field(R.id.etMobile).getError().toString());
        field(R.id.etMobile).setText("Wes Bank");
        field(R.id.etname).setText("0");
        screen.findViewById(R.id.sign_btn).performClick();
        assertEquals("Field Must Be Filled", field(R.id.etname).getError().toString());
        field(R.id.etname).setText("11");
        // 11 passes the amount check, so the error moves on to the id field, which is still empty.
        screen.findViewById(R.id.sign_btn).performClick();
        assertEquals("Field Must Be Filled", field(R.id.etdingname).getError().toString());
        field(R.id.etdingname).setText("PK-0042");
        field(R.id.etname).setText(".");
        // The old error is cleared, so the next assertion can only pass if "." sets a new one.
        field(R.id.etname).setError(null);
        screen.findViewById(R.id.sign_btn).performClick();
        assertEquals("Field Must Be Filled", field(R.id.etname).getError().toString());
        field(R.id.etname).setText("11");
        // With every field valid, 11 is still more than the 10 held, so a toast refuses it.
        assertEquals("You don't have enough point", tap(R.id.sign_btn));

        field(R.id.etname).setText("4");
        assertEquals("Transaction Inserted!", tap(R.id.sign_btn));
        // A request for 4 leaves 10 − 4 = 6, on the backend and in the stored balance.
        Host.waitFor(() -> "6".equals(SharedHelper.getKey(main, SharedHelper.coins)));
        assertEquals("6", coins(user));
    }

    @Test
    public void leavingAHistoryBeforeItsFailureArrivesShowsNothing() {
        String transfers = Constants.historyurl, withdraws = Constants.withdraw_historyurl;
        // Both history URLs point at an endpoint the backend does not have, so their requests
        // fail; the finally block puts the saved values back.
        Constants.historyurl = Constants.withdraw_historyurl = Constants.baseurl + "missing.php";
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitFor(() -> main.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
            ShadowToast.reset();
            // each history screen is left before the looper hands it its failure
            for (int option : new int[]{4, 6, 7}) {
                ((ViewGroup) main.findViewById(R.id.menu)).getChildAt(option).performClick();
                main.getSupportFragmentManager().executePendingTransactions();
            }
            // Runs the looper for a second so the failures arrive; the check below then requires
            // that no toast came from a history screen already replaced.
            Host.runFor(1000);
        } finally {
            Constants.historyurl = transfers;
            Constants.withdraw_historyurl = withdraws;
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawHistoryListsEachRequest() throws Exception {
        String user = fundedUser("wil@example.com", 10);
        // One withdraw request for 4 coins made directly; the list shows it as Pending.
        Host.post("insert_transation.php", "user_id=" + user + "&title=Wil&acc_no=1&amount=4");
        Host.logIn("wil@example.com");
        open(6);
        RecyclerView rows = screen.findViewById(R.id.historyrecycler);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        layOut(rows);
        assertEquals("4", text(rows.getChildAt(0), R.id.t_amt));
        assertEquals("Pending", text(rows.getChildAt(0), R.id.t_status));
        assertFalse(text(rows.getChildAt(0), R.id.t_date).isEmpty());
    }

    @Test
    public void whitePaperShowsItsText() {
        open(7);
        // The white paper's text is the first child of the fragment's root view.
        assertTrue(((TextView) ((ViewGroup) screen).getChildAt(0)).getText().toString().startsWith("Coin Wallet lets"));
    }

    @Test
    public void storedProfileReadsDefaultsAndIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is stored, strings read as "no", dates read as 0, and the preference
        // file does not exist.
        assertEquals("no", SharedHelper.getKey(context, SharedHelper.email));
        assertEquals(0, SharedHelper.getdate(context, SharedHelper.lastday));
        assertFalse(SharedHelper.preferenceFileExist(context, SharedHelper.MY_PREF));
        SharedHelper.putKey(context, SharedHelper.email, "kim@example.com");
        SharedHelper.putdate(context, SharedHelper.lastday, 12);
        assertEquals("kim@example.com", SharedHelper.getKey(context, SharedHelper.email));
        assertEquals(12, SharedHelper.getdate(context, SharedHelper.lastday));
        assertTrue(SharedHelper.preferenceFileExist(context, SharedHelper.MY_PREF));
        // del leaves both keys reading as their defaults again.
        SharedHelper.del(context);
        assertEquals("no", SharedHelper.getKey(context, SharedHelper.email));
        assertEquals(0, SharedHelper.getdate(context, SharedHelper.lastday));
    }

    /**
     * An exact 480×800 measure and layout, enough to lay out the visible rows.
     */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
