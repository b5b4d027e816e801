/*
 * Enumerates three data coding schemes: 8-bit data, UCS2, and a reserved value for PDF files.
 */
package org.elvatro.mss.msau.sdk.network.dto.common.crypto;

public enum DataCodingScheme {
    dcs_8_BIT_DATA,
    dcs_UCS2,
    DCS_RESERVED_FILE_PDF;
}
