/*
 * Subclasses the AndroidX FileProvider unchanged; all its behavior is inherited.
 */
package com.quavaria.ayi;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
