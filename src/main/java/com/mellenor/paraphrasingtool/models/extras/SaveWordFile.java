/*
 * Saves text as a .docx file in Downloads/Paraphrasing Tool through MediaStore, using Apache POI.
 * An entry is inserted only on Android 10 (API 29) and later; otherwise the URI is null and the
 * method returns without writing. On an IOException the inserted entry is deleted and an error
 * toast is shown.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.mellenor.paraphrasingtool.R;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public class SaveWordFile {


    public static void SaveWordFile(Context mContext, String title, String content) {
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title.concat(".docx"));
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Paraphrasing Tool/");
            uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        }

        // The document is built even when no URI was obtained, but it is only written inside the
        // branch below.
        XWPFDocument document = new XWPFDocument();

        if (uri != null) {
            try (OutputStream outputStream = contentResolver.openOutputStream(uri, "wa")) {
                XWPFParagraph xwpfParagraph = document.createParagraph();
                XWPFRun xwpfParagraphLine = xwpfParagraph.createRun();
                xwpfParagraphLine.setText(content);
                // write serializes the whole document to the stream; the try-with-resources also
                // closes the stream if write throws.
                document.write(outputStream);
                outputStream.close();
                UtilsModel.getInstance(mContext).callLongToast("Word file saved in download directory");
            } catch (IOException e) {
                e.printStackTrace();
                // A file that could not be written is not left in Downloads.
                contentResolver.delete(uri, null, null);
                UtilsModel.getInstance(mContext).callLongToast(mContext.getString(R.string.something_wrong));
            }

        }
    }


}
