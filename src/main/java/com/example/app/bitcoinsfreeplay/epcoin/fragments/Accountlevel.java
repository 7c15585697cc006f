/*
 * Lets the user pick an image from the gallery and upload it as a multipart verification request.
 * onCreateView shows the verified or unverified label from Constants.status, asks for camera and
 * storage permission, and wires the attach and submit buttons. Attach opens the image picker with
 * request code 2; onActivityResult decodes the chosen image into the image field, previews it and
 * sets picked. Submit then calls senimage, which posts ding_id plus the JPEG-compressed image and
 * hides the progress bar on each reply, parse failure or network error.
 */
package com.example.app.bitcoinsfreeplay.epcoin.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.app.R;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.Constants;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.MySingleton;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.SharedHelper;
import com.example.app.bitcoinsfreeplay.epcoin.apihelper.VolleyMultiPartRequest;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Accountlevel extends Fragment {
    View v;
    Button submitbtn;
    ImageView verifyimage, atach;
    ProgressBar matchrecycler_load;
    /**
     * Holds the last decoded gallery bitmap, which getByteData compresses; it stays null until a
     * pick decodes successfully.
     */
    Bitmap image;
    TextView unverfy, verify;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_accountlevel, container, false);
        submitbtn = v.findViewById(R.id.submitbtn);
        verifyimage = v.findViewById(R.id.verifyimage);
        atach = v.findViewById(R.id.atach);
        unverfy = v.findViewById(R.id.unverfy);
        verify = v.findViewById(R.id.verify);
        matchrecycler_load = v.findViewById(R.id.matchrecycler_load);
        // Constants.status is a shared static compared as a string: "0" shows the unverfy label
        // and any other value shows verify.
        if (Constants.status.equals("0")) {
            unverfy.setVisibility(View.VISIBLE);
        } else {
            verify.setVisibility(View.VISIBLE);
        }
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // picked becomes true only after a gallery result with request code 2 that decodes
                // to an image. Submitting without choosing an image only shows a toast.
                if (picked) {
                    matchrecycler_load.setVisibility(View.VISIBLE);
                    senimage();
                } else {
                    Toast.makeText(getActivity(), "Please Select an Image First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        atach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from API 23 (M); on older versions the
                // picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // If either permission is missing, both are requested under code 110 and this
                    // click ends; the picker opens only on a later tap once both are granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
                        return;
                    }
                }
                //create intent with action pick
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //start activity with intent an request pick image code
                safedk_Accountlevel_startActivityForResult(Accountlevel.this, intent, 2);
            }
        });
        // Both permissions are also requested when the view is created, so a user who grants them
        // here can pick an image on the first tap.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
        }

        return v;
    }

    // Logs the call through SafeDK, then starts the activity if an intent is given
    public static void safedk_Accountlevel_startActivityForResult(Accountlevel fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/example/app/bitcoinsfreeplay/epcoin/fragments/Accountlevel;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * ding_id is read when this method runs, but image is only read when Volley builds the request
     * body through getByteData.
     */
    private void senimage() {


        String dingid = SharedHelper.getKey(getActivity(), SharedHelper.ding_id);
        VolleyMultiPartRequest volleyMultipartRequest = new VolleyMultiPartRequest(Request.Method.POST, Constants.insertcverify,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d("TAG", "onResponse: " + response);
                        try {
                            // The raw bytes are decoded with the platform default charset and
                            // parsed as {"response":{"error":bool,"message":string}}.
                            JSONObject obj = new JSONObject(new String(response.data));

                            Log.e("response", obj.toString());
                            JSONObject jsresp = obj.getJSONObject("response");
                            boolean error = jsresp.getBoolean("error");


                            if (!error) {

                                // Both outcomes show the server's message; they differ only in
                                // whether the toast or the hiding of the bar comes first.
                                Toast.makeText(getActivity(), jsresp.getString("message"), Toast.LENGTH_SHORT).show();

                                matchrecycler_load.setVisibility(View.GONE);
                            } else {
                                matchrecycler_load.setVisibility(View.GONE);


                                Toast.makeText(getActivity(), jsresp.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Reached for a malformed body or a missing response, error or message
                            // key; the bar is hidden and no toast is shown.
                            matchrecycler_load.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        matchrecycler_load.setVisibility(View.GONE);


                        if (getActivity() != null) {
                            // The toast shows VolleyError's toString and is skipped once the
                            // fragment has detached.
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            /*
             * The only parameter sent with the image is ding_id
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ding_id", dingid);
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Without a decoded image the request would go out with ding_id only.
                if (image != null) {
                    // The current time in milliseconds becomes the file name, giving
                    // "<millis>.jpg" under the form field filetoupload.
                    long imagename = System.currentTimeMillis();
                    params.put("filetoupload", new DataPart(imagename + ".jpg", getFileDataFromDrawable(image)));
                }
                return params;
            }


        };


        MySingleton.getInstance(getActivity()).addToRequestQueue(volleyMultipartRequest);
    }


    /*
     * The method is taking Bitmap as an argument
     * then it will return the byte[] array for the given bitmap
     * and we will send this array to the server
     * here we are using JPEG Compression with 50% quality
     * */
    public static byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 50 is on the 0–100 scale, and the whole JPEG is held in memory as one byte
        // array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /*
     * In this function we will get the image for gallery
     * and converting that image to bitmap and setting it to imageview
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a different result code and leaves image and picked unchanged.
        if (resultCode == RESULT_OK) {
            //check request code
            if (requestCode == 2) {
                //get image uri
                Uri imageUri = data.getData();
                // If opening fails, imageStream stays null, decodeStream returns null and image
                // becomes null, so picked stays false.
                InputStream imageStream = null;
                try {
                    imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // decodeStream loads the image at full resolution and returns null for unreadable
                // data, which also replaces any earlier bitmap.
                image = BitmapFactory.decodeStream(imageStream);
                try {
                    if (imageStream != null) {
                        // Closing after decoding releases the content stream; an IOException here
                        // is only printed, because the bitmap is already built.
                        imageStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The preview is shown even when image is null, leaving an empty ImageView.
                verifyimage.setImageBitmap(image);
                verifyimage.setVisibility(View.VISIBLE);
                picked = image != null;
            }
        }
    }

    /**
     * Starts false and is overwritten by every OK result with request code 2.
     */
    boolean picked = false;

    /*
     * Resolves a content Uri to its file path, or "Not found"
     * */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is queried; a null cursor, an empty cursor or a null value all end
        // in "Not found".
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is
                // absent from the result.
                int column_index = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path == null ? "Not found" : path;
    }
}
