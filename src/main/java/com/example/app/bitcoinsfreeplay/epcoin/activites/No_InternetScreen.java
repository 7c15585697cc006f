/*
 * Keeps the user on a retry screen until a Wi-Fi or mobile-data network is connected. Each tap of
 * the button calls checkConnection; if it passes, Splash_Screen starts again and this screen
 * finishes, otherwise a toast asks the user to check the connection.
 */
package com.example.app.bitcoinsfreeplay.epcoin.activites;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.app.R;
import com.safedk.android.utils.Logger;

public class No_InternetScreen extends AppCompatActivity {
    Button btnNoInternetConnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no__internet_screen);
        btnNoInternetConnection = findViewById(R.id.btnNoConnection);
        btnNoInternetConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after the launch removes this screen from the back stack, so Back from
                // the splash cannot return here.
                if(checkConnection()){
                    safedk_No_InternetScreen_startActivity(No_InternetScreen.this,
                            new Intent(No_InternetScreen.this, Splash_Screen.class));
                    No_InternetScreen.this.finish();
                }
                else {
                    Toast.makeText(No_InternetScreen.this, "Please check Internet connection ", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Returns true when the Wi-Fi or the mobile network reports connected, and false otherwise,
     * including when neither network type is present.
     */
    public boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, hence the null checks
        // before isConnected.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo datac = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnected()) {
            return true;
        } else if (datac != null && datac.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    // Logs the call through SafeDK and starts the activity if an intent is given.
    public static void safedk_No_InternetScreen_startActivity(No_InternetScreen activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/example/app/bitcoinsfreeplay/epcoin/activites/No_InternetScreen;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
