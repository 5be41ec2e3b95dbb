/*
 * An empty FileProvider subclass that inherits all its behaviour unchanged.
 */
package com.mellenor.paraphrasingtool.activities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {


}
