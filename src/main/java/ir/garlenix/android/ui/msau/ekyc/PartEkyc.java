package ir.garlenix.android.ui.msau.ekyc;

import org.elvatro.mss.msau.sdk.android.extra.ekyc.FakeEkycProvider;

/**
 * Stand-in for the app's video identity check, a remote eKYC service this build cannot reach: it
 * takes the SDK's default settings and answers every captured video with a receipt.
 */
public class PartEkyc extends FakeEkycProvider {
}
