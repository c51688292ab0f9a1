/*
 * Stand-in for the PassGuard secure keyboard input (cn.passguard.PassGuardEdit). No secure
 * keyboard here: it is a plain password EditText (digits with useNumberPad) that opens the system
 * keyboard. getAESCiphertext encrypts the typed text as
 *   lowercase hex of AES/ECB/PKCS5Padding(UTF-8 text), key = the cipher key's UTF-8 bytes cut or
 *   zero-padded to 16,
 * so a server can decrypt it with the cipher key the app sends beside it. The licence, match
 * regex, press animation and keyboard set-up are recorded and have no other effect.
 */
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PassGuardEdit extends EditText {

    public static String license;

    public String matchRegex;
    public boolean buttonPressAnim;
    public boolean keyBoardInitialized;
    private String mCipherKey = "";

    public PassGuardEdit(Context context) {
        super(context);
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setLicense(String license) {
        PassGuardEdit.license = license;
    }

    public void setMatchRegex(String regex) {
        matchRegex = regex;
    }

    public void setCipherKey(String cipherKey) {
        mCipherKey = cipherKey == null ? "" : cipherKey;
    }

    public void setButtonPressAnim(boolean anim) {
        buttonPressAnim = anim;
    }

    public void useNumberPad(boolean numberPad) {
        setInputType(numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void initPassGuardKeyBoard() {
        keyBoardInitialized = true;
    }

    /** Focuses the field and opens the keyboard. */
    public void StartPassGuardKeyBoard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public String getAESCiphertext() {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] key = Arrays.copyOf(mCipherKey.getBytes(utf8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(getText().toString().getBytes(utf8));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    public void clear() {
        setText("");
    }
}
