/*
 * Drives EXEditText, a compound field that exposes its inner EditText and clear button, inside a
 * Robolectric activity. It checks the clear button's visibility as the text, focus and editing
 * flag change. It also checks the input type, transformation and input filters that the
 * edit_input_type attribute selects. Visibility is read only after idleMain() has followed each
 * change.
 */
package com.caldemex.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caldemex.common.EXTestBase;
import com.caldemex.common.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class EXEditTextTest extends EXTestBase {
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private EXEditText edit(String inputType) {
        // edit_input_type is given as the string a layout file would hold; setting the view as
        // content attaches it, so it can take focus.
        EXEditText edit = new EXEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.edit_input_type, inputType).build());
        activity.setContentView(edit);
        return edit;
    }

    private static String filter(EditText field, String typed) {
        // The key listener doubles as an InputFilter; running it over the whole typed text into an
        // empty destination shows what typing would keep. A null result means the text passes
        // unchanged, hence the mapping back to typed.
        CharSequence kept = ((InputFilter) field.getKeyListener())
                .filter(typed, 0, typed.length(), new SpannableStringBuilder(), 0, 0);
        return kept == null ? typed : kept.toString();
    }

    /** Typing shows the clear button; tapping it empties the field and hides it. */
    @Test
    public void clearButtonClearsTheText() {
        EXEditText edit = edit("none");
        // Focus is taken before the text is set; the next test shows that the button hides without
        // focus.
        edit.mEditText.requestFocus();
        edit.mEditText.setText("13800000000");
        idleMain();
        assertEquals(View.VISIBLE, edit.mClearBtn.getVisibility());

        edit.mClearBtn.performClick();
        idleMain();
        assertEquals("", edit.getText());
        // Once cleared, the button is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, edit.mClearBtn.getVisibility());
    }

    /** The button goes when the field loses focus, and never shows while editing is off. */
    @Test
    public void clearButtonHiddenWithoutFocusOrEditing() {
        EXEditText edit = new EXEditText(activity);
        EditText other = new EditText(activity);
        // A second field in the same layout gives focus somewhere to go.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(edit);
        root.addView(other);
        activity.setContentView(root);
        edit.mEditText.requestFocus();
        edit.mEditText.setText("abc");
        idleMain();

        other.requestFocus();
        idleMain();
        assertEquals(View.INVISIBLE, edit.mClearBtn.getVisibility());

        // With editing off, the inner EditText is disabled, and neither a focus request nor new
        // text brings the button back.
        edit.setCanEdit(false);
        edit.mEditText.requestFocus();
        edit.mEditText.setText("abcd");
        idleMain();
        assertFalse(edit.mEditText.isEnabled());
        assertEquals(View.INVISIBLE, edit.mClearBtn.getVisibility());
    }

    @Test
    public void inputTypes() {
        assertEquals(InputType.TYPE_CLASS_PHONE, edit("phone").mEditText.getInputType());

        EditText password = edit("password").mEditText;
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getKeyListener().getInputType());
        // Only letters and digits survive: "a Z@9!" loses the space, "@" and "!".
        assertEquals("aZ9", filter(password, "a Z@9!"));

        EditText pay = edit("pay_password").mEditText;
        assertTrue(pay.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("12", filter(pay, "1a2"));
        // Eight digits set in code come back as the first six, so the length limit holds for
        // setText as well as for typing.
        pay.setText("12345678");
        assertEquals("123456", pay.getText().toString());
    }
}
