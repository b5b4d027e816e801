/*
 * Shows a read-only breakdown of one stored transaction that arrives as a serialized Transaction
 * extra. onCreate first adds common rows (id, date, result, type), then picks extra rows by
 * message type. Each extra row comes from decoding the stored request or response JSON into the
 * socket DTO for that type with Gson. addDetailRow and addImageDetailRow append every row to
 * detailsContainer, so the container and the inflater must be set before either is called.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Date;

import org.elvatro.BaseActivity;
import org.elvatro.CertImportHandler;
import org.elvatro.PersianCalendar;
import org.elvatro.TransactionTypeMapper;
import org.elvatro.mss.msau.sdk.android.R;
import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.common.Transaction;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketApduReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketApduRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDecryptReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDeleteKeyReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetKeyIdRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetPublicKeyRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketLogReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketShowMessageReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketSignReq;

public class TransactionDetailActivity extends BaseActivity {
    public LinearLayout detailsContainer;
    public LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both this container and the inflater above must be assigned before the first
        // addDetailRow or addImageDetailRow call, since those methods inflate into and append to
        // detailsContainer.
        detailsContainer = findViewById(R.id.transaction_details_row);

        // The extra key must match the one TransactionListActivity uses when it puts the
        // Transaction into the intent; this line sits before the try, so its failures are not
        // caught below.
        Transaction transaction = (Transaction) getIntent().getExtras().getSerializable("TRANSACTION_JSON_EXTRA");
        // Any exception in this block is printed and swallowed, so the screen keeps whatever rows
        // were appended before the failure and shows none after it.
        try {
            // The response is decoded into the common shape first because its success flag drives
            // the result row and decides, for several types, whether the type-specific response is
            // read at all.
            SocketCommonRes res = new Gson().fromJson(transaction.getResponse(), SocketCommonRes.class);
            // creationDate is treated as epoch milliseconds; if it, the response or the type
            // cannot be parsed, the catch is reached before any row is added.
            Date date = new Date(Long.valueOf(transaction.getCreationDate()));
            SocketMessageType type = SocketMessageType.valueOf(transaction.getType());
            addDetailRow(R.string.msau_transaction_details_id, "" + transaction.getId());
            // The date part comes from PersianCalendar's fields while hours and minutes come from
            // java.util.Date, which reads them in the device's default time zone.
            PersianCalendar calendar = new PersianCalendar();
            calendar.setTimeInMillis(date.getTime());
            addDetailRow(R.string.msau_transaction_details_date,
                    String.format("%d/%d/%d %d:%d", calendar.year, calendar.getMonth(),
                            calendar.day, date.getHours(), date.getMinutes()));
            addDetailRow(R.string.msau_transaction_details_UUID, transaction.getMsisdn());
            addDetailRow(R.string.msau_transaction_details_result, (res.isSuccess() ? getResources().getText(R.string.msau_transaction_details_success) :
                    getResources().getText(R.string.msau_transaction_details_failure)).toString());
            addDetailRow(R.string.msau_transaction_details_type, getResources().getText(TransactionTypeMapper.getTitleResId(transaction)).toString());
            // Each case adds only the rows its type carries; UNKNOWN and ERROR add nothing beyond
            // the common rows.
            switch (type) {
                case DELETE_KEY:
                    String keyId = new Gson().fromJson(transaction.getRequest(), SocketDeleteKeyReq.class).getKeyID();
                    addDetailRow(R.string.msau_transaction_details_key_id, keyId);
                    break;
                case SHOW_MESSAGE:
                    String message = new Gson().fromJson(transaction.getRequest(), SocketShowMessageReq.class).getDisplayMessage();
                    addDetailRow(R.string.msau_transaction_details_display_message, message);
                    break;
                case GENERATE_KEY_PAIR:
                    KeyType keyType = new Gson().fromJson(transaction.getRequest(), SocketGenerateKeyPairReq.class).getKeyType();
                    addDetailRow(R.string.msau_transaction_details_key_alg, keyType.getAlgorithm().name());
                    addDetailRow(R.string.msau_transaction_details_key_len, "" + keyType.getKeyLen());
                    // The new key ID is decoded from the response only on success, so a failed
                    // generation shows algorithm and length but no key row.
                    if (res.isSuccess()) {
                        String newKeyId = new Gson().fromJson(transaction.getResponse(), SocketGenerateKeyPairRes.class).getKeyID();
                        addDetailRow(R.string.msau_transaction_details_key_id, newKeyId);
                    }
                    break;
                case SIGN:
                    SocketSignReq signReq = new Gson().fromJson(transaction.getRequest(), SocketSignReq.class);
                    addDetailRow(R.string.msau_transaction_details_key_id, signReq.getKeyID());
                    // For content types CertImportHandler treats as documents, a fixed resource
                    // string is shown in place of the raw display message.
                    if (CertImportHandler.isDocumentType(signReq.getDisplayMessageContentType())) {
                        addDetailRow(R.string.msau_transaction_details_display_message,
                                getString(R.string.msau_transaction_details_sign_file));
                    } else {
                        addDetailRow(R.string.msau_transaction_details_display_message, signReq.getDisplayMessage());
                    }
                    break;
                case DECRYPT:
                    SocketDecryptReq decryptReq = new Gson().fromJson(transaction.getRequest(), SocketDecryptReq.class);
                    addDetailRow(R.string.msau_transaction_details_key_id, decryptReq.getKeyID());
                    addDetailRow(R.string.msau_transaction_details_display_message, decryptReq.getDisplayMessage());
                    break;
                case PUBLIC_KEY:
                    // Here the key ID comes from the response rather than the request.
                    String publicKeyId = new Gson().fromJson(transaction.getResponse(), SocketGetPublicKeyRes.class).getKeyID();
                    addDetailRow(R.string.msau_transaction_details_key_id, publicKeyId);
                    break;
                case KEY_ID:
                    if (res.isSuccess()) {
                        String publicKeyId2 = new Gson().fromJson(transaction.getResponse(), SocketGetKeyIdRes.class).getKeyID();
                        addDetailRow(R.string.msau_transaction_details_key_id, publicKeyId2);
                    }
                    break;
                case LOG_DETAILS:
                    SocketLogReq socketLogReq = new Gson().fromJson(transaction.getRequest(), SocketLogReq.class);
                    addDetailRow(R.string.msau_transaction_details_log_id, socketLogReq.getId());
                    break;
                case APDU:
                    SocketApduReq socketApduReq = new Gson().fromJson(transaction.getRequest(), SocketApduReq.class);
                    // The secure flag is shown as an icon; when it is set, neither the APDU
                    // content nor its response is listed.
                    addImageDetailRow(R.string.msau_transaction_details_secure, socketApduReq.isSecure());
                    if (!socketApduReq.isSecure()) {
                        addDetailRow(R.string.msau_transaction_details_apdu_content, socketApduReq.getApdu());
                        if (res.isSuccess()) {
                            SocketApduRes socketApduRes = new Gson().fromJson(transaction.getResponse(), SocketApduRes.class);
                            addDetailRow(R.string.msau_transaction_details_apdu_content_response, socketApduRes.getResponse());
                        }
                    }

                    break;
                case UNKNOWN:
                    break;
                case ERROR:
                    break;

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void addDetailRow(int key, String value) {
        // Inflating with attachToRoot false applies the container's layout parameters without
        // attaching, so the explicit addView below is what appends the row; key is a string
        // resource id and value is shown verbatim.
        View row = layoutInflater.inflate(R.layout.view_transaction_details_row_layout, detailsContainer, false);
        ((TextView) row.findViewById(R.id.transactionDetailKeyTextView)).setText(getResources().getText(key));
        ((TextView) row.findViewById(R.id.transactionDetailValue)).setText(value);
        detailsContainer.addView(row);
    }

    public final void addImageDetailRow(int key, boolean value) {
        View row = layoutInflater.inflate(R.layout.view_transaction_details_row_layout_img, detailsContainer, false);
        ((TextView) row.findViewById(R.id.transactionDetailKeyTextView)).setText(getResources().getText(key));
        ((ImageView) row.findViewById(R.id.transactionDetailValueImageView)).setImageDrawable(getDrawable(value ? R.drawable.ic_transaction_details_tik : R.drawable.ic_transaction_details_false));
        detailsContainer.addView(row);
    }
}
