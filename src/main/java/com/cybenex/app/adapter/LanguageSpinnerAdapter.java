package com.cybenex.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cybenex.enumration.LanguageEnum;

/**
 * The display languages as the rows of the key entry screen's spinner; each row shows the
 * language's own name (LanguageEnum.toString), and getPosition finds a language's row.
 */
public class LanguageSpinnerAdapter extends ArrayAdapter<LanguageEnum> {

    public LanguageSpinnerAdapter(Context context, int resource, LanguageEnum[] languages) {
        super(context, resource, languages);
    }
}
