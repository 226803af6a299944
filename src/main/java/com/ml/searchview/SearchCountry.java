package com.ml.searchview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ml.utils.ResourceHelper;
import com.solnomex.account.MLbaseActivity;

/**
 * 选择国家或地区区号. Started for result by the sign-up, forgotten-password and guest-bind screens;
 * a tapped row answers with result code 2004 and the extras name, namejx, countrynum and xlkstate.
 */
public class SearchCountry extends MLbaseActivity implements AdapterView.OnItemClickListener {
    public static final int RESULT_COUNTRY = 2004;

    // Each entry of R.array.hw_country_codes is "region|country name|dialling code"
    private String[][] countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_search_country"));
        String[] entries = getResources().getStringArray(ResourceHelper.getIdentifier(this, "R.array.hw_country_codes"));
        countries = new String[entries.length][];
        String[] rows = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The limit of 3 keeps any later '|' inside the dialling code. An entry with fewer
            // than two '|' gives a shorter array, and the next line then throws
            // ArrayIndexOutOfBoundsException.
            countries[i] = entries[i].split("\\|", 3);
            // Each row reads as name, two spaces, '+' and code. Rows keep the order of countries,
            // so a list position indexes both.
            rows[i] = countries[i][1] + "  +" + countries[i][2];
        }
        ListView listView = (ListView) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_country_list"));
        listView.setAdapter(new ArrayAdapter<String>(this, ResourceHelper.getIdentifier(this, "R.layout.hw_search_country_item"), rows));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position is used directly as an index into countries, which works only while the adapter
        // shows rows unfiltered and in array order.
        data.putExtra("name", countries[position][0]);
        data.putExtra("namejx", countries[position][1]);
        data.putExtra("countrynum", countries[position][2]);
        // true tells the caller to show its area-code dropdown as closed again
        data.putExtra("xlkstate", true);
        // Callers match on 2004, not RESULT_OK.
        setResult(RESULT_COUNTRY, data);
        finish();
    }
}
