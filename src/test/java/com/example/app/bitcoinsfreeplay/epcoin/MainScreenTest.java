/*
 * Robolectric checks of MainActivity's drawer: the first screen, switching screens through a menu
 * row, only the chosen row's selector showing, and MenuAdapter marking the right row when rows are
 * recycled. Logout is checked as clearing the stored profile, opening the login screen and
 * finishing.
 */
package com.example.app.bitcoinsfreeplay.epcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.activites.LoginActivity_socialmedia;
import com.example.app.bitcoinsfreeplay.epcoin.activites.MainActivity;
import com.example.app.bitcoinsfreeplay.epcoin.adapter.MenuAdapter;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.Hitory;
import com.example.app.bitcoinsfreeplay.epcoin.fragments.MainFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void backend() throws Exception {
        Host.start();
    }

    @Test
    public void mainActivityOpensOnMainFragmentAndMenuSwitchesScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh setup selects position 0, so MainFragment is in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);

        ViewGroup menu = main.findViewById(R.id.menu);
        menu.getChildAt(4).performClick();
        // The click only commits the replace; idle runs the looper so the fragment is in the
        // container before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Hitory);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View selector = menu.getChildAt(i).findViewById(R.id.duo_view_option_selector);
            // After choosing row 4, only that row's selector is visible; the others are INVISIBLE,
            // not GONE.
            assertEquals(i == 4 ? View.VISIBLE : View.INVISIBLE, selector.getVisibility());
        }

        // a list that rebinds and recycles its rows: the view now showing position 2 is marked
        MenuAdapter adapter = new MenuAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        View first = adapter.getView(0, null, menu);
        View second = adapter.getView(1, null, menu);
        adapter.getView(1, second, menu);
        // The view first made for position 0 is now rebound to position 2, and second is rebound
        // to 1.
        adapter.getView(2, first, menu);
        // Selecting position 2 must mark the view now showing 2, which is first, and leave second,
        // now showing 1, unmarked.
        adapter.setViewSelected(2, true);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
    }

    @Test
    public void logoutForgetsTheProfileAndReturnsToLogin() throws Exception {
        // Stores a real profile so Logout has something to clear.
        Host.signIn("lou@example.com", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = main.findViewById(R.id.menu);
        // Logout is the last row; it takes selectOption's default branch.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertTrue(Host.opened(main, LoginActivity_socialmedia.class));
        assertEquals("no", SharedHelper.getKey(main, SharedHelper.ding_id));
        assertTrue(main.isFinishing());
    }
}
