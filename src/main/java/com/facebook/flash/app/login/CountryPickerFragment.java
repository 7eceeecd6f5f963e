/*
 * Builds the country list once per view from loadCountries, wraps it in a LocaleListAdapter and
 * wires two inputs to it: each edit of the search field refilters the adapter, and a tap hides the
 * keyboard, stores the tapped country on the LoginController and asks it to move on from COUNTRY,
 * which pops back to the number screen. Injection in onViewCreated fills registrationFlow before
 * any tap can reach it. onDestroyView detaches the watcher and the click listener and drops the
 * view fields, so a new view starts over with a fresh list.
 */
package com.facebook.flash.app.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.flash.common.BaseFragment;
import com.facebook.flash.common.KeyboardUtil;
import com.facebook.inject.InjectionRegistry;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The country of the phone number: every country with a calling code, by name, narrowed by the
 * search field (name or code). Picking one sets it on the flow and goes back to the number.
 */
public class CountryPickerFragment extends BaseFragment {

  /**
   * Set only through injectMembers, which the injector calls during onViewCreated.
   */
  LoginController registrationFlow;

  private EditText searchInput;
  private ListView countryList;
  private TextWatcher searchWatcher;
  LocaleListAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_country_picker, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    InjectionRegistry.inject(CountryPickerFragment.class, this);

    TextView title = (TextView) view.findViewById(R.id.registration_title);
    searchInput = (EditText) view.findViewById(R.id.country_search_input);
    countryList = (ListView) view.findViewById(R.id.country_list);

    title.setText(R.string.country_title);
    adapter = new LocaleListAdapter(getContext(), loadCountries());
    countryList.setAdapter(adapter);
    countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        KeyboardUtil.hideKeyboard(searchInput);
        // The tapped position is read from the adapter the list shows, not from the unfiltered
        // country list.
        registrationFlow.setCountryCode(adapter.getItem(position));
        // Passing COUNTRY makes the controller pop the back stack rather than open a new screen.
        registrationFlow.moveToNextStep(
            getActivity(), getFragmentManager(), NavigationTarget.COUNTRY);
      }
    });

    searchWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The whole current text is passed on every change, not just the edited part.
        adapter.filter(s.toString());
      }
    };
    searchInput.addTextChangedListener(searchWatcher);
  }

  @Override
  public void onDestroyView() {
    // The watcher comes off before searchInput is dropped, so no later text event reaches the
    // adapter.
    searchInput.removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    searchInput = null;
    countryList.setOnItemClickListener(null);
    countryList = null;
    super.onDestroyView();
  }

  /**
   * Every region the phone number library knows, with its calling code and its name in the
   * device's language, ordered by name (entries with the same name count as one).
   */
  static List<CountryCode> loadCountries() {
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    TreeSet<CountryCode> countries = new TreeSet<CountryCode>();
    for (String region : phoneNumberUtil.getSupportedRegions()) {
      // Calling codes are kept as digit strings, for example region US gives "1".
      countries.add(new CountryCode(
          String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region)),
          new Locale("", region).getDisplayCountry(),
          region));
    }
    // The set is copied into a list in its sorted order, for the adapter.
    return new ArrayList<CountryCode>(countries);
  }

  /**
   * Called by CountryPickerFragmentInjector.
   */
  static void injectMembers(CountryPickerFragment target, LoginController registrationFlow) {
    target.registrationFlow = registrationFlow;
  }
}
