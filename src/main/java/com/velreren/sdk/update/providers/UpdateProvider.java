package com.velreren.sdk.update.providers;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the authority {@code <applicationId>.update.fileprovider}, declared in the
 * manifest with {@code @xml/update_paths}: it hands the downloaded APK to the package installer.
 */
public class UpdateProvider extends FileProvider {
}
