/*
 * Supplies ExoPlayer with ADTS extractors through one shared instance: the no-argument method
 * returns what AdtsExtractor.a() produces, and the URI-aware overload passes itself, the URI and
 * the map to ExtractorHelper.
 */
package org.elvatro;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.Map;

/**
 * Factory for {@link AdtsExtractor} instances.
 */
public final class AdtsExtractorsFactory implements ExtractorsFactory {

    public static final AdtsExtractorsFactory instance = new AdtsExtractorsFactory();

    private AdtsExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        return AdtsExtractor.a();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map m) {
        return ExtractorHelper.createExtractors(this, uri, m);
    }
}
