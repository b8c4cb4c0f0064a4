/*
 * Supplies a list view with one row per MyLanguage, inflating R.layout.list_view only when no
 * recycled row is passed in and writing the language's name into that row's flagName text view.
 */
package com.belroza.cw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AdapterLanguage extends BaseAdapter {
    private View viewRoot;
    private final Context context;
    private final LayoutInflater lInflater;
    private List<MyLanguage> languages;

    public AdapterLanguage(Context context, List<MyLanguage> languages) {
        this.context = context;
        this.languages = languages;

        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field is overwritten on every call, so it only ever holds the row most recently
        // returned.
        this.viewRoot = convertView;
        if (viewRoot == null) {
            viewRoot = lInflater.inflate(R.layout.list_view, parent, false);
        }

        MyLanguage language = (MyLanguage) getItem(position);
        TextView textViewFlagName = viewRoot.findViewById(R.id.flagName);
        textViewFlagName.setText(language.getName());
        return viewRoot;
    }
}
