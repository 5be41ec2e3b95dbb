/*
 * Reads a PDF from a content URI on a new thread, appends the text of every page in order, and
 * posts the result to an EditText on the UI thread. The progress bar is shown before the thread
 * starts and hidden when the text arrives or extraction fails.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.mellenor.paraphrasingtool.R;

import java.io.InputStream;

public class ExtractPdf {

    private static final String TAG = "ExtractPdf";

    public static void extractText(Context context, ProgressBar progressBar, Uri path, EditText textView) {
        // The cast throws ClassCastException unless the context is an Activity, which
        // runOnUiThread below needs.
        Activity activity = (Activity) context;
        progressBar.setVisibility(View.VISIBLE);

        new Thread(() -> {
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(path);
                // A null stream ends the thread with the progress bar still visible and the text
                // unchanged.
                if (inputStream == null)
                    return;
                StringBuilder fileContent = new StringBuilder();
                PdfReader pdfReader = new PdfReader(inputStream);
                int n = pdfReader.getNumberOfPages();
                // iText numbers pages from 1, so the loop runs from 1 to n inclusive; page texts
                // are joined with no separator.
                for (int i = 1; i <= n; i++) {
                    fileContent.append(PdfTextExtractor.getTextFromPage(pdfReader, i));
                }
                pdfReader.close();

                activity.runOnUiThread(() -> {
                    textView.setText(fileContent);
                    progressBar.setVisibility(View.INVISIBLE);
                });

            } catch (Exception e) {
                // Every failure is logged, the progress bar hidden and a toast shown.
                Log.d(TAG, "extractPdfFile: " + e.getMessage());
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    UtilsModel.getInstance(activity).callShortToast(activity.getString(R.string.something_wrong));
                });
            }
        }).start();
    }

}
