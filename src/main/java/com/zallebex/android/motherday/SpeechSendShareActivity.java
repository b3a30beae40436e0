/*
 * Builds a share screen for a speech or a photo from serialized data passed in the launching
 * intent, and lets the user save the composed picture, email it, or post it to Facebook. onCreate
 * reads the extras and picks the data maps by type. It then calls init, which sizes the frames
 * from a template bitmap, loads the image, fills the text views and wires the buttons, and finally
 * registers the Facebook share callback. Save, email and Facebook each capture the info frame's
 * drawing cache as a bitmap, so what the user sees in that frame is what gets shared. Save writes
 * a PNG on a worker thread behind a progress dialog that also blocks Back. Email inserts the
 * bitmap into MediaStore and hands its URI to Global.sendEmail. Only one alert is shown at a time,
 * through the dialog field.
 */
package com.zallebex.android.motherday;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.APIs;
import com.zallebex.android.motherday.utils.Global;
import com.zallebex.android.motherday.utils.SerializerObject;
import com.zallebex.android.motherday.utils.UtilGenerator;
import com.zallebex.android.motherday.view.AlertDialog;
import com.zallebex.android.motherday.widgets.SukhumvitHTMLTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SpeechSendShareActivity extends AppCompatActivity implements View.OnClickListener, AlertDialog.AlertDialogListener {
    /**
     * Set from the "type" extra and compared with Global.TYPE_SHARE_SPEECH everywhere a choice is
     * made; any other value takes the photo path.
     */
    private String type = "";
    /**
     * data is the deserialized intent map. For a speech, detailSet1 and detailSet2 hold the two
     * detail texts. For a photo, only detailSet1 is set, from "caption_share", so detailSet2 stays
     * null. imgShareSet holds the image URLs, read by the "2x" key.
     */
    private HashMap<String, Object> data, detailSet1, refbookSet,
            captionSet, imgShareSet, detailSet2;
    private AQuery aq;
    private MotherDayApplication application;
    /**
     * template is decoded from a drawable and only its width and height are used, to size the
     * frames and scale the downloaded image; mNewSaving holds the last captured frame bitmap.
     */
    private Bitmap mNewSaving, template;
    private LinearLayout sendshare_info_inner_frame;
    /**
     * Index into the "picture" list, read from the extras only for a speech and kept at 0
     * otherwise.
     */
    private int image_position = 0;
    private List<HashMap<String, Object>> imgShareSetList;

    private AccessToken accessToken;
    /**
     * Receives the Facebook dialog's results once onActivityResult forwards them, and dispatches
     * them to the callback registered on shareDialog.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Bundle extras;

    /**
     * The alert currently on screen, or null; while it is non-null, showAlertDialog ignores new
     * alerts.
     */
    private Dialog dialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back does nothing while the save progress dialog is open; progress_dialog becomes null
        // again only in endSave.
        if(progress_dialog == null) {
            if (application != null) {
                application.setTrackEvent("UI Action", "Button Press", "Back");
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the callback manager and the ShareDialog are created,
        // since both come from it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        application = (MotherDayApplication) getApplication();
        setContentView(R.layout.activity_sendshare);

        // The intent must carry "type" and a "data" byte array, plus "image_position" for a
        // speech; a missing bundle or type throws here or at the comparison below.
        extras = getIntent().getExtras();
        type = extras.getString("type");
        data = (HashMap<String, Object>) SerializerObject.deserializeObject((byte[]) extras.get("data"));

        // For a speech, the image comes from the picture entry at image_position; for example, a
        // position of 2 reads picture[2].img_share. The photo type reads caption_share and
        // img_share from the top level instead.
        if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
            image_position = extras.getInt("image_position");
            detailSet1 = (HashMap<String, Object>) data.get("details_shared");
            detailSet2 = (HashMap<String, Object>) data.get("details2_shared");

            imgShareSetList = (List<HashMap<String, Object>>) data.get("picture");
            imgShareSet = (HashMap<String, Object>) imgShareSetList.get(image_position).get("img_share");
        } else {
            image_position = 0;
            detailSet1 = (HashMap<String, Object>) data.get("caption_share");
            imgShareSet = (HashMap<String, Object>) data.get("img_share");
        }

        // Both types read the refbook and caption maps, each keyed by "th" and "en" for the two
        // languages.
        refbookSet = (HashMap<String, Object>) data.get("refbook");
        captionSet = (HashMap<String, Object>) data.get("caption");

        // Decoded before init, because init sizes the frames and the image from its dimensions.
        template = BitmapFactory.decodeResource(getResources(), R.drawable.speechsharetemplate);

        aq = new AQuery(this);

        // Runs only after aq, type and all the data maps are set, since it reads every one of
        // them.
        init();

        if(application != null)
            application.setScreenName("Share Screen");

        shareDialog = new ShareDialog(this);
        // Success and cancel each hide the spinner and show a result alert, while an error only
        // hides the spinner.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                setProgressbarVisibility(false);
                showAlertDialog(AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_result"),
                        AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_share_fb_success"),
                        AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_ok"));
            }

            @Override
            public void onCancel() {
                setProgressbarVisibility(false);
                showAlertDialog(AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_result"),
                        AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_share_fb_cancel"),
                        AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_ok"));
            }

            @Override
            public void onError(FacebookException e) {
                setProgressbarVisibility(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding here is what lets the ShareDialog's registered callback receive the share
        // outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the whole screen once: layout sizes, the image download, the text for the chosen type
     * and language, and the button listeners.
     */
    private void init(){
        aq.id(R.id.sendshare_text_share).text(AppSharedPreferences.getInstance(this).getStaticText("txt_shared"));

        // The top padding equals the height of the navibartop drawable, so the content starts
        // below the top bar.
        aq.id(R.id.sendshare_content_frame).getView().setPadding(0,
                BitmapFactory.decodeResource(getResources(), R.drawable.navibartop).getHeight(), 0, 0);

        // The info frame is made exactly the template's size. This is the view that save, email
        // and Facebook capture, so its size sets the captured bitmap's size.
        aq.id(R.id.sendshare_info_frame).getView().setLayoutParams(
                new LinearLayout.LayoutParams(template.getWidth(), template.getHeight()));

        // The inner frame has the same size, is centred horizontally and is given a white
        // background, so the capture shows white wherever there is no content.
        RelativeLayout.LayoutParams param_inner = new RelativeLayout.LayoutParams(template.getWidth(), template.getHeight());
        param_inner.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sendshare_info_inner_frame = (LinearLayout) aq.id(R.id.sendshare_info_inner_frame).getView();
        sendshare_info_inner_frame.setLayoutParams(param_inner);
        sendshare_info_inner_frame.setBackgroundColor(Color.WHITE);

        // The spinner is shown only for a non-empty URL. A missing "2x" key gives "null" from
        // String.valueOf, which is not empty, so the spinner still shows in that case.
        if(!String.valueOf(imgShareSet.get("2x")).equalsIgnoreCase("")) {
            setProgressbarVisibility(true);
        }

        // The spacer height is the shadow drawable's height plus 10dp converted to pixels.
        aq.id(R.id.sendshare_space).getView().setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        BitmapFactory.decodeResource(getResources(), R.drawable.photoshareshadow).getHeight() + Global.convertDP2PX(10)));
        /** Image **/
        aq.id(R.id.sendshare_info_img)
                .image(String.valueOf(imgShareSet.get("2x")), true, true, template.getWidth(), 0,
                        new BitmapAjaxCallback() {

                            // Runs when the download finishes, with a null bitmap if it failed.
                            @Override
                            public void callback(String url, ImageView imageView,
                                                 Bitmap bitmap, AjaxStatus status) {
                                // A failed download gives no bitmap and leaves the image empty.
                                if (bitmap != null) {
                                    // Scale to the template width, keeping the aspect ratio
                                    int newWidth = template.getWidth();
                                    // For example, with a template width of 600 and a 1200×800
                                    // download, the ratio is 0.666…, so the image is scaled to
                                    // 600×400.
                                    double ratio = (double)bitmap.getHeight() / (double)bitmap.getWidth();
                                    int newHeight = (int)(newWidth*ratio);

                                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                                    imageView.setImageBitmap(bitmap);
                                    // FIT_XY does not distort the image here, because the bitmap
                                    // already has the aspect ratio the view is given.
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.invalidate();
                                }

                                // Runs whether the download succeeded or not, so the spinner never
                                // stays up after a callback.
                                setProgressbarVisibility(false);
                            }

                        });
        /** Detail **/
        aq.id(R.id.sendshare_speechdetail_fromapp_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_viaapp"));
        // The app name is wrapped in literal double quotes.
        aq.id(R.id.sendshare_speechdetail_appname).text("\""+
                AppSharedPreferences.getInstance(this).getStaticText("txt_appname")+"\"");

        // The speech layout shows the divider and the second detail, uses the blue line, and takes
        // its title from txt_speech while hiding the photo title.
        if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
            aq.id(R.id.sendshare_view_line).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.sendshare_speechdetail_detail2).getView().setVisibility(View.VISIBLE);
            aq.id(R.id.sendshare_text_title).text(AppSharedPreferences.getInstance(this).getStaticText("txt_speech"));
            aq.id(R.id.sendshare_text_title).getTextView().setVisibility(View.VISIBLE);
            aq.id(R.id.sendshare_text_title2).getTextView().setVisibility(View.GONE);
            aq.id(R.id.sendshare_view_line).image(R.drawable.speechviewlineblue);

            // refbookshow must equal "1" to show the refbook. INVISIBLE hides the view but keeps
            // its space in the layout.
            if(String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                aq.id(R.id.sendshare_speechdetail_refbook_title).text(AppSharedPreferences.getInstance(this).getStaticText("refbookspeech"));
            } else {
                aq.id(R.id.sendshare_speechdetail_refbook_title).getTextView().setVisibility(View.INVISIBLE);
            }

            // A language of "th" reads the "th" keys; every other language reads "en".
            if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")) {
                aq.id(R.id.sendshare_speechdetail_title).text(String.valueOf(captionSet.get("th")));

                if(String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                    aq.id(R.id.sendshare_speechdetail_refbook).text(String.valueOf(refbookSet.get("th")));
                } else {
                    aq.id(R.id.sendshare_speechdetail_refbook).getTextView().setVisibility(View.INVISIBLE);
                }
            } else {
                aq.id(R.id.sendshare_speechdetail_title).text(String.valueOf(captionSet.get("en")));

                if(String.valueOf(data.get("refbookshow")).equalsIgnoreCase("1")) {
                    aq.id(R.id.sendshare_speechdetail_refbook).text(String.valueOf(refbookSet.get("en")));
                } else {
                    aq.id(R.id.sendshare_speechdetail_refbook).getTextView().setVisibility(View.INVISIBLE);
                }
            }

            // API 24 and above pass FROM_HTML_MODE_COMPACT, while older versions use the
            // single-argument fromHtml. In both cases the text is formatted by
            // getTextFormatFromAPI with "1f" and has its p tags turned into newlines before
            // parsing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                String textFormatFromAPI = Global.getTextFormatFromAPI(this, detailSet1, "1f");
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail1).getView()).
                        setText(Html.fromHtml(Global.replacePTag2NewLine(textFormatFromAPI), Html.FROM_HTML_MODE_COMPACT));

                textFormatFromAPI = Global.getTextFormatFromAPI(this, detailSet2, "1f");
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail2).getView()).
                        setText(Html.fromHtml(Global.replacePTag2NewLine(textFormatFromAPI), Html.FROM_HTML_MODE_COMPACT));
            } else {
                String textFormatFromAPI = Global.getTextFormatFromAPI(this, detailSet1, "1f");
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail1).getView()).
                        setText(Html.fromHtml(Global.replacePTag2NewLine(textFormatFromAPI)));

                textFormatFromAPI = Global.getTextFormatFromAPI(this, detailSet2, "1f");
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail2).getView()).
                        setText(Html.fromHtml(Global.replacePTag2NewLine(textFormatFromAPI)));
            }
        } else {
            // The photo layout shows the second title from txt_photograph2, hides the caption
            // title and the second detail, and uses the plain divider line.
            aq.id(R.id.sendshare_text_title).getTextView().setVisibility(View.GONE);
            aq.id(R.id.sendshare_text_title2).getTextView().setVisibility(View.VISIBLE);
            aq.id(R.id.sendshare_text_title2).text(
                    Global.replacePTag2NewLine2(
                            AppSharedPreferences.getInstance(this).getStaticText("txt_photograph2")));
            aq.id(R.id.sendshare_speechdetail_title).getView().setVisibility(View.GONE);
            aq.id(R.id.sendshare_speechdetail_detail2).getView().setVisibility(View.GONE);
            aq.id(R.id.sendshare_view_line).image(R.drawable.speechviewline);

            aq.id(R.id.sendshare_speechdetail_refbook_title).text(AppSharedPreferences.getInstance(this).getStaticText("refbookphoto"));
            if(AppSharedPreferences.getInstance(this).getLanguage().equalsIgnoreCase("th")) {
                aq.id(R.id.sendshare_speechdetail_refbook).text(String.valueOf(refbookSet.get("th")));
            } else {
                aq.id(R.id.sendshare_speechdetail_refbook).text(String.valueOf(refbookSet.get("en")));
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail1).getView()).
                        setText(Html.fromHtml(
                                Global.replacePTag2NewLine(
                                        Global.getTextFormatFromAPI(this, captionSet, "1f")), Html.FROM_HTML_MODE_COMPACT));
            } else {
                ((SukhumvitHTMLTextView) aq.id(R.id.sendshare_speechdetail_detail1).getView()).
                        setText(Html.fromHtml(
                                Global.replacePTag2NewLine(
                                        Global.getTextFormatFromAPI(this, captionSet, "1f"))));
            }

            // A template of "0" hides both the detail and the line, and "1" or "3" hide only the
            // detail. Any other value, including "null" from a missing key, shows both.
            if(String.valueOf(data.get("template")).equalsIgnoreCase("0")) {
                aq.id(R.id.sendshare_speechdetail_detail1).getView().setVisibility(View.GONE);
                aq.id(R.id.sendshare_view_line).getView().setVisibility(View.GONE);
            } else if(String.valueOf(data.get("template")).equalsIgnoreCase("1") || String.valueOf(data.get("template")).equalsIgnoreCase("3")) {
                aq.id(R.id.sendshare_speechdetail_detail1).getView().setVisibility(View.GONE);
                aq.id(R.id.sendshare_view_line).getView().setVisibility(View.VISIBLE);
            } else {
                aq.id(R.id.sendshare_speechdetail_detail1).getView().setVisibility(View.VISIBLE);
                aq.id(R.id.sendshare_view_line).getView().setVisibility(View.VISIBLE);
            }
        }

        // This runs after both branches, so the refbook title and text end up invisible on this
        // screen whatever text the branches gave them.
        aq.id(R.id.sendshare_speechdetail_refbook_title).getTextView().setVisibility(View.INVISIBLE);
        aq.id(R.id.sendshare_speechdetail_refbook).getTextView().setVisibility(View.INVISIBLE);

        /* Button */
        aq.id(R.id.sendshare_btn_back).clicked(this);
        // Every button goes to onClick, which switches on the view id.
        aq.id(R.id.sendshare_btn_save).clicked(this);
        aq.id(R.id.sendshare_btn_fb_share).clicked(this);
        aq.id(R.id.sendshare_btn_send_email).clicked(this);
    }

    /**
     * The request codes are the same ones passed to checkWriteExternalStorage: 98 saves the photo,
     * only once the storage permission is granted, and 96 emails it whatever the grant results
     * hold.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: // save photo
                // An empty grantResults array, which Android returns when the request is
                // interrupted, is handled like a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) saveFile();
                break;
            case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL: // share photo by e-mail
                sendEmail();
                break;

            default:
                break;
        }
    }

    /**
     * Back repeats onBackPressed's guard. Save and email first go through the storage permission
     * check with their own request code, while Facebook sharing starts directly.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendshare_btn_back:
                if(progress_dialog == null) {
                    if (application != null) {
                        application.setTrackEvent("UI Action", "Button Press", "Back");
                    }

                    finish();
                }
                break;
            case R.id.sendshare_btn_save:
                checkWriteExternalStorage(MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.sendshare_btn_fb_share:
                shareContent2Facebook();

                break;
            case R.id.sendshare_btn_send_email:
                checkWriteExternalStorage(MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL);

                break;

            default:
                break;
        }
    }

    private void checkWriteExternalStorage(final int requestType) {
        // Permission is requested only when both write and read are ungranted; if either one is
        // granted, the action runs at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back later through onRequestPermissionsResult with the same
            // requestType, which picks the action to run.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestType);
        } else {
            switch (requestType) {
                case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: // save photo
                    saveFile();
                    break;
                case MotherDayApplication.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_EMAIL: // share photo by e-mail
                    sendEmail();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * This stays non-null from the moment the save dialog opens until the save ends and dismisses
     * it. Back and the back button check it.
     */
    private ProgressDialog progress_dialog = null;
    /**
     * Records the tracking event, shows the progress dialog, then captures the frame and writes
     * the PNG on a worker thread. Every caught outcome ends in endSave.
     */
    private void saveFile() {
        if(application != null) {
            if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
                application.setTrackEvent("Social Sharing", "Button Press",
                        "Photo Save "+ AppSharedPreferences.getInstance(this).getStaticText("txt_speech")+
                                " Screen Id : "+data.get("id"));
            } else {
                application.setTrackEvent("Social Sharing", "Button Press",
                        "Photo Save "+ AppSharedPreferences.getInstance(this).getStaticText("txt_photograph")+
                                " Screen Id : "+data.get("id"));
            }
        }

        progress_dialog = ProgressDialog.show(SpeechSendShareActivity.this,
                getString(R.string.app_name), AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_save"));
        // The user can't dismiss the dialog, so it stays, and keeps Back blocked, until endSave
        // dismisses it.
        progress_dialog.setCancelable(false);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The leading slash is needed because the name is appended directly to the
                // directory path further down.
                String filename = "/"+ UtilGenerator.genTransactionId()+".png";
                // The target folder is the folder_name string under the external storage's
                // Pictures directory.
                String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                File sdImageMainDirectory = new File(sdPath, getString(R.string.folder_name));
                if(!sdImageMainDirectory.exists()){
                    // mkdir creates only this last folder level, and its result is not checked.
                    sdImageMainDirectory.mkdir();
                }

                // The cache is enabled, its quality set, and then built before it is read, so
                // getDrawingCache returns the frame as it is currently drawn.
                aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheEnabled(true);
                aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                aq.id(R.id.sendshare_info_frame).getView().buildDrawingCache();
                // Get cache
                Bitmap loadedBitmap = aq.id(R.id.sendshare_info_frame).getView().getDrawingCache();

                FileOutputStream outStream = null;
                try {
                    BitmapDrawable draw = new BitmapDrawable(loadedBitmap);
                    mNewSaving = draw.getBitmap();

                    String outFile = sdImageMainDirectory.getPath() + filename;
                    File file = new File(outFile);

                    // A file with the same generated name is deleted so the write starts from an
                    // empty file.
                    if(file.exists()) file.delete();

                    outStream = new FileOutputStream(file);
                    // PNG is lossless, and Android ignores the quality argument for it.
                    mNewSaving.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();

                    // The media scanner broadcast makes the new file visible to gallery apps.
                    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScannerIntent.setData(contentUri);
                    sendBroadcast(mediaScannerIntent);

                    // The success text comes from the shared static texts, while the failure
                    // branches below use string resources.
                    endSave(AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_result"),
                            AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_save_photo_success"));
                }catch(FileNotFoundException e){
                    Global.printLog(true, "FileNotFoundExceptionError", e.toString());
                    endSave(getString(R.string.app_name), getString(R.string.alert_system_error));
                }catch(IOException e){
                    Global.printLog(true, "IOExceptionError", e.toString());
                    endSave(getString(R.string.app_name), getString(R.string.alert_system_error));
                }
            }
        }).start();

    }

    /**
     * Closes the save dialog and shows how the save ended. It runs on the UI thread because the
     * dialogs belong to the activity.
     */
    private void endSave(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check and reset let Back and the back button work again once the save
                // ends.
                if(progress_dialog != null) {
                    progress_dialog.dismiss();
                    progress_dialog = null;
                }
                showAlertDialog(title, message,
                        AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_ok"));
            }
        });
    }

    /**
     * GONE removes the spinner from the layout entirely rather than only hiding it.
     */
    private void setProgressbarVisibility(boolean visible) {
        if(visible) {
            aq.id(R.id.sendshare_progressbar).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.sendshare_progressbar).visibility(View.GONE);
        }
    }

    /**
     * These are fields because the UI-thread runnable in sendEmail reads them after the worker
     * thread has set uri.
     */
    private String email_title = "", email_detail = "", email_image = "";
    private Uri uri = null;

    /**
     * Records the tracking event, builds the title, and shows the spinner. A worker thread then
     * captures the frame into MediaStore and returns to the UI thread to start the email.
     */
    private void sendEmail() {
        if(application != null) {
            if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
                application.setTrackEvent("Social Sharing", "Button Press",
                        "Share Photo E-mail "+ AppSharedPreferences.getInstance(this).getStaticText("txt_speech")+
                                " Screen Id : "+data.get("id"));
            } else {
                application.setTrackEvent("Social Sharing", "Button Press",
                        "Share Photo E-mail "+ AppSharedPreferences.getInstance(this).getStaticText("txt_photograph")+
                                " Screen Id : "+data.get("id"));
            }
        }
        // The title is the app name, then " : ", then the localized label for the type.
        if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
            email_title = getString(R.string.app_name)+" : "+ AppSharedPreferences.getInstance(this).getStaticText("txt_speech");

            email_detail = Global.getTextFormatFromAPI(this, detailSet1, "1f")
                    +Global.getTextFormatFromAPI(this, detailSet2, "1f");
        } else {
            email_title = getString(R.string.app_name)+" : "+ AppSharedPreferences.getInstance(this).getStaticText("txt_photograph");
            email_detail = Global.getTextFormatFromAPI(this, captionSet, "1f");
        }

        email_detail = "";

        // The same "2x" URL that the screen loaded is passed on to the email.
        email_image = String.valueOf(imgShareSet.get("2x"));

        // Only the inline spinner is used here; progress_dialog stays null, so Back still works
        // while the email is being prepared.
        setProgressbarVisibility(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheEnabled(true);
                    aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    aq.id(R.id.sendshare_info_frame).getView().buildDrawingCache();
                    // Get cache
                    Bitmap loadedBitmap = aq.id(R.id.sendshare_info_frame).getView().getDrawingCache();

                    BitmapDrawable draw = new BitmapDrawable(loadedBitmap);
                    mNewSaving = draw.getBitmap();

                    // insertImage stores the bitmap in MediaStore with an empty title and a null
                    // description, and returns the new entry's URI as a string.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), mNewSaving, "", null);
                    uri = Uri.parse(path);

                    Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScannerIntent.setData(uri);
                    sendBroadcast(mediaScannerIntent);

                    // Control switches back to the UI thread to hide the spinner and start the
                    // email intent.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setProgressbarVisibility(false);

                            // For example, a speech with id 12 gives domain_share followed by
                            // "speech/12", and a photo gives "photo/12".
                            String sharedUrl =
                                    type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH) ?
                                            APIs.domain_share+"speech/" + String.valueOf(data.get("id")) :
                                            APIs.domain_share+"photo/" + String.valueOf(data.get("id"));

                            Global.sendEmail(SpeechSendShareActivity.this, email_title, email_detail, email_image, uri, sharedUrl);
                        }
                    });
                } catch (Exception e) {
                    // A failed capture or save hides the spinner and says so.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This mirrors the save failure: the spinner is hidden and the system
                            // error text is shown.
                            setProgressbarVisibility(false);
                            showAlertDialog(getString(R.string.app_name), getString(R.string.alert_system_error),
                                    AppSharedPreferences.getInstance(SpeechSendShareActivity.this).getStaticText("txt_ok"));
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Captures the frame on the UI thread and hands the bitmap straight to the Facebook dialog,
     * with no storage permission step.
     */
    private void shareContent2Facebook() {
        // Get cache
        aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheEnabled(true);
        aq.id(R.id.sendshare_info_frame).getView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        aq.id(R.id.sendshare_info_frame).getView().buildDrawingCache();
        Bitmap loadedBitmap = aq.id(R.id.sendshare_info_frame).getView().getDrawingCache();

        // Both the tracking and the share happen only when application is non-null; otherwise the
        // button does nothing after the capture.
        if(application != null) {
            String caption = "";

            if(type.equalsIgnoreCase(Global.TYPE_SHARE_SPEECH)) {
                // The caption is built the same way as the email title: app name, " : ", then the
                // localized type label.
                caption = getString(R.string.app_name)+" : "+ AppSharedPreferences.getInstance(this).getStaticText("txt_speech");

                application.setTrackEvent("Social Sharing", "Button Press",
                        "Share Photo Facebook "+ AppSharedPreferences.getInstance(this).getStaticText("txt_speech")+
                                " Screen Id : "+data.get("id"));
            } else {
                caption = getString(R.string.app_name)+" : "+ AppSharedPreferences.getInstance(this).getStaticText("txt_photograph");

                application.setTrackEvent("Social Sharing", "Button Press",
                        "Share Photo Facebook "+ AppSharedPreferences.getInstance(this).getStaticText("txt_photograph")+
                                " Screen Id : "+data.get("id"));
            }

            // A single photo is built from the captured bitmap and the caption, then wrapped as
            // the only item in the share content.
            SharePhoto photo = new SharePhoto.Builder()
                    .setCaption(caption)
                    .setBitmap(loadedBitmap)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            // The result arrives through the callback registered in onCreate, after
            // onActivityResult forwards it.
            shareDialog.show(content);
        }
    }

    /**
     * While an alert is open, any new alert is dropped. For example, if a second result arrives
     * before OK is pressed, it is never shown.
     */
    private void showAlertDialog(String title, String message, String ok_btn) {
        if (dialog == null) {
            dialog = Global.showAlertDialog(SpeechSendShareActivity.this, title, message, ok_btn, SpeechSendShareActivity.this);
            dialog.show();
        }
    }

    @Override
    public void onAlertClick() {
        // Dismissing and clearing the field lets the next showAlertDialog call open a new alert.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = null;
    }
}
