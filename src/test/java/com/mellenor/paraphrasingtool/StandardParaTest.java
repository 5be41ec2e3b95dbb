/*
 * Robolectric tests of the standard paraphrase screen, the history list and the way back home, run
 * against the local test server with a user logged in before each test. In the main flow, text in
 * the editor is sent with the paraphrase button and a report AlertDialog is confirmed. The
 * server's reply then turns words that have suggestions into ClickableSpans. Tapping a span opens
 * a suggestion list, and a pick replaces that word in the editor and updates the database's word
 * table. Results are read from the views, the database singleton, shared preferences, toasts and
 * the queue of started intents.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mellenor.paraphrasingtool.activities.HistoryActivity;
import com.mellenor.paraphrasingtool.activities.IntroActivity;
import com.mellenor.paraphrasingtool.activities.ProductActivity;
import com.mellenor.paraphrasingtool.activities.StandardParaActivity;
import com.mellenor.paraphrasingtool.database.database;
import com.mellenor.paraphrasingtool.models.HistoryModel;
import com.mellenor.paraphrasingtool.models.WordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardParaTest extends PhoneTest {
    /**
     * Sample input long enough to pass the minimum-length check that rejects "Too short to send.".
     */
    private static final String TEXT = "The quick brown fox jumped over the lazy dog.";

    @Before
    public void setUp() throws Exception {
        Phone.login(server.user("demo@example.com"));
    }

    private static StandardParaActivity open() {
        return Robolectric.buildActivity(StandardParaActivity.class).setup().get();
    }

    private static EditText editor(Activity activity) {
        return activity.findViewById(R.id.commonLayout_content_et);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the latest dialog is a showing AlertDialog whose positive button exists.
     * getButton returns null until the dialog has been built, so this check avoids clicking null.
     */
    private static AlertDialog waitForReport() throws InterruptedException {
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the editor's clickable spans sorted by start offset, since getSpans promises no
     * order; index 0 is then the first suggested word in the text.
     */
    private static ClickableSpan[] spans(EditText editor) {
        Spanned text = editor.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    /** Types the text, sends it, starts on the report and waits for the suggestions. */
    private static void paraphrase(StandardParaActivity para, String content) throws InterruptedException {
        // The wait ends only when the button reads "done" and at least one span exists, which
        // means the reply has been applied to the editor.
        EditText editor = editor(para);
        editor.setText(content);
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        waitForReport().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> para.getString(R.string.done).equals(text(para, R.id.standard_paraphrase_tv))
                && spans(editor).length > 0);
    }

    @Test
    public void paraphraseOffersSuggestionsAndGivesTheFinalText() throws Exception {
        StandardParaActivity para = open();
        EditText editor = editor(para);
        paraphrase(para, TEXT);

        // The word table stores the sent text as pieces that rebuild it exactly when joined,
        // spaces and punctuation included. The whole input also becomes the first history entry.
        StringBuilder stored = new StringBuilder();
        for (WordModel word : database.getInstance(para).wordDAO().getAllWords()) {
            stored.append(word.getWord());
        }
        assertEquals(TEXT, stored.toString());
        assertEquals(TEXT, database.getInstance(para).historyDAO().getAllHistory().get(0).getContent());

        // "quick" is the first word with suggestions; row 0 of its dialog is the word itself.
        spans(editor)[0].onClick(editor);
        Dialog suggestions = ShadowDialog.getLatestDialog();
        assertEquals("quick", ((TextView) suggestions.findViewById(R.id.cust_sug_original_tv)).getText().toString());
        ListView list = suggestions.findViewById(R.id.cust_sug_lv);
        // Row 1 is the first real alternative; clicking that row replaces the word in the editor.
        String picked = (String) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);

        String changed = TEXT.replace("quick", picked);
        assertEquals(changed, editor.getText().toString());
        // After the pick, the stored piece at index 2 carries colour state 2.
        assertEquals(2, database.getInstance(para).wordDAO().getAllWords().get(2).getColorState());

        // A second tap, now on "done", shows the final text in a read-only TextView. It hides the
        // editor as INVISIBLE, which keeps its layout space.
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        assertEquals(changed, text(para, R.id.commonLayout_content_tv));
        assertEquals(View.VISIBLE, para.findViewById(R.id.commonLayout_content_tv).getVisibility());
        assertEquals(View.INVISIBLE, editor.getVisibility());

        // Next brings the editor back. The spans are rebuilt, and the picked word stays in the
        // text.
        para.findViewById(R.id.standard_final_next_tv).performClick();
        Phone.waitFor(() -> spans(editor).length > 0);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertTrue(editor.getText().toString().contains(picked));

        // A second run in the same screen, after Start new, rebuilds a pick from its own words.
        String second = "Happy children quickly painted bright pictures during the long afternoon.";
        // Start new, once confirmed, empties the editor so the second run starts from a clear
        // screen.
        para.findViewById(R.id.standard_start_new_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_conf_continue_tv).performClick();
        paraphrase(para, second);
        spans(editor)[0].onClick(editor);
        suggestions = ShadowDialog.getLatestDialog();
        String original = ((TextView) suggestions.findViewById(R.id.cust_sug_original_tv)).getText().toString();
        list = suggestions.findViewById(R.id.cust_sug_lv);
        String secondPick = (String) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        // The expected text replaces only the first whole-word match, bounded by \b. For example,
        // if the original were "quick", the "quick" inside "quickly" would stay.
        assertEquals(second.replaceFirst("\\b" + original + "\\b", secondPick), editor.getText().toString());
    }

    @Test
    public void paraphraseNeedsLongerTextAndANetworkAndCancelOrAServerErrorGoesBack() throws Exception {
        StandardParaActivity para = open();
        // Input under the minimum length gives the small-content toast and sends nothing.
        editor(para).setText("Too short to send.");
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        assertEquals(para.getString(R.string.small_content), ShadowToast.getTextOfLatestToast());

        editor(para).setText(TEXT);
        // The real network info is kept so it can be restored. With none active, the screen shows
        // the no-connection toast and opens no dialog.
        ConnectivityManager cm = (ConnectivityManager) para.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        assertEquals(para.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(network);
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        // Cancelling the report dialog puts the button back to "paraphrase", hides the progress
        // bar and stores no words.
        waitForReport().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(para.getString(R.string.paraphrase), text(para, R.id.standard_paraphrase_tv));
        assertEquals(View.INVISIBLE, para.findViewById(R.id.commonLayout_loading_pb).getVisibility());
        assertTrue(database.getInstance(para).wordDAO().getAllWords().isEmpty());

        // With the server failing, the request ends in the something-wrong toast and the same
        // reset screen. The finally block brings the shared server back up for later tests, even
        // if the wait fails.
        server.setDown(true);
        try {
            para.findViewById(R.id.standard_paraphrase_tv).performClick();
            Phone.waitFor(() -> para.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setDown(false);
        }
        assertEquals(para.getString(R.string.paraphrase), text(para, R.id.standard_paraphrase_tv));
        assertEquals(View.INVISIBLE, para.findViewById(R.id.commonLayout_loading_pb).getVisibility());
    }

    @Test
    public void aFreeUserOverTheWordLimitGetsTheLimitDialog() throws Exception {
        // 5001 words of "cat " pass the free limit, so the word-limit dialog opens instead of the
        // report. Its upgrade button leads to ProductActivity tagged as coming from the standard
        // activity.
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 5001; i++) {
            words.append("cat ");
        }
        StandardParaActivity para = open();
        editor(para).setText(words);
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        limit.findViewById(R.id.cust_word_upgrade_btn).performClick();
        Intent upgrade = shadowOf(para).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("standard activity", upgrade.getStringExtra("intent coming from"));

        // Continue sends a cut input. The value saved under content_sp is the first 5000
        // characters of the 20004 typed, which is 1250 copies of "cat ".
        para.findViewById(R.id.standard_paraphrase_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cust_word_continue_tv).performClick();
        waitForReport();
        String sent = para.getSharedPreferences("content_sp", Context.MODE_PRIVATE).getString("sp_value", "");
        assertEquals(words.substring(0, 5000), sent);
    }

    @Test
    public void editorToolsClearStartNewKeyboardAndSpeech() throws Exception {
        StandardParaActivity para = open();
        EditText editor = editor(para);
        editor.setText(TEXT);
        // Clear asks first: cancel keeps the text, and continue empties it.
        para.findViewById(R.id.commonLayout_clear_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_conf_cancel_tv).performClick();
        assertEquals(TEXT, editor.getText().toString());
        para.findViewById(R.id.commonLayout_clear_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_conf_continue_tv).performClick();
        assertEquals("", editor.getText().toString());

        editor.setText(TEXT);
        // Start new also empties the editor and sets the button back to "paraphrase".
        para.findViewById(R.id.standard_start_new_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_conf_continue_tv).performClick();
        assertEquals("", editor.getText().toString());
        assertEquals(para.getString(R.string.paraphrase), text(para, R.id.standard_paraphrase_tv));

        // The editor starts with the soft keyboard off. The keyboard icon turns it on, shows a
        // toast and stores the choice in the keyboard preferences.
        assertFalse(editor.getShowSoftInputOnFocus());
        para.findViewById(R.id.commonLayout_keyboard_iv).performClick();
        assertEquals("Keyboard enabled", ShadowToast.getTextOfLatestToast());
        editor.performClick();
        assertTrue(editor.getShowSoftInputOnFocus());
        assertTrue(para.getSharedPreferences("keyboard", Context.MODE_PRIVATE).getBoolean("setKeyboardValue", false));

        // The phone's speech recognizer answers the microphone.
        Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Registers a resolve entry for the recognize-speech intent with the shadow package
        // manager, so the speech intent resolves and the microphone can start it.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(para.getPackageManager()).addResolveInfoForIntent(speech, recognizer);
        dictate(para, "hello world");
        // A dictated phrase is appended after one space, so on an empty editor the result starts
        // with a space. In the next step, typed text is kept and the new phrase follows it.
        assertEquals(" hello world", editor.getText().toString());

        // What is typed in between stays, and the next phrase follows it.
        editor.setText("Typed.");
        dictate(para, "and spoken");
        assertEquals("Typed. and spoken", editor.getText().toString());
    }

    /** Taps the microphone, and the recognizer answers with the phrase. */
    private static void dictate(StandardParaActivity para, String phrase) {
        // Takes the intent the microphone started for a result and answers it with RESULT_OK and a
        // one-item EXTRA_RESULTS list, as a recognizer would.
        para.findViewById(R.id.commonLayout_stt_iv).performClick();
        Intent asked = shadowOf(para).getNextStartedActivityForResult().intent;
        shadowOf(para).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(phrase))));
    }

    @Test
    public void historyListsSearchesAndSharesPastInputs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Two history rows are inserted straight into the database before the activity opens, so
        // the list starts with both.
        database.getInstance(context).historyDAO().insert(new HistoryModel("An older text about cats", "2026/11/02 10:00:00"));
        database.getInstance(context).historyDAO().insert(new HistoryModel("A newer text about dogs", "2026/12/17 09:30:00"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.history_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        EditText search = history.findViewById(R.id.history_search_et);
        // Search ignores case in the content ("CATS" finds the cats text) and also matches the
        // date string, leaving one row each time.
        search.setText("CATS");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("2026/12");
        assertEquals(1, list.getAdapter().getItemCount());
        // The list must be measured and laid out before findViewHolderForAdapterPosition returns a
        // holder for row 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cust_history_date_tv);
        assertEquals("2026/12/17 09:30:00", date.getText().toString());

        // Tapping a row shares its content through a chooser; the share intent itself is the
        // chooser's EXTRA_INTENT.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A newer text about dogs", share.getStringExtra(Intent.EXTRA_TEXT));

        // The clear icon, used while filtered, brings the list back to both rows, so both history
        // entries are still there.
        history.findViewById(R.id.history_clear_iv).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void backLeadsHomeAfterTheInterstitialForAFreeUser() throws Exception {
        // Back does not finish the screen at once. It finishes only after further looper work, and
        // it then starts the home screen.
        StandardParaActivity para = open();
        shadowOf(Looper.getMainLooper()).idle();
        para.onBackPressed();
        assertFalse(para.isFinishing());
        Phone.waitFor(para::isFinishing);
        assertEquals(IntroActivity.class.getName(), shadowOf(para).getNextStartedActivity().getComponent().getClassName());
    }
}
