/*
 * Shared ExoPlayer ExtractorsFactory. The no-argument overload returns the array from
 * Mp3Extractor, and the Uri and headers overload passes this factory to ExtractorHelper.
 */
package org.elvatro;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides the extractors of {@link Mp3Extractor}.
 */
public final class Mp3ExtractorFactory implements ExtractorsFactory {
	
	public static final Mp3ExtractorFactory INSTANCE = new Mp3ExtractorFactory();
	
	/**
	 * The constructor is private, so INSTANCE is the only instance.
	 */
	private Mp3ExtractorFactory() {
	}
	
	@Override
	public final Extractor[] createExtractors() {
		return Mp3Extractor.a();
	}
	
	@Override
	public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
		return ExtractorHelper.createExtractors(this, uri, responseHeaders);
	}
}
