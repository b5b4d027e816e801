/*
 * Keeps a bcrypt-style hash of the user's PIN in memory and starts PIN prompts that are checked
 * against it. hash takes its salt from a static field, so calls in one process share the salt and
 * equal PINs give equal strings, which lets callers compare hashes directly. storePin sets or
 * clears pinHash and stamps hashTime. Both request methods compute an absolute deadline and hand a
 * blocking dialog supplier to PinVerification, which reads pinHash, hashTime and store back from
 * this object.
 */
package org.elvatro;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;

public class PinStore extends PinStoreBase {

    public final UserDialogController store;

    public long hashTime = 0L;
    /**
     * Set by the first hash call while it is still null; each later call reuses it.
     */
    public static String salt;

    public PinStore(UserDialogController store) {
        this.store = store;
    }

    /**
     * Throws IllegalArgumentException when the salt string is malformed or its rounds fall outside
     * 4 to 31.
     */
    public static String hash(char[] pincode) {

        // the salt is created once per process
        if (salt == null) {

            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            byte[] salt1 = new byte[16];
            if ("$2a$".charAt(2) != 'a' && "$2a$".charAt(2) != 'y' && "$2a$".charAt(2) != 'b') {
                throw new IllegalArgumentException("Invalid prefix");
            }
            random.nextBytes(salt1);
            // Builds the salt string as "$2a$10$" followed by the base64 form of 16 random bytes.
            sb.append("$2");
            sb.append("$2a$".charAt(2));
            sb.append("$");
            sb.append(10);
            sb.append("$");
            BcryptCore.encodeBase64(salt1, 16, sb);
            salt = sb.toString();
        }

        String getSalt = salt;
        int charsLength = pincode.length;

        byte[] passwordBytes = new byte[charsLength];

        for (int i = 0; i < pincode.length; i++) {
            // The cast keeps only the low 8 bits of each char, so characters above 255 lose their
            // high byte.
            passwordBytes[i] = (byte) pincode[i];
        }

        StringBuilder output1 = new StringBuilder();

        if (getSalt == null) {
            throw new IllegalArgumentException("salt cannot be null");
        }

        int saltLength = getSalt.length();
        if (saltLength < 28) {
            throw new IllegalArgumentException("Invalid salt");
        }

        if (getSalt.charAt(0) != '$' || getSalt.charAt(1) != '2') {
            throw new IllegalArgumentException("Invalid salt version");
        }

        int realSaltIndex;
        char rs;
        // A salt of the form "$2$..." has no revision letter, so its fields start at index 3 and
        // rs stays zero. Otherwise a letter and '$' come first and the fields start at index 4.
        if (getSalt.charAt(2) == '$') {
            realSaltIndex = 3;
            rs = '\0';
        } else {
            rs = getSalt.charAt(2);
            if ((rs != 'a') && (rs != 'x') && (rs != 'y') && (rs != 98) || getSalt.charAt(3) != '$') {
                throw new IllegalArgumentException("Invalid salt revision");
            }
            realSaltIndex = 4;
        }

        // The two rounds digits must be followed by '$' or a lower char; for "$2a$10$" the char at
        // index 6 is '$'.
        if (getSalt.charAt(realSaltIndex + 2) > '$') {
            throw new IllegalArgumentException("Missing salt rounds");
        }
        if (realSaltIndex == 4 && saltLength < 29) {
            throw new IllegalArgumentException("Invalid salt");
        }

        // log2 of the number of rounds
        int getOff = Integer.parseInt(getSalt.substring(realSaltIndex, realSaltIndex + 2));

        // Takes the 22 characters after the rounds field, which are indexes 7 to 28 for a salt
        // with a revision letter.
        String realSalt = getSalt.substring(realSaltIndex + 3, realSaltIndex + 25);

        // decode the salt from its base64 form
        StringBuilder output = new StringBuilder();
        int inputLength = realSalt.length();
        int index1 = 0;
        int counter = 0;
        // Each pass turns four base64 characters into three bytes, and counter stops at 16. So 22
        // characters give five full passes of 15 bytes, then a sixth pass that yields the 16th
        // byte from two characters. A character that decodeChar reports as -1 ends decoding early
        // and leaves counter short, which the salt-length check further down rejects.
        while ((index1 < inputLength - 1) && (counter < 16)) {
            byte c11 = BcryptCore.decodeChar(realSalt.charAt(index1++));
            byte c21 = BcryptCore.decodeChar(realSalt.charAt(index1++));
            if (c11 == -1 || c21 == -1) {
                break;
            }
            output.append((char) (byte) ((c11 << 2) | ((c21 & 0x30) >> 4)));
            if (++counter >= 16 || index1 >= inputLength) {
                break;
            }

            byte c12 = BcryptCore.decodeChar(realSalt.charAt(index1++));
            if (c12 == -1) {
                break;
            }
            output.append((char) (byte) (((c21 & 0x0F) << 4) | ((c12 & 0x3c) >> 2)));
            if (++counter >= 16 || index1 >= inputLength) {
                break;
            }

            byte c22 = BcryptCore.decodeChar(realSalt.charAt(index1++));
            output.append((char) (byte) (((c12 & 0x03) << 6) | c22));
            counter++;
        }

        // Each char in output holds one byte value, and the cast restores it as a signed byte.
        byte[] realSaltBytes = new byte[counter];
        for (counter = 0; counter < realSaltBytes.length; counter++) {
            realSaltBytes[counter] = (byte) output.charAt(counter);
        }

        if (rs >= 'a') {
            // later revisions also hash the terminating zero byte
            passwordBytes = Arrays.copyOf(passwordBytes, charsLength + 1);
        }

        BcryptCore state = new BcryptCore();
        int signExtension;
        // Revision 'x' takes the second word from streamToWords for each P entry; any other
        // revision takes the first.
        if (rs == 'x') {
            signExtension = 1;
        } else {
            signExtension = 0;
        }
        int safetyMask = rs == 'a' ? 65536 : 0;
        // memory, state.p and state.s are overwritten in place, so they are cloned from the shared
        // constant tables first.
        int[] memory = BcryptCore.CIPHER_TEXT.clone();
        int memoryLength = memory.length;

        if (getOff < 4 || getOff > 31) {
            throw new IllegalArgumentException("Bad number of rounds");
        }
        // For the generated salt getOff is 10, which gives 1024 rounds.
        int rounds = 1 << getOff;
        if (counter != 16) {
            throw new IllegalArgumentException("Bad salt length");
        }

        state.p = BcryptCore.INITIAL_P.clone();
        int[] sBoxes = state.s = BcryptCore.INITIAL_S.clone();
        int[] passwordOffset = {0};
        int[] saltOffset = {0};
        int[] block = {0, 0};
        int pLength = state.p.length;
        int sLength = sBoxes.length;
        int[] signBits = {0};
        int diff = 0;

        // Mixes one password word into each P entry, using the variant chosen by signExtension.
        // diff ORs in the bits where the two variants differ.
        for (int i = 0; i < pLength; i++) {
            int[] words = BcryptCore.streamToWords(passwordBytes, passwordOffset, signBits);
            diff |= words[0] ^ words[1];
            state.p[i] ^= words[signExtension];
        }

        // safetyMask is zero for every revision except 'a', so only 'a' can make safety nonzero;
        // for the others p[0] is left unchanged.
        int safety = signBits[0] << 9 & (safetyMask & ~(((diff | diff >> 16) & 0xffff) + 65535));
        int[] pArray = state.p;
        pArray[0] = safety ^ pArray[0];

        // Encrypts a running block seeded with salt words and writes each resulting pair over P,
        // and then over S in the next loop. Each entry therefore depends on all earlier ones.
        for (int i = 0; i < pLength; i += 2) {
            block[0] ^= BcryptCore.streamToWord(realSaltBytes, saltOffset);
            block[1] ^= BcryptCore.streamToWord(realSaltBytes, saltOffset);
            state.encipher(block, 0);
            int[] p = state.p;
            p[i] = block[0];
            p[i + 1] = block[1];
        }

        for (int i = 0; i < sLength; i += 2) {
            block[0] ^= BcryptCore.streamToWord(realSaltBytes, saltOffset);
            block[1] ^= BcryptCore.streamToWord(realSaltBytes, saltOffset);
            state.encipher(block, 0);
            int[] s = state.s;
            s[i] = block[0];
            s[i + 1] = block[1];
        }

        // Cost loop: 2^getOff repetitions, each expanding the key with the password and then with
        // the salt.
        for (int i = 0; i < rounds; i++) {
            state.expandKey(passwordBytes, signExtension != 0);
            state.expandKey(realSaltBytes, false);
        }

        // Encrypts the constant text 64 times, one pair of ints per encipher call.
        for (int i = 0; i < 64; i++) {
            for (int j = 0; j < memoryLength >> 1; j++) {
                state.encipher(memory, j << 1);
            }
        }

        byte[] cipher = new byte[memoryLength * 4];
        int count = 0;

        // Unpacks each int big-endian into four bytes.
        for (int i = 0; i < memoryLength; i++) {
            cipher[count++] = (byte) (memory[i] >> 24 & 255);
            cipher[count++] = (byte) (memory[i] >> 16 & 255);
            cipher[count++] = (byte) (memory[i] >> 8 & 255);
            cipher[count++] = (byte) (memory[i] & 255);
        }

        // Rebuilds the salt prefix in the same format, so the result for the generated salt starts
        // with "$2a$10$".
        output1.append("$2");
        // append the revision if there is one
        if (rs >= 'a') {
            output1.append(rs);
        }
        output1.append("$");

        //if logrounds, is lower than 10 prepend with 0
        if (getOff < 10) {
            output1.append("0");
        }
        //append logrounds
        output1.append(getOff);
        output1.append("$");
        //append real salt
        BcryptCore.encodeBase64(realSaltBytes, counter, output1);
        //append cipher text
        BcryptCore.encodeBase64(cipher, BcryptCore.CIPHER_TEXT.length * 4 - 1, output1);
        // The encoded cipher leaves out the last of its bytes, because the length passed is one
        // less than memoryLength * 4.
        return output1.toString();
    }

    @Override
    public void setPin(char[] pin) {
        storePin(pin);
    }

    /**
     * A null pin clears the hash but keeps hashTime. A non-null pin is hashed and timestamped for
     * the validity check in PinVerification.
     */
    public final void storePin(char[] pin) {
        if (pin == null) {
            pinHash = null;
        } else {
            pinHash = hash(pin);
            hashTime = System.currentTimeMillis();
        }
    }

    @Override
    public void clearPin() {
        storePin(null);
    }

    /**
     * Compared against fresh hash results. transient keeps it out of Java serialization.
     */
    public transient String pinHash;

    @Override
    public void requestPin(final String title, final String message, int millisToLive, CertImportHandler.UserOperationObserver callback)  {
        final long timeout;
        // millisToLive is multiplied by 1000, so it is counted in seconds: 30 gives a deadline
        // 30000 ms from now. The long multiplier keeps the product from overflowing int. A
        // negative value becomes -1 and is passed on unchanged.
        if(millisToLive<0) {
            timeout=-1;
        } else {
            timeout=System.currentTimeMillis()+millisToLive*1000L;
        }
        // PinVerification calls this supplier at the start of each verifyAttempt to get the user's
        // answer.
        new PinVerification(new ResultSupplier() {
            @Override
            public DialogResult supply() {
                // showPinCodeAndWait receives the absolute deadline, not the duration.
                return AppContext.appComponent.uiUtil.showPinCodeAndWait(title, message, timeout, true);
            }
        }, this, callback, timeout).startVerification();
    }

    @Override
    public void requestPinFromFile(final String title, final File file, int millisToLive, CertImportHandler.UserOperationObserver callback) {
        final long timeout;
        if(millisToLive<0) {
            timeout=-1;
        } else {
            timeout=System.currentTimeMillis()+millisToLive*1000L;
        }
        new PinVerification(new ResultSupplier() {
            @Override
            public DialogResult supply() {
                AndroidUIUtil uiUtil = AppContext.appComponent.uiUtil;
                // The waiter gets the latch. The thread running supply blocks until the latch is
                // counted down, then reads the static ResultWaiter.result. A Throwable raised
                // while posting or waiting is printed, and the result is still returned.
                CountDownLatch latch = new CountDownLatch(1);
                AndroidUIUtil.ResultWaiter waiter = new AndroidUIUtil.ResultWaiter(latch);
                FileDialogTask dialogTask = new FileDialogTask(uiUtil, title, timeout, file, waiter);
                // shows the dialog on the main thread and waits for its result
                synchronized (latch) {
                    try {
                        new Handler(Looper.getMainLooper()).post(dialogTask);
                        latch.await();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                return AndroidUIUtil.ResultWaiter.result;
            }
        }, this, callback, timeout).startVerification();
    }
}
