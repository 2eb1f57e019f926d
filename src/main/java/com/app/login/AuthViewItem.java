/*
 * Describes one custom view for the login page: either a layout id with a map from view ids to
 * event keys, or a ready View registered under viewKey.
 */
package com.app.login;

import android.util.ArrayMap;
import android.view.View;

public class AuthViewItem {

  private String viewKey;
  /**
   * -1 marks an item with no layout, so the manager registers getView instead.
   */
  private int layoutId = -1;
  private View view;
  private boolean customClick = false;

  private ArrayMap<Integer, String> viewTexts;

  public AuthViewItem(int layoutId, ArrayMap<Integer, String> viewTexts) {
    this.viewKey = viewKey;
    this.layoutId = layoutId;
    this.viewTexts = viewTexts;
  }

  public int getLayoutId() {
    return layoutId;
  }

  public ArrayMap<Integer, String> getViewTexts() {
    return viewTexts;
  }

  public boolean isCustomClick() {
    return customClick;
  }

  public View getView() {
    return view;
  }

  public String getViewKey() {
    return viewKey;
  }
}
