/*
 * Robolectric tests of StandardParaActivity's document import and export. Import goes through the
 * choose-file dialog, a permission request with a code per format, a grant, and an
 * ACTION_OPEN_DOCUMENT picker whose result is a content Uri registered with real Word or PDF
 * bytes. Export goes through the Downloads provider registered under the MediaStore authority. It
 * records each insert and backs it with a temporary file, so the written document can be read back
 * with POI or iText.
 */
package com.mellenor.paraphrasingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.mellenor.paraphrasingtool.activities.StandardParaActivity;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTest extends PhoneTest {
    private static final String TEXT = "A short note that is long enough to be saved.";
    /**
     * Request codes the activity sends with its permission request. importDocument asserts the
     * code, and the grant is returned under that same code.
     */
    private static final int WORD_CHOOSE = 103;
    private static final int PDF_CHOOSE = 105;

    private StandardParaActivity para;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in and with a fresh editor screen.
        Phone.login(server.user("demo@example.com"));
        para = Robolectric.buildActivity(StandardParaActivity.class).setup().get();
    }

    private EditText editor() {
        return para.findViewById(R.id.commonLayout_content_et);
    }

    /** Choose file, then Word or PDF, grants the permission asked, and picks the document. */
    private void importDocument(int choice, int permissionCode, byte[] document) throws Exception {
        para.findViewById(R.id.standard_chooseFile_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        assertEquals(permissionCode, shadowOf(para).getLastRequestedPermission().requestCode);
        para.onRequestPermissionsResult(permissionCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The bytes are registered under this Uri so that the activity's ContentResolver reads
        // them. The Uri only has to match between registration and the picker result.
        Uri uri = Uri.parse("content://com.example.documents/document/1");
        shadowOf(para.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(document));
        // The activity must open the system document picker. Its result returns the registered Uri
        // as data.
        Intent picker = shadowOf(para).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(para).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The loading bar hides when the import ends, whether it succeeded or failed.
        Phone.waitFor(() -> para.findViewById(R.id.commonLayout_loading_pb).getVisibility() != View.VISIBLE);
    }

    @Test
    public void importsAWordDocument() throws Exception {
        // Builds a real .docx in memory, so the import is tested against genuine Word bytes.
        XWPFDocument document = new XWPFDocument();
        document.createParagraph().createRun().setText("Text from a Word file.");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        document.write(bytes);

        importDocument(R.id.home_word_iv, WORD_CHOOSE, bytes.toByteArray());
        assertEquals("Text from a Word file.", editor().getText().toString().trim());

        // An empty file is no Word document: the text stays and a toast says so.
        importDocument(R.id.home_word_iv, WORD_CHOOSE, new byte[0]);
        // The editor still holds the first file's text, so a failed import leaves it unchanged.
        assertEquals(para.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("Text from a Word file.", editor().getText().toString().trim());
    }

    @Test
    public void importsAPdfAndADeniedPermissionShowsItsToast() throws Exception {
        // The document is closed before toByteArray so the PDF bytes are complete.
        Document document = new Document();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PdfWriter.getInstance(document, bytes);
        document.open();
        document.add(new Paragraph("Text from a PDF file."));
        document.close();

        importDocument(R.id.home_pdf_iv, PDF_CHOOSE, bytes.toByteArray());
        assertEquals("Text from a PDF file.", editor().getText().toString().trim());

        // A denial under PDF_CHOOSE must show the permission_denied toast.
        para.onRequestPermissionsResult(PDF_CHOOSE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(para.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's MediaStore Downloads: each insert is a file in a temporary folder. */
    public static class Downloads extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance. The tests read the lists
         * through the class. onCreate clears them each time the provider is set up, so every test
         * starts empty.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            inserted.clear();
            files.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                inserted.add(values);
                // Each insert gets a new temporary file, and the returned Uri ends with its index.
                // The first insert ends in 0, which openFile parses back to that file.
                files.add(File.createTempFile("download", null));
                return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
            } catch (java.io.IOException e) {
                // insert cannot throw a checked exception, so the IOException is wrapped.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Saving uses only insert and openFile, so the other operations return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Save, then Word or PDF, with the storage permission granted, under the given file name. */
    private void save(int choice, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        para.findViewById(R.id.commonLayout_save_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.diag_fileName_et)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_fileName_save_tv).performClick();
    }

    @Test
    public void savesWordAndPdfFilesInDownloads() throws Exception {
        // Registered under MediaStore.AUTHORITY so that the activity's MediaStore inserts reach
        // the Downloads provider.
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        editor().setText(TEXT);

        save(R.id.home_word_iv, "notes");
        // The typed name gets the format's extension, so "notes" becomes notes.docx.
        assertEquals("notes.docx", Downloads.inserted.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Download/Paraphrasing Tool/", Downloads.inserted.get(0).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Reads the temporary file back with POI to prove the editor text was written into the
        // document.
        try (XWPFDocument word = new XWPFDocument(new FileInputStream(Downloads.files.get(0)))) {
            assertEquals(TEXT, new XWPFWordExtractor(word).getText().trim());
        }

        save(R.id.home_pdf_iv, "notes");
        assertEquals("notes.pdf", Downloads.inserted.get(1).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // Each format's relative path is checked exactly as the activity writes it.
        assertEquals("Download/Paraphrasing tool/", Downloads.inserted.get(1).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The PDF's first page must hold the editor text.
        assertEquals(TEXT, PdfTextExtractor.getTextFromPage(new PdfReader(new FileInputStream(Downloads.files.get(1))), 1).trim());
        assertEquals("File saved in download directory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingNeedsEnoughTextAndAFileName() {
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        editor().setText("Too short");
        para.findViewById(R.id.commonLayout_save_iv).performClick();
        // Granted only after the save dialog has opened. The refusal that follows therefore comes
        // from text length, not from the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.home_word_iv).performClick();
        // "Too short" has 9 characters and is refused with this exact text before any file name is
        // asked for.
        assertEquals("Too short to save", ShadowToast.getTextOfLatestToast());

        editor().setText(TEXT);
        // An empty file name gets the enter_valid_name toast.
        save(R.id.home_word_iv, "");
        assertEquals(para.getString(R.string.enter_valid_name), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the provider, so nothing was inserted.
        assertTrue(Downloads.inserted.isEmpty());
    }
}
