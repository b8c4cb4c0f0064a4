/*
 * Shows a list of languages loaded from language.json in the assets, an object mapping each
 * language code to its display name, sorted by name. Tapping an entry stores its code under
 * "language" in the CollectWords preferences and confirms with a toast. When reaching the
 * preferences throws a NullPointerException, the activity starts AndroidLauncher and closes
 * itself.
 */
package com.belroza.cw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends Activity {
    private final String TAG = "LanguageActivity";
    private List<MyLanguage> languagesList;
    private BufferedReader reader;
    private ListView listViewLanguage;
    public Preferences prefs;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_language_layout);

        listViewLanguage = findViewById(R.id.listViewLanguage);
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("language.json"))
            );
            // Lines are joined without separators, which JSON parsing tolerates.
            StringBuilder jsonString = new StringBuilder();
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                jsonString.append(mLine);
            }
            JSONObject jsonLanguage = new JSONObject(jsonString.toString());
            languagesList = getMyLanguagesList(jsonLanguage);
            // JSONObject key order is unspecified, so names are sorted here; compareTo is
            // case-sensitive.
            Collections.sort(languagesList, new Comparator<MyLanguage>() {
                @Override
                public int compare(MyLanguage o1, MyLanguage o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            AdapterLanguage adapterLanguage = new AdapterLanguage(this, languagesList);
            listViewLanguage.setAdapter(adapterLanguage);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the asset stream is released even when parsing fails.
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Gdx.app is a static field set only once a libGDX application has started in this
            // process.
            prefs = Gdx.app.getPreferences("CollectWords");
            listViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same sorted list the adapter was built from, so a tap
                    // maps to the entry shown.
                    MyLanguage language = languagesList.get(position);
                    prefs.putString("language", language.getCode());
                    prefs.flush();
                    Toast.makeText(LanguageActivity.this, String.format(getString(R.string.chose_language_message),
                            language.getName()), Toast.LENGTH_LONG).show();
                }
            });
        } catch (NullPointerException err) {
            Intent refresh = new Intent(this, AndroidLauncher.class);
            startActivity(refresh);
            finish();
        }
    }

    /**
     * Builds one MyLanguage per key, passing the value as name and its lower-cased form as the
     * third argument; a key whose value can't be read as a string is logged and skipped.
     */
    private List<MyLanguage> getMyLanguagesList(JSONObject jsonObject) {
        List<MyLanguage> list = new ArrayList<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String code = keys.next();
            try {
                String name = jsonObject.getString(code);
                MyLanguage language = new MyLanguage(name, code, name.toLowerCase());
                list.add(language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
