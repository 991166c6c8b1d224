package com.talletia.updateofapp;

import android.support.v4.content.FileProvider;

/**
 * Hands the downloaded package to the installer as a content address (authority: the app's package name
 * followed by ".update"). Its own class, so that the manifest can declare it beside the app's other FileProvider.
 */
public class ApkFileProvider extends FileProvider {
}
