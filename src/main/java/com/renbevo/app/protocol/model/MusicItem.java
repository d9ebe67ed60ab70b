/*
 * Immutable item with an id, a title, a placeholder color int and a flag for whether the title is
 * shown, all set in the constructor.
 */
package com.renbevo.app.protocol.model;

public class MusicItem {
  private long id;
  private String title;
  private int placeHolderColor;
  private boolean showTitle;

  public MusicItem(long id, String title, int placeHolderColor, boolean showTitle) {
    this.id = id;
    this.title = title;
    this.placeHolderColor = placeHolderColor;
    this.showTitle = showTitle;
  }

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getPlaceHolderColor() {
    return placeHolderColor;
  }

  public boolean isShowTitle() {
    return showTitle;
  }
}
