package com.facebook.flash.app.model.metadata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.a.a.b_2;
import org.a.a.d.a_2;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExpireRule implements AssetPassableRule {
  private b_2 mExpireDate;

  /**
   * The text must be in MM/dd/yyyy form, with the month first.
   */
  public AssetExpireRule(String expireDate) {
    String dateFormat = "MM/dd/yyyy";
    mExpireDate = a_2.a(dateFormat).b(expireDate);
  }

  @Override
  public boolean passed() {
    return mExpireDate.a(b_2.B_());
  }
}
