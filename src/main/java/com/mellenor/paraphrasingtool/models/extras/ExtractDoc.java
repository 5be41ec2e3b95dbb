package com.mellenor.paraphrasingtool.models.extras;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mellenor.paraphrasingtool.R;

import java.io.InputStream;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class ExtractDoc {


    /**
     * Reads a .docx file on a background thread and shows its text. The context must be an
     * Activity. If the stream is null, the progress bar stays visible. If reading fails, it is
     * hidden and a toast says so.
     */
    public static void extractText(Context context, ProgressBar progressBar, Uri path, EditText textView) {
        Activity activity = (Activity) context;
        progressBar.setVisibility(View.VISIBLE);

        new Thread(() -> {
            try (InputStream inputStream = activity.getContentResolver().openInputStream(path)) {
                if (inputStream == null)
                    return;

                StringBuilder fileContent = new StringBuilder();

                XWPFDocument document = new XWPFDocument(inputStream);
                XWPFWordExtractor extractor = new XWPFWordExtractor(document);
                fileContent.append(extractor.getText());

                // View updates must run on the UI thread.
                activity.runOnUiThread(() -> {
                    textView.setText(fileContent);
                    progressBar.setVisibility(View.INVISIBLE);
                });

            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    UtilsModel.getInstance(activity).callShortToast(activity.getString(R.string.something_wrong));
                });
            }
        }).start();
    }


}
