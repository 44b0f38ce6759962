package com.cybenex.settings.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybenex.settings.models.Language;

import java.util.List;

/**
 * The settings screen's language spinner: each row shows a language's name, and a language's
 * position is found by its code (the stored choice is a Language holding only its code).
 */
public class SpinnerAdapter extends ArrayAdapter<Language> {

    public SpinnerAdapter(@NonNull Context context, int resource, @NonNull List<Language> languages) {
        super(context, resource, languages);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return named(position, super.getDropDownView(position, convertView, parent));
    }

    private View named(int position, View row) {
        ((TextView) row).setText(getItem(position).getName());
        return row;
    }

    /** The index of the language with the same code, or -1. */
    @Override
    public int getPosition(Language language) {
        for (int i = 0; i < getCount(); i++) {
            String code = getItem(i).getCode();
            if (code != null && language != null && code.equals(language.getCode())) {
                return i;
            }
        }
        return -1;
    }
}
