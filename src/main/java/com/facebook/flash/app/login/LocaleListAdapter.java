/*
 * Shows country codes in a row layout and narrows them by a search string. The adapter displays
 * the caller's list directly and keeps a private snapshot taken at construction. filter rebuilds
 * the displayed list from that snapshot and then asks the view to redraw.
 */
package com.facebook.flash.app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.StringFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("BadMethodUse-java.util.Locale.getDefault")
public final class LocaleListAdapter extends ArrayAdapter<CountryCode> {
    private final Context context;
    /**
     * The same list the ArrayAdapter displays. filter clears and refills it in place, so the
     * caller's list changes too.
     */
    private final List<CountryCode> locales;
    /**
     * A full copy taken in the constructor and the only source filter reads from. Countries added
     * to the caller's list later are not in it.
     */
    private final ArrayList<CountryCode> arraylist;

    public LocaleListAdapter(Context context, List<CountryCode> locales) {
      super(context, R.layout.locale_row, locales);
      this.context = context;
      this.locales = locales;
      arraylist = new ArrayList<CountryCode>();
      arraylist.addAll(locales);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
      if (view == null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, and the padding is zeroed only when a new row is created.
        // Reused rows keep that padding.
        view = inflater.inflate(R.layout.locale_row, null);
        view.setPadding(0, 0, 0, 0);
      }
      CountryCode country = getItem(position);
      TextView textView = (TextView) view.findViewById(R.id.row_simple_text_textview);
      textView.setText(country.getNameWithCallingCode());
      return view;
    }

    public final void filter(String charText) {
      // An empty query restores the full snapshot. Otherwise the lowercased query is tested
      // against each country in snapshot order.
      charText = charText.toLowerCase(Locale.getDefault());
      locales.clear();
      if (TextUtils.isEmpty(charText)) {
        locales.addAll(arraylist);
      } else {
        int length = arraylist.size();
        for (int i = 0; i < length; i++) {
          CountryCode locale = arraylist.get(i);
          // A country stays if its display name, its raw calling code or its formatted calling
          // code matches. The original order is preserved.
          if (StringFormatter.matchesQuery(locale.getNameWithCallingCode(), charText)
              || StringFormatter.matchesQuery(locale.getCallingCode(), charText)
              || StringFormatter.matchesQuery(locale.getFormattedCallingCode(), charText)) {
            locales.add(locale);
          }
        }
      }
      notifyDataSetChanged();
    }
}
