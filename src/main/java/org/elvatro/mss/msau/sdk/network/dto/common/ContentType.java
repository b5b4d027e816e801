/*
 * Enumerates four content kinds: UTF-8 text, Base64 data, a URL link and a PDF file.
 */
package org.elvatro.mss.msau.sdk.network.dto.common;

public enum ContentType {
    TEXT_UTF8,
    DATA_BASE64,
    URL_LINK,
    FILE_PDF
}
