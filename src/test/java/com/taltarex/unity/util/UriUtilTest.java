/*
 * Checks that UriUtil.GetPath returns null for two document URIs it can't map to a file path: a
 * downloads id in the "msf:" form and a media id whose type prefix is "document".
 */
package com.taltarex.unity.util;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriUtilTest {
    private static final String DOWNLOADS = "com.android.providers.downloads.documents";
    private static final String MEDIA = "com.android.providers.media.documents";

    @Test
    public void downloadsWithoutARowIdAndOtherMediaHaveNoPath() {
        Context context = RuntimeEnvironment.getApplication();
        // Both authorities are registered with the package manager as document providers, so
        // DocumentsContract treats the built URIs as document URIs rather than plain content URIs.
        for (String authority : new String[] {DOWNLOADS, MEDIA}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
        assertNull(UriUtil.GetPath(context, DocumentsContract.buildDocumentUri(DOWNLOADS, "msf:12")));
        assertNull(UriUtil.GetPath(context, DocumentsContract.buildDocumentUri(MEDIA, "document:5")));
    }
}
