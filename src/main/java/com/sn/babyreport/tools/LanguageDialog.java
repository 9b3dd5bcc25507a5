/*
 * Shows the language names in a plain list. Picking row n stores the n-th entry of language_codes
 * under "language". When that entry is "def", it also resets the process default locale and the
 * base resources to the device's first locale. It then dismisses itself, starts HomeActivity and
 * finishes the calling activity. The context must be an Activity, because it is cast for
 * getBaseContext and finish.
 */
package com.sn.babyreport.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sn.babyreport.R;
import com.sn.babyreport.activity.HomeActivity;

import java.util.Locale;

/**
 * Lists the app's languages; a pick is stored under "language" ("def" is the device language)
 * and HomeActivity restarts, where HomeFragment applies it.
 */
public class LanguageDialog extends Dialog {

    public LanguageDialog(final Context context) {
        super(context);
        // language_codes and language_names must match in order and length, because the clicked
        // row's position indexes codes directly.
        final String[] codes = context.getResources().getStringArray(R.array.language_codes);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.language_names)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the choice is saved before the new HomeActivity
                // starts and reads it.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("language", codes[position]).commit();
                // HomeFragment leaves the locale alone for "def", so the device's is put back here.
                if (codes[position].equals("def")) {
                    Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    Resources resources = ((Activity) context).getBaseContext().getResources();
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
                dismiss();
                context.startActivity(new Intent(context, HomeActivity.class));
                ((Activity) context).finish();
            }
        });
        setContentView(list);
    }
}
