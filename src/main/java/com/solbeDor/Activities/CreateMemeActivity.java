/*
 * Loads the template image of the meme chosen in MainFragment, lets the user type top and bottom
 * text and pick font size, colour and capitalisation, and asks the server to render the captioned
 * image. The spinner and click listeners write shared fields (SelectedFontSize, SelectedFontColor,
 * SaveMeme, ShareMode) and then call MemeRefresh, which builds the render request from them. The
 * request's result comes back to processFinish, which reads SaveMeme again to decide what the
 * reply is. Each listener sets SaveMeme before calling MemeRefresh so that the reply is handled
 * the way the request asked: as a preview bitmap to show, or as the id of a saved meme to open in
 * ShareActivity or share as a link.
 */
package com.solbeDor.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.solbeDor.Common.AsyncResponse;
import com.solbeDor.Common.CommonClass;
import com.solbeDor.Common.DownloadXML;
import com.solbeDor.Common.SessionStore;
import com.solbeDor.R;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class CreateMemeActivity extends Activity implements AdapterView.OnItemSelectedListener, AsyncResponse {

    SessionStore MySession = new SessionStore();

    /**
     * Filled from resources in onCreate and indexed by spinner position. They line up only because
     * the adapters are built from the same R.array resources.
     */
    String[] FontColorsArray;
    String[] FontSizesArray;
    /**
     * Defaults used until a spinner reports a selection; onNothingSelected puts these same values
     * back.
     */
    String SelectedFontSize = "20";
    String SelectedFontColor = "white";

    /**
     * Last decoded bitmap, replaced by the template download and by every preview reply.
     */
    Bitmap xImageStream;
    ImageView myMemeImageView;
    String UserName = "";
    /**
     * "1" only between a share or thread click and its reply; every other path resets it to "0".
     * It is sent as the save parameter and read again in processFinish.
     */
    String SaveMeme = "0";
    /**
     * Either "thread" or "share"; consulted only when a save reply arrives.
     */
    String ShareMode = "share";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getActionBar().setIcon(R.drawable.topmenuaddnormal30);
        setContentView(R.layout.activity_createimage);

        // getCurrentFocus can be null this early, so the keyboard is hidden only when some view
        // already holds focus.
        if (this.getCurrentFocus() != null)
        {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        MySession.restoreSession(getBaseContext());
        UserName = "memeapp";

        FontSizesArray = getResources().getStringArray(R.array.FontSizes);
        Spinner FontSizesSpinner = (Spinner) findViewById(R.id.GenerateMemeFontSize);
        FontSizesSpinner.setOnItemSelectedListener(this);

        FontColorsArray = getResources().getStringArray(R.array.FontColors);
        Spinner FontColorsSpinner = (Spinner) findViewById(R.id.GenerateMemeColorPicker);
        FontColorsSpinner.setOnItemSelectedListener(this);

        myMemeImageView = (ImageView) findViewById(R.id.GenerateMemeImageView);
        myMemeImageView.setOnClickListener(MyButtonClick);

        DownloadXML MyDownloadXML = new DownloadXML(this);

        // The second element is a tag passed along with the URL to DownloadXML; the meme id comes
        // from MainFragment's static selection.
        String[] DownloadParams = {"http://www.imagecaption.example/xml_query.php?m=downloadonememe" +

                "&q=" + MainFragment.SelectedMemeImage.getId(), "downloadonememe"};

        // the template shows when it comes; the spinners and buttons don't wait for it
        MyDownloadXML.delegate = new AsyncResponse() { public void processFinish(String lsReturn) {
            // An empty reply means the download failed, so the image view is left blank after the
            // error message.
            if (lsReturn.length() == 0) { CommonClass.ErrorMessage(CreateMemeActivity.this, getString(R.string.DownloadError)); return; }
            // Width and height arrive as strings and go through parseInt, so they must be numeric.
            // They are passed to the decoder in height, width order.
            int lnWidth = Integer.parseInt(MainFragment.SelectedMemeImage.getWidth());
            int lnHeight = Integer.parseInt(MainFragment.SelectedMemeImage.getHeight());

            byte[] decodedString = Base64.decode(lsReturn, Base64.DEFAULT);
            xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString, lnHeight, lnWidth);

            myMemeImageView.setImageBitmap(xImageStream);
            // Only templates wider than 480 are passed to scaleImage; for example a 640-wide image
            // gets scaled with a 480 bound, while a 400-wide one keeps its size.
            if (lnWidth > 480) {
                CommonClass.scaleImage(myMemeImageView, 480, "relative");
            }
        }};
        // Longer than the 15 used for the login request, since this call fetches a whole image.
        MyDownloadXML.Timeout = 45;
        MyDownloadXML.execute(DownloadParams);

        // Spinner 1
        Spinner spinner = (Spinner) findViewById(R.id.GenerateMemeFontSize);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.FontSizes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 6 is the seventh FontSizes entry. When the spinner reports this initial
        // selection, onItemSelected runs and calls MemeRefresh, which sends nothing while both
        // text fields are still empty.
        spinner.setSelection(6);

        // Spinner 2
        Spinner spinner2 = (Spinner) findViewById(R.id.GenerateMemeColorPicker);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.FontColors, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner2.setSelection(0);

        // Buttons
        Button b1 = (Button) findViewById(R.id.GenerateMemePreviewButton);
        b1.setVisibility(View.GONE);

        Button b2 = (Button) findViewById(R.id.GenerateMemeShareButton);
        Button b3 = (Button) findViewById(R.id.GenerateMemeThreadButton);

        CheckBox c1 = (CheckBox) findViewById(R.id.GenerateMemeCapitalizeText);

        // A checkbox click goes through the same listener, so toggling capitalisation re-renders
        // the preview at once.
        c1.setOnClickListener(MyButtonClick);
        b1.setOnClickListener(MyButtonClick);
        b2.setOnClickListener(MyButtonClick);
        b3.setOnClickListener(MyButtonClick);
    }

    /**
     * Shared by the image, the checkbox and three buttons. SaveMeme is reset first, so only the
     * share and thread buttons turn a click into a save request; any other click renders a plain
     * preview.
     */
    View.OnClickListener MyButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SaveMeme = "0";
            if (v.getId() == R.id.GenerateMemePreviewButton) {
                Toast.makeText(getApplicationContext(), R.string.GenerateMemePreviewTooltip, Toast.LENGTH_LONG).show();
            }
            if (v.getId() == R.id.GenerateMemeThreadButton) {
                SaveMeme = "1";
                ShareMode = "thread";
            }
            if (v.getId() == R.id.GenerateMemeShareButton) {
                SaveMeme = "1";
                ShareMode = "share";
            }

            // When both text fields are empty, MemeRefresh sends nothing, so share and thread
            // clicks also do nothing.
            MemeRefresh();
        }
    };

    /**
     * Sends a request only when at least one text field has content. The progress bar shown here
     * is hidden in processFinish when the reply arrives.
     */
    public void MemeRefresh() {

        EditText TopText = (EditText) findViewById(R.id.GenerateMemeTopText);
        EditText BottomText = (EditText) findViewById(R.id.GenerateMemeBottomText);

        if ((TopText.getText().length()) > 0 || (BottomText.getText().length() > 0)) {
            ProgressBar ImageLoadingProgress = (ProgressBar) findViewById(R.id.GenerateMemeProgressDialog);
            ImageLoadingProgress.setVisibility(View.VISIBLE);

            DownloadXML MyMemeDownloadXML = new DownloadXML(this);

            CheckBox CapitalizeText = (CheckBox) findViewById(R.id.GenerateMemeCapitalizeText);
            String lsGetCapitalize = "0";
            if (CapitalizeText.isChecked()) {
                lsGetCapitalize = "1";
            }

            String lsQueryString = "http://www.imagecaption.example/mg.php?mobile=1&meme=" + MainFragment.SelectedMemeImage.getId();
            // Each caption is URL-encoded as UTF-8, so "hi there" becomes "hi+there". UTF-8
            // support is required of every Java platform, so the catch only satisfies the checked
            // exception.
            try {
                lsQueryString += "&toptext=" + java.net.URLEncoder.encode(TopText.getText().toString(), "UTF-8");
                lsQueryString += "&bottomtext=" + java.net.URLEncoder.encode(BottomText.getText().toString(), "UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // These values are appended without encoding. The colour is lowercased, so "White" is
            // sent as "white".
            lsQueryString += "&fontsize=" + SelectedFontSize;
            lsQueryString += "&capitalize=" + lsGetCapitalize;
            lsQueryString += "&username=" + UserName;
            lsQueryString += "&fontcolor=" + SelectedFontColor.toLowerCase();
            // SaveMeme is read at the moment the request is built, and processFinish reads it
            // again when the reply comes back.
            lsQueryString += "&save=" + SaveMeme;

            String[] DownloadParams = {lsQueryString, "generatememe"};
            // Pointing the delegate at the activity routes the reply to processFinish below.
            MyMemeDownloadXML.delegate = this; // used to process result from async execution

            MyMemeDownloadXML.execute(DownloadParams);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the parent's id decides which field the position
        // indexes.
        if (parent.getId() == R.id.GenerateMemeFontSize) {
            SelectedFontSize = FontSizesArray[position];
        }
        if (parent.getId() == R.id.GenerateMemeColorPicker) {
            SelectedFontColor = FontColorsArray[position];
        }
        // Changing a font always re-renders as a preview, never as a save.
        SaveMeme = "0";
        MemeRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Both fields are reset whichever spinner lost its selection.
        SelectedFontSize = "20";
        SelectedFontColor = "white";
    }

    @Override
    public void processFinish(String output) {
        findViewById(R.id.GenerateMemeProgressDialog).setVisibility(View.INVISIBLE);

        // "0" is the server's failure reply. Any other reply is handled according to SaveMeme.
        if (output.equals("0")) { // failed
            Toast.makeText(getApplicationContext(), R.string.GenerateMemeError, Toast.LENGTH_LONG).show();
        } else if (SaveMeme.equals("0")) {
            int lnWidth = Integer.parseInt(MainFragment.SelectedMemeImage.getWidth());
            int lnHeight = Integer.parseInt(MainFragment.SelectedMemeImage.getHeight());

            byte[] decodedString = Base64.decode(output, Base64.DEFAULT);
            xImageStream = CommonClass.CreateImageFromCryptedImageStream(decodedString, lnHeight, lnWidth);

            myMemeImageView.setImageBitmap(xImageStream);
            if (lnWidth > 480) {
                CommonClass.scaleImage(myMemeImageView, 480, "relative");
            }

            findViewById(R.id.GenerateMemeTapImageBackGround).setVisibility(View.INVISIBLE);
            findViewById(R.id.GenerateMemeTapImage).setVisibility(View.INVISIBLE);
        } else { // SAVE MODE
            if (ShareMode.equals("thread")) { // thread mode
                final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.MemeOpening));

                // the server returns the saved meme id in base 36
                BigInteger lnMemeId = new BigInteger(output, 36);
                // Converts the base-36 id to decimal; for example "2s" is 2×36+28 = 100. It
                // overwrites the selected image's id, so anything reading
                // MainFragment.SelectedMemeImage afterwards sees the saved meme rather than the
                // template.
                String lsMemeId = lnMemeId.toString();

                MainFragment.SelectedMemeImage.setId(lsMemeId);
                Intent intent = new Intent(this, ShareActivity.class);
                startActivity(intent);

                progressDialog.dismiss();
            } else { // SHARE MODE
                // Unlike thread mode, the reply is used as-is with no base conversion. It is
                // prefixed with 16 random characters to form the link path, and the link is
                // offered through an ACTION_SEND chooser.
                String lsMemeId = output;

                String lsMemeString = CommonClass.GenerateRandomString(16).concat(lsMemeId);

                String lsShareUrl = "www.imagecaption.example/meme/" + lsMemeString + "/";

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Meme");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "http://" + lsShareUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.ShareUsing)));
            }
        }
    }


}
