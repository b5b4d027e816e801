/*
 * Picks a title string resource for a transaction from the string form of its type, such as SIGN
 * or DELETE_KEY.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;

/** The title of a logged socket request's type. */
public final class TransactionTypeMapper {

    private TransactionTypeMapper() {
    }

    public static int getTitleResId(Transaction transaction) {
        // String.valueOf turns a null type into the text "null", which falls to the default case
        // instead of throwing.
        switch (String.valueOf(transaction.getType())) {
            case "GENERATE_KEY_PAIR":
                return R.string.msau_socket_request_key_generation_title;
            case "SIGN":
                return R.string.msau_socket_request_sign_title;
            case "DECRYPT":
                return R.string.msau_socket_request_decryption_title;
            case "DELETE_KEY":
                return R.string.msau_socket_request_delete_key_title;
            case "SHOW_MESSAGE":
                return R.string.msau_socket_request_display_message_title;
            default:
                // Any type not listed above gets the general transaction-type label.
                return R.string.msau_transaction_details_type;
        }
    }
}
