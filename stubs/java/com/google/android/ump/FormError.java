/* Stand-in for Google UMP. */
package com.google.android.ump;

public class FormError {
}
