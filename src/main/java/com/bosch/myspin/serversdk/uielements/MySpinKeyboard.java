/*
 * Builds a QWERTY keyboard of plain Buttons in four rows of equal height: three rows of letters
 * and a bottom row of shift, space and delete. Text is edited directly at the given EditText's
 * selection, without an input method. One click handler tells the special keys apart by their
 * labels and the letters by membership in letterKeys. setType relabels the letter keys, and typing
 * reads the label, so the case typed is always the case shown.
 */
package com.bosch.myspin.serversdk.uielements;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's keyboard view, shown over the app on the head-unit screen. It types into the EditText
 * that it is given. Type 1001 types small letters; type 1002 types one capital letter and then
 * turns back to 1001.
 */
public class MySpinKeyboard extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_SMALL_LETTERS = 1001;
    public static final int TYPE_CAPITAL_LETTER = 1002;

    /**
     * Each string is one row of letter keys, in order.
     */
    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String SHIFT = "\u21e7";
    private static final String SPACE = "space";
    private static final String DELETE = "\u232b";

    /**
     * Only these keys type their label; keys that subclasses add to bottomRow are not in this
     * list, and onClick ignores them.
     */
    private final List<Button> letterKeys = new ArrayList<Button>();
    /** The last row, which keyboards built on this one add their own keys to */
    protected final LinearLayout bottomRow;
    private EditText editText;
    private int type = TYPE_SMALL_LETTERS;

    public MySpinKeyboard(Context context, int width, int height) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(width, height));
        setBackgroundColor(Color.DKGRAY);
        // keeps touches between the keys from reaching the app below
        setClickable(true);
        for (String row : ROWS) {
            LinearLayout line = addRow();
            for (char letter : row.toCharArray()) {
                letterKeys.add(addKey(line, String.valueOf(letter)));
            }
        }
        bottomRow = addRow();
        addKey(bottomRow, SHIFT);
        addKey(bottomRow, SPACE);
        addKey(bottomRow, DELETE);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        // Height 0 with weight 1 gives every row the same share of the keyboard height.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return row;
    }

    protected Button addKey(LinearLayout row, String label) {
        Button key = new Button(getContext());
        key.setText(label);
        // Keeps the label's case exactly as set, since onClick types the label text.
        key.setAllCaps(false);
        key.setOnClickListener(this);
        row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return key;
    }

    @Override
    public void onClick(View key) {
        String label = ((Button) key).getText().toString();
        if (SHIFT.equals(label)) {
            // Shift toggles between the two types; any type other than small letters goes back to
            // small letters.
            setType(type == TYPE_SMALL_LETTERS ? TYPE_CAPITAL_LETTER : TYPE_SMALL_LETTERS);
        } else if (SPACE.equals(label)) {
            type(" ");
        } else if (DELETE.equals(label)) {
            delete();
        } else if (letterKeys.contains(key)) {
            type(label);
            if (type == TYPE_CAPITAL_LETTER) {
                setType(TYPE_SMALL_LETTERS);
            }
        }
    }

    private void type(String text) {
        if (editText == null) {
            return;
        }
        // getSelectionStart and getSelectionEnd return -1 when there is no cursor, so both are
        // clamped to 0. min and max handle a selection made backwards; for example, start 5 and
        // end 2 replace the range 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void delete() {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // A selection is deleted as a whole. With only a cursor at 3, the character at 2 is
        // removed; with the cursor at 0, nothing happens.
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // Relabels every letter key, so the labels that onClick reads follow the type.
        for (Button key : letterKeys) {
            String letter = key.getText().toString();
            // Locale.ROOT keeps the case change independent of the device language.
            key.setText(type == TYPE_CAPITAL_LETTER ? letter.toUpperCase(Locale.ROOT) : letter.toLowerCase(Locale.ROOT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Only the visibility changes; the view stays attached while hidden.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
