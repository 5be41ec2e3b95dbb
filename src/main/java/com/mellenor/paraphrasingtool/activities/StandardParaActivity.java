/*
 * Screen where the user supplies text by typing, dictating, or importing a Word or PDF file, sends
 * it for paraphrasing, and then edits the result word by word. A successful response goes to
 * prepareReport, which writes one word row per returned word, plus suggestion rows for words that
 * have alternatives, into the local database. PopulateDataFromDb then rebuilds the editor text
 * from those rows, making each word that has alternatives a clickable span. Tapping a span opens
 * showSuggestionDialog, which stores the chosen word and rebuilds the text again. The lists
 * wordModels and originalWordsArray and the span indexes all share one position per word.
 * ActiveProcessingLabels moves the screen through four stages: content, processing, edit and done.
 */
package com.mellenor.paraphrasingtool.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mellenor.paraphrasingtool.R;
import com.mellenor.paraphrasingtool.adIds.AdIds;
import com.mellenor.paraphrasingtool.database.database;
import com.mellenor.paraphrasingtool.models.HistoryModel;
import com.mellenor.paraphrasingtool.models.NetworkModel;
import com.mellenor.paraphrasingtool.models.SuggestionModel;
import com.mellenor.paraphrasingtool.models.WordModel;
import com.mellenor.paraphrasingtool.models.extras.BannerAd;
import com.mellenor.paraphrasingtool.models.extras.ExtractDoc;
import com.mellenor.paraphrasingtool.models.extras.ExtractPdf;
import com.mellenor.paraphrasingtool.models.extras.Keyboard;
import com.mellenor.paraphrasingtool.models.extras.PdfFile;
import com.mellenor.paraphrasingtool.models.extras.SaveWordFile;
import com.mellenor.paraphrasingtool.models.extras.UtilsModel;
import com.mellenor.paraphrasingtool.models.extras.launchActivityResult;
import com.mellenor.paraphrasingtool.models.retrofit.HomeModel;
import com.mellenor.paraphrasingtool.models.retrofit.StandardApiClientNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * One click handler serves every button, and the editor's TextWatcher keeps the word counter and
 * its colour current on each edit.
 */
public class StandardParaActivity extends AppCompatActivity implements View.OnClickListener , TextWatcher {
    static {
        // Let Apache POI use the Aalto StAX implementation
        System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
        System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    }
    private static final String TAG = "StandardParaActivity";

    private TextView tv_content, tv_process, tv_edit, tv_done, next_back_tv, start_new_tv;
    private LinearLayout start_new_layout,done_layout,edit_layout;
    /**
     * Request codes are matched in onRequestPermissionsResult. Each one must differ from the
     * others, from RecordAudioRequestCode and from the speech request code 5.
     */
    private final int WordChoosePermissionCode = 103;
    private final int PdfSavePermissionCode = 104;
    private final int PdfChoosePermissionCode = 105;
    private static final int WORDSAVEPERMISSIONCODE = 100;


    ProgressBar loading_pb;
    private SharedPreferences sp_content;
    /**
     * Set once in init: 15000 for premium users, 5000 otherwise. It is shown in the counter and
     * compared with usedWords before paraphrasing.
     */
    private int allowedLimit;

    UtilsModel utilsModel;
    private TextView content_tv;
    private FrameLayout adContainerView;
    private ImageView content_iv, processing_iv, edit_iv, done_iv, micBtn;
    private TextView wordCounter_tv, paraphrase_tv, note_tv;
    private EditText content_et;
    /**
     * Recomputed by onTextChanged on every edit, including programmatic setText calls, and read by
     * the paraphrase click.
     */
    private int usedWords;

    private SpeechRecognizer speechRecognizer;


    /**
     * Values stored in each WordModel's colour state. prepareReport sets NO_COLOR for words
     * without alternatives and RED_COLOR for words with them, and a pick in showSuggestionDialog
     * sets GOLD_COLOR. MyClickableSpan paints RED and GOLD words in fixed colours.
     */
    private final int NO_COLOR = 0;
    private final int RED_COLOR = 1;
    private final int GOLD_COLOR = 2;

    /**
     * Word rows in the order getAllWords returns them. Index i here is the same position as index
     * i in originalWordsArray and the arrayIndex carried by the span for that word.
     */
    private List<WordModel> wordModels;
    /**
     * Holds the stored word text for each position. A pick replaces the entry at its position. The
     * rebuild in showSuggestionDialog shows these entries, so the other spanned positions then
     * display their stored word rather than the randomly picked suggestion.
     */
    private List<String> originalWordsArray;
    /**
     * Replaced by a new builder on each rebuild, and handed to content_et only once it is
     * complete.
     */
    private SpannableStringBuilder ssb;
    String mainContent = "";
    /**
     * Latest list of phrases from the speech recognizer. Only its first entry is used.
     */
    ArrayList<String> result = null;


    public static final int RecordAudioRequestCode = 109;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_para);

        init();
        speechFromTextInit();
        ActiveProcessingLabels(1);
        loadAds();

        //CLEARING OLD DATABASE TABLES
        database.getInstance(StandardParaActivity.this).suggestionDAO().deleteAllSuggestions();
        database.getInstance(StandardParaActivity.this).wordDAO().deleteAllWords();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end are equal, so the caret goes to the end of the text and nothing is
        // selected.
        content_et.setSelection(content_et.getText().length(), content_et.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * init has already set this activity as the mic view's click listener. A view holds a single
     * click listener, so this one, set later, is the one the mic button runs.
     */
    private void speechFromTextInit() {
        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "Listening...", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                if (intent.resolveActivity(StandardParaActivity.this.getPackageManager()) != null) {
                    // Request code 5 is the only one onActivityResult handles.
                    startActivityForResult(intent, 5);
                } else {
                    Toast.makeText(v.getContext(), "Your Device Doesn't Support Speech To Text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the editor text on a worker thread. Plain words are appended as text. Each word
     * that has alternatives becomes a span showing a random suggestion. The text is set and the
     * prepare-report dialog dismissed only when at least one word row exists.
     */
    private void PopulateDataFromDb(DialogInterface dialogInterface) {
        //To get all words from local storage
        Thread thread = new Thread(() -> {
            wordModels = database.getInstance(StandardParaActivity.this)
                    .wordDAO()
                    .getAllWords();
            ssb = new SpannableStringBuilder("");
            originalWordsArray.clear();
            if (wordModels != null && !wordModels.isEmpty()) {
                for (int i = 0; i < wordModels.size(); i++) {
                    //preparing words
                    if (!wordModels.get(i).isSuggestionExist()) {
                        originalWordsArray.add(wordModels.get(i).getWord());
                        try {
                            ssb.append(wordModels.get(i).getWord());
                        } catch (IndexOutOfBoundsException e) {
                            Log.d(TAG, "PopulateDataFromDb: index out of bound");
                        } catch (Exception e) {
                            Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                        }
                    }
                    //preparing suggestions
                    if (wordModels.get(i).isSuggestionExist()) {
                        originalWordsArray.add(wordModels.get(i).getWord());
                        List<SuggestionModel> tempSuggestionList = database.getInstance(StandardParaActivity.this)
                                .suggestionDAO()
                                .getAllSuggestion(wordModels.get(i).getId());
                        // Example with 3 suggestion rows: nextInt gives 0, 1 or 2, and 0 is moved
                        // to 1, so index 1 is shown two times in three and index 2 once. With a
                        // single row, index 0 stays.
                        int random = new Random().nextInt(tempSuggestionList.size());
                        if (random == 0 && tempSuggestionList.size() > 1)
                            random += 1;
                        try {
                            // The start passed is the current length, so the span covers exactly
                            // the suggestion appended. Passing i ties the span back to this
                            // position when it is tapped.
                            addClickableText(ssb,
                                    ssb.length(),
                                    tempSuggestionList.get(random).getSuggestion(),
                                    i,
                                    wordModels.get(i).getId(),
                                    wordModels.get(i).getColorState());

                        } catch (IndexOutOfBoundsException e) {
                            Log.d(TAG, "PopulateDataFromDb: " + "index out of bound");

                        } catch (Exception e) {
                            Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());

                        }
                    }
                }
                try {
                    // Views may only be touched on the UI thread. LinkMovementMethod is what
                    // routes taps on the text to MyClickableSpan.onClick.
                    runOnUiThread(() -> {
                        content_et.setMovementMethod(LinkMovementMethod.getInstance());
                        content_et.setText(ssb);
                        dialogInterface.dismiss();
                    });

                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Same rebuild, but with no dialog to dismiss. It is used by Edit and Next to redraw the
     * stored result.
     */
    private void PopulateDataFromDb2() {
        //To get all words from local storage
        Thread thread = new Thread(() -> {
            wordModels = database.getInstance(StandardParaActivity.this)
                    .wordDAO()
                    .getAllWords();
            ssb = new SpannableStringBuilder("");
            originalWordsArray.clear();
            if (wordModels != null && !wordModels.isEmpty()) {
                for (int i = 0; i < wordModels.size(); i++) {
                    //preparing words
                    if (!wordModels.get(i).isSuggestionExist()) {
                        originalWordsArray.add(wordModels.get(i).getWord());
                        try {
                            ssb.append(wordModels.get(i).getWord());
                        } catch (IndexOutOfBoundsException e) {
                            Log.d(TAG, "PopulateDataFromDb: index out of bound");
                        } catch (Exception e) {
                            Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());
                        }
                    }
                    //preparing suggestions
                    if (wordModels.get(i).isSuggestionExist()) {
                        originalWordsArray.add(wordModels.get(i).getWord());
                        List<SuggestionModel> tempSuggestionList = database.getInstance(StandardParaActivity.this)
                                .suggestionDAO()
                                .getAllSuggestion(wordModels.get(i).getId());
                        // Same pick as in PopulateDataFromDb. Row 0 (the original word) is skipped
                        // whenever more than one row exists. With a single row, row 0 is used. A
                        // word whose suggestion the user picked shows that stored pick instead.
                        int random = new Random().nextInt(tempSuggestionList.size());
                        if (random == 0 && tempSuggestionList.size() > 1)
                            random += 1;
                        try {
                            addClickableText(ssb,
                                    ssb.length(),
                                    wordModels.get(i).getColorState() == GOLD_COLOR ? wordModels.get(i).getWord()
                                            : tempSuggestionList.get(random).getSuggestion(),
                                    i,
                                    wordModels.get(i).getId(),
                                    wordModels.get(i).getColorState());

                        } catch (IndexOutOfBoundsException e) {
                            Log.d(TAG, "PopulateDataFromDb: " + "index out of bound");

                        } catch (Exception e) {
                            Log.d(TAG, "PopulateDataFromDb: " + e.getMessage());

                        }
                    }
                }
                try {
                    runOnUiThread(() -> {
                        content_et.setMovementMethod(LinkMovementMethod.getInstance());
                        content_et.setText(ssb);
                    });

                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Binds the views, registers this activity as click and text listener, and sets the word
     * limit. onCreate relies on all of these being ready.
     */
    private void init() {

        utilsModel = UtilsModel.getInstance(this);

        // The last text sent for paraphrasing is written here under the key "sp_value" by
        // getParaphrase.
        sp_content = getSharedPreferences("content_sp", Context.MODE_PRIVATE);
        originalWordsArray = new ArrayList<>();
        ssb = new SpannableStringBuilder("");

        loading_pb = findViewById(R.id.commonLayout_loading_pb);

        micBtn = findViewById(R.id.commonLayout_stt_iv);
        content_tv = findViewById(R.id.commonLayout_content_tv);
        content_et = findViewById(R.id.commonLayout_content_et);
        content_et.addTextChangedListener(this);
        content_et.setOnClickListener(this);

        start_new_layout = findViewById(R.id.standard_start_new_ll);
        paraphrase_tv = findViewById(R.id.standard_paraphrase_tv);
        note_tv = findViewById(R.id.standard_note_tv);
        wordCounter_tv = findViewById(R.id.standard_total_words_tv);
        content_iv = findViewById(R.id.standard_content_iv);
        processing_iv = findViewById(R.id.standard_processing_iv);
        edit_iv = findViewById(R.id.standard_edit_iv);
        done_iv = findViewById(R.id.standard_done_iv);
        tv_content = findViewById(R.id.standard_content_tv);
        tv_process = findViewById(R.id.standard_process_text_tv);
        tv_edit = findViewById(R.id.standard_edit_text_tv);
        tv_done = findViewById(R.id.standard_done_text_tv);
        start_new_tv = findViewById(R.id.standard_start_new_tv);
        next_back_tv = findViewById(R.id.standard_final_next_tv);
        done_layout = findViewById(R.id.standard_done_ll);
        edit_layout = findViewById(R.id.standard_edit_ll);

        findViewById(R.id.commonLayout_clear_iv).setOnClickListener(this);
        findViewById(R.id.commonLayout_stt_iv).setOnClickListener(this);
        findViewById(R.id.commonLayout_keyboard_iv).setOnClickListener(this);
        findViewById(R.id.commonLayout_save_iv).setOnClickListener(this);
        findViewById(R.id.standard_back_iv).setOnClickListener(this);
        findViewById(R.id.standard_chooseFile_tv).setOnClickListener(this);

        paraphrase_tv.setOnClickListener(this);
        done_layout.setOnClickListener(this);
        edit_layout.setOnClickListener(this);
        next_back_tv.setOnClickListener(this);
        start_new_tv.setOnClickListener(this);

        // Follows the stored keyboard preference. When the keyboard is off, focusing the editor
        // does not raise the soft keyboard.
        if (Keyboard.getInstance(this).isKeyboardEnabled()) {
            content_et.setShowSoftInputOnFocus(true);

        } else {
            Keyboard.getInstance(this).closeKeyBoard();
            content_et.setShowSoftInputOnFocus(false);
        }


        if (utilsModel.getIsUserPremium())
            allowedLimit = 15000;
        else
            allowedLimit = 5000;

        // For a free user this reads "Words:0/5000" until the first edit.
        wordCounter_tv.setText("Words:".concat("0").concat("/").concat(String.valueOf(allowedLimit)));


    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. The mic button has its own listener, set in
        // speechFromTextInit.
        int id = v.getId();

        if (id == R.id.commonLayout_content_et) {
            if (Keyboard.getInstance(this).isKeyboardEnabled()) {
                content_et.setShowSoftInputOnFocus(true);
            } else {
                Keyboard.getInstance(this).closeKeyBoard();
                content_et.setShowSoftInputOnFocus(false);
            }
        }else if (id == R.id.standard_edit_ll || id == R.id.standard_final_next_tv) {
            PopulateDataFromDb2();
            ActiveProcessingLabels(3);

        } else if (id == R.id.standard_done_ll) {
            ActiveProcessingLabels(4);

        } else if (id == R.id.standard_paraphrase_tv) {

            // Stage 3 sets the button text to the done string, so matching it marks the final
            // step. Setting the plain string drops every span before stage 4 copies the text.
            if (paraphrase_tv.getText().toString().equals(getString(R.string.done))) {
                content_et.setText(content_et.getText().toString());
                ActiveProcessingLabels(4);
            } else {
                if (NetworkModel.getConnectivityStatusString(this)) {
                    //counting words
                    if (!content_et.getText().toString().isEmpty() && content_et.getText().toString().length() > 20) {
                        // Only non-premium users over the limit see the dialog, and its Continue
                        // button still proceeds. Premium users go straight through at any count.
                        if (usedWords > allowedLimit) {
                            if (!utilsModel.getIsUserPremium()) {
                                //if exceeds words limit
                                callWordLimitOutDialog();
                                return;
                            }
                        }
                        callPerformValidationBeforeCheckingPara();
                    } else {
                        utilsModel.callShortToast(getString(R.string.small_content));
                    }
                } else {
                    utilsModel.callShortToast(getString(R.string.no_internet_connection));
                }
            }


        } else if (id == R.id.standard_start_new_tv) {
            // Confirmation is only asked for when there is text to lose.
            if (!content_et.getText().toString().isEmpty()) {
                ClearEditTextConfirmation();
            }
        } else if (id == R.id.commonLayout_clear_iv) {
            ClearEditTextWithoutChoosingFile();
        } else if (id == R.id.commonLayout_stt_iv) {

            // A permission is only requested when not yet granted. Granting it only shows a toast
            // and does not start recognition.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        } else if (id == R.id.commonLayout_keyboard_iv) {
            Keyboard.getInstance(this).setIsKeyboardHideOrVisible();

        } else if (id == R.id.commonLayout_save_iv) {
            showSaveWordOrPdfDialog();

        } else if (id == R.id.standard_chooseFile_tv) {
            showChooseWordOrPdfDialog();

        } else if (id == R.id.standard_back_iv) {
            onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == RESULT_OK && data != null) {
                result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Every recognized phrase is appended to the editor's text with a leading space, and
                // the result replaces the editor text. Example: "hello" then "world" in an empty
                // editor gives " hello world".
                mainContent = content_et.getText().toString() + " " + result.get(0);
                content_et.setText(mainContent);

            }

        }
    }

    /**
     * Asks at runtime only above API level M. At M and below, the file picker opens directly.
     */
    private void isWordPermissionGranted() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, WordChoosePermissionCode);
            } else {
                chooseWordFileFromMobile();
            }
        } else {
            chooseWordFileFromMobile();
        }
    }

    private void chooseWordFileFromMobile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword"});
        // The callback only acts on RESULT_OK with a non-null document Uri. Cancelling the picker
        // changes nothing.
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null && result.getData().getData() != null) {
                    Uri uri = result.getData().getData();
                    ExtractDoc.extractText(this, loading_pb, uri, content_et);
                }
            }
        });
    }

    /**
     * Unlike the Word path, this check also applies at API level M itself. The request is sent
     * under PdfChoosePermissionCode, and a grant under that code opens the PDF picker.
     */
    private void isPdfPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PdfChoosePermissionCode);

            } else {
                choosePdfFileFromMobile();
            }
        } else {
            choosePdfFileFromMobile();
        }
    }

    private void choosePdfFileFromMobile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null && result.getData().getData() != null) {
                    Uri uri = result.getData().getData();
                    ExtractPdf.extractText(this, loading_pb, uri, content_et);
                }
            }
        });
    }

    /**
     * Below API level M nothing is requested.
     */
    private void checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, RecordAudioRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WORDSAVEPERMISSIONCODE:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        saveWordOrPdfFile("word");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    utilsModel.callShortToast(getString(R.string.permission_denied));
                }

                break;

            case WordChoosePermissionCode:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseWordFileFromMobile();
                } else {
                    utilsModel.callShortToast(getString(R.string.permission_denied));
                }
                break;

            case PdfSavePermissionCode:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    saveWordOrPdfFile("pdf");
                } else {
                    utilsModel.callShortToast(getString(R.string.permission_denied));
                }
                break;

            case PdfChoosePermissionCode:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePdfFileFromMobile();

                } else {
                    utilsModel.callShortToast(getString(R.string.permission_denied));
                }
                break;

            case RecordAudioRequestCode:
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    utilsModel.callShortToast(getString(R.string.permission_denied));
                }
                break;

        }
    }


    /**
     * position indexes wordModels and originalWordsArray, and keyWord is the word row id used to
     * look up its suggestion rows. The header shows row 0 and the list shows every row, including
     * row 0 again. Both handlers store the pick and rebuild the whole text.
     */
    private void showSuggestionDialog(int position, int keyWord) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View editView = LayoutInflater.from(this).inflate(R.layout.cust_show_suggestions, null);
        builder.setView(editView);

        TextView original_tv = editView.findViewById(R.id.cust_sug_original_tv);
        ListView suggestion_lv = editView.findViewById(R.id.cust_sug_lv);


        // Runs on the calling thread, which is the UI thread when a span is tapped.
        List<SuggestionModel> modelList = database.getInstance(this)
                .suggestionDAO()
                .getAllSuggestion(keyWord);

        String[] suggestionsArray = new String[modelList.size()];
        for (int i = 0; i < modelList.size(); i++) {
            suggestionsArray[i] = modelList.get(i).getSuggestion();
        }

        AlertDialog dialog = builder.create();
        // prepareReport inserts at least one suggestion row for every word flagged with
        // suggestions, and only those words get spans, so row 0 exists here.
        original_tv.setText(modelList.get(0).getSuggestion());
        original_tv.setOnClickListener(v -> {
            dialog.dismiss();
            Keyboard.getInstance(this).closeKeyBoard();
            try {
                String word = suggestionsArray[0];
                // Removing and then inserting at the same index keeps the list length, so every
                // other position keeps its index.
                originalWordsArray.remove(position);
                originalWordsArray.add(position, word);

                WordModel model1 = wordModels.get(position);
                model1.setColorState(GOLD_COLOR);
                // Overwrites the row's stored word with the pick. PopulateDataFromDb2 shows this
                // stored word for GOLD rows, so the pick survives an Edit or Next.
                model1.setWord(word);
                database.getInstance(StandardParaActivity.this)
                        .wordDAO()
                        .update(model1);

                // Each span is rebuilt with its index i, so later taps still reach the right
                // position.
                ssb = new SpannableStringBuilder("");
                for (int i = 0; i < wordModels.size(); i++) {
                    //preparing words
                    if (!wordModels.get(i).isSuggestionExist()) {
                        ssb.append(originalWordsArray.get(i));
                    }
                    //preparing suggestions
                    if (wordModels.get(i).isSuggestionExist()) {
                        addClickableText(ssb,
                                ssb.length(),
                                originalWordsArray.get(i),
                                i,
                                wordModels.get(i).getId(),
                                wordModels.get(i).getColorState());
                    }
                }
                // Setting the text fires onTextChanged, which updates the word counter for the new
                // text.
                content_et.setText(ssb);

            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, "showSuggestionDialog: " + e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "onClick: " + e.getMessage());
            }

        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, suggestionsArray);
        suggestion_lv.setAdapter(adapter);
        // position1 is the tapped row in the list, while position is the word's place in the text.
        // These are two separate indexes.
        suggestion_lv.setOnItemClickListener((parent, view, position1, id) -> {

            dialog.dismiss();
            Keyboard.getInstance(this).closeKeyBoard();
            try {

                String word = suggestionsArray[position1];
                originalWordsArray.remove(position);
                originalWordsArray.add(position, word);

                WordModel model1 = wordModels.get(position);
                model1.setColorState(GOLD_COLOR);
                model1.setWord(word);
                database.getInstance(StandardParaActivity.this)
                        .wordDAO()
                        .update(model1);

                ssb = new SpannableStringBuilder("");
                for (int i = 0; i < wordModels.size(); i++) {
                    //preparing words
                    if (!wordModels.get(i).isSuggestionExist()) {
                        ssb.append(originalWordsArray.get(i));
                    }
                    //preparing suggestions
                    if (wordModels.get(i).isSuggestionExist()) {
                        addClickableText(ssb,
                                ssb.length(),
                                originalWordsArray.get(i),
                                i,
                                wordModels.get(i).getId(),
                                wordModels.get(i).getColorState());
                    }
                }
                content_et.setText(ssb);

            } catch (IndexOutOfBoundsException e) {
                Log.d(TAG, "showSuggestionDialog: " + e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, "onClick: " + e.getMessage());
            }
        });

        dialog.show();
    }

    /**
     * Shows progress and moves to stage 2 before the request. The failure callback, also taken on
     * an error status, undoes both.
     */
    private void getParaphrase(String content, String language) {
        loading_pb.setVisibility(View.VISIBLE);
        ActiveProcessingLabels(2);
        // The argument content may be cut short, but the history row below stores the full editor
        // text.
        sp_content.edit().putString("sp_value", content).apply();
//        InsertToHistoryTable
        database.getInstance(this).historyDAO()
                .insert(new HistoryModel(content_et.getText().toString(), getCurrentDateAndTime()));

//        Call API
        Thread thread = new Thread(() -> StandardApiClientNew
                .getInstance()
                .getApi()
                .getParaphrase(content, "en")
                .enqueue(new Callback<List<HomeModel>>() {
                    @Override
                    public void onResponse(Call<List<HomeModel>> call, Response<List<HomeModel>> response) {
                        if (response.isSuccessful()) {
                            List<HomeModel> model = response.body();
                            Log.d("resbody", response.body().toString());
                            // When the body is null, neither prepareReport nor the reset in
                            // onFailure runs, so the progress bar stays visible.
                            if (model != null) {
                                prepareReport(model);
                            }

                        } else {
                            // Sending error statuses through onFailure gives them the same toast
                            // and the same reset to stage 1.
                            onFailure(call, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<HomeModel>> call, Throwable t) {
                        // The reset touches views, so it is posted to the UI thread whatever
                        // thread the callback runs on.
                        runOnUiThread(() -> {
                            utilsModel.callShortToast(getString(R.string.something_wrong));
                            ActiveProcessingLabels(1);
                            loading_pb.setVisibility(View.INVISIBLE);
                        });

                    }
                }));
        thread.start();
    }

    /**
     * Highlights each step icon up to the given stage and dims the rest, then sets the controls
     * for that stage. Any value other than 1 to 4 changes nothing. Stage 2 only updates the icons,
     * hides the note and locks the editor; it does not touch the other controls.
     */
    final void ActiveProcessingLabels(int stage) {
        if (stage == 1) {

            setWidgetColorFilter(content_iv, tv_content, 1);
            setWidgetColorFilter(processing_iv, tv_process, 0);
            setWidgetColorFilter(edit_iv, tv_edit, 0);
            setWidgetColorFilter(done_iv, tv_done, 0);
            paraphrase_tv.setVisibility(View.VISIBLE);
            // setFocusable(false) in stages 2 and 4 also clears focus in touch mode. This call
            // turns both back on.
            content_et.setFocusableInTouchMode(true);
            paraphrase_tv.setVisibility(View.VISIBLE);
            paraphrase_tv.setText(getString(R.string.paraphrase));
            start_new_layout.setVisibility(View.INVISIBLE);
            done_layout.setEnabled(false);
            edit_layout.setEnabled(false);
            content_et.setTextSize(14);
            note_tv.setVisibility(View.INVISIBLE);
            content_et.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.INVISIBLE);
        }
        //Processing
        if (stage == 2) {
            setWidgetColorFilter(content_iv, tv_content, 1);
            setWidgetColorFilter(processing_iv, tv_process, 1);
            setWidgetColorFilter(edit_iv, tv_edit, 0);
            setWidgetColorFilter(done_iv, tv_done, 0);
            content_et.setFocusable(false);

            note_tv.setVisibility(View.INVISIBLE);


        } else if (stage == 3) {
            //edit
            setWidgetColorFilter(content_iv, tv_content, 1);
            setWidgetColorFilter(processing_iv, tv_process, 1);
            setWidgetColorFilter(edit_iv, tv_edit, 1);
            setWidgetColorFilter(done_iv, tv_done, 0);
            paraphrase_tv.setVisibility(View.VISIBLE);
            // onClick compares the button text with this string to decide whether a tap finishes
            // the text or starts a paraphrase.
            paraphrase_tv.setText(R.string.done);
            done_layout.setEnabled(true);
            edit_layout.setEnabled(true);
            start_new_layout.setVisibility(View.INVISIBLE);

            content_et.setFocusableInTouchMode(true);
            next_back_tv.setText(getString(R.string.next));
            start_new_tv.setEnabled(false);

            content_et.setTextSize(18);
            note_tv.setVisibility(View.VISIBLE);
            content_et.setVisibility(View.VISIBLE);
            content_tv.setVisibility(View.INVISIBLE);

            ViewTooltip
                    .on(done_layout)
                    .autoHide(true, 1000)
                    .position(ViewTooltip.Position.BOTTOM)
                    .animation(new ViewTooltip.FadeTooltipAnimation(500))
                    .text(getString(R.string.click_here_to_final))
                    .show();

        } else if (stage == 4) {
            // done
            setWidgetColorFilter(content_iv, tv_content, 1);
            setWidgetColorFilter(processing_iv, tv_process, 1);
            setWidgetColorFilter(edit_iv, tv_edit, 1);
            setWidgetColorFilter(done_iv, tv_done, 1);
            paraphrase_tv.setVisibility(View.INVISIBLE);
            start_new_layout.setVisibility(View.VISIBLE);
            content_et.setFocusable(false);
            // In stage 4 this label reads edit, and tapping it takes the same branch as Edit, back
            // to stage 3.
            next_back_tv.setText(getString(R.string.edit));
            start_new_tv.setEnabled(true);
            content_et.setTextSize(14);
            note_tv.setVisibility(View.INVISIBLE);
            content_et.setVisibility(View.INVISIBLE);
            content_tv.setVisibility(View.VISIBLE);
            // The read-only copy gets plain text only, so no spans and no span colours are carried
            // over.
            content_tv.setText(content_et.getText().toString());
            ViewTooltip
                    .on(edit_layout)
                    .autoHide(true, 1000)
                    .position(ViewTooltip.Position.BOTTOM)
                    .animation(new ViewTooltip.FadeTooltipAnimation(500))
                    .text(R.string.click_here_to_edit)
                    .show();
        }
    }

    /**
     * The span is added only when spaceCounter is at least the current length and the key is not
     * negative; callers pass the current length. Example: the builder holds "The " (length 4) and
     * the word is "quick", so the span covers indexes 4 to 9. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
     * typed at either edge out of the span.
     */
    private void addClickableText(SpannableStringBuilder sb, int spaceCounter, String word, int index, int keyOfWord, int colorState) {
        try {
            if (spaceCounter - sb.length() >= 0 && keyOfWord >= 0) {
                sb.append(word);
                MyClickableSpan myClickableSpan = new MyClickableSpan(this, colorState, index, keyOfWord, word);
                sb.setSpan(myClickableSpan, spaceCounter, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, "addClickableText: " + e.getMessage());
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // trim() before splitting keeps leading and trailing whitespace from adding tokens. An
        // empty editor still counts as 1, because splitting "" yields one empty token, so the
        // counter is set to 0 for it below. Example: " a  b " gives "a  b", which gives 2.
        usedWords = s.toString().trim().split("\\s+").length;
        // Example for a free user with 12 words: "Words:12/5000".
        wordCounter_tv.setText("Words:".concat(String.valueOf(usedWords)).concat("/").concat(String.valueOf(allowedLimit)));

        // Empty or whitespace-only text shows "Words: 0", without the limit part.
        if (s.toString().trim().isEmpty())
            wordCounter_tv.setText("Words: 0");

        // Over the limit, for example 5001 words for a free user, the counter turns red. Otherwise
        // it uses the fixed RGB colour set below.
        if (usedWords > allowedLimit) {
            wordCounter_tv.setTextColor(ColorStateList.valueOf(Color.RED));
        } else {
            wordCounter_tv.setTextColor(ColorStateList.valueOf(Color.rgb(39, 133, 105)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Carries the word's position and its word row id, so a tap can open the matching suggestions.
     * The colour state it receives decides how the span is painted.
     */
    private class MyClickableSpan extends ClickableSpan {
        String originalText = "";
        int arrayIndex = 0;
        int suggestionKey = 0;
        int colorState = 0;
        Context context;

        MyClickableSpan(Context context, int colorState, int arrayIndex, int suggestionKey, String value) {
            this.arrayIndex = arrayIndex;
            this.suggestionKey = suggestionKey;
            this.colorState = colorState;
            originalText = value;
            this.context = context;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Every span is underlined. A NO_COLOR state keeps the paint's current colour, because
            // the parent's link colouring is not applied here.
            ds.setUnderlineText(true);
            if (colorState == RED_COLOR)
                ds.setColor(Color.parseColor("#1976d2"));
            if (colorState == GOLD_COLOR) {
                ds.setColor(Color.parseColor("#388e3c"));
            }

        }

        @Override
        public void onClick(@NonNull View widget) {
            if (widget != null) {
                // Turns off the soft keyboard first, so tapping a word inside the editor opens
                // only the dialog.
                content_et.setShowSoftInputOnFocus(false);
                showSuggestionDialog(arrayIndex, suggestionKey);
            }
        }
    }

    /**
     * type 1 shows a step as reached and type 0 as pending. Any other value leaves the step as it
     * is. SRC_IN tints only the icon's opaque pixels.
     */
    private void setWidgetColorFilter(ImageView imageView_icon, TextView tv_text, int type) {
        if (type == 1) {
            imageView_icon.setColorFilter(ContextCompat.getColor(this, R.color.colorWhiteAlpha), PorterDuff.Mode.SRC_IN);
            tv_text.setTextColor(ContextCompat.getColor(this, R.color.colorWhiteAlpha));
        }
        if (type == 0) {
            imageView_icon.setColorFilter(ContextCompat.getColor(this, R.color.colorGrayLight2), PorterDuff.Mode.SRC_IN);
            tv_text.setTextColor(ContextCompat.getColor(this, R.color.colorGrayLight2));
        }
    }

    /**
     * Continue clears the text and returns the screen to stage 1. Cancel only closes the dialog.
     */
    private void ClearEditTextConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View editView = LayoutInflater.from(this).inflate(R.layout.diag_clear_content, null);
        builder.setView(editView);
        TextView continueTv = editView.findViewById(R.id.diag_conf_continue_tv);
        TextView cancelTv = editView.findViewById(R.id.diag_conf_cancel_tv);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        continueTv.setOnClickListener(v -> {
            dialog.dismiss();
            ActiveProcessingLabels(1);
            content_et.setText("");
        });
        cancelTv.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Reuses the start-new dialog layout with its own message and button text. It clears the text
     * but leaves the stage as it is.
     */
    private void ClearEditTextWithoutChoosingFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View editView = LayoutInflater.from(this).inflate(R.layout.diag_clear_content, null);
        builder.setView(editView);
        TextView messageTv = editView.findViewById(R.id.diag_message_tv);
        TextView continueTv = editView.findViewById(R.id.diag_conf_continue_tv);
        TextView cancelTv = editView.findViewById(R.id.diag_conf_cancel_tv);

        messageTv.setText(R.string.do_you_really_want_to_clear);
        continueTv.setText(R.string.yes);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        continueTv.setOnClickListener(v -> {

            dialog.dismiss();
            content_et.setText("");
        });
        cancelTv.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Free users get an interstitial ad, preloaded for the back press, and a banner ad. For
     * premium users the ad row is hidden.
     */
    private void loadAds() {
        adContainerView = findViewById(R.id.standard_ad_view_container);
        if (! utilsModel.getIsUserPremium()) {
            loadInterAd();
            BannerAd.loadBannerAd(this,adContainerView);
        }else {
            findViewById(R.id.standard_ad_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (utilsModel.getIsUserPremium()) {
            super.onBackPressed();
            startActivity(new Intent(StandardParaActivity.this, IntroActivity.class));
            finish();
            return;
        }else {
            if (interstitial_Ad != null) {
                interstitial_Ad.show(StandardParaActivity.this);
            } else {
                super.onBackPressed();
                startActivity(new Intent(StandardParaActivity.this, IntroActivity.class));
                finish();
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Start replaces the stored words with this response
     * and moves to stage 3. Cancel hides the progress bar and returns to stage 1.
     */
    final void prepareReport(List<HomeModel> model) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.prepare_report))
                    .setMessage(getResources().getString(R.string.click_on_start))
                    .setCancelable(false);

            builder.setPositiveButton(getResources().getString(R.string.start),
                    (dialogInterface, i) -> {
                        Thread thread = new Thread(() -> {

                            //Delete old data
                            database.getInstance(StandardParaActivity.this).suggestionDAO().deleteAllSuggestions();
                            // Both tables are emptied first, so rows from an earlier response
                            // never mix with this one.
                            database.getInstance(StandardParaActivity.this).wordDAO().deleteAllWords();

                            //Fill new data
                            for (HomeModel homeModel : model) {

                                List<String> suggestionList = homeModel.getSuggestions();
                                // A null list marks a plain word. A list that is not null, even an
                                // empty one, makes the word clickable.
                                if (suggestionList == null) {
                                    //Inserting Word
                                    database.getInstance(StandardParaActivity.this).wordDAO().insert(new WordModel(homeModel.getWord(), false, NO_COLOR));
                                } else {
                                    //Inserting word
                                    long key = database.getInstance(StandardParaActivity.this).wordDAO().insert(new WordModel(homeModel.getWord(), true, RED_COLOR));

                                    // The loop runs size + 1 times. Index 0 stores the original
                                    // word and index j stores suggestion j - 1. Example: "big"
                                    // with ["large", "huge"] stores big, large, huge. An empty
                                    // list stores only the original word.
                                    for (int j = 0; j < homeModel.getSuggestions().size() + 1; j++) {
                                        if (j == 0) {
                                            //Inserting original word as a suggestion
                                            database.getInstance(StandardParaActivity.this).suggestionDAO().insert(new SuggestionModel((int) key, homeModel.getWord()));
                                        } else {
                                            //Inserting suggestions
                                            database.getInstance(StandardParaActivity.this).suggestionDAO().insert(new SuggestionModel((int) key, homeModel.getSuggestions().get(j - 1)));
                                        }
                                    }
                                }
                            }

                            // The rebuild starts on its own thread. Stage 3 is posted below
                            // without waiting for it to set the text.
                            PopulateDataFromDb(dialogInterface);

                            runOnUiThread(() -> {
                                loading_pb.setVisibility(View.INVISIBLE);
                                ActiveProcessingLabels(3);
                            });
                        });
                        thread.start();

                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                // This button handler already runs on the UI thread, and runOnUiThread then runs
                // the reset at once.
                runOnUiThread(() -> {
                    loading_pb.setVisibility(View.INVISIBLE);
                    ActiveProcessingLabels(1);
                });
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            Log.d("", e.getMessage());
        }

    }

    private void callWordLimitOutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(StandardParaActivity.this);
            View view1 = LayoutInflater.from(StandardParaActivity.this).inflate(R.layout.diag_cust_word_limit, null);
            builder.setView(view1);

            TextView continueTv = view1.findViewById(R.id.cust_word_continue_tv);
            TextView upgradeBtn = view1.findViewById(R.id.cust_word_upgrade_btn);

            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for cornered corners

            // Upgrade opens the product screen and leaves the text unsent. Continue sends the
            // text, which is cut to the free limit.
            upgradeBtn.setOnClickListener(v -> {
                Intent intent = new Intent(StandardParaActivity.this, ProductActivity.class);
                intent.putExtra("intent coming from", "standard activity");
                startActivity(intent);
                dialog.dismiss();
            });
            continueTv.setOnClickListener(v -> {
                dialog.dismiss();
                callPerformValidationBeforeCheckingPara();
            });

            dialog.show();

        } catch (NullPointerException e) {
            Log.d(TAG, "callWordLimitOutDialog: " + e.getMessage());
        }
    }

    private void callPerformValidationBeforeCheckingPara() {
        // Counts untrimmed text, so leading whitespace adds one token: " a b" counts 3. Text that
        // is only whitespace splits to an empty array, and a count of 0 stops here. For example,
        // 21 spaces pass the length check in onClick but end here.
        int usedWordsCount = content_et.getText().toString().split("\\s+").length;
        String usedContent = content_et.getText().toString();

        if (usedWordsCount < 1) {
            return;
        }
        if (!utilsModel.getIsUserPremium()) {
            // Compares words but cuts characters. 6000 words are sent as their first 5000
            // characters. More than 5000 words take at least 9999 characters, so the substring is
            // always in range. The premium branch uses 25000 in the same way.
            if (usedWordsCount > 5000)
                usedContent = usedContent.substring(0, 5000);

            getParaphrase(usedContent, "en");

        } else if (utilsModel.getIsUserPremium()) {
            if (usedWordsCount > 25000)
                usedContent = usedContent.substring(0, 25000);

            getParaphrase(usedContent, "en");
        }

    }

    private void getHistoryItem() {
        Intent intent = new Intent(StandardParaActivity.this, HistoryActivity.class);
        // Replaces the editor text with the "history" extra only when the result is OK and the
        // extra is present.
        activityLauncher.launch(intent, (ActivityResult result) -> {
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() != null && result.getData().hasExtra("history")) {
                    content_et.setText(result.getData().getStringExtra("history"));
                }
            }
        });
    }

    private String getCurrentDateAndTime() {
        // 24-hour clock, formatted in the default locale and time zone. Used as the history
        // entry's timestamp.
        String pattern = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    private void saveWordOrPdfFile(String type) {
        // Text shorter than 20 characters is refused, and exactly 20 is accepted.
        if (content_et.getText().toString().length() < 20) {
            utilsModel.callShortToast("Too short to save");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View editView = LayoutInflater.from(this).inflate(R.layout.diag_file_name, null);
            builder.setView(editView);
            TextView saveTv = editView.findViewById(R.id.diag_fileName_save_tv);
            EditText fileNameEt = editView.findViewById(R.id.diag_fileName_et);

            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            saveTv.setOnClickListener(v -> {
                // An empty name only shows a toast. The dismiss below still runs, so the dialog
                // closes either way.
                if (fileNameEt.getText().toString().length() < 1) {

                    utilsModel.callShortToast(getResources().getString(R.string.enter_valid_name));

                } else {

                    // "word" saves a Word file. Any other type saves a PDF.
                    if (type.equals("word"))
                        SaveWordFile.SaveWordFile(this, fileNameEt.getText().toString(), content_et.getText().toString());
                    else
                        PdfFile.SavePdfFile(this, fileNameEt.getText().toString(), content_et.getText().toString());
                }
                dialog.dismiss();
            });
            dialog.show();

        }

    }

    private void showSaveWordOrPdfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StandardParaActivity.this);
        View view1 = LayoutInflater.from(StandardParaActivity.this).inflate(R.layout.diag_word_or_pdf, null);
        builder.setView(view1);

        ImageView wordIv = view1.findViewById(R.id.home_word_iv);
        ImageView pdfIv = view1.findViewById(R.id.home_pdf_iv);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for cornered corners

        wordIv.setOnClickListener(v -> {
            dialog.dismiss();
            // The save code sent with the request tells onRequestPermissionsResult which format to
            // save once the permission is granted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WORDSAVEPERMISSIONCODE);
                    dialog.dismiss();
                } else {
                    saveWordOrPdfFile("word");
                }
            } else {
                saveWordOrPdfFile("word");
            }
        });

        pdfIv.setOnClickListener(v -> {
            dialog.dismiss();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PdfSavePermissionCode);
                } else {
                    saveWordOrPdfFile("pdf");
                }
            } else {
                saveWordOrPdfFile("pdf");
            }


        });
        dialog.show();
    }

    private void showChooseWordOrPdfDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StandardParaActivity.this);
        View view1 = LayoutInflater.from(StandardParaActivity.this).inflate(R.layout.diag_word_or_pdf, null);
        builder.setView(view1);

        ImageView wordIv = view1.findViewById(R.id.home_word_iv);
        ImageView pdfIv = view1.findViewById(R.id.home_pdf_iv);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//for cornered corners

        // Each choice closes the dialog and goes through its own permission check before its
        // picker opens.
        wordIv.setOnClickListener(v -> {
            dialog.dismiss();
            isWordPermissionGranted();
        });

        pdfIv.setOnClickListener(v -> {
            dialog.dismiss();
            isPdfPermissionGranted();
        });
        dialog.show();
    }

//    AD

    private InterstitialAd interstitial_Ad;

    public void loadInterAd() {
        // The completion listener is empty, so loading starts without waiting for initialization
        // to finish.
        MobileAds.initialize(StandardParaActivity.this, initializationStatus -> {
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, AdIds.interId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitial_Ad = interstitialAd;
                        // Dismissing the ad finishes the back navigation that onBackPressed
                        // deferred.
                        interstitial_Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(StandardParaActivity.this, IntroActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field after the ad shows means a later back press
                                // takes the direct path.
                                interstitial_Ad = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        interstitial_Ad = null;
                    }
                });

    }

    /**
     * Built by a field initializer, so it exists before onCreate runs. Each launch supplies its
     * own result callback.
     */
    protected final launchActivityResult<Intent, ActivityResult> activityLauncher =
            launchActivityResult.registerActivityForResult(this);


}
