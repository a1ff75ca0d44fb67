package com.mivorio.dev623845.app720479;

import android.support.v4.content.FileProvider;

/**
 * Simple wrapper for FileProvider.
 */
public class FileProviderWrapper extends FileProvider {
}
