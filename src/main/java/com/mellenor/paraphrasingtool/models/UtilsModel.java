/*
 * Constant keys and integer codes kept in one place, so every caller writes and reads the same
 * values. EXTRA_FILE_PATH and extra_file_path hold the same string, so either name reaches the
 * same entry.
 */
package com.mellenor.paraphrasingtool.models;

public class UtilsModel {
    public static final String extra_WORD_FILE_URI = "word_file_uri";
    public static final String extra_PDF_FILE_URI = "pdf_file_uri";

    public static final int EXTRA_CHOOSE_WORD_FILE = 1;
    public static final int EXTRA_CHOOSE_PDF_FILE = 2;
    public static final int FILE_PDF_PERMISSION = 6;

    public static final String EXTRA_FILE_TYPE = "file_type";
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_FILE_PDF = "pdf";
    public static final String EXTRA_FILE_WORD = "msword";


    public static final String SPC_NAME = "content_sp";
    public static final String SPC_VALUE = "sp_value";
    public static final String extra_file_path = "file_path";



}
