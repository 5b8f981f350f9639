package org.talbevan.android.shadylibcore.configuration.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the settings screen shows and the renderer reads: the title, the market links, whether this
 * is the full version, and the settings in the order they were added.
 */
public class Config {

  private String packageName;
  private String titleText;
  private String titleSubText;
  private Drawable titleImage;
  private String marketUrl;
  private String marketFullUrl;
  private boolean isFullVersion;
  private final List<ConfigParam> params = new ArrayList<>();

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getTitleText() {
    return titleText;
  }

  public void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  public String getTitleSubText() {
    return titleSubText;
  }

  public void setTitleSubText(String titleSubText) {
    this.titleSubText = titleSubText;
  }

  public Drawable getTitleImage() {
    return titleImage;
  }

  public void setTitleImage(Drawable titleImage) {
    this.titleImage = titleImage;
  }

  public String getMarketUrl() {
    return marketUrl;
  }

  public void setMarketUrl(String marketUrl) {
    this.marketUrl = marketUrl;
  }

  public String getMarketFullUrl() {
    return marketFullUrl;
  }

  public void setMarketFullUrl(String marketFullUrl) {
    this.marketFullUrl = marketFullUrl;
  }

  public boolean isFullVersion() {
    return isFullVersion;
  }

  public void setIsFullVersion(boolean isFullVersion) {
    this.isFullVersion = isFullVersion;
  }

  public void addParam(ConfigParam param) {
    params.add(param);
  }

  public List<ConfigParam> getParams() {
    return params;
  }

  /**
   * The setting with this id, or null when there is none.
   */
  public ConfigParam getParamById(int id) {
    for (ConfigParam param : params) {
      if (param.getId() == id) {
        return param;
      }
    }
    return null;
  }

}
