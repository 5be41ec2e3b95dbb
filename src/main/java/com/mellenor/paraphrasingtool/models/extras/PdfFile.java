/*
 * Saves text as a one-paragraph PDF in Downloads/Paraphrasing tool through MediaStore. An entry is
 * inserted only on Android 10 (API 29) and later; below that the URI stays null and nothing is
 * written or shown.
 */
package com.mellenor.paraphrasingtool.models.extras;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileNotFoundException;

public class PdfFile {

    public static void SavePdfFile(Context mContext, String title, String content) {
        Document document = new Document();
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // A title of "notes" gives the display name "notes.pdf".
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, title.concat(".pdf"));
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Paraphrasing tool/");
            uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
        }

        if (uri != null) {
            try {
                // The "wa" mode opens the new entry for writing in append mode; PdfWriter must be
                // bound to the stream before document.open.
                PdfWriter.getInstance(document, contentResolver.openOutputStream(uri, "wa"));
                document.open();
                document.addAuthor("exampleauthor");
                document.add(new Paragraph(content));
                document.close();
                // Shown only once the document has been closed without an exception.
                UtilsModel.getInstance(mContext).callLongToast("File saved in download directory");
            } catch (FileNotFoundException | DocumentException e) {
                e.printStackTrace();
            }
        }
    }

}
