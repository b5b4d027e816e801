/*
 * Singleton ExtractorsFactory for Matroska. The no-argument form returns the array from a static
 * MatroskaExtractor method, and the Uri and map form delegates to ExtractorsFactoryDefaults with
 * this factory.
 */
package org.elvatro;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.Map;

public final class MatroskaExtractorsFactory implements ExtractorsFactory {
    public static final MatroskaExtractorsFactory INSTANCE = new MatroskaExtractorsFactory();

    private MatroskaExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        return MatroskaExtractor.a();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

}
